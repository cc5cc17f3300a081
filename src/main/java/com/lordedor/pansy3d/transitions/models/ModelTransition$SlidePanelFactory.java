/*
 * Creates SlidePanel models for ModelTransition's pool on request through ModelFactory.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.SlidePanel;

/** Factory of pool position 14 of ModelTransition: builds a SlidePanel. */
final class ModelTransition$SlidePanelFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$SlidePanelFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // A new panel each time, so a caller may change the returned model without touching other
        // runs.
        return new SlidePanel();
    }
}
