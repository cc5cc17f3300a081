/*
 * Keeps one process-wide measurement run made of a stopwatch, a trace logger and an enabled flag,
 * all guarded by lock. A caller (such as the import listener) sets stopWatch.startTime and enabled
 * under lock, recordLap then logs the time since that start, and finish or disable clears the
 * stopwatch and turns the run off. getInstance also ends any run in progress before it returns the
 * instance.
 */
package com.tf.thinkdroid.common.tester.performance;

import com.tf.base.DebugLog;

public final class PerformanceTester {

	StopWatch stopWatch = null;
	TraceLogger logger = null;
	/**
	 * Shared monitor for the stopwatch and enabled; PerformanceImportListener synchronizes on it
	 * directly.
	 */
	Object lock = new Object();

	boolean enabled = false;

	static PerformanceTester instance;

	private PerformanceTester() {
		// Initialize StopWatch and TraceLogger instances
		stopWatch = new StopWatch(this);
		logger = new FileTraceLogger(this, "TFPerformanceTest");
	}

	/**
	 * Creates the instance with double-checked locking on the class, then disables any active run,
	 * so each caller begins from a stopped tester.
	 */
	public static PerformanceTester getInstance() {
		if (instance == null) {
			synchronized (PerformanceTester.class) {
				if (instance == null) {
					instance = new PerformanceTester();
				}
			}
		}

		if (instance.enabled) {
			instance.disable();
		}
		return instance;
	}

	/**
	 * Returns early when debug logging is off or no run is active; otherwise it logs the time
	 * since startTime, e.g. start 1,000 and now 1,450 gives "[Time elapsed]onFirstShown:450ms" and
	 * adds 450 to laps.
	 */
	public void recordLap(String point) {
		if (!DebugLog.getDebugEnabled()) {
			return;
		}

		if (!enabled) {
			return;
		}

		synchronized (lock) {
			StopWatch stopWatch = this.stopWatch;
			long endTime = System.currentTimeMillis();
			long diff = endTime - stopWatch.startTime;
			stopWatch.laps.add(Long.valueOf(diff));

			logger.log("[Time elapsed]" + point + ":" + diff + "ms");
		}
	}

	/**
	 * Ends a run quietly, while finish also logs an exit line; both return at once when no run is
	 * active.
	 */
	public void disable() {
		if (enabled == false) {
			return;
		}

		synchronized (lock) {
			stopWatch.clear();
			enabled = false;
		}
	}

	public void finish() {
		if (enabled == false) {
			return;
		}

		synchronized (lock) {
			stopWatch.clear();
			logger.log("[EXIT]");
			enabled = false;
		}
	}
}
