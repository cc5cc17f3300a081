/*
 * Supplies a new BlendPanel on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.BlendPanel;

/** Factory of pool position 38 of ModelTransition: builds a BlendPanel. */
final class ModelTransition$BlendPanelFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$BlendPanelFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // No instance is cached here, so two calls always yield two separate panels.
        return new BlendPanel();
    }
}
