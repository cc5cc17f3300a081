/*
 * Computes and draws one turning tile. place fixes the tile's grid position and start offset and
 * then resets it to progress 0. setProgress, called with the transition's progress, derives turn
 * and rebuilds both face matrices. draw feeds the tile's short positions and float texture
 * coordinates to the owner's shader and draws the same vertices twice, once per face and texture.
 * The owner's width, direction, random, stagger, midpoint and cell sizes, and this tile's offsetX,
 * must be set before place, which reads them.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One tile of TileGridTransition: a diamond (square layout) or hexagon (hexagonal layout), or the
 * part of one that lies inside the picture, centred at (offsetX, offsetY). It turns over about the
 * vertical axis once its start offset is reached: its front face (transforms[0]) shows the front
 * texture, its back face (transforms[1], half a turn further) the back texture, and back-face
 * culling shows whichever looks at the viewer.
 *
 * indices holds the tile's vertex positions as shorts (x, y, z per vertex, from quadIndices or
 * hexIndices), positions its texture coordinates (u, v per vertex, in the same order). Shape
 * coordinates are in quarter cells: the cell spans -2..2 on both axes, so the hexagon's slanted
 * edges start at +-1.
 */
final class Tile {
    final TileGridTransition owner;
    float offsetX;
    float offsetY;
    final ModelTransform[] transforms = new ModelTransform[2];
    /**
     * setProgress skips null entries, so a slot left null is never rebuilt.
     */
    final Matrix4[] matrices = new Matrix4[2];
    ShortBuffer indices;
    FloatBuffer positions;
    int gridX;
    int gridY;
    /** Where in the stagger the tile starts turning, 0..1. */
    float startOffset;
    /** Turn of the tile, 0 (front shown) .. 1 (back shown). */
    float turn;

    /** Share of a tile's start that is random, so the sweep front is ragged. */
    static final float JITTER = 0.2f;
    /** Darkness of a tile standing edge-on. */
    static final float MAX_DARKNESS = 0.5f;

    // Shape codes (the same for both layouts): 1 full diamond, 2 full hexagon, then the part inside
    // the picture of a tile on the right edge (3), left edge (4), bottom edge (5), top edge (6),
    // bottom-right corner (7), top-right corner (8), bottom-left corner (9), top-left corner (10).
    // Triangles are counter-clockwise, the front faces of TileGridTransition's culling.
    private static final short[] QUAD_FULL = { 0,2,0, -2,0,0, 2,0,0, -2,0,0, 0,-2,0, 2,0,0 };
    /**
     * Indexed by shape code minus 3. Code 3 (right edge), for example, keeps only the triangle
     * (0,2), (-2,0), (0,-2), which is the half of the diamond left of x = 0.
     */
    private static final short[][] QUAD_PARTS = {
        /* 3 */ { 0,2,0, -2,0,0, 0,-2,0 },
        /* 4 */ { 0,-2,0, 2,0,0, 0,2,0 },
        /* 5 */ { 2,0,0, 0,2,0, -2,0,0 },
        /* 6 */ { -2,0,0, 0,-2,0, 2,0,0 },
        /* 7 */ { 0,0,0, 0,2,0, -2,0,0 },
        /* 8 */ { 0,0,0, -2,0,0, 0,-2,0 },
        /* 9 */ { 0,0,0, 2,0,0, 0,2,0 },
        /* 10 */ { 0,0,0, 0,-2,0, 2,0,0 },
    };
    /**
     * Six triangles fanned from the centre (0,0), 18 vertices and 54 shorts in all.
     */
    private static final short[] HEX_FULL = { 0,0,0, 0,2,0, -2,1,0,  0,0,0, -2,1,0, -2,-1,0,
            0,0,0, -2,-1,0, 0,-2,0,  0,0,0, 0,-2,0, 2,-1,0,  0,0,0, 2,-1,0, 2,1,0,  0,0,0, 2,1,0, 0,2,0 };
    /**
     * Code 5 keeps only the cap above y = 1. Code 6 is the full fan with the top vertex (0,2)
     * pulled down to (0,1), cutting the hexagon at y = 1.
     */
    private static final short[][] HEX_PARTS = {
        /* 3 */ { 0,0,0, 0,2,0, -2,1,0,  0,0,0, -2,1,0, -2,-1,0,  0,0,0, -2,-1,0, 0,-2,0 },
        /* 4 */ { 0,0,0, 0,-2,0, 2,-1,0,  0,0,0, 2,-1,0, 2,1,0,  0,0,0, 2,1,0, 0,2,0 },
        /* 5 */ { -2,1,0, 2,1,0, 0,2,0 },
        /* 6 */ { 0,0,0, 0,1,0, -2,1,0,  0,0,0, -2,1,0, -2,-1,0,  0,0,0, -2,-1,0, 0,-2,0,
                  0,0,0, 0,-2,0, 2,-1,0,  0,0,0, 2,-1,0, 2,1,0,  0,0,0, 2,1,0, 0,1,0 },
        /* 7 */ { 0,1,0, 0,2,0, -2,1,0 },
        /* 8 */ { 0,0,0, 0,1,0, -2,1,0,  0,0,0, -2,1,0, -2,-1,0,  0,0,0, -2,-1,0, 0,-2,0 },
        /* 9 */ { 0,1,0, 2,1,0, 0,2,0 },
        /* 10 */ { 0,0,0, 0,-2,0, 2,-1,0,  0,0,0, 2,-1,0, 2,1,0,  0,0,0, 2,1,0, 0,1,0 },
    };

    Tile(TileGridTransition owner) {
        this.owner = owner;
    }

    /** Vertex positions of a diamond tile's shape (see the shape codes); any other code is the whole diamond. */
    static short[] quadIndices(int code) {
        if (code >= 3 && code <= 10) {
            // A copy is returned so that the caller can change or wrap it without altering the
            // shared table.
            return QUAD_PARTS[code - 3].clone();
        }
        return QUAD_FULL.clone();
    }

    /** Vertex positions of a hexagon tile's shape (see the shape codes); any other code is the whole hexagon. */
    static short[] hexIndices(int code) {
        if (code >= 3 && code <= 10) {
            return HEX_PARTS[code - 3].clone();
        }
        return HEX_FULL.clone();
    }

    /**
     * Sets when the tile starts turning: by its centre across the picture, from the left for
     * direction 1 and from the right for -1, with a little randomness.
     */
    final void place(int x, int y) {
        gridX = x;
        gridY = y;
        // Maps offsetX from the -width..width span onto 0..1: with width 1, offsetX -0.5 gives
        // 0.25. A width of zero or less puts every tile at 0.
        float across = owner.width > 0 ? (offsetX + owner.width) / (2.0f * owner.width) : 0.0f;
        if (across < 0.0f) {
            across = 0.0f;
        }
        if (across > 1.0f) {
            across = 1.0f;
        }
        // For direction -1 the sweep starts from the right, so 0.25 becomes 0.75.
        if (owner.direction < 0) {
            across = 1.0f - across;
        }
        // 80% position plus 20% random, which stays within 0..1. With across 0.25 and a random
        // 0.5, startOffset is 0.2 + 0.1 = 0.3.
        startOffset = across * (1.0f - JITTER) + owner.random.nextFloat() * JITTER;
        // Makes turn and the matrices valid before the first frame arrives.
        setProgress(0.0f);
    }

    /**
     * Rebuilds both faces' matrices for the transition's progress (0..1): the starts are spread
     * over the stagger share of the play, and each tile turns during the rest.
     */
    final void setProgress(float progress) {
        // Clamped to 0..0.9 so the divisor 1 - spread below never falls under 0.1.
        float spread = owner.stagger;
        if (spread < 0.0f) {
            spread = 0.0f;
        }
        if (spread > 0.9f) {
            spread = 0.9f;
        }
        // With spread 0.5 and startOffset 0.3, the tile starts at progress 0.15 and is fully
        // turned at 0.65: t = (0.65 - 0.15) / 0.5 = 1.
        float t = (progress - startOffset * spread) / (1.0f - spread);
        if (t < 0.0f) {
            t = 0.0f;
        }
        if (t > 1.0f) {
            t = 1.0f;
        }
        turn = t;
        // The tile stands edge-on (90 degrees) when its turn reaches the owner's midpoint.
        float mid = owner.midpoint > 0.0f && owner.midpoint < 1.0f ? owner.midpoint : 0.5f;
        // Piecewise linear, reaching 90 degrees at mid and 180 at t = 1. With mid 0.5, t 0.25
        // gives 45 and t 0.75 gives 90 + 90 * 0.25 / 0.5 = 135.
        float angle = t < mid ? 90.0f * t / mid : 90.0f + 90.0f * (t - mid) / (1.0f - mid);
        // Direction -1 turns the tile the other way about the Y axis.
        angle *= owner.direction < 0 ? -1.0f : 1.0f;
        for (int k = 0; k < 2; k++) {
            Matrix4 m = matrices[k];
            if (m == null) {
                continue;
            }
            m.setIdentity();
            m.translate(offsetX, offsetY, -1.0f);
            // The back face (k = 1) gets an extra half turn, so at angle 0 it faces away and
            // culling hides it.
            m.rotate(angle + 180.0f * k, 0, 1, 0);
            // One shape unit is a quarter cell; the owner's cell size is half a cell of the
            // -width..width span the offsets use.
            m.scale(owner.cellWidth / 2.0f, owner.cellHeight / 2.0f, 1.0f);
        }
    }

    /** Number of vertices of the tile's shape. */
    final int vertexCount() {
        // Three shorts per vertex, so the full diamond's 18 shorts give 6 vertices. Null indices
        // give 0, and draw then does nothing.
        return indices != null ? indices.limit() / 3 : 0;
    }

    /** Draws both faces, darkened by how far the tile stands from flat. */
    final void draw(Scene scene) {
        int count = vertexCount();
        if (count == 0 || positions == null) {
            return;
        }
        // The GLES20 buffer overload reads from the buffer's current position, so it is rewound
        // first.
        indices.position(0);
        // Positions are sent as raw, un-normalized shorts in quarter-cell units (-2..2); the face
        // matrix scales them to cell size.
        GLES20.glVertexAttribPointer(owner.positionLocation, 3, GLES20.GL_SHORT, false, 0, indices);
        GLES20.glEnableVertexAttribArray(owner.positionLocation);
        ShaderProgram.setVertexAttribPointer(owner.texCoordLocation, 2, positions);
        ShaderProgram.setUniformInt(owner.useDarknessHandle, 1);
        // Darkness is 0.5 * sin(pi * turn): 0 at turn 0 and 1, and 0.5 at turn 0.5, whatever the
        // midpoint.
        ShaderProgram.setUniformFloat(owner.darknessHandle, MAX_DARKNESS * (float) Math.sin(Math.PI * turn));
        // The same vertices are drawn for both faces, each with its own texture and transform.
        for (int k = 0; k < 2; k++) {
            owner.shader.bindTexture(k == 0 ? owner.frontTexture : owner.backTexture);
            owner.shader.applyTransform(transforms[k], scene, null);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
        }
        // Switched back off so that later draws with the same shader are not darkened.
        ShaderProgram.setUniformInt(owner.useDarknessHandle, 0);
    }
}
