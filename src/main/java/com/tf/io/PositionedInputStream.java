/*
 * Lets a reader jump around its source. getPosition and seek read and move the read point, and
 * setPosition only calls seek.
 */
package com.tf.io;

import java.io.IOException;

/**
 * A stream over a source of known length that can tell and move its read position.
 */
public interface PositionedInputStream {
    long getPosition();

    void seek(long offset) throws IOException;

    int getLength();

    default void setPosition(long position) throws IOException {
        seek(position);
    }
}
