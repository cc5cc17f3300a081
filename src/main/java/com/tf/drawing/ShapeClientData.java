package com.tf.drawing;

/**
 * Data that the application that hosts a drawing keeps with a shape (placeholder, links,
 * anchors...). Copied with the shape.
 */
public interface ShapeClientData extends CopyableValue {
}
