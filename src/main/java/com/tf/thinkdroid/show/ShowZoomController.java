package com.tf.thinkdroid.show;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * A ZoomController for Show application, it responds to the zoom related actions, such as scroll to some pivot point.<br>
 */
public final class ShowZoomController {

  /** the owning activity */
  protected final ShowActivity activity;

  public boolean autoFit = false;

  /** The slide view centres the scroller on itself at its next layout (and clears this). */
  public boolean centerOnLayout;

  /** the zoom state of the slide view */
  public final ZoomState zoomer;

  private ShowScrollView scrollView;

  public ShowZoomController(ShowActivity act) {
    this.activity = act;
    // The ZoomState constructor calls getFitZoom, which reads the scroll view through this
    // controller, and scrollView is not yet set at that point.
    zoomer = new ZoomState(this, this);
    scrollView = (ShowScrollView) activity.findViewById(com.tf.thinkdroid.show.common.R.id.show_ui_screen_scroller);
  }

  /**
   * Returns the zoom value of the presentation
   * @return
   */
  public final float getZoom() {
    return zoomer.zoom;
  }

  /**
   * Returns the minimum (fit) zoom value of the presentation
   * @return
   */
  public final float getMinZoom() {
    return zoomer.minZoom;
  }

  /**
   * Set the zoom value of the presentation
   * @return the applied zoom value
   */
  public final float setZoom(float zoom) {
    ShapeCollection shapes = activity.getCurrentShapeRange();
    // Any selection is cleared before zooming unless text is being edited.
    if (!activity.getSlideShowState().isTextEditing() && shapes.getShapeCount() > 0) {
      activity.getPresentationController().setSelectedShapes(null, true);
    }
    float retZoom = zoomer.setZoom(zoom, true, false);
    // requestedZoom is kept only when the value was not clamped by the min or max limit.
    if (zoom == retZoom) {
      zoomer.requestedZoom = zoom;
    }
    return retZoom;
  }


  /** Sets the zoom that fits the slide to the screen and scrolls back to the top left. */
  public final void fitToScreen() {
    zoomer.needsUpdate = true;
    zoomer.resetZoom();
  }

  /**
   * Refreshes the layout if the zoom needs an update.
   */
  public final void refreshLayout() {
    updateLayout(false);
  }

  /**
   * Refreshes the whole layout. Initial state is determined by checking this ZoomController's zoomer.<br>
   */
  public final void updateLayout(boolean forceZoomUpdate) {
    // reset the zoom when activity created or layout changed
    if (zoomer.zoom == 0 || forceZoomUpdate || zoomer.needsUpdate) {
        // A zoom of 0 with no viewport read yet marks the first layout, so the view size is read
        // from the window's root view; a viewport that the slide area told (portrait fit) is kept.
        if (zoomer.zoom == 0 && (zoomer.viewWidth == 0 || zoomer.viewHeight == 0)) {
          FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
          zoomer.viewHeight = rootView.getHeight();
          zoomer.viewWidth = rootView.getWidth();
        }
        zoomer.resetZoom();
    }
  }

  public final void scrollToPivot(float pivotX, float pivotY) {
    // This is the scale from the current zoom to the requested zoom, e.g. 2.0 when going from 1.0
    // to 2.0.
    final float scale = zoomer.requestedZoom / zoomer.zoom;

    ShowScrollView scrollView = getScrollView();
    SlideView slideView = activity.getCurrentSlideView();

    int scrollX = scrollView.getScrollX();
    int scrollY = scrollView.getScrollY();

    int dx = 0;
    int dy = 0;

    int width = scrollView.getWidth();
    int expectedWidth = (int) (slideView.getWidth() * scale);
    // The scroll moves only along an axis where the scaled slide is wider or taller than the view;
    // otherwise it stays at 0.
    if (expectedWidth > width) {
      dx = computeScrollOffset(scrollX, pivotX, scale);
    }
    int height = scrollView.getHeight();
    int expectedHeight = (int) (slideView.getHeight() * scale);
    if (expectedHeight > height) {
      dy = computeScrollOffset(scrollY, pivotY, scale);
    }
    scrollView.scrollToPosition(dx, dy, expectedWidth, expectedHeight);

    // After scrolling, the requested zoom is applied with clamping so the content matches the new
    // scroll position.
    if (zoomer.requestedZoom != -1f) {
      zoomer.setZoom(zoomer.requestedZoom, true, false);
    }
  }

  /**
   * @return whether the presentation is aligned to the target ScrollView.
   */
  public final boolean isFitToScreen() {
    return zoomer.fitToScreen;
  }

  /**
   * Whether the contents can be scrolled or not.
   * 
   * @return
   */
  public final boolean canScroll() {
    ShowScrollView scrollView = getScrollView();
    View slideView = scrollView.getChildAt(0);
    if (slideView != null) {
      int actualWidth = slideView.getWidth();
      int actualHeight = slideView.getHeight();
  
      // Padding counts toward the needed size, so content exactly the size of the view but with
      // padding can still scroll.
      if (scrollView.getWidth() < actualWidth + scrollView.getPaddingLeft() + scrollView.getPaddingRight()) {
        return true;
      }
      else if (scrollView.getHeight() < actualHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom()) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * @return the scroll offset that keeps the pivot point in place after scaling by targetScale.
   */
  public static int computeScrollOffset(int scrollBy, float pivot, float targetScale) {
    // This keeps the pivot in place. With scroll 100, pivot 50 and scale 2, the result is
    // (100+50)*2-50 = 250.
    return (int)((scrollBy + pivot) * targetScale - pivot);
  }

  final ShowScrollView getScrollView() {
    if (scrollView == null) {
      scrollView = (ShowScrollView)activity.findViewById(com.tf.thinkdroid.show.common.R.id.show_ui_screen_scroller);
    }
    return scrollView;
  }

  /** The zoom brought within the fit zoom and the largest zoom of the slide. */
  public final float clampZoom(float zoom) {
    return Math.max(zoomer.minZoom, Math.min(zoom, zoomer.getMaxZoom()));
  }

  /** Whether the current slide view is still running its slide change animation. */
  public final boolean isTransitioning() {
    SlideView slideView = activity.getCurrentSlideView();
    android.view.animation.Animation anim = slideView == null ? null : slideView.getAnimation();
    return anim != null && anim.hasStarted() && !anim.hasEnded();
  }

  /** Whether the slide's scroll view has no scroll or fling running. */
  public final boolean isFinished() {
    return getScrollView().scroller.isFinished();
  }

  /** Stops the slide's scroll view where it is. */
  public final void forceFinish() {
    getScrollView().scroller.forceFinished(true);
  }

  final FrameLayout getSlideContainer() {
    ShowScrollView scrollView = getScrollView();
    if (scrollView != null) {
      // The slide container is taken as the first child of the scroll view's first child; other
      // view layouts would fail this cast.
      return (FrameLayout) ((ViewGroup) scrollView.getChildAt(0)).getChildAt(0);
    }
    return null;
  }

  final SlideView getSlideView() {
    FrameLayout slideContainer = getSlideContainer();
    if (slideContainer != null) {
      View slideView = slideContainer.getChildAt(0);
      if (slideView != null && slideView instanceof SlideView) {
        return (SlideView)slideView;
      }
    }
    return null;
  }

  final void applyZoom(float zoomValue) {
    SlideView slideView = getSlideView();
    if (slideView != null) {
        slideView.setScale(zoomValue);
    }
    updateZoomControls(zoomValue);
  }

  public final void updateZoomControls(float zoomValue) {
    ZoomControls zoomControls = (ZoomControls)activity.findViewById(com.tf.thinkdroid.show.common.R.id.show_ui_zoom_controls);
    if (zoomControls != null) {
      float maxZoom = zoomer.getMaxZoom();
      
      // The zoom buttons are turned off when the value reaches the limit.
      zoomControls.setIsZoomInEnabled(zoomValue < maxZoom);
      zoomControls.setIsZoomOutEnabled(zoomValue > getMinZoom());
    }
  }
}
