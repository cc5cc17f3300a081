/*
 * Two end callbacks for a Tween, one per play direction.
 */
package com.lordedor.pansy3d.engine.model;

/** Listener a Tween reports its end to (AnimatedModel.play hands it on). */
public interface RenderParams {
    void onForwardFinished();

    void onBackwardFinished();
}
