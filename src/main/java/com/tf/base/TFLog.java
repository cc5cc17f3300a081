package com.tf.base;

/**
 * Static logging front end. Each message passes only when its category's bit overlaps the bits of
 * the current level.
 */
public final class TFLog {
    /**
     * ALL is the starting mask, so every category is logged until the level changes.
     */
    private static Category level = Category.ALL;
    private static Logger logger;

    public static void verbose(Category cagetory, String message) {
        // Runs before the category check so that a logger exists even for messages that are
        // filtered out.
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
     * Installs a console logger on first use. The notice prints only once, because logger is
     * non-null from then on.
     */
    private static void ensureLogger() {
        if (logger == null) {
            // set default logger...
            logger = new ConsoleLogger();
            
            logger.info("please call TFLog.setLogger() first. all messages will be printed to System.err");
        }
    }
    
    /**
     * Bitwise mask test. A category passes when it shares at least one bit with the level. The
     * category must not be null, or reading .bit throws NullPointerException.
     */
    private static boolean isEnabled(Category cagetory) {
        return (cagetory.bit & level.bit) != 0;
    }
}
