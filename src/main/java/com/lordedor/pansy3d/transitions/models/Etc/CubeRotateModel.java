/*
 * Animates two textured faces in 3D for a page transition. setViewport hands each inherited
 * transform its own Matrix4 through setMatrix, setScale rewrites those matrices from tween
 * progress, and applyScene draws the front texture on face 0 and then blends the back texture on
 * face 1. The motion splits at progress 0.5 into an outgoing half and a mirrored returning half,
 * and frame picks one of two roll directions; any other frame leaves the matrices untouched.
 * onShow swaps the textures and resets the tween.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.engine.smooth.SpringEase;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

public final class CubeRotateModel extends AbstractPageModel
{
    /**
     * Passed to transforms[i].setMatrix in setViewport; setScale edits these same objects in place
     * rather than allocating new ones.
     */
    private Matrix4[] faceMatrices;
    private Matrix4[] faceBaseMatrices;
    ModelTransform[] faceTransforms;
    Texture[] faceTextures;
    int useTextureAlphaHandle;

    public CubeRotateModel() {
        super();
        this.faceMatrices = new Matrix4[2];
        this.faceBaseMatrices = new Matrix4[2];
        this.faceTransforms = new ModelTransform[2];
        this.faceTextures = new Texture[2];
    }

    @Override
    public final void setViewport(final int width, final int height, final EngineContext engineContext) {
        super.setViewport(width, height, engineContext);
        this.program = engineContext.programCache.getProgram(ShaderProgram.SHAPE_VERTEX_SHADER, ShaderProgram.SHAPE_FRAGMENT_SHADER);
        this.mesh = engineContext.meshCache.getMesh("coloredshape");
        for (int i = 0; i < 2; ++i) {
            this.transforms[i].reset();
            this.faceMatrices[i] = new Matrix4();
            this.transforms[i].setMatrix(this.faceMatrices[i]);
            this.faceTransforms[i] = new ModelTransform();
            this.faceTransforms[i].reset();
            this.faceBaseMatrices[i] = new Matrix4();
            this.faceTransforms[i].setMatrix(this.faceBaseMatrices[i]);
        }
        this.useTextureAlphaHandle = this.program.getUniformLocation("UseTextureAlpha");
        this.alphaUniform = this.program.getUniformLocation("TextureAlpha");
    }

    @Override
    public final void setScale(final float scale) {
        // Read before super.setScale, so the size uses the previous scale and aspect; 10/2 makes
        // it five times each, e.g. scale 1 and aspect 1.5 give 5 by 7.5.
        final float width = this.getScale() * 10.0f / 2.0f;
        final float height = this.getAspect() * 10.0f / 2.0f;
        super.setScale(scale);
        float progress = this.tween.getProgress();
        // first half moves the faces out, second half brings them back
        final int phase = (int)(2.0f * progress) > 2 ? 2 : (int)(2.0f * progress);
        SpringEase.elasticEase((progress > 0.5f ? progress - phase * 0.5f : progress) * 2.0f);
        // Depth testing is turned on here, during the update, so the faces occlude each other when
        // drawn.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // frame 1 rolls the faces about -z and shifts face 0 along x; frame 2 rolls about +z with
        // no x shift on face 0.
        switch (this.frame) {
            default: {
                return;
            }
            case 1: {
                switch (phase) {
                    default: {
                        return;
                    }
                    case 0: {
                        this.faceMatrices[0].setIdentity();
                        this.faceMatrices[0].scale(width, height, 1.0f);
                        // At progress 0.25: translate by (0.5, -1.875, -2.25), tilt 25 degrees
                        // about x (the double negation gives +100*progress), roll 5 degrees, then
                        // translate again.
                        this.faceMatrices[0].translate(0.2f * progress * 10.0f, -10.0f * (0.5f * progress) - 2.5f * progress, -9.0f * progress);
                        this.faceMatrices[0].rotate(-(-progress * 50.0f * 2.0f), 1, 0, 0);
                        this.faceMatrices[0].rotate(20.0f * progress, 0, 0, -1);
                        this.faceMatrices[0].translate(0.2f * progress * 10.0f, 10.0f * (0.5f * progress) - 2.5f * progress, -9.0f);
                        this.faceMatrices[1].setIdentity();
                        this.faceMatrices[1].scale(width, height, 1.0f);
                        // Face 1 only rolls, between two translations that move with progress; it
                        // gets no x tilt.
                        this.faceMatrices[1].translate(-5.0f - 2.5f * progress, 5.0f - 4.0f * progress, -9.0f);
                        this.faceMatrices[1].rotate(20.0f * progress, 0, 0, -1);
                        this.faceMatrices[1].translate(5.0f - 2.5f * progress, -5.0f - 4.0f * progress, -9.0f);
                        // Every inner branch returns, so case 1 never falls through into case 2.
                        return;
                    }
                    case 1: {
                        // Mirroring runs the motion backwards: progress 0.75 is treated as 0.25,
                        // and as progress nears 1 the angles shrink toward 0.
                        progress = 1.0f - progress;
                        this.faceMatrices[0].setIdentity();
                        this.faceMatrices[0].scale(width, height, 1.0f);
                        this.faceMatrices[0].translate(0.2f * progress * 10.0f, -10.0f * (0.5f * progress) - 2.5f * progress, -5.0f);
                        this.faceMatrices[0].rotate(-(-progress * 50.0f * 2.0f), 1, 0, 0);
                        this.faceMatrices[0].rotate(20.0f * progress, 0, 0, -1);
                        this.faceMatrices[0].translate(0.2f * progress * 10.0f, 10.0f * (0.5f * progress) - 2.5f * progress, -9.0f);
                        this.faceMatrices[1].setIdentity();
                        this.faceMatrices[1].scale(width, height, 1.0f);
                        // Face 1's first z shift is -18*progress here, e.g. -4.5 at mirrored 0.25,
                        // where phase 0 used a fixed -9.
                        this.faceMatrices[1].translate(-5.0f - 2.5f * progress, 5.0f - 4.0f * progress, progress * -9.0f * 2.0f);
                        this.faceMatrices[1].rotate(20.0f * progress, 0, 0, -1);
                        this.faceMatrices[1].translate(5.0f - 2.5f * progress, -5.0f - 4.0f * progress, -9.0f);
                        return;
                    }
                }
            }
            case 2: {
                switch (phase) {
                    default: {
                        return;
                    }
                    case 0: {
                        this.faceMatrices[0].setIdentity();
                        this.faceMatrices[0].scale(width, height, 1.0f);
                        this.faceMatrices[0].translate(0.0f, -10.0f * (0.5f * progress) - 2.5f * progress, -9.0f * progress);
                        this.faceMatrices[0].rotate(-(-progress * 50.0f * 2.0f), 1, 0, 0);
                        this.faceMatrices[0].rotate(progress * 20.0f, 0, 0, 1);
                        this.faceMatrices[0].translate(0.0f, 10.0f * (0.5f * progress) - 2.5f * progress, -9.0f);
                        this.faceMatrices[1].setIdentity();
                        this.faceMatrices[1].scale(width, height, 1.0f);
                        this.faceMatrices[1].translate(-5.0f + 2.5f * progress, 5.0f - 2.0f * progress, -9.0f);
                        this.faceMatrices[1].rotate(progress * 20.0f, 0, 0, 1);
                        this.faceMatrices[1].translate(5.0f + 2.5f * progress, -5.0f - 2.0f * progress, -9.0f);
                        return;
                    }
                    case 1: {
                        progress = 1.0f - progress;
                        this.faceMatrices[0].setIdentity();
                        this.faceMatrices[0].scale(width, height, 1.0f);
                        this.faceMatrices[0].translate(0.0f, -10.0f * (0.5f * progress) - 2.5f * progress, -5.0f);
                        this.faceMatrices[0].rotate(-(-progress * 50.0f * 2.0f), 1, 0, 0);
                        this.faceMatrices[0].rotate(20.0f * progress, 0, 0, 1);
                        this.faceMatrices[0].translate(0.0f, 10.0f * (0.5f * progress) - 2.5f * progress, -9.0f);
                        this.faceMatrices[1].setIdentity();
                        this.faceMatrices[1].scale(width, height, 1.0f);
                        this.faceMatrices[1].translate(-5.0f + 2.5f * progress, 5.0f - 2.0f * progress, progress * -9.0f * 2.0f);
                        this.faceMatrices[1].rotate(20.0f * progress, 0, 0, 1);
                        this.faceMatrices[1].translate(5.0f + 2.5f * progress, -5.0f - 2.0f * progress, -9.0f);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void applyScene(final Scene scene) {
        if (this.program != null && this.mesh != null) {
            this.program.begin();
            this.program.bindMesh(this.mesh);
            // Face 0 is drawn opaque at alpha 1 before blending is enabled.
            ShaderProgram.setUniformFloat(this.alphaUniform, 1.0f);
            final float progress = this.getProgress();
            int filter;
            // One filter value is used at rest (progress exactly 0 or 1) and another while the
            // faces move.
            if (progress == 0.0f || progress == 1.0f) {
                filter = 9729;
            }
            else {
                filter = 9728;
            }
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float)filter);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float)filter);
            // Reassigned on every draw from the current front and back, so a swap in onShow takes
            // effect on the next frame.
            this.faceTextures[0] = this.frontTexture;
            this.faceTextures[1] = this.backTexture;
            this.program.bindTexture(this.faceTextures[0]);
            this.program.applyTransform(this.transforms[0], scene, null);
            this.mesh.draw();
            // Face 1 is drawn with UseTextureAlpha set and source-alpha blending over face 0.
            ShaderProgram.setUniformInt(this.useTextureAlphaHandle, 1);
            ShaderProgram.setUniformInt(this.alphaUniform, 1);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            this.program.bindTexture(this.faceTextures[1]);
            this.program.applyTransform(this.transforms[1], scene, null);
            this.mesh.draw();
            GLES20.glDisable(GLES20.GL_BLEND);
            // Uniform values persist in a GL program, so the flag is cleared before end() to leave
            // it unset for the next draw with this program.
            ShaderProgram.setUniformInt(this.useTextureAlphaHandle, 0);
            this.program.end();
        }
    }

    /**
     * Nothing to do: setScale reads getScale() and getAspect() afresh on every update.
     */
    @Override
    protected final void onTextureChanged() {
    }

    @Override
    public final void onShow() {
        this.swapTextures();
        this.tween.reset();
    }
}
