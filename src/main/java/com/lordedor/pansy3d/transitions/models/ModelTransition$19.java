package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.PageCurlModel;

/** Factory of pool position 25 of ModelTransition: builds a PageCurlModel. */
final class ModelTransition$19 implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$19(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        return new PageCurlModel();
    }
}
