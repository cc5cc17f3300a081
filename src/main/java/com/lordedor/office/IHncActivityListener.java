/*
 * Callback contract through which a viewer activity hands a listener its activity, its content
 * view, its life-cycle steps and each key event.
 */
package com.lordedor.office;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * A listener that a build names in build_config_activity_listener; the viewer creates it by name
 * and hands on its life cycle and key events.
 */
public interface IHncActivityListener {
	void setActivity(Activity activity);

	void setContentView(View view);

	void onCreate();

	void onResume();

	void onPause();

	void onDestroy();

	/** True when the listener has used the key event. */
	boolean dispatchKeyEvent(KeyEvent event);
}
