/*
 * Wraps the device's ALCHelper so a viewer activity can forward a chosen subset of its life-cycle
 * calls without knowing whether such a helper exists. The helper is fetched once, in the
 * constructor. Each forwarding method calls it only when it was obtained, so without one every
 * call does nothing.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * Passes a viewer activity's life-cycle calls on to the device's ALCHelper (from ALCHelperFactory:
 * the add-on functions such as motion and S Beam where the device has them). The handler receives
 * the messages of the gestures the helper recognises.
 */
public class ActivityHelper {

    protected final Activity activity;
    protected final Handler gestureHandler;
    private final ALCHelper helper;

    public ActivityHelper(Activity activity, Handler gestureHandler) {
        this.activity = activity;
        this.gestureHandler = gestureHandler;
        // Stays null when the factory throws; the null checks in every method below then make the
        // wrapper a no-op.
        ALCHelper h = null;
        try {
            h = ALCHelperFactory.getHelper(activity, gestureHandler);
        } catch (RuntimeException e) {
            // Only RuntimeException is caught and logged, so construction itself still completes
            // without a helper.
            android.util.Log.w("ActivityHelper", "no activity helper", e);
        }
        this.helper = h;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (helper != null) helper.onCreate(savedInstanceState);
    }

    public void onResume() {
        if (helper != null) helper.onResume();
    }

    public void onPause() {
        if (helper != null) helper.onPause();
    }

    public void onStop() {
        if (helper != null) helper.onStop();
    }

    /** onDestroy (the viewers call it by this name) */
    public void onDestory() {
        if (helper != null) helper.onDestory();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper != null) helper.onActivityResult(requestCode, resultCode, data);
    }

    /** @return true when the helper consumed the touch */
    public boolean onTouchEvent(MotionEvent event) {
        // Without a helper the touch is reported as not consumed, so the caller must treat it as
        // unhandled.
        return helper != null && helper.onTouchEvent(event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (helper != null) helper.onWindowFocusChanged(hasFocus);
    }
}
