/*
 * Declares one callback for slide events and one for all others. Both receive the same
 * FilterEvent, whose filled fields depend on its kind.
 */
package com.tf.show.filter.event;

import java.util.EventListener;

/**
 * Receives the events of a reader: slide events (type 5) and all other filter events.
 */
public interface FilterEventListener extends EventListener {

    void onFilterEvent(FilterEvent event);

    void onSlideEvent(FilterEvent event);
}
