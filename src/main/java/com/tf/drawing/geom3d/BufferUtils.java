/*
 * Allocates direct NIO buffers outside the Java heap in the platform byte order, sized in elements
 * rather than bytes.
 */
package com.tf.drawing.geom3d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Direct buffers in the platform byte order, as OpenGL takes them.
 */
public final class BufferUtils {
    private BufferUtils() {
    }

    /** A direct float buffer of the given number of floats. */
    public static FloatBuffer createFloatBuffer(int floats) {
        // Each float takes 4 bytes, so 3 floats allocate 12 bytes; a negative count makes
        // allocateDirect throw IllegalArgumentException.
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** A direct float buffer holding the values, positioned at 0. */
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = createFloatBuffer(values.length);
        buffer.put(values);
        // put leaves the position after the last value, so it is reset to 0 for a reader to start
        // at the first value.
        buffer.position(0);
        return buffer;
    }

    public static ShortBuffer createShortBuffer(int shorts) {
        return ByteBuffer.allocateDirect(shorts * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    public static IntBuffer createIntBuffer(int ints) {
        return ByteBuffer.allocateDirect(ints * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    }
}
