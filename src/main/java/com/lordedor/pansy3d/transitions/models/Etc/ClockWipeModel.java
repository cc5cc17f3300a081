/*
 * Draws a clock-style wipe between two textures: the front texture is drawn as one full quad, then
 * 360 triangular segments fanned around the centre are blended over it with the back texture.
 * setViewport must run first, since it loads the programs and meshes and builds each segment's
 * geometry once. setScale turns tween progress into a per-segment alpha, and applyScene sets each
 * segment's opacity to one minus that alpha, so alpha 1 leaves the front showing and alpha 0 shows
 * the back. onShow swaps the textures and resets the tween.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.model.RenderParams;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.util.ArrayList;

public final class ClockWipeModel extends AnimatedModel
{
    /**
     * Segment count, set to 360 in the static block; computeTexCoords splits it into eight runs of
     * 45 and setScale into two halves of 180.
     */
    static int segmentCount;
    int positionHandle;
    int texCoordHandle;
    float halfWidth;
    float halfHeight;
    /**
     * Filled in index order by setViewport, so get(i) is the segment with index i.
     */
    ArrayList<WipeSegment> segments;
    protected ModelTransform transform;
    protected ShaderProgram primaryProgram;
    protected ShaderProgram secondaryProgram;
    protected VertexBuffer solidShape;
    protected VertexBuffer secondarySolidShape;
    float currentAlpha;
    int useTextureAlphaHandle;

    static
    {
        ClockWipeModel.segmentCount = 360;
    }

    public ClockWipeModel() {
        super();
        this.primaryProgram = null;
        this.secondaryProgram = null;
        this.solidShape = null;
        this.secondarySolidShape = null;
        this.segments = new ArrayList<WipeSegment>();
        this.currentAlpha = 0.0f;
    }

    @Override
    public final void setViewport(final int width, final int height, final EngineContext engineContext) {
        super.setViewport(width, height, engineContext);
        this.primaryProgram = engineContext.programCache.getProgram(ShaderProgram.SIMPLE_VERTEX_SHADER, ShaderProgram.SIMPLE_FRAGMENT_SHADER);
        this.solidShape = engineContext.meshCache.getMesh("solidshape");
        this.secondaryProgram = engineContext.programCache.getProgram(ShaderProgram.SIMPLE_VERTEX_SHADER, ShaderProgram.SIMPLE_FRAGMENT_SHADER);
        this.secondarySolidShape = engineContext.meshCache.getMesh("solidshape");
        (this.transform = new ModelTransform()).setPosition(0.0f, 0.0f, -1.0f);
        // applyScene sets the inherited alphaUniform per segment.
        this.alphaUniform = this.primaryProgram.getUniformLocation("TextureAlpha");
        this.positionHandle = this.primaryProgram.getAttribLocation("Position");
        this.texCoordHandle = this.primaryProgram.getAttribLocation("TextureCoord");
        this.useTextureAlphaHandle = this.primaryProgram.getUniformLocation("UseTextureAlpha");
        // one triangle per segment, fanning out from the centre to the square's edge
        for (int i = 0; i < ClockWipeModel.segmentCount; ++i) {
            final WipeSegment wipeSegment = new WipeSegment(this);
            wipeSegment.index = i;
            wipeSegment.alpha = 1.0f;
            wipeSegment.transform.setPosition(0.0f, 0.0f, -1.0f);
            wipeSegment.vertexCount = 12;
            wipeSegment.texCoordCount = 12;
            final float[] start;
            final float[] end;
            // Triangle from the centre to the edge points of i and i+1, so neighbours share an
            // edge; for i = 359 the end point comes from segment 360, which closes the fan at the
            // top centre.
            final float[] array = new float[] { 0.0f, 0.0f, 0.0f, (start = WipeSegment.computeTexCoords(i))[0], start[1], 0.0f, (end = WipeSegment.computeTexCoords(i + 1))[0], end[1], 0.0f };
            final float[] vertices = new float[6];
            for (int j = 0; j < 6; j += 2) {
                final int offset = (int)(j * 0.5 * 3.0);
                // Maps position into texture space, x from [-1, 1] to [0, 1] with y flipped: the
                // centre gives (0.5, 0.5) and the top-centre point (0, 1) gives (0.5, 0).
                vertices[j] = (float)((array[offset] + 1.0f) * 0.5);
                vertices[j + 1] = (float)((1.0f - array[offset + 1]) * 0.5);
            }
            wipeSegment.vertexBuffer = VertexBuffer.createFloatBuffer(array, wipeSegment.vertexCount * 3);
            wipeSegment.texCoordBuffer = VertexBuffer.createFloatBuffer(vertices, wipeSegment.texCoordCount * 2);
            this.segments.add(wipeSegment);
        }
    }

    @Override
    protected final void onTextureChanged() {
        // The *2/2 cancels, so the quad's x scale equals getScale() and its y scale getAspect().
        this.halfWidth = this.getScale() * 2.0f / 2.0f;
        this.halfHeight = this.getAspect() * 2.0f / 2.0f;
        this.transform.setScale(this.halfWidth, this.halfHeight, 1.0f);
    }

    @Override
    public final void setDepth(final float depth) {
        super.setDepth(depth);
        this.halfWidth = this.getScale() * 2.0f / 2.0f;
        this.halfHeight = this.getAspect() * 2.0f / 2.0f;
        this.transform.setScale(this.halfWidth, this.halfHeight, 1.0f);
    }

    @Override
    public final void play(final float value, final int mode, final boolean flag, final RenderParams renderParams) {
        super.play(value, mode, flag, renderParams);
    }

    @Override
    public final void applyScene(final Scene scene) {
        if (this.primaryProgram != null && this.solidShape != null && this.secondaryProgram != null && this.secondarySolidShape != null) {
            GLES20.glFrontFace(GLES20.GL_CW);
            // Segments use the same transform as the quad, so depth testing is off to keep them
            // from being rejected against it.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            this.secondaryProgram.begin();
            this.secondaryProgram.bindMesh(this.secondarySolidShape);
            this.secondaryProgram.bindTexture(this.frontTexture);
            this.secondaryProgram.applyTransform(this.transform, scene, null);
            this.secondarySolidShape.draw();
            this.secondaryProgram.end();
            this.primaryProgram.begin();
            this.primaryProgram.applyTransform(this.transform, scene, null);
            ShaderProgram.setUniformInt(this.useTextureAlphaHandle, 1);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            for (int i = 0; i < ClockWipeModel.segmentCount; ++i) {
                this.currentAlpha = this.segments.get(i).alpha;
                // Alpha 1 gives opacity 0 and alpha 0 gives 1; a negative result, from an alpha
                // above 1, skips the segment.
                final float visibility = 1.0f - this.currentAlpha;
                if (!(visibility < 0.0f)) {
                    ShaderProgram.setUniformFloat(this.alphaUniform, visibility);
                    // Segments are drawn only for this exact frame value; for any other frame only
                    // the front quad appears.
                    if (this.frame == 196608) {
                        this.segments.get(i).draw(this.backTexture);
                    }
                }
            }
            GLES20.glDisable(GLES20.GL_BLEND);
            this.primaryProgram.end();
        }
    }

    @Override
    public final void setScale(final float scale) {
        super.setScale(scale);
        final float fraction = this.tween.getProgress();
        for (int i = 0; i < ClockWipeModel.segmentCount; ++i) {
            final WipeSegment wipeSegment = this.segments.get(i);
            // Both halves, indices 0..179 and 180..359, map to slots 0..179.
            final int slot = wipeSegment.index % (ClockWipeModel.segmentCount / 2);
            int upperHalf;
            if (wipeSegment.index >= ClockWipeModel.segmentCount / 2) {
                upperHalf = 1;
            }
            else {
                upperHalf = 0;
            }
            // the first half of the segments is revealed in reverse order
            int order;
            if (upperHalf == 1) {
                order = slot;
            }
            else {
                // Index 179-s and index 180+s share order s, a pair mirrored about the bottom
                // centre where index 180 starts; order 179 is indices 0 and 359 beside the top
                // centre, so the reveal starts there and runs down both sides.
                order = ClockWipeModel.segmentCount / 2 - 1 - slot;
            }
            // The threshold is (int)(180 - 180*fraction). At 0.5 it is 90: orders up to 88 get
            // alpha 1, order 89 keeps its alpha, and orders from 90 get 0. At fraction 1 it is 0
            // and every segment gets alpha 0.
            if ((int)(ClockWipeModel.segmentCount / 2 - 1.0f / (1.0f / (ClockWipeModel.segmentCount / 2)) * fraction) == order + 1) {
                // At fraction 0 this segment is hidden along with the rest; otherwise it keeps its
                // alpha.
                if (fraction != 0.0f) {
                    continue;
                }
                wipeSegment.alpha = 1.0f;
            }
            else if ((int)(ClockWipeModel.segmentCount / 2 - 1.0f / (1.0f / (ClockWipeModel.segmentCount / 2)) * fraction) > order) {
                wipeSegment.alpha = 1.0f;
            }
            else {
                wipeSegment.alpha = 0.0f;
            }
        }
    }

    @Override
    public final void onShow() {
        this.swapTextures();
        this.tween.reset();
    }
}
