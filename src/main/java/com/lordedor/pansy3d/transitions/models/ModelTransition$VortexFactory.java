/*
 * Makes PairPanelPush models for ModelTransition's pool, the same type as the tile-flip-and-blinds
 * factory.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelPush;

/** Factory of pool position 44 of ModelTransition: builds a PairPanelPush. */
final class ModelTransition$VortexFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$VortexFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each call yields a separate instance, so the two pool slots stay independent.
        return new PairPanelPush();
    }
}
