/*
 * Relays the two end-of-tween callbacks of RenderParams to a TransitionListener, so the
 * transition's listener learns when a model finished playing forward or backward. The owner, the
 * model and the listener are fixed when the relay is built.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.sidetransition.TransitionListener;

/**
 * Hands the end of a model's tween on to the transition's listener (ModelTransition.playAll); the
 * owner clears its active model when that model has finished.
 */
final class ModelTransition$SlotFinishListener implements RenderParams {
    final ModelTransition owner;
    final AnimatedModel model;
    final TransitionListener listener;

    ModelTransition$SlotFinishListener(ModelTransition owner, AnimatedModel model, TransitionListener listener) {
        this.owner = owner;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onForwardFinished() {
        if (listener != null) {
            listener.onForwardFinished();
        }
    }

    @Override
    public void onBackwardFinished() {
        if (listener != null) {
            listener.onBackwardFinished();
        }
    }
}
