/*
 * Animates a transition in which the incoming texture is cut into strips, vertical or horizontal,
 * that slide in over the full outgoing image. setViewport must run first: it stores the pixel view
 * size, looks up the program, mesh and attribute locations, and sets flags to 4. play picks the
 * orientation from the frame bits and builds one Piece per 40-pixel strip, with its position and
 * texture slice. setScale moves every strip according to the current progress, and applyScene
 * draws the backdrop and then the strips.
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

public final class FlipStripModel extends AnimatedModel {
    protected ShaderProgram program = null;
    protected VertexBuffer solidShape = null;
    protected ModelTransform transform = new ModelTransform();
    Texture[] textures;
    int texCoordHandle;
    Piece[] pieces;
    int cellCount;
    /**
     * Bit 0x1 shrinks strips, 0x2 rotates them and 0x4 slides them. setViewport sets the value to
     * 4, so only the slide runs.
     */
    int flags;
    /**
     * 1 cuts vertical strips across the width and 0 cuts horizontal strips down the height. It
     * starts at 1 and keeps its last value when the frame variant is outside 1 to 4.
     */
    int orientation;
    boolean forward;
    float width;
    float height;
    float pieceWidth;
    float pieceHeight;
    float stagger;
    /**
     * Pixel size from setViewport, used only to count strips.
     */
    int viewWidth;
    int viewHeight;

    public FlipStripModel() {
        this.flags = 0;
        this.orientation = 1;
        this.textures = new Texture[2];
    }

    @Override
    public final void setViewport(final int width, final int height, final EngineContext engine) {
        super.setViewport(width, height, engine);
        this.viewWidth = width;
        this.viewHeight = height;
        this.program = engine.programCache.getProgram(
                ShaderProgram.VERTEX_SOURCE,
                ShaderProgram.FRAGMENT_SOURCE);
        this.solidShape = engine.meshCache.getMesh("solidshape");
        this.texCoordHandle = this.program.getAttribLocation("TextureCoord");
        this.transform.setPosition(0.0f, 0.0f, -1.0f);
        this.flags = 4;
        this.alphaUniform = this.program.getUniformLocation("TextureAlpha");
    }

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
        this.forward = forward;
        // Textures are swapped only when playing backward.
        if (!this.forward) {
            this.swapTextures();
        }
        final int t_frame = this.frame & 0xF;
        switch (t_frame) {
            case 1:
            case 2: {
                this.orientation = 0;
                break;
            }
            case 3:
            case 4: {
                this.orientation = 1;
                break;
            }
        }
        // One strip per 40 pixels, truncated: a 1080-pixel-wide view gives 27 vertical strips. A
        // view smaller than 40 pixels gives 0; the old pieces array is then kept and every loop
        // over cellCount does nothing.
        final float t_cellsize = 40.0f;
        if (this.orientation == 1) {
            this.cellCount = (int) (this.viewWidth / t_cellsize);
            this.pieceWidth = this.width / this.cellCount;
            this.pieceHeight = this.height;
        }
        if (this.orientation == 0) {
            this.cellCount = (int) (this.viewHeight / t_cellsize);
            this.pieceWidth = this.width;
            this.pieceHeight = this.height / this.cellCount;
        }
        if (this.cellCount != 0) {
            this.pieces = new Piece[this.cellCount];
            for (int i = 0; i < this.cellCount; ++i) {
                final Piece piece = new Piece(this);
                piece.index = i;
                piece.transform.resetRotation();
                float u1;
                float v1;
                float u2;
                float v2 = u1 = (v1 = (u2 = 0.0f));
                if (piece.owner.orientation == 1) {
                    // Strip centres spread over twice the width: with width 1 and 4 strips the
                    // step is 0.5 and strip 0 sits at -0.75. Each strip's texture slice is column
                    // i of cellCount, at full height.
                    final float t_offset = piece.owner.width * 2.0f / piece.owner.cellCount;
                    piece.transform.setPosition(t_offset * i - piece.owner.width * 2.0f / 2.0f + t_offset / 2.0f, 0.0f, -1.0f);
                    u1 = i / (float) piece.owner.cellCount;
                    u2 = (i + 1) / (float) piece.owner.cellCount;
                    v2 = 1.0f;
                }
                if (piece.owner.orientation == 0) {
                    // Horizontal strips are centred the same way along y, while v is taken from
                    // the top down, so with n strips strip 0, the lowest, samples v from (n-1)/n
                    // to 1.
                    final float t_offset = piece.owner.height * 2.0f / piece.owner.cellCount;
                    piece.transform.setPosition(0.0f, t_offset * i - piece.owner.height * 2.0f / 2.0f + t_offset / 2.0f, -1.0f);
                    v2 = (piece.owner.cellCount - i) / (float) piece.owner.cellCount;
                    v1 = (piece.owner.cellCount - i - 1) / (float) piece.owner.cellCount;
                    u2 = 1.0f;
                    u1 = 0.0f;
                }
                piece.transform.setScale(piece.owner.pieceWidth, piece.owner.pieceHeight, 1.0f);
                // Texture coordinates of this strip's slice, two triangles
                piece.vertexBuffer = VertexBuffer.createFloatBuffer(
                        new float[]{u1, v1, u2, v1, u1, v2, u2, v1, u2, v2, u1, v2}, 12);
                this.pieces[i] = piece;
            }
        }
        if (this.orientation == 1) {
            this.pieceWidth = this.width / this.cellCount;
            this.pieceHeight = this.height;
        }
        if (this.orientation == 0) {
            this.pieceWidth = this.width;
            this.pieceHeight = this.height / this.cellCount;
        }
        this.stagger = 0.5f * duration;
        for (int i = 0; i < this.cellCount; ++i) {
            final Piece t_piece = this.pieces[i];
            // Delay grows with the index from 0 up to just under 0.5: strip 26 of 27 gets about
            // 0.48.
            t_piece.delay = i / (float) t_piece.owner.cellCount * 0.5f;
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
        // Depth testing is off while strips draw over the backdrop and is turned back on before
        // the program ends.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        ShaderProgram.setUniformFloat(this.alphaUniform, 1.0f);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        this.textures[0] = this.frontTexture;
        this.textures[1] = this.backTexture;
        // Mode 0 shows only the front texture. In modes 1 and 2 the front texture is drawn full
        // size as a backdrop; then the back texture is bound once, and each strip draws its slice
        // on top after pointing the shared attribute at its own coordinates.
        if (this.tween.getMode() == 0) {
            this.program.bindTexture(this.textures[0]);
            this.program.applyTransform(this.transform, scene, null);
            this.solidShape.draw();
        } else if (this.tween.getMode() == 1 || this.tween.getMode() == 2) {
            this.program.bindTexture(this.textures[0]);
            this.program.applyTransform(this.transform, scene, null);
            this.solidShape.draw();
            this.program.bindTexture(this.textures[1]);
            for (int i = 0; i < this.cellCount; ++i) {
                if (this.pieces[i] != null) {
                    ShaderProgram.setVertexAttribPointer(this.texCoordHandle, 2, this.pieces[i].vertexBuffer);
                    this.pieces[i].draw(scene);
                }
            }
        }
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        this.program.end();
    }

    @Override
    public final void setScale(final float p) {
        super.setScale(p);
        // Progress is read from the base class after it takes p. Every strip then recomputes its
        // transform in the order rotate, slide, shrink.
        final float t_phase = this.getProgress();
        for (int i = 0; i < this.cellCount; ++i) {
            if (this.pieces[i] != null) {
                final Piece t_piece = this.pieces[i];
                float t_progress;
                // Both branches multiply the delay term by 0, so in either direction each strip's
                // progress is the phase itself, clamped to 0 to 1.
                if (t_piece.owner.forward) {
                    t_progress = (t_phase - (1.0f - t_piece.delay) * 0.0f) / 1.0f;
                } else {
                    t_progress = (t_phase - t_piece.delay * 0.0f) / 1.0f;
                }
                if (t_progress <= 0.0f) {
                    t_progress = 0.0f;
                }
                if (t_progress >= 1.0f) {
                    t_progress = 1.0f;
                }
                // Rotation is reset first so it does not accumulate. Vertical strips turn about Y
                // and horizontal ones about X, reaching 180 degrees at progress 1.
                if ((t_piece.owner.flags & 0x2) != 0x0) {
                    t_piece.transform.resetRotation();
                    if (t_piece.owner.orientation == 1) {
                        t_piece.transform.rotateY(180.0f * t_progress);
                    }
                    if (t_piece.owner.orientation == 0) {
                        t_piece.transform.rotateX(180.0f * t_progress);
                    }
                }
                if ((t_piece.owner.flags & 0x4) != 0x0) {
                    float t_sign;
                    // Even and odd strips come in from opposite sides. The offset is twice the
                    // height (or width) times the remaining progress: at 0 a strip is two heights
                    // from its place, at 0.5 one height, and at 1 it is home. The other
                    // coordinate, set at build time, is left unchanged.
                    if (t_piece.index % 2 == 0) {
                        t_sign = 1.0f;
                    } else {
                        t_sign = -1.0f;
                    }
                    if (t_piece.owner.orientation == 1) {
                        t_piece.transform.setPositionY(t_sign * (1.0f - t_progress) * 2.0f * t_piece.owner.height);
                    } else if (t_piece.owner.orientation == 0) {
                        t_piece.transform.setPositionX(t_sign * (1.0f - t_progress) * 2.0f * t_piece.owner.width);
                    }
                }
                // The shrink narrows each strip across its short side, reaching 0 at progress 1.
                if ((t_piece.owner.flags & 0x1) != 0x0) {
                    if (t_piece.owner.orientation == 1) {
                        t_piece.transform.setScale(t_piece.owner.pieceWidth * (1.0f - t_progress), t_piece.owner.pieceHeight, 1.0f);
                    } else if (t_piece.owner.orientation == 0) {
                        t_piece.transform.setScale(t_piece.owner.pieceWidth, t_piece.owner.pieceHeight * (1.0f - t_progress), 1.0f);
                    }
                }
            }
        }
    }
}
