/*
 * Creates ColorCrossFade models for ModelTransition's pool through ModelFactory.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.ColorCrossFade;

/** Factory of pool position 34 of ModelTransition: builds a ColorCrossFade. */
final class ModelTransition$ZoomFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$ZoomFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Allocates a separate cross-fade on every call; nothing is cached.
        return new ColorCrossFade();
    }
}
