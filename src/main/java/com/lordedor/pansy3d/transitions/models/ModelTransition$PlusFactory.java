/*
 * Supplies a new AlphaScaleCrossFade on every request and holds a reference to its
 * ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.AlphaScaleCrossFade;

/** Factory of pool position 33 of ModelTransition: builds a AlphaScaleCrossFade. */
final class ModelTransition$PlusFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$PlusFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each call returns a fresh instance; no model is cached or reused.
        return new AlphaScaleCrossFade();
    }
}
