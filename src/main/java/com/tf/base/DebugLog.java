package com.tf.base;

import java.io.PrintStream;

/**
 * Prints straight to a stream fixed when the class loads. print methods do not consult
 * debugEnabled or debugFlag.
 */
public final class DebugLog {

    public static boolean debugFlag = false;
    
    /**
     * staic print stream for output.
     */
    public static final PrintStream out = System.err;

    /**
     * if <code>true</code> this class will print logs, otherwise not print.
     * you can set only jvm property e.g. -Dtfo.debug=true
     */  
    private static boolean debugEnabled = Boolean.getBoolean("tfo.debug");
    
    public static boolean getDebugEnabled() {
        return debugEnabled;
    }
    
    public static boolean isEnabled() {
        return debugEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enable) {
        DebugLog.debugEnabled = enable;
    }
    
    /**
     * print <code>message</code>
     * @param message the message to print.
     */
    public static void print(String message) {
        out.println(message);
    }
    
    public static void printTagged(String tag, String message) {
        out.println("[" + tag + "] " + message);
    }
    
    /**
     * The Throwable is built only to record the caller's stack under the given message. It is
     * printed, never thrown.
     */
    public static void printStackTrace2(String message) {
        Throwable e = new Throwable(message);
        e.printStackTrace(out);
    }
}
