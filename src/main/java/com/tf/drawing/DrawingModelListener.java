package com.tf.drawing;

import java.util.EventListener;

/**
 * Listens to the property changes of the shapes of a drawing.
 */
public interface DrawingModelListener extends EventListener {

    /**
     * Called after a shape property changed.
     *
     * @param evt the change: the shape, the key of the changed property and its previous value
     */
    void onModelChanged(DrawingModelEvent evt);
}
