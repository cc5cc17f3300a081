/*
 * Each piece maps the grid's shared phase to its own 0..1 turn, delayed by startOffset and
 * stretched by the grid's spread, then rebuilds both face matrices and draws one face with a
 * darkness uniform. updateTransforms has to run before draw in each frame, because draw reads
 * turn. The program, the quad, the textures and the uniform handles all belong to the grid.
 */
package com.lordedor.pansy3d.transitions.models.PieceModel;

import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.nio.FloatBuffer;

/**
 * One piece of DarknessGridModel: a cell that turns over once its start offset is reached, its
 * front face (models[0]) showing the old page and its back face (models[1]) the new one, shaded
 * darker while it stands edge-on.
 */
final class PieceModelRenderer {
    /** The grid the piece belongs to (its sizes, direction and play flags). */
    final DarknessGridModel settings;
    float startOffset;
    float xOffset;
    float yOffset;
    final ModelTransform[] models = new ModelTransform[2];
    final Matrix4[] transforms = new Matrix4[2];
    FloatBuffer vertexBuffer;
    /** Turn of the piece, 0..1. */
    float turn;

    PieceModelRenderer(DarknessGridModel settings) {
        this.settings = settings;
    }

    /** Rebuilds both faces' matrices for the grid's phase (0..1). */
    final void updateTransforms(float phase) {
        // span is the share of the timeline a single piece's turn fills; a spread of 0.5 gives a
        // span of 0.5.
        float span = 1.0f - settings.spread;
        // With spread 0.5 and startOffset 0.4 the piece starts at phase 0.2, so phase 0.45 gives t
        // = (0.45 - 0.2) / 0.5 = 0.5; a startOffset of 1 still ends exactly at phase 1. A span of
        // zero or less would divide by zero or invert the turn, so t then just follows phase.
        float t = span <= 0.0f ? phase : (phase - startOffset * (1.0f - span)) / span;
        // Clamped so that a piece waiting for its start stays flat and a finished piece stays
        // fully turned.
        if (t < 0.0f) {
            t = 0.0f;
        }
        if (t > 1.0f) {
            t = 1.0f;
        }
        turn = t;
        // sign sets the direction of the turn; a full turn is 180 degrees.
        float angle = 180.0f * t * settings.sign;
        // Index 1 adds 180 degrees, so the back face always faces away from the front one; faces
        // without a matrix are skipped.
        for (int k = 0; k < 2; ++k) {
            Matrix4 m = transforms[k];
            if (m == null) {
                continue;
            }
            m.setIdentity();
            m.translate(xOffset, yOffset, -1.0f);
            // An orientation of 1 turns the piece about x; any other value turns it about y.
            if (settings.orientation == 1) {
                m.rotate(angle + 180.0f * k, 1, 0, 0);
            } else {
                m.rotate(angle + 180.0f * k, 0, 1, 0);
            }
            // Scales the unit mesh down to one cell's share of the grid.
            m.scale(settings.cellWidth / settings.width, settings.cellHeight / settings.height, 1.0f);
        }
    }

    /** Draws the face that looks at the viewer, darkened by how far it stands from flat. */
    final void draw(Scene scene) {
        // Past the half turn the back face is the one toward the viewer.
        int face = turn < 0.5f ? 0 : 1;
        settings.program.bindTexture(face == 0 ? settings.textures[0] : settings.textures[1]);
        ShaderProgram.setUniformInt(settings.useDarknessHandle, 1);
        // sin(pi * turn) is 0 when flat and 1 edge-on; a turn of 0.25 gives about 0.71 of the full
        // darkness.
        ShaderProgram.setUniformFloat(settings.darknessHandle, settings.darkness * (float) Math.sin(Math.PI * turn));
        settings.program.applyTransform(models[face], scene, null);
        settings.solidShape.draw();
        // Switched off again so that later draws with the same program are not darkened.
        ShaderProgram.setUniformInt(settings.useDarknessHandle, 0);
    }
}
