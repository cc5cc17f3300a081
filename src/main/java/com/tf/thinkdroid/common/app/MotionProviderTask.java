/*
 * Runnable posted by DocumentExportListener.onEvent. When the activity's lifecycle helper is an
 * AddOnFunctionALCHelper, it calls getMotionProvider and discards the result; any other helper is
 * left untouched.
 */
package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.common.helper.ALCHelper;
import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;

final class MotionProviderTask implements Runnable {
    final DocumentExportListener owner;
    final TFActivity activity;

    MotionProviderTask(DocumentExportListener owner, TFActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ALCHelper helper = activity.lifecycleHelper;
        if (helper instanceof AddOnFunctionALCHelper) {
            ((AddOnFunctionALCHelper) helper).getMotionProvider();
        }
    }
}
