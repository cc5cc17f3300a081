/*
 * AsyncTask that fans its UI-thread callbacks out to a list of TaskCallback listeners. Each stage
 * calls every registered listener in registration order.
 */
package com.tf.thinkdroid.common.concurrent;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * A task run off the UI thread whose stages (start, progress, end, cancel) its listeners are told
 * of on the UI thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Registered listeners, each present at most once; only addListener and removeListener change
     * it.
     */
    private final ArrayList<TaskCallback<Progress, Result>> listeners = new ArrayList<TaskCallback<Progress, Result>>();

    public void addListener(TaskCallback<Progress, Result> listener) {
        // Null and duplicate listeners are ignored, so a listener is never told of one stage
        // twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskCallback<Progress, Result> listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onPreExecute() {
        // Iterates over a copy, so a listener that removes itself or adds another during its call
        // does not break the loop. Such changes take effect from the next stage.
        for (TaskCallback<Progress, Result> l : new ArrayList<TaskCallback<Progress, Result>>(listeners)) {
            l.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        for (TaskCallback<Progress, Result> l : new ArrayList<TaskCallback<Progress, Result>>(listeners)) {
            l.onPostExecute(result);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Progress... progress) {
        for (TaskCallback<Progress, Result> l : new ArrayList<TaskCallback<Progress, Result>>(listeners)) {
            l.onProgressUpdate(progress);
        }
    }

    @Override
    protected void onCancelled() {
        for (TaskCallback<Progress, Result> l : new ArrayList<TaskCallback<Progress, Result>>(listeners)) {
            l.onCancelled();
        }
    }
}
