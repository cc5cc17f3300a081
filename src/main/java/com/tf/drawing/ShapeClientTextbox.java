package com.tf.drawing;

/**
 * The text that the application that hosts a drawing keeps in a shape. Copied with the shape.
 */
public interface ShapeClientTextbox extends CopyableValue {
}
