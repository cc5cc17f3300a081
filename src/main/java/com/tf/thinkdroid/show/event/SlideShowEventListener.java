/*
 * Single-method interface that slide show code calls to ask its view for a redraw.
 */
package com.tf.thinkdroid.show.event;

/** A view that shows the slide show: redraws itself when the slide show asks it to. */
public interface SlideShowEventListener {

  void scheduleRefresh();
}
