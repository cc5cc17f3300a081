/*
 * Only the created and destroyed callbacks do any work. A creation whose saved state carries the
 * flag records the time, and every destruction while tracing is on logs the milliseconds since
 * that time.
 */
package com.tf.thinkdroid.common.tester.performance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Lifecycle callbacks that log how long an activity lived, only when its saved state carries the
 * "TFPerformanceTest" flag.
 */
final class TFPerformanceTestApplication$ActivityLifetimeLogger
                implements Application.ActivityLifecycleCallbacks {

	final TFPerformanceTestApplication application;

	TFPerformanceTestApplication$ActivityLifetimeLogger(TFPerformanceTestApplication application) {
		this.application = application;
		tracing = false;
		startTime = 0L;
	}

	/**
	 * One flag serves all activities: once set, every later destruction is logged until a creation
	 * with saved state clears it.
	 */
	private boolean tracing;
	/**
	 * Wall-clock milliseconds of the most recent traced creation.
	 */
	private long startTime;

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Tracing is decided per creation; a fresh launch with no saved state leaves the
			// previous value in place.
			tracing = savedInstanceState.getBoolean("TFPerformanceTest");
			if(tracing) {
				String activityName = activity.getClass().getName();
				startTime = System.currentTimeMillis();
				Log.d("TFPerformanceTest", "[Created] " + activityName + " is created.");
			}
		}
	}


	public void onActivityDestroyed(Activity activity) {
		if(tracing) {
			long endTime = System.currentTimeMillis();
			// One start time is shared by all activities, so the difference is measured from the
			// most recently traced creation.
			long diff = endTime - startTime;
			// For example, a creation at 1000 and a destruction at 4500 log diff=3500.
			Log.d("TFPerformanceTest", "[Destroyed] " + activity.getClass().getName() + " is destroyed. diff=" + diff);
		}
	}

	/**
	 * The remaining callbacks are empty; the interface requires them.
	 */
	public void onActivityPaused(Activity activity) {
	}


	public void onActivityResumed(Activity activity) {
	}


	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}


	public void onActivityStarted(Activity activity) {
	}


	public void onActivityStopped(Activity activity) {
	}
}
