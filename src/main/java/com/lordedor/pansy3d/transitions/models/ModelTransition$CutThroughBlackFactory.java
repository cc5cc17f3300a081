/*
 * Supplies a new FlipAlphaTransition on every request and holds a reference to its
 * ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.FlipAlphaTransition;

/** Factory of pool position 23 of ModelTransition: builds a FlipAlphaTransition. */
final class ModelTransition$CutThroughBlackFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$CutThroughBlackFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Built with the no-argument constructor; every call returns a distinct model instance.
        return new FlipAlphaTransition();
    }
}
