/*
 * Filters log messages by category and hands those that pass to one shared Logger held in a static
 * field. Each public method first calls ensureLogger, which installs a ConsoleLogger writing to
 * System.err if setLogger has not supplied one. It then forwards the message only when the
 * message's category bit overlaps the bit of the current level. The level starts as ALL, so every
 * single-bit category passes until setLevel narrows it. The Throwable overloads and the short d
 * and e forms only delegate to the plain or WithThrowable methods, so every path reaches the same
 * check.
 */
package com.tf.base;

public final class TFLog {
    /**
     * Only one Category can be the level, so the mask is one category's bit, every bit (ALL) or
     * none (NONE); a set such as CALC plus SHOW cannot be expressed.
     */
    private static Category level = Category.ALL;
    /**
     * Null until setLogger is called or until the first logging call makes ensureLogger install a
     * ConsoleLogger.
     */
    private static Logger logger;

    public static void verbose(Category cagetory, String message) {
        // ensureLogger runs before the level test, so even a message that is dropped installs the
        // default logger and triggers its one notice.
        ensureLogger();
        if (isEnabled(cagetory)) {
            logger.verbose(message);
        }
    }

    public static void verboseWithThrowable(Category cagetory, String message, Throwable t) {
        ensureLogger();
        if (isEnabled(cagetory)) {
            logger.verbose(message, t);
        }
    }
    
    public static void debug(Category cagetory, String message) {
        ensureLogger();
        if (isEnabled(cagetory)) {
            logger.debug(message);
        }
    }

    public static void debugWithThrowable(Category cagetory, String message, Throwable t) {
        ensureLogger();
        if (isEnabled(cagetory)) {
            logger.debug(message, t);
        }
    }

    public static void info(Category cagetory, String message) {
        ensureLogger();
        if (isEnabled(cagetory)) {
            logger.info(message);
        }
    }
    
    public static void infoWithThrowable(Category cagetory, String message, Throwable t) {
        ensureLogger();
        if (isEnabled(cagetory)) {
            logger.info(message, t);
        }
    }

    /**
     * Issues a warning message
     */
    public static void warn(Category cagetory, String message) {
        ensureLogger();
        if (isEnabled(cagetory)) {
            logger.warn(message);
        }
    }
    
    /**
     * Issues a warning message
     */
    public static void warnWithThrowable(Category cagetory, String message, Throwable t) {
        ensureLogger();
        if (isEnabled(cagetory)) {
            logger.warn(message, t);
        }
    }

    /**
     * Issues a error message
     */
    public static void error(Category cagetory, String message) {
        ensureLogger();
        if (isEnabled(cagetory)) {
            logger.error(message);
        }
    }
    
    /**
     * Issues a error message
     */
    public static void errorWithThrowable(Category cagetory, String message, Throwable t) {
        ensureLogger();
        if (isEnabled(cagetory)) {
            logger.error(message, t);
        }
    }

    /**
     * Passing null clears the logger, and the next logging call installs a fresh ConsoleLogger and
     * prints the notice again.
     */
    public static void setLogger(Logger logger) {
        TFLog.logger = logger;
    }

    /**
     * A null level makes every later logging call throw NullPointerException in isEnabled, after
     * ensureLogger has already run.
     */
    public static void setLevel(Category level) {
        TFLog.level = level;
    }

    /**
     * Delegates unchanged to verboseWithThrowable; the four overloads below do the same for their
     * levels.
     */
    public static void verbose(Category cagetory, String message, Throwable t) {
        verboseWithThrowable(cagetory, message, t);
    }

    public static void debug(Category cagetory, String message, Throwable t) {
        debugWithThrowable(cagetory, message, t);
    }

    public static void info(Category cagetory, String message, Throwable t) {
        infoWithThrowable(cagetory, message, t);
    }

    public static void warn(Category cagetory, String message, Throwable t) {
        warnWithThrowable(cagetory, message, t);
    }

    public static void error(Category cagetory, String message, Throwable t) {
        errorWithThrowable(cagetory, message, t);
    }

    /** Short form of debug, as android.util.Log.d. */
    public static void d(Category cagetory, String message) {
        debug(cagetory, message);
    }

    public static void d(Category cagetory, String message, Throwable t) {
        debugWithThrowable(cagetory, message, t);
    }

    /** Short form of error, as android.util.Log.e. */
    public static void e(Category cagetory, String message) {
        error(cagetory, message);
    }

    public static void e(Category cagetory, String message, Throwable t) {
        errorWithThrowable(cagetory, message, t);
    }

    /**
     * Categories of messages; each holds one bit, ALL holds them all.
     */
    public enum Category {
        COMMON(1), CALC(1 << 1), SHOW(1 << 2), WRITE(1 << 3), DRAWING(1 << 4), SPREADSHEET(1 << 5),
        /**
         * ALL's 0xFFFFFFFF is the int -1 with all 32 bits set, so it overlaps every nonzero bit;
         * the nine other categories use bits 0 to 8, and NONE's 0 overlaps nothing.
         */
        FILTER(1 << 6), PDF(1 << 7), HWP(1 << 8), ALL(0xFFFFFFFF), NONE(0);

        final int bit;

        Category(int bit) {
            this.bit = bit;
        }
    }

    /**
     * Receiver of the messages that pass the level.
     */
    public interface Logger {
        /**
         * These methods receive only the text and an optional Throwable, never the Category, so an
         * implementation cannot tell categories apart.
         */
        void verbose(String message);
        void verbose(String message, Throwable t);
        void debug(String message);
        void debug(String message, Throwable t);
        void info(String message);
        void info(String message, Throwable t);
        void warn(String message);
        void warn(String message, Throwable t);
        void error(String message);
        void error(String message, Throwable t);
    }

    /**
     * Writes every message to System.err with its level.
     */
    public static class ConsoleLogger implements Logger {
        /**
         * Writes the tagged line first and then the stack trace, both to System.err; the
         * single-argument methods pass null, so they print no trace.
         */
        private void print(String level, String message, Throwable t) {
            System.err.println("[" + level + "] " + message);
            if (t != null) {
                t.printStackTrace(System.err);
            }
        }
        public void verbose(String message) { print("VERBOSE", message, null); }
        public void verbose(String message, Throwable t) { print("VERBOSE", message, t); }
        public void debug(String message) { print("DEBUG", message, null); }
        public void debug(String message, Throwable t) { print("DEBUG", message, t); }
        public void info(String message) { print("INFO", message, null); }
        public void info(String message, Throwable t) { print("INFO", message, t); }
        public void warn(String message) { print("WARN", message, null); }
        public void warn(String message, Throwable t) { print("WARN", message, t); }
        public void error(String message) { print("ERROR", message, null); }
        public void error(String message, Throwable t) { print("ERROR", message, t); }
    }

    private static void ensureLogger() {
        if (logger == null) {
            // set default logger...
            logger = new ConsoleLogger();
            
            // Sent straight to the new logger rather than through info, so the level check does
            // not apply and the notice appears even when the level is NONE.
            logger.info("please call TFLog.setLogger() first. all messages will be printed to System.err");
        }
    }
    
    /**
     * Example: with level ALL, CALC gives 2 & -1 = 2, so it passes; with level SHOW, CALC gives 2
     * & 4 = 0, so it is dropped; NONE as a category gives 0 under any level. A null category
     * throws NullPointerException here.
     */
    private static boolean isEnabled(Category cagetory) {
        return (cagetory.bit & level.bit) != 0;
    }
}
