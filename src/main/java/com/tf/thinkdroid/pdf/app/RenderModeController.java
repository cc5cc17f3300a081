/*
 * Turns touches on the current page into edits of one annotation by handing them to a tool picked
 * from the annotation's subtype. A down event starts a drag on the tool, moves past the touch slop
 * go to the tool, and up or cancel ends it. The `state` field records whether a drag is running,
 * and the tool does the hit testing, the drawing and the mode reporting. Drawing, zoom, enablement
 * and priority queries are all answered by that same tool, chosen once in the constructor.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.annotation.Annotation;

public final class RenderModeController extends PageInteraction {
    /**
     * The annotation being edited; the constructor reads its subtype, so it must be non-null when
     * the controller is built.
     */
    Annotation document;

    /**
     * Tool chosen once in the constructor; every touch, draw and query below is passed to it.
     */
    private SelectionTool handler;

    /**
     * Makes hidePopupBar run only once per gesture; ACTION_UP clears it.
     */
    private boolean popupShown;
    /**
     * Position of the last move that passed the slop, so each next slop test is measured from
     * there rather than from the original touch-down.
     */
    private PointF startPoint;

    /**
     * Checks run in order, so subtypes 1, 18, 10 and 11 get their own tools even when they are
     * text markup, while text markup wins over 7 and 8; every other subtype falls back to
     * GenericTool. The edit flag reaches ShapeTool only.
     */
    RenderModeController(RenderView view, Annotation document, boolean edit) {
        super(view);
        this.document = document;

        final int type = document.getSubtype();
        if (type == 1) {
            handler = new PathTool(this, view, document);
        } else if (type == 18) {
        	handler = new StampTool(this, view, document);            
        } else if (type == 10 || type == 11) {
            handler = new LineTool(this, view, document);
        } else if (document.isTextMarkup()) {
            handler = new SelectionTool(this, view, document);
        } else if (type == 7 || type == 8) {
            handler = new ShapeTool(this, view, document, edit);
        } else {
            handler = new GenericTool(this, view, document);
        }
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        handler.onConfigurationChanged(newConfig);
    }

    @Override
    public final void draw(Canvas canvas) {
        // State 4 and a hidden render state both suppress the tool's shadow; drawOverlay applies
        // the same test to the selection.
        if (state != 4 && !view.getRenderState().hidden) {
            handler.drawShadow(canvas);
        }
    }

    @Override
    public final void requestRedraw(boolean flickering) {
        // The tool is told a drag is starting before the base class handles the redraw.
        handler.onDragStart();
        super.requestRedraw(flickering);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed = false;
        // A multi-touch down ends any drag so the gesture can go to other handlers; a
        // single-finger down is converted to page coordinates and offered to the tool.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isMultiTouch(event)) {
                handler.onDragEnd();
            } else {
                startPoint = new PointF(event.getX(), event.getY());
                Point pagePoint = view.getPagePointForEvent(view.getRenderState().currentPage, event);
                eventConsumed = handler.beginDrag(pagePoint, event);
                // State 3 has bit 2 set and state 1 does not, so only a down the tool accepted
                // lets later moves reach it: 3 & 2 = 2, while 1 & 2 = 0.
                state = handler.isActive() ? 3 : 1;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isMultiTouch(event)) {
                state = 1;
                handler.onDragEnd();
            } else if (0 != (state & 2)) {
                // Moves within the slop are still consumed while dragging
                eventConsumed = true;
                // With touchSlop 5, a move from (100,100) to (103,102) is consumed but ignored;
                // one to (110,100) resets the tool mode, re-anchors startPoint and moves the tool.
                if (startPoint != null && exceedsSlop(startPoint.x, startPoint.y, event.getX(), event.getY())) {
                    handler.resetMode();
                    startPoint.set(event.getX(), event.getY());
                    Point pagePoint = view.getPagePointForEvent(view.getRenderState().currentPage, event);
                    eventConsumed = handler.onTouchMove(pagePoint, event);
                    // The popup bar is hidden on the first real move of a gesture, not on every
                    // move.
                    if (!popupShown) {
                        popupShown = true;
                        view.hidePopupBar();
                    }
                    view.invalidate();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The release point is given to the tool; a consumed release posts deferred work on
            // the view.
            Point pagePoint = view.getPagePointForEvent(view.getRenderState().currentPage, event);
            eventConsumed = handler.endDrag(pagePoint);
            if (eventConsumed) {
                view.postDeferred();
            }
            popupShown = false;
            // Both up and cancel reset touchSlop to 5 for the next gesture.
            touchSlop = 5;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            eventConsumed = handler.cancelDrag();
            touchSlop = 5;
        }
        return eventConsumed;
    }

    @Override
    public final int getPriority() {
        // Priority is whatever mode the tool reports, so it can change during a drag.
        return handler.getMode();
    }

    @Override
    public final void drawOverlay(Canvas canvas) {
        if (state != 4 && !view.getRenderState().hidden) {
            handler.drawSelection(canvas);
        }
    }

    @Override
    public final boolean isScrollable() {
        return document == null;
    }

    @Override
    public final boolean canZoom() {
        // Zoom is allowed exactly when the tool is movable, and isEnabled returns the opposite.
        return handler.isMovable();
    }

    @Override
    public final boolean isEnabled() {
        return !handler.isMovable();
    }

    @Override
    public final void reset() {
        handler.ensureMinSize();
    }
}
