/*
 * Supplies a new PairPanelSplit on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelSplit;

/** Factory of pool position 47 of ModelTransition: builds a PairPanelSplit. */
final class ModelTransition$PrismContentFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$PrismContentFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Nothing is kept between calls, so each request gets an independent model.
        return new PairPanelSplit();
    }
}
