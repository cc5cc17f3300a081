/*
 * Answers the SlideAdapter calls from the SlideBitmapStorage singleton on every call. The values
 * therefore follow any change to the storage's bitmap size or scale.
 */
package com.tf.thinkdroid.show.widget.adapter;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideBitmapStorage;

/**
 * The slide show's slides are the recorded slide pictures: drawn at the bitmap storage's bitmap
 * size, which is the slide's size times the storage's scale.
 */
public final class SlideShowAdapter implements SlideAdapter {

  private final ShowActivity activity;

  public SlideShowAdapter(ShowActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getSlideWidth() {
    // For example, a storage scale of 0.5 with a 1000-pixel-wide slide gives 500 here and 0.5 from
    // getZoom, so width divided by zoom gives the slide's own 1000.
    return SlideBitmapStorage.getInstance().bitmapSize.width;
  }

  @Override
  public int getSlideHeight() {
    return SlideBitmapStorage.getInstance().bitmapSize.height;
  }

  @Override
  public float getZoom() {
    return SlideBitmapStorage.getInstance().scale;
  }
}
