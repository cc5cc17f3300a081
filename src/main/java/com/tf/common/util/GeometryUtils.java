package com.tf.common.util;

import com.tf.awt.Shape;
import com.tf.awt.geom.h;

import java.util.ArrayList;

/**
 * A pool of path objects for the drawing code, which makes and drops many short-lived paths: a
 * path is taken (empty, or holding the outline of a shape) and given back when done, to be
 * emptied and reused. The callers of each version use other names for the same two operations.
 */
public final class GeometryUtils {
    private static final int MAX_POOLED = 32;
    private static final ArrayList<h> pool = new ArrayList<h>();

    private GeometryUtils() {
    }

    /** An empty path. */
    public static h obtainPath() {
        h path = null;
        synchronized (pool) {
            if (!pool.isEmpty()) {
                path = pool.remove(pool.size() - 1);
            }
        }
        if (path == null) {
            path = new h();
        }
        return path;
    }

    /** A path holding the outline of the shape. */
    public static h obtainPath(Shape shape) {
        h path = obtainPath();
        if (shape != null) {
            path.append(shape, false);
        }
        return path;
    }

    /** Gives a path back to the pool; the caller must not use it afterwards. */
    public static void releasePath(h path) {
        if (path == null) {
            return;
        }
        path.reset();
        synchronized (pool) {
            if (pool.size() < MAX_POOLED && !containsSame(path)) {
                pool.add(path);
            }
        }
    }

    private static boolean containsSame(h path) {
        for (int i = 0; i < pool.size(); i++) {
            if (pool.get(i) == path) {
                return true;
            }
        }
        return false;
    }

    // the other names of obtainPath
    public static h newPath() {
        return obtainPath();
    }

    public static h createPath() {
        return obtainPath();
    }

    public static h createPath(Shape shape) {
        return obtainPath(shape);
    }

    public static h acquirePath(Shape shape) {
        return obtainPath(shape);
    }

    public static h obtain(Shape shape) {
        return obtainPath(shape);
    }

    public static h obtainShape(Shape shape) {
        return obtainPath(shape);
    }

    public static h toPath(Shape shape) {
        return obtainPath(shape);
    }

    public static h toShape(Shape shape) {
        return obtainPath(shape);
    }

    public static h createRectanglePath(Shape rectangle) {
        return obtainPath(rectangle);
    }

    // the other names of releasePath
    public static void release(h path) {
        releasePath(path);
    }

    public static void recycle(h path) {
        releasePath(path);
    }

    public static void recyclePath(h path) {
        releasePath(path);
    }

    public static void recycleShape(h path) {
        releasePath(path);
    }
}
