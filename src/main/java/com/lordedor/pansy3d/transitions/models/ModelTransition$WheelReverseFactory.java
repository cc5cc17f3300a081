/*
 * Produces TextureFadeModel instances for ModelTransition's pool as its ModelFactory.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.TextureFadeModel;

/** Factory of pool position 30 of ModelTransition: builds a TextureFadeModel. */
final class ModelTransition$WheelReverseFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$WheelReverseFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each request gets its own fade model, never a shared one.
        return new TextureFadeModel();
    }
}
