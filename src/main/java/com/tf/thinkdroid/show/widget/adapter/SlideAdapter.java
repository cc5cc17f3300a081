/*
 * Reports the drawn slide size and zoom that slide views use to size and scale slides.
 */
package com.tf.thinkdroid.show.widget.adapter;

/**
 * The size a slide view draws slides at: getSlideWidth() / getZoom() by getSlideHeight() /
 * getZoom() is the slide's own size in pixels.
 */
public interface SlideAdapter {

  int getSlideWidth();

  int getSlideHeight();

  float getZoom();
}
