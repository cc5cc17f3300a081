/*
 * Builds counting and relative skipping on the position and seek of OffsetInputStream.
 */
package com.tf.io;

import java.io.IOException;

/**
 * A positioned stream that counts the bytes read from the start of its source.
 */
public interface CountingInputStream extends OffsetInputStream {

    /** Bytes read (or skipped) so far. */
    default long getCount() {
        return getPosition();
    }

    default void skipBytes(int count) throws IOException {
        // A relative move: at position 40, skipBytes(8) seeks to 48.
        seek(getPosition() + count);
    }
}
