/*
 * Waits DebugHelper.traceAutostartDelay milliseconds on its own thread, then starts Android method
 * tracing into a file named after the activity's local class name.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.os.Debug;

import com.tf.base.DebugLog;

final class TraceAutostartTask implements Runnable {
    final Activity activity;

    TraceAutostartTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // System property based debugging features
        Integer traceBufferSize = Integer.getInteger("trace.buffer", 32000000);
        try {
            // An interrupted sleep is only printed; tracing still starts.
            Thread.sleep(DebugHelper.traceAutostartDelay);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }//:~
        String traceFileName = activity.getLocalClassName();
        DebugLog.print("Start method tracing for [" + traceFileName + "]");
        // The buffer size comes from the trace.buffer property and is 32000000 bytes when that
        // property is unset.
        Debug.startMethodTracing(traceFileName, traceBufferSize);
    }//:~
}
