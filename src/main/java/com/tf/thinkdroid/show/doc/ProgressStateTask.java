/*
 * Task callbacks that set the DocPageInfo state to 7 when a task starts and back to 5 when it
 * finishes or is cancelled. Progress updates are ignored.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.thinkdroid.common.concurrent.TaskCallbackAdapter;

public final class ProgressStateTask extends TaskCallbackAdapter<Integer, Object> {
    private final DocPageInfo listener;

    public ProgressStateTask(DocPageInfo listener) {
        this.listener = listener;
    }

    public final void onPreExecute() {
        listener.setState(7, -1);
    }

    public final void onProgressUpdate(Integer[] params) {
    }

    public final void onPostExecute(Object result) {
        listener.setState(5, -1);
    }

    public final void onCancelled() {
        listener.setState(5, -1);
    }

}
