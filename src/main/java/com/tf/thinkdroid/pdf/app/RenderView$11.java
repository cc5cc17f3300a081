/*
 * Loads the current page's text segments into the gesture helper on a worker thread, then sets the
 * view state locked; exceptions and out-of-memory errors are swallowed.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$11 extends Thread {
    final RenderView renderView;

    RenderView$11(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final void run() {
        try {
            // Load the text segments of the current page in the background
            this.renderView.gestureHelper.setSegments(this.renderView.viewState.document.getSegments(this.renderView.viewState.dirty, this.renderView.viewState.pageNumber));
            if (this.renderView.gestureHelper.hasSegments() && this.renderView.annotIndex != -1) {
                this.renderView.viewState.viewSettings.pdfUpdate(18, this.renderView.viewState.pageNumber);
            }
            // Skipped when loading throws, so locked stays unchanged on failure.
            this.renderView.viewState.locked = true;
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        } finally {
            // Runs on success and failure alike, passing null.
            RenderView.access$4900(this.renderView, null);
        }
    }
}
