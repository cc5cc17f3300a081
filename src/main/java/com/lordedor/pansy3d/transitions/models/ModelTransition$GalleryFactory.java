/*
 * Supplies a new ColorPanel on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.ColorPanel;

/** Factory of pool position 39 of ModelTransition: builds a ColorPanel. */
final class ModelTransition$GalleryFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$GalleryFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each call returns a fresh instance; no model is cached here.
        return new ColorPanel();
    }
}
