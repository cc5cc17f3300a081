/*
 * Supplies a new FoldPanel on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.FoldPanel;

/** Factory of pool position 6 of ModelTransition: builds a FoldPanel. */
final class ModelTransition$CubeFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$CubeFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each call returns a fresh instance; no model is cached or reused here.
        return new FoldPanel();
    }
}
