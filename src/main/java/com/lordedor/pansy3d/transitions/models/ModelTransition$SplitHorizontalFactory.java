/*
 * Makes PageCurlModel instances for ModelTransition's pool through the ModelFactory interface.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.PageCurlModel;

/** Factory of pool position 25 of ModelTransition: builds a PageCurlModel. */
final class ModelTransition$SplitHorizontalFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$SplitHorizontalFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Every call returns a distinct model; caching, if wanted, is up to the caller.
        return new PageCurlModel();
    }
}
