/*
 * Implementations get one callback for each finished direction.
 */
package com.lordedor.sidetransition;

/** Told when a slide transition has played to its end, forward or backward. */
public interface TransitionListener {
    void onForwardFinished();

    void onBackwardFinished();
}
