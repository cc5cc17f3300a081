/*
 * Draws the row-number strip beside a sheet grid and turns touches on it into row selection and
 * row-height changes. The header width comes from the digit widths of the first visible row
 * number. onDraw walks the visible rows cached from the scroll controller and paints the selection
 * highlight, a recorded picture of each row number and the grid lines. Touches run down, move, up,
 * with a long press choosing between height adjusting, double-tap autofit and entering selection
 * mode; fields such as startY, startHeight, adjustingRow, pendingSelection and downTime carry
 * state between these calls. Property-change events refresh the selection bounds, the width and
 * the picture cache.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tf.base.DebugLog;
import com.tf.common.util.algo.SparseArray;
import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SelectionState;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcShareImage;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.data.CellPool;
import com.tf.thinkdroid.calc.view.data.CellPoolItem;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.RowBounds;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.common.util.ProductUtils;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;

public class RowHeaderView extends HeaderView {

	/** a dummy text for calculating text width.
	 *  must be 0-9 */
	private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	/** the width of each digit of the row number. */
	private float[] textWidths = new float[10];
	
	/** caches the data of visible rows. */
	private CellPool rowData;
	/**
	 * Filled by each getRowRangeData call in computeHeaderWidth; onDraw reads its end field to
	 * place the first row.
	 */
	private RowBounds rowDataCache = new RowBounds();

	/** min width of row headers. */
	private int minWidth;

	/** whether draws cell selection. */
	private boolean cellSelectionVisible = true;
	
	/**
	 * Passed to every row, column and range lookup on the scroll controller, so each header
	 * instance reads only its own pane's rows.
	 */
	protected int headerIndex;
	
	// selection property
	/** rectangle of selection. */
	protected CellRange selectionRange;
	
	/** start row of selection. */
	protected int selectionStartRow;
	
	/** end row of selection */
	protected int selectionEndRow;
	
	/** drag flag for selection. */
	protected boolean selectionDragging;
	
	/** whether row height adjusting is allowed. */
	protected boolean pendingSelection = false;

	/** whether row selection is allowed. */
	protected boolean selectionStarted = false;

	/** touch down time to detect double tap for row height adjust */
	protected long downTime;

	/** maximum time to detect double tap */
	protected int doubleTapTimeout;

	/** row rectangle at start of selection. */
	protected CellRange rowSelection;
	
	/**
	 * Distance from the view top to the bottom of the adjusted row, taken at long press; it is the
	 * baseline that drag deltas are added to.
	 */
	protected int startHeight;
	
	/**
	 * Touch y at long press; onTouchMove and onTouchUp measure the height change from it.
	 */
	protected float startY;
	
	/**
	 * Set on touch down when shapes were deselected, so onTouchUp knows to refresh the drawing
	 * layer.
	 */
	protected boolean hasDrawingSelection = false;
	
	/**
	 * True from a long press that hit a row until the next touch down; it routes move and up
	 * events to height adjusting.
	 */
	protected boolean adjustingRowHeight;
	
	/**
	 * Row whose height is being adjusted, kept from long press to touch up.
	 */
	protected int adjustingRow;
	
	/**
	 * Top of the adjusted row in the view; the drag indicator is never placed above it.
	 */
	protected int startHeightMinimum;
	
	/**
	 * Set once a non-adjusting drag exceeds touchSlop on an unprotected sheet.
	 */
	protected boolean moved;
	
	/**
	 * Touch x at long press, used with startY for the slop distance.
	 */
	protected float startX;
	
	/**
	 * Caches the platform double-tap timeout once, for the double-tap check in onLongPress.
	 */
	public RowHeaderView(Context context, int headerIndex) {
		super(context);
		this.headerIndex = headerIndex;
		selectionRange = new CellRange();
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		rowSelection = new CellRange();
	}

	@Override
	protected void onDraw(Canvas c) {
		// Nothing is drawn without a bound model, sheet and view, or for sheets whose type is 2.
		if (c == null || model == null || model.sheet == null || model.view == null ||
				model.sheet.getSheetType() == 2) {
			return;
		}

		int w = getWidth();
		int h = getHeight();

		Paint linePaint = this.linePaint;

		// check range
		CellPool rowData = this.rowData;
		if (rowData == null) {
			return;
		}
		int length = rowData.count;
		if (length <= 0) {
			return;
		}

		SparseArray<WeakReference<Picture>> pictureCache = this.pictureCache;
		Paint textPaint = this.textPaint;

		Paint selectPaint = this.selectionPaint;
		ScrollController ssc = this.model;
		boolean drawSelection = cellSelectionVisible &&
									ssc.view.isSelectionVisible() && ssc.view.selectionModeActive;
		boolean transpose = ssc.sheet.isRightToLeft();
		// Already ordered low to high by updateSelectionBounds.
		int selSR = selectionStartRow, selER = selectionEndRow;

		// adjust top
		int top = -rowDataCache.end - 1;
		int startRow = ((CellPoolItem) rowData.items[0]).index;
		int fontColor = this.textColor;
		
		CVSheet sheet = ssc.sheet;
		// The filter range is only used while the auto filter is active; otherwise afr stays null
		// and no number is recoloured.
		AutoFilterModel autoFilter = sheet.selection2;
		CellRange afr = null;
		if(autoFilter != null && autoFilter.isActive()) {
			afr = autoFilter.getRange();
		}
		
		
		// draw upper line of shrink row
		if (startRow > 0) {
			startRow--;
			int rowHeight = ssc.getRowHeight(startRow, false);
			if (rowHeight <= 0) {
				c.drawLine(0, top + 1, w, top + 1, linePaint);
			}
		}

		// draw rows
		for (int i = 0; i < length; i++) {
			CellPoolItem row = (CellPoolItem) rowData.items[i];
			int rowHeight = row.size;
			// Hidden rows take no height, so top does not move and only a marker line is drawn.
			if (rowHeight <= 0) {
				//draw upper line of shrink row
				c.drawLine(0, top + 1, w, top + 1, linePaint);
				continue;
			}

			int row_index = row.index;

			// draw selection
			if (drawSelection && row_index >= selSR && row_index <= selER) {
				CalcViewerActivity app = (CalcViewerActivity) getContext();
				CVSheet csheet = app.getWorkbook().getActiveSheet2();
				SelectionState selectionState = csheet.cellProtection;
				if((selectionState != null && selectionState.isProtected())) {
					if(selectionState.isAllowed(16384)) {
						if(selectionState.isAllowed(1024)) {
							c.drawRect(0, top + 1, w, top + rowHeight , selectPaint);
						}
						else {
							CellSelection csel = csheet.getSelection();
							boolean lked = csheet.getCell(csel.getActiveRow(), csel.getActiveCol()).isLocked();
							if(!lked) c.drawRect(0, top + 1, w, top + rowHeight , selectPaint);
						}
					}
				} else {
					c.drawRect(0, top + 1, w, top + rowHeight , selectPaint);
				}
			}

			// draw text of row number
			RectF rect;
			// For right-to-left sheets the clip runs to the view bottom instead of the row bottom.
			if (transpose) {
				rect = new RectF(0, top, w, h);
			} else {
				rect = new RectF(0, top, w, top + rowHeight);
			}
			c.save();
			c.clipRect(rect);
			// Pictures are keyed by row index and held weakly, so the system may reclaim them and
			// a null result just means re-recording.
			WeakReference<Picture> ref = pictureCache.get(row.index);
			Picture p = null;
			if (ref != null) {
				p = (Picture) ref.get();
			}

			if (p == null) {
				
				// Rows inside an active filter range, except its first (header) row, get blue
				// numbers.
				boolean autoFilterCell = afr != null && row_index != afr.firstRow && afr.containsRow(row_index);
				
				if(autoFilterCell) {
					textPaint.setColor(Color.BLUE);
				} else {
					textPaint.setColor(fontColor);
				}
				
				p = new Picture();
				// Recorded at the current row size; the label is 1-based, so index 0 shows "1".
				Canvas pc = p.beginRecording(w, rowHeight);
				PaintUtils.drawCenteredText(pc, textPaint, String.valueOf(row_index + 1), 0, 0, w, rowHeight);
				ref = new WeakReference<Picture>(p);
				// rows marked by the auto filter are not cached
				if (!autoFilterCell) {
					// Filtered rows skip the cache and are re-recorded on every draw.
					pictureCache.put(row.index, ref);
				}
			}

			// A cached picture may have been recorded at another height; for a 20-pixel picture in
			// a 30-pixel row the scale is 1.5, a 40-wide picture becomes 60, and in a 50-wide
			// header pl is -5, keeping it centred.
			float scale = rowHeight / (float) p.getHeight();
			float pw = p.getWidth() * scale;
			float pl = (w - pw) / 2;
			bounds.set(pl, top, w - pl, top + rowHeight);
			c.drawPicture(p, bounds);
			c.restore();

			// draw lower line of row
			c.drawLine(0, top + rowHeight, w, top + rowHeight, linePaint);
			top += rowHeight;
		}

		// draw line on side of the header.
		if (ssc.sheet.isRightToLeft()) {
			c.drawLine(0, 0, 0, h, linePaint);
		} else {
			c.drawLine(w - 1, 0, w - 1, h, linePaint);
		}
	}
	
	/**
	 * Consumes long clicks on this view.
	 */
	@Override
	public boolean onLongClick(View v) {
		// Returning true keeps the long click from propagating; the real work is in onLongPress.
		return true;
	}
	/**
	 * Called when a down event occurs and this view fires a long-press event.
	 */
	@Override
	public void onLongPress(MotionEvent event) {
		CalcViewerActivity app = (CalcViewerActivity) getContext();
		CVSheet sheet = app.getWorkbook().getActiveSheet2();
		// Read-only sheets allow neither height changes nor selection mode from the header.
		if(sheet.isReadOnly()){
			return;
		}
		if (!app.isInEditMode()) {
			int row;
			ScrollController ssc = model;
			adjustingRowHeight = false;
			// findRowAtPixel returns -1 off any row, which leaves adjustingRowHeight false.
			row = ssc.findRowAtPixel(headerIndex, (int) event.getY());
			if (row != -1) {
				adjustingRowHeight = true;
			}
			if (adjustingRowHeight) {
				rowSelection.setColsTo(0, ssc.sheet.getBook().getMaxCol());
				rowSelection.setSingleRow(row);
			}
	
			// pendingSelection comes from onTouchDown, and downTime from the previous onTouchUp,
			// so deltaTime is the gap between the last tap's down and this press's down.
			if (adjustingRowHeight && pendingSelection) {
				long deltaTime = event.getDownTime() - downTime;
	
				// a double tap fits the row height to the content
				if (deltaTime <= doubleTapTimeout) {
					dragging = true;
					BookView view = ((CalcViewerActivity) getContext()).getBookView();
					CVWorkbook book = view.book;
					CVSheet sheet1 = view.sheet;
					CellSelection sel = new CellSelection(rowSelection);
					int rowHeight = CalcUtils.getDefaultRowHeight(sheet1);
					sel.defaultRowHeight = rowHeight;
					AutoRowHeight autoRowHeight = new AutoRowHeight(book);
					autoRowHeight.fitCell(sel);
					fireEvent(sheet1, "autofit", null, null);
				}
				
				startX = event.getX();
				startY = event.getY();
				moved = false;
				ScrollController rscrollModel = model;
				int col = rscrollModel.findColIndexAt(headerIndex, (int) startY);
				row = rscrollModel.findRowAtPixel(headerIndex, (int) event.getY());
				// Within the scrollable columns a miss on rows aborts here; otherwise adjusting
				// continues even with a negative row.
				if (col <= rscrollModel.scrollMaxCol) {
					if (row >= 0) {
						adjustingRowHeight = true;
					} else {
						return;
					}
				}
				adjustingRow = row;
				startHeightMinimum = rscrollModel.getRowTopInView(row);
				int nextRow = row + 1;
	
				// Chooses which rowPositions bounds to measure against: index 1 unless frozen
				// columns exist and nextRow - 1 is below frozenColCount.
				boolean mainRange = !rscrollModel.hasFrozenCols || nextRow - 1 >= rscrollModel.frozenColCount;
				
				RowBounds rowBounds = rscrollModel.rowPositions[mainRange ? 1 : 0];
				// The offset of nextRow within those bounds, which is the bottom edge of the
				// pressed row.
				startHeight = rscrollModel.rowScrollDelta(nextRow, rowBounds.start, rowBounds.end);
				if (!dragging) {
					fireEvent(this, "rowHeightAdjusting", null, Integer.valueOf(getTop() + startHeight));
				}
			} else {
				// Without a pending height adjust, a long press enters selection mode with the
				// touched rows selected across all columns, unless it is already active.
				adjustingRowHeight = false;
				moved = false;
				
				if (!ssc.view.selectionModeActive) {
					// Restricted devices only get this on API level 21 or later.
					if (!ProductUtils.isRestrictedDevice(app) || Build.VERSION.SDK_INT >= 21) {
						sheet = ssc.sheet;
						CellSelection sel = sheet.getSelection();
						CellRange selRange = this.selectionRange;
						int activeRow = selRange.firstRow;
						selRange.setFirstRow(activeRow);
						sel.setRange(selRange.firstRow, 0, selRange.lastRow, sheet.getBook().getMaxCol());
						sel.setActiveCell(activeRow, ssc.getFirstVisibleCol());
						
						fireEvent(sheet, "selction", null, sel);
						// Notifies listeners that selection mode started, then the activity
						// itself.
						eventNotifier.handleEvent(CVMutableEvent.create(this, "selectionMode", null, true));
						app.onSelectionModeStarted();
					}
				}
			}
		}
	}
	
	@Override
	protected final boolean onTouchDown(MotionEvent event) {

		// Clears any shape selection first, then decides from sheet protection whether height
		// adjusting (pendingSelection) and row selection (selectionStarted) are allowed.
		CalcViewerActivity act = (CalcViewerActivity) getContext();
		BookView view =  model.view;
		ShapeCollection coll = act.getSelectedShapes();
	
		if (coll != null && coll.size() > 0) {
			CalcShareImage.setAllShapesSelected(coll, false);
			act.setSelectedShapes((ShapeCollection) null);
			hasDrawingSelection = true;
		} else {
			hasDrawingSelection = false;
		}
	
		int top = model.findColIndexAt(headerIndex, (int) event.getY());
		CVSheet sheet = model.sheet;

		pendingSelection = true;
		selectionStarted = true;
	
		SelectionState selectionState = sheet.cellProtection;
	
		// Flag 16 controls pendingSelection; 16384 must be allowed for selection at all, and with
		// 1024 missing, selection also needs the touched row to be free of locked cells.
		if(selectionState != null && selectionState.isProtected()) {
			pendingSelection = selectionState.isAllowed(16);
	
			if(!selectionState.isAllowed(16384)) selectionStarted = false;
			else {
				if(selectionState.isAllowed(1024)) selectionStarted = true;
				else {
					// Locked when every cell is locked, or when the locked-cell ranges contain the
					// touched row.
					boolean lkcel = selectionState != null && selectionState.isProtected() && (selectionState.isAllLocked() ||
							(selectionState.hasLockedCells() && selectionState.cells.containsRow(top)) && true);
					if(!lkcel) selectionStarted = true; else selectionStarted = false;
				}
			}
		}
	
		// Edit mode always blocks row selection, whatever the protection says.
		if (act.isInEditMode()) {
			selectionStarted = false;
		}
		adjustingRowHeight = false;
		dragging = false;
		ScrollController scrollController = model;
		int row = scrollController.findColIndexAt(headerIndex, (int) event.getY());
		selectionDragging = false;
		CellRange activeRow = this.selectionRange;
		activeRow.setColsTo(0, scrollController.sheet.getBook().getMaxCol());
		// selectionRange becomes the touched row spanning every column; onTouchMove and onTouchUp
		// build on it.
		activeRow.setSingleRow(row);
	
		// Drag-extending starts only when action mode is on, row or column selection is enabled,
		// and the touch lands on the active row of a full-row selection.
		if (selectionStarted && act.actionMode != null &&
				!act.isInEditMode() && (view.rowSelectionEnabled || view.columnSelectionEnabled)) {
			CVSheet curSheet = sheet;
			CellSelection sel = curSheet.getSelection();
			CellRange selRange = sel.getCurrentRange();
			boolean mergedCell = selRange.isFullRows(curSheet);
			if (mergedCell && row == sel.getActiveRow()) {
				selectionDragging = true;
			}
		}
	
		// The down event is always consumed so move and up events follow.
		return true;
	}

	@Override
	protected final boolean onTouchMove(MotionEvent event) {
		// Extends the selection to the row under the finger and fires only when that row changes.
		if (selectionDragging) {
			int row = model.findColIndexAt(headerIndex, (int) event.getY());
			CellRange sel = this.selectionRange;
			if (sel.lastRow != row) {
				sel.lastRow = row;
				int col = model.getFirstVisibleCol();
				Object[] eventArgs = new Object[2];
				// Slot 0 is a single cell at the new row and first visible column; slot 1 is the
				// selection, which propertyChange reads back.
				eventArgs[0] = new CellRange(row, col, row, col);
				eventArgs[1] = new CellSelection(sel);
				fireEvent(this, "selectionAdjusting", null, eventArgs);
			}
		}

		if (DebugLog.getDebugEnabled()) {
			Log.i("Calcdroid", "moved x " + (int) event.getX() + " y " + (int) event.getY());
		}

		if (adjustingRowHeight) {
			int deltaY = (int) (event.getY() - startY);
			int newRowHeight;
			
			// Clamped so the indicator stays below the row top: with startHeight 120,
			// startHeightMinimum 100 and a 30-pixel upward drag, 90 becomes 100.
			newRowHeight = startHeight + deltaY;
			newRowHeight =  newRowHeight > startHeightMinimum? newRowHeight : startHeightMinimum;
			RowHeaderView rhv = this;
			fireEvent(rhv, "rowHeightAdjusting", null, Integer.valueOf(getTop() + newRowHeight));
		} else if (!moved && !model.view.book.getActiveSheet2().cellProtection.isProtected()) {
			// Distance from the long-press point, so move is only flagged after a long press has
			// set startX and startY.
			if ((int) Math.hypot(event.getX() - startX, event.getY() - startY) >= touchSlop) {
				moved = true;
			}
		}

		return true;
	}
	
	/** Hides the rows when height is not positive, otherwise sets their height. */
	private void setRowsHidden(int start, int end, short height) {
		
		CVSheet sheet = model.sheet;
		
		if (height <= 0) {
			
			for (int rowIndex = start; rowIndex <= end; rowIndex++) {
				RowInfo row = sheet.getRow(rowIndex);
				if(row == null) {
					row = sheet.createRow(rowIndex);
				}
				if (!row.isHidden()) {
					row.setHidden(true);
				}
			}
			
			// The event carries the affected rows across all columns.
			fireEvent(sheet, "hiddenAttributeChanged", null,
					new CellSelection(start, 0, end, sheet.getBook().getMaxCol()));
		} else {
			
			for (int rowIndex = start; rowIndex <= end; rowIndex++) {
				RowInfo row = sheet.getRow(rowIndex);
				if(row == null) {
					row = sheet.createRow(rowIndex);
				}
				if (row.isHidden()) {
					row.setHidden(false);
				}
				row.setCustomHeight(true);
				row.setHeight(height);
			}
			
			fireEvent(sheet, "sizeChanged", null, null);
		}
	}

	@Override
	protected final boolean onTouchUp(MotionEvent event) {

		BookView view = model.view;

		try {
			// In selection mode, apply the touched rows as the cell selection.
			downTime = event.getDownTime();
			// In selection mode a plain or dragged row touch commits selectionRange as full rows
			// with the active cell in the first visible column.
			if (view.selectionModeActive && !adjustingRowHeight && (selectionDragging || selectionStarted)) {
				ScrollController scrollController = this.model;
				CVSheet sheet = scrollController.sheet;
				CellSelection sel = sheet.getSelection();

				CellRange selRange = this.selectionRange;
				int activeRow = selRange.firstRow;
				selRange.setFirstRow(activeRow);
				sel.setRange(selRange.firstRow, 0, selRange.lastRow, sheet.getBook().getMaxCol());
				sel.setActiveCell(activeRow, scrollController.getFirstVisibleCol());

				fireEvent(sheet, "selction", null, sel);
			}

			float y = event.getY();
			if (adjustingRowHeight) {
				fireEvent(this, "rowHeightAdjusted", null, null);
				int deltaY = (int) (y - startY);
				// A zero drag changes nothing; the finally block still runs.
				if (deltaY == 0) {
					return true;
				}

				int row = adjustingRow;

				CVSheet sheet = model.sheet;
				CellSelection selection = sheet.getSelection();
				CellRange range = selection.getCurrentRange();

				// large ranges are resized in the background
				if (range.lastRow - range.firstRow + 1 > 1000) {
					Integer[] params = new Integer[1];
					int rowHeight = model.getRowHeight(row, false); 
					params[0] = deltaY + rowHeight;
					new RowHeaderTask(this, row).execute(params);
				} else {
					int rowHeight = model.getRowHeight(row, false);
					setRowHeight(row, deltaY + rowHeight);
				}
			}

		} catch (Exception ex) {

		} finally {
			if (hasDrawingSelection) {
				view.refreshDrawing(true);
			}
		}

		return true;
	}
	
	/**
	 * Resizes every row of the current selection when row lies inside a full-row selection,
	 * otherwise just row. Pixels are unzoomed before conversion to twips: 40 pixels at zoom 2
	 * become 20. Zero or negative results hide the rows. Layout is requested when frozen rows are
	 * affected.
	 */
	protected final void setRowHeight(int row, int height) {
		CVSheet sheet = model.sheet;
		CellRange selection = sheet.getSelection().getCurrentRange();
		int firstRow = selection.firstRow;
		int lastRow = selection.lastRow;
		if (row >= firstRow && row <= lastRow && selection.isFullRows(sheet)) {
			setRowsHidden(firstRow, lastRow, (short) (int) UnitConverter.pixelsToTwipsExact((double) height / model.zoomFactor));
			if (firstRow < sheet.frozenRow){
				requestLayout();
			}
		} else {
			setRowsHidden(row, row, (short) (int) UnitConverter.pixelsToTwipsExact((double) height / model.zoomFactor));
			if (row < model.sheet.frozenRow){
				requestLayout();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is always computed from the rows that fit the offered height; the height is taken
		// as offered.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(computeHeaderWidth(height), height);
	}

	@Override
	public final void bindModel(ScrollController ssc) {
		// The model must be bound first, since setTextSize reads model.minScrollStep.
		super.bindModel(ssc);
		setTextSize(ssc.zoomFactor);
		updateSelectionBounds(ssc.sheet.getSelection().getCurrentRange());
		updateWidth(getHeight());
		invalidate();
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return minWidth;
	}

	/**
	 * Also refreshes rowData, which onDraw renders, so width and drawn rows stay consistent. The
	 * first visible row's 1-based number sets the width: index 99 gives 100, summed as two zero
	 * widths plus a one width, plus twice minScrollStep, rounded, plus one, never below minWidth.
	 * An index below -1 throws.
	 */
	public final int computeHeaderWidth(int h) {
		rowData = model.getRowRangeData(headerIndex, h, rowDataCache);
		int rowNumber;
		if (rowData != null && rowData.count > 0) {
			rowNumber = ((CellPoolItem) rowData.first()).index;
		} else {
			rowNumber = 0;
		}
		rowNumber++;
		if (rowNumber < 0) {
			throw new IllegalArgumentException("negative number: " + rowNumber);
		}
		float width;
		if (rowNumber == 0) {
			width = textWidths[0];
		} else {
			width = 0;
			float[] textWidths = this.textWidths;
			do {
				width += textWidths[rowNumber % 10];
				rowNumber /= 10;
			} while (rowNumber > 0);
		}
		width += 2 * model.minScrollStep;
		int iWidth = (int) (width + 0.5f) + 1;
		iWidth = (iWidth >= minWidth) ? iWidth : minWidth;
		return iWidth;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		invalidate();
	}

	@Override
	protected final void setTextSize(float size) {
		super.setTextSize(size);
		textPaint.getTextWidths(DIGITS, 0, 10, textWidths);
		// Room for two zero digits plus the step on each side: a zero width of 10 and a step of 4
		// give (14 × 2 + 0.5) truncated to 28, plus 1, so 29.
		minWidth = (int) ((textWidths[0] + model.minScrollStep) * 2 + 0.5f) + 1;
		updateWidth(getHeight());
		invalidate();
	}

	/**
	 * Layout is only requested when the computed width differs from the current one, avoiding
	 * layout passes on plain scrolls.
	 */
	private void updateWidth(int h) {
		int size = computeHeaderWidth(h);
		if (getWidth() != size) {
			requestLayout();
		}
	}

	/**
	 * Stores the range low to high, so a selection dragged upward still highlights correctly in
	 * onDraw.
	 */
	private void updateSelectionBounds(CellRange selection) {
		int startRow = selection.firstRow;
		int endRow = selection.lastRow;

		if (endRow >= startRow) {
			this.selectionStartRow = startRow;
			this.selectionEndRow = endRow;
		} else {
			this.selectionStartRow = endRow;
			this.selectionEndRow = startRow;
		}
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		String propName = e.getPropertyName();

		// A frozen-pane header ignores events while the model has no frozen panes.
		if (this.frozen && model != null && !model.hasFrozenPanes())
			return;

		if ("activeSheet".equals(propName)) {
			pictureCache.clear();
		} else if ("movedBy".equals(propName) || "x".equals(propName) || "y".equals(propName) ||
				"rowTop".equals(propName) || "colLeft".equals(propName)) {
			// Scrolling can change the first visible row number and so the needed width.
			if (!this.frozen) {
				updateWidth(getHeight());
				invalidate();
			}
		} else if ("selectionAdjusting".equals(propName)) {
			// Slot 1 holds the CellSelection placed there by onTouchMove.
			Object[] eventArgs = (Object[]) e.getNewValue();
			CellSelection sel = (CellSelection) eventArgs[1];
			updateSelectionBounds(sel.getCurrentRange());
			updateWidth(getHeight());
			invalidate();
		} else if ("selction".equals(propName)) {
			CVSheet sheet = model.sheet;
			CellSelection sel = sheet.getSelection();
			updateSelectionBounds(sel.getCurrentRange());
			updateWidth(getHeight());
			invalidate();
		} else if ("zoom".equals(propName)
				| "pivotZoomAdjusting".equals(propName)
				| "pivotZoomAdjusted".equals(propName)) {
			// The new value is the zoom factor as a Float; setTextSize rebuilds the digit widths
			// and minWidth from it.
			setTextSize(((Float) e.getNewValue()).floatValue());
		} else if ("cellSelectionVisibility".equals(propName)) {
			boolean visible = (Boolean) e.getNewValue();
			// Redraws only on an actual change of visibility.
			if (visible != cellSelectionVisible) {
				cellSelectionVisible = visible;
				updateWidth(getHeight());
				invalidate();
			}
		} else if ("sizeChanged".equals(propName)
				|| "hiddenAttributeChanged".equals(propName)
				|| "autofit".equals(propName)
				|| "cellDataShifted".equals(propName)
				|| "cellData".equals(propName)
				|| "cellFormat".equals(propName)
				|| "activeSheet".equals(propName)) {
			// Content or size changes can alter row heights and labels, so the width is rechecked
			// and the cached number pictures are dropped.
			updateWidth(getHeight());
			invalidate();
			pictureCache.clear();
		} else if("autoFilterApplied".equals(propName)){
			pictureCache.clear();
		} else if ("appStoped".equals(propName)) {
			// Dropping the pictures releases their memory when the app stops.
			pictureCache.clear();
		}

	}

}
