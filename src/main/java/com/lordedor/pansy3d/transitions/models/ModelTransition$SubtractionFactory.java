/*
 * Hands ModelTransition's pool TileFlipModel instances through ModelFactory.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.TileFlipModel;

/** Factory of pool position 20 of ModelTransition: builds a TileFlipModel. */
final class ModelTransition$SubtractionFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$SubtractionFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // A distinct model per call, so tile state never crosses from one transition to another.
        return new TileFlipModel();
    }
}
