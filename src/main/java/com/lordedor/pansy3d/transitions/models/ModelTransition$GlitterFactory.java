/*
 * Supplies a new PairPanelRotate on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelRotate;

/** Factory of pool position 45 of ModelTransition: builds a PairPanelRotate. */
final class ModelTransition$GlitterFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$GlitterFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Nothing is kept between calls, so each request gets an independent model.
        return new PairPanelRotate();
    }
}
