package com.tf.drawing;

/**
 * Listens to the shapes added to or removed from a {@link ShapeCollection}.
 */
public interface RuleListener2 {

    /**
     * Called after a shape was inserted into or removed from the collection.
     *
     * @param evt the change
     */
    void onShapeListChanged(ShapeListChangeEvent evt);
}
