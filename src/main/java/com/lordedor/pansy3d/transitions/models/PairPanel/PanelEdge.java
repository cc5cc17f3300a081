/*
 * Each half panel keeps its own texture-coordinate buffer and a matrix built by Steps, while the
 * mesh, the shader program and the attribute slot belong to the owning fold. applyScene binds this
 * panel's coordinates and matrix and then draws the shared mesh, so the owner draws every panel
 * with one mesh by calling it once per panel. The matrix has to be rebuilt through Steps before
 * each draw.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.nio.FloatBuffer;

/**
 * One half panel of PairPanelFold (edge 1 left, 2 right, 3 bottom, 4 top): the texture
 * coordinates of its half of the page and the transform it folds with, drawn as the owner's
 * coloredshape mesh.
 */
final class PanelEdge {
    final PairPanelFold owner;
    final int edge;
    /**
     * Must be filled before applyScene; the attribute pointer is set from whatever buffer this
     * holds.
     */
    FloatBuffer texCoords;
    final Steps transform = new Steps();

    PanelEdge(PairPanelFold owner, int edge) {
        this.owner = owner;
        this.edge = edge;
    }

    /** Draws the panel with its half of the bound texture. */
    final void applyScene(Scene scene) {
        // Rebound per panel: the mesh is shared, so without this the panel would sample the
        // coordinates of whichever panel was drawn before it.
        ShaderProgram.setVertexAttribPointer(owner.texCoordAttrib, 2, texCoords);
        // A null model transform leaves the panel's whole placement to transform.matrix.
        owner.program.applyTransform(null, scene, transform.matrix);
        owner.coloredShape.draw();
    }

    /**
     * A transform built step by step: each call applies after the steps before it, so
     * setScale, setPosition, rotate, setPosition scales the mesh, moves it, turns it about the
     * origin and moves it again. clearStack starts over from no change.
     */
    static final class Steps {
        final Matrix4 matrix = new Matrix4();
        /**
         * Scratch matrix reused by setScale so that a scale step allocates nothing.
         */
        private final Matrix4 step = new Matrix4();

        final void clearStack() {
            // Call before rebuilding the transform each frame; otherwise the new steps pile onto
            // the last frame's.
            matrix.setIdentity();
        }

        final void setScale(float x, float y, float z) {
            // Reset first so the scale left in step by an earlier call does not compound with this
            // one.
            step.setIdentity();
            step.scale(x, y, z);
            matrix.multiply(step, matrix);
        }

        final void setPosition(float x, float y, float z) {
            matrix.offset(x, y, z);
        }

        final void rotate(float angle, float x, float y, float z) {
            matrix.rotateAbout(angle, x, y, z);
        }
    }
}
