package com.tf.drawing;

/**
 * A property value that a shape copies by cloning when the shape itself is copied.
 */
public interface CopyableValue {

    /**
     * @return a copy of this value
     */
    Object clone();
}
