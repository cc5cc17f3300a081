package com.tf.io;

/**
 * A positioned stream whose offsets are those of its source binary.
 */
public interface OffsetInputStream extends PositionedInputStream {
}
