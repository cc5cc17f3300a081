/*
 * Lazily builds a single AndroidSaveActionHelper and keeps it as the AbstractSaveAction for the
 * whole process.
 */
package com.tf.common.framework.commonaction;

/**
 * Holds the save action of the platform (on Android, AndroidSaveActionHelper), made on first use.
 */
final class RangeUtil {
    private static AbstractSaveAction instance;

    private RangeUtil() {
    }

    /**
     * Synchronized, so two threads asking at once can't each build a helper; every later call
     * returns the same object.
     */
    static synchronized AbstractSaveAction getInstance() {
        if (instance == null) {
            instance = new AndroidSaveActionHelper();
        }
        return instance;
    }
}
