package com.tf.drawing;

/**
 * Marks the classes that hold or convert the properties of shapes (formats, defaults, record
 * converters).
 */
public interface PropertyHolder {
}
