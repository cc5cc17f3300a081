package com.tf.thinkdroid.show.text;

import android.view.View;

import com.tf.thinkdroid.common.widget.zoom.ZoomLevelSource;
import com.tf.thinkdroid.common.widget.zoom.ZoomViewSource;

/**
 * Provides the view and zoom level of the root view.
 */
final class ZoomAdapter implements ZoomViewSource, ZoomLevelSource {
  private final SelectionTouchHandler owner;
  
  ZoomAdapter(SelectionTouchHandler owner) {
    this.owner = owner;
  }
  
  @Override
  public final View getView() {
    return owner.rootView;
  }

  /**
   * The root view controls zoom; requests from the zoom widget are ignored.
   */
  @Override
  public final void setZoomLevel(float zoomLevel) {
    // can't set zoom level
  }

  @Override
  public final float getZoomLevel() {
    return owner.rootView.getZoomFactor();
  }

  @Override
  public final float getMaxZoomLevel() {
    // Zoom is limited to between 25% and 100%.
    return 1;
  }

  @Override
  public final float getMinZoomLevel() {
    return 0.25f;
  }

}
