package com.lordedor.pansy3d.transitions.models.PieceModel;

import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.nio.FloatBuffer;

/** one strip of the strip flip: its place, its own transform and texture coordinates; drawn with the owner's program and quad. */
final class Piece {
    final FlipStripModel owner;
    /**
     * The strip's place among the model's strips.
     */
    int index;
    /** Start delay as a fraction of the timeline. */
    float delay;
    final ModelTransform transform = new ModelTransform();
    FloatBuffer vertexBuffer;

    Piece(FlipStripModel owner) {
        this.owner = owner;
    }

    /**
     * Sets this strip's transform on the owner's program and then draws the owner's shared quad;
     * the order matters, since the draw uses whatever transform was applied last.
     */
    final void draw(Scene scene) {
        owner.program.applyTransform(transform, scene, null);
        owner.solidShape.draw();
    }
}
