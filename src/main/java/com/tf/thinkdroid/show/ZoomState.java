package com.tf.thinkdroid.show;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

import com.tf.awt.Dimension;

/**
 * Sets the zoom value to a target ScrollView with its related ZoomController.<br>
 *
 */
public final class ZoomState {

  /** the zoom controller */
  private final ShowZoomController controller;
  final ShowZoomController owner;
  
  /**
   * Current zoom value. <br>
   * Never access this variable directly, use {@link #setZoom(float, boolean, boolean)} instead.
   */
  float zoom;

  /** Zoom value which is determined to fit to the target ScrollView. */
  float minZoom;

  /** the lower bound of the maximum zoom value. */
  private float minimumMaxZoom = 3.0f;

  /**
   * it indicate user want to zoom with setZoom() call.
   * but, requested zoom might be changed its value by minZoom/maxZoom magnetic behavior in setZoom()
   * so, we need to hold requested zoom to call setZoom() after setScroll functionality.
   */
  public float requestedZoom = -1;

  /** Current view width */
  int viewWidth;

  /** Current view height */
  int viewHeight;

  /** Whether the current zoom value is the fit one or not */
  boolean fitToScreen = true;

  private boolean aspectFlag = true;

  private int actionBarHeight = 0;

  /** Flag that shows whether the zoom must be updated or not */
  boolean needsUpdate = false;

  /**
   * @param owner the ZoomController object
   * @param controller the ZoomController object
   */
  ZoomState(ShowZoomController owner, ShowZoomController controller) {
    this.owner = owner;
    // getFitZoom returns -1 while no slide view exists, so a zoom made too early stays -1 rather
    // than 0.
    this.zoom = -1;
    this.controller = controller;
    this.zoom = this.getFitZoom();
  }

  /**
   * returns the Maximum zoom value for this slide.
   * 
   * @return
   */
  final float getMaxZoom() {
    float fitZoom = getFitZoom();
    // The maximum is at least 3.0, and higher only when fitting the slide needs more.
    return Math.max(fitZoom, minimumMaxZoom);
  }

  /** Resets the zoom value and apply to the ScrollView's slide */
  final void resetZoom() {
    float fitZoom = getFitZoom();
    // This returns early unless an update was flagged, and the flag is cleared at the
    // end.
    if (!needsUpdate) {
      return;
    }
    minZoom = fitZoom;
    setZoom(fitZoom, false, true);

    ShowScrollView scrollView = controller.getScrollView();
    if (scrollView != null) {
      ShowTextEditController slideShowState = controller.activity.getSlideShowState();
      // While text is being edited, the scroll offsets are set directly rather than through
      // scrollTo.
      if (slideShowState.isTextEditing() && slideShowState.getRootView() != null) {
        scrollView.setScrollX(0);
        scrollView.setScrollY(0);
      }
      else {
        scrollView.scrollTo(0, 0);
      }
    }
    needsUpdate = false;
  }

  /**
   * Updates the view port by comparing current scroll and its view sizes with previous ones.
   */
  public final void updateViewport() {
    ShowScrollView scrollView = controller.getScrollView();
    boolean isLayoutChanged = false;
    if (viewHeight != 0) {
      owner.activity.getSlideShowState();
      InputMethodManager service = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      boolean softInputVisible = service.isAcceptingText();
      isLayoutChanged = softInputVisible;
      if (!softInputVisible) {
        // When the keyboard is hidden, a scroll view shorter than half the window height also
        // counts as a layout change.
        isLayoutChanged = controller.getScrollView().getHeight() < (float)owner.activity.getWindow().getDecorView().getHeight() / 2; 
      }
    }
    if (isLayoutChanged) {
      if (viewWidth != scrollView.getWidth()) {
        int actionbar = owner.activity.getActionbarManager().getActionbarHeight();
        boolean oldAspectFlag = aspectFlag;
        int oldViewWidth = viewWidth;
        
        // swap the viewport dimensions, moving the action bar height between them
        viewWidth = actionBarHeight + viewHeight;
        viewHeight = oldViewWidth - actionbar;
        
        // A width over height of two sizes that are not negative is never below 0, so this is
        // always false unless a size is negative.
        aspectFlag = ((float)viewWidth / (float)viewHeight) < 0 ? true: false;
        actionBarHeight = actionbar;
        needsUpdate = true;
      }
    }
    else {
      this.viewWidth = scrollView.getWidth();
      this.viewHeight = scrollView.getHeight();
      aspectFlag = ((float)viewWidth / (float)viewHeight) < 0 ? true: false;
      actionBarHeight = owner.activity.getActionbarManager().getActionbarHeight();
      needsUpdate = true;
    }
  }

  /**
   * @return the zoom value to fit to the target SlideView
   */
  public float getFitZoom() {
    float fitZoom;
    if (controller.getSlideView() != null) {
      ShowActivity showActivity = controller.activity;
      final Dimension slideSize = SlideBitmapStorage.getInstance().slideSize;
      int width = slideSize.width;
      int height = slideSize.height;

      int w = viewWidth;
      int h = viewHeight;

      // The slide is fitted on its longer side first, then reduced if the other side would
      // overflow. A 1000x500 slide in an 800x300 view gives 0.8, then 0.6.
      if (width >= height) {
        fitZoom = (float)w / width;
        if (height * fitZoom > h) {
          fitZoom = (float)h / height;
        }
      }
      else {
        fitZoom = (float)h / height;
        if (width * fitZoom > w) {
          fitZoom = (float)w / width;
        }
      }
    }
    else {
      // -1 means no slide view is present yet.
      fitZoom = -1;
    }
    return fitZoom;
  }

  /**
   * Scrolls so that the pivot point stays in place when the slide is scaled by targetZoom.
   */
  public void scrollToCenter(float pivotX, float pivotY, float targetZoom) {
    ShowScrollView scrollView = controller.getScrollView();
    SlideView slideView = controller.activity.getCurrentSlideView();

    int scrollX = scrollView.getScrollX();
    int scrollY = scrollView.getScrollY();

    int dx = 0;
    int dy = 0;

    int width = scrollView.getWidth();
    if (slideView.getWidth() > width) {
      dx = ShowZoomController.computeScrollOffset(scrollX, pivotX, targetZoom);
    }
    int height = scrollView.getHeight();
    if (slideView.getHeight() > height) {
      dy = ShowZoomController.computeScrollOffset(scrollY, pivotY, targetZoom);
    }

    scrollView.scrollTo(dx, dy);
    scrollView.invalidate();
  }

  /**
   * Zooms by the factor around the pivot (a point of the scroll view): the slide is scrolled so
   * that the pivot stays in place, then the zoom is set, within its limits.
   */
  public void zoomAt(float pivotX, float pivotY, float factor) {
    float target = Math.max(minZoom, Math.min(zoom * factor, getMaxZoom()));
    if (zoom > 0) {
      scrollToCenter(pivotX, pivotY, target / zoom);
    }
    requestedZoom = setZoom(target, true, false);
  }

  /**
   * Sets the zoom value
   * @param target target zoom value
   * @param limit whether to clamp the value between the fit zoom and the maximum zoom
   * @param defaultZoom whether the value is the fit-to-screen zoom
   * @return the applied zoom value
   */
  public float setZoom(float target, boolean limit, boolean defaultZoom) {
    if (limit) {
      target = Math.max(minZoom, Math.min(target, getMaxZoom()));
    }
    else {
      // Without clamping, the value is still kept at 0 or above.
      target = Math.max(0, Math.min(target, Float.MAX_VALUE));
    }
    // Any call without defaultZoom clears the fit-to-screen state.
    this.fitToScreen = defaultZoom;
    zoom = target;
    controller.applyZoom(target);
    return target;
  }

}
