package com.tf.thinkdroid.common.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.util.DeviceBrandChecks;

/**
 * Controls full-screen mode for one activity, either by hiding the action bar or by using the
 * system immersive flags. Methods touch views and the handler, so they must run on the activity's
 * main thread.
 */
public final class FullScreener {
    private static int actionBarId = -1;
    
    /**
     * Shared by every instance and created lazily from the default display by whichever check runs
     * first.
     */
    private static Display display;

    /**
     * Shared scratch point that each display check overwrites; it is never null, so the null test
     * in isTouchInCenterZone never returns early.
     */
    private static Point realSize = new Point();
    
    /**
     * true if it can be used
     */
    private static boolean immersiveSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * If true, the system immersive mode is used to hide the system bars
     */
    protected boolean immersiveEnabled = false;
    
    /**
     * Indicates the full-screen mode
     */
    public boolean fullScreen = false;

    /** The same as fullScreen (kept equal to it), under the name some viewers read. */
    public boolean isFullScreen = false;

    /** While false the bars are not hidden automatically (set by the PDF viewer). */
    public boolean autoHideEnabled = true;

    /** While locked (or suspended) the mode is not changed by touches, scrolling or the timer. */
    private boolean locked = false;
    private boolean suspended = false;
    private boolean actionModeShowing = false;
    private boolean scrolling = false;

    /**
     * Default is 3000ms, 3sec
     */
    private int hideDelayMillis = 3 * 1000;
    private Drawable overlayDrawable = null;

    public FullScreenListener listener;

    public boolean autoHide = true;

    /**
     * Posted on the main-looper handler. Because it calls requestFullScreen2(true), the
     * full-screen guards still apply, including the alwaysShowActionBar rejection.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            if (autoHide && autoHideEnabled && !locked && !suspended && !actionModeShowing) { // don't auto-hide if auto-hide is disabled
                requestFullScreen2(true);
            }
        }
    };

    // run once on the next mode change
    // - contentview's padding change etc
    private Runnable pendingModeRunnable = null;
    protected Activity activity;

    public boolean alwaysShowActionBar = false;

    /**
     * Edge zone height in pixels; -1 means not yet computed from the display density.
     */
    private int edgeThreshold = -1;
    private Rect hitRect = new Rect();
    private int[] locationOnScreen = new int[2];
    public boolean actionBarHidden = false;
    protected Handler handler;
    
    public FullScreener() {
        super();
    }

    public FullScreener(Activity anActivity, FullScreenListener listener) {
        super();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            throw new IllegalStateException("FullScreener is only for Android 3.0+");
        }
        
        this.activity = anActivity;
        this.listener = listener;

        // Uses the main looper so that hide callbacks run on the UI thread even if this object is
        // built on another thread.
        this.handler = new Handler(anActivity.getMainLooper());

        View contentView = anActivity.getWindow().getDecorView();

        // set default window state - no status bar
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Below API 29, FLAG_LAYOUT_IN_SCREEN is cleared after FLAG_FULLSCREEN is set. From API 29
        // the flag is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        // immersiveEnabled is still at its field default here, so the listener is registered only
        // if that default is true. Enabling immersive mode later does not register it.
        if (immersiveEnabled) {
            contentView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Visibility changes are ignored in split or multi-window layouts, where the
                    // action-bar path owns the mode.
                    if (!isSplittedWindow(activity) && !checkMultiWindowMode(activity)) {
                        boolean nativeFull = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                        if (DebugLog.getDebugEnabled()) {
                            Log.d("FullScreener", "onSystemUiVisibilityChange(" + visibility + ") nativeFull ? " + nativeFull);
                        }
                        notifyModeChanged2(nativeFull);
                    }
                }
            });
        }

        // DEBUG CODE
        if (DebugHelper.logLooper) {
            anActivity.getMainLooper().setMessageLogging(
                new android.util.LogPrinter(Log.DEBUG, "FullScreener"));
        }
    }
    
    /**
     * Immersive flags are used only when enabled and the window fills the screen; otherwise the
     * action bar is shown or hidden instead.
     */
    private boolean shouldUseImmersiveMode2() {
        return immersiveEnabled
                && !isSplittedWindow(activity) && !checkMultiWindowMode(activity);
    }
    
    /**
     * Not a pure query. On a Samsung device with API 17 or higher it may clear system UI flags,
     * and it flips actionBarHidden on every call while the window is not split.
     */
    private boolean checkMultiWindowMode(Activity activity) {
        if (DeviceBrandChecks.isSamsung() == false) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }
        
        if (display == null) {
            DisplayManager dm = (DisplayManager)activity.getSystemService(Context.DISPLAY_SERVICE);
            display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        }

        // multi window
        display.getRealSize(realSize);
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Split means the decor view is shorter than the physical display height, e.g. 1200 <
        // 2560.
        boolean splittedWindow = decorView.getHeight() < realSize.y;
        if (splittedWindow) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        // When not split, each call inverts actionBarHidden, so the number of calls decides its
        // value.
        if (splittedWindow == false && actionBarHidden) {
            actionBarHidden = false;
        } else if (splittedWindow == false && actionBarHidden == false) {
            actionBarHidden = true;
        }

        return splittedWindow;
    }
    
    public static boolean isSplittedWindow(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 17) return false;
        
        if (display == null) {
            DisplayManager dm = (DisplayManager)activity.getSystemService(Context.DISPLAY_SERVICE);
            display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        }
        display.getRealSize(realSize);
        boolean isLandScape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        View decorView = activity.getWindow().getDecorView();
        int launchedWidthOrHeight = (isLandScape) ? decorView.getWidth() : decorView.getHeight(); 
        int screenWidthOrHeight = isLandScape ? realSize.x : realSize.y;
        // Portrait tolerates up to 100px of difference before the window counts as split. For
        // example, a 2560-high screen with a 2480-high decor view is not split (2460 > 2480 is
        // false).
        int edgeOffset = isLandScape ? 0 : 100; // portrait allows a 100px margin
        
        boolean splittedWindow = (screenWidthOrHeight - edgeOffset) > launchedWidthOrHeight;
        if (DebugLog.getDebugEnabled()) {
            Log.d("FullScreener", "guessInSplittedWindow : display realSize " + realSize
                    + " splitted ? " + splittedWindow);
        }
        return splittedWindow;
    }
    
    /**
     * Schedules auto-hide (will auto-hide actionbar in 3 secs)
     */
    public final void scheduleAutoHide() {
        // Removing first keeps at most one pending hide, so repeated calls restart the delay
        // instead of stacking it.
        int delay = hideDelayMillis; 
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delay);
    }

    /**
     * Cancels auto-hide (will keep actionbar instead)
     */
    public final void cancelAutoHide() {
        handler.removeCallbacks(hideRunnable);
    }
    
    /**
     * Returns a boolean representing if the window has the translucent navigation
     * flag or the current theme supports an "overlay action bar" - the action bar
     * that goes over - rather than above - the current screen content.
     * 
     * @return true if the current theme supports an overlay action bar
     */
    private static boolean hasOverlayActionBar(Activity activity) {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            return true;
        } else {
            // The TypedArray must be recycled after the attribute is read.
            TypedArray actionBarStyle = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowActionBarOverlay });
            boolean hasSupport = actionBarStyle.getBoolean(0, false);
            actionBarStyle.recycle();
            return hasSupport;
        }
    }

    /**
     * Toggle the full-screen(FULLSCREEN_FULLACTION) mode. FullScreener.requestFullScreen(!isFullScreen())
     * 
     * @return The mode status after toggling
     */
    public final boolean toggleFullScreen() {
        if (DebugLog.getDebugEnabled()) {
            Log.d("FullScreener", "toggle() : currently full ? " + isFullScreen2());
        }

        boolean currentFull = isFullScreen2();
        boolean shouldFull = !currentFull;

        requestFullScreen2(shouldFull);

        return shouldFull;
    }
    
    /** toggleFullScreen() under the name the viewers call */
    public final boolean toggle() {
        return toggleFullScreen();
    }

    /** requestFullScreen2(boolean) under the name the viewers call */
    public final void setFullScreen(boolean fullscreen) {
        requestFullScreen2(fullscreen);
    }

    /** requestFullScreen2(boolean) under the name the viewers call */
    public final void requestFullScreen(boolean fullscreen) {
        requestFullScreen2(fullscreen);
    }

    /** refreshContentPadding() under the name the viewers call */
    public final void refresh() {
        refreshContentPadding();
    }

    /**
     * Puts the window back in the current mode, e.g. after a configuration change showed the bars
     * again: in full screen the action bar (or, in immersive mode, the system bars) is hidden.
     */
    public final void applyFullScreen() {
        if (!fullScreen || activity == null || activity.getWindow() == null) {
            return;
        }
        if (shouldUseImmersiveMode2()) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    public final boolean isFullScreen2() {
        // In immersive mode the state is read from the live window, not from the cached fullScreen
        // field. Any nonzero system UI flag counts as full screen.
        if (immersiveEnabled) {
            int uiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();

            if (DebugLog.getDebugEnabled()) {
                Log.d("FullScreener", "isFullScreen() uiVisibility ? " + uiVisibility);
            }

            // if it's nature full mode
            if (uiVisibility != 0) {
                return true;
            } else {
                // getActionBar() may return null when there is no action bar; this line assumes
                // one exists.
                boolean actionbarMode = !activity.getActionBar().isShowing();

                if (DebugLog.getDebugEnabled()) {
                    Log.d("FullScreener", "isFullScreen() ? normal Full " + actionbarMode);
                }
                return actionbarMode;
            }
        } else {
            return fullScreen;
        }
    }
    
    // called from requestFullScreen / immersive listener
    protected final void notifyModeChanged2(boolean isFull) {
        // The cached state is updated even when it did not change, so repeated notifications with
        // the same value do nothing.
        boolean changed = fullScreen != isFull;
        fullScreen = isFull;
        isFullScreen = isFull;
        
        if (changed) {
            if (DebugLog.getDebugEnabled()) {
                Log.d("FullScreener", "notifyModeChanged(" + isFull + ")");
            }

            if (!shouldUseImmersiveMode2()) {
                // old school way
                ActionBar actionBar = activity.getActionBar();

                if (actionBar != null) {
                    if (isFull) {
                        if (DebugLog.getDebugEnabled()) {
                            Log.d("FullScreener", "notifyModeChanged() - actionbar.hide()");
                        }
                        actionBar.hide();
                    } else {
                        if (DebugLog.getDebugEnabled()) {
                            Log.d("FullScreener", "notifyModeChanged() - actionbar.show()");
                        }
                        actionBar.show();
                    }
                }
            }

            // The pending runnable is cleared after running, so it runs once, before the listener
            // sees the new mode.
            if (pendingModeRunnable != null) {
                pendingModeRunnable.run();
                pendingModeRunnable = null;
            }

            if (listener != null) {
                listener.onModeChanged(isFull);
            }

            // Leaving full screen always arms auto-hide.
            if (!isFull) {
                scheduleAutoHide();
            }
        }        
    }

    /**
     * Controls the full-screen(FULLSCREEN_FULLACTION) mode
     * @param fullscreen <code>true</code> to enter full-screen(FULLSCREEN_FULLACTION) mode, <code>false</code> to exit it
     */
    public final void requestFullScreen2(boolean fullscreen) {
        if (DebugLog.getDebugEnabled()) {
            Log.d("FullScreener", "requestFullScreen(" + fullscreen + ")" + " shouldUseImmersiveMode()? " + shouldUseImmersiveMode2());
        }
        
        // The toggle is checked against the live state, so requesting the current mode neither
        // reschedules the hide nor notifies the listener.
        if (isFullScreen2() == fullscreen) {
            // no change
            return;
        } else if (alwaysShowActionBar && fullscreen) {
            // disable fullscreen mode while alwaysSHowActionbar is true
            if (DebugLog.getDebugEnabled()) {
                Log.d("FullScreener", "requestFullScreen(true) rejected since alwaysShowActionbar is true");
            }
            return;
        }

        final Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView(); // the top-level window decor view
        if (decorView == null) {
            return;
        }

        // cancel scheduled hide
        handler.removeCallbacks(hideRunnable);

        // system immersive mode or action bar only?
        if (shouldUseImmersiveMode2()) {
            if (fullscreen) {
                // In immersive mode, notifyModeChanged2 is reached only through the visibility
                // listener when the system reports the change, not directly here.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
                decorView.setSystemUiVisibility(uiOptions);
            } else {
                if (actionBarHidden && checkMultiWindowMode(activity) == false) {
                    activity.getActionBar().show();
                }
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else {
            notifyModeChanged2(fullscreen);
        }
    }
    
    public final void refreshContentPadding() {
        // Padding is added only when the overlay action bar would otherwise cover the content.
        this.applyContentPadding(hasOverlayActionBar(activity) && alwaysShowActionBar);
    }

    public final void setAlwaysShowActionBar2(final boolean v) {
        boolean changed = this.alwaysShowActionBar != v;
        
        this.alwaysShowActionBar = v;

        if (DebugLog.getDebugEnabled()) {
            Log.d("FullScreener", "setAlwaysShowActionBar(" + v + ")");
        }

        // nothing to do unless the current theme has an overlay action bar
        if (!hasOverlayActionBar(activity)) {
            return;
        }

        // exit fullscreen(FULLSCREEN_FULLACTION) mode if temporarily shown action bar
        if (changed) {
            requestFullScreen2(false);
        }

        // schedule a new auto hide
        scheduleAutoHide();

        if (shouldUseImmersiveMode2()) {
            // apply the padding on the next mode change
            if (isFullScreen2()) {
                // While full screen, the padding waits for the next mode change so the content
                // does not jump while the bars are hidden. A later call replaces any pending
                // runnable.
                pendingModeRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        applyContentPadding(v);
                    }
                };
            } else {
                applyContentPadding(v);
            }

            if (DebugLog.getDebugEnabled()) {
                Log.d("FullScreener", "- onBeforeModeChanged set");
            }
        } else {
            // compress directly
            applyContentPadding(v);
        }
    }
    
    /**
     * Adds/Removes the padding to/from the top of the window so that the
     * activity's contents don't get hidden behind the actionbar.
     * 
     * @param v
     *        true to add padding, false to remove it
     */
    final void applyContentPadding(boolean v) {
        // Action bar height in pixels; it is 0 before layout.
        int paddingTop = v ? activity.getActionBar().getHeight() : 0;
        if (v && shouldUseImmersiveMode2()) {
            Rect rectangle = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // In immersive mode the status bar area reported by the visible frame is added, e.g.
            // an action bar of 112 plus a frame top of 48 gives 160.
            paddingTop += rectangle.top;
        }
        
        // the most top level content view is android.R.id.content
        activity.findViewById(android.R.id.content).setPadding(0, paddingTop, 0, 0);
        
        if (DebugLog.getDebugEnabled()) {
            Log.d("FullScreener", "- contentView's new padding top : " + paddingTop);
        }
    }

    // Returns whether the touch is away from the top and bottom edges of the screen.
    public final boolean isTouchInCenterZone(MotionEvent aEvent) {
        if (realSize == null) {
            return true;
        }
        
        if (this.edgeThreshold < 0) {
            // calculate the px equivalent of 50dp
            this.edgeThreshold = (int) (50 * (activity.getResources().getDisplayMetrics().densityDpi / 160f));
        }

        float y = aEvent.getRawY();
        int height = realSize.y > 0 ? realSize.y : activity.getResources().getDisplayMetrics().heightPixels;
        // Boundary rows count as edges. This uses the last realSize that was measured, which may
        // be stale; if no display check has run yet, the display metrics height is used.
        if (y > edgeThreshold && y < (height - edgeThreshold)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Timer for auto-hide
     * 
     * @param enabled
     *        <code>true</code> if auto-hide is enabled, <code>false</code> if not
     */
    public final void setAutoHideEnabled(boolean enabled) {
        // Enabling only reschedules the hide; it does not change the autoHide field that
        // hideRunnable checks.
        autoHideEnabled = enabled;
        if (enabled) {
            // if it's enabled, just add a new time 
            scheduleAutoHide();
        } else {
            // otherwise, just remove the running timer
            handler.removeCallbacks(hideRunnable);
        } 
    }

    public final void handleTouchEvent(MotionEvent aEvent) {
        switch (aEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // disable auto-hide if user touches actionbar area
                final Activity activity = this.activity;

                View decorView = activity.getWindow().getDecorView();
                if (actionBarId < 0) {
                    // Looked up once and cached statically. getIdentifier returns 0 if the id is
                    // not found, so the lookup is not repeated.
                    actionBarId = activity.getResources().getIdentifier("action_bar", "id", "android");
                }

                final View actionbar = decorView.findViewById(actionBarId);
                // findViewById may return null if the decor has no view with this id.
                if (actionbar == null) {
                    break;
                }
                actionbar.getHitRect(hitRect);
                actionbar.getLocationOnScreen(locationOnScreen);

                int offsetX = locationOnScreen[0];
                int offsetY = locationOnScreen[1];

                // adjust
                int x = (int) aEvent.getRawX() - offsetX;
                int y = (int) aEvent.getRawY() - offsetY;

                if (hitRect.contains(x, y)) {
                    handler.removeCallbacks(hideRunnable);
                }
                break;

            case MotionEvent.ACTION_UP:
                // start auto-hide
                scheduleAutoHide();
                break;

            default:
                break;
        }
    }

    // ------------------------------------------------------------------
    // The names the viewers (show, write, pdf) call
    // ------------------------------------------------------------------

    /**
     * True when the window is split (multi-window): the decor view is shorter than the display.
     * Unlike the instance check used inside, this changes nothing.
     */
    public static boolean isMultiWindowMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            return true;
        }
        if (DeviceBrandChecks.isSamsung() == false || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }
        if (display == null) {
            DisplayManager dm = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
            display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        }
        display.getRealSize(realSize);
        return activity.getWindow().getDecorView().getHeight() < realSize.y;
    }

    /** @return true while the activity is in full-screen mode */
    public final boolean isEnabled(Activity activity) {
        return activity != null && this.activity != null && isFullScreen2();
    }

    /** refresh(true) under the name calc's read-only exit calls */
    public final void update() {
        refresh(true);
    }

    /** refreshContentPadding(); with true, also puts the window back in the current mode. */
    public final void refresh(boolean reapply) {
        refreshContentPadding();
        if (reapply) {
            applyFullScreen();
        }
    }

    /** While locked, touches, scrolling and the timer leave the mode as it is. */
    public final void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            cancelAutoHide();
        }
    }

    public final boolean isLocked() {
        return locked;
    }

    /** Suspends (e.g. during a zoom gesture) or resumes automatic mode changes. */
    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (suspended) {
            cancelAutoHide();
        } else if (fullScreen == false) {
            resetTimer();
        }
    }

    /** Notes that the content is being scrolled; scrolling ends the wait for auto-hide. */
    public final void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        if (scrolling) {
            cancelAutoHide();
        }
    }

    /**
     * @return true when a gesture (its current event) may change the mode: not locked, suspended
     * or in action mode, and away from the screen edges
     */
    public final boolean shouldHandle(MotionEvent event) {
        if (locked || suspended || actionModeShowing || activity == null) {
            return false;
        }
        return event == null || isTouchInCenterZone(event);
    }

    /** Shows (true) or hides (false) the bars: leaves or enters full screen, unless locked. */
    public final void setVisible(boolean visible) {
        if (locked || activity == null) {
            return;
        }
        requestFullScreen2(!visible);
        if (visible) {
            resetTimer();
        }
    }

    /** setVisible(boolean) under the PDF viewer's names */
    public final void setBarsVisible(boolean visible) {
        setVisible(visible);
    }

    public final void setControlsVisible(boolean visible) {
        setVisible(visible);
    }

    /**
     * An action mode (text selection bar) shows or goes away: while it shows the bars stay and
     * auto-hide waits; when it goes the timer starts again.
     */
    public final void setActionModeShowing(boolean showing) {
        this.actionModeShowing = showing;
        if (showing) {
            cancelAutoHide();
            if (activity != null && fullScreen) {
                requestFullScreen2(false);
            }
        } else {
            resetTimer();
        }
    }

    public final void onActionModeChanged(boolean showing) {
        setActionModeShowing(showing);
    }

    /** Starts the auto-hide wait again (when auto-hide applies). */
    public final void resetTimer() {
        if (handler == null) {
            return;
        }
        if (autoHide && autoHideEnabled && !locked && !suspended && !actionModeShowing) {
            scheduleAutoHide();
        } else {
            cancelAutoHide();
        }
    }
}
