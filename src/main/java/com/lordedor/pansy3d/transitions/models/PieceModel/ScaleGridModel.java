/*
 * Animates a transition in which a grid of cells carrying slices of the incoming texture grows
 * over the full outgoing image, either scaling up steadily or zooming past full size and settling.
 * setViewport must run before drawing, and the grid must exist before play; onTextureChanged and
 * setDepth build it from the pixel size. play chooses the effect from the frame bits and gives
 * each cell a start value. setScale turns the progress into a per-cell scale during mode 1, and
 * applyScene draws the backdrop and the cells.
 */
package com.lordedor.pansy3d.transitions.models.PieceModel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.util.Random;

public final class ScaleGridModel extends AnimatedModel {
    protected ShaderProgram program = null;
    protected Texture maskTexture = null;
    protected VertexBuffer solidShape = null;
    protected ModelTransform transform = new ModelTransform();
    Texture[] textures;
    int texCoordHandle;
    Random random;
    int rows;
    int cols;
    boolean reversed;
    float width;
    float height;
    float cellWidth;
    float cellHeight;
    /**
     * The fraction of the whole progress that each cell's own animation lasts: 0.2 in effect 1 and
     * 0.5 in effect 16.
     */
    float fadeSpan;
    /**
     * Indexed [row][column] and replaced whenever buildGrid runs; play only updates the cells
     * already there.
     */
    Cell[][] cells;

    /**
     * 1 scales cells linearly and 16 zooms with overshoot. It stays 0 until a play sees one of the
     * two frame bits, and it keeps the previous value when neither bit is set.
     */
    int effectMode = 0;

    public ScaleGridModel() {
        this.textures = new Texture[2];
        // Seeded with the current time, so the jitter of effect 16 differs between runs.
        this.random = new Random(System.currentTimeMillis());
    }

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
    }

    @Override
    protected final void onTextureChanged() {
        // Rebuilds the grid only when the scale or aspect has changed, whereas setDepth rebuilds
        // it every time.
        if (this.width != this.getScale() || this.height != this.getAspect()) {
            this.width = this.getScale();
            this.height = this.getAspect();
            this.transform.setScale(this.width, this.height, 1.0f);
            this.buildGrid(this.getWidth(), this.getHeight());
        }
    }

    @Override
    public final void setDepth(final float depth) {
        super.setDepth(depth);
        this.width = this.getScale();
        this.height = this.getAspect();
        this.transform.setScale(this.width, this.height, 1.0f);
        this.buildGrid((float) this.getWidth(), (float) this.getHeight());
    }

    @Override
    public final void onShow() {
    }

    /**
     * Counts come from the pixel size passed in, while cell sizes and positions use the
     * model-space width and height. A zero size returns before touching the old grid.
     */
    private void buildGrid(final float width, final float height) {
        if (width == 0.0f || height == 0.0f) {
            return;
        }
        // Cells are 120 pixels, truncated: a 1080 by 1920 view gives 9 columns and 16 rows. A side
        // under 120 pixels gives 0, so no cells are built and every later loop is empty.
        final float t_cellSize = 120.0f;
        this.cols = (int) (width / t_cellSize);
        this.rows = (int) (height / t_cellSize);
        this.cellWidth = this.width / this.cols;
        this.cellHeight = this.height / this.rows;
        this.cells = new Cell[this.rows][this.cols];
        for (int i = 0; i < this.rows; ++i) {
            for (int j = 0; j < this.cols; ++j) {
                final Cell container = new Cell(this);
                container.transform.resetRotation();
                // Cells are centred across twice the width and height. With height 1 and 4 rows
                // the step is 0.5 and row 0 sits at y -0.75; v runs downward as the row rises, so
                // row 0 samples v from 0.75 to 1.
                final float t_x = container.owner.width * 2.0f / container.owner.cols;
                final float t_y = container.owner.height * 2.0f / container.owner.rows;
                container.transform.setScale(container.owner.cellWidth, container.owner.cellHeight, 1.0f);
                container.transform.setPosition(t_x * j - container.owner.width * 2.0f / 2.0f + t_x / 2.0f, i * t_y - container.owner.height * 2.0f / 2.0f + t_y / 2.0f, -1.0f);
                final float u1 = j / (float) container.owner.cols;
                final float v1 = (container.owner.rows - i) / (float) container.owner.rows;
                final float u2 = (j + 1) / (float) container.owner.cols;
                final float v2 = (container.owner.rows - i - 1) / (float) container.owner.rows;
                container.vertexBuffer = VertexBuffer.createFloatBuffer(
                        new float[]{u1, v2, u2, v2, u1, v1, u2, v2, u2, v1, u1, v1}, 12);
                this.cells[i][j] = container;
            }
        }
    }

    @Override
    public final void play(final float duration, final int frame, final boolean reverse, final RenderParams params) {
        // The effect is chosen from the frame argument before super.play. Bit 0x4000 wins over
        // 0x8000 when both are set.
        if ((frame & 0x4000) == 16384)
        {
            this.effectMode = 1;
        }
        else if ((frame & 0x8000) == 32768)
        {
            this.effectMode = 16;
        }
        // With effect 0 neither branch runs, and fadeSpan keeps its previous value.
        if (this.effectMode == 16)
        {
            this.fadeSpan = 0.5f;
        }
        else if (this.effectMode == 1)
        {
            this.fadeSpan = 0.2f;
        }
        super.play(duration, frame, reverse, params);
        this.reversed = reverse;
        // Cell sizes are recomputed from the current width and height on each play.
        this.cellWidth = this.width / this.cols;
        this.cellHeight = this.height / this.rows;
        for (int i = 0; i < this.rows; ++i) {
            for (int j = 0; j < this.cols; ++j) {
                final Cell t_c = this.cells[i][j];
                if (t_c.owner.effectMode == 1)
                {
                    // In effect 1 a cell's start value is its place along the sweep, with no
                    // randomness. 1 and 2 both sweep by column and 3 and 4 both by row from the
                    // top, so each pair behaves the same; 5 to 8 run along the diagonals. With 9
                    // columns, column 3 in case 1 gets 0.333.
                    switch (t_c.owner.frame & 0xF) {
                        case 1:
                        case 2: {
                            t_c.progress = j / (float) t_c.owner.cols;
                            break;
                        }
                        case 3:
                        case 4: {
                            t_c.progress = (t_c.owner.rows - i) / (float) t_c.owner.rows;
                            break;
                        }
                        case 5: {
                            t_c.progress = 1.0f - (j - i + t_c.owner.rows) / (float) (t_c.owner.cols + t_c.owner.rows);
                            break;
                        }
                        case 6: {
                            t_c.progress = 1.0f - (j + i) / (float) (t_c.owner.cols + t_c.owner.rows);
                            break;
                        }
                        case 7: {
                            t_c.progress = (j + i) / (float) (t_c.owner.cols + t_c.owner.rows);
                            break;
                        }
                        case 8: {
                            t_c.progress = (j - i + t_c.owner.rows) / (float) (t_c.owner.cols + t_c.owner.rows);
                            break;
                        }
                    }
                    if (t_c.owner.reversed) {
                        t_c.progress = 1.0f - t_c.progress;
                    }
                }
                else if (t_c.owner.effectMode == 16)
                {
                    switch (t_c.owner.frame & 0xF) {
                        case 1:
                        case 2: {
                            // Effect 16, variants 1 to 4: half the positional order plus up to 0.5
                            // of jitter, so column 3 of 9 gives 0.167 plus a random share below
                            // 0.5.
                            t_c.progress = j / (float) t_c.owner.cols * 0.5f + t_c.owner.random.nextFloat() * 0.5f;
                            if (t_c.progress < 0.0f) {
                                t_c.progress = 0.0f;
                            }
                            if (t_c.progress > 1.0f) {
                                t_c.progress = 1.0f;
                            }
                            break;
                        }
                        case 3:
                        case 4: {
                            t_c.progress = (t_c.owner.rows - i) / (float) t_c.owner.rows * 0.5f + t_c.owner.random.nextFloat() * 0.5f;
                            if (t_c.progress < 0.0f) {
                                t_c.progress = 0.0f;
                            }
                            if (t_c.progress > 1.0f) {
                                t_c.progress = 1.0f;
                            }
                            break;
                        }
                        // Variants 5 to 8 of effect 16 use the plain diagonal order without
                        // jitter; the variant numbers map to the diagonals differently from effect
                        // 1.
                        case 5: {
                            t_c.progress = (j + i) / (float) (t_c.owner.cols + t_c.owner.rows);
                            break;
                        }
                        case 6: {
                            t_c.progress = (j - i + t_c.owner.rows) / (float) (t_c.owner.cols + t_c.owner.rows);
                            break;
                        }
                        case 7: {
                            t_c.progress = 1.0f - (j - i + t_c.owner.rows) / (float) (t_c.owner.cols + t_c.owner.rows);
                            break;
                        }
                        case 8: {
                            t_c.progress = 1.0f - (j + i) / (float) (t_c.owner.cols + t_c.owner.rows);
                            break;
                        }
                    }
                    if (t_c.owner.reversed) {
                        t_c.progress = 1.0f - t_c.progress;
                    }
                }
            }
        }
    }

    @Override
    public final void applyScene(final Scene scene) {
        if (this.program == null) {
            return;
        }
        if (this.solidShape == null) {
            return;
        }
        this.program.begin();
        this.program.bindMesh(this.solidShape);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        this.textures[0] = this.frontTexture;
        this.textures[1] = this.backTexture;
        // Mode 0 shows only the front texture and mode 2 only the back one, each as a single full
        // quad. Mode 1 draws the front as a backdrop, binds the back once and draws each cell with
        // its own texture coordinates.
        if (this.tween.getMode() == 0) {
            this.program.bindTexture(this.textures[0]);
            this.program.applyTransform(this.transform, scene, null);
            this.solidShape.draw();
        } else if (this.tween.getMode() == 2) {
            this.program.bindTexture(this.textures[1]);
            this.program.applyTransform(this.transform, scene, null);
            this.solidShape.draw();
        } else if (this.tween.getMode() == 1) {
            this.program.bindTexture(this.textures[0]);
            this.program.applyTransform(this.transform, scene, null);
            this.solidShape.draw();
            this.program.bindTexture(this.textures[1]);
            for (int i = 0; i < this.rows; ++i) {
                for (int j = 0; j < this.cols; ++j) {
                    if (this.cells[i][j] != null) {
                        ShaderProgram.setVertexAttribPointer(this.texCoordHandle, 2, this.cells[i][j].vertexBuffer);
                        this.cells[i][j].draw(scene);
                    }
                }
            }
        }
        // Depth testing stays off for all draws and is switched back on before the program ends.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        this.program.end();
    }

    @Override
    public final void setScale(final float p) {
        super.setScale(p);
        final float t_phase = this.getProgress();
        // Cells change only in mode 1, the only mode in which applyScene draws them.
        if (this.tween.getMode() == 1) {
            for (int i = 0; i < this.rows; ++i) {
                for (int j = 0; j < this.cols; ++j) {
                    if (this.cells[i][j] != null) {
                        final Cell t_c = this.cells[i][j];
                        float t_progress;
                        if (t_c.owner.reversed) {
                            // Each cell animates over a window fadeSpan long that opens at (1 -
                            // fadeSpan) times its start value, so a value of 1 ends exactly at
                            // progress 1. With fadeSpan 0.2 and a value of 0.5, the cell starts at
                            // phase 0.4 and finishes at 0.6. Because play stored 1 minus the
                            // positional value for reversed runs, this branch times such a cell by
                            // the positional value.
                            t_progress = (t_phase - (1.0f - t_c.owner.fadeSpan) * (1.0f - t_c.progress)) / t_c.owner.fadeSpan;
                        } else {
                            t_progress = (t_phase - (1.0f - t_c.owner.fadeSpan) * t_c.progress) / t_c.owner.fadeSpan;
                        }
                        if (t_progress <= 0.0f) {
                            t_progress = 0.0f;
                        }
                        if (t_progress >= 1.0f) {
                            t_progress = 1.0f;
                        }
                        if (t_c.owner.effectMode == 1)
                        {
                            // Effect 1 grows each cell linearly from nothing to full cell size.
                            t_c.transform.setScale(t_c.owner.cellWidth * t_progress, t_c.owner.cellHeight * t_progress, 1.0f);
                        }
                        else if (t_c.owner.effectMode == 16)
                        {
                            // Overshoot zoom, held at full size after the peak
                            float t_zoomRatio = (float) Math.sin(Math.PI * t_progress) * 1.3f;
                            // 1.3 times sin(pi p) peaks at 1.3 when p is 0.5. Past p = 0.25 (twice
                            // p above fadeSpan 0.5), any ratio under 1 is raised to 1, so at p 0.9
                            // the raw 0.40 becomes 1 and at p 1 the cell stays at full size.
                            // Before that point, p 0.1 gives 0.40 and p 0.25 gives about 0.92.
                            if (t_progress * 2.0f > t_c.owner.fadeSpan && t_zoomRatio < 1.0f) {
                                t_zoomRatio = 1.0f;
                            }
                            t_c.transform.setScale(t_c.owner.cellWidth * t_zoomRatio, t_c.owner.cellHeight * t_zoomRatio, 1.0f);
                        }
                    }
                }
            }
        }
    }
}
