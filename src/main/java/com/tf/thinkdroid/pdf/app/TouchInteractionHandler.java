/*
 * Handles touches for one selected annotation. A free text box and types 10 and 11 get a handle
 * tool, which then receives every touch, draw and configuration change. Otherwise the handler
 * moves the annotation by the finger's page-space delta once a drag passes the touch slop, and
 * draws a frame around it. Each change is written to the document's annotation manager, followed
 * by a redraw. stateFlags is set on each press: 3 when it lands on the annotation (or an active
 * tool), 4 when it does not.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.annotation.FreeTextAnnotation;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.XYRect;

/**
 * The controller of a selected annotation (mode 4): it frames the annotation on the page, and a
 * drag that starts on the annotation moves it.
 */
public final class TouchInteractionHandler extends PageInteraction {
    final Annotation2 annotation;
    /** 4 while an annotation is selected; the in-place text tool sets it too. */
    int mode;
    /** Whether the annotation was just created (it is then placed by the next drag). */
    final boolean newAnnot;
    /**
     * The last finger position, in page units of the annotation's page; null when the press missed
     * the annotation, which makes later moves and the release report not consumed.
     */
    private Point lastPoint;
    /**
     * The press position in view pixels, used only for the slop test before the first move.
     */
    private Point downPoint;
    /**
     * True once a move has passed the slop; the tool path never sets it.
     */
    private boolean dragging;

    TouchInteractionHandler(RenderView renderView, Annotation2 annotation, boolean newAnnot) {
        super(renderView);
        this.annotation = annotation;
        this.newAnnot = newAnnot;
        this.mode = 4;
        // A text box is handled by its in-place text tool (text dialog, handles, caret).
        if (annotation instanceof FreeTextAnnotation) {
            tool = new InplaceTextTool(this, renderView, annotation, newAnnot);
            // onAttached runs right after the tool is made, before any touch reaches it.
            tool.onAttached();
        } else if (annotation.getType() == 10 || annotation.getType() == 11) {
            // A line (or arrow) has a handle at each end; dragging one moves that end.
            tool = new LineTool(this, renderView, annotation);
            tool.onAttached();
        }
    }

    /** The handle tool of the annotation, if it has one (a text box, a line); the plain move frame otherwise. */
    SelectionTool tool;
    /**
     * The position in view pixels at which a move was last handed to the tool; the slop is
     * measured from here, so the tool only sees steps longer than the slop.
     */
    private Point toolDown;

    /** The size of the annotation's page in the view's page units (as getBottomRight): the room the handles have. */
    final Point getPageSize() {
        RenderState state = renderView.getRenderState();
        PageSize size = state.document.getPageSize(annotation.getPageIndex(), state.layout.unitY, state.layout.unitX);
        return new Point(size.width, size.height);
    }

    @Override
    public final boolean isBlocking() {
        // Blocking and scrolling are opposites: while a drag of the plain frame runs, the page
        // does not scroll.
        return dragging;
    }

    @Override
    public final boolean isScrollable() {
        return !dragging;
    }

    @Override
    public final int getMode() {
        return mode;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        int page = annotation.getPageIndex();
        if (tool != null) {
            // With a tool, the plain move logic below never runs.
            return onToolTouch(page, event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            Point p = renderView.eventToPagePoint(page, event);
            // A press inside the annotation returns true so that the following moves come here; a
            // press outside clears lastPoint and returns false.
            if (annotation.contains(p.x, p.y, false)) {
                lastPoint = p;
                downPoint = new Point((int) event.getX(), (int) event.getY());
                dragging = false;
                stateFlags = 3;
                return true;
            }
            lastPoint = null;
            stateFlags = 4;
            return false;
        }
        case MotionEvent.ACTION_MOVE: {
            if (lastPoint == null)
                return false;
            // Until the finger passes the slop, the move is consumed but the annotation stays put,
            // so a tap does not nudge it.
            if (!dragging && !isBeyondSlop(downPoint.x, downPoint.y, event.getX(), event.getY()))
                return true;
            dragging = true;
            Point p = renderView.eventToPagePoint(page, event);
            XYRect b = annotation.getBounds();
            // Moves by the page-space delta and keeps the size: bounds at (100, 200), last point
            // (150, 250) and new point (160, 245) give bounds at (110, 195).
            annotation.resize(new XYRect(b.x + p.x - lastPoint.x, b.y + p.y - lastPoint.y, b.width, b.height));
            // lastPoint moves on every step, so the deltas do not add up twice.
            lastPoint = p;
            renderView.getRenderState().document.annotationManager.updateAnnotation(annotation);
            renderView.postInvalidate();
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            // The release is consumed only when the press landed on the annotation.
            boolean consumed = lastPoint != null;
            lastPoint = null;
            dragging = false;
            return consumed;
        }
        }
        return false;
    }

    /** A touch on a tool-handled annotation: a drag starts on a handle, moves it and ends on release. */
    private boolean onToolTouch(int page, MotionEvent event) {
        boolean consumed = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // When isMultiTouch holds, the tool's drag is ended instead of a new one being begun.
            if (isMultiTouch(event)) {
                tool.onDragEnd();
            } else {
                toolDown = new Point((int) event.getX(), (int) event.getY());
                consumed = tool.beginDrag(renderView.eventToPagePoint(page, event), event);
                // A touch off the annotation's handles lets it go, as for the plain frame below.
                stateFlags = tool.isActive() ? 3 : 4;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isMultiTouch(event)) {
                // Value 1 has bit 2 clear, so the remaining single-finger moves of this gesture
                // are ignored until the next press.
                stateFlags = 1;
                tool.onDragEnd();
            } else if ((stateFlags & 2) != 0) {
                // Moves within the slop are still consumed while dragging.
                consumed = true;
                // Bit 2 is set only by a press that left the tool active (3); 4 and 1 clear it.
                if (toolDown != null && isBeyondSlop(toolDown.x, toolDown.y, event.getX(), event.getY())) {
                    // toolDown follows the finger only when a move is passed on, so the next slop
                    // test starts from there.
                    toolDown.set((int) event.getX(), (int) event.getY());
                    consumed = tool.onTouchMove(renderView.eventToPagePoint(page, event), event);
                    renderView.hidePopupBar();
                    renderView.invalidate();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // The release always goes to endDrag; the manager is updated only when endDrag returns
            // true.
            consumed = tool.endDrag(renderView.eventToPagePoint(page, event));
            if (consumed) {
                renderView.getRenderState().document.annotationManager.updateAnnotation(annotation);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel goes to cancelDrag and never updates the manager.
            consumed = tool.cancelDrag();
            break;
        }
        return consumed;
    }

    @Override
    public final int getState() {
        // With a tool, reports the tool's extra padding; without one, 0.
        return tool != null ? tool.getExtraPadding() : 0;
    }

    @Override
    protected final void onConfigChanged(Configuration config) {
        if (tool != null) {
            tool.onConfigurationChanged(config);
        }
    }

    @Override
    public final void requestRedraw(boolean postInvalidate) {
        if (tool != null) {
            tool.onDetached();
        }
        super.requestRedraw(postInvalidate);
    }

    @Override
    public final void onDrawOverlay(Canvas canvas) {
        if (tool != null) {
            tool.drawSelection(canvas);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // With a tool, the tool draws its shadow and the plain frame is skipped.
        if (tool != null) {
            tool.drawShadow(canvas);
            return;
        }
        // The frame is the annotation bounds mapped to the screen, stroked 2 px wide in the opaque
        // colour 0xFF3F7FD0 and not filled; a new Paint is made for each draw.
        Rect r = renderView.getScreenRect(annotation.getPageIndex(), annotation.getBounds());
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
        paint.setColor(0xFF3F7FD0);
        canvas.drawRect(r, paint);
    }
}
