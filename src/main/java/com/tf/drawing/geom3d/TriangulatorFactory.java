/*
 * Supplies triangulators either as new instances or as one cached instance per thread.
 */
package com.tf.drawing.geom3d;

/**
 * Hands out the triangulator used by the 3D extrusion.
 */
public final class TriangulatorFactory {

    // EarClipTriangulator keeps its working list in a field, so each thread gets its own.
    private static final ThreadLocal<Triangulator> INSTANCE = new ThreadLocal<Triangulator>() {
        @Override
        protected Triangulator initialValue() {
            return createTriangulator();
        }
    };

    private TriangulatorFactory() {
    }

    /** A new triangulator, for a caller that keeps it. */
    public static Triangulator createTriangulator() {
        return new EarClipTriangulator(true);
    }

    /** The triangulator of the calling thread. */
    public static Triangulator getInstance() {
        // A thread's first call builds its triangulator through createTriangulator; later calls on
        // that thread return the same object.
        return INSTANCE.get();
    }
}
