package com.tf.thinkdroid.common.widget.zoom;

/**
 * Callback to detect after a long press threshold duration.
 */
final class LongPressCallback implements Runnable {
  private final OneFingerZoomControls zoomControls;
  
  /**
   * Constructor
   * 
   * @param container One finger zoom control
   */
  LongPressCallback(OneFingerZoomControls container) {
    this.zoomControls = container;
  }
  
  @Override
  public void run() {
    // Runs after the long press timeout, unless the touch listener removes it first.
    this.zoomControls.showControls();
  }
}
