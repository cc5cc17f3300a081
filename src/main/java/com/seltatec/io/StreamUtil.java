/*
 * Non-instantiable helper whose close method delegates straight to IoUtil.closeQuietly.
 */
package com.seltatec.io;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public final class StreamUtil {
    private StreamUtil() {
    }

    /** Closes the stream if any, ignoring failures. */
    public static void close(Closeable stream) {
        IoUtil.closeQuietly(stream);
    }
}
