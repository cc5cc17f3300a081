/*
 * Serves as the zoom source for the selection handler's root view, reporting its zoom factor
 * within a fixed range of 0.25 to 1. Zoom changes reported back are ignored.
 */
package com.tf.thinkdroid.show.text;

import android.view.View;

import com.tf.thinkdroid.common.widget.zoom.ZoomListener;
import com.tf.thinkdroid.common.widget.zoom.ZoomSource;

/**
 * Provides the view and zoom level of the root view.
 */
final class ZoomAdapter implements ZoomSource, ZoomListener {
  private final SelectionTouchHandler owner;
  
  ZoomAdapter(SelectionTouchHandler owner) {
    this.owner = owner;
  }
  
  @Override
  public final View getAnchorView() {
    return owner.rootView;
  }

  @Override
  public final void onZoomChanged(float zoomLevel) {
    // can't set zoom level
  }

  @Override
  public final float getZoomRatio() {
    // The factor is read live on every call, so no zoom level is stored here.
    return owner.rootView.getZoomFactor();
  }

  @Override
  public final float getMaxRatio() {
    return 1;
  }

  @Override
  public final float getMinRatio() {
    return 0.25f;
  }

}
