/*
 * Supplies a new ClockWipeModel on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.ClockWipeModel;

/** Factory of pool position 18 of ModelTransition: builds a ClockWipeModel. */
final class ModelTransition$ClockWipeModelFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$ClockWipeModelFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Nothing is kept between calls, so each request gets an independent model.
        return new ClockWipeModel();
    }
}
