/*
 * Builds PairPanelFade models for ModelTransition's pool as its ModelFactory.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelFade;

/** Factory of pool position 43 of ModelTransition: builds a PairPanelFade. */
final class ModelTransition$ShredFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$ShredFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // One new fade model per call; the factory itself holds no model between calls.
        return new PairPanelFade();
    }
}
