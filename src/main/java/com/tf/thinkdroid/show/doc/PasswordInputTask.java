/*
 * Task callbacks that keep a password on DocPageInfo while a task runs. The constructor stores it
 * and onPreExecute sets state 10; both finishing and cancelling clear it and set state 5.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.thinkdroid.common.concurrent.TaskCallbackAdapter;

public final class PasswordInputTask extends TaskCallbackAdapter {
    private final DocPageInfo listener;

    public PasswordInputTask(DocPageInfo listener, String password) {
        this.listener = listener;
        this.listener.password = password;
    }

    public final void onPreExecute() {
        listener.setState(10, -1);
    }

    public final void onProgressUpdate(Object[] params) {
    }

    public final void onCancelled() {
        listener.password = null;
        listener.setState(5, -1);
    }

    public final void onPostExecute(Object result) {
        listener.password = null;
        listener.setState(5, -1);
    }

}
