/*
 * Makes RotatingPageModel instances for ModelTransition's pool; with no import, the type is found
 * in this same package.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;

/** Factory of pool position 28 of ModelTransition: builds a RotatingPageModel. */
final class ModelTransition$WedgeFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$WedgeFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Fresh model per call, so page state does not carry between runs.
        return new RotatingPageModel();
    }
}
