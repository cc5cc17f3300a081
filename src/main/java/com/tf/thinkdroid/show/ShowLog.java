/*
 * Static logging helpers. info, debug and error always write to the Android log under one fixed
 * tag. debugTrace and debugDetail print to standard error only when infoEnabled or debugEnabled is
 * set. startTiming must be called before checkTime.
 */
package com.tf.thinkdroid.show;

import android.util.Log;

import java.util.Timer;

public final class ShowLog {

    static boolean infoEnabled;
    static boolean debugEnabled;
    static int logLevel;
    static boolean traceEnabled;

    /**
     * Copies infoEnabled once, at class initialization, so later changes to infoEnabled do not
     * affect timing.
     */
    private static boolean timingEnabled = infoEnabled;

    private static long startTime;
    private static long lastCheckTime;
    
    static Timer timer = new Timer();

    public static void info(String str) {
        Log.i("Slide Viewer", str);
    }

    public static void debug(String str) {
        Log.d("Slide Viewer", str);
    }
    
    public static void error(String s, Throwable e) {
        Log.e("Slide Viewer", s, e);
    }

    public static void startTiming() {
        if (timingEnabled)
            lastCheckTime = startTime = System.currentTimeMillis();
    }

    public static void checkTime(String comment) {
        if (!timingEnabled)
            return;
        long curTime = System.currentTimeMillis();
        // Example: startTiming at 1000 ms, then checks at 1250 and 1400 print "250 / 250" and then
        // "150 / 400".
        long elap = curTime - lastCheckTime;
        long total = curTime - startTime;
        System.err.println(" [CHECK_TIME] " + elap + " / " + total + " :: " + comment);
        lastCheckTime = curTime;
    }

    public static void debugTrace(String str) {
        if (infoEnabled)
            System.err.println("[SOOO] " + str);
    }

    public static void debugDetail(String str) {
        if (debugEnabled)
            System.err.println("[SOOO] " + str);
    }
}
