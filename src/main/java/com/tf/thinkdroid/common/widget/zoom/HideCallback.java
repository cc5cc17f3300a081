/*
 * Runnable that OneFingerZoomControls.hideControls posts one second after starting its fade-out,
 * so the popup is reset and dismissed once the controls have faded.
 */
package com.tf.thinkdroid.common.widget.zoom;

final class HideCallback implements Runnable {
  private final OneFingerZoomControls zoomControls;
  
  HideCallback(OneFingerZoomControls container) {
    this.zoomControls = container;
  }
  
  @Override
  public void run() {
    // Clears the drag offsets before dismissing, so the next long press lays out the buttons
    // without leftover offsets.
    this.zoomControls.resetAndDismiss();
  }
}
