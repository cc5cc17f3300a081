/*
 * Supplies a new ColorPanel on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.ColorPanel;

/** Factory of pool position 3 of ModelTransition: builds a ColorPanel. */
final class ModelTransition$NewsflashFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$NewsflashFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Built with the no-argument constructor; every call returns a distinct model.
        return new ColorPanel();
    }
}
