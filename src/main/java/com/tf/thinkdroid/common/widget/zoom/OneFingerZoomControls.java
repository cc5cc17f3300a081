package com.tf.thinkdroid.common.widget.zoom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.Vector;

/**
 * <p>
 * Zooming controller that handles touch events relative to an anchor point.
 * </p>
 */
public class OneFingerZoomControls extends ViewGroup implements View.OnClickListener {
//==========================================================================================
//  Member Field
//==========================================================================================
/// view size for button
  private static int buttonSize = 80;
/// Threshold offset for touch region
  private static int hitMargin = 50;
  
/// The anchor point to populate this view
  int anchorX, anchorY;
  private float density;
  private int screenHeight;
  private int screenWidth;
/// Container that holds views
  PopupWindow popupWindow;
  
/// Callback runnable
  Runnable longPressCallback;
  private Runnable hideCallback = new HideCallback(this);
   
/// handler
  Handler handler;
  
/// Zoom controller
  ZoomSource zoomSource;
  /// Max level of zoom
  private float maxRatio;
  /// Min level of zoom
  private float minRatio;
  /// List of zoom listener
  private Vector<ZoomListener> listeners;
  
/// User interface
  /// Drawable that represent in, out and slider control
  /*package*/
  final View zoomInButton, zoomSlider, zoomOutButton;
  /// Button to show extra menu
  final ImageView menuButton;
  
/// Minimum vertical offset to drag zoom controls
  private int dragStep = 10;
/// Increment of zoom ratio for a drag step
  private float zoomStep = 0.05f;
/// Enables and disable features
  boolean hasMenuButton;

/// Location of each button
  private boolean controlsOnRight;

/// Profiles of zoom metrics
  float baseRatio;
  private float lastFiredRatio;
  private int contentHeight;
  private int zoomInOffset, zoomOutOffset;
  private int zoomInLastY, zoomOutLastY;

  public OnTouchListener touchListener;
  
//==========================================================================================
//  Constructor
//==========================================================================================  
  public OneFingerZoomControls(Context context) {
    super(context);
    // Initialize all fields 
    this.listeners = new Vector<ZoomListener>();
    this.controlsOnRight = true;
    this.dragStep = 10;
    this.zoomStep = 0.05f;
    this.baseRatio = 1.0f;
    
    
    this.longPressCallback = new LongPressCallback(this);
    readScreenMetrics();
    // hitMargin is static, so it is scaled from its base value of 50; with density 2 every
    // instance sets it to 100.
    hitMargin = (int) (50 * density);
    
    this.popupWindow = new PopupWindow(this);
    this.handler = new Handler();
    
    // Create all view widgets
    this.zoomSlider = new ZoomSlider(this, context);
    this.zoomInButton = new ZoomInButton(this, context);
    this.zoomOutButton = new ZoomOutButton(this, context);
    this.menuButton = new ImageView(context);
    
    this.menuButton.setClickable(true);
    this.menuButton.setOnClickListener(this);
    this.menuButton.setImageDrawable(loadDrawable("ic_context_menu"));
    
    // Create UI here
    this.addView(this.zoomInButton);
    this.addView(this.zoomOutButton);
    this.addView(this.zoomSlider);
    this.addView(this.menuButton);
    
    this.touchListener = new OneFingerZoomTouchListener(this, context);
  }
  
  /**
   * Initialize screen density and size.
   */
  final void readScreenMetrics() {
    Display display = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    this.screenWidth = display.getWidth();
    this.screenHeight = display.getHeight();
    
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    this.density = metrics.density;
    
    Log.i(this.getClass().getSimpleName(), "screenWidth : " + this.screenWidth);
    Log.i(this.getClass().getSimpleName(), "screenHeight : " + this.screenHeight);
    Log.i(this.getClass().getSimpleName(), "density : " + this.density); 
  }
//==========================================================================================
//  User Interface
//==========================================================================================
  /**
   * Attach zoom controller to this view
   */
  public void setZoomSource(ZoomSource zoomSource) {
    this.zoomSource = zoomSource;

    /* Change profile of zoom control here */
    boolean hasMenuBtn = false;
    this.hasMenuButton = hasMenuBtn;
    if (!hasMenuButton) {
      menuButton.setVisibility(View.GONE);
    }
    
    /* Read zoom metrics */
    this.maxRatio = zoomSource.getMaxRatio();
    this.minRatio = zoomSource.getMinRatio();
  }
  
  public final void addZoomListener(ZoomListener listener) {
    this.listeners.add(listener);
  }
  
/// Fire zoom event to the registered listeners
  private void fireZoom(final float factor, boolean forceFiring) {
    // Bypassing firing
    if (!forceFiring && this.lastFiredRatio == factor) {
      return;
    }
    
    // We have to make sure the new zoom ratio is different 
    this.lastFiredRatio = factor;
    
    Log.i(this.getClass().getSimpleName(), "fireZoom ratio : " + factor + ", commit : " + forceFiring);
    for (ZoomListener listener : listeners) {
      listener.onZoomChanged(factor);
    }
  }
  
/// Y locations of zoom controls
  private int getZoomInY() {
    // Y of the zoom in drag edge: bottom of the zoom in button, plus the current drag offset,
    // minus half the button size (40 with the default size of 80).
    return zoomInButton.getBottom() + zoomInOffset - Math.round(buttonSize/2);
  }
  
  private int getZoomOutY() {
    // Mirror of getZoomInY for the zoom out button: its top, minus its drag offset, plus half the
    // button size.
    return this.zoomOutButton.getTop() - zoomOutOffset + Math.round(buttonSize/2);
  }
  
  /**
   * Update zoom ins controls based-on location of touch points.
   * 
   * @param toX Raw x of the touch point
   * @param toY Raw y of the touch point
   * @param releasing Whether the touch is being released
   * @return True if this custom controls still need more inputs. Otherwise, this view must be hidden.
   */
  final boolean handleTouch(int toX, int toY, boolean releasing) {
    /// Being interested with zoom in control?
    int l1 = zoomInButton.getLeft(), r1 = zoomInButton.getRight();
    // The hit area is widened by hitMargin on the side away from the anchor, so a finger slightly
    // past the buttons still counts.
    if (this.controlsOnRight) {
      r1 += hitMargin;
    } else {
      l1 -= hitMargin;
    }
    int bb1 = this.getZoomInY();
    boolean checkingValue = (toX >= l1) && (toX <= r1) && (toY <= bb1);
    if (checkingValue) {
      // Calculate next ratio
      int lastLoc = this.getZoomInY();
      // Restricts zoom in limit location
      int hittingLoc = Math.round(buttonSize/2) + this.getSourceTop();
      // Clamps the finger so the zoom in drag cannot go above the anchor view's top plus half a
      // button.
      toY = (toY > hittingLoc) ? toY : hittingLoc;
      
      int offsetY = lastLoc - toY;
      int diffY = offsetY - zoomInLastY;
      // Limits the drag resolution
      if (releasing || Math.abs(diffY) > dragStep) {
        // Integer division drops partial steps; with dragStep 10 and zoomStep 0.05, an offset of
        // 47 gives 4 steps, so the ratio is baseRatio + 0.2.
        int stepCount = offsetY / dragStep;
        float zoomRatio = this.baseRatio + (zoomStep * stepCount);
        if (zoomRatio >= maxRatio) {
          // Once the button is disabled at the limit, further drags past the limit return early,
          // so maxRatio fires only once.
          if (!zoomInButton.isEnabled()) {
            return true;
          }
          zoomInButton.setEnabled(false);
          // Force firing of the limit ratio
          fireZoom(maxRatio, true);
        } else {
          // Enable first, we still have more available ratio from user gesture
          zoomInButton.setEnabled(true);
          // The zoom in is still available to scroll
          // Update offsets and fire zoom inds
          this.zoomInLastY = offsetY;
          fireZoom(zoomRatio, releasing);
        }
      }
      // The offset only follows the finger while the limit is not reached, so the button stops
      // moving at maxRatio.
      if (zoomInButton.isEnabled()) {
        this.zoomInOffset = offsetY;
      }
      // Dragging zoom in cancels any pending zoom out offset, so only one button is displaced at a
      // time.
      this.zoomOutLastY = this.zoomOutOffset = 0;
      requestLayout();
      return true;
    }
    
    /// Being interested with zoom out control?
    int l2 = this.zoomOutButton.getLeft(), r2 = this.zoomOutButton.getRight();
    if (this.controlsOnRight) {
      r2 += hitMargin;
    } else {
      l2 -= hitMargin;
    }
    int bb2 = this.getZoomOutY();
    if ((toX >= l2) && (toX <= r2) && (toY >= bb2)) {
      // Calculate next ratio
      int lastLoc = this.getZoomOutY();
      
      // Restricts zoom out limit location
      int hittingLoc = screenHeight - Math.round(buttonSize/2); 
      // Clamps the finger to half a button above the screen bottom.
      toY = (toY < hittingLoc) ? toY : hittingLoc;
      
      int offsetY = toY - lastLoc;
      int diffY = offsetY - zoomOutLastY;
      // Limits the drag resolution
      if (releasing || Math.abs(diffY) > dragStep) {
        int stepCount = offsetY / dragStep;
        float zoomRatio = this.baseRatio - (zoomStep * stepCount);
        // Same step rule as zoom in, counted downward; at minRatio the button is disabled and
        // minRatio is fired once.
        if (zoomRatio <= minRatio) {
          if (!zoomOutButton.isEnabled()) {
            return true;
          }
          zoomOutButton.setEnabled(false);
          // Forced firing of the limit ratio
          fireZoom(minRatio, true);
        } else {
          // Enable first, we still have more available ratio from user gesture
          zoomOutButton.setEnabled(true);
          // The zoom out is still available to scroll
          // Updates offset and fires zoom inds.
          this.zoomOutLastY = offsetY;
          fireZoom(zoomRatio, releasing);
        }
      }
      if (zoomOutButton.isEnabled()) {
        this.zoomOutOffset = offsetY;
      }
      
      // Reset last locations
      this.zoomInOffset = this.zoomInLastY = 0;
      
      requestLayout();
      return true;
    }
    
    /// Being interested with zoom slider control?
    int l3 = this.zoomInButton.getLeft(), r3 = this.zoomInButton.getRight();
    if (this.controlsOnRight) {
      r3 += hitMargin;
    } else {
      l3 -= hitMargin;
    }
    // Dismiss if points don't belong to them
    if (!(toX >= l3) || !(toX <= r3)) {
      // Fire lastest confirmed zoom ratio
      if (lastFiredRatio == 0) {
        return false;
      }
      // Forced so the last ratio reaches listeners even though it equals lastFiredRatio.
      fireZoom(lastFiredRatio, true);
      hideControls();
      return false;
    }

    return true;
  }
  
/// Configures enabled state of zoom buttons
  public void setIsZoomInEnabled(boolean isEnabled) {
    zoomInButton.setEnabled(isEnabled);
  }
  
  public void setIsZoomOutEnabled(boolean isEnabled) {
    zoomOutButton.setEnabled(isEnabled);
  }
  
/// Hide zoom ctrls
  final void hideControls() {
    // Returns early when the popup is not showing, so the hide is not animated and scheduled
    // twice.
    if ((this.popupWindow == null) || !this.popupWindow.isShowing()) {
      return;
    }
    
    this.zoomInButton.setVisibility(View.GONE);
    this.zoomOutButton.setVisibility(View.GONE);
    this.zoomSlider.setVisibility(View.GONE);
    
    AlphaAnimation anim = new AlphaAnimation(1, 0);
    anim.setDuration(300);
    this.zoomInButton.startAnimation(anim);
    this.zoomOutButton.startAnimation(anim);
    this.zoomSlider.startAnimation(anim);
    
    // Visibility animation
    this.postDelayed(hideCallback, 1000);
  }
  
/// Shows zoom ctrls around the anchor point
  final void showControls() {
    readScreenMetrics();
    // Each show starts from the source's current ratio, so drag steps are relative to it.
    this.baseRatio = this.zoomSource.getZoomRatio();
    setIsZoomOutEnabled(!(this.baseRatio <= this.zoomSource.getMinRatio()));
    setIsZoomInEnabled(!(this.baseRatio >= this.zoomSource.getMaxRatio()));
    
    this.zoomInButton.setVisibility(View.VISIBLE);
    this.zoomOutButton.setVisibility(View.VISIBLE);
    this.zoomSlider.setVisibility(View.VISIBLE);
    
    this.popupWindow.showAtLocation(this.zoomSource.getAnchorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
  }
  
/// Action handlers 
  /**
   * Resets offsets and dismisses the popup.
   */
  final void resetAndDismiss() {
    // Offsets are cleared so the next show lays out the buttons in their resting place.
    this.zoomInOffset = this.zoomOutOffset = 0;
    if (this.popupWindow != null) {
      this.popupWindow.dismiss();
    }
  }
  
  @Override
  public void onClick(View v) {
    this.resetAndDismiss();
  }
  
//==========================================================================================
//  ViewGroup Methods
//==========================================================================================  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Clear last measurement that controls attached into this view
    for (int i=0; i<this.getChildCount(); i++) {
      // A spec of 0, 0 is UNSPECIFIED, so each child reports its natural size.
      this.getChildAt(i).measure(0, 0);
    }
    
    int height = 0;
    height += this.zoomInButton.getMeasuredHeight();
    height += this.zoomOutButton.getMeasuredHeight();
    height += this.zoomSlider.getMeasuredHeight();
    this.contentHeight = this.hasMenuButton ? 
        Math.max(height, this.zoomInButton.getMeasuredHeight() + this.menuButton.getMeasuredHeight()) : height;
    
    int viewWidth = this.screenWidth;
    int viewHeight = this.screenHeight;
    // The view fills the whole screen, so children can be placed at raw screen coordinates.
    this.setMeasuredDimension(viewWidth, viewHeight);
  }
  
  @Override
  protected void onLayout(boolean hasChanged, int l, int t, int r, int b) {
    /// Calculate drawing area
    int centerX = this.anchorX;
    int centerY = this.anchorY;
    int halfHeight = Math.round(this.contentHeight/2);
    
    // Seeks available area for drawing
    int viewWidth = buttonSize;
    if (hasMenuButton) {
      viewWidth += this.menuButton.getMeasuredWidth();
    }
    
    int l1 = centerX, r1 = l1;
    // Buttons go left of the anchor when the space there is at least viewWidth; otherwise they go
    // to its right.
    if (l1 < viewWidth) {
      // Doesn't have sufficient width to draw buttons on the left side
      this.controlsOnRight = false;
      r1 = l1 + viewWidth;
    } else {
      // Can apply on the left side
      this.controlsOnRight = true;
      l1 = r1 - viewWidth;
    }
    
    int t1 = centerY - halfHeight;
    int b1 = centerY + halfHeight;
    
    int top = this.getSourceTop();
    // Moves the column down to the anchor view's top when it would start above it, keeping its
    // height.
    if (t1 < top) {
      b1 -= t1;
      t1 = top;
    }
    
    // Then moves the column up if its bottom would pass the screen bottom; this takes priority
    // over the top clamp.
    if (b1 > this.screenHeight) {
      t1 = t1 - (b1 - this.screenHeight);
      b1 = this.screenHeight;
    }
    
    // We've got available padded area for view now
    Rect container = new Rect(l1, t1, r1, b1);
    
    int bc, lc;
    lc = bc = container.left;
    if (hasMenuButton) {
      if (this.controlsOnRight) {
        bc += this.menuButton.getMeasuredWidth();
      } else {
        lc += buttonSize;
      }
    }
    
    l = bc;
    r = bc + buttonSize;
    // The zoom in button moves up by its drag offset, while the slider below it stays put.
    t = container.top - zoomInOffset;
    b = t + this.zoomInButton.getMeasuredHeight();
    this.zoomInButton.layout(l, t, r, b); 
    
    t = b + zoomInOffset;
    int sliderTop = t;
    b = t + this.zoomSlider.getMeasuredHeight();
    this.zoomSlider.layout(l, t, r, b);
    
    t = b + zoomOutOffset;
    b = t + this.zoomOutButton.getMeasuredHeight();
    this.zoomOutButton.layout(l, t, r, b);
    
    if (hasMenuButton) {
      /// Squeezes it in middle 
      l = lc;
      r = l + this.menuButton.getMeasuredWidth();
      t = sliderTop;
      b = t + this.menuButton.getMeasuredHeight(); 
      this.menuButton.layout(l, t, r, b);
    }
  }
  
/// Anchor offset
  private int getSourceTop() {
    int[] sourceLoc = new int[2];
    if (this.zoomSource != null) {
      View sourceView = this.zoomSource.getAnchorView();
      if (sourceView != null) {
        // Get the location of source view relative with window (or anywhere) to prepare the absolute offset relation 
        sourceView.getLocationOnScreen(sourceLoc);
      }
    }
    // Returns 0 when there is no source or anchor view.
    return sourceLoc[1];
  }

  /**
   * Loads drawable in given name.
   * 
   * @param drawableName String Name of drawable resource
   * @return Drawable created in given name.
   */
  final Drawable loadDrawable(String drawableName) {
    Context ctx = this.getContext();
    Resources resProvider = ctx.getResources();
    int resId = resProvider.getIdentifier(drawableName, "drawable", ctx.getPackageName());
    // Returns null when no drawable with that name exists in this package.
    return resId == 0 ? null : resProvider.getDrawable(resId);
  }
  
}
