/*
 * Lets ModelTransition's pool make PairPanelFold models through ModelFactory whenever a slot needs
 * one.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelFold;

/** Factory of pool position 27 of ModelTransition: builds a PairPanelFold. */
final class ModelTransition$RandomBarFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$RandomBarFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // A new object every call; nothing is cached here, so each transition run starts from a
        // freshly built fold.
        return new PairPanelFold();
    }
}
