/*
 * Adapter that routes the reader's events straight into a DocPageInfo on the thread doing the
 * read, so no task or handler sits in between.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.show.filter.event.FilterEvent;
import com.tf.show.filter.event.FilterEventListener;

/**
 * Feeds the events of a read done on the calling thread (no OpenTask) into the page info, whose
 * load state then follows the read as it does for the viewer.
 */
public final class DocLoadCallback implements FilterEventListener {
    private final DocPageInfo info;

    public DocLoadCallback(DocPageInfo info) {
        this.info = info;
    }

    @Override
    public void onFilterEvent(FilterEvent event) {
        // Both callbacks share one path; DocPageInfo's switch on the event type decides what each
        // event changes.
        info.onProgressUpdate(event);
    }

    @Override
    public void onSlideEvent(FilterEvent event) {
        info.onProgressUpdate(event);
    }
}
