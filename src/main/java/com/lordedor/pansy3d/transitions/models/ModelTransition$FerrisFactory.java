/*
 * Supplies a new PairPanelShadow on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelShadow;

/** Factory of pool position 46 of ModelTransition: builds a PairPanelShadow. */
final class ModelTransition$FerrisFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$FerrisFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Built with the no-argument constructor; every call returns a distinct model.
        return new PairPanelShadow();
    }
}
