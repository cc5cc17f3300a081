/*
 * Answers messages sent to the main-looper Handler that SelectionTouchHandler builds; its
 * onLongPress posts what 0 after selecting the touched word.
 */
package com.tf.thinkdroid.show.text;

import android.os.Handler;
import android.os.Message;

final class TouchHandlerCallback implements Handler.Callback {

    final SelectionTouchHandler touchListener;

    TouchHandlerCallback(SelectionTouchHandler touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 롱프레스 알림
                return false;
                
            // Returning true marks message 1 as handled, so the Handler's own handleMessage is
            // skipped; every other code returns false and falls through to it.
            case 1:
                return true;
                
            default:
                break;
        }
        return false;
    }
}
