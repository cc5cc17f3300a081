/*
 * Hands ModelTransition's pool new PairPanelSplit models through ModelFactory, one for each
 * request.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelSplit;

/** Factory of pool position 11 of ModelTransition: builds a PairPanelSplit. */
final class ModelTransition$RevolvingDoorFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$RevolvingDoorFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Fresh per call, so two slots or two runs never hold the same split model.
        return new PairPanelSplit();
    }
}
