/*
 * Paints the current cell selection over the sheet, either as a bordered box with drag handles or
 * as a hatched fill. A caller first passes the selection to setRange. That copies the current
 * range into `range`, and copies into `formulaRange` the range findCovering returns for the active
 * cell, or the active cell itself. onDraw then asks the BookView's viewport to turn both ranges
 * into pixel rectangles. When the viewer is idle and selection mode is active, the active area is
 * hatched, and the whole range gets a border plus handle circles placed by whether it reaches the
 * sheet's bottom or right edge; otherwise only the range is hatched.
 */
package com.tf.thinkdroid.calc.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.SelectionState;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.drawing.view.ShapePaints;

/**
 * Draws the cell selection of the sheet.
 */
public class SelectionView extends View {
    
    /**
     * Supplies the viewport, sheet, book and mode flags that onDraw reads without null checks, so
     * it must be set before the view is drawn.
     */
    protected final BookView bookView;
    /**
     * Scratch rectangle for the selected range in view pixels, refilled on each draw rather than
     * allocated per frame.
     */
    protected Rect rect;
    /**
     * Row and column bounds of the selected range, overwritten in place by setRange.
     */
    protected CellRange range;
    /**
     * Range that gets the hatched fill in selection mode, together with its pixel rectangle below.
     */
    protected CellRange formulaRange;
    protected Rect formulaRect;
    

    protected Paint borderPaint;
    /**
     * Fill paint whose shader tiles a 10x10 bitmap of two diagonals, so any rectangle drawn with
     * it shows a repeating cross-hatch.
     */
    protected Paint hatchPaint;
    protected Paint handlePaint = null;
    protected Paint formulaHandlePaint = null;
    protected Paint innerHandlePaint = null;
    /**
     * Handle radii in pixels are 7, 8 and 6 dp scaled by display density, e.g. 14, 16 and 12 px at
     * density 2.0; the 6 dp inner circle drawn over the 8 dp one leaves a 2 dp ring.
     */
    protected float handleRadius;
    protected float handleRadiusLarge;
    protected float innerHandleRadius;
    /**
     * Copy of the range rectangle taken before the edge widening in onDraw; the widening tests
     * compare against it.
     */
    protected Rect lastDrawnRect = new Rect();
    

    /**
     * The context must be an Activity, because it is cast here to read display metrics and cast to
     * CalcViewerActivity in onDraw.
     */
    public SelectionView(BookView viewParam, Context context) {
        super(context);

        this.bookView = viewParam;
        
        Resources res = getResources();
        // Temporary 1 dp stroke paint in the selection-box colour, used only to draw the hatch
        // tile.
        Paint p = ShapePaints.createDefaultPaint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(res.getColor(R.color.calc_selection_box));
        float density =  context.getResources().getDisplayMetrics().density;
        p.setStrokeWidth(1.0f * density);
        
        // The two lines run corner to corner, from (0,0) to (9,9) and from (9,0) to (0,9).
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw a diagonal cross as the hatch pattern.
        canvas.drawLine(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1, p);
        canvas.drawLine(canvas.getWidth() - 1, 0, 0,canvas.getHeight() - 1, p);
        
        // REPEAT in both directions tiles the cross over a rectangle of any size.
        BitmapShader hatchShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        
        this.hatchPaint = ShapePaints.createDefaultPaint();
        this.hatchPaint.setStyle(Paint.Style.FILL);
        this.hatchPaint.setShader(hatchShader);
        
        this.borderPaint = ShapePaints.createDefaultPaint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(res.getColor(R.color.calc_selection_handle));
        
        // 2dp
        this.borderPaint.setStrokeWidth(2.0f * density);

        this.range = new CellRange();
        this.rect = new Rect();

        this.formulaRange = new CellRange();
        this.formulaRect = new Rect();

        // The handle radii use the default display's density, read separately from the resources
        // density used for the stroke widths above.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.handleRadius = 7 * metrics.density;
        this.handleRadiusLarge = 8 * metrics.density;
        this.innerHandleRadius = 6 * metrics.density;
        
        this.handlePaint = ShapePaints.createDefaultPaint();
        this.handlePaint.setStyle(Paint.Style.FILL);
        this.handlePaint.setColor(res.getColor(R.color.calc_selection_handle));
        this.handlePaint.setAntiAlias(true);

        this.formulaHandlePaint = ShapePaints.createDefaultPaint();
        this.formulaHandlePaint.setStyle(Paint.Style.FILL);
        this.formulaHandlePaint.setColor(res.getColor(R.color.calc_selection_formula_handle));
        this.formulaHandlePaint.setAntiAlias(true);

        this.innerHandlePaint = ShapePaints.createDefaultPaint();
        this.innerHandlePaint.setStyle(Paint.Style.FILL);
        this.innerHandlePaint.setColor(res.getColor(R.color.calc_inner_selection_handle));
        this.innerHandlePaint.setAntiAlias(true);
    }

    /**
     * Copies the bounds instead of keeping the caller's object, so later changes to the argument
     * do not move the drawn selection; null resets the range to the single cell at row 0, column
     * 0.
     */
    public void setRange(CellRange range) {
        if (range == null) {
            this.range.setSingleCell(0, 0);
        } else {
            this.range.setBounds(range.firstRow, range.firstCol, range.lastRow, range.lastCol);
        }
    }

    /**
     * If there is no BookView, book or active sheet, only the drawn range changes and formulaRange
     * keeps its previous value.
     */
    public void setRange(CellSelection selection) {
        setRange(selection.getCurrentRange());

        CVWorkbook book = null;
        if (bookView == null) {
            book = null;
        } else {
            book = bookView.book;
        }
        SpreadsheetSheet sheet = null;
        if (book == null) {

            sheet = null;
        } else {
            sheet = book.getActiveSheet2();
        }

        if (bookView == null || book == null || sheet == null) {
            return;
        }

        MergedCells regions = sheet.mergedRegions;
        CellRange activeCell = selection.activeCell;
        CellRange mergeRange = null;
        // A NullPointerException from the lookup leaves mergeRange null, so the active cell alone
        // is hatched.
        try {
            mergeRange = regions.findCovering(activeCell);
        } catch (NullPointerException e) {
            // nothing.
        }

        // For example, if findCovering returns B2:C3 for active cell B2, all of B2:C3 is hatched;
        // if it returns null, only B2 is.
        this.formulaRange.copyFrom((mergeRange != null) ? mergeRange
                : activeCell);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onDraw(Canvas canvas) {

        // The rectangle is shifted one pixel up and left before any of the edge adjustments below.
        Rect rect = this.rect;
        bookView.viewport.getRangeRect(range, rect);
        rect.offset(-1, -1);
        

        // When the first selected range reaches the sheet's bottom, the bottom is replaced by the
        // sum of two BookView sheet heights; the right edge is handled the same way below using
        // sheet widths.
        if(bookView.sheet.getSelection().getRange(0).
                touchesBottom(bookView.book)){
            rect.bottom = bookView.getSheetHeight(3) +
                          bookView.getSheetHeight(1); 
        }
        
        if(bookView.sheet.getSelection().getRange(0).
                touchesRight(bookView.book)){
            rect.right = bookView.getSheetWidth(3) +
                          bookView.getSheetWidth(2); 
        }
   
        
        // These early returns happen before lastDrawnRect is updated, so after one of them
        // lastDrawnRect still holds the previous draw's rectangle.
        CVSheet sheet = bookView.book.getActiveSheet2();
        
        SelectionState protection = sheet.cellProtection;
        
        // protected cell
        if(protection != null && protection.isActive()) {
            // if selection object is hidden
            if(!protection.hasFlag(16384)) {
                return;
            }
            // if locked cells are not selectable
            if(!protection.hasFlag(1024)) {
                // if covered cell
                CellSelection selection = sheet.getSelection();
                // The active cell is checked only when locked cells can't be selected; if it is
                // covered, neither hatch nor border is drawn.
                if(sheet.getCellInfo(selection.getActiveRow(), selection.getActiveCol()).isCovered()) {
                    return;
                }
            }
        }
        
        // nothing is drawn in view mode 2
        if (sheet.getSheetType() == 2) {
            return;
        }

        // Snapshot taken before the right-to-left mirroring and the 8 px widening, so the edge
        // tests below compare the unmirrored, unwidened rectangle.
        lastDrawnRect.set(rect);
        // Border and handles are drawn only when the viewer is idle and selection mode is active;
        // otherwise the else branch just hatches the range.
        if((!((CalcViewerActivity)getContext()).isBusy()) && (bookView.selectionModeActive)){
            boolean bottomTouched = bookView.sheet.getSelection().getRange(0).
                    touchesBottom(bookView.book);
            
            boolean rightTouched = bookView.sheet.getSelection().getRange(0).
                    touchesRight(bookView.book);
            
            if (!rect.isEmpty()) {
    
                Rect formulaRect = this.formulaRect;
                bookView.viewport.getRangeRect(formulaRange, formulaRect);
                formulaRect.offset(-1, -1);

                // sc stays -1 when the active area has no visible rectangle, so the restore below
                // is skipped.
                int sc = -1;
                if (!formulaRect.isEmpty()) {
                    // drawSelectionRect also mirrors formulaRect in place for right-to-left
                    // sheets.
                    sc = canvas.save();
                    drawSelectionRect(canvas, formulaRect);
                }
    
                // for R2L(RightToLeft),
                if (bookView.sheet.isRightToLeft()) {
                    // Horizontal mirror: with W = view width minus header width, left becomes W -
                    // right and right becomes W - left; e.g. W=500, left=100, right=180 gives
                    // left=320, right=400.
                    final int temp = rect.left;
                    rect.left = bookView.getWidth() - bookView.getHeaderWidth() - rect.right;
                    rect.right = bookView.getWidth() - bookView.getHeaderWidth() - temp;
                }

                if (sc >= 0) {
                    canvas.restoreToCount(sc);
                }
    
                bookView.sheet.isRightToLeft();
                // for R2L - end
                
                canvas.drawRect(rect, this.borderPaint);
                
            }
            
            // On an unfrozen sheet, if the unwidened right edge equals the sheet width at the last
            // selection's last index minus one, the right side grows by 8 px; otherwise the same
            // test on the bottom can grow the bottom by 8 px. At most one of the two is applied.
            if(!rect.isEmpty()){
                // widen the selection edge that lies on the last index of the last selection
                if(bookView.book.getActiveSheet2().isFrozen() == false 
                         && lastDrawnRect.right == bookView.getSheetWidth(bookView.getLastSelection().getLastIndex()) -1){
                    // Width
                    rect.right += 8;
                } else if (bookView.book.getActiveSheet2().isFrozen() == false 
                         && lastDrawnRect.bottom == bookView.getSheetHeight(bookView.getLastSelection().getLastIndex()) -1){
                    // Height
                    rect.bottom += 8;
                }
                
                ViewPort viewport = bookView.viewport;
                // No handles are drawn when the range touches both bottom and right. Touching the
                // bottom puts handles on the left and right edges at y = rect.bottom/2; touching
                // the right puts them on the top and bottom edges at x = rect.right/2.
                if(!bottomTouched || !rightTouched){
                    if(bottomTouched){
                        // With the autofilter or keyboard flag set, handles use the ring style, a
                        // large circle with a smaller inner one on top.
                        if(bookView.autoFilterRange || bookView.keyboardVisible){
                            canvas.drawCircle(rect.right, rect.bottom/2, handleRadiusLarge, handlePaint);
                            canvas.drawCircle(rect.right, rect.bottom/2, innerHandleRadius, innerHandlePaint);
                            // The left handle is drawn only if its whole circle lies right of x=0
                            // or the view shows column 0, so a scrolled range does not show a
                            // clipped left handle.
                            if((rect.left - handleRadiusLarge > 0) || viewport.getFirstVisibleCol() == 0){
                                canvas.drawCircle(rect.left, rect.bottom/2, handleRadiusLarge, handlePaint);
                                canvas.drawCircle(rect.left, rect.bottom/2, innerHandleRadius, innerHandlePaint);
                            }
                        } else {
                            // in case of when the selection range's touching the sheet's bottom,
                            // we draw EndExpanding cursor in the middle right.
                            canvas.drawCircle(rect.right, rect.bottom/2,
                                    handleRadius, handlePaint);
                            
                            // the start expanding cursor is drawn in the middle left
                            // only while it is on screen or the first column is visible.
                            if((rect.left - handleRadius > 0) || viewport.getFirstVisibleCol() == 0){
                                canvas.drawCircle(rect.left, rect.bottom/2, handleRadius, handlePaint);
                            }
                        }
                    } else if(rightTouched){
                        if(bookView.topHandleVisible || bookView.actionMode){
                            // Same rule for the top handle: it needs its full radius below y=0, or
                            // row 0 must be the first visible row.
                            if((rect.top - handleRadiusLarge > 0) || viewport.getFirstVisibleRow() == 0){
                                canvas.drawCircle(rect.right/2, rect.top, handleRadiusLarge, handlePaint);
                                canvas.drawCircle(rect.right/2, rect.top, innerHandleRadius, innerHandlePaint);
                            }
                            canvas.drawCircle(rect.right/2, rect.bottom, handleRadiusLarge, handlePaint);
                            canvas.drawCircle(rect.right/2, rect.bottom, innerHandleRadius, innerHandlePaint);
                        } else {
                            if((rect.top - handleRadius > 0) || viewport.getFirstVisibleRow() == 0){
                                canvas.drawCircle(rect.right/2, rect.top, handleRadius, handlePaint);
                            }
                            canvas.drawCircle(rect.right/2, rect.bottom,
                                    handleRadius, handlePaint);
                        }
                    } else if(bookView.selectionModeEnabled) {
                        // A range touching neither edge gets one corner handle at the bottom-left
                        // on right-to-left sheets, where rect was already mirrored, and at the
                        // bottom-right otherwise.
                        if (bookView.sheet.isRightToLeft()) {
                            canvas.drawCircle(rect.left, rect.bottom, handleRadius, handlePaint);
                        } else {
                            canvas.drawCircle(rect.right, rect.bottom, handleRadius, handlePaint);    
                        }
                    } else {
                        if (bookView.sheet.isRightToLeft()) {
                            canvas.drawCircle(rect.left, rect.bottom, handleRadius, handlePaint);
                        } else {
                            canvas.drawCircle(rect.right, rect.bottom, handleRadius, handlePaint);
                        }
                    }
                }
            }
    
        } else {
            // draws hatched range selection
            drawSelectionRect(canvas, rect);
        }
    }
    
    /**
     * Mirrors rect in place for right-to-left sheets, so callers see the mirrored coordinates
     * afterwards, then fills it one pixel past the right and bottom, e.g. a right edge of 20 fills
     * through 21. Returns false without drawing for an empty rect.
     */
    private boolean drawSelectionRect(Canvas canvas, Rect rect) {
        if (rect.isEmpty()) {
            return false;
        }
        if (bookView.sheet.isRightToLeft()) {
            final int temp = rect.left;
            rect.left = bookView.getWidth() - bookView.getHeaderWidth() - rect.right;
            rect.right = bookView.getWidth() - bookView.getHeaderWidth() - temp;
        }
        canvas.drawRect(rect.left, rect.top, rect.right + 1, rect.bottom + 1,
                hatchPaint);
        return true;
    }
}
