/*
 * Extends the selection tool for free-text annotations. While an InplaceTextEditor session is
 * active, touches pan the page instead of moving the box. Showing a hardware keyboard focuses the
 * editor and hiding it drops to UNFOCUSED. While editing, the tool stays locked, draws the caret
 * in place of the selection, and reports scrollTarget as extra padding. A repeated tap on the box
 * opens the text dialog.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.annotation.FreeTextAnnotation;
import com.tf.thinkdroid.pdf.render.PagePoint;

public final class InplaceTextTool extends SelectionTool {
    InplaceTextEditor editor;

    final TouchInteractionHandler host;
    /**
     * Raw screen position of the previous touch, kept separately from the inherited lastTouch,
     * which is set from dragOrigin.
     */
    PointF lastTouch;
    /**
     * Counts drags begun on this tool. A new annotation starts at 1, so its first tap already
     * passes the touchCount > 1 test in endDrag.
     */
    int touchCount;
    /**
     * Set on detach; it blocks drags until the next endDrag or cancelDrag clears it.
     */
    boolean suppressed;
    int lastOrientation;
    int lastKeyboardHidden;

    boolean scrolling;

    InplaceTextTool(TouchInteractionHandler touchInteractionHandler, RenderView renderView, Annotation2 annotation2, boolean newAnnot) {
        super(touchInteractionHandler, renderView, annotation2);
        host = touchInteractionHandler;
        editor = new InplaceTextEditor(this, (FreeTextAnnotation) annotation2);
        lastTouch = new PointF();
        Configuration config = renderView.getContext().getResources().getConfiguration();
        lastOrientation = config.orientation;
        if (newAnnot) {
            renderView.showEditTextBoxDialog(annotation2.text, annotation2);
            ++touchCount;
        }
    }

    @Override
    protected final void onAttached() {
        // Ends any editor session before the base class runs.
        host.mode = 4;
        editor.detachEditor();
        super.onAttached();
    }

    @Override
    protected final int getExtraPadding() {
        return editor.isActive() ? editor.scrollTarget : 0;
    }

    @Override
    protected final void onConfigurationChanged(Configuration config) {
        // Acts only while a session is active and only when the hard keyboard or the orientation
        // has changed. The last values are stored even when inactive, so earlier changes are not
        // replayed later.
        if (editor.isActive()) {
            if (lastKeyboardHidden != config.hardKeyboardHidden) {
                if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                    if (editor.state == InplaceTextEditor.DETACHED) {
                        int color = editor.document.getFillColor().toArgb();
                        // With no fill, the text color is used and the level is inverted. A white
                        // fill gives 15671 + 44932 + 4421 = 65024, whose square root is 254, so
                        // the caret is black.
                        boolean inverted;
                        if (color == 0) {
                            color = editor.document.getColor().toArgb();
                            inverted = true;
                        } else {
                            inverted = false;
                        }
                        int red = color >> 16 & 0xff;
                        int green = color >> 8 & 0xff;
                        int blue = color & 0xff;
                        // perceived brightness, used to pick a cursor color that stays visible
                        editor.shadeLevel = (int) Math.sqrt((float) (red * red * 241 / 1000 + green * green * 691 / 1000
                                + blue * blue * 68 / 1000));
                        if (inverted) {
                            editor.shadeLevel = 255 - editor.shadeLevel;
                        }
                        editor.attachEditor();
                    }
                    editor.showKeyboard();
                    if (editor.state != InplaceTextEditor.UNFOCUSED) {
                        // -1 means the caret was never placed, so it goes to the character found
                        // at the far bottom-right corner.
                        if (editor.cursor == -1) {
                            editor.cursor = editor.document.getCharIndexAt(Integer.MAX_VALUE, Integer.MAX_VALUE);
                        }
                        editor.editText.setSelection((editor.cursor + 1) >> 1);
                    }
                    // A field that was just attached waits 1000 ms before the scroll check;
                    // otherwise the check runs at once.
                    editor.postScroll((editor.state == InplaceTextEditor.DETACHED) ? 1000 : 0);
                    editor.state = InplaceTextEditor.FOCUSED;
                } else if (editor.state == InplaceTextEditor.FOCUSED) {
                    editor.state = InplaceTextEditor.UNFOCUSED;
                }
            }
            if (lastOrientation != config.orientation) {
                // After a rotation, waits 500 ms and then scrolls the annotation's page back into
                // view.
                view.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        view.scrollPageIntoView(page.getPageIndex(), true);
                    }
                }, 500);
            }
        }
        lastKeyboardHidden = config.hardKeyboardHidden;
        lastOrientation = config.orientation;
    }

    @Override
    protected final boolean beginDrag(Point dragOrigin, MotionEvent event) {
        if (suppressed) {
            return false;
        }
        lastTouch.x = event.getRawX();
        lastTouch.y = event.getRawY();
        ++touchCount;
        if (editor.isActive()) {
            // While editing, only a touch on a handle starts a drag, and touchCount has been
            // raised either way.
            activeHandle = super.findHandle(dragOrigin.x, dragOrigin.y);
            return activeHandle != null;
        } else {
            return super.beginDrag(dragOrigin, event);
        }
    }

    @Override
    protected final boolean onTouchMove(Point dragOrigin, MotionEvent event) {
        if (activeHandle == null || suppressed) {
            return false;
        }
        // Each delta is the previous position minus the current one, so dragging the finger up
        // gives a positive dy.
        int dx = (int) (lastTouch.x - event.getRawX());
        int dy = (int) (lastTouch.y - event.getRawY());
        boolean handled = false;
        // Before scrolling starts, moves within the touch slop are swallowed. With a slop of 8, a
        // 5-pixel move changes nothing but still counts as handled.
        if (!scrolling) {
            int threshold = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            if (Math.abs(dx) < threshold && Math.abs(dy) < threshold) {
                handled = true;
            }
        }
        if (!handled) {
            if (!editor.isActive()) {
                handled = super.onTouchMove(dragOrigin, event);
                scrolling = true;
            } else {
                scrolling = true;
                view.scrollDelta(dx, dy, 6);
                handled = true;
                lastTouch.x = event.getRawX();
                lastTouch.y = event.getRawY();
                super.lastTouch.x = dragOrigin.x;
                super.lastTouch.y = dragOrigin.y;
            }
        }
        if (handled) {
            super.lastTouch.x = dragOrigin.x;
            super.lastTouch.y = dragOrigin.y;
        }
        return handled;
    }

    @Override
    protected final boolean endDrag(Point point) {
        boolean consumed = (activeHandle != null) && !suppressed;
        // After a scroll the current page is realigned. If that fails and the annotation is on
        // another page, the session ends and the view syncs its visible page.
        if (scrolling) {
            int currentPage = view.getRenderState().layout.getPageAt((PagePoint) null);
            if (!view.scrollPageIntoView(currentPage, true)) {
                if (page.getPageIndex() != currentPage) {
                    editor.detachEditor();
                    view.syncVisiblePage();
                }
            }
        } else if (consumed && touchCount > 1 && (isRoot || activeHandle.getPageIndex() == 0 && activeHandle.getHandleType() == 0)) {
            view.showEditTextBoxDialog(page.text, page);
        }
        scrolling = false;
        suppressed = false;
        activeHandle = null;
        return consumed;
    }

    @Override
    protected final boolean cancelDrag() {
        boolean consumed = (activeHandle != null) && !suppressed;
        scrolling = false;
        suppressed = false;
        activeHandle = null;
        // A cancelled drag schedules an immediate caret scroll check.
        editor.postScroll(0);
        return consumed;
    }

    @Override
    protected final void onDetached() {
        suppressed = true;
    }

    @Override
    public final boolean isLocked() {
        return editor.isActive();
    }

    @Override
    protected final void drawShadow(Canvas canvas) {
        if (!editor.isActive()) {
            super.drawShadow(canvas);
        }
    }

    /**
     * While editing, the caret takes the place of the selection frame, and the popup bar is hidden
     * on every draw.
     */
    @Override
    protected final void drawSelection(Canvas canvas) {
        if (editor.isActive()) {
            editor.drawCursor(canvas);
            view.hidePopupBar();
        } else {
            super.drawSelection(canvas);
        }
    }
}
