/*
 * A static map from slide index to a flag, shared across the process. Both methods are
 * synchronized on the class, so writers and readers on different threads see one table. An index
 * that was never set reads as false.
 */
package com.tf.thinkdroid.show.animation;

import android.util.SparseBooleanArray;

/**
 * The slides (by index) whose transition style has a transition, as TransitionInfoProvider finds
 * them.
 */
public final class SlideTransitionFlags {

    private static final SparseBooleanArray flags = new SparseBooleanArray();

    private SlideTransitionFlags() {
    }

    public static synchronized void setHasTransition(int slideIndex, boolean hasTransition) {
        flags.put(slideIndex, hasTransition);
    }

    public static synchronized boolean hasTransition(int slideIndex) {
        return flags.get(slideIndex, false);
    }
}
