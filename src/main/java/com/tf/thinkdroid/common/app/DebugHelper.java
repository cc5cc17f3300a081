/*
 * Holds debug switches read from Java system properties once, when the class is loaded, and uses
 * them to start or stop method tracing and to wait for a debugger. A non-negative trace.autostart
 * delay enables both startAutostartTrace and stopTrace.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.os.Debug;

import com.tf.base.DebugLog;

public final class DebugHelper {
	public static boolean replay2dEnabled;
	public static boolean traceIo;
	public static boolean keepPrintTmp;
	public static boolean logLooper;
	public static boolean devNotification;
	/**
	 * the trace delay in milliseconds.if negative no trace will start.
	 */
	static int traceAutostartDelay = -1;

	static {
		// System property based debugging features
		traceAutostartDelay = Integer.getInteger("trace.autostart", -1);
		replay2dEnabled = Boolean.getBoolean("debug.replay2d");
		traceIo = Boolean.getBoolean("trace.io");
		DebugLog.debugFlag = Boolean.getBoolean("trace.smell");
		keepPrintTmp = Boolean.getBoolean("keep.print.tmp");
		logLooper = Boolean.getBoolean("log.looper");
		devNotification = Boolean.getBoolean("dev.notification");
	}

	static void startAutostartTrace(Activity activity) {
		DebugLog.print("[DroidDebug.handleAutostartMethodTrace] " + traceAutostartDelay);
		// Tracing starts on its own thread because TraceAutostartTask sleeps for the delay first;
		// a delay of 0 starts it at once.
		if (traceAutostartDelay >= 0) {
			Runnable task = new TraceAutostartTask(activity);
			Thread t = new Thread(task, "Trace auto starter");
			t.start();
		}
	}

	static void waitForDebuggerIfRequested() {
		// java.lang.System.getProperty(String key)
		if (Boolean.getBoolean("wait.debug")) {
			Debug.waitForDebugger();
		}
	}

	static void stopTrace() {
		// Tracing counts as started whenever the delay is non-negative, the same test that
		// startAutostartTrace uses.
		boolean isTraceStarted = (traceAutostartDelay >= 0);
		if (isTraceStarted) {
			Debug.stopMethodTracing();
			DebugLog.print("Method tracing stopped");
		}
	}
}
