/*
 * Builds PanelFlip models on request for ModelTransition's pool through ModelFactory.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.PanelFlip;

/** Factory of pool position 13 of ModelTransition: builds a PanelFlip. */
final class ModelTransition$WipeFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$WipeFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // A new flip panel per call, independent of any earlier one.
        return new PanelFlip();
    }
}
