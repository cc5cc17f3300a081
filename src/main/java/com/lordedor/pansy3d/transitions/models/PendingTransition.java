/*
 * Holds one queued transition request for its owner ModelTransition. startTransition and
 * restartTransition write it, and update consumes it through flush.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.sidetransition.TransitionListener;

final class PendingTransition {
    int fromIndex;
    int toIndex;
    boolean reverse;
    float duration;
    TransitionListener listener;
    boolean hasPending;
    final ModelTransition owner;
    boolean singleSlot;

    PendingTransition(ModelTransition modelTransition) {
        this.owner = modelTransition;
        this.singleSlot = false;
    }

    /**
     * Plays the request at most once per queueing: slot requests go to playAll, and the rest go to
     * playModel with fromIndex as the effect type and toIndex as the frame.
     */
    final void flush() {
        if (this.hasPending) {
            this.hasPending = false;
            if (this.singleSlot) {
                this.owner.playAll(this.reverse, this.duration, this.listener);
                return;
            }
            this.owner.playModel(this.fromIndex, this.toIndex, this.reverse, this.duration, this.listener);
        }
    }
}
