/*
 * Hides the tool bar when it receives a message whose what is 1, on the thread that owns this
 * handler; other codes are ignored.
 */
package com.tf.thinkdroid.pdf.app;

import android.os.Handler;
import android.os.Message;

final class ToolBarHandler extends Handler {

    final ToolBar toolBar;

    ToolBarHandler(ToolBar toolBar) {
        super();
        this.toolBar = toolBar;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // hides the tool bar
        case 1:
            toolBar.show(false);
            break;
        }
    }
}
