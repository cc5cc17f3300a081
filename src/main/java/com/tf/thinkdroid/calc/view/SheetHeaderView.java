/*
 * Paints the bordered header strip and turns a long press on it into a select-all. Touches go to a
 * GestureDetector that calls back into this view, and only onLongPress acts. It acts only outside
 * selection mode, when no dialog is showing, and not when ProductUtils.isEjanViewer holds below
 * Lollipop. It sets the active sheet's selection to the whole grid with the active cell at 0,0,
 * sends a selection event and then a selectionMode event through eventNotifier, and finally puts
 * the viewer into selection mode.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.calcchart.ChartEventListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.drawing.view.ShapePaints;

/**
 * SheetHeaderView
 */
public class SheetHeaderView extends View implements GestureDetector.OnGestureListener {
	
	/**
	 * Paint for the border lines, in the header line colour.
	 */
	protected Paint linePaint;
	/**
	 * Must be set through setEventNotifier before any long press, since onLongPress calls it
	 * without a null check.
	 */
	protected ChartEventListener eventNotifier;
	private GestureDetector gestureDetector;
    protected BookView bookView;
    
    public SheetHeaderView(Context context, BookView bookView) {
        super(context);
        
        this.bookView = bookView;
        Resources res = getResources();
        setDrawingCacheEnabled(true);
        
        // Color
        setBackgroundColor(res.getColor(R.color.calc_header_color_background));
        this.linePaint  = ShapePaints.createDefaultPaint();
        this.linePaint.setColor(res.getColor(R.color.calc_header_color_line));
        
        gestureDetector = new GestureDetector(context, this);
    }
    
    /**
     * Lines sit at getWidth()-1 and getHeight()-1 so they fall inside the view; the left line is
     * drawn only for right-to-left sheets.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // the background is not drawn in view mode 2
        if(bookView.book.getActiveSheet2().getSheetType() != 2){
            super.onDraw(canvas);
        }
    
        final int width = getWidth() - 1;
        final int height = getHeight() - 1;
    
        // left line.
        if(((CalcViewerActivity)getContext()).getBook().getActiveSheet2().isRightToLeft()){
            canvas.drawLine(0, 0, 0, height, this.linePaint);
        }
        
        // bottom line.
        canvas.drawLine(0, height, width + 1, height, this.linePaint);
        
        // right line
        canvas.drawLine(width, 0, width, height, this.linePaint);
        
        // top line.
        canvas.drawLine(0, 0, width, 0, this.linePaint);
    }

    /**
     * EventListener setter
     * @param listener EventListener
     */
    public void setEventNotifier(ChartEventListener listener) {
        this.eventNotifier = listener;
    }

    /**
     * Returning false here does not end the gesture, because onTouchEvent returns true regardless.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

        // The context must be a CalcViewerActivity, because it is cast here without a check.
        CalcViewerActivity viewer = (CalcViewerActivity)getContext();
        
        // If there is a dialog, do nothing.
        if (viewer.isDialogShowing()) {
            return;
            
        } else if(ProductUtils.isEjanViewer(viewer) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if(viewer.getBookView().selectionModeActive == false){
            CVSheet sheet = viewer.getBookView().sheet;
            CellSelection sel = sheet.getSelection();
            // Replaces all existing ranges with one range from row 0, column 0 to the sheet
            // limits' maximum row and column.
            sel.setAll(new com.tf.spreadsheet.doc.CellRange[] { new com.tf.spreadsheet.doc.CellRange(0, 0, sheet.getLimits().getMaxRow(), sheet.getLimits().getMaxColumn()) });
            sel.setActiveCell(0, 0);
            // Each event is first passed to eventNotifier.handleEvent and then dispatched; the
            // selection event goes before the selectionMode event.
            CVMutableEvent event = CVMutableEvent.create(sheet, "selction", null, sel);
            eventNotifier.handleEvent(event);
            event.dispatch();
            
            CVMutableEvent seleModeEvent = CVMutableEvent.create(this, "selectionMode", null, Boolean.TRUE);
            eventNotifier.handleEvent(seleModeEvent);
            seleModeEvent.dispatch();
            
            viewer.enterSelectionMode();
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    /**
     * Always returns true, so this view keeps receiving the later events of a gesture that the
     * detector needs to time and cancel a long press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return true;
    }
}
