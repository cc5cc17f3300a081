/*
 * Listener that collects the outcome of a synchronous read through counters, with no UI involved.
 * DocumentOpener reads slidesRead and error once the read returns.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.show.filter.event.FilterEvent;
import com.tf.show.filter.event.FilterEventListener;

/**
 * Follows a read done by DocumentOpener, which has no screen to update: it keeps the number of
 * slides read and the last error the reader reported.
 */
final class OpenerReadListener implements FilterEventListener {
    int slidesRead;
    Throwable error;

    @Override
    public void onFilterEvent(FilterEvent event) {
        if (event.error != null) {
            // Events without an error leave error alone, so the last error reported survives later
            // clean events.
            error = event.error;
        }
    }

    @Override
    public void onSlideEvent(FilterEvent event) {
        // Keeps the highest index plus one: slide events for indices 4 then 2 leave 5, so
        // out-of-order events never lower the count.
        slidesRead = Math.max(slidesRead, event.index + 1);
    }
}
