/*
 * A single callback taking the 1-based slide number and the slide count.
 */
package com.tf.thinkdroid.show;

/** Told which slide (1-based) of how many is shown, each time ShowActivity shows its page indicator. */
public interface PageIndicatorListener {

  void onPagePositionChanged(int page, int pageCount);
}
