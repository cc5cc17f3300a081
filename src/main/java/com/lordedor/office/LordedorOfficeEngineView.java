/*
 * Displays a document rendered by a native-style engine and turns touch, key, trackball, wheel and
 * hover input into scroll and zoom calls on that engine. Each frame the engine paints the whole
 * view into an offscreen bitmap, which is then copied to the canvas and overlaid by a fast
 * scroller. open() starts a background task that grows the engine's page count in steps under a
 * lock shared with close(); its progress updates the page count on the UI thread and jump to a
 * saved page, while the first layout or the task's end applies a saved page or position. doScroll
 * and doZoom are the common paths for movement: every doScroll notifies the position listeners,
 * the first of which shows a page-number toast. keepEngine and restoreEngine hand the engine out
 * of one view and into another without destroying it.
 */
package com.lordedor.office;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.SearchView;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.CustomToast;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FastScroller;

import java.io.OutputStream;
import java.util.Locale;
import java.util.Vector;

public class LordedorOfficeEngineView extends View {
  private final String TAG = "LordedorOfficeEngineView";

  /**
   * Owns the document; destroy() and keepEngine() set it to null, after which the guarded methods
   * return early or a default value.
   */
  LordedorOfficeEngine mEngine = null;
  /**
   * The running pagination task; cleared by close() and by the task's own onPostExecute.
   */
  LordedorOfficeEngineView.PaginateTask mPaginateTask = null;
  /**
   * Pages known so far: a successful open sets 1, each progress update raises it, close() resets
   * it to 0 and restoreEngine copies the engine's paginated count.
   */
  int mNumberOfPages = 0;
  /**
   * Zoom held back until the double-tap animation ends; onAnimationEnd applies it once and clears
   * it.
   */
  LordedorOfficeEngineView.DelayedZoomAction mDelayedZoomAction = null;
  LordedorOfficeEngineView.OnSingleTapListener mOnSingleTapListener = null;
  Scroller mScroller;
  /**
   * Set when a touch down aborts a running fling; cleared again by any scroll, zoom, fling or
   * confirmed single tap.
   */
  boolean mIsFlingStopped = false;
  private GestureDetector mGestureDetector;
  private ScaleGestureDetector mScaleDetector;
  private FastScroller mFastScroller;
  /**
   * Listeners are called in insertion order; the constructor adds the page-toast listener first.
   */
  private Vector<LordedorOfficeEngineView.OnPositionChangeListener> mPositionChangeListener;
  ProgressDialog mPaginationDialog;
  private boolean mIsRTL = false;
  private CustomToast mToast;

  public static interface OnPositionChangeListener {
    public void onPositionChanged(LordedorOfficeEngineView lordedorOfficeEngineView);
  }

  public static interface OnSingleTapListener {
    boolean onSingleTab(MotionEvent motionEvent);
  }

  /**
   * Last page number shown in a page toast, so a toast appears only when the page changes; -1 lets
   * the first call show one.
   */
  private int oldCurrent = -1;
  private Bitmap mViewBitmap = null;
  /**
   * When true, doZoom refuses to go below scale 1.
   */
  private boolean mZoomLimit = false;
  boolean mShowPageToast = true;
  private boolean mShowZoomToast = true;
  /**
   * True between the first and last scale callback of a pinch.
   */
  boolean mIsOnScale = false;

  private SamsungUtils.SPenHoverFlingListener mSpenHoverFlingListener;

  /**
   * Builds the page text through the activity, using the engine's full paginated count once
   * pagination has finished and the running count before that, then shows it only if the page
   * differs from the last one toasted; duration and raw gravity differ by layout direction.
   */
  protected void updatePageToast() {
    int current = getCurrentPage();
    String toastMessage = ((LordedorOfficeViewerActivity)getContext()).getCurrentPageString(current, 
    						isFinishPagination() ? mEngine.getPaginatedCount() : getNumberOfPages());
    
    if (oldCurrent != current) {
      if (mIsRTL) {
        showToastMessage(toastMessage, 1000, 51);
      } else {
        showToastMessage(toastMessage, 200, 53);
      }
      oldCurrent = current;
    }
  }

  public LordedorOfficeEngine getEngine() {
    return mEngine;
  }
  
  /**
   * True until the first onLayout; meanwhile setPosition and setCurrentPage only record their
   * argument, because the engine has no geometry yet.
   */
  private boolean mIsSizeUninitialized;
  /**
   * -1 (and -1.0f) mean no saved page or position; only a position above 0 counts as saved.
   */
  float mInitialPosition;
  int mInitialPage;
  /**
   * Set when the pagination task completes, letting the first layout apply a saved page or
   * position directly.
   */
  boolean mIsFinishPagination;
  /**
   * Enables jumping to the saved page during pagination and restoring the saved position when it
   * ends.
   */
  boolean mUseSavedPosition;

  public LordedorOfficeEngineView(Context context) {
  	// The scroll view style attribute gives this view the scroll bar styling of a scroll view.
  	super(context, null, android.R.attr.scrollViewStyle);

    // disable hardware acceleration
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // (re)define members
    mIsSizeUninitialized = true;
    // Sentinels meaning nothing saved yet; see the checks in onLayout and the pagination task.
    mInitialPosition = -1.0f;
    mInitialPage = -1;
    mIsFinishPagination = false;
    mUseSavedPosition = true;

    mScroller = new Scroller(context);
    mScaleDetector = new ScaleGestureDetector(context, new ScaleDetectorListener());
    mGestureDetector = new GestureDetector(context, new GestureListener());

    // create engine
    mEngine = new LordedorOfficeEngine();

    // initialize view
    setFocusable(true);
    
    // Left null so the setOnPositionChangeListener call below creates the list on first use.
    mPositionChangeListener = null;
    
    setHorizontalScrollBarEnabled(true);
    setVerticalScrollBarEnabled(true);
    
    mIsRTL = ActivityUtils.isRtl(context);
    
    mFastScroller = new FastScroller(context, this, mIsRTL);
    
    // Shows the page toast after each position change, but only while the activity's panel is
    // hidden and page toasts are enabled.
    setOnPositionChangeListener(new OnPositionChangeListener() {
			
			@Override
			public void onPositionChanged(LordedorOfficeEngineView view) {
				if (!((LordedorOfficeViewerActivity) getContext()).mIsPanelVisible) {
					if (mShowPageToast) {
						updatePageToast();
					}
				}
			}
		});
    
    // The resolution handed to the engine is the larger screen side in pixels divided by 8, e.g.
    // 1920x1080 gives 240, used for both axes.
    int[] DPI = getDevicePixelCountXY(context);
    mDpiX = Math.max(DPI[0], DPI[1]) / 8; 
    mDpiY = mDpiX;
    
    // Maps a hover fling along exactly one axis to a 25-pixel scroll against the sign of that
    // axis; when both values are nonzero nothing scrolls, yet true is still returned.
    mSpenHoverFlingListener = new SamsungUtils.SPenHoverFlingListener() {

			@Override
			public boolean onFling(float x, float y) {

				// x of 0 means a vertical fling: positive y scrolls content up by 25, negative y
				// down by 25.
				if (x == 0.0f) {
					if (y > 0) {
                        doScroll(0, -25);
                    } else if (y < 0) {
                        doScroll(0, 25);
                    }
                } else if (y == 0.0f) {
                	if (x > 0) {
                        doScroll(-25, 0);
                    } else if (x < 0) {
                        doScroll(25, 0);
                    }
                }
				return true;
			}
			
			// Answers whether the scroll onFling would make for the same values still has room,
			// via the View canScroll methods, which take only the sign of the amount and read the
			// engine-backed scroll offsets and ranges below; diagonal or zero input gives false.
			@Override
			public boolean isMoreScroll(float dx, float dy) {
				Log.d("LordedorOfficeEngineView", "dx : " + dx +", dy : " + dy);

				if (dx == 0.0f) {
					if (dy > 0) {
						return LordedorOfficeEngineView.this.canScrollVertically(-25);
                    } else if (dy < 0) {
                    	return LordedorOfficeEngineView.this.canScrollVertically(25);
                    }
                } else if (dy == 0.0f) {
                	if (dx > 0) {
                		return LordedorOfficeEngineView.this.canScrollHorizontally(-25);
                    } else if (dx < 0) {
                    	return LordedorOfficeEngineView.this.canScrollHorizontally(25);
                    }
                }
			    return false;
			}
		};
  }

  private int mDpiX;
  private int mDpiY;
  private final Object mPaginateLock = new Object();

  /**
   * Returns the engine's result; only a result of 0 sets the page count to 1 and starts background
   * pagination.
   */
  public int open(String file, String password) {
    if (Constants.DEBUG)
      Log.d(TAG, "open: " + file);

    if (mEngine == null)
      return 0;

    // Passes the resolution computed in the constructor.
    int ret = mEngine.open(file, password, mDpiX, mDpiY);
    if (ret == 0) {
      mNumberOfPages = 1;
      mPaginateTask = new PaginateTask();
      mPaginateTask.execute();
    }

    if (Constants.DEBUG)
      Log.d(TAG, "open result: " + ret);

    return ret;
  }

  public void close() {
    if (Constants.DEBUG)
      Log.d(TAG, "close");

    // Cancels without interrupting, then closes the engine under the pagination lock, so the engine
    // is never closed while paginateTo is still running on it. Exceptions from get(), including
    // cancellation, are ignored.
    if (mPaginateTask != null) {
      try {
        mPaginateTask.cancel(false);
        mPaginateTask.get();
      } catch (Exception e) {
      }
      mPaginateTask = null;
    }

    if (mEngine != null) {
      synchronized (mPaginateLock) {
        mEngine.close();
      }
    }

    // After close, getNumberOfPages reports 0 until a new open or restoreEngine.
    mNumberOfPages = 0;
  }

  /**
   * Recycles the view bitmap and destroys the engine; afterwards the engine is null, so guarded
   * calls become no-ops.
   */
  public void destroy() {
    if(mViewBitmap != null) mViewBitmap.recycle();
    
    if (mEngine == null)
      return;
    mEngine.destroy();
    mEngine = null;
  }

  /**
   * Detaches the engine and returns it to the caller, so a later destroy() of this view leaves it
   * alive; restoreEngine hands it back to this or another view.
   */
  public LordedorOfficeEngine keepEngine() {
    LordedorOfficeEngine tmp = mEngine;
    mEngine = null;
    return tmp;
  }

  /**
   * Takes the page count from the engine, since pagination ran while the engine was held
   * elsewhere.
   */
  public void restoreEngine(LordedorOfficeEngine engine) {
    mEngine = engine;
    if (mEngine != null)
      mNumberOfPages = mEngine.getPaginatedCount();
  }
  
  public void setOption(int optionType, int value) {
    if (mEngine == null)
      return;
    mEngine.setOption(optionType, value);
  }

  /**
   * Positions run from 0 at the start to 1 at the end, as Home, End and onLayout's clamp use them.
   */
  public float getPosition() {
    if (mEngine == null)
      return 0.0f;
    return mEngine.getPosition();
  }

  /**
   * Before the first layout the position is only stored; onLayout applies it if pagination is
   * already done, otherwise the task's onPostExecute does.
   */
  public void setPosition(float position) {
    if (mIsSizeUninitialized) {
      mInitialPosition = position;
      return;
    }

    if (mEngine == null)
      return;

    mEngine.setPosition(position);
    invalidate();
  }

  /**
   * Each layout recreates the view bitmap at the new size before telling the engine its new
   * geometry.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    if (mEngine == null)
      return;

    if(mViewBitmap != null) mViewBitmap.recycle();
    mViewBitmap = createViewBitmap();
    
    mEngine.setGeometry(0, 0, right - left, bottom - top);

    // The first layout marks the size as known and places a saved page or position whose pagination
    // ended before it. Later layouts clamp the engine position to 0..1, because the new geometry may
    // leave it out of range.
    if (mIsSizeUninitialized) {
      mIsSizeUninitialized = false;
      // A saved page takes precedence over a saved position; both need finished pagination, else
      // the pagination task applies them.
      if (mIsFinishPagination && (mInitialPage >= 0 || mInitialPosition > 0.0f)) {
        if (mInitialPage >= 0) {
          mEngine.setCurrentPage(mInitialPage);
        } else {
          mEngine.setPosition(mInitialPosition);
        }
        // Lets listeners, such as the page toast, react to the restored place.
        callPositionChangeListener();
      }
    } else {
      float position = mEngine.getPosition();
      if (position > 1.0f) {
        position = 1.0f;
      } else if (position < 0.0f) {
        position = 0.0f;
      }
      mEngine.setPosition(position);
    }

    // Reapplies the current scale through doZoom without a toast, so a scale above 5, or below 1
    // with the zoom limit on, is brought into range for the new geometry.
    setScale(mEngine.getScale());
  }

  /**
   * super.draw calls onDraw first, so the fast scroller is painted over the document.
   */
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
        
    if(mFastScroller != null){
      mFastScroller.draw(canvas);
    }
    
  }
  
  /**
   * The engine repaints the whole bitmap on every frame; the bitmap is created lazily here when
   * layout has not made one.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    if (Constants.DEBUG)
      Log.d(TAG, "onDraw: ");

    if (mEngine == null)
      return;
    
    if(mViewBitmap == null) mViewBitmap = createViewBitmap();
    mEngine.drawBitmap(mViewBitmap, 0, 0, mViewBitmap.getWidth(), mViewBitmap.getHeight());
    canvas.drawBitmap(mViewBitmap, 0, 0, null);
  }

  @Override
  protected void onAttachedToWindow() {
    if (Constants.DEBUG)
      Log.d(TAG, "onAttachedToWindow");
  }

  @Override
  protected void onDetachedFromWindow() {
    if (Constants.DEBUG)
      Log.d(TAG, "onDetachedFromWindow");
  }

  /**
   * While a fling runs, the scroller's absolute position is turned into a delta from the engine's
   * scroll and sent through doScroll, whose redraw request leads to the next call and keeps the
   * animation going.
   */
  @Override
  public void computeScroll() {
    if (mScroller.computeScrollOffset()) {
      int x = mScroller.getCurrX();
      int y = mScroller.getCurrY();

      doScroll(x - mEngine.getScrollX(), y - mEngine.getScrollY());
    }
    
    // The fast scroller is refreshed on every call with the view height, the engine's scroll
    // height and its current offsets.
    if(mFastScroller != null){
      int range = mEngine.getScrollHeight();
      mFastScroller.updateRange(getHeight(),range, 
                             mEngine.getScrollX(), mEngine.getScrollY());
    }
    
  }

  /**
   * Converts the absolute target into a delta for doScroll; the View's own scroll offsets are left
   * unchanged.
   */
  @Override
  public void scrollTo(int x, int y) {
    int dx = x - mEngine.getScrollX();
    int dy = y - mEngine.getScrollY();

    doScroll(dx, dy);
  }
  
  /**
   * Scroll bars and canScroll checks read the engine's scroll state, not the View's.
   */
  @Override
  protected int computeHorizontalScrollOffset() {
    return mEngine.getScrollX();
  }

  @Override
  protected int computeHorizontalScrollRange() {
    return mEngine.getScrollWidth();
  }

  @Override
  protected int computeVerticalScrollOffset() {
    return mEngine.getScrollY();
  }

  @Override
  protected int computeVerticalScrollRange() {
    return mEngine.getScrollHeight();
  }

  /**
   * Fading edges are turned off at both ends.
   */
  @Override
  protected float getBottomFadingEdgeStrength() {
    return 0;
  }

  @Override
  protected float getTopFadingEdgeStrength() {
    return 0;
  }

  /**
   * The fast scroller gets the event first and, if it consumes it, gestures see nothing; the scale
   * detector sees only multi-pointer events; true is returned in every case so the view keeps
   * receiving the gesture.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (mFastScroller != null && mFastScroller.onTouchEvent(event)) {
      return true;
    }

    mGestureDetector.onTouchEvent(event);
    if (event.getPointerCount() > 1) {
      mScaleDetector.onTouchEvent(event);
    }
    return true;
  }
  
  /**
   * Pixel step for D-pad up and down when onKeyDown is called with a null event.
   */
  private static final int KEY_MOVE_FACTOR = 10;
	
	/**
	 * Page keys move 90 percent of the view height (1000 px gives 900), D-pad keys 10 percent; a
	 * null event marks a programmatic call, which uses the fixed step and skips the superclass.
	 */
	@Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    int h = getHeight();
    int w = getWidth();

    if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
      int amount = (int) (h * -0.9f);
      doScroll(0, amount);
      return true;

    } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
      int amount = (int) (h * 0.9f);
      doScroll(0, amount);
      return true;

    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
      if (event != null) {
        int amount = (int) (h * -0.1f);
        doScroll(0, amount);
      } else {
        doScroll(0, -(KEY_MOVE_FACTOR)); 
      }
      return true;

    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
      if (event != null) {
        int amount = (int) (h * 0.1f);
        doScroll(0, amount);
      } else {
        doScroll(0, (KEY_MOVE_FACTOR)); 
      }
      return true; 
      
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
      int amount = (int) (w * -0.1f);
      doScroll(amount, 0);
      return true;

    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
      int amount = (int) (w * 0.1f);
      doScroll(amount, 0);
      return true;

    } else if (keyCode == KeyEvent.KEYCODE_MOVE_HOME) {
      // Before the first layout this only stores position 0; awakenScrollBars invalidates when it
      // succeeds, otherwise the view is invalidated explicitly.
      setPosition(0.0f);
      if (!awakenScrollBars()) {
        invalidate();
      }
      callPositionChangeListener();

      return true;

    } else if (keyCode == KeyEvent.KEYCODE_MOVE_END) {
      setPosition(1.0f);
      if (!awakenScrollBars()) {
        invalidate();
      }
      callPositionChangeListener();

      return true;

    } else if (keyCode == KeyEvent.KEYCODE_ZOOM_IN) {
      // Steps up a fixed ladder of 0.5 to 2.0 in quarters, e.g. 1.1 becomes 1.25; at 2.0 or more
      // the key is consumed without zooming.
      float level = mEngine.getScale();
      if (level < 0.5) {
        level = 0.5f;
      } else if (level < 0.75f) {
        level = 0.75f;
      } else if (level < 1.0f) {
        level = 1.0f;
      } else if (level < 1.25f) {
        level = 1.25f;
      } else if (level < 1.50f) {
        level = 1.5f;
      } else if (level < 1.75f) {
        level = 1.75f;
      } else if (level < 2.0f) {
        level = 2.0f;
      } else {
        return true;
      }
      // setScale with one argument shows no zoom toast.
      setScale(level);
      return true;

    } else if (keyCode == KeyEvent.KEYCODE_ZOOM_OUT) {
      // Steps down the ladder to 0.25, e.g. 1.3 becomes 1.25; at 0.25 or less the key is consumed
      // without zooming.
      float level = mEngine.getScale();

      if (level > 1.75f) {
        level = 1.75f;
      } else if (level > 1.5f) {
        level = 1.5f;
      } else if (level > 1.25f) {
        level = 1.25f;
      } else if (level > 1.0f) {
        level = 1.0f;
      } else if (level > 0.75f) {
        level = 0.75f;
      } else if (level > 0.5f) {
        level = 0.5f;
      } else if (level > 0.25) {
        level = 0.25f;
      } else {
        return true;
      }
      setScale(level);
      return true;
      
    } else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
    	// The center key toggles full screen in the owning activity.
    	LordedorOfficeViewerActivity activity = (LordedorOfficeViewerActivity) getContext();
    	activity.fullScreener.toggleFullScreen();
      return true;

    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
      // Only while the action bar is hidden: leave full screen, then open the menu 300 ms later;
      // with the bar showing the key falls through to the default handling.
      final LordedorOfficeViewerActivity activity = (LordedorOfficeViewerActivity) getContext();
      if (activity.getActionBar().isShowing() == false) {
      	activity.fullScreener.toggleFullScreen();
      	activity.getWindow().getDecorView().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						activity.showMenu(false);
					}
				}, 300);
        return true;
      }

    }

    // A programmatic call with a null event is consumed here, since the superclass is never called
    // with null.
    if(event == null) {
      return true;
    }
    
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Trackball motion arrives as small relative values and is scaled by 100 into pixels, e.g. 0.05
   * becomes 5; every trackball event is reported as handled.
   */
  @Override
  public boolean onTrackballEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_MOVE) {
      int amountX = (int) (event.getX() * 100.f);
      int amountY = (int) (event.getY() * 100.f);
      doScroll(amountX, amountY);
    }
    return true;
  }

  private class GestureListener extends
      GestureDetector.SimpleOnGestureListener {
  	
    /**
     * A touch down stops a running fling and records that it did so.
     */
    @Override
    public boolean onDown(MotionEvent e) {
      if (!mScroller.isFinished()) {
        mScroller.abortAnimation();
        mIsFlingStopped = true;
      }
      return false;
    }

    /**
     * A drag starting in the activity's center zone requests full screen, and the search view
     * loses focus; the distances are previous minus current touch, so they are passed to doScroll
     * as is, truncated to whole pixels.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
        float distanceY) {
      if (Constants.DEBUG)
        Log.d(TAG, "onScroll");

    	LordedorOfficeViewerActivity activity = (LordedorOfficeViewerActivity) getContext();
    	FullScreener fullScreenHandler = activity.fullScreener;
    	if (fullScreenHandler.isTouchInCenterZone(e1)) {
    		fullScreenHandler.requestFullScreen2(true);
    	}
      
      // close SearchView
      final SearchView searchView = activity.mSearchView;
      if (searchView != null) {
        searchView.clearFocus();
      }

      doScroll((int) distanceX, (int) distanceY);

      return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        float velocityY) {
      if (Constants.DEBUG)
        Log.d(TAG, "onFling");

      doFling(velocityX, velocityY);
      return false;
    }

    /**
     * The listener's answer becomes the result; the fling-stopped flag is cleared either way.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      boolean ret = false;
      if (mOnSingleTapListener != null)
        ret = mOnSingleTapListener.onSingleTab(e);

      mIsFlingStopped = false;

      return ret;
    }

    /**
     * Toggles zoom: above 1 it zooms back to 1 at once and animates the shrink, e.g. level 2 gives
     * s 0.5 and an animation from 2x to 1x; below 1 it animates up by 1/level (0.5 gives 2) and
     * defers the zoom to 1; at 1 it animates and defers a zoom to 2.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
      ScaleAnimation scaleAnimation = null;

      if (mEngine == null)
        return false;

      float level = mEngine.getScale();
      // The tap point is rounded to whole pixels and used as both animation pivot and zoom focus.
      float animX = (float) Math.round(e.getX());
      float animY = (float) Math.round(e.getY());

      if (level > 1.0f) {
        float s = 1.0f / level;
        scaleAnimation = new ScaleAnimation(1.0f / s, 1.0F, 1.0f / s, 1.0F, animX,
            animY);
        scaleAnimation.setDuration(400);
        startAnimation(scaleAnimation);
        
        doZoom(s, animX, animY);
      } else if (level < 1.0f) {
        float s = 1.0f / level;
        scaleAnimation = new ScaleAnimation(1.0F, s, 1.0F, s, animX, animY);
        scaleAnimation.setDuration(400);
        startAnimation(scaleAnimation);
        
        // Deferred so the animation runs on the old rendering; onAnimationEnd applies it.
        mDelayedZoomAction = new DelayedZoomAction(s, animX, animY);
      } else {
        float s = 2.0f / level;
        scaleAnimation = new ScaleAnimation(1.0F, s, 1.0F, s, animX, animY);
        scaleAnimation.setDuration(400);
        startAnimation(scaleAnimation);
        
        mDelayedZoomAction = new DelayedZoomAction(s, animX, animY);
      }

      return true;
    }
  }

  private class ScaleDetectorListener extends
      ScaleGestureDetector.SimpleOnScaleGestureListener {
  	
    /**
     * Each callback carries the incremental factor since the previous one, so repeated small zooms
     * accumulate around the current focus.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      mIsOnScale = true;
      if (Constants.DEBUG)
        Log.d(TAG, "onScale");

			doZoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
      return true;
    }

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			mIsOnScale = false;
		}
  }

  /**
   * Zooms from gestures and delayed actions show the percentage toast.
   */
  public void doZoom(float factor, float focusX, float focusY) {
		doZoom(factor, focusX, focusY, true);
  }
  
  /**
   * Clamps the factor so the result stays at most 5 and, with the zoom limit, at least 1, e.g.
   * scale 4 with factor 1.5 becomes factor 1.25; if the scale already sits on the bound the call
   * returns without touching the engine.
   */
  public void doZoom(float factor, float focusX, float focusY, boolean showToast) {
    if (mEngine == null)
      return;

    mIsFlingStopped = false;

    float curScale = mEngine.getScale();
    
    // check max
    if (curScale * factor > 5) {
      factor = 5 / curScale;
      if (factor == 1)
        return;
    }

    // check min
    if (mZoomLimit && curScale * factor < 1) {
      factor = 1 / curScale;
      if (factor == 1)
        return;
    }

    // The focus point is truncated to whole pixels for the engine.
    mEngine.zoom(factor, (int) focusX, (int) focusY);

    float scale = mEngine.getScale();

    if (mShowZoomToast && showToast) {
      // The toast shows the scale as a whole percentage, e.g. 1.5 gives 150; in RTL layouts the
      // percent sign comes first, digits are formatted with Locale.US, and the toast sits top-left
      // instead of top-right.
      final int scaleRounded = (int) (scale * 100);
      TypedValue tv = new TypedValue();
      getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize,
				tv, true);
      int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
			int yOffset = DeviceUtils.dpToPx(getContext(), 10);
			
			if (mIsRTL) {
        showToastMessage("%" + String.format(Locale.US, "%d", scaleRounded),
						1000, Gravity.TOP | Gravity.LEFT);
      } else {
        showToastMessage(String.format("%d", scaleRounded) + "%",
						1000, Gravity.TOP | Gravity.RIGHT);
      }
    }
  }
  
  /**
   * Turns a gravity into toast offsets from the visible window frame and the screen size, so the
   * toast lines up with this window even when it does not fill the screen.
   */
  public void showToastMessage(String toastMessage, int duration, int gravity) {
    int offsetX = 0;
    int offsetY = 0;

    Rect tempTopViewRect = new Rect();
    ((Activity) getContext()).getWindow().getDecorView()
        .getWindowVisibleDisplayFrame(tempTopViewRect);
    
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    
    Display display = wm.getDefaultDisplay();
    Point screenSize = new Point();
    display.getSize(screenSize);
    
    int screenW = screenSize.x;
    int screenH = screenSize.y;
    
    int abHeight = 0;
    
    // Vertical setting
    if ((gravity & Gravity.TOP) == Gravity.TOP) {
    	ActionBar actionBar = ((Activity) getContext()).getActionBar();
      if (actionBar != null) {
        abHeight = actionBar.getHeight();
    	}
      
    	int statusBarHeight = 0; 
			
      // Status bar height comes from the platform's dimension resource by name and stays 0 when
      // that resource is absent.
      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
          statusBarHeight = getResources().getDimensionPixelSize(resourceId);
      }

      // In a split window the toast goes below the frame's top plus the action bar, less the
      // status bar when the content view does not start at 0.
      if (FullScreener.isSplittedWindow(((Activity) getContext()))) {
      	offsetY = tempTopViewRect.top + abHeight;
      	
        int top = ((Activity) getContext()).getWindow().findViewById(android.R.id.content).getTop();
      	if (top != 0) {
      		offsetY -= statusBarHeight;
      	}
      } else {
      	offsetY = abHeight;
      }
    }
    else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
    	// Bottom gravity measures from the frame bottom to the screen bottom.
    	offsetY = screenH - tempTopViewRect.bottom;
    }

    // Horizontal setting
    if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
    	offsetX = tempTopViewRect.left + (int) dipToPixels(getContext(), 5);
    } 
    else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
    	// Right gravity keeps a 5 dp margin from the frame's right edge, e.g. screen 1080 and
    	// frame right 540 give 540 plus 5 dp.
    	offsetX = screenW - tempTopViewRect.right + (int) dipToPixels(getContext(), 5);
    }
    
    if (DebugLog.getDebugEnabled()) {
			System.err.println("Screen Width : " + screenW);
			System.err.println("Screen Height : " + screenH);
			System.err.println("Actionbar Height : " + abHeight);
			System.err.println("temp Top, Left     : " + tempTopViewRect.top + "," + tempTopViewRect.left);
			System.err.println("temp bottom, Right : " + tempTopViewRect.bottom + "," + tempTopViewRect.right);
			System.err.println("Offset X : " + offsetX);
			System.err.println("Offset Y : " + offsetY);
    }
    
    showToastMessage(toastMessage, duration, gravity, offsetX, offsetY);
  }
  
  /**
   * Converts density-independent pixels using the current metrics, e.g. 5 dp at density 2 gives 10
   * px.
   */
  public static float dipToPixels(Context context, float dipValue) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
  }
  
  /**
   * Toasts must be shown on the main thread, so calls from other threads are posted through the
   * view's handler.
   */
  public void showToastMessage(final String toastMessage, final int duration,
      final int gravity, final int offsetX, final int offsetY) {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()){
      showToast(toastMessage,duration,gravity , offsetX, offsetY);
    } else{
      getHandler().post(new Runnable()
      {
        @Override
        public void run()
        {
          showToast(toastMessage,duration,gravity, offsetX, offsetY);
        }
      });
    }
  }

	/**
	 * Does nothing while the activity is paused; otherwise builds a fresh toast each time,
	 * cancelling the previous one on KitKat and later so quick updates replace each other.
	 */
	final void showToast(String toastMessage, int duration, int gravity, int offsetX, int offsetY) {
		final LordedorOfficeViewerActivity lordedorActivity = (LordedorOfficeViewerActivity) getContext();

		if(lordedorActivity.isOnPause()){
			return;
		}

		if (mToast == null) {
			mToast = CustomToast.makeText(getContext(), "", Toast.LENGTH_SHORT);
		} else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mToast.toast.cancel();
			}
			mToast = CustomToast.makeText(getContext(), "", Toast.LENGTH_SHORT);
		}

		View mToastView = mToast.toast.getView();
		if (mToastView instanceof LinearLayout) {
			LinearLayout lv = (LinearLayout) mToastView;
			lv.setGravity(Gravity.CENTER);
			// Forces left-to-right text in RTL layouts so the page and percentage strings keep
			// their order.
			if (ActivityUtils.isRtl(getContext())) {
				lv.setTextDirection(View.TEXT_DIRECTION_LTR);
			}
		}

		mToast.setDuration(duration);
		mToast.setGravity(gravity, offsetX, offsetY);
		mToast.setText(toastMessage);

		View configView = ((Activity) getContext()).getWindow().getDecorView();
		// The toast appears only while the window's decor view is shown.
		if(configView.isShown()) {
			mToast.show();
		}
	}

  /**
   * Turns an absolute target scale into a factor relative to the current one, e.g. current 2 and
   * target 1.5 give 0.75, and zooms at the view origin.
   */
  public void setScale(float scale) {
		setScale(scale, false);
  }
  
  public void setScale(float scale, boolean showToast) {
    if (mEngine == null)
      return;

    float factor = scale / mEngine.getScale();
    doZoom(factor, 0, 0, showToast);
    invalidate();
  }

  public float getScale() {
    return mEngine.getScale();
  }

  /**
   * Scroller coordinates are engine scroll offsets bounded by 0 and the scroll size; velocities
   * are negated because content moves against the finger, and invalidate starts the steps run by
   * computeScroll.
   */
  public void doFling(float velocityX, float velocityY) {
    mIsFlingStopped = false;

    int sx = mEngine.getScrollX();
    int sy = mEngine.getScrollY();
    int mx = mEngine.getScrollWidth();
    int my = mEngine.getScrollHeight();

    mScroller.fling(sx, sy, (int) -velocityX, (int) -velocityY, 0, mx, 0, my);
    invalidate();
  }

  /**
   * Applies the zoom held back by a double tap once its animation ends; doScroll(0, 0) then
   * redraws and notifies listeners without moving.
   */
  @Override
  public void onAnimationEnd() {
    super.onAnimationEnd();

    if (mDelayedZoomAction != null) {
      mDelayedZoomAction.doAction();
      mDelayedZoomAction = null;
      doScroll(0, 0);
    }

  }

  /**
   * Common scroll path: moves the engine, asks for a redraw through awakenScrollBars or
   * invalidate, then notifies every position listener.
   */
  public void doScroll(int dx, int dy) {
    if (mEngine == null)
      return;

    mIsFlingStopped = false;

    mEngine.scroll(dx, dy);
    
    if (!awakenScrollBars()) {
      invalidate();
    }
    
    callPositionChangeListener();
  }

  /**
   * Returns false when there is no engine; otherwise redraws so the engine's updated search state
   * is painted.
   */
  public boolean find(String what, boolean matchCase, boolean forward) {
    boolean ret = false;
    if (mEngine != null) {
      ret = mEngine.find(what, matchCase, forward);
      invalidate();
    }
    return ret;
  }

  public boolean findCancel() {
    boolean ret = false;
    if (mEngine != null) {
      ret = mEngine.findCancel();
      invalidate();
    }
    return ret;
  }
  
  
  public void setOnSingleTapListener(LordedorOfficeEngineView.OnSingleTapListener l) {
    mOnSingleTapListener = l;
  }

  /**
   * Adds rather than replaces, so the built-in page-toast listener stays and the same listener can
   * be added twice.
   */
  public void setOnPositionChangeListener(LordedorOfficeEngineView.OnPositionChangeListener l) {
    if(mPositionChangeListener == null) {
      mPositionChangeListener = new Vector<LordedorOfficeEngineView.OnPositionChangeListener>();
    }
    mPositionChangeListener.add(l);
  }
  
  final void callPositionChangeListener() {
    int n = mPositionChangeListener.size();
    for (int i = 0; i < n; i++) {
      mPositionChangeListener.get(i).onPositionChanged(this);
    }
  }
  
  public int getCurrentPage() {
    return mEngine.getCurrentPage();
  }
  
  /**
   * Before the first layout the page is only stored and 0 returned; onLayout or the pagination
   * task applies it.
   */
  public int setCurrentPage(int currentPage) {
    int ret = 0;
    
    if(mIsSizeUninitialized) {
      mInitialPage = currentPage; 
    } else {
      ret = mEngine.setCurrentPage(currentPage);
      invalidate();
    }
    
    return ret;
  }

  public int getNumberOfPages() {
    return mNumberOfPages;
  }

  /**
   * Scales the first page to fit the limits while keeping its shape, e.g. 800x1000 within 200x200
   * gives scale 0.2 and 160x200, draws it over white and writes a PNG, which is lossless so the
   * quality value has no effect.
   */
  public boolean saveThumbnail(OutputStream os, int widthLimit, int heightLimit) {
    if (mEngine == null)
      return false;

    int w = mEngine.getPageWidth(0);
    int h = mEngine.getPageHeight(0);

    float scale = Math.min(widthLimit / (float) w, heightLimit / (float) h);

    w = (int) (w * scale);
    h = (int) (h * scale);

    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE);
    mEngine.drawPreviewPageBitmap(bitmap, 0, 0, 0, w, h);

    boolean result = bitmap.compress(CompressFormat.PNG, 85, os);
    bitmap.recycle();

    return result;
  }

  public boolean isFlingStopped() {
    return mIsFlingStopped;
  }
  
  /**
   * Returns the default display's width and height in pixels, in that order.
   */
  private int[] getDevicePixelCountXY(Context context){
    
    DisplayMetrics dm = new DisplayMetrics();
    
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(dm);
    
    int[] retValue = {0,0};
      
    retValue[0] = dm.widthPixels;
    retValue[1] = dm.heightPixels;
    return retValue;
  }
  
  /**
   * Captures a zoom factor and focus; doAction goes through doZoom, so its limits and toast still
   * apply.
   */
  private class DelayedZoomAction {

    float mScale;
    float mX;
    float mY;

    DelayedZoomAction(float scale, float x, float y) {
      mScale = scale;
      mX = x;
      mY = y;
    }

    public void doAction() {
      doZoom(mScale, mX, mY);
    }
  }

  /**
   * Every 50 ms asks the engine to paginate further, raising the target by a fixed step, until the
   * engine returns false, the task is cancelled or its sleep is interrupted.
   */
  class PaginateTask extends AsyncTask<Integer, Integer, Integer> {

    private final int ASYNC_PAGINATION_INCREASE = 2;
    private final int PAGINATION_INCREASE = 10; // used when saved position

    @Override
    protected Integer doInBackground(Integer... params) {
      // A larger step of 10 is used when a saved position will be restored at the end; otherwise
      // targets grow 2, 4, 6 and so on.
      int increase = (mUseSavedPosition && mInitialPosition > 0.0f) 
      							? PAGINATION_INCREASE : ASYNC_PAGINATION_INCREASE;
      
      int i = 0;
      while (true) {
        try {
          Thread.sleep(50);
        } catch (Exception e) {
          break;
        }

        if (isCancelled()) {
          break;
        } else {
          i += increase;

          boolean ret;
          // Holding the lock keeps close() from closing the engine mid-call; cancellation is
          // checked before and after paginateTo so a cancelled task publishes nothing.
          synchronized (mPaginateLock) {
            if (isCancelled())
              break;
            ret = mEngine.paginateTo(i);

            if (isCancelled() == true)
              break;
            publishProgress(mEngine.getPaginatedCount(), increase);
          }

          if (ret == false) {
            break;
          }
        }
      }
      
      return 0;
    }

    /**
     * Runs on the UI thread with the paginated count and the step size.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
      
      mNumberOfPages = values[0];
      
      if(mUseSavedPosition) {
        // Jumps to the saved page once the count reaches it within one step, e.g. saved page 7
        // with step 2: count 6 is below 7, count 8 passes.
        int tolerance = Math.abs(mNumberOfPages - mInitialPage);
        int increase = values[1];
        if (mInitialPage >= 0 && tolerance <= increase 
            && mNumberOfPages >= mInitialPage) {
          
          if (mPaginationDialog != null && mPaginationDialog.isShowing()) {
          	mPaginationDialog.dismiss();
					}

          setCurrentPage(mInitialPage);
          callPositionChangeListener();
        }

        // With nothing to restore, the pagination dialog is dismissed at the first update.
        if (mInitialPage < 0 && mInitialPosition <= 0.0f 
            && mPaginationDialog != null && mPaginationDialog.isShowing()) {
        	mPaginationDialog.dismiss();
        }
      }
    }

    /**
     * AsyncTask skips this for a cancelled task, so a cancelled pagination is never marked
     * finished.
     */
    @Override
    protected void onPostExecute(Integer result) {
      if(mUseSavedPosition && mInitialPosition > 0.0f) {
        if (mPaginationDialog != null && mPaginationDialog.isShowing()) {
          mPaginationDialog.dismiss();
        }
        // The position is applied only now, after all pages are known.
        setPosition(mInitialPosition);
        callPositionChangeListener();
      }
      
      mIsFinishPagination = true;
      mPaginateTask = null;
    
    }
    
  }
  public boolean isFinishPagination() {
    return mIsFinishPagination;
  }
  
  public void dismissPaginationDialog() {
    if (mPaginationDialog != null)
    	mPaginationDialog.dismiss();
  }
  
  /**
   * Sized to the view; createBitmap rejects a zero width or height, so this needs a laid-out view.
   */
  protected Bitmap createViewBitmap(){
    return Bitmap.createBitmap(getWidth(), getHeight(), Config.ARGB_8888);
  }
  
  public void setZoomLimit(boolean zoomLimit){
    mZoomLimit = zoomLimit;
  }
  
  public void setShowPageToast(boolean isShow){
    mShowPageToast = isShow;
  }
  
  public void setShowZoomToast(boolean isShow){
    mShowZoomToast = isShow;
  }
  
  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {
  	// Visible bounds are shifted to view-local coordinates, and their top is moved below the
  	// action bar while the bar shows and is not set to always show.
  	Rect scaledBounds = SamsungUtils.getVisibleBounds(this, new Rect());
  	scaledBounds.offset(-scaledBounds.left, -scaledBounds.top);
  	Activity activity = (Activity) getContext();
  	boolean isActionBarHide = !activity.getActionBar().isShowing()
				|| ((LordedorOfficeViewerActivity) getContext()).fullScreener.alwaysShowActionBar;
  	if (!isActionBarHide) {
  		int height = activity.getActionBar().getHeight();
			scaledBounds.top = height;
  	}
  	
    // A negative vertical wheel value scrolls down by 10 percent of the height, any other value
    // scrolls up; wheel events skip the hover handling.
    if (event.getAction() == MotionEvent.ACTION_SCROLL) {
      int h = getHeight();
      float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
      
			if (scroll < 0.0f) {
				doScroll(0, (int) (h * 0.1f));
      } else {
        doScroll(0, (int) (h * -0.1f));
      }
      
      return true;
    }

    // Hover scrolling is delegated with the bounds and the fling listener set up in the
    // constructor.
    SamsungUtils.handleSPenHoverScrollEvent(activity, this, event, mSpenHoverFlingListener, scaledBounds);
    
    return super.onGenericMotionEvent(event);
  }

  /**
   * Rear touches reach only the gesture detector, not the scale detector or fast scroller.
   */
  public boolean onRearTouchEvent(Object arg0) {
    MotionEvent event = (MotionEvent)arg0;
    mGestureDetector.onTouchEvent(event);
    
    return true; //Do not operate extra scroll
  }

  /**
   * The remaining rear callbacks consume their events without acting.
   */
  public boolean onRearDoubleTap(Object arg0) {
    return true;
  }

  public boolean onRearFlingLeft(Object arg0, Object arg1, Object arg2) {
    return true; //Do not operate 
  }

  public boolean onRearFlingRight(Object arg0, Object arg1, Object arg2) {
    return true; //Do not operate 
  }
  
  public boolean onRearFlingUp(Object arg0, Object arg1, Object arg2) {
    return true; //Do not operate 
  }

  public boolean onRearFlingDown(Object arg0, Object arg1, Object arg2) {
    return true; //Do not operate 
  }

  public void onRearLongPress(Object arg0) {
  }

  public void onRearLongPressWithGyroscope(Object arg0) {
  }

  public boolean onRearScratchEvent(Object arg0, Object arg1) {
    return true; //Do not operate 
  }

  public boolean onRearTouchDown(Object arg0) {
    return true; //Do not operate 
  }
  
  public boolean onRearTouchUp(Object retValue) {
    return true; //Do not operate 
  }

}
