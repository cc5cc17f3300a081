package com.tf.thinkdroid.pdf.app;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.PageSize;

/**
 * A base class for a controller which interfaces with a page.
 */
public class PageInteraction
{   
    protected RenderView renderView;
    protected int stateFlags;
    protected int touchSlop;

    PageInteraction(RenderView renderView)
    {
        this.renderView = renderView;
        stateFlags = 0;
        // Movement of 5 pixels or less counts as a tap, not a drag.
        touchSlop = 5;
    }
    
    public final boolean isBitOneSet()
    {
        return (stateFlags & 1) != 0;
    }

    public final boolean isBitFourSet()
    {
        return (stateFlags & 4) != 0;
    }

    public void requestRedraw(boolean postInvalidate) {
        // This assigns rather than ORs, so it clears bit 1 as well as setting bit 4.
        stateFlags = 4;
        if (postInvalidate)
            renderView.postInvalidate();
    }

    public boolean isActive() {
        return true;
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean isScrollable() {
        return true;
    }

    public int getState() {
        return 0;
    }
    
    public int getMode() {
        return 0;
    }

    /** The number of annotations the tool has drawn and not yet handed on. */
    public int getAnnotationCount() {
        return 0;
    }

    /** Whether the tool still holds unfinished work, so the popup bar stays up. */
    public boolean keepsToolState() {
        return false;
    }

    protected void onConfigChanged(Configuration config) {
    }

    public void onDraw(Canvas a_canvas) {
    }

    public void onDrawOverlay(Canvas a_canvas) {
    }

    /**
     * Handles touch events; the subclass decides the scope of control.
     * 
     * @param event touch events
     */
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    protected final boolean isBeyondSlop(float x1, float y1, float x2, float y2)
    {
        // The slop is measured separately on each axis, not as a distance, so a move of (4, 4)
        // stays within it.
        return (Math.abs(x2 - x1) > touchSlop) || (Math.abs(y2 - y1) > touchSlop);
    }

    protected final Point getBottomRight()
    {
        PdfDocument3 document = renderView.getRenderState().document;
        RenderState tmpState = renderView.getRenderState();
        // In the units of the view's page points (getPagePoint: the page at unitY x unitX dots per inch).
        PageSize pageSize = document.getPageSize(tmpState.pageNumber, 
                tmpState.layout.unitY, 
                tmpState.layout.unitX);

        // Page width 600 gives a last x of 599, because coordinates start at 0.
        return new Point(pageSize.width - 1, pageSize.height - 1); // pageSize - 1 (0-based)
    }

    protected static boolean isMultiTouch(MotionEvent event)
    {
        return event.getPointerCount() > 1;
    }

    public void onDetach()
    {
    }
}
