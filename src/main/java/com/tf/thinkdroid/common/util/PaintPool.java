/*
 * Keeps up to 16 spare Paint objects in a stack shared by all threads; obtain takes the newest one
 * or makes a new one, and recycle pushes one back. The lock is held only around pool access, never
 * while a paint is reset or built.
 */
package com.tf.thinkdroid.common.util;

import java.util.ArrayDeque;

import android.graphics.Paint;

/**
 * A small pool of Paint objects for drawing code that needs a scratch paint.
 * obtain() gives a reset paint (anti-aliased); recycle()/release() give it back.
 */
public final class PaintPool {

    private static final int MAX_SIZE = 16;
    /**
     * Guarded by its own monitor; push and poll both work at the head, so the last paint given
     * back is the first handed out.
     */
    private static final ArrayDeque<Paint> POOL = new ArrayDeque<Paint>();

    private PaintPool() {
    }

    public static Paint obtain() {
        Paint paint;
        synchronized (POOL) {
            paint = POOL.poll();
        }
        if (paint == null) {
            paint = new Paint();
        } else {
            // A pooled paint still carries its last user's settings, so it is reset before reuse;
            // anti-aliasing is set afterwards because reset clears it.
            paint.reset();
        }
        paint.setAntiAlias(true);
        return paint;
    }

    public static void recycle(Paint paint) {
        if (paint == null) {
            return;
        }
        synchronized (POOL) {
            // A full pool drops the paint for the garbage collector, and a paint already pooled
            // isn't added twice, so recycling it twice can't make obtain hand it to two callers.
            if (POOL.size() < MAX_SIZE && !POOL.contains(paint)) {
                POOL.push(paint);
            }
        }
    }

    /** Same as {@link #recycle(Paint)}. */
    public static void release(Paint paint) {
        recycle(paint);
    }
}
