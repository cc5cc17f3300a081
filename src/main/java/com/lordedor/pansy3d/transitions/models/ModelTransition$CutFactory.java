/*
 * Supplies a new DirectionalFlipTransition on every request and holds a reference to its
 * ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.DirectionalFlipTransition;

/** Factory of pool position 22 of ModelTransition: builds a DirectionalFlipTransition. */
final class ModelTransition$CutFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$CutFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Nothing is kept between calls, so each request gets an independent model.
        return new DirectionalFlipTransition();
    }
}
