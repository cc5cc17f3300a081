/*
 * Mutable public fields that the animator rewrites for each transition; set changes all three in
 * one call.
 */
package com.lordedor.sidetransition;

/**
 * The pair of slides a transition runs between (from and to indices and the direction), kept by
 * the transition animator beside the GL renderer.
 */
public final class SideTransition {
    /**
     * -1 means no slide until set is called.
     */
    public int fromIndex = -1;
    public int toIndex = -1;
    public boolean forward = true;

    public final void set(int fromIndex, int toIndex, boolean forward) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.forward = forward;
    }
}
