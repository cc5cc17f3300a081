/*
 * Draws the floating objects of one spreadsheet sheet onto an Android Canvas: shapes, embedded
 * charts, auto filter dropdown buttons and cell comments, or the single chart when the sheet is
 * handled as a chart sheet. setViewState must run first, because it supplies the sheet and the
 * scroll and zoom state that drawShapes reads to turn each shape's cell anchor into pixels, skip
 * off-screen shapes and pick a drawing path. Shapes and charts are recorded into Picture objects
 * held in two maps keyed by shape and by chart model, and those recordings are replayed on later
 * frames until one of the clear methods empties the maps. Comment shapes also get a connector line
 * and arrowhead to their cell, and their pixel bounds are stored in shapeBounds.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.ArrayMap;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.ControlModel;
import com.tf.cvcalc.doc.PageLayout;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.util.CellGeometry;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.PictureStore;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.geom3d.KeyClassifier;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.data.CellPoolItem;
import com.tf.thinkdroid.calc.view.data.RowEntry;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.calcchart.view.chart.ChartShapeRenderer;
import com.tf.thinkdroid.calcchart.view.chart.ChartView;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.ShapePaints;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;
import com.tf.thinkdroid.print.PrintUtils;
import com.seltatec.android.replay2d.PictureFactory;
import com.seltatec.android.replay2d.PictureRendering;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Point2D;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SheetShapeRenderer {
	private Context context;
	private int sheetIndex;
	CVSheet document;
	private SheetScrollController viewState;
	private boolean isChartSheet;
	private int viewWidth;
	private int viewHeight;
	public int pageWidth;
	public int pageHeight;
    /**
     * Reused target rectangle for the full chart sheet picture, so each frame does not allocate
     * one.
     */
    private Rect pictureRect = new Rect();
    /**
     * Shared output buffer for convertRect; each call overwrites it, so the value it returns is
     * only valid until the next call.
     */
    private Rect clipRect = new Rect();
	/**
	 * Recorded chart pictures keyed by model; a picture is replayed stretched into the current
	 * rectangle until clearChartCache or clearCaches empties the map.
	 */
	private AbstractMap<ChartModel, Picture> chartPictures;
	/**
	 * Recorded shape pictures keyed by shape; removeShape drops one entry so that shape is
	 * recorded again on its next draw.
	 */
	AbstractMap<IShape, PictureRendering> shapePictures;
	private CalcShapeViewFactory drawerFactory;
	private Paint strokePaint;
	/**
	 * Reused path for the outline drawn in place of picture shapes during fast flings.
	 */
	private Path scratchPath;
	private RectF shapeRectF = new RectF();
	private RectF rotatedRectF = new RectF();
    private Matrix rotateMatrix = new Matrix();
    
    /**
     * Created lazily on the first auto filter button and then reused, so its style and colour are
     * reset before each use.
     */
    private Paint arrowPaint = null;
    
	/**
	 * When true, anchor positions are measured with the scroll deltas from the first visible row
	 * and column instead of the pane positions.
	 */
	private boolean fixedOrigin = false;
	
	/**
	 * Pixel bounds of drawn comment shapes, keyed by the shape id as a decimal string; an entry is
	 * replaced each time that comment is drawn.
	 */
	ArrayMap<String, Rect> shapeBounds = new ArrayMap<String, Rect>();
	/**
	 * Set by drawShapes when the active cell has a comment, with selectedShapeId holding that
	 * comment shape's id.
	 */
	boolean selectionActive = false;
	long selectedShapeId = -1;
	
	protected transient OrdinalKey origin = new OrdinalKey(0, 0);
	protected List<OrdinalKey> handles = new ArrayList<OrdinalKey>();
	protected List<OrdinalKey> guides = new ArrayList<OrdinalKey>();
	
    public SheetShapeRenderer() {
    }
    
    /**
     * Creates both picture caches and the view factory, and prepares an anti-aliased stroke paint
     * for the cheap outline path.
     */
    public SheetShapeRenderer(Context context, int sheetIndex) {
    	this.context = context;
		this.sheetIndex = sheetIndex;
		chartPictures = new HashMap<ChartModel, Picture>();
		shapePictures = new HashMap<IShape, PictureRendering>();
		drawerFactory = new CalcShapeViewFactory(this);
		strokePaint = ShapePaints.createDefaultPaint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		scratchPath = new Path();
    }
    
    public void setFixedOrigin(boolean fixedOrigin) {
    	this.fixedOrigin = fixedOrigin;
    }
    
	/**
	 * set the viewState.
	 * @param state - the view state.
	 */
	public void setViewState(SheetScrollController state) {
		// Everything drawn later reads the sheet and zoom from this state, so it has to be set
		// before any draw call.
		this.viewState = state;
		
		document = viewState.sheet;
		// Sheet type 2 switches this renderer to the whole-sheet chart path in drawShapes.
		isChartSheet = document.getSheetType() == 2;

		if (isChartSheet) {
			// The page size is computed only once, while it is still unset or non-positive.
			if (pageWidth <= 0 || pageHeight <= 0) {
				PageLayout pageLayout = new PageLayout(document);
				pageLayout.refresh();
				int pw = pageLayout.innerWidth;
				int ph = pageLayout.innerHeight;
				// For a portrait page the height is shrunk to keep the width-to-height ratio
				// inverted: pw 600, ph 800 gives ph = 600*600/800 = 450.
				if (pw < ph) {
					ph = (pw * pw) / ph;
				}
				pageWidth = pw;
				pageHeight = ph;
			}
			// A new state can change the chart's zoom or size, so cached chart pictures are
			// dropped.
			clearChartCache();
		}
	}
	
	/**
	 * set the view size.
	 * @param width - the view's width.
	 * @param height - the view's height.
	 */
	public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }
	
	/**
	 * draw the all shapes.
	 * @param canvas the canvas.
	 * @param gridState - the current grid view state.
	 */
	public void draw(Canvas canvas, GridViewState gridState) {
		drawShapes(canvas, gridState, false);
	}
	
	/**
	 * additionalLayer makes charts and shapes draw straight to the canvas without using or filling
	 * the caches.
	 */
	public void drawShapes(Canvas canvas, GridViewState gridState, boolean additionalLayer) {
		if (isChartSheet) {
			drawChartSheet(canvas, document);
			return;
		}
		
        ShapeCollection sc = document.getChildContainer();
        int size = sc.size();
        // While the book is still loading in view mode 0, the last shape in the collection is left
        // out of the loop.
        if (this.context != null && this.context instanceof CalcViewerActivity) {
        	CalcViewerActivity act = (CalcViewerActivity)this.context;
        	if (!act.bookLoaded && act.getViewMode() == 0) {
        		size--;
        	}
        }
        if (size <= 0) {
        	return;
        }

		AbstractMap<IShape, PictureRendering> shapePictures = this.shapePictures;
		Map<ChartModel, Picture> chartPictures = this.chartPictures;		
		SheetScrollController state = this.viewState;
		boolean scrolling = state.isScrolling();
		float scX = Math.abs(state.flingVelocityX);
        float scY = Math.abs(state.flingVelocityY);
        // During a fling faster than 1500 in either direction, picture shapes are drawn as plain
        // outlines to keep frames cheap.
        boolean cheapMode = scrolling && (scX > 1500 || scY > 1500);
				
        CalcShapeViewFactory df = drawerFactory;
		
        // The visible range comes from the first and last items of the grid layouts: startRow and
        // endRow from columnLayout, startCol and endCol from rowLayout.
        int startRow = ((CellPoolItem)gridState.columnLayout.items[0]).index;
        int endRow = ((CellPoolItem)gridState.columnLayout.last()).index;
        int startCol = ((RowEntry)gridState.rowLayout.items[0]).index;
        int endCol = ((RowEntry)gridState.rowLayout.last()).index;

        Rect pixelRect = new Rect();
        RectF realRect = this.shapeRectF;
        Matrix matrix = this.rotateMatrix;
        RectF rotatedRect = this.rotatedRectF;
        float zoom = state.zoomFactor; 
        int scaleX;
        int scaleY;
        int col;
        int row;

		int sheetIndex = this.sheetIndex;

		CVSheet sheet = document;
		// True for a print canvas, and also whenever the canvas is not a print preview; in either
		// case charts and shapes are drawn without caching.
		boolean isPrinting = PrintUtils.isPrintCanvas(canvas) || !PrintUtils.isPrintPreview(canvas);

		for (int i=0; i<size; i++) {
			IShape curShape = sc.getShape(i);
			if (curShape.isHidden()) {
				continue;
			}
			
			double rotation = curShape.getRotation();
			boolean isRotated = rotation != 0;
			
			Comment comment = (Comment) curShape.get(CVAutoShape.COMMENT_KEY);
			boolean useComment = comment != null;
			
			com.tf.drawing.ShapeBounds curRect = curShape.getBounds();
			// Only shapes with cell anchored bounds are positioned and drawn; other bounds are
			// skipped.
			if (curRect instanceof ShapeBounds) {
				CellAnchor anchor = ((ShapeBounds)curRect).anchor;
				// Skip drawing shapes that reside outside the current view.
				if (isRotated) {
					// Shape types 20 and 32 skip the row and column check when rotated and rely
					// only on the pixel check further down.
					if (curShape.getShapeType() != 20
							&& curShape.getShapeType() != 32) {
						// Enlarge the effective checking frame size of the shape: the shape might be 
						// overflown, if it's being rotated.
						int copySize = Math.max(anchor.lastRow 
									- anchor.firstRow, 
									anchor.lastCol - anchor.firstCol) / 2;
						int checkStartRow = Math.max(0, anchor.firstRow - copySize);
						int checkStartCol = Math.max(0, anchor.firstCol - copySize);
						
						if (checkStartRow > endRow ||
							checkStartCol > endCol) {
							continue;
						}
						
						int checkEndRow = anchor.lastRow + copySize;
						int checkEndCol = anchor.lastCol + copySize;
						if (checkEndRow < startRow || checkEndCol < startCol) {
							continue;
						}
					}
				} else {
					// A comment is skipped only when both its cell and its box lie beyond the same
					// edge of the view, so a comment whose box is off-screen but whose cell is
					// visible is still drawn.
					if (useComment) {
						if ((comment.row > endRow && anchor.firstRow > endRow) ||
							(comment.col > endCol && anchor.firstCol > endCol)) {
							
							continue;
						}
						if ((comment.row < startRow && anchor.lastRow < startRow) ||
							(comment.col < startCol && anchor.lastCol < startCol)) {
							
							continue;
						}						
					} else {
						if (anchor.firstRow > endRow || anchor.firstCol > endCol) {
							continue;
						}
						if (anchor.lastRow < startRow || anchor.lastCol < startCol) {
							continue;
						}
					}
				}

				// The top left pixel is the position of the anchor's first cell plus a fraction of
				// that cell, with column offsets counted in 1024ths and row offsets in 256ths.
				row = fixedOrigin ? state.rowScrollDelta(anchor.firstRow, startRow, 0) : state.getRowTopInPane(sheetIndex, anchor.firstRow);
				col = fixedOrigin ? state.colScrollDelta(anchor.firstCol, startCol, 0) : state.getColLeftInPane(sheetIndex, anchor.firstCol);
				
				scaleX = state.getColWidth(anchor.firstCol, false);
				scaleY = state.getRowHeight(anchor.firstRow, false);
				
				// For a 64 pixel wide column and firstColOffset 512, 64*512 >> 10 adds 32 pixels.
				pixelRect.left  = col + ((scaleX * anchor.firstColOffset) >> 0xa);
				pixelRect.top   = row + ((scaleY * anchor.firstRowOffset) >> 8);

				row = fixedOrigin ? state.rowScrollDelta(anchor.lastRow, startRow, 0) : state.getRowTopInPane(sheetIndex, anchor.lastRow);
				col = fixedOrigin ? state.colScrollDelta(anchor.lastCol, startCol, 0) : state.getColLeftInPane(sheetIndex, anchor.lastCol);
				
				scaleX = state.getColWidth(anchor.lastCol, false);
				scaleY = state.getRowHeight(anchor.lastRow, false);

				pixelRect.right = col + ((scaleX * anchor.lastColOffset) >> 0xa);
				pixelRect.bottom = row + ((scaleY * anchor.lastRowOffset) >> 8);

				realRect.set(pixelRect);
				
				// Right-to-left sheets mirror the horizontal span across the sheet width: for
				// width 1000, a span of 100 to 300 becomes 700 to 900.
				if (document.isRightToLeft()) {
					BookView bv = ((CalcViewerActivity) context).getBookView();
					int right = pixelRect.right;
					int left = pixelRect.left;
					
					pixelRect.left = bv.getSheetWidth(sheetIndex) - right;
					pixelRect.right = bv.getSheetWidth(sheetIndex) - left;
				}
				

				// Rotated shapes are tested with the bounding box of the rectangle turned about
				// its centre, so a corner swinging into view keeps the shape drawn.
				if (isRotated) {
					rotatedRect.set(pixelRect);
					matrix.reset();
					matrix.postRotate((float) curShape.getRotation(), rotatedRect.centerX(), rotatedRect.centerY());
					matrix.mapRect(rotatedRect);
					
					if (rotatedRect.right < 0 || rotatedRect.bottom < 0 ||
							rotatedRect.left > viewWidth || rotatedRect.top > viewHeight) {
						continue;
					}
				} else {
					// Comments skip this pixel check, because their connector line may reach the
					// view even when the box does not.
					if (!useComment) {
						if (pixelRect.right < 0 || pixelRect.bottom < 0 ||
								pixelRect.left > viewWidth || pixelRect.top > viewHeight) {
							continue;
						}
					}
				}
				
				if (curShape instanceof CVHostControlShape) {
					ControlModel controlModel = ((CVHostControlShape)curShape).getControlModel();
					if (controlModel == null) {
						continue;
					}
					// Charts draw directly when printing or on the additional layer; otherwise the
					// first draw records a picture at the current pixel size, and later frames
					// stretch that picture into the new rectangle.
					if (controlModel instanceof ChartModel) {
						// draw chart shape
						if (isPrinting || additionalLayer) {
							drawChart(canvas, document, (ChartModel)controlModel, pixelRect);
						} else {
							Picture pic = chartPictures.get(controlModel);
							// A chart with zero width or height is not recorded, so nothing is
							// cached or drawn for it on that frame.
							if (pic == null && (pixelRect.width() > 0 && pixelRect.height() > 0)) {
								pic = renderChartPicture(document, (ChartModel)controlModel, pixelRect);
								chartPictures.put((ChartModel)controlModel, pic);
							}
							if (pic != null) {
								canvas.drawPicture(pic, pixelRect);
							}
						}
					}
					// draw arrow shape if the control model is auto filter column
					else if (controlModel instanceof AutoFilterColumn) {
						// Auto filter buttons are hidden until the book is loaded and while
						// previewing.
						CalcViewerActivity activity = (CalcViewerActivity)context;
						
						if (!activity.bookLoaded || activity.isPreviewing()) {
							continue;
						}
						AutoFilterColumn autoFilterColumn = (AutoFilterColumn) controlModel;

						if (arrowPaint == null) {
							arrowPaint = ShapePaints.createDefaultPaint();				
						}
						arrowPaint.setStyle(Paint.Style.FILL);
						arrowPaint.setColor(context.getResources().getColor(R.color.calc_header_color_background));
                        
						// The button is a square against the right edge of the anchor, or the left
						// edge on right-to-left sheets, and its height is capped at the
						// arrow_button_max_size dimension.
						int height = pixelRect.bottom - pixelRect.top;
						int max = gridState.viewport.view.getResources().getDimensionPixelSize(R.dimen.arrow_button_max_size);
						if (height > max) {
							pixelRect.top = pixelRect.bottom - max;
						}
						
						if(autoFilterColumn.filterContext.getSheet().isRightToLeft()) {
                        	pixelRect.right = pixelRect.left + (pixelRect.bottom - pixelRect.top);
                        } else {
                        	pixelRect.left = pixelRect.right - (pixelRect.bottom - pixelRect.top);
                        }
						
						canvas.drawRect(pixelRect, arrowPaint);

						arrowPaint.setStyle(Paint.Style.STROKE);
						arrowPaint.setColor(Color.BLACK);
						canvas.drawRect(pixelRect.left - 1, pixelRect.top, pixelRect.right - 1, pixelRect.bottom, arrowPaint);
						Path arrow = new Path();

						// The triangle is half the button wide and points down: for a 20 by 20
						// button it spans (0,0), (10,0), (5,10) and is moved by left+5 and top+6.
						int arrowWidth = (pixelRect.right - pixelRect.left) / 2;
						int arrowHeight = pixelRect.bottom - pixelRect.top;
						arrow.moveTo(0, 0);
						arrow.lineTo(arrowWidth, 0);
						arrow.lineTo(arrowWidth / 2, arrowHeight / 2);
						arrow.close();
						
						arrowPaint.setStyle(Paint.Style.FILL);
						arrowPaint.setAntiAlias(true);
						
						// An active filter paints the triangle blue; otherwise it keeps the black
						// set for the border.
						if (autoFilterColumn.isFiltering()) {
							arrowPaint.setColor(Color.BLUE);
						}
						
						arrow.offset(pixelRect.left + (arrowWidth / 2), pixelRect.top + (arrowHeight / 3));
						canvas.drawPath(arrow, arrowPaint);
					}
				} else {
					boolean isImageShape = ShapeTypeUtil.isPictureType(curShape.getShapeType());
					if (cheapMode && isImageShape) {
						Path path = scratchPath;
						path.reset();
						path.moveTo(pixelRect.left, pixelRect.top);
						path.lineTo(pixelRect.right, pixelRect.top);
						path.lineTo(pixelRect.right, pixelRect.bottom);
						path.lineTo(pixelRect.left, pixelRect.bottom);
						path.close();
						canvas.drawPath(path, strokePaint);
					} else { 
						drawShape(canvas, gridState, curShape, additionalLayer, shapePictures, df, pixelRect, realRect, zoom, useComment,
								isPrinting);
					}
				}
			}
		}
		
		// After every shape, a selected comment is drawn again on top, so it is not covered by
		// later shapes.
		CalcViewerActivity activity = ((CalcViewerActivity)context);
		BookView bookView = activity.getBookView();
		if (((CalcViewerActivity)bookView.getContext()).isBookReady()) {
			ShapeCollection selected = activity.getSelectedShapes();
			if (selected != null && selected.size() > 0) {
				// a selected comment shape
				if (selected.getShape(0) instanceof CVAutoShape) {
					CVAutoShape selectedShape = (CVAutoShape)selected.getShape(0);
					if (selectedShape.getObjectProperty(CVAutoShape.COMMENT_KEY) == null) {
						return;
					}
					Rect rect = boundsToRect(selectedShape.getBounds());
					RectF rectF = this.shapeRectF;
					CalcShapeViewFactory df2 = drawerFactory;
					
					if (document.isRightToLeft()) {
						BookView bv = ((CalcViewerActivity) context).getBookView();
						int right = rect.right;
						int left = rect.left;
						
						rect.left = bv.getSheetWidth(sheetIndex) - right;
						rect.right = bv.getSheetWidth(sheetIndex) - left;
					}
					
					rectF.set(rect);
					// A zero width or height is widened to the sheet zoom ratio so the shape still
					// has an area to draw into.
					rectF.right = rectF.width() > 0 ? rectF.right : rectF.left + sheet.getZoomRatio();
					rectF.bottom = rectF.height() > 0 ? rectF.bottom : rectF.top + sheet.getZoomRatio();
					
					ShapeTypeUtil.isPictureType(selectedShape.getShapeType());
					drawShape(canvas, gridState, selectedShape, additionalLayer, shapePictures, df2, rect, rectF, zoom, true,
							isPrinting);			
				}
			}
			else {
				// With no shape selected, the comment on the active cell is shown; for a merged
				// cell the first comment found in the merged range is used.
				CellSelection selection = sheet.getSelection();
				
				if (selection == null) {
					return;
				}
				
				CellRange range = sheet.mergedRegions.getCell(selection.getActiveRow(), selection.getActiveCol());
				CommentManager commentMgr = sheet.getSheetHelper();
				Comment comment = null;
				
				if (range != null) {
					Iterator<Comment> filterComments = commentMgr.filterComments(range);
					if (filterComments.hasNext()) {
						comment = filterComments.next();
					}
				}
				else {
					comment = bookView.sheet.getSheetHelper().getComment(selection.getActiveRow(), selection.getActiveCol());
				}
					
				if (comment == null) {
					selectionActive = false;
					return;
				}

				CVAutoShape autoShape = (CVAutoShape)comment.shape;
				selectionActive = true;
				selectedShapeId = autoShape.getShapeID();
				Rect bounds;
				
				// A hidden comment has no placed box, so it is given a box of its own size at a
				// visible position next to its cell, using the last column of a merged range.
				if (autoShape.isHidden()) {
					Rectangle shapeRect = bookView.getShapeRect((ShapeBounds) autoShape.getBounds());
					com.tf.drawing.ShapeBounds cellBounds;
					
					if (range != null) {
						cellBounds = CalcUtils.getVisibleCellBounds(bookView, bookView.book.getCellPosition(comment.row, range.lastCol),
								shapeRect.width, shapeRect.height);
					}
					else {
						cellBounds = CalcUtils.getVisibleCellBounds(bookView, bookView.book.getCellPosition(comment.row, comment.col),
								shapeRect.width, shapeRect.height);
					}
					
					bounds = boundsToRect(cellBounds);
				}
				else {
					bounds = boundsToRect(autoShape.getBounds());
				}
				
				final RectF rf = this.shapeRectF;
				final CalcShapeViewFactory df2 = this.drawerFactory;
				
				if (sheet.isRightToLeft()) {
					BookView bv = ((CalcViewerActivity) context).getBookView();
					int right = bounds.right;
					int left = bounds.left;
					
					bounds.left = bv.getSheetWidth(sheetIndex) - right;
					bounds.right = bv.getSheetWidth(sheetIndex) - left;
				}
				
				rf.set(bounds);
				rf.right = rf.width() > 0 ? rf.right : rf.left + sheet.getZoomRatio();
				rf.bottom = rf.height() > 0 ? rf.bottom : rf.top + sheet.getZoomRatio();
				
				ShapeTypeUtil.isPictureType(autoShape.getShapeType());
				
				drawShape(canvas, gridState, autoShape, additionalLayer, shapePictures, df2, bounds, rf, zoom, true,
						isPrinting);
			}
		}
	}	
	
	/**
	 * isUpdateShape receives isPrinting from drawShapes, so printing always takes the direct path;
	 * pictures are recorded and reused only when the shape can be cached and neither that flag nor
	 * additionalLayer is set.
	 */
	private void drawShape(Canvas canvas, GridViewState state, IShape curShape, boolean additionalLayer, Map<IShape, PictureRendering> shapePictures,
			CalcShapeViewFactory df, Rect pixelRect, RectF realRect, float zoom, boolean useComment,
			boolean isUpdateShape) {
		boolean canDraw = canCachePicture(curShape);
		Rect clipRect = this.clipRect;
		
		realRect.set(pixelRect);
		
		if (canDraw && !additionalLayer && !isUpdateShape) {
			PictureRendering pr2 = shapePictures.get(curShape);
			int width = 0;
			int height = 0;
			float left;
			float top;
			
			if (pr2 == null) {
				
				left = realRect.left;
				top = realRect.top;

			
				// Recording size is at least 1 by 1 pixel, so thin lines still produce a picture.
				if (realRect.width() >= 1) {
					width = (int) realRect.width();
				}
				else {
					width = 1;
				}
				if (realRect.height() >= 1) {
					height = (int) realRect.height();
				}
				else {
					height = 1;
				}
				// draw shape
				realRect.offsetTo(0, 0);
				
				ShapeRenderer2<?> drawer = df.createView(curShape);
				
				// Shapes with an outer shadow are recorded at their full cell bound size in
				// twips-converted coordinates at zoom 1, so the shadow fits into the picture.
				if (ShapeTypeUtil.hasOuterShadow(curShape)) {
					Rectangle cellBound = CellGeometry.getCellBounds(document, (ShapeBounds) curShape.getBounds());
					Rect shadowPixelRect = new Rect(0, 0, cellBound.width, cellBound.height);
										
					pr2 = PictureFactory.create(curShape.toString(), cellBound.width, cellBound.height);
					drawer.draw(pr2.recordingCanvas, convertRect(shadowPixelRect, clipRect), new RectF(shadowPixelRect), 1);
					pr2.finishRecording();
					shapePictures.put(curShape, pr2);
					realRect.offsetTo(left, top);
				} else {
					pr2 = PictureFactory.create(curShape.toString(), width, height);
					// Character-key shapes with 3D format are recorded onto a canvas scaled by the
					// zoom.
					if (curShape.isDefined(IShape.SHAPE_3D_FORMAT) && KeyClassifier.isCharacterKey(curShape.getShapeType())) {
						pr2.recordingCanvas.scale(zoom, zoom);
					}
					drawer.draw(pr2.recordingCanvas, convertRect(pixelRect, clipRect), realRect, zoom);
					pr2.finishRecording();
					shapePictures.put(curShape, pr2);
					realRect.offsetTo(left, top);
				}
			} else 	{
				width = pr2.picture.getWidth();
				height = pr2.picture.getHeight();
			}
			// 아주 긴 선이나 아주 긴 선이 왔을 경우를 위해서 체크를 한다.
			if(realRect.width() != width || realRect.height() != height) {
				// When the target size differs from the cached picture and the target is extremely
				// thin, one side is rebuilt from the picture's aspect ratio: a 1000 by 5 target
				// with a 500 by 3 picture gets bottom = top + 3*(1000/500) = top + 6.
				float ratio = realRect.width() / realRect.height(); // original image ratio.
				if(ratio < 0.01f || ratio > 100.0f) { 
					if(width > height) {
						realRect.bottom = realRect.top + height * ((realRect.width()) / width);
					} else {
						realRect.right = realRect.left + width * ((realRect.height()) / height);
					}
				}
			}
			canvas.drawPicture(pr2.picture, realRect);
		} else {
		    // Draw normally.
			ShapeRenderer2<?> drawer = df.createView(curShape);
			// Pattern fills are drawn directly below API level 18.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && hasPatternFill(curShape))
					|| additionalLayer || isUpdateShape || hasHairlineBorder(curShape)) {
				drawer.draw(canvas, convertRect(pixelRect, clipRect), realRect, zoom);
			} else {
				// Any other uncached shape is recorded once at its cell bound size with zoom 1 and
				// stretched into realRect, without being stored.
				Rectangle cellBound = CellGeometry.getCellBounds(document, (ShapeBounds) curShape.getBounds());
				Rect shadowPixelRect = new Rect(0, 0, cellBound.width, cellBound.height);
				
				Picture picture = new Picture();
				drawer.draw(picture.beginRecording(cellBound.width, cellBound.height), convertRect(shadowPixelRect, clipRect), new RectF(shadowPixelRect), 1);
				picture.endRecording();
				canvas.drawPicture(picture, realRect);
			}
		}		

		// A comment also gets its bounds recorded and a connector line from its nearest box corner
		// to the cell.
		if (useComment) {
			shapeBounds.put(String.valueOf(curShape.getShapeID()), new Rect(pixelRect));

			CVSheet sheet = viewState.sheet;
			Comment comment = (Comment) curShape.get(CVAutoShape.COMMENT_KEY);
			CellRange range = null;
			int r = comment.row;
			int c = comment.col;
			if ((range = sheet.mergedRegions.getCell(r, c)) != null) {
				c = range.lastCol;
			}
			// cellX is the right edge of the comment column, or of the last column of a merged
			// range, and cellY is the top of the comment row, both in pane pixels.
			int cellX = ShapeBounds.columnsToPixels(viewState.getFirstVisibleCol(), c + 1, 0, sheet, viewState.zoomFactor) +
					viewState.getColLeftInPane(sheetIndex, viewState.getFirstVisibleCol());
			int cellY = ShapeBounds.rowsToPixels(viewState.getFirstVisibleRow(), r, 0, sheet, viewState.zoomFactor) +
					viewState.getRowTopInPane(sheetIndex, viewState.getFirstVisibleRow());
			
			Paint commentPaint = ShapePaints.createDefaultPaint();
			commentPaint.setColor(Color.BLACK);
			commentPaint.setStrokeWidth(2.0f);
			commentPaint.setStyle(Paint.Style.STROKE);
			
			if (sheet.isRightToLeft()) {
				// RTL: mirror the x position against the row header width.
				int borderWidth = 0;
				BookView bv = ((CalcViewerActivity) context).getBookView();
				borderWidth = bv.getRowHeaderWidth();
				// On right-to-left sheets cellX is mirrored against the row header width.
				cellX = borderWidth - cellX;
			}
			Point2D target = nearestCorner(pixelRect, cellX, cellY);
			// No connector is drawn when the cell point falls inside the comment box.
			if (!realRect.contains(cellX, cellY)) {
				canvas.drawLine((int) target.getX(), (int) target.getY(), cellX, cellY,
						commentPaint);

				// alpha is the direction from the corner to the cell, with dy negated because
				// screen y grows downward; asin gives 0 to pi/2, and the two branches move it into
				// the right quadrant.
				double theta = Math.toRadians(20);
				double dx = cellX - target.getX();
				double dy = -(cellY - target.getY());
				double r2 = Math.sqrt(dx * dx + dy * dy);
				double alpha = Math.asin(Math.abs(dy) / r2);

				if (dx < 0) {
					alpha = Math.PI - alpha;
				}
				if (dy < 0) {
					alpha = Math.PI * 2 - alpha;
				}

				Path path = new Path();
				commentPaint.setStyle(Paint.Style.FILL);
				path.moveTo(cellX, cellY);

				// The arrowhead is a 15 pixel triangle with sides at plus and minus 20 degrees:
				// for a corner at (0,0) and a cell at (10,0), alpha is 0 and the points are
				// (10,0), (-4,5), (-4,-5).
				double arrow = 15;
				double t = alpha + theta;
				double xi = cellX + (-Math.cos(t)) * arrow;
				double yi = cellY + Math.sin(t) * arrow;
				path.lineTo((int) Math.round(xi), (int) Math.round(yi));

				t = alpha - theta;
				xi = cellX + (-Math.cos(t)) * arrow;
				yi = cellY + Math.sin(t) * arrow;
				path.lineTo((int) Math.round(xi), (int) Math.round(yi));

				canvas.drawPath(path, commentPaint);
			}
		}
	}
	
	/**
	 * A group can be cached only when every child can, checked recursively; the group itself must
	 * then pass the same line and fill checks.
	 */
	private boolean canCachePicture(IShape curShape) {
		
		if (curShape instanceof GroupShape) {
			ShapeCollection childContainer = ((GroupShape) curShape).getChildContainer();
			int length = childContainer.size();
			for(int i = 0 ; i < length; i++) {
				if(! canCachePicture(childContainer.getShape(i))) {
					return false;
				}
				
			}
		}
		
		if (hasHairlineBorder(curShape)) {
			return false;
		}
		
		// From API 18 the fill no longer matters; below it, fill type 12 blocks caching.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 || curShape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) != 12;
	}
	
	/**
	 * A group with children is judged by its direct children only; an empty group or a single
	 * shape is judged by itself.
	 */
	private static boolean hasHairlineBorder(IShape curShape) {
		boolean drawWithLineFormatOpacity;
		ShapeCollection childByType = null;
		boolean hairlineBorder = false;
		
		if(curShape instanceof GroupShape) {
			ShapeCollection childContainer = ((GroupShape) curShape).getChildContainer();
			childByType = childContainer;
		}
		
		if(childByType != null && childByType.size() > 0) {
			for (int i=0; i<childByType.size(); i++) {
				IShape child = childByType.getShape(i);
				
				LineFormat lineFormat = child.getLineFormat();
				// Opacity is checked only when the shape type has the second-bit or high-bit flag,
				// or the line has an arrowhead; such a shape counts when its line opacity is below
				// 1.
				drawWithLineFormatOpacity = ShapeTypeUtil.hasSecondBitFlag(child.getShapeType()) || ShapeTypeUtil.hasHighBitFlag(child.getShapeType()) || (lineFormat != null && lineFormat.hasArrowhead());
				hairlineBorder = false;
				
				if (drawWithLineFormatOpacity == true) {
					hairlineBorder = 1 > child.getLineFormat().getDoubleProperty(LineFormat.opacity);
				}	
				
				if(hairlineBorder) {
					return true;
				}
			}
		} else {
			LineFormat lineFormat2 = curShape.getLineFormat();
			drawWithLineFormatOpacity = ShapeTypeUtil.hasSecondBitFlag(curShape.getShapeType()) || ShapeTypeUtil.hasHighBitFlag(curShape.getShapeType()) || (lineFormat2 != null && lineFormat2.hasArrowhead());
			
			if (drawWithLineFormatOpacity == true) {
				hairlineBorder = 1 > curShape.getLineFormat().getDoubleProperty(LineFormat.opacity);
			}			
			
			if(hairlineBorder) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Groups are searched recursively and report true if any descendant has fill type 12.
	 */
	private boolean hasPatternFill(IShape shape) {
		if (shape instanceof GroupShape) {
			GroupShape group = (GroupShape) shape;
			int container = group.getChildCount();
			for (int i = 0; i < container; i++) {
				if (hasPatternFill(group.getChild(i))) {
					return true;
				}
			}
		} else {
			return shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12;
		}
		return false;
	}
	
	/**
	 * A picture-type shape is judged by the picture behind its blip index; any other shape needs
	 * to be filled with fill type 3 and its fill's blip picture. Either way the index must be
	 * positive and the picture type 2 or 7.
	 */
	boolean hasPictureFill(IShape shape) {
		boolean isPicArea = false;
	
		if (shape instanceof GroupShape) {
			GroupShape group = (GroupShape) shape;
			int container = group.getChildCount();
			for (int i = 0; i < container; i++) {
				if (hasPictureFill(group.getChild(i))) {
					return true;
				}
			}
		}
		else if (ShapeTypeUtil.isPictureType(shape.getShapeType())) {
				BlipFormat blipFormat = shape.getBlipFormat();
				PictureStore blipStore = DrawingImageManager.getBlipStore(shape);
				
				if (blipFormat != null && blipStore != null) {
					int index = blipFormat.getIntProperty(BlipFormat.blipIndex);
					
					if (index > 0) {
						TFPicture tfPicture = blipStore.getPicture(index);
						
						if (tfPicture != null && (tfPicture.type == 2 
								|| tfPicture.type == 7)) {
							isPicArea = true;
						}
					} 
				}
		}
		else {
			FillFormat fillFormat = shape.getFillFormat();
			
			if (fillFormat != null) {
				boolean isPictureFill = fillFormat.getBooleanProperty(FillFormat.filled)
						&& fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 3;
				
				if (isPictureFill) {
					PictureStore blipStore = DrawingImageManager.getBlipStore(shape);
					
					if (blipStore != null) {
						int index = fillFormat.getIntProperty(FillFormat.blipIndex);
						
						if (index > 0) {
							TFPicture tfPicture = blipStore.getPicture(index);
							
							if (tfPicture != null && (tfPicture.type == 2 
									|| tfPicture.type == 7)) {
								isPicArea = true;
							} 
						}
					}
				}
			}
		}
		return isPicArea;
	}
	
	/**
	 * Uses the same anchor arithmetic as drawShapes but always with pane positions, whatever
	 * fixedOrigin says.
	 */
	private Rect boundsToRect(com.tf.drawing.ShapeBounds bounds) {
		CellAnchor anchor = ((ShapeBounds) bounds).anchor;
		Rect pixelRect = new Rect();
		
		int row = anchor.firstRow;
		int col = anchor.firstCol;
		int scaleX, scaleY;
		
		scaleX = viewState.getColWidth(col, false);
		scaleY = viewState.getRowHeight(row, false);

		col = viewState.getColLeftInPane(sheetIndex, col);
		row = viewState.getRowTopInPane(sheetIndex, row);
		pixelRect.left = col + ((scaleX * anchor.firstColOffset) >> 0xa);
		pixelRect.top = row + ((scaleY * anchor.firstRowOffset) >> 8);

		row = anchor.lastRow;
		col = anchor.lastCol;
		
		scaleX = viewState.getColWidth(col, false);
		scaleY = viewState.getRowHeight(row, false);

		col = viewState.getColLeftInPane(sheetIndex, col);
		row = viewState.getRowTopInPane(sheetIndex, row);
		
		pixelRect.right = col + ((scaleX * anchor.lastColOffset) >> 0xa);
		pixelRect.bottom = row + ((scaleY * anchor.lastRowOffset) >> 8);
		
		return pixelRect;
	}
	
	/**
	 * Corners are tried in the order top-left, bottom-left, bottom-right, top-right, so on equal
	 * distances the earlier corner is returned.
	 */
	private static Point2D nearestCorner(Rect bound, int x, int y) {
		int width = bound.width();
		int height = bound.height();
		
		Point2D[] pointArray = new Point2D[4];
		pointArray[0] = new com.tf.awt.geom.Point2D.Float(bound.left, bound.top);
		pointArray[1] = new com.tf.awt.geom.Point2D.Float(bound.left, bound.top + height);
		pointArray[2] = new com.tf.awt.geom.Point2D.Float(bound.left + width, bound.top + height);
		pointArray[3] = new com.tf.awt.geom.Point2D.Float(bound.left + width, bound.top);

		Point2D nearest = pointArray[0];
		double min = nearest.distance(x, y);

		for (int i=1; i<4; i++ ) {
			Point2D c = pointArray[i];
			double newDistance = c.distance(x, y);
			if (newDistance < min) {
				min = newDistance;
				nearest = c;
			}
		}
		
		return nearest;
	}

	/**
	 * Writes the converted values into dst and returns it, so callers passing clipRect share one
	 * buffer.
	 */
	private static Rect convertRect(Rect src, Rect dst) {
        dst.left   = UnitConverter.pixelsToTwips(src.left);
        dst.right  = UnitConverter.pixelsToTwips(src.right);
        dst.top    = UnitConverter.pixelsToTwips(src.top);
        dst.bottom = UnitConverter.pixelsToTwips(src.bottom);
        return dst;
    }

	/**
	 * Records the chart into a picture sized like pixelRect, drawn from the origin, so the caller
	 * can place it anywhere.
	 */
	private Picture renderChartPicture(final CVSheet sheet, ChartModel model, final Rect pixelRect) {
		Picture pic = new Picture();
		int width = pixelRect.width();
		int height = pixelRect.height();
		drawChart(pic.beginRecording(width, height), sheet, model, new Rect(0, 0, width, height));
		pic.endRecording();
		return pic;
	}
	
	/**
	 * Non-print drawing records the chart once at page size times zoom; both paths shift the
	 * canvas by colLefts[1] and rowTops[1] so that scrolling moves the chart.
	 */
	private void drawChartSheet(Canvas canvas, final CVSheet sheet) {
		final SheetScrollController state = viewState;
		ChartControlModel chartModel = sheet.chart;
		if (chartModel == null) {
			return;
		}
		float zoomFactor = state.zoomFactor;
		final int width = (int) (pageWidth * zoomFactor);
		final int height = (int) (pageHeight * zoomFactor);
		final Rect pixelRect = pictureRect;
		pixelRect.set(0, 0, width, height);
		if (PrintUtils.isPrintCanvas(canvas) || !PrintUtils.isPrintPreview(canvas)) {
			int x = state.colLefts[1];
			int y = state.rowTops[1];
			
			canvas.save();
			canvas.translate(-x, -y);
			drawChart(canvas, sheet, chartModel, new Rect(0, 0, pixelRect.width(), pixelRect.height()));
			canvas.restore();
		} else {
			Picture pic = this.chartPictures.get(chartModel);
			if (pic == null) {
				pic = renderChartPicture(sheet, chartModel, pixelRect);
				this.chartPictures.put(chartModel, pic);
			}
			int x = state.colLefts[1];
			int y = state.rowTops[1];
			// Drawing is skipped only when the scroll position is past the picture in both
			// directions.
			if (x > pic.getWidth() && y > pic.getHeight()) {
				return;
			}
			canvas.save();
			canvas.translate(-x, -y);
			canvas.drawPicture(pic, pixelRect);
			canvas.restore();
		}
	}
	
	private void drawChart(Canvas canvas, final CVSheet sheet, final ChartModel chartModel, final Rect pixelRect) {
		try {
			// When the sheet zoom and the view zoom differ, the canvas is scaled by their ratio
			// and the rectangle divided by it, so the chart fills the same pixels: ratio 2 over
			// zoom 1 turns 0..400 into 0..200 at scale 2.
			if (sheet.getZoomRatio() != viewState.zoomFactor) {
				float s = sheet.getZoomRatio() / viewState.zoomFactor;
				int saveCount = canvas.save();
				canvas.scale(s, s);
				ChartView viewToScaledBound = new ChartView(chartModel, sheet, sheet);
				Rect scaledRect = new Rect((int) (pixelRect.left / s), (int) (pixelRect.top / s), (int) (pixelRect.right / s),
						(int) (pixelRect.bottom / s));
				viewToScaledBound.update();
				viewToScaledBound.drawInRect(canvas, scaledRect);
				canvas.restoreToCount(saveCount);
				return;
			}

			final ChartView view = new ChartView(chartModel, sheet, sheet);
			view.update();
			view.drawInRect(canvas, pixelRect);
		} catch (NullPointerException e) {
		      TFLog.info(TFLog.Category.CALC, "chart view n-point check.");
		}
	}
	
	/**
	 * Each map and its matching shared cache are cleared only when the map has entries.
	 */
	public void clearCaches() {
		if (!chartPictures.isEmpty()) {
			chartPictures.clear();
			ChartShapeRenderer.clearShaderCache();
		}
		
		if (!shapePictures.isEmpty()) {
			shapePictures.clear();
			DrawingImageManager.clearUnlimitedCache();
		}
	}
	
	/**
	 * Unlike clearCaches, both shape caches are cleared even when the map is already empty.
	 */
	public void clearShapeCache() {
		shapePictures.clear();
		DrawingImageManager.clearUnlimitedCache();
	}
	
	public void clearChartCache() {
		chartPictures.clear();
		ChartShapeRenderer.clearShaderCache();
	}
	
	public void removeShape(IShape shape) {
		shapePictures.remove(shape);
	}
}
