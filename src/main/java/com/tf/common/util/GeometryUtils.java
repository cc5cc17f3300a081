/*
 * Hands out GeneralPath objects from a shared last-in, first-out stack. It makes new ones when the
 * stack is empty and takes released paths back after emptying them. All access to the stack locks
 * on it, so callers may be on any thread. Every alias below forwards to obtainPath or releasePath.
 */
package com.tf.common.util;

import com.tf.awt.Shape;
import com.tf.awt.geom.GeneralPath;

import java.util.ArrayList;

/**
 * A pool of path objects for the drawing code, which makes and drops many short-lived paths: a
 * path is taken (empty, or holding the outline of a shape) and given back when done, to be
 * emptied and reused. The callers of each version use other names for the same two operations.
 */
public final class GeometryUtils {
    /**
     * Caps the pool; paths released beyond this many are left for the garbage collector.
     */
    private static final int MAX_POOLED = 32;
    private static final ArrayList<GeneralPath> pool = new ArrayList<GeneralPath>();

    private GeometryUtils() {
    }

    /** An empty path. */
    public static GeneralPath obtainPath() {
        GeneralPath path = null;
        synchronized (pool) {
            if (!pool.isEmpty()) {
                // Takes from the end, so the most recently released path is reused first.
                path = pool.remove(pool.size() - 1);
            }
        }
        if (path == null) {
            path = new GeneralPath();
        }
        return path;
    }

    /** A path holding the outline of the shape. */
    public static GeneralPath obtainPath(Shape shape) {
        GeneralPath path = obtainPath();
        if (shape != null) {
            // Appending to an empty path with connect false copies the outline exactly; a null
            // shape yields an empty path.
            path.append(shape, false);
        }
        return path;
    }

    /** Gives a path back to the pool; the caller must not use it afterwards. */
    public static void releasePath(GeneralPath path) {
        if (path == null) {
            return;
        }
        // Reset before pooling, so every path obtainPath returns is empty.
        path.reset();
        synchronized (pool) {
            // The identity check keeps a path that is released twice from entering the pool twice,
            // where it would be handed to two callers at once.
            if (pool.size() < MAX_POOLED && !containsSame(path)) {
                pool.add(path);
            }
        }
    }

    private static boolean containsSame(GeneralPath path) {
        for (int i = 0; i < pool.size(); i++) {
            // Compared by ==, since emptied paths could look alike and only the same object must
            // be kept out.
            if (pool.get(i) == path) {
                return true;
            }
        }
        return false;
    }

    // the other names of obtainPath
    public static GeneralPath newPath() {
        return obtainPath();
    }

    public static GeneralPath createPath() {
        return obtainPath();
    }

    public static GeneralPath createPath(Shape shape) {
        return obtainPath(shape);
    }

    public static GeneralPath acquirePath(Shape shape) {
        return obtainPath(shape);
    }

    public static GeneralPath obtain(Shape shape) {
        return obtainPath(shape);
    }

    public static GeneralPath obtainShape(Shape shape) {
        return obtainPath(shape);
    }

    public static GeneralPath toPath(Shape shape) {
        return obtainPath(shape);
    }

    public static GeneralPath toShape(Shape shape) {
        return obtainPath(shape);
    }

    public static GeneralPath createRectanglePath(Shape rectangle) {
        return obtainPath(rectangle);
    }

    // the other names of releasePath
    public static void release(GeneralPath path) {
        releasePath(path);
    }

    public static void recycle(GeneralPath path) {
        releasePath(path);
    }

    public static void recyclePath(GeneralPath path) {
        releasePath(path);
    }

    public static void recycleShape(GeneralPath path) {
        releasePath(path);
    }
}
