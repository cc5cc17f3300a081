/*
 * Routes the view's touch, gesture, scale, key and generic-motion events to one of two gesture
 * handlers, chosen each time by the flow controller's flowMode flag. Raw touches first go to the
 * zoom controls if there are any, then to a GestureHandler built with this listener as its target,
 * which feeds the gesture callbacks below. In flow mode the same raw touch is also passed to the
 * flow slide view. Key events are ignored while a slide show runs. flowHandler is null when the
 * flow controller does not support flow.
 */
package com.tf.thinkdroid.show;

import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.view.BaseView;
import com.tf.thinkdroid.common.view.GestureHandler;
import com.tf.thinkdroid.common.widget.zoom.OneFingerZoomControls;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

/**
 * Basic input listener used by Show. 
 */
public final class ShowInputListener extends BaseView implements
    View.OnGenericMotionListener,
    View.OnKeyListener,
    View.OnTouchListener
{  
  //====================================================================
  // Fields
  //====================================================================
  
  /** Show activity reference */
  protected final ShowActivity activity;
  
  /** One finger zoom controller */
  protected final OneFingerZoomControls zoomControls;
  
  /** Gesture handler used while the flow view is not active */
  protected final GestureHandlerView pageHandler;
  
  /** Gesture handler used while the flow view is active */
  protected final GestureHandlerView flowHandler;
  
  /** Detects gestures from raw touch events */
  protected final GestureHandler touchHandler;
  
  //====================================================================
  // Methods
  //====================================================================
  
  /**
   * Construct a ShowInputListener instance.
   */
  public ShowInputListener (ShowActivity activity,
                            boolean useZoomControls, boolean usePageGestures, boolean useshowGestureListener) {
    super ();
    this.activity = activity;
    // The detector gets this instance, so the gesture callbacks below are entered through it and
    // then forwarded to getActiveHandler().
    this.touchHandler = new GestureHandler( activity, this );
    // Which page handler is used is fixed here by useshowGestureListener and cannot change after
    // construction.
    this.pageHandler = useshowGestureListener ? new ShowGestureListener( this.activity, true ) : new SlideGestureListener( this.activity, true );
    // Null when flow is unsupported, so getActiveHandler() returns null if flowMode is set in that
    // case.
    this.flowHandler = activity.getFlowController().flowSupported ? new ShowGestureHandler( this.activity, true ) : null;
    // Because this is always null, onTouch never takes its zoom branch and every touch reaches
    // touchHandler.
    this.zoomControls = null;  // one finger zoom is disabled
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean handled = false;
    // When zoom controls exist they see every event first, and while they are shown the event
    // counts as handled, so the gesture detector is skipped.
    if (zoomControls != null) {
      View.OnTouchListener listener = zoomControls.touchListener;
      if (listener != null) listener.onTouch(v, event);
      handled = zoomControls.isShown();
    }
    if (!handled) {
        handled = touchHandler.handleTouch(event);
    }
    // The flow view gets the raw event whether or not it was handled above, and its result does
    // not change the return value.
    if (activity.getFlowController().flowMode) {
      FlowSlideView ftv = (FlowSlideView) activity.findViewById (com.tf.thinkdroid.show.common.R.id.show_ui_flow);
      if (ftv != null) {
        ftv.onTouchEvent (event);
      }
    }
    return handled;
  }
  
  @Override
  public boolean onDown(MotionEvent e1) {
    return getActiveHandler().onDown(e1);
  }
  
  @Override
  public boolean onDoubleTap(MotionEvent e) {
    return getActiveHandler().onDoubleTap(e);
  }
  
  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    // Sub-events inside a double tap are not forwarded, so handlers only get the single
    // onDoubleTap call.
    return false;
  }
 
  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    return getActiveHandler().onSingleTapConfirmed(e);
  }
  
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return getActiveHandler().onSingleTapUp(e);
  }

  @Override
  public boolean onScroll(MotionEvent v1, MotionEvent v2, float e1, float e2) {
    return getActiveHandler().onScroll(v1, v2, e1, e2);
  }
  
  @Override
  public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return getActiveHandler().onFling(e1, e2, velocityX, velocityY);
  }
  
  @Override
  public void onLongPress(MotionEvent e) {
  	// Viewer builds only handle long press from Lollipop on
  	if (!ProductUtils.isEjanViewer(activity) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getActiveHandler().onLongPress(e);
    }
  }
  
  // ScaleGestureDetector.OnScaleGestureListener
  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector) {
    return getActiveHandler().onScaleBegin(detector);
  }
  
  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    return getActiveHandler().onScale(detector);
  }
  
  @Override
  public void onScaleEnd(ScaleGestureDetector detector) {
    getActiveHandler().onScaleEnd(detector);
  }
  
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Returning false while a slide show runs leaves the key for other listeners.
    if (activity.getSlideShowState().isSlideShowRunning()) return false;
    
    int action = event.getAction();
    boolean handled = false;
    switch (action) {
      case KeyEvent.ACTION_DOWN:
        // Key down goes to onKeyEvent with the whole event, while key up goes to onIndexEvent with
        // only the key code.
        handled = getActiveHandler ().onKeyEvent (event);
        break;
        
      case KeyEvent.ACTION_MULTIPLE:
        getActiveHandler ();
        break;
            
      case KeyEvent.ACTION_UP:
        handled = getActiveHandler ().onIndexEvent (keyCode);
        break;
    }
        return handled;
  }
  
  /**
   * Returns the gesture handler for the current view mode.
   */
  public final GestureHandlerView getActiveHandler() {
    // Selection follows the flow controller's flowMode flag, as onTouch does.
    return activity.getFlowController().flowMode ? flowHandler : pageHandler ;
  }

  @Override
  public boolean onGenericMotion(View v, MotionEvent event) {
    // Scroll-wheel and hover input from pointer devices follows the same mode choice as touch.
    return getActiveHandler ().onGenericMotion (v, event);
  }
}
