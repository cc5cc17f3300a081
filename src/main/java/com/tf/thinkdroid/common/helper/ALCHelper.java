/*
 * Defines the callbacks an activity forwards to a device-specific add-on helper, one abstract
 * method for each life-cycle, input and window event it passes on, so a subclass can act at the
 * same moments as the activity. The helper keeps the activity and the handler it was built with.
 * Subclasses act on that activity and can post work or recognised gestures to that handler.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Follows an activity's life cycle (the activity calls the matching method from each of its own)
 * so that add-on functions can act with it.
 */
public abstract class ALCHelper {
    protected final Activity mActivity;
    /**
     * Handler given by the creator; subclasses use it to send messages, such as recognised
     * gestures, back to the activity's side.
     */
    protected final Handler mHandler;

    protected ALCHelper(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBackPressed();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onContentChanged();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onDestory();

    public abstract void onNewIntent(Intent intent);

    public abstract void onPause();

    public abstract void onPostCreate(Bundle savedInstanceState);

    public abstract void onRestart();

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onUserInteraction();

    public abstract boolean dispatchKeyEvent(KeyEvent event);
}
