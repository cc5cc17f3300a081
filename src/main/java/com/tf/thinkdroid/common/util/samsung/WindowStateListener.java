/*
 * Sorts the window the activity shows into normal, pen or multi window by comparing the root
 * view's measured size with the screen size, and stores the result in SamsungUtils.mWindowState
 * for the isPenWindow, isMultiWindow and isNormalWindow queries. It measures only while that state
 * is 0, which checkWindowState sets before adding this listener.
 */
package com.tf.thinkdroid.common.util.samsung;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tf.thinkdroid.common.util.DeviceUtils;

final class WindowStateListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    WindowStateListener(View rootView, Activity activity) {
        this.rootView = rootView;
        this.activity = activity;
    }
    private final View rootView;
    private final Activity activity;
    
    // Window states: 0 not initialized, 1 normal, 2 pen window, 3 multi window
    @Override
    public final void onGlobalLayout() {
        // The listener stays registered, so later layouts skip measuring until the state is reset
        // to 0.
        if (SamsungUtils.mWindowState != 0) {
            return;
        }

        int windowWidth = rootView.getRootView().getMeasuredWidth();
        int windowHeight = rootView.getRootView().getMeasuredHeight();
        int actionBarHeight = DeviceUtils.dpToPx(activity, 25);
        float[] size = DeviceUtils.getScreenSizePixels(activity);
        int screenWidth = (int) size[0];
        int screenHeight = (int) size[1];
        
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        SamsungUtils.mWindowState = 1;
        // Pen window means full width and a height short by exactly the 25dp bar, e.g. with a 50px
        // bar, a 1080x1870 window on a 1080x1920 screen.
        if (screenWidth == windowWidth && screenHeight == windowHeight + actionBarHeight) {
            SamsungUtils.mWindowState = 2;
        } else if (isPortrait) {
            if (screenHeight > windowHeight + actionBarHeight) {
                SamsungUtils.mWindowState = 3;
            }
        } else {
            // In landscape, a 1920px-wide screen counts as multi window only if the window is
            // narrower than 1680px (1920 - 1920/8).
            if (screenWidth > windowWidth + screenWidth / 8) {
                SamsungUtils.mWindowState = 3;
            }
        }
        Log.d("PH", "WindowState : " + SamsungUtils.mWindowState);
    }
}
