/*
 * Gives ModelTransition's pool CubeRotateModel instances, the same model type the push factory
 * builds.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.CubeRotateModel;

/** Factory of pool position 37 of ModelTransition: builds a CubeRotateModel. */
final class ModelTransition$RippleFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$RippleFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Allocates on every call, so a caller that wants to reuse a model must keep the result
        // itself.
        return new CubeRotateModel();
    }
}
