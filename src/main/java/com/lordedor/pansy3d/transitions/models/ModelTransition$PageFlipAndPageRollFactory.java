/*
 * Supplies a new SlideRotateTransition on every request and holds a reference to its
 * ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.SlideRotateTransition;

/** Factory of pool position 15 of ModelTransition: builds a SlideRotateTransition. */
final class ModelTransition$PageFlipAndPageRollFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$PageFlipAndPageRollFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Nothing is kept between calls, so each request gets an independent model instance.
        return new SlideRotateTransition();
    }
}
