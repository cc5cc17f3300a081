/*
 * Times a document import and writes the elapsed times to the shared PerformanceTester's logger.
 * onEvent starts a run: when debug logging is on, it resets the tester's stopwatch under the
 * tester lock, enables the tester and logs a start line, then passes the event on. onEventBegin
 * and onEventEnd each record a lap and set one bit of importFlags, and the run finishes once both
 * bits are set, in either order. reportError records an error lap and finishes the run at once.
 */
package com.tf.thinkdroid.common.tester.performance;

import android.content.Context;

import com.tf.base.DebugLog;
import com.tf.common.api.ActionSource;
import com.tf.thinkdroid.common.app.DocumentExportListener;

public final class PerformanceImportListener extends DocumentExportListener {

	/**
	 * Taken from PerformanceTester.getInstance, which also stops any measurement that was still
	 * running.
	 */
	PerformanceTester tester = null;
	/**
	 * Holds bits set by onEventBegin and onEventEnd; they belong to this listener instance and are
	 * only ever OR-ed in here.
	 */
	private byte importFlags = (byte) 0;

	public PerformanceImportListener(Context context) {
		super(context);
		tester = PerformanceTester.getInstance();
	}

	@Override
	public void onEvent(ActionSource actionSource) {
		PerformanceTester tester = this.tester;
		if (DebugLog.getDebugEnabled()) {
			// Holds the same lock that recordLap, disable and finish use, so a lap can't read
			// startTime while it is half set; disable takes this lock again, which Java monitors
			// allow from the same thread.
			synchronized (tester.lock) {
				if (PerformanceTester.instance.enabled) {
					PerformanceTester.instance.disable();
				}
				// start measuring, continuing from a previously paused time if any
				StopWatch stopWatch = tester.stopWatch;
				// pausedTime of -1 means there is no earlier time; for example, with pausedTime
				// 200 and a current time of 10,000 the start becomes 9,800, so each lap includes
				// the earlier 200 ms.
				stopWatch.startTime = System.currentTimeMillis();
				if (stopWatch.pausedTime != -1L) {
					stopWatch.startTime -= stopWatch.pausedTime;
					stopWatch.pausedTime = -1L;
				}
				// Set only after the start time is in place, because recordLap measures from
				// startTime whenever enabled is true.
				tester.enabled = true;
				tester.logger.log("[START] " + "onBeforeImport");
			}
		}
		super.onEvent(actionSource);
	}

	@Override
	public void reportError(ActionSource actionSource, String errorMessage,
			int errorCode, Throwable e) {
		// recordLap and finish do nothing when the tester isn't enabled, so an error outside a
		// started run only reaches super.
		tester.recordLap("ImportError");
		tester.finish();
		super.reportError(actionSource, errorMessage, errorCode, e);
	}

	@Override
	public void onEventBegin(ActionSource actionSource) {
		tester.recordLap("onFirstShown");
		// Bit 0x01 marks first shown and 0x02 model loaded; the run finishes once both are set.
		importFlags |= 0x01;
		// Comparing with 0x03 requires both bits, so whichever of the two callbacks comes second
		// ends the run.
		if (importFlags == 0x03) {
			tester.finish();
		}
		super.onEventBegin(actionSource);
	}

	@Override
	public void onEventEnd(ActionSource actionSource) {
		tester.recordLap("onModelLoadCompleted");
		importFlags |= 0x02;
		if (importFlags == 0x03) {
			tester.finish();
		}
		super.onEventEnd(actionSource);
	}
}
