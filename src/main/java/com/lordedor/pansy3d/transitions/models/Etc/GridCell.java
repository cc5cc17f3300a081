/*
 * Draws one cell of a grid transition by reusing the owner's single quad shape, scaled and moved
 * to this cell, with a per-cell alpha.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.nio.FloatBuffer;

/**
 * One cell of GridTransition: its centre, its texture coordinates and its transforms; drawn as
 * the owner's quad, scaled to one cell, with the given alpha through the blend program.
 */
final class GridCell {
    final GridTransition owner;
    float centerX;
    float centerY;
    final ModelTransform[] transforms = new ModelTransform[2];
    FloatBuffer texCoords;

    GridCell(GridTransition owner) {
        this.owner = owner;
    }

    /**
     * transforms[0] must be filled before draw is called, or the first line fails. The alpha
     * uniform is written before applyTransform and the draw call so that it affects only this
     * cell.
     */
    final void draw(Scene scene, float alpha) {
        ModelTransform t = transforms[0];
        // Cell size is the grid size divided by the column and row counts. For example, gridWidth
        // 2 over 4 columns gives a scale of 0.5.
        t.setScale(owner.gridWidth / owner.cols, owner.gridHeight / owner.rows, 1.0f);
        t.setPosition(centerX, centerY, -1.0f);
        ShaderProgram.setUniformFloat(owner.alphaUniform, alpha);
        owner.blendShader.applyTransform(t, scene, null);
        owner.solidShape.draw();
    }
}
