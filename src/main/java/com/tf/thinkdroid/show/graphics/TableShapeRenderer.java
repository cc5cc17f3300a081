/*
 * Paints a slide table onto an Android Canvas in layers: the table background, then cell fills,
 * diagonal borders, horizontal borders, vertical borders, and finally cell text. A TableLayout
 * built in the constructor supplies the table bounds, column widths, row heights, per-cell bounds
 * and per-cell text views, and the drawing passes read that layout rather than measuring again.
 * Each layer runs in its own try block, so an exception in one layer still lets the later layers
 * draw. Borders come from a cell's explicit line properties first. When those are missing, they
 * fall back through the table style's elements: first or last row or column, bands, then whole
 * table. Adjacent cells whose line contexts are equal are joined, so each run is drawn as a single
 * line.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableUtils;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableFillContext.FillType;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent3;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent4;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent5;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent6;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent3;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent4;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent5;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent6;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.util.ShapeStyles;
import com.tf.thinkdroid.drawing.view.ShapePathFactory;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.drawing.view.ShapePaints;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.common.imageutil.CancelInfo;
import com.tf.common.util.GeometryUtils;
import com.tf.thinkdroid.print.PrintUtils;

import com.tf.awt.Color;
import com.tf.awt.Insets;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.GeneralPath;
import java.util.List;

/**
 * assist for showing a table shape in show.
 */
public final class TableShapeRenderer implements ShapeRenderer2<ShowTableShape> {

	/** * the default table margin of twips. */
	private final Insets defaultInsets = new Insets(72, 144, 72, 144);

	/**
	 * Passed to the constructor, which casts it to ShowActivity for layout, so any other Context
	 * type makes construction fail with a ClassCastException.
	 */
	protected final Context context;
	private final ShowTableShape shape;

	/**
	 * Layout computed once by the constructor. Its bounds, columnWidths, rowHeights, cellViews and
	 * getCellBounds feed every drawing pass, so drawing reflects the shape as it was when this
	 * renderer was built.
	 */
	protected TableLayout renderer;
	/**
	 * Stays null until setCancelInfo is called, and is handed to each ShapePaints call that builds
	 * a fill or line paint.
	 */
	protected CancelInfo cancelInfo;

	/**
	 * Base paint for cell fills, shared across cells. drawCellBackgrounds resets it after every
	 * unmerged cell so that a color or shader set for one cell does not carry into the next.
	 */
	private Paint defaultPaint = ShapePaints.createDefaultPaint();

	/**
	 * Lays out the table immediately, so the shape's rows, cells and text must already be in
	 * place. Every later draw reuses this one layout.
	 */
	public TableShapeRenderer(Context context, ShowTableShape shape) {
		this.context = context;
		this.shape = shape;

		renderer = new TableLayout();
		renderer.layoutTable((ShowActivity) context, this.shape);
	}

	/**
	 * Cell text is drawn from the layout's own RootView objects, so a renderer passed in here is
	 * not stored or used.
	 */
	@Override
	public final void setShapeTextRenderer(ShapeTextRenderer shapeTextRenderer) {
	}

	@Override
	public final void setCancelInfo(CancelInfo info) {
		this.cancelInfo = info;
	}

	/**
	 * Treats the clip rectangle as the display rectangle, so the table's origin becomes the clip's
	 * top-left corner, drawn at zoom 1.
	 */
	@Override
	public final void draw(Canvas canvas, Rect clip) {
		this.draw(canvas, clip, new RectF(clip), 1.0f);
	}

	@Override
	public final void draw(Canvas canvas, Rect clip, RectF shapeDisplayRect) {
		this.draw(canvas, clip, shapeDisplayRect, 1.0f);
	}

	/**
	 * Translates the canvas to the display rectangle's top-left, so all passes work in table-local
	 * coordinates starting at 0,0; the save/restore pair undoes that translation. Layer order
	 * matters: fills go first so borders lie on top of them, and text goes last so it covers both.
	 */
	@Override
	public final void draw(Canvas canvas, Rect clip, RectF shapeDisplayRect, float zoomFactor) {
		ShowTableShape shape = this.shape;
		canvas.save();
		canvas.translate(shapeDisplayRect.left, shapeDisplayRect.top);

		// 테이블 shape 정보를 얻어놓고
		Integer colSize = shape.getColumnSize();
		// The row and column counts drive the border passes, which index cells by grid position.
		// The fill and text passes instead walk each row's actual cell list.
		Integer rowSize = shape.getRowSize();
		TableElementList<TableRow> tableRowList = shape.getTableRowList();

		// 테이블 배경 그림.
		try {
			// The style resolved for this shape supplies a background only when the table
			// properties carry no fill of their own.
			DefaultTableStyle style = TableStyleHandler.getTableStyle(shape);
			RectangularBounds rect = renderer.bounds;
			Paint p = null;

			Rectangle2D shapeRect = new Rectangle2D.Float();
			// The background spans the full laid-out table size, starting at the local origin.
			shapeRect.setRect(0, 0, rect.getWidth(), rect.getHeight());

			TableFillContext table_fill = shape.getTableProperties().fillContext;

			// With no explicit table fill, the background comes from the document fill style found
			// at the style's background fill index. If the style also has a background color,
			// every gradient stop in that fill style is rewritten in place: it gets that color as
			// its base while keeping its position.
			if (table_fill == null) {
				Slide slide = (Slide) shape.getContainer();
				ShowDoc doc = slide.doc;
				Integer fillStyleIndex = style.getBackgroundFillRef();
				if (fillStyleIndex != null) {
					FillFormat format = null;
					FillFormatContext context = ShapeStyles.findFillStyle(doc, slide, fillStyleIndex);

					if(context != null) {
						MSOColor color = style.getBackgroundFillColor();
						if (color != null) {
							List<GradientColorElement> list = context.gradClrs;

							if (list != null) {
								DrawingMLMSOColor c;
								for (int i = 0; i < list.size(); i++) {
									if(list.get(i).color instanceof DrawingMLMSOColor) {
										// For a DrawingML stop, a deep copy of the stop's color
										// operation is attached to the new color, so the stop's
										// own transforms still apply on top of the style color.
										// Any other stop gets the plain style color.
										c = new DrawingMLMSOColor(color);
										c.colorOperation = ((DrawingMLMSOColor) list.get(i).color).colorOperation.deepCopy();
									} else {
										c = new DrawingMLMSOColor(color);
									}
									list.set(i, new GradientColorElement(c, list.get(i).pos));
								}
								context.gradClrs = list;
							}
						}
						format = context.getFormat();
						// Converted back into a table fill context so that the switch below treats
						// it exactly like an explicit table fill.
						table_fill = TableUtils.fillFormatToFillContext(format);
					}
				}
			}

			if (table_fill != null) {
				// A TableStyleFill paints nothing at table level. Solid, texture, picture and
				// pattern fills use createFillPaint sized to the table. Gradients go through
				// applyFillPaint together with a rectangle path and bounds.
				switch (table_fill.fillType) {
					case TableStyleFill:
						break;
					case SolidFill:
					case TextureFill:
					case PictureFill:
					case PatternFill:
						p = ShapePaints.createFillPaint(canvas, shape,
									TableUtils.fillContextToFillFormat(table_fill),
									(int) shapeRect.getWidth(), (int) shapeRect.getHeight(), cancelInfo);
						break;
					case GradientFill:
						Path path = ShapePathFactory.createRectPath(0, (int) shapeRect.getWidth(), (int) shapeRect.getHeight());
						// The GeneralPath taken from GeometryUtils.obtain is handed back through
						// recycle as soon as the paint has been built.
						GeneralPath shapeBounds = GeometryUtils.obtain(shapeRect);

						p = ShapePaints.applyFillPaint(canvas, shape,
									TableUtils.fillContextToFillFormat(table_fill),
									(float) shapeRect.getWidth(), (float) shapeRect.getHeight(),
									cancelInfo, ShapePaints.createDefaultPaint(), shapeBounds, path);
						GeometryUtils.recycle(shapeBounds);
						break;
					default:
						break;
				}
			}

			// p remains null when there is no fill, when the fill is a style fill, or when the
			// fill type is not listed, so in those cases no background rectangle is drawn.
			if (p != null) {
				canvas.drawRect(new RectF((float) shapeRect.getX(), (float) shapeRect.getY(), (float) shapeRect.getMaxX(), (float) shapeRect.getMaxY()), p);
			}
		} catch (Exception e) {
			// A background failure is logged and skipped, so cells, borders and text still get
			// drawn.
			e.printStackTrace();
		}

		// 셀
		try {
			// Cell fills come before all borders, so border lines are painted over cell
			// backgrounds.
			drawCellBackgrounds(canvas, shape, tableRowList, colSize, rowSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 대각선
		try {
			// The border passes swallow exceptions without logging. A failure stops the rest of
			// that pass but leaves the earlier layers and the later passes in place.
			drawDiagonalBorders(canvas, shape, colSize, rowSize, tableRowList, zoomFactor);
		} catch (final Exception e) {
		}

		// 가로
		try {
			drawHorizontalBorders(canvas, shape, colSize, rowSize, tableRowList, zoomFactor);
		} catch (final Exception e) {
		}

		// 세로
		try {
			drawVerticalBorders(canvas, shape, colSize, rowSize, tableRowList, zoomFactor);
		} catch (final Exception e) {
		}

		try {
			// Text is drawn last, so it appears above the fills and border lines.
			drawCellText(canvas, tableRowList, zoomFactor);
		} catch (Exception e) {
			e.printStackTrace();
		}

		canvas.restore();
	}

	/**
	 * Walks each row's cell list while tracking the current cell's top-left corner (cellLeftX,
	 * cellUpY). Each cell's size is the sum of layout widths over its gridSpan and of layout
	 * heights over its rowSpan; for example, gridSpan 2 at column 1 gives colWidth[1] +
	 * colWidth[2]. Only the cell that starts a merge is painted, and it covers the whole merged
	 * area.
	 */
	private void drawCellBackgrounds(Canvas canvas, ShowTableShape shape, TableElementList<TableRow> tableRowList, Integer colSize, Integer rowSize) {
		Paint p;
		Path path;

		float[] colWidth = this.renderer.columnWidths;
		float[] rowHeight = this.renderer.rowHeights;

		Rectangle2D shapeRect;

		float cellLeftX = 0;
		float w = 0;
		float h = 0;
		float cellUpY = 0;
		TableCell cell;
		TableRow row;
		TableElementList<TableCell> cellList;

		for (int rowIndex = 0; rowIndex < tableRowList.size(); rowIndex++) {
			row = tableRowList.get(rowIndex);
			cellList = row.getTableCellList();
			cellLeftX = 0; // 왼쪽 끝에 있는 셀 왼쪽 좌표
			for (int colIndex = 0; colIndex < cellList.size(); colIndex++) {
				cell = cellList.get(colIndex);
				if (cell.getGridSpan() > 1) {
					w = 0;
					for (int k = colIndex; k < colIndex + cell.getGridSpan(); k++) {
						w += colWidth[k];
					}
				} else {
					if (colWidth.length > colIndex) {
						w = colWidth[colIndex];
					}
				}
				// Row spans are summed the same way; for example, rowSpan 3 at row 0 gives a
				// height of rowHeight[0] + rowHeight[1] + rowHeight[2].
				if (cell.getRowSpan() > 1) {
					h = 0;
					for (int k=rowIndex; k < rowIndex + cell.getRowSpan(); k++) {
						h += rowHeight[k];
					}
				} else {
					if (rowHeight.length > rowIndex) {
						h = rowHeight[rowIndex];
					}
				}

				// 병합된 셀은 배경 색이 그려지면 안된다.
				if (!cell.isHorizontalMerge() && !cell.isVerticalMerge()) {
					// 배경색이 있다면.
					p = this.defaultPaint;
					// Merged continuation cells are skipped, because their span-start cell already
					// paints the full merged width and height.
					shapeRect = new Rectangle2D.Float(cellLeftX, cellUpY, w, h);

					// A cell with no fill context gets no background (p is null), even when the
					// table style defines one.
					TableFillContext fill = cell.getTableCellProperties().getFillContext();
					if (fill != null) {
						switch (fill.fillType) {
							case SolidFill:
							case TextureFill:
							case PictureFill:
							case PatternFill:
							case GradientFill:
								// Here the path's second and third arguments are the cell's far x
								// and far y in table coordinates. The style-gradient branch below
								// passes the cell's width and height instead.
								path = ShapePathFactory.createRectPath(0, (int) shapeRect.getX() + (int) shapeRect.getWidth(), (int) shapeRect.getY() + (int) shapeRect.getHeight());
								GeneralPath shapeBounds = GeometryUtils.obtain(shapeRect);

								p = ShapePaints.applyFillPaint(canvas, shape, TableUtils.fillContextToFillFormat(fill), (int) shapeRect.getWidth(), (int) shapeRect.getHeight(), cancelInfo, p, shapeBounds, path);
								GeometryUtils.recycle(shapeBounds);

								break;
							case TableStyleFill:
								// For style fills, a gradient style builds a FillFormat from the
								// style's gradient and stops there. Otherwise a solid background
								// color is resolved through a chain of fallbacks.
								TableStyleContext styleContext = getCellStyleContext(shape, colSize, rowIndex, colIndex);
								if (styleContext.isGradientFillStyle()) {
									FillFormat format = new FillFormat();
									format.setGradient(styleContext.getGradientProperty(shape));

									path = ShapePathFactory.createRectPath(0, (int) shapeRect.getWidth(), (int) shapeRect.getHeight());
									GeneralPath gradientBounds = GeometryUtils.obtain(shapeRect);

									p = ShapePaints.applyFillPaint(canvas, shape, format, (float) shapeRect.getWidth(), (float) shapeRect.getHeight(), cancelInfo, p, gradientBounds, path);
									GeometryUtils.recycle(gradientBounds);
									break;
								}

								Color bgColor = styleContext.getBackgroundColor(shape);
								DefaultTableStyle styleHelper =
										TableStyleHandler.getTableStyle(shape);

								// When the cell's element gives no color and the cell is on the
								// last row, the Last_Row element is tried, but only if the table
								// flags a last row.
								if (bgColor == null &&
										isLastRow2(shape, rowIndex) &&
										shape.getTableProperties().isLastRow()) {
									TableStyleContext lastRowContext = styleHelper.getTableStyleContext(TableStyleElement.Last_Row);
									if (lastRowContext != null) {
										bgColor = lastRowContext.getBackgroundColor(shape);
									}
								}

								if (bgColor == null) {
									TableProperties properties = shape.getTableProperties();
									if (properties.isBandedRows()) {
										// With banded rows and a header row, odd indices fall in
										// band 1 (rowIndex 1 gives 1 % 2 == 1, so
										// Band_1_Horizontal); without a header row, even indices
										// fall in band 1. A flagged last row uses Whole_Table
										// here.
										boolean isBandRow1 = rowIndex % 2 == (properties.isFirstRow() ? 1 : 0);
										boolean isLastRow = properties.isLastRow() && rowIndex == (rowSize - 1);
										if (isBandRow1 && !isLastRow) {
											styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
										} else if (isBandRow1 == false && !isLastRow) {
											styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
										} else {
											styleContext = styleHelper.getTableStyleContext(TableStyleElement.Whole_Table);
										}
									} else if (properties.isBandedColumns()) {
										// With banded columns, row 0 under a header row takes
										// Band_2_Vertical. Other cells alternate: with a first
										// column, colIndex 1 gives Band_1_Vertical and colIndex 2
										// gives Band_2_Vertical.
										if (isFirstIndex(rowIndex) && properties.isFirstRow()) {
											styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_2_Vertical);
										} else {
											boolean isBandCol1 = colIndex % 2 == (properties.isFirstColumn() ? 1 : 0);
											boolean isLastColumn = properties.isLastColumn() && colIndex == (colSize - 1);
											if (isBandCol1 && !isLastColumn) {
												styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_1_Vertical);
											} else if (isBandCol1 == false && !isLastColumn) {
												styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_2_Vertical);
											} else {
												styleContext = styleHelper.getTableStyleContext(TableStyleElement.Whole_Table);
											}
										}
									}

									// Any band or element that has no background color falls back
									// to Whole_Table.
									if (styleContext == null || styleContext.getBackgroundColor(shape) == null) {
										styleContext = styleHelper.getTableStyleContext(TableStyleElement.Whole_Table);
									}

									bgColor = styleContext.getBackgroundColor(shape);
								}

								// A style color is written into the reused default paint as ARGB;
								// when no color is found, the cell stays unpainted.
								if (bgColor != null) {
									p.setARGB(bgColor.getAlpha(), bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue());
								} else {
									p = null;
								}

								break;
							default:
								// Any other fill type leaves the cell unpainted.
								p = null;
						}
					} else {
						p = null;
					}

					if (p != null) {
						// On screen, the fill is first drawn into an offscreen ARGB bitmap using a
						// copy of the paint (srcPaint). The bitmap is then drawn through the
						// original paint after its shader is cleared. A print canvas gets the
						// paint drawn directly.
						boolean isPrintMode = PrintUtils.isPrintCanvas(canvas);

						Paint srcPaint = null;
						if (!isPrintMode) {
							srcPaint = new Paint(p);
							p.setShader(null);
						}

						canvas.save();
						// fill cannot be null here, because p only becomes non-null inside the
						// branch where a fill context exists. Texture fills are drawn from the
						// table origin rather than the cell origin: the print path clips to the
						// cell, and the screen bitmap is sized to the cell's far corner, with only
						// the cell area painted into it.
						if (fill.fillType == FillType.TextureFill) {
							if (isPrintMode) {
								canvas.clipRect(new RectF((float) shapeRect.getX(), (float) shapeRect.getY(), (float) shapeRect.getMaxX(), (float) shapeRect.getMaxY()));

								canvas.drawRect(new RectF(0, 0, (float) shapeRect.getMaxX(), (float) shapeRect.getMaxY()), p);
							} else {
								Bitmap b = Bitmap.createBitmap((int)shapeRect.getMaxX(), (int)shapeRect.getMaxY(), Bitmap.Config.ARGB_8888);
								Canvas sc = new Canvas(b);
								sc.drawRect(new RectF((float)shapeRect.getX(), (float)shapeRect.getY(), (float)shapeRect.getMaxX(), (float)shapeRect.getMaxY()), srcPaint);

								canvas.drawBitmap(b, new Matrix(), p);
							}
						} else {
							// Other fills translate to the cell origin, so the bitmap only needs
							// the cell's width and height. A cell with zero width or height makes
							// Bitmap.createBitmap throw, which ends the cell pass through draw's
							// catch.
							canvas.translate((float) shapeRect.getX(), (float) shapeRect.getY());

							if (isPrintMode) {
								canvas.drawRect(0, 0, (float) shapeRect.getWidth(), (float) shapeRect.getHeight(), p);
							} else {
								Bitmap b = Bitmap.createBitmap((int)shapeRect.getWidth(), (int)shapeRect.getHeight(), Bitmap.Config.ARGB_8888);
								Canvas sc = new Canvas(b);
								sc.drawRect(0, 0, (float)shapeRect.getWidth(), (float)shapeRect.getHeight(), srcPaint);

								canvas.drawBitmap(b, new Matrix(), p);
							}
						}
						canvas.restore();
					}
					// Reset after every unmerged cell, painted or not, because style colors and
					// shaders are written onto this shared paint.
					this.defaultPaint.reset();
				}
				// Continuation cells of a horizontal merge do not move x, because the span-start
				// cell already added the full merged width.
				if (!cell.isHorizontalMerge()) {
					cellLeftX += w;
				}
			}
			// y advances by each row's own height even when a cell spans downward, so later rows
			// keep their grid positions.
			if (rowHeight.length > rowIndex) {
				cellUpY += rowHeight[rowIndex];
			}
		}
	}

	/**
	 * Walks positions the same way drawCellBackgrounds does. For each unmerged cell with text, it
	 * draws that cell's RootView from the layout, clipped to the cell, shifted by the cell
	 * margins, and placed vertically according to the cell's anchor.
	 */
	private void drawCellText(Canvas canvas, TableElementList<TableRow> tableRowList, float zoomFactor) {
		TableRow row;
		TableCell cell;
		TableElementList<TableCell> cellList;
		float cellUpY = 0;
		float cellHeight = 0;
		float cellLeftX = 0;
		Rectangle2D cellRect;
		float[] colWidth = this.renderer.columnWidths;
		float[] rowHeight = this.renderer.rowHeights;
		float cellWidth = 0;

		for (int rowIndex = 0; rowIndex < tableRowList.size(); rowIndex++) {
			row = tableRowList.get(rowIndex);
			cellList = row.getTableCellList();
			cellLeftX = 0; // 왼쪽 끝에 있는 셀 왼쪽 좌표

			for (int colIndex = 0; colIndex < cellList.size(); colIndex++) {
				cell = cellList.get(colIndex);
				if (cell.getGridSpan() > 1) {
					cellWidth = 0;
					for (int k = colIndex; k < colIndex + cell.getGridSpan(); k++) {
						cellWidth += colWidth[k];
					}
				} else {
					if (colWidth.length > colIndex) {
						cellWidth = colWidth[colIndex];
					}
				}
				if (cell.getRowSpan() > 1) {
					cellHeight = 0;
					for (int k = rowIndex; k < rowIndex + cell.getRowSpan(); k++) {
						cellHeight += rowHeight[k];
					}
				} else {
					if (rowHeight.length > rowIndex) {
						cellHeight = rowHeight[rowIndex];
					}
				}

				// 병합된 셀은 텍스트를 그리지 않는다.
				if (!cell.isHorizontalMerge() && !cell.isVerticalMerge()) {
					// 셀 안에 텍스트가 있다면.
					cellRect = new Rectangle2D.Float(cellLeftX, cellUpY, cellWidth, cellHeight);

					// Cells with empty text skip the view lookup. A cell whose key has no view in
					// cellViews is also skipped.
					if (cell.getTextBody().doc.getLength() != 0) {
						// Views are looked up by the key that ShowUtils.getCellIndex builds from
						// the row and column.
						int index = ShowUtils.getCellIndex(rowIndex, colIndex);
						RootView rootView = renderer.cellViews.get(index);
						if (rootView != null) {
							canvas.save();
							canvas.translate((float) cellRect.getX(), (float) cellRect.getY());
							canvas.clipRect(0, 0, (float) cellRect.getWidth(), (float) cellRect.getHeight());

							// Margins start from the default twip insets. Each margin the cell
							// sets replaces its default, then all four are converted with
							// ShowUtils.convertToPixel before the canvas shifts by left and top.
							Insets inset = (Insets) defaultInsets.clone();
							STCoordinate leftMargin = cell.getTableCellProperties().getLeftMargin();
							STCoordinate rightMargin = cell.getTableCellProperties().getRightMargin();
							STCoordinate topMargin = cell.getTableCellProperties().getTopMargin();
							STCoordinate bottomMargin = cell.getTableCellProperties().getBottomMargin();
							if (leftMargin != null) {
								inset.left = leftMargin.getValue().intValue();
							}
							if (rightMargin != null) {
								inset.right = rightMargin.getValue().intValue();
							}
							if (topMargin != null) {
								inset.top = topMargin.getValue().intValue();
							}
							if (bottomMargin != null) {
								inset.bottom = bottomMargin.getValue().intValue();
							}
							inset.left = ShowUtils.convertToPixel(inset.left);
							inset.right = ShowUtils.convertToPixel(inset.right);
							inset.top = ShowUtils.convertToPixel(inset.top);
							inset.bottom = ShowUtils.convertToPixel(inset.bottom);
							canvas.translate(inset.left, inset.top);

							// 텍스트의 중심점을 구해서 셀의 중심점과 비교해서 translate한다.
							float translate;
							// Compares the laid-out text height with the room left after the top
							// and bottom insets. Example: with room 100 and text 40, case 1/4
							// gives round(30) = 30 and case 2/5 gives 60. Text taller than the
							// room gives a negative offset, which is pinned to 0 so the text
							// starts at the top.
							float textHeight = rootView.getContentHeight();

							float rootviewHeight = (float) (cellRect.getHeight() - (inset.top + inset.bottom));
							int anchor = cell.getTableCellProperties().getAnchor();
							// 1, 4: 가운데 정렬, 2, 5: 아래쪽 정렬
							switch (anchor) {
								case 1:
								case 4:
									translate = Math.round(((rootviewHeight - textHeight) * 0.5f));
									break;
								case 2:
								case 5:
									translate = rootviewHeight - textHeight;
									break;
								default:
									translate = 0;
									break;
							}

							if (translate < 0) {
								translate = 0;
							}

							canvas.translate(0, translate);

							// The zoom is set on the view just before it draws; recycleRows is
							// called after the canvas has been restored.
							rootView.setZoomFactor(zoomFactor);
							rootView.draw(canvas);
							canvas.restore();
							rootView.recycleRows();
						}
					}
				}
				if (!cell.isHorizontalMerge()) {
					cellLeftX += cellWidth;
				}
			}
			if (rowHeight.length > rowIndex) {
				cellUpY += rowHeight[rowIndex];
			}
		}
	}

	// 테이블 개체에서 가로(rowName) border를 가져와서 하나의 선을 만든다.
	private void drawHorizontalBorders(Canvas canvas, ShowTableShape shape, Integer colSize, Integer rowSize, TableElementList<TableRow> tableRowList, float zoomFactor) {
		TableRow row;
		TableCell cell;
		TableElementList<TableCell> cellList;
		TableCellProperties cellProperties;

		// topBorder

		for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
			row = tableRowList.get(rowIndex);
			cellList = row.getTableCellList();
			Rectangle2D currentCellRect = null;
			TableLineContext beforeBorder = null;
			TableLineContext currentBorder = null;
			for (int colIndex = 0; colIndex < colSize; colIndex++) {
				cell = cellList.get(colIndex);
				cellProperties = cell.getTableCellProperties();
				TableLineProperties topBorderProperties = cellProperties.getTopBorderLineProperties();

				// A horizontal continuation cell takes the top border of its merge-start cell to
				// the left when TableUtils reports the same grid span. Otherwise it uses its own
				// top border, then the bottom border of the cell above, then the merge-start
				// cell's top border.
				if (cell.isHorizontalMerge()) {
					if (TableUtils.hasSameGridSpanValue(shape, rowIndex, colIndex) == true) {
						topBorderProperties = findTopBorderLeft(tableRowList, rowIndex, colIndex);
					} else if (topBorderProperties == null && rowIndex > 0) {
						TableCell aboveCell = tableRowList.get(rowIndex - 1).getTableCellList().get(colIndex);
						topBorderProperties = aboveCell.getTableCellProperties().getBottomBorderLineProperties();
					}
					if (topBorderProperties == null) {
						topBorderProperties = findTopBorderLeft(tableRowList, rowIndex, colIndex);
					}
				}

				// An explicit cell border wins. Otherwise the style decides, with later checks
				// overriding earlier ones: first column, last column, then first row and last row
				// (both of which mark the border as found), then horizontal bands.
				if (topBorderProperties != null) {
					currentBorder = topBorderProperties.lineContext;
				} else {
					TableStyleContext styleContext = null;
					DefaultTableStyle styleHelper =
							TableStyleHandler.getTableStyle(shape);
					TableProperties properties = shape.getTableProperties();
					boolean isFound = false;

					if (colIndex <= 1 && properties.isFirstColumn()) {
						// 첫번째열이면서.
						styleContext = styleHelper.getTableStyleContext(TableStyleElement.First_Colume);
					}

					if (colIndex == colSize - 1 && properties.isLastColumn()) {
						// 마지막 열이면서.
						styleContext = styleHelper.getTableStyleContext(TableStyleElement.Last_Colume);
					}

					// Index 1 also matches, because with a header row the top edge of row 1 is the
					// header's bottom edge.
					if (rowIndex <= 1 && properties.isFirstRow()) {
						// 첫번째 행이면서.
						styleContext = styleHelper.getTableStyleContext(TableStyleElement.First_Row);
						isFound = true;
					}

					if (rowIndex == rowSize - 1 && properties.isLastRow()) {
						// 마지막 행이면서.
						styleContext = styleHelper.getTableStyleContext(TableStyleElement.Last_Row);
						isFound = true;
					}

					if (!isFound) {
						if (properties.isBandedRows()){
							boolean isFirst = properties.isFirstRow();
							int style;
							int rowNum;
							if (isFirst) {
								rowNum = rowIndex + 1;
							} else {
								rowNum = rowIndex;
							}
							// With a header row, rowNum is shifted by one. For example, rowIndex 3
							// gives rowNum 4, which is even, so Band_1_Horizontal; rowIndex 2
							// gives 3, so Band_2_Horizontal, falling back to Band_1 when the style
							// has no Band_2.
							style = rowNum % 2;

							if (style == 0) {
								styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
							} else {
								styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
								if (styleContext == null) {
									styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
								}
							}
						}
					}

					if (styleContext != null) {
						// Row 1 under a header row takes that context's BottomBorder, unless row 1
						// is also the flagged last row.
						if(rowIndex == 1 && properties.isFirstRow() &&
								(rowIndex != rowSize - 1 || !properties.isLastRow())){
							currentBorder = styleContext.getLineContext(TableStyleBorderType.BottomBorder);
						} else {
							currentBorder = styleContext.getLineContext(TableStyleBorderType.TopBorder);
						}
					} else {
						currentBorder = null;
					}

					// 그래도 없으면.
					if (rowIndex == 0 && currentBorder == null) {
						styleContext = styleHelper.getTableStyleContext(TableStyleElement.Whole_Table);
						currentBorder = styleContext.getLineContext(TableStyleBorderType.TopBorder);
					} else {
						if(currentBorder == null) {
							styleContext = styleHelper.getTableStyleContext(TableStyleElement.Whole_Table);
							if(styleContext != null && styleContext.getLineContext(TableStyleBorderType.InsideHorizontalBorder) != null) {
								currentBorder = styleContext.getLineContext(TableStyleBorderType.InsideHorizontalBorder);
							}
						}
					}

					// Theme2 styles drop some style borders: the top of the last column in row 1
					// when first row and last column are both on, and, when a last row is flagged,
					// the top of the last row's first cell (first column on) or last cell (last
					// column on).
					if (isTheme2Style(styleHelper)) {
						boolean firstRowLastColumn = properties.isFirstRow() && properties.isLastColumn();
						boolean grid1X1 = rowIndex == 1 && colIndex == colSize - 1;
						if (firstRowLastColumn && grid1X1) {
							currentBorder = null;
						} else if (properties.isLastRow()) {
							boolean firstColumnLastCell = properties.isFirstColumn() && (rowIndex == shape.getRowSize() - 1) && (colIndex == 0);
							if (firstColumnLastCell) {
								currentBorder = null;
							} else if (properties.isLastColumn()) {
								boolean lastColumnLastCell = (rowIndex == rowSize - 1) && (colSize - 1) == colIndex;
								if (lastColumnLastCell) {
									currentBorder = null;
								}
							}
						}
					}
				}
				// Vertical continuation cells draw no top edge, since that edge lies inside the
				// merged area.
				if (cell.isVerticalMerge()) {
					currentBorder = null;
				}

				// Run merging: column 0 opens a run. An equal context extends the rectangle and
				// keeps the earlier context object. A different context draws the finished run
				// with the previous context and opens a new run; a null context draws nothing.
				if (colIndex == 0) {
					currentCellRect = renderer.getCellBounds(cellList, rowIndex, colIndex, false);

				} else if (beforeBorder != null && beforeBorder.equals(currentBorder)) {
					// 같은 border라면 rect를 합쳐주고 다음스텝으로간다.
					currentCellRect.add(renderer.getCellBounds(cellList, rowIndex, colIndex, false));
					currentBorder = beforeBorder;

				} else {
					// 새로운 border라면 before 그려주고 currentCell로 치환다.
					drawBorderLine(canvas, beforeBorder, shape, (float) currentCellRect.getX(), (float) currentCellRect.getY(), (float) currentCellRect.getMaxX(), (float) currentCellRect.getY(), zoomFactor);
					currentCellRect = renderer.getCellBounds(cellList, rowIndex, colIndex, false);

				}

				// The last column always flushes whatever run is still open.
				if (colIndex == colSize - 1) {
					drawBorderLine(canvas, currentBorder, shape, (float) currentCellRect.getX(), (float) currentCellRect.getY(), (float) currentCellRect.getMaxX(), (float) currentCellRect.getY(), zoomFactor);
				}

				beforeBorder = currentBorder;
			}

			// Bottom borders are drawn only below the last row; every other horizontal edge is
			// drawn as some row's top border.
			if(rowIndex == rowSize - 1) {

				Rectangle2D lastBorderCellRect = null;
				TableLineContext lastBorder = null;

				TableLineContext currentBottomBorderContext = null;

				for (int colIndex = 0; colIndex < colSize; colIndex++) {
					cell = cellList.get(colIndex);
					cellProperties = cell.getTableCellProperties();
					TableLineProperties bottomBorderProperties = cellProperties.getBottomBorderLineProperties();

					// A vertical continuation cell with no bottom border climbs up to the cell
					// with rowSpan > 1. If that cell is itself a horizontal continuation, it moves
					// left to the gridSpan start, then takes that cell's bottom border. Both loops
					// have no bound, so they expect such start cells to exist.
					if (bottomBorderProperties == null) {
						if (cell.isVerticalMerge()) {
							for (int aboveRow = rowIndex - 1; ; aboveRow--) {
								TableCell aboveMergeCell = tableRowList.get(aboveRow).getTableCellList().get(colIndex);
								if (aboveMergeCell.getRowSpan() > 1) {
									if (aboveMergeCell.isHorizontalMerge() == true) {
										TableElementList<TableCell> aboveCellList = tableRowList.get(aboveRow).getTableCellList();
										for (int leftCol = colIndex - 1; ; leftCol--) {
											TableCell hCell = aboveCellList.get(leftCol);
											if (hCell.getGridSpan() > 1) { // 수평 병합된 셀이 드디어 머지를 끝낸 좌측 시작부분을 찾았다.
												aboveMergeCell = hCell;
												break;
											}
										}
									}
									bottomBorderProperties = aboveMergeCell.getTableCellProperties().getBottomBorderLineProperties();
									break;
								}
							}
						}
					}

					if (bottomBorderProperties != null) {
						currentBottomBorderContext = bottomBorderProperties.lineContext;
					} else {
						// With no explicit bottom border, the cell's style element from
						// getCellStyleContext supplies BottomBorder, then Whole_Table's
						// BottomBorder.
						TableStyleContext tableStyleContext = null;
						tableStyleContext = getCellStyleContext(shape, colSize, rowIndex, colIndex);

						if (tableStyleContext != null) {
							currentBottomBorderContext = tableStyleContext.getLineContext(TableStyleBorderType.BottomBorder);
						} else {
							currentBottomBorderContext = null;
						}

						if (currentBottomBorderContext == null) {
							DefaultTableStyle styleHelper =
									TableStyleHandler.getTableStyle(shape);
							TableStyleContext wholeTable = styleHelper.getTableStyleContext(TableStyleElement.Whole_Table);
							currentBottomBorderContext = wholeTable.getLineContext(TableStyleBorderType.BottomBorder);
						}
					}

					// Uses the same run merging as the top edges, drawn along the rectangle's
					// bottom (maxY).
					if (colIndex == 0) {
						lastBorderCellRect = renderer.getCellBounds(cellList, rowIndex, colIndex, false);
					} else if (lastBorder != null && lastBorder.equals(currentBottomBorderContext)) {
						// 같은 border라면 rect를 합쳐주고 다음스텝으로간다.
						lastBorderCellRect.add(renderer.getCellBounds(cellList, rowIndex, colIndex, false));
						currentBottomBorderContext = lastBorder;
					} else {

						drawBorderLine(canvas, lastBorder, shape, (float) lastBorderCellRect.getX(), (float) lastBorderCellRect.getMaxY(), (float) lastBorderCellRect.getMaxX(), (float) lastBorderCellRect.getMaxY(), zoomFactor);
						lastBorderCellRect = renderer.getCellBounds(cellList, rowIndex, colIndex, false);
					}

					if (colIndex == colSize - 1) {
						drawBorderLine(canvas, currentBottomBorderContext, shape, (float) lastBorderCellRect.getX(), (float) lastBorderCellRect.getMaxY(), (float) lastBorderCellRect.getMaxX(), (float) lastBorderCellRect.getMaxY(), zoomFactor);
					}

					lastBorder = currentBottomBorderContext;
				}
			}
		}
	}

	/**
	 * Draws both diagonals of each unmerged cell, using explicit cell properties only; the style
	 * never supplies diagonals here. Bounds come from getCellBounds with the flag true, whereas
	 * the border passes pass false.
	 */
	private void drawDiagonalBorders(Canvas canvas, ShowTableShape shape, Integer colSize, Integer rowSize, TableElementList<TableRow> tableRowList, float zoomFactor) {
		TableRow row;
		TableCell cell;
		TableCellProperties cellProperties;
		TableLineProperties diagonalLine;
		Rectangle2D diagonalRect;
		TableElementList<TableCell> cellList;

		for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
			row = tableRowList.get(rowIndex);
			diagonalRect = null;
			cellList = row.getTableCellList();
			for (int colIndex = 0; colIndex < colSize; colIndex++) {
				cell = cellList.get(colIndex);

				if (cell.isHorizontalMerge() || cell.isVerticalMerge()) {
					continue;
				}

				diagonalRect = null;
				cellProperties = cell.getTableCellProperties();
				diagonalLine = cellProperties.getTopLefttoBottomRightBorderLineProperties();
				if(diagonalLine != null) {
					diagonalRect = renderer.getCellBounds(cellList, rowIndex, colIndex, true);
					drawBorderProperties(canvas, diagonalLine, shape, (float) diagonalRect.getX(), (float) diagonalRect.getY(), (float) diagonalRect.getMaxX(), (float) diagonalRect.getMaxY(), zoomFactor);

				}

				// The second diagonal runs from (x, maxY) to (maxX, y) and reuses the first
				// diagonal's rectangle when one was fetched.
				diagonalLine = cellProperties.getBottomLefttoTopRightBorderLineProperties();
				if (diagonalLine != null) {
					if (diagonalRect == null) {
						diagonalRect = renderer.getCellBounds(cellList, rowIndex, colIndex, true);
					}

					drawBorderProperties(canvas, diagonalLine, shape, (float) diagonalRect.getX(), (float) diagonalRect.getMaxY(), (float) diagonalRect.getMaxX(), (float) diagonalRect.getY(), zoomFactor);
				}
			}
		}
	}

	// gridCol 순서로 테이블 개체의 세로(colName) border를 가져와서 하나의 선으로 합쳐주는 작업
	private void drawVerticalBorders(Canvas canvas, ShowTableShape shape, Integer colSize, Integer rowSize, TableElementList<TableRow> tableRowList, float zoomFactor) {
		TableRow row;
		TableCell cell;
		TableElementList<TableCell> cellList;
		Rectangle2D verticalRect = null;

		TableLineContext beforeLeftBorderLine = null;

		TableLineContext currentLeftBorderLine = null;

		TableCellProperties cellProperties;
		TableLineProperties cellLeftBorderLineProperties;
		for (int colIndex = 0; colIndex < colSize; colIndex++) {
			verticalRect = null;
			beforeLeftBorderLine = null;
			for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
				row = tableRowList.get(rowIndex);
				cellList = row.getTableCellList();
				cell = cellList.get(colIndex);

				cellProperties = cell.getTableCellProperties();
				cellLeftBorderLineProperties = cellProperties.getLeftBorderLineProperties();
				// A vertical continuation cell takes the left border of the merge-start cell above
				// when TableUtils reports the same row span. Otherwise it uses its own left
				// border, then the right border of the cell to its left, then the merge-start
				// cell's left border.
				if (cell.isVerticalMerge()) {
					if (TableUtils.hasSameRowSpanValue(shape, rowIndex, colIndex)) {
						cellLeftBorderLineProperties = findLeftBorderAbove(tableRowList, rowIndex, colIndex);
					} else if (cellLeftBorderLineProperties == null && colIndex > 0) {
						TableCell prevCell = tableRowList.get(rowIndex).getTableCellList().get(colIndex - 1);
						cellLeftBorderLineProperties = prevCell.getTableCellProperties().getRightBorderLineProperties();
					}
					if (cellLeftBorderLineProperties == null) {
						cellLeftBorderLineProperties = findLeftBorderAbove(tableRowList, rowIndex, colIndex);
					}
				}

				if (cellLeftBorderLineProperties != null) {
					currentLeftBorderLine = cellLeftBorderLineProperties.lineContext;
				} else {
					TableStyleContext styleContext = null;
					DefaultTableStyle styleHelper =
							TableStyleHandler.getTableStyle(shape);
					TableProperties properties = shape.getTableProperties();
					boolean isFound = false;

					// Covers columns 0 and 1, because column 1's left edge is the first column's
					// right edge. Column 0 counts as found when First_Colume has a LeftBorder;
					// either column counts as found when it has a RightBorder.
					if (colIndex <= 1 && properties.isFirstColumn()) {
						// 첫번째열이면서.
						styleContext = styleHelper.getTableStyleContext(TableStyleElement.First_Colume);

						if (colIndex == 0 && styleContext != null
								&& styleContext.getLineContext(TableStyleBorderType.LeftBorder) != null) {
							isFound = true;
						} else if (styleContext != null
								&& styleContext.getLineContext(TableStyleBorderType.RightBorder) != null) {
							isFound = true;
						}
					} else if (colIndex == colSize - 1 && properties.isLastColumn()) {
						// 마지막 열이면서.
						styleContext = styleHelper.getTableStyleContext(TableStyleElement.Last_Colume);
						if (styleContext != null) {
							if (styleContext.getLineContext(TableStyleBorderType.LeftBorder) != null) {
								isFound = true;
							}
						}
					}

					// For Theme2 styles, row 0 cells in column 1 or the last column skip the
					// First_Row lookup and keep their column-based context.
					boolean isTheme2Corner = false;
					if (isTheme2Style(styleHelper)) {
						boolean firstRowLastColumn = (rowIndex == 0 && colSize - 1 == colIndex);
						boolean grid1X1 = (rowIndex == 0 && colIndex == 1);
						if (firstRowLastColumn || grid1X1) {
							isTheme2Corner = true;
						}
					}

					// First_Row overrides any column context and is always marked found, even
					// without a left border. The last row counts as found only when it has a
					// LeftBorder.
					if (isTheme2Corner == false && rowIndex == 0 && properties.isFirstRow()) {
						// 첫번째 행이면서.
						styleContext = styleHelper.getTableStyleContext(TableStyleElement.First_Row);
						isFound = true;
					} else if (rowIndex == rowSize - 1 && properties.isLastRow()) {
						// 마지막 행이면서.
						styleContext = styleHelper.getTableStyleContext(TableStyleElement.Last_Row);
						if (styleContext != null) {
							if (styleContext.getLineContext(TableStyleBorderType.LeftBorder) != null) {
								isFound = true;
							}
						}
					}

					if (!isFound) {
						if (properties.isBandedColumns()) {
							boolean isFirst = properties.isFirstColumn();
							int style;
							int colNum;
							if (isFirst) {
								colNum = colIndex + 1;
							} else {
								colNum = colIndex;
							}
							// With a first column, colIndex 1 gives colNum 2, so Band_1_Vertical;
							// colIndex 2 gives 3, so Band_2_Vertical, or Band_1 when the style
							// lacks Band_2.
							style = colNum % 2;

							if (style == 0) {
								styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_1_Vertical);
							} else {
								styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_2_Vertical);
								if (styleContext == null) {
									styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_1_Vertical);
								}
							}
						}
					}

					// When both bandings are on and nothing was found, columns whose colNum is odd
					// are set to Band_1_Vertical; for example, with a first column, colIndex 3
					// gives colNum 3.
					if (!isFound && properties.isBandedRows() && properties.isBandedColumns()) {
						boolean isFirst = properties.isFirstColumn();
						int style;
						int colNum;
						if (isFirst) {
							colNum = colIndex;
						} else {
							colNum = colIndex + 1;
						}
						style = colNum % 2;

						if (style != 0) {
							styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_1_Vertical);
						}
					}

					if (styleContext != null) {
						// Column 1 under a first column reads the chosen context's RightBorder,
						// since that edge belongs to the first column.
						if (colIndex == 1 && properties.isFirstColumn()) {
							currentLeftBorderLine = styleContext.getLineContext(TableStyleBorderType.RightBorder);
						} else {
							currentLeftBorderLine = styleContext.getLineContext(TableStyleBorderType.LeftBorder);
						}
					} else {
						currentLeftBorderLine = null;
					}

					// 그래도 없으면.
					if (colIndex == 0 && currentLeftBorderLine == null) {
						styleContext = styleHelper.getTableStyleContext(TableStyleElement.Whole_Table);
						currentLeftBorderLine = styleContext.getLineContext(TableStyleBorderType.LeftBorder);
					} else {
						if(currentLeftBorderLine == null) {
							styleContext = styleHelper.getTableStyleContext(TableStyleElement.Whole_Table);
							if(styleContext != null && styleContext.getLineContext(TableStyleBorderType.InsideVerticalBorder) != null) {
								currentLeftBorderLine = styleContext.getLineContext(TableStyleBorderType.InsideVerticalBorder);
							}
						}
					}

					// For Theme1 accent styles, cells on a flagged last row lose any left border
					// that came from the style.
					boolean isLastCell = (rowIndex == shape.getRowSize() - 1 && properties.isLastRow().booleanValue());
					if (isLastCell) {
						if (styleHelper instanceof TableStyle_Theme1_Accent1
							|| styleHelper instanceof TableStyle_Theme1_Accent2
							|| styleHelper instanceof TableStyle_Theme1_Accent3
							|| styleHelper instanceof TableStyle_Theme1_Accent4
							|| styleHelper instanceof TableStyle_Theme1_Accent5
							|| styleHelper instanceof TableStyle_Theme1_Accent6) {
							currentLeftBorderLine = null;
						}
					}
				}

				// Horizontal continuation cells have no left edge of their own inside the merged
				// area.
				if (cell.isHorizontalMerge()) {
					currentLeftBorderLine = null;
				}

				// Same run merging as the horizontal pass, but going down rows and drawn along the
				// rectangle's left x.
				if (rowIndex == 0) {
					verticalRect = renderer.getCellBounds(cellList, rowIndex, colIndex, false);
				} else if (beforeLeftBorderLine != null && beforeLeftBorderLine.equals(currentLeftBorderLine)) {
					// 같은 border라면 rect를 합쳐주고 다음스텝으로간다.
					verticalRect.add(renderer.getCellBounds(cellList, rowIndex, colIndex, false));
					currentLeftBorderLine = beforeLeftBorderLine;
				} else {
					drawBorderLine(canvas, beforeLeftBorderLine, shape, (float) verticalRect.getX(), (float) verticalRect.getY(), (float) verticalRect.getX(), (float) verticalRect.getMaxY(), zoomFactor);
					verticalRect = renderer.getCellBounds(cellList, rowIndex, colIndex, false);
				}

				// Column 0 runs touching row 0 or the last row go through adjustBorderRect, which
				// stretches them only when the cell has explicit top or bottom border properties.
				if ((rowIndex == 0 || rowIndex == rowSize - 1) && colIndex == 0) {
					if(currentLeftBorderLine != null) {
						TableCellProperties currentCellProp = cell.getTableCellProperties();
						adjustBorderRect(verticalRect, rowIndex, rowSize, currentCellProp);
					}
				}

				// The last row always flushes the open run.
				if (rowIndex == rowSize - 1) {
					drawBorderLine(canvas, currentLeftBorderLine, shape, (float) verticalRect.getX(), (float) verticalRect.getY(), (float) verticalRect.getX(), (float) verticalRect.getMaxY(), zoomFactor);
				}

				beforeLeftBorderLine = currentLeftBorderLine;
			}

			// Runs only after the final column: right borders are resolved and merged the same
			// way, then drawn along maxX.
			if (colIndex == colSize - 1) { // 제일 오른쪽 세로라인.
				// rowIndex로 행이 순서대로 돌면서 선을 모아서 선을 그린다.
				Rectangle2D verticalRightRect = null;
				TableLineContext beforeRightBorder = null;
				TableLineContext currentRightBorder = null;

				TableLineProperties cellRightBorderLineProperties;

				for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
					row = tableRowList.get(rowIndex);
					cellList = row.getTableCellList();
					cell = cellList.get(colIndex);

					cellProperties = cell.getTableCellProperties();
					cellRightBorderLineProperties = cellProperties.getRightBorderLineProperties();
					// A horizontal continuation cell with no right border scans left to the
					// gridSpan start. If that cell is a vertical continuation, it scans up the
					// same column to the rowSpan start, then takes that cell's right border. Both
					// loops expect such a start cell to exist.
					if (cellRightBorderLineProperties == null && cell.isHorizontalMerge()) {
						// 수평 병합이 시작되는 셀을 왼쪽으로 찾는다.
						TableElementList<TableCell> rowCellList = tableRowList.get(rowIndex).getTableCellList();
						for (int i = colIndex - 1; ; i--) {
							TableCell mergeStartCell = rowCellList.get(i);
							if (mergeStartCell.getGridSpan() > 1) {
								if(mergeStartCell.isVerticalMerge()) {
									// 수직 병합이 시작되는 셀을 위로 찾는다.
									for (int j = rowIndex - 1; ; j--) {
										TableCell aboveRightCell = tableRowList.get(j).getTableCellList().get(i);
										if (aboveRightCell.getRowSpan() > 1) {
											mergeStartCell = aboveRightCell;
											break;
										}
									}
								}
								// 거기서 오른쪽 border를 가져온다.
								cellRightBorderLineProperties = mergeStartCell.getTableCellProperties().getRightBorderLineProperties();
								break;
							}
						}
					}

					if (cellRightBorderLineProperties != null) {
						currentRightBorder = cellRightBorderLineProperties.lineContext;
					} else {
						TableStyleContext tableStyleContext = null;
						// The fallback is the cell's style element's RightBorder, then
						// Whole_Table's RightBorder.
						tableStyleContext = getCellStyleContext(shape, colSize, rowIndex, colIndex);

						if (tableStyleContext != null) {
							currentRightBorder = tableStyleContext.getLineContext(TableStyleBorderType.RightBorder);
						} else {
							currentRightBorder = null;
						}

						if (currentRightBorder == null) {
							DefaultTableStyle styleHelper =
									TableStyleHandler.getTableStyle(shape);
							TableStyleContext wholeTable = styleHelper.getTableStyleContext(TableStyleElement.Whole_Table);
							currentRightBorder = wholeTable.getLineContext(TableStyleBorderType.RightBorder);
						}
					}

					if (rowIndex == 0) {
						verticalRightRect = renderer.getCellBounds(cellList, rowIndex, colIndex, false);
					} else if (beforeRightBorder != null && beforeRightBorder.equals(currentRightBorder) == true) {
						// 같은 border라면 rect를 합쳐주고 다음스텝으로간다.
						verticalRightRect.add(renderer.getCellBounds(cellList, rowIndex, colIndex, false));
						currentRightBorder = beforeRightBorder;
					} else {
						drawBorderLine(canvas, beforeRightBorder, shape, (float) verticalRightRect.getMaxX(), (float) verticalRightRect.getY(), (float) verticalRightRect.getMaxX(), (float) verticalRightRect.getMaxY(), zoomFactor);
						verticalRightRect = renderer.getCellBounds(cellList, rowIndex, colIndex, false);
					}

					// Top and bottom runs on the right edge get the same half-width stretch as the
					// left edge.
					if ((rowIndex == 0 || rowIndex == rowSize - 1)	&& colIndex == colSize - 1) {
						if(currentRightBorder != null) {
							TableCellProperties currentCellProp = cell.getTableCellProperties();
							adjustBorderRect(verticalRightRect, rowIndex, rowSize, currentCellProp);
						}
					}

					if (rowIndex == rowSize - 1) {
						drawBorderLine(canvas, currentRightBorder, shape, (float) verticalRightRect.getMaxX(), (float) verticalRightRect.getY(), (float) verticalRightRect.getMaxX(), (float) verticalRightRect.getMaxY(), zoomFactor);
					}

					beforeRightBorder = currentRightBorder;
				}
			}
		}
	}

	// 첫 행은 위쪽, 마지막 행은 아래쪽 border 두께의 절반만큼 세로선의 영역을 늘린다.
	private void adjustBorderRect(Rectangle2D currentCellRect, int rowIndex, int rowSize,
				TableCellProperties currentCellProp) {

			// Edits the run rectangle in place just before it is drawn. Example: a top border of
			// width 3 gives half 1.5, rounded to 2, so y moves up 2 and the height grows by 2. A
			// bottom border of width 3 adds another 2 to the height. x and width stay unchanged,
			// and a one-row table gets both adjustments.
			double left = currentCellRect.getX();
			double x;
			double y = currentCellRect.getY();
			double rectWidth = currentCellRect.getWidth();
			double rectHeight = currentCellRect.getHeight();

			if (rowIndex == 0) {
				TableLineProperties aboveProperties = currentCellProp.getTopBorderLineProperties();
				if (aboveProperties != null && aboveProperties.lineContext != null) {
					float width = (float) aboveProperties.lineContext.getLineWidth(shape);
					float halfWidth = width / 2;
					halfWidth = Math.round(halfWidth);
					y -= halfWidth;
					rectHeight += halfWidth;
				}
			}

			if (rowIndex == rowSize - 1) {
				TableLineProperties lowProperties = currentCellProp.getBottomBorderLineProperties();
				if (lowProperties != null && lowProperties.lineContext != null) {
					float width = (float) lowProperties.lineContext.getLineWidth(shape);
					float halfWidth = width / 2;
					halfWidth = Math.round(halfWidth);
					rectHeight += halfWidth;
				}
			}

			x = left;

			currentCellRect.setRect(x, y, rectWidth, rectHeight);
		}

	/**
	 * True only for the six Theme2 accent styles; both border passes use it to suppress particular
	 * corner borders.
	 */
	private static boolean isTheme2Style(DefaultTableStyle styleHelper) {
		return styleHelper instanceof TableStyle_Theme2_Accent1
				|| styleHelper instanceof TableStyle_Theme2_Accent2
				|| styleHelper instanceof TableStyle_Theme2_Accent3
				|| styleHelper instanceof TableStyle_Theme2_Accent4
				|| styleHelper instanceof TableStyle_Theme2_Accent5
				|| styleHelper instanceof TableStyle_Theme2_Accent6;
	}

	/**
	 * Scans upward from the row above for the cell in the same column with rowSpan > 1 and returns
	 * that cell's left border, which may be null. The loop has no lower bound, so such a cell must
	 * exist above.
	 */
	private static TableLineProperties findLeftBorderAbove(TableElementList<TableRow> tableRowList, int rowIndex, int colIndex) {
		TableRow row;
		TableLineProperties leftBorderLineProperties = null;
		TableCell mergeStartCell = null;

		for (int aboveRow = rowIndex - 1; ; aboveRow--) {
			row = tableRowList.get(aboveRow);
			TableCell mCell = row.getTableCellList().get(colIndex);
			if (mCell.getRowSpan() > 1) { // 수직 병합된 셀이 드디어 머지를 끝낸 시작부분을 찾았다.
				mergeStartCell = mCell;
				break;
			}
		}
		leftBorderLineProperties = mergeStartCell.getTableCellProperties().getLeftBorderLineProperties();
		return leftBorderLineProperties;
	}

	/**
	 * Scans left in the same row for the cell with gridSpan > 1 and returns its top border, which
	 * may be null. As with the upward scan, a start cell must exist to the left.
	 */
	private static TableLineProperties findTopBorderLeft(TableElementList<TableRow> tableRowList, int rowIndex, int colIndex) {
		TableLineProperties topBorderLineProperties;
		TableCell mergeStartCell = null;
		TableElementList<TableCell> cellList = tableRowList.get(rowIndex).getTableCellList();
		for (int leftCol = colIndex - 1; ; leftCol--) {
			TableCell laterRowCell = cellList.get(leftCol);
			if (laterRowCell.getGridSpan() > 1) { // 수평 병합된 셀이 드디어 머지를 끝낸 시작부분을 찾았다.
				mergeStartCell = laterRowCell;
				break;
			}
		}
		topBorderLineProperties = mergeStartCell.getTableCellProperties().getTopBorderLineProperties();
		return topBorderLineProperties;
	}

	/**
	 * Null-safe wrapper used for diagonals; it unwraps the line context from the properties.
	 */
	private void drawBorderProperties(Canvas canvas, TableLineProperties cellProp, ShowTableShape shape, float startX, float startY, float endX, float endY, float zoomFactor) {
		if (cellProp != null) {
			drawBorderLine(canvas, cellProp.lineContext, shape, startX, startY, endX, endY, zoomFactor);
		}
	}

	/**
	 * A null context draws nothing, which the run loops rely on when flushing a run that had no
	 * border. Before drawing, it writes back onto the context a DrawingML color built from the
	 * resolved line color (when the stored color object is not an MSOColor) and the width resolved
	 * for the shape. The line paint is built fresh for each line at the given zoom.
	 */
	private void drawBorderLine(Canvas canvas, TableLineContext lineContext, ShowTableShape shape, float startX, float startY, float endX, float endY, float zoomFactor) {
		if (lineContext != null) {
			if (!(lineContext.getLineColorObject() instanceof MSOColor)) {
				lineContext.setLineColor(new DrawingMLMSOColor(lineContext.getLineColor(shape)));
			}

			lineContext.setLineWidth((float) lineContext.getLineWidth(shape));
			canvas.drawLine(startX, startY, endX, endY, ShapePaints.createLinePaint(canvas, shape, TableLineContext.lineContextToLineFormat(lineContext), zoomFactor, cancelInfo));
		}
	}

	/**
	 * 셀의 위치와 테이블 속성에 따라 적용되는 테이블 style context를 구한다.
	 * 해당하는 것이 없으면 Whole_Table의 context를 돌려준다.
	 */
	private TableStyleContext getCellStyleContext(ShowTableShape shape, Integer colSize, int rowIndex, int colIndex) {
		// Picks a column element first; a matching first or last row element then overrides it.
		// Bands are consulted only when no element context was found, and Whole_Table is the final
		// fallback. Unlike the border passes, only index 0 counts as the first row or column here.
		int style;
		int rowNum;
		int colNum;

		TableStyleContext styleContext = null;
		TableProperties properties = shape.getTableProperties();
		DefaultTableStyle styleHelper =
				TableStyleHandler.getTableStyle(shape);

		Boolean isFirstColumn = properties.isFirstColumn();
		if (isFirstColumn && colIndex == 0) { // 첫번째 열이면서.
			styleContext = styleHelper.getTableStyleContext(TableStyleElement.First_Colume);
		} else if (properties.isLastColumn() && colSize - 1 == colIndex) { // 마지막 열이면서.
			styleContext = styleHelper.getTableStyleContext(TableStyleElement.Last_Colume);
		}

		Boolean isFirstRow = properties.isFirstRow();
		if (isFirstRow && isFirstIndex(rowIndex)) { // 첫번째 행이면서.
			styleContext = styleHelper.getTableStyleContext(TableStyleElement.First_Row);
		} else if (properties.isLastRow() && isLastRow2(shape, rowIndex)) { // 마지막 행이면서.
			styleContext = styleHelper.getTableStyleContext(TableStyleElement.Last_Row);
		}

		if (styleContext == null) {
			// 첫번째/마지막 행, 열이 아니면 banded 설정이 영향을 준다.
			Boolean isBandedRows = properties.isBandedRows();
			// With a header row, rowIndex 1 gives rowNum 1, so Band_1_Horizontal, and rowIndex 2
			// gives Band_2_Horizontal. Without a header row, rowIndex 0 gives rowNum 1, so Band_1.
			if (isBandedRows) {
				if (isFirstRow) {
					rowNum = rowIndex;
				} else {
					rowNum = rowIndex + 1;
				}

				style = rowNum % 2;
				if (style == 0) {
					styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
				} else {
					styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
				}
			} else if (properties.isBandedColumns()) {
				if (isFirstColumn) {
					colNum = colIndex;
				} else {
					colNum = colIndex + 1;
				}

				style = colNum % 2;
				if (style == 0) {
					styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_2_Vertical);
				} else {
					styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_1_Vertical);
				}
			}

			// When both bandings are on, columns with an odd colNum override the row band with
			// Band_1_Vertical; for example, without a first column, colIndex 0 gives colNum 1.
			if (isBandedRows && properties.isBandedColumns())
			{
				if (isFirstColumn) {
					colNum = colIndex;
				} else {
					colNum = colIndex + 1;
				}

				style = colNum % 2;
				if (style != 0) {
					styleContext = styleHelper.getTableStyleContext(TableStyleElement.Band_1_Vertical);
				}
			}
		}

		if (styleContext == null) {
			styleContext = styleHelper.getTableStyleContext(TableStyleElement.Whole_Table);
		}

		return styleContext;
	}

	/**
	 * Compares against the shape's own row count rather than the rowSize passed to the border
	 * passes.
	 */
	private static boolean isLastRow2(ShowTableShape shape, int rowIndex) {
		return (shape.getRowSize() - 1) == rowIndex;
	}

	private static boolean isFirstIndex(int rowIndex) {
		return rowIndex == 0;
	}
}
