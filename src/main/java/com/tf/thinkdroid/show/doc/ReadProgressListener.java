/*
 * Bridge from the reader's thread to an OpenTask: every event is handed to task.publish, and the
 * page info receives it later through onProgressUpdate.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.show.filter.event.FilterEvent;
import com.tf.show.filter.event.FilterEventListener;

/**
 * Passes the reader's document and slide events to the OpenTask, which hands them to its listeners
 * (the page info) on the UI thread.
 */
final class ReadProgressListener implements FilterEventListener {
    private final OpenTask task;

    ReadProgressListener(OpenTask task) {
        this.task = task;
    }

    @Override
    public void onFilterEvent(FilterEvent event) {
        // Runs on the reader's thread; publish is the only hand-off point, and both callbacks go
        // through it unchanged.
        task.publish(event);
    }

    @Override
    public void onSlideEvent(FilterEvent event) {
        task.publish(event);
    }
}
