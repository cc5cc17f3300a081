/*
 * Posted to show the popup menu later. The conditions are checked when it runs, so a popup that
 * opened or a gesture that started in the meantime stops it. It also needs drawState 2 or bit one
 * set on the controller.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * Shows the popup menu only when none is open and no gesture is running.
 */
final class RenderView$ShowPopupMenuRunnable implements Runnable {
    final RenderView renderView;

    RenderView$ShowPopupMenuRunnable(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final void run() {
        if ((this.renderView.drawState == 2 || this.renderView.annotController.isBitOneSet()) && this.renderView.popupBar == null && !this.renderView.gestureHandler.running) {
            this.renderView.showPopupMenu();
        }
    }
}
