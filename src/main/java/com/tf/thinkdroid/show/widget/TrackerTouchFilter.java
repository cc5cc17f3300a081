package com.tf.thinkdroid.show.widget;

import android.view.MotionEvent;

/**
 * A tracker that takes a touch only where it has something: MultiTrackerView does not hand it an
 * event it does not accept (unless it is already the current tracker).
 */
public interface TrackerTouchFilter {
  /** Whether the event falls on something this tracker handles. */
  boolean accepts(MotionEvent e);
}
