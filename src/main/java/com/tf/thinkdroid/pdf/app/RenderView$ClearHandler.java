/*
 * Handler that resets the view's drawState from 2 to 0 when a message arrives; the message's what
 * and contents are never read, so any message sent to it acts the same. The no-argument Handler
 * constructor ties it to the looper of the thread that builds it.
 */
package com.tf.thinkdroid.pdf.app;

import android.os.Handler;
import android.os.Message;

/**
 * Delayed clear of the text shown as selected (message 0, sent after the double-tap timeout).
 */
final class RenderView$ClearHandler extends Handler {
    final RenderView renderView;

    RenderView$ClearHandler(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only state 2 (text shown as selected) is cleared after the delay; any other pane
        // chosen in the meantime is kept, but the view is redrawn either way.
        if (this.renderView.drawState == 2)
            this.renderView.drawState = 0;
        this.renderView.invalidate();
    }
}
