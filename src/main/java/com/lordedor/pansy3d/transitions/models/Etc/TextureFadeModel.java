/*
 * Draws a two-texture fade on a single quad. applyScene first paints frontTexture through the quad
 * shader, then blends frontTexture and backTexture over it through the transition shader, driven
 * by the tween's progress. setViewport must run first, because it fetches both shaders and the
 * "quadshape" mesh and creates quadModel, which the sizing methods and applyScene all use. play
 * picks a pair of Flag values from the option, setScale picks phase and offsetStep from the
 * inherited frame, and applyScene turns progress into the AniRatio uniform and the quad's
 * placement for that phase.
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

public final class TextureFadeModel extends AnimatedModel {
    protected ModelTransform quadModel;

    protected ShaderProgram shaderMain = null;

    protected ShaderProgram shaderBlend = null;

    protected VertexBuffer quadShape = null;

    /**
     * Horizontal drift at the start of a phase 1 fade: 0.03 for frame 1 and -0.03 for frame 2.
     * applyScene scales it by (1 - progress), so the quad slides back to x = 0.
     */
    float offsetStep;

    /**
     * Phase 1 gives the drift-and-shrink fade and phase 2 gives the piecewise AniRatio fade;
     * setScale sets phase 2 for frames 13 and 14.
     */
    int phase;

    /**
     * Stays true in phase 2 until a frame lands exactly on progress 0.2; after that Flag keeps
     * flagOffValue.
     */
    boolean firstFrame;

    int flagHandle;

    int aniRatioHandle;

    int sampler2Handle;

    int useColorHandle;

    int blendUseColorHandle;

    int flagOnValue;

    int flagOffValue;

    float quadWidth;

    float quadHeight;

    public TextureFadeModel() {
        this.offsetStep = 0.0f;
        this.phase = 1;
        this.firstFrame = true;
    }

    @Override
    public final void setViewport(int width, int height, EngineContext engineContext) {
        super.setViewport(width, height, engineContext);
        this.shaderMain = engineContext.programCache.getProgram(ShaderProgram.TRANSITION_VERTEX_SHADER, ShaderProgram.TRANSITION_FRAGMENT_SHADER);
        this.shaderBlend = engineContext.programCache.getProgram(ShaderProgram.QUAD_VERTEX_SHADER, ShaderProgram.QUAD_FRAGMENT_SHADER);
        this.quadShape = engineContext.meshCache.getMesh("quadshape");
        this.quadModel = new ModelTransform();
        this.quadModel.setPosition(0.0f, 0.0f, -1.0f);
        // alphaUniform is the inherited field. blendUseColorHandle is the one handle read from
        // shaderBlend, so it must only be set while shaderBlend is bound.
        this.alphaUniform = this.shaderMain.getUniformLocation("TextureAlpha");
        this.flagHandle = this.shaderMain.getUniformLocation("Flag");
        this.aniRatioHandle = this.shaderMain.getUniformLocation("AniRatio");
        this.sampler2Handle = this.shaderMain.getUniformLocation("Sampler2");
        this.useColorHandle = this.shaderMain.getUniformLocation("UseColor");
        this.blendUseColorHandle = this.shaderBlend.getUniformLocation("UseColor");
    }

    @Override
    protected final void onTextureChanged() {
        // getScale() * 2 / 2 equals getScale(), so a scale of 1.5 gives a half-width of 1.5.
        // setDepth repeats this step so the quad follows depth changes.
        this.quadWidth = getScale() * 2.0f / 2.0f;
        this.quadHeight = getAspect() * 2.0f / 2.0f;
        this.quadModel.setScale(this.quadWidth, this.quadHeight, 1.0f);
    }

    @Override
    public final void setDepth(float depth) {
        super.setDepth(depth);
        this.quadWidth = getScale() * 2.0f / 2.0f;
        this.quadHeight = getAspect() * 2.0f / 2.0f;
        this.quadModel.setScale(this.quadWidth, this.quadHeight, 1.0f);
    }

    @Override
    public final void play(float duration, int option, boolean reverse, RenderParams renderParams) {
        // Options 1 and 14 give Flag 0 then 1, options 2 and 13 give 1 then 0, option 3 gives 2
        // then 3, and option 4 gives 3 then 2. Any other option keeps the values from the previous
        // play.
        if (option == 1) {
            this.flagOnValue = 0;
            this.flagOffValue = 1;
        } else if (option == 2) {
            this.flagOnValue = 1;
            this.flagOffValue = 0;
        } else if (option == 3) {
            this.flagOnValue = 2;
            this.flagOffValue = 3;
        } else if (option == 4) {
            this.flagOnValue = 3;
            this.flagOffValue = 2;
        } else if (option == 13) {
            this.flagOnValue = 1;
            this.flagOffValue = 0;
        } else if (option == 14) {
            this.flagOnValue = 0;
            this.flagOffValue = 1;
        }
        super.play(duration, option, reverse, renderParams);
    }

    @Override
    public final void applyScene(Scene scene) {
        // Nothing is drawn until setViewport has supplied both shaders and the mesh.
        if (this.shaderBlend != null && this.shaderMain != null && this.quadShape != null) {
            float ratio;
            // Both passes draw the same quad at the same z, so depth testing is off to keep the
            // second draw from being rejected. It is still off when this method returns.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            float progress = this.tween.getProgress();
            this.shaderBlend.begin();
            this.shaderBlend.bindMesh(this.quadShape);
            this.shaderBlend.bindTexture(this.frontTexture);
            // The background pass sends UseColor 0, except in phase 2 once progress reaches 0.2,
            // where it sends UseColor 1.
            if (this.phase != 2 || progress < 0.2d) {
                ShaderProgram.setUniform(this.blendUseColorHandle, 0);
            } else {
                ShaderProgram.setUniform(this.blendUseColorHandle, 1);
            }
            this.shaderBlend.applyTransform(this.quadModel, scene, null);
            this.quadShape.draw();
            this.shaderBlend.end();
            this.shaderMain.begin();
            this.shaderMain.bindMesh(this.quadShape);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            if (this.phase == 2) {
                // Phase 2 trace: progress 0.1 gives 0.5, 0.19 to 0.2 holds 1, 0.4 gives (0.4 -
                // 0.3) * 2 = 0.2, and 0.6 gives (0.6 - 0.2) * 1.5 = 0.6.
                if (((double) progress) < 0.19d) {
                    ratio = progress * 5.0f;
                } else if (((double) progress) >= 0.19d && ((double) progress) <= 0.2d) {
                    ratio = 1.0f;
                } else if (((double) progress) > 0.2d && ((double) progress) < 0.5d) {
                    ratio = (progress - 0.3f) * 2.0f;
                } else {
                    ratio = (progress - 0.2f) * 1.5f;
                }
                // Up to progress 0.2, while firstFrame holds, the shader gets flagOnValue with
                // UseColor 1. Past that point it gets flagOffValue with UseColor 0. On the frame
                // where progress equals 0.2, neither uniform is set here.
                if (((double) progress) <= 0.2d && this.firstFrame) {
                    if (((double) progress) == 0.2d) {
                        this.firstFrame = false;
                    } else {
                        ShaderProgram.setUniform(this.flagHandle, this.flagOnValue);
                        ShaderProgram.setUniform(this.useColorHandle, 1);
                    }
                } else {
                    ShaderProgram.setUniform(this.flagHandle, this.flagOffValue);
                    ShaderProgram.setUniform(this.useColorHandle, 0);
                }
            } else {
                // Phase 1 starts the quad 0.03 larger on each axis and shifted by offsetStep, then
                // shrinks and recentres it linearly. At progress 0.5, for example, the size is
                // base + 0.015 and x is 0.5 * offsetStep. Above 0.95 it snaps to the exact size at
                // x = 0.
                if (progress > 0.95f) {
                    this.quadModel.setScale(this.quadWidth, this.quadHeight, 1.0f);
                    this.quadModel.setPositionX(0.0f);
                } else if (progress == 0.0f) {
                    this.quadModel.setScale(this.quadWidth + 0.03f, this.quadHeight + 0.03f, 1.0f);
                    this.quadModel.setPositionX(this.offsetStep);
                } else {
                    this.quadModel.setScale(this.quadWidth + (0.03f * (1.0f - progress)), this.quadHeight + (0.03f * (1.0f - progress)), 1.0f);
                    this.quadModel.setPositionX((1.0f - progress) * this.offsetStep);
                }
                ratio = progress;
                ShaderProgram.setUniform(this.flagHandle, this.flagOnValue);
                ShaderProgram.setUniform(this.useColorHandle, 0);
            }
            ShaderProgram.setUniform(this.aniRatioHandle, ratio);
            this.shaderMain.applyTransform(this.quadModel, scene, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glFrontFace(GLES20.GL_CW);
            // frontTexture goes to unit 1 and backTexture to unit 0. Sampler2 is pointed at unit
            // 1, so it samples frontTexture.
            this.shaderMain.bindTexture(this.frontTexture, 1);
            this.shaderMain.bindTexture(this.backTexture, 0);
            ShaderProgram.setUniform(this.sampler2Handle, 1);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            this.quadShape.draw();
            GLES20.glDisable(GLES20.GL_BLEND);
            this.shaderMain.end();
        }
    }

    @Override
    public final void setScale(float time) {
        super.setScale(time);
        this.quadModel.setScale(this.quadWidth, this.quadHeight, 1.0f);
        // abs(sin(0)) is 0, so each call resets the quad's z to -1, along with its size and
        // rotation.
        float sin = (float) Math.abs(Math.sin(0.0d));
        this.quadModel.resetRotation();
        this.quadModel.setPosition(0.0f, 0.0f, -1.0f - sin);
        // Only frames 1, 2, 13 and 14 change phase or offsetStep; any other frame keeps the
        // earlier values. Frames 13 and 14 leave offsetStep as it was.
        switch (this.frame) {
            case 1:
                this.offsetStep = 0.03f;
                this.phase = 1;
                return;
            case 2:
                this.offsetStep = -0.03f;
                this.phase = 1;
                return;
            case 13:
                this.phase = 2;
                return;
            case 14:
                this.phase = 2;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onShow() {
        // After the swap, the tween reset puts progress back to its start, so the next applyScene
        // runs the fade over again with the textures exchanged.
        swapTextures();
        this.tween.reset();
    }
}
