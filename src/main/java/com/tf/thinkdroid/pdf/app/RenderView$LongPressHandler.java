/*
 * Acts on a long press posted as a Message. It shows a toast unless the view is selecting. When
 * scrolling is enabled, it maps the press to a page point and chooses between annotation editing,
 * text selection and the point tool. isFirstDraw carries the controller's scrollability between
 * the steps and is left false whenever a branch acts on text or an annotation. Messages run on the
 * thread of the Looper this Handler was created with, which is where annotController is replaced
 * and invalidate is called.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.lib.R;

/**
 * Handler for a delayed long-press; msg.obj must be the MotionEvent that triggered it.
 */
final class RenderView$LongPressHandler extends Handler {
    final RenderView renderView;

    RenderView$LongPressHandler(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!this.renderView.viewState.selecting) {
            Toast.makeText(this.renderView.context, this.renderView.context.getResources().getString(R.string.msg_loading_asis), Toast.LENGTH_SHORT).show();
        }
        // When scrolling is disabled, only the toast is shown.
        if (this.renderView.viewState.scrollEnabled) {
            // Reused as a scratch flag for this message, then reset from the controller below.
            this.renderView.isFirstDraw = true;
            MotionEvent e = (MotionEvent) msg.obj;
            // The press is converted from view pixels to a point on the current page before any
            // hit test.
            Point point = this.renderView.getPagePoint(this.renderView.viewState.pageNumber, (int) e.getX(), (int) e.getY());
            // A tap outside the current clip region, or with no region at all, drops the
            // selection.
            if (this.renderView.clipRegion == null) {
                this.renderView.cancelSelection(true);
            } else if (this.renderView.clipRegion.contains(point.x, point.y)) {
                RenderView.access$8800(this.renderView);
            } else {
                this.renderView.cancelSelection(true);
            }
            // From here on, isFirstDraw means the controller allows scrolling. A scrollable
            // controller with bit one set is reset before the hit test.
            this.renderView.isFirstDraw = this.renderView.annotController.isScrollable();
            if (this.renderView.annotController.isBitOneSet() && this.renderView.isFirstDraw) {
                this.renderView.resetInteraction(true);
            }
            // access$8900 receives the raw event rather than the page point.
            Annotation2 annot = RenderView.access$8900(this.renderView, e);
            // No selectable annotation under the finger: fall back to text selection or the point
            // tool.
            if (annot == null || !annot.isMarkup()) {
                if (this.renderView.isFirstDraw && this.renderView.viewState.document.isTextAt(point, this.renderView.viewState.dirty, this.renderView.viewState.pageNumber)) {
                    // An existing selection is kept; a new one starts as a single point at the
                    // press.
                    if (this.renderView.selection == null) {
                        this.renderView.selection = this.renderView.viewState.document.findTextRange(point, point, false, this.renderView.viewState.dirty, RenderView.access$9800(this.renderView), true, this.renderView.viewState.pageNumber);
                        // anchorPoint2 is zeroed only when a new range is created.
                        this.renderView.anchorPoint2.set(0, 0);
                    }
                    RenderView.access$3600(this.renderView, 5);
                    this.renderView.isFirstDraw = false;
                    this.renderView.invalidate();
                    // Text was hit, so annotation handling below is skipped.
                    return;
                }
                // A point tool replaces the controller only when the current one is active and
                // scrollable. onSelectionTapped is called either way.
                if (this.renderView.isFirstDraw && this.renderView.annotController.isActive()) {
                    this.renderView.annotController = new PointTool(this.renderView, point, null);
                }
                this.renderView.onSelectionTapped();
                return;
            }
            // Locked annotations are not handed to the touch handler but still trigger a redraw.
            if (!annot.isLocked()) {
                this.renderView.annotController.requestRedraw(true);
                this.renderView.annotController = new TouchInteractionHandler(this.renderView, annot, false);
                this.renderView.annotController.onTouch(e);
            }
            this.renderView.isFirstDraw = false;
            this.renderView.invalidate();
        }
    }
}
