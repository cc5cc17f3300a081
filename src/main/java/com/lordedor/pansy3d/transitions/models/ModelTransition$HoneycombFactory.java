/*
 * Supplies a new FoldPanel on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.FoldPanel;

/** Factory of pool position 42 of ModelTransition: builds a FoldPanel. */
final class ModelTransition$HoneycombFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$HoneycombFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each call returns a fresh instance; no model is cached here.
        return new FoldPanel();
    }
}
