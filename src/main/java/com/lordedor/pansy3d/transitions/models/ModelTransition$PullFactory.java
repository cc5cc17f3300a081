/*
 * Supplies a new ColoredPanelTransition on every request and holds a reference to its
 * ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.ColoredPanelTransition;

/** Factory of pool position 40 of ModelTransition: builds a ColoredPanelTransition. */
final class ModelTransition$PullFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$PullFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Built with the no-argument constructor; every call returns a distinct model.
        return new ColoredPanelTransition();
    }
}
