/*
 * Default activity lifecycle helper that the other helpers extend: each lifecycle and input hook
 * only writes a debug log line, and the input hooks report that nothing was consumed. Logging goes
 * through the static log methods, which emit only when DebugLog debugging is on. The protected
 * wrappers forward receiver registration and finishing checks to the helper's activity.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tf.base.DebugLog;

/**
 * activity와 매개 클래스를 연결해주는 클래스.
 * 
 */
public class BaseALCHelper extends ALCHelper {
	/**
	 * Default tag used by log(String); subclasses can pass their own tag to log(String, String).
	 */
	protected static final String TAG = "BaseALCHelper";

	/**
	 * With no handler given, null is passed on to the parent constructor.
	 */
	protected BaseALCHelper(Activity activity) {
		this(activity, null);
	}

	protected BaseALCHelper(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void onBackPressed() {

		log("onBackPressed");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		log("onConfigurationChanged+" + newConfig);
	}

	@Override
	public void onContentChanged() {

		log("onContentChanged");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult+requestCode:" + requestCode + "+resultCode:" + resultCode + "+data:" + data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		log("onCreate+" + savedInstanceState);
	}

	@Override
	public void onDestory() {

		log("onDestory");
	}

	@Override
	public void onNewIntent(Intent intent) {

		log("onNewIntent+" + intent);
	}

	@Override
	public void onPause() {

		log("onPause");
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {

		log("onPostCreate+" + savedInstanceState);
	}

	@Override
	public void onRestart() {

		log("onRestart");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		log("onRestoreInstanceState+" + savedInstanceState);
	}

	@Override
	public void onResume() {

		log("onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		log("onSaveInstanceState+" + outState);
	}

	@Override
	public void onStart() {

		log("onStart");
	}

	@Override
	public void onStop() {

		log("onStop");
	}

	/**
	 * Returning false means the event is not consumed; AddOnFunctionALCHelper relies on this to
	 * hand every touch to its rear gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		log("onTouchEvent+" + event);
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		log("onWindowFocusChanged+" + hasFocus);
	}

	@Override
	public void onUserInteraction() {
		log("onUserInteraction");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		log("dispatchKeyEvent+" + event);
		// Also false, so callers and subclasses treat the key as unhandled.
		return false;
	}

	/**
	 * <code>BaseALCHelper</code>의 로그
	 */
	public static void log(String msg) {
		log(BaseALCHelper.TAG, msg);
	}

	protected static void log(String tag, String msg) {
		// Callers still build the message string when logging is off, because concatenation
		// happens before this check.
		if (DebugLog.getDebugEnabled()) {
			Log.d(tag, msg);
		}
	}

	/**
	 * see reference information of {@link Activity#registerReceiver(BroadcastReceiver, IntentFilter)}
	 */
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Receivers registered here must be removed through unregisterReceiver on the same
		// activity; Android throws IllegalArgumentException when unregistering a receiver that is
		// not registered.
		return mActivity.registerReceiver(receiver, filter);
	}

	/**
	 * see reference information of {@link Activity#unregisterReceiver(BroadcastReceiver)}
	 * 
	 * @see <code>Activity#unregisterReceiver(BroadcastReceiver)</code>
	 */
	protected void unregisterReceiver(BroadcastReceiver receiver) {

		mActivity.unregisterReceiver(receiver);
	}

	/**
	 * see reference information of {@link Activity#isFinishing()}
	 * 
	 * @see <code>Activity#isFinishing()</code>
	 */
	protected boolean isFinishing() {

		return mActivity.isFinishing();
	}
}
