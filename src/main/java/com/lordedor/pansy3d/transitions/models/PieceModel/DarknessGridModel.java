/*
 * Animates a transition between two textures by splitting the view into a grid of
 * PieceModelRenderer tiles, or into a single row or column of narrow strips, each tile owning a
 * slice of the texture coordinates. setViewport must run before drawing: it looks up the shader
 * program, the shared quad mesh and the attribute and uniform locations, and applyScene returns
 * early without them. play reads the variant from the frame bits, rebuilds the tiles and gives
 * each a start offset. setScale then pushes the current progress to every tile, and applyScene
 * draws either one full quad or every tile with its own texture coordinates.
 */
package com.lordedor.pansy3d.transitions.models.PieceModel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.util.Random;

public final class DarknessGridModel extends AnimatedModel {
    protected ShaderProgram program = null;
    protected VertexBuffer solidShape = null;
    protected ModelTransform transform = new ModelTransform();
    Texture[] textures;
    int texCoordHandle;
    int useDarknessHandle;
    int darknessHandle;
    /**
     * 1 selects the grid of 100-pixel cells with jittered start offsets, 2 selects 40-pixel
     * strips; play sets it from bit 0x40000 of the frame.
     */
    int pieceType;
    int cols;
    int rows;
    float width;
    float height;
    float cellWidth;
    float cellHeight;
    /**
     * Indexed [row][column] and replaced with a new array on every play. It is null before the
     * first play, but rows and cols are still 0 then, so no loop reads it.
     */
    PieceModelRenderer[][] cells;
    float darkness;
    /**
     * 0 collapses strips to one row and 1 to one column; play sets it together with sign from the
     * low four frame bits.
     */
    protected int orientation;
    /**
     * Copied from play's forward argument. In pieceType 1 it flips each start offset to 1 minus
     * its value; in pieceType 2 it picks the mirrored formula.
     */
    boolean reversed;
    protected float sign;
    float spread;
    Random random;

    /**
     * These defaults stand until the first play: strip mode, a positive sign, and a two-slot
     * texture array that applyScene refills each frame.
     */
    public DarknessGridModel() {
        this.pieceType = 2;
        this.sign = 1.0f;
        this.darkness = 0.0f;
        this.textures = new Texture[2];
        this.random = new Random();
    }

    /**
     * Must run before applyScene can draw anything. The whole-view transform sits at depth -1 and
     * is scaled by the current width and height, which stay 0 until onTextureChanged or setDepth
     * sets them and rescales it.
     */
    @Override
    public final void setViewport(final int width, final int height, final EngineContext engine) {
        super.setViewport(width, height, engine);
        this.program = engine.programCache.getProgram(
                ShaderProgram.VERTEX_SOURCE,
                ShaderProgram.FRAGMENT_SOURCE);
        this.solidShape = engine.meshCache.getMesh("solidshape");
        this.texCoordHandle = this.program.getAttribLocation("TextureCoord");
        this.transform.setPosition(0.0f, 0.0f, -1.0f);
        this.transform.setScale(this.width, this.height, 1.0f);
        this.alphaUniform = this.program.getUniformLocation("TextureAlpha");
        this.useDarknessHandle = this.program.getUniformLocation("UseDarkness");
        this.darknessHandle = this.program.getUniformLocation("Darkness");
    }

    /**
     * This method and setDepth both refresh width and height from getScale and getAspect, and play
     * divides those values among the cells; neither rebuilds the tiles, which only play creates.
     */
    @Override
    protected final void onTextureChanged() {
        this.width = this.getScale();
        this.height = this.getAspect();
        this.transform.setScale(this.width, this.height, 1.0f);
    }

    @Override
    public final void setDepth(final float depth) {
        super.setDepth(depth);
        this.width = this.getScale();
        this.height = this.getAspect();
        this.transform.setScale(this.width, this.height, 1.0f);
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void play(final float duration, final int frame, final boolean forward, final RenderParams params) {
        super.play(duration, frame, forward, params);
        this.pieceType = 1;
        // Bit 0x40000 selects strip mode; without it, grid mode with 100-pixel cells is used.
        if ((this.frame & 0x40000) == 0x40000) {
            this.pieceType = 2;
        }
        this.reversed = forward;
        this.swapTextures();
        final int t_frame = this.frame & 0xF;
        // The low four bits pick the variant: 1 and 2 lay strips out as a row, 3 and 4 as a
        // column, each pair with opposite signs, and 5 to 8 use orientation 0. Any other value
        // keeps the sign and orientation from the previous play.
        switch (t_frame) {
            case 1: {
                this.sign = 1.0f;
                this.orientation = 0;
                break;
            }
            case 2: {
                this.sign = -1.0f;
                this.orientation = 0;
                break;
            }
            case 3: {
                this.sign = 1.0f;
                this.orientation = 1;
                break;
            }
            case 4: {
                this.sign = -1.0f;
                this.orientation = 1;
                break;
            }
            case 5:
            case 6: {
                this.sign = 1.0f;
                this.orientation = 0;
                break;
            }
            case 7:
            case 8: {
                this.sign = -1.0f;
                this.orientation = 0;
                break;
            }
        }
        if (this.pieceType == 1) {
            this.darkness = 0.5f;
        } else if (this.pieceType == 2) {
            this.darkness = 0.4f;
        }
        // Cell counts come from the pixel size, truncated. For a 1080 by 1920 view, grid mode
        // gives 10 columns by 19 rows, and strip mode with orientation 0 gives 27 columns in one
        // row. A side smaller than one cell yields 0, and then no tiles are built.
        final int t_width = this.getWidth();
        final int t_height = this.getHeight();
        float t_cellSize = 100.0f;
        if (this.pieceType == 2) {
            t_cellSize = 40.0f;
        }
        this.cols = (int) (t_width / t_cellSize);
        this.rows = (int) (t_height / t_cellSize);
        // Strip mode: a single row or column of pieces
        if (this.pieceType == 2) {
            if (this.orientation == 0) {
                this.rows = 1;
            }
            if (this.orientation == 1) {
                this.cols = 1;
            }
        }
        // cellWidth and cellHeight divide the model-space size, not the pixel size, among the
        // cells.
        this.cellWidth = this.width / this.cols;
        this.cellHeight = this.height / this.rows;
        this.cells = new PieceModelRenderer[this.rows][this.cols];
        for (int i = 0; i < this.rows; ++i) {
            for (int j = 0; j < this.cols; ++j) {
                // Offsets are read from the tile's settings and centre each tile in a span of
                // twice the width and height. With width 1 and 4 columns the step is 0.5, so
                // column 0 sits at -0.75 and column 3 at 0.75.
                final PieceModelRenderer t_c = new PieceModelRenderer(this);
                final float t_wOffset = 2.0f * t_c.settings.width / t_c.settings.cols;
                final float t_hOffset = 2.0f * t_c.settings.height / t_c.settings.rows;
                t_c.xOffset = t_wOffset * j - t_c.settings.width * 2.0f / 2.0f + t_wOffset / 2.0f;
                t_c.yOffset = t_hOffset * i - t_c.settings.height * 2.0f / 2.0f + t_hOffset / 2.0f;
                // Each tile gets two cleared transform stacks, and each stack holds a fresh
                // Matrix4 that is also kept in transforms[k].
                for (int k = 0; k < 2; ++k) {
                    t_c.models[k] = new ModelTransform();
                    t_c.models[k].clearStack();
                    t_c.transforms[k] = new Matrix4();
                    t_c.models[k].push(t_c.transforms[k]);
                }
                // u runs left to right with the column, while v runs downward as the row index
                // rises: with 4 rows, row 0 samples v from 0.75 to 1. The twelve floats are six
                // coordinate pairs for the two triangles of the shared quad.
                final float u1 = j / (float) t_c.settings.cols;
                final float v1 = (t_c.settings.rows - i) / (float) t_c.settings.rows;
                final float u2 = (j + 1) / (float) t_c.settings.cols;
                final float v2 = (t_c.settings.rows - i - 1) / (float) t_c.settings.rows;
                t_c.vertexBuffer = VertexBuffer.createFloatBuffer(
                        new float[]{u1, v2, u2, v2, u1, v1, u2, v2, u2, v1, u1, v1}, 12);
                this.cells[i][j] = t_c;
            }
        }
        this.spread = 0.3f * duration;
        for (int i = 0; i < this.rows; ++i) {
            for (int j = 0; j < this.cols; ++j) {
                final PieceModelRenderer t_p = this.cells[i][j];
                // Grid mode: each tile's start offset is its place along the chosen direction,
                // plus random jitter.
                if (t_p.settings.pieceType == 1) {
                    // 1 and 2 sweep by column, 3 and 4 by row, 5 and 8 along the main diagonal and
                    // 6 and 7 along the other, each pair in opposite order. In case 6 the value
                    // runs from 1/(cols+rows) at the first column of the last row up to
                    // (cols+rows-1)/(cols+rows) at the last column of row 0.
                    switch (t_p.settings.frame & 0xF) {
                        case 1: {
                            t_p.startOffset = j / (float) t_p.settings.cols;
                            break;
                        }
                        case 2: {
                            t_p.startOffset = (t_p.settings.cols - j) / (float) t_p.settings.cols;
                            break;
                        }
                        case 3: {
                            t_p.startOffset = i / (float) t_p.settings.rows;
                            break;
                        }
                        case 4: {
                            t_p.startOffset = (t_p.settings.rows - i) / (float) t_p.settings.rows;
                            break;
                        }
                        case 5: {
                            t_p.startOffset = (j + i) / (float) (t_p.settings.cols + t_p.settings.rows);
                            break;
                        }
                        case 6: {
                            t_p.startOffset = (j - i + t_p.settings.rows) / (float) (t_p.settings.cols + t_p.settings.rows);
                            break;
                        }
                        case 7: {
                            t_p.startOffset = 1.0f - (j - i + t_p.settings.rows) / (float) (t_p.settings.cols + t_p.settings.rows);
                            break;
                        }
                        case 8: {
                            t_p.startOffset = 1.0f - (j + i) / (float) (t_p.settings.cols + t_p.settings.rows);
                            break;
                        }
                    }
                    // Jitter adds up to 0.5 before clamping. With 10 columns, column 3 in case 1
                    // lands between 0.3 and 0.8, and a case 2 tile in column 0 starts at 1.0 and
                    // stays clamped there. The flip for reversed runs comes after the clamp, so
                    // the value stays within 0 to 1.
                    t_p.startOffset += t_p.settings.random.nextFloat() * 0.5f;
                    if (t_p.startOffset < 0.0f) {
                        t_p.startOffset = 0.0f;
                    }
                    if (t_p.startOffset > 1.0f) {
                        t_p.startOffset = 1.0f;
                    }
                    if (t_p.settings.reversed) {
                        t_p.startOffset = 1.0f - t_p.startOffset;
                    }
                } else if (t_p.settings.pieceType == 2) {
                    switch (t_p.settings.frame & 0xF) {
                        case 1: {
                            t_p.startOffset = j / (float) t_p.settings.cols;
                            if (t_p.settings.reversed) {
                                t_p.startOffset = (t_p.settings.cols - j) / (float) t_p.settings.cols;
                                break;
                            }
                            break;
                        }
                        case 2: {
                            t_p.startOffset = (t_p.settings.cols - j) / (float) t_p.settings.cols;
                            if (t_p.settings.reversed) {
                                t_p.startOffset = j / (float) t_p.settings.cols;
                                break;
                            }
                            break;
                        }
                        case 3: {
                            t_p.startOffset = i / (float) t_p.settings.rows;
                            if (t_p.settings.reversed) {
                                t_p.startOffset = (t_p.settings.rows - i) / (float) t_p.settings.rows;
                                break;
                            }
                            break;
                        }
                        case 4: {
                            t_p.startOffset = (t_p.settings.rows - i) / (float) t_p.settings.rows;
                            if (t_p.settings.reversed) {
                                t_p.startOffset = i / (float) t_p.settings.rows;
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void applyScene(final Scene scene) {
        // Without the program and mesh that setViewport fetches, nothing is drawn.
        if (this.program == null) {
            return;
        }
        if (this.solidShape == null) {
            return;
        }
        this.program.begin();
        this.program.bindMesh(this.solidShape);
        // Depth testing is on only for this model's draws and is switched off again before the
        // program ends.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        ShaderProgram.setUniformFloat(this.alphaUniform, 1.0f);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // The slots are refreshed from the front and back textures every frame, so a swap made in
        // play shows up here.
        this.textures[0] = this.frontTexture;
        this.textures[1] = this.backTexture;
        // Mode 0 draws the whole front texture as one quad. Modes 1 and 2 draw only the tiles, and
        // no texture is bound here for them.
        if (this.tween.getMode() == 0) {
            this.program.bindTexture(this.textures[0]);
            this.program.applyTransform(this.transform, scene, null);
            this.solidShape.draw();
        } else if (this.tween.getMode() == 1 || this.tween.getMode() == 2) {
            for (int i = 0; i < this.rows; ++i) {
                for (int j = 0; j < this.cols; ++j) {
                    if (this.cells[i][j] != null) {
                        // Each tile points the shared texture coordinate attribute at its own
                        // buffer before drawing, so the same quad mesh samples only that tile's
                        // slice.
                        ShaderProgram.setVertexAttribPointer(this.texCoordHandle, 2, this.cells[i][j].vertexBuffer);
                        this.cells[i][j].draw(scene);
                    }
                }
            }
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        this.program.end();
    }

    @Override
    public final void setScale(final float p) {
        // The base class takes p first, and the progress read afterwards goes to every tile, which
        // updates its own transforms. Before the first play, rows and cols are 0 and nothing
        // happens.
        super.setScale(p);
        final float t_phase = this.getProgress();
        for (int i = 0; i < this.rows; ++i) {
            for (int j = 0; j < this.cols; ++j) {
                if (this.cells[i][j] != null) {
                    final PieceModelRenderer t_p = this.cells[i][j];
                    t_p.updateTransforms(t_phase);
                }
            }
        }
    }
}
