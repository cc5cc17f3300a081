/*
 * Renders a tile-flip transition as a 50 by 50 grid held in one vertex buffer object, with each
 * tile's speed and delay packed into its texture coordinates for the tile shader. setViewport must
 * run first: it fetches the program, builds every tile through FlipTile, uploads the interleaved
 * data and drops the client copy. applyScene draws the grid twice, once per texture, with face
 * culling on and a TextureNum of 0 or 1 telling the passes apart. setScale stores tween progress,
 * which applyScene sends as Ratio, play stores the Flag value, and onShow resets the tween and
 * swaps the textures.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public final class TileFlipModel extends AnimatedModel
{
    /**
     * Staging copy of the vertex data, non-null only inside setViewport until the upload.
     */
    FloatBuffer vertexData;
    int[] vboIds;
    int positionHandle;
    int texCoordHandle;
    int ratioHandle;
    float tileWidth;
    float tileHeight;
    protected ModelTransform[] transforms;
    protected ShaderProgram program;
    protected VertexBuffer solidShape;
    float progress;
    /**
     * Set by play and sent to the shader as the Flag uniform.
     */
    int flipFlag;
    int phase;
    int textureNumHandle;
    int gridSize;
    float flipThreshold;
    int flagHandle;

    public TileFlipModel() {
        super();
        this.flipThreshold = 0.5f;
        this.transforms = new ModelTransform[2];
        this.program = null;
        this.solidShape = null;
        this.progress = 0.0f;
        this.flipFlag = 1;
        this.phase = 1;
        this.gridSize = 50;
        this.vboIds = new int[1];
    }

    @Override
    public final void setViewport(final int width, final int height, final EngineContext engineContext) {
        super.setViewport(width, height, engineContext);
        this.program = engineContext.programCache.getProgram(ShaderProgram.TILE_VERTEX_SHADER, ShaderProgram.TILE_FRAGMENT_SHADER);
        this.solidShape = engineContext.meshCache.getMesh("solidshape");
        for (int i = 0; i < 2; ++i) {
            this.transforms[i] = new ModelTransform();
            this.transforms[i].setPosition(0.0f, 0.0f, -20.0f);
        }
        this.texCoordHandle = this.program.getAttribLocation("TextureCoord");
        this.positionHandle = this.program.getAttribLocation("Position");
        this.alphaUniform = this.program.getUniformLocation("TextureAlpha");
        this.textureNumHandle = this.program.getUniformLocation("TextureNum");
        this.ratioHandle = this.program.getUniformLocation("Ratio");
        this.flagHandle = this.program.getUniformLocation("Flag");
        // interleaved per vertex: 3 position floats followed by 4 tex-coord floats
        this.vertexData = ByteBuffer.allocateDirect(this.gridSize * this.gridSize * 3 * 14 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        final float[] array = new float[4];
        final float[] array2 = new float[3];
        int offset = 0;
        for (int j = 0; j < this.gridSize; ++j) {
            for (int k = 0; k < this.gridSize; ++k) {
                final FlipTile flipTile = new FlipTile(this);
                // Tiles are 2/50 = 0.04 wide; j picks the column (x) and k the row (y).
                final float tileSize = 2.0f / flipTile.owner.gridSize;
                final float x = j * tileSize;
                final Random random = new Random();
                flipTile.reversed = random.nextBoolean();
                // delay packs two values: the column term, scaled by 10000 and truncated, fills
                // the integer part (below 2500), and the row term, below 0.25, is added as the
                // fraction; both rise with the index plus a small random part. For j = 0 and a
                // random 0.5 the first term is (1 - 0.95) / 4 * 10000 = 125.
                flipTile.delay += (int)((1.0f - ((flipTile.owner.gridSize - 0 - j) / (float)flipTile.owner.gridSize * 0.9f + random.nextFloat() * 0.1f)) / 4.0f * 10000.0f);
                flipTile.delay += (1.0f - ((flipTile.owner.gridSize - 0 - k) / (float)flipTile.owner.gridSize * 0.9f + random.nextFloat() * 0.1f)) / 4.0f;
                // Reversed tiles get a speed in [0, 5), the others in (-5, 0], so the sign follows
                // reversed.
                if (flipTile.reversed) {
                    flipTile.speed = random.nextFloat() * 5.0f;
                    if (flipTile.speed < 0.0f) {
                        flipTile.speed = 0.0f;
                    }
                }
                else {
                    flipTile.speed = random.nextFloat() * -5.0f;
                    if (flipTile.speed > 0.0f) {
                        flipTile.speed = 0.0f;
                    }
                }
                // build copies speed and delay into every texture coordinate of the tile, then
                // clears delay.
                flipTile.build(x, k * (2.0f / flipTile.owner.gridSize), tileSize);
                for (int l = 0, t = 0; l < 18; l += 3, t += 4) {
                    array2[0] = flipTile.vertices[l];
                    array2[1] = flipTile.vertices[l + 1];
                    array2[2] = flipTile.vertices[l + 2];
                    this.vertexData.position(offset);
                    this.vertexData.put(array2);
                    offset += 3;
                    array[0] = flipTile.texCoords[t];
                    array[1] = flipTile.texCoords[t + 1];
                    array[2] = flipTile.texCoords[t + 2];
                    array[3] = flipTile.texCoords[t + 3];
                    this.vertexData.position(offset);
                    this.vertexData.put(array);
                    offset += 4;
                }
            }
        }
        this.vertexData.position(0);
        GLES20.glGenBuffers(1, this.vboIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboIds[0]);
        // glBufferData copies the data into GL memory, so the FloatBuffer can be dropped right
        // after.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.vertexData.capacity() * 4, this.vertexData, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        this.vertexData.limit(0);
        this.vertexData = null;
    }

    @Override
    public final void play(final float value, final int flipFlag, final boolean flag, final RenderParams renderParams) {
        this.flipFlag = flipFlag;
        super.play(value, this.flipFlag, flag, renderParams);
    }

    @Override
    public final void applyScene(final Scene scene) {
        if (this.program != null && this.solidShape != null) {
            final Texture[] array = { this.frontTexture, this.backTexture };
            GLES20.glFrontFace(GLES20.GL_CW);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            this.program.begin();
            ShaderProgram.setUniformFloat(this.ratioHandle, this.progress);
            ShaderProgram.setUniformInt(this.flagHandle, this.flipFlag);
            // With glFrontFace(GL_CW), culling drops the triangles that come out counter-clockwise
            // on screen in each pass.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            this.program.bindTexture(array[0]);
            this.program.applyTransform(this.transforms[0], scene, null);
            ShaderProgram.setUniformInt(this.textureNumHandle, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboIds[0]);
            GLES20.glEnableVertexAttribArray(this.positionHandle);
            // Stride 28 bytes is one 7-float vertex; the texture data starts 12 bytes (3 floats)
            // in.
            GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 28, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboIds[0]);
            GLES20.glEnableVertexAttribArray(this.texCoordHandle);
            GLES20.glVertexAttribPointer(this.texCoordHandle, 4, GLES20.GL_FLOAT, false, 28, 12);
            // Attribute pointers keep the buffer bound when they were set, so unbinding here
            // leaves both draws reading the grid.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.gridSize * 6 * this.gridSize);
            // The second pass reuses that vertex setup; only texture, transform and TextureNum
            // change.
            this.program.bindTexture(array[1]);
            this.program.applyTransform(this.transforms[1], scene, null);
            ShaderProgram.setUniformInt(this.textureNumHandle, 1);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6 * this.gridSize * this.gridSize);
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            this.program.end();
        }
    }

    @Override
    public final void setScale(final float scale) {
        // Progress is read before super.setScale to choose phase and after it for the Ratio
        // uniform.
        final float progress = this.getProgress();
        super.setScale(scale);
        if (progress >= this.flipThreshold) {
            this.phase = 2;
        }
        else {
            this.phase = 1;
        }
        this.progress = this.getProgress();
        // factor is 20/2 + 0.5 = 10.5, applied to the base tile size set by onTextureChanged or
        // setDepth.
        final float factor = Math.abs(-20.0f) / 2.0f + 0.5f;
        this.transforms[0].setScale(this.tileWidth * factor, this.tileHeight * factor, 1.0f);
        this.transforms[1].setScale(this.tileWidth * factor, this.tileHeight * factor, 1.0f);
    }

    @Override
    public final void onShow() {
        this.phase = 1;
        this.tween.reset();
        this.swapTextures();
    }

    @Override
    protected final void onTextureChanged() {
        // Base size is the plain scale and aspect; setScale multiplies it by 10.5 on each update.
        this.tileWidth = this.getScale();
        this.tileHeight = this.getAspect();
        for (int i = 0; i < 2; ++i) {
            this.transforms[i].setScale(this.tileWidth, this.tileHeight, 1.0f);
        }
    }

    @Override
    public final void setDepth(final float depth) {
        super.setDepth(depth);
        this.tileWidth = this.getScale();
        this.tileHeight = this.getAspect();
        for (int i = 0; i < 2; ++i) {
            this.transforms[i].setScale(this.tileWidth, this.tileHeight, 1.0f);
        }
    }

    @Override
    public final void onHide() {
        super.onHide();
    }
}
