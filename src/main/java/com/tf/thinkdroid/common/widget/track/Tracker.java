package com.tf.thinkdroid.common.widget.track;

/**
 * A tracker over a view's content (the GestureTrackers): update tells it the content changed.
 */
public interface Tracker {

    /** The tracked content changed (data is the new content, or null for "look again"). */
    void update(Object data);
}
