/*
 * Creates SpinZoomPanel models for ModelTransition's pool as a ModelFactory.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.SpinZoomPanel;

/** Factory of pool position 16 of ModelTransition: builds a SpinZoomPanel. */
final class ModelTransition$SwapFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$SwapFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Returns a new panel each time it is asked; no instance is held here.
        return new SpinZoomPanel();
    }
}
