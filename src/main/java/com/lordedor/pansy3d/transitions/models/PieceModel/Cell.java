package com.lordedor.pansy3d.transitions.models.PieceModel;

import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.nio.FloatBuffer;

/** one cell of the scaling grid: its place, its own transform and texture coordinates; drawn with the owner's program and quad. */
final class Cell {
    final ScaleGridModel owner;
    /**
     * The cell's place among the grid's cells.
     */
    int index;
    /** When the cell starts within the timeline (0..1). */
    float progress;
    final ModelTransform transform = new ModelTransform();
    FloatBuffer vertexBuffer;

    Cell(ScaleGridModel owner) {
        this.owner = owner;
    }

    /**
     * The cell's own transform is applied first, then the owner's shared quad is drawn, so every
     * cell reuses one mesh and differs only by transform.
     */
    final void draw(Scene scene) {
        owner.program.applyTransform(transform, scene, null);
        owner.solidShape.draw();
    }
}
