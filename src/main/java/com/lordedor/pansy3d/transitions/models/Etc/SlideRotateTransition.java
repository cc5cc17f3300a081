/*
 * Animates two textured pages on the "coloredshape" mesh with the alpha shader, building their
 * matrices in setScale and drawing them in applyScene. setViewport pushes one Matrix4 per page
 * onto that page's transform stack. setScale then rewrites those same matrices in place instead of
 * pushing new ones. frame picks the direction: 1 uses positive x offsets and tilt, 2 negates both,
 * and any other value leaves the matrices unchanged. Tween progress is cut into thirds, and each
 * third is eased on its own.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.engine.smooth.SpringEase;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

/**
 * Slides two pages sideways in three stages: tilt, then slide with a push back in depth, then
 * untilt into place. Each page's transform stack holds one ModelTransform that is rebuilt every frame.
 */
final public class SlideRotateTransition extends AbstractPageModel {
    private Matrix4[] firstTransforms = new Matrix4[2], secondTransforms = new Matrix4[2];
    ModelTransform[] models = new ModelTransform[2];

    Texture textures[] = new Texture[2];

    @Override
    public void setViewport(int w, int h, EngineContext context) {
        super.setViewport(w, h, context);

        program = context.programCache.getProgram(ShaderProgram.ALPHA_VERTEX_SOURCE, ShaderProgram.ALPHA_FRAGMENT_SOURCE);
        mesh = context.meshCache.getMesh("coloredshape");

        // Clearing first means repeated setViewport calls leave one matrix per page instead of
        // piling more onto the stack.
        for (int i = 0; i < firstTransforms.length; i++) {
            transforms[i].clearStack();
            firstTransforms[i] = new Matrix4();
            transforms[i].push(firstTransforms[i]);

            models[i] = new ModelTransform();
            models[i].clearStack();
            secondTransforms[i] = new Matrix4();
            models[i].push(secondTransforms[i]);
        }

        alphaUniform = program.getUniformLocation("TextureAlpha");
    }

    @Override
    protected void onTextureChanged() {
    }

    @Override
    public void setScale(float scale) {
        final float SHRINK_BY = 0.3f;
        float scaleX = getScale() * 10.f / 2.f;
        float scaleY = (getAspect() * 10.f) / 2.f;
        // shrink = 0.3 * scaleX and initialPos = shrink - 1, so stepPos is always 1. With
        // getScale() 0.2: scaleX = 1, shrink = 0.3, initialPos = -0.7.
        final float shrink = SHRINK_BY * scaleX;
        final float initialPos = -(1f - shrink);
        final float stepPos = shrink - initialPos;

        super.setScale(scale);

        float value = tween.getProgress();

        // the transition runs in three equal segments
        int segment = (int)(value * 3.f);
        // Value 1.0 gives 3, which is clamped so the last frame stays in segment 2.
        if (segment > 2)
            segment = 2;
        // Subtracting whole thirds and multiplying by 3 gives a 0..1 ease input. Example: value
        // 0.5 gives segment 1, segmentValue ≈ 0.1667 and input 0.5; value 1 gives segment 2 and
        // input ≈ 1.
        float segmentValue = value;
        if (segmentValue > 0.333333f)
            segmentValue = value - segment * 0.333333f;
        float easeT = SpringEase.elasticEase(segmentValue * 3.f);

        switch (frame) {
            case 1:
                switch (segment) {
                    case 0: {
                        // The outer translate puts page i at (shrink - i) * 10, so page 0 is at 10
                        // * shrink and page 1 at 10 * initialPos. In segment 0 both tilt toward 25
                        // degrees about Y at depth -9.
                        for (int i = 0; i < firstTransforms.length; i++) {
                            firstTransforms[i].setIdentity();
                            firstTransforms[i].scale(scaleX, scaleY, 1);
                            firstTransforms[i].translate((shrink - i * stepPos) * 10.f, 0, 0);
                            firstTransforms[i].rotate(25.f * easeT, 0, 1, 0);
                            firstTransforms[i].translate(-10.f * shrink, 0, -9);
                        }

                        break;
                    }
                    // The tilt is held at 25 degrees, the inner x offset moves by +10 * easeT, and
                    // depth goes from -9 toward -11. At easeT 1 the offset is 10 - 10 * shrink,
                    // which equals the -10 * initialPos used in segment 2, so the stages join.
                    case 1: {
                        for (int i = 0; i < firstTransforms.length; i++) {
                            firstTransforms[i].setIdentity();
                            firstTransforms[i].scale(scaleX, scaleY, 1);
                            firstTransforms[i].translate((shrink - i * stepPos) * 10.f, 0, 0);
                            firstTransforms[i].rotate(25.f, 0, 1, 0);
                            firstTransforms[i].translate(-10.f * shrink + easeT * 10.f, 0, -9 - 2.f * easeT);
                        }
                        break;
                    }
                    // Depth returns from -11 to -9 as the tilt unwinds. Where tilt is zero the two
                    // x translations add: with shrink 0.3, page 0 goes from 0 to 10 and page 1
                    // from -10 to 0, ending centred.
                    case 2: {
                        for (int i = 0; i < firstTransforms.length; i++) {
                            firstTransforms[i].setIdentity();
                            firstTransforms[i].scale(scaleX, scaleY, 1);
                            firstTransforms[i].translate((shrink - i * stepPos) * 10.f, 0, 0);
                            firstTransforms[i].rotate(25.f * (1f - easeT), 0, 1, 0);
                            firstTransforms[i].translate(-10.f * initialPos, 0, -9 - (2.f - 2.f * easeT));
                        }
                    }
                }
                break;

            // Mirror of frame 1, with every x offset and tilt angle negated, so the pages travel
            // the other way.
            case 2:
                switch (segment) {
                    case 0: {
                        for (int i = 0; i < firstTransforms.length; i++) {
                            firstTransforms[i].setIdentity();
                            firstTransforms[i].scale(scaleX, scaleY, 1);
                            firstTransforms[i].translate((shrink - i * stepPos) * -10.f, 0, 0);
                            firstTransforms[i].rotate(-25.f * easeT, 0, 1, 0);
                            firstTransforms[i].translate(10.f * shrink, 0, -9);
                        }
                        break;
                    }
                    case 1: {
                        for (int i = 0; i < firstTransforms.length; i++) {
                            firstTransforms[i].setIdentity();
                            firstTransforms[i].scale(scaleX, scaleY, 1);
                            firstTransforms[i].translate((shrink - i * stepPos) * -10.f, 0, 0);
                            firstTransforms[i].rotate(-25.f, 0, 1, 0);
                            firstTransforms[i].translate(10.f * shrink - easeT * 10.f, 0, -9 - 2.f * easeT);
                        }
                        break;
                    }
                    case 2: {
                        for (int i = 0; i < firstTransforms.length; i++) {
                            firstTransforms[i].setIdentity();
                            firstTransforms[i].scale(scaleX, scaleY, 1);
                            firstTransforms[i].translate((shrink - i * stepPos) * -10.f, 0, 0);
                            firstTransforms[i].rotate(-25.f * (1f - easeT), 0, 1, 0);
                            firstTransforms[i].translate(10.f * initialPos, 0, -9 - (2.f - 2.f * easeT));
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void applyScene(Scene scene) {
        if (program == null || mesh == null)
            return;
        program.begin();

        program.bindMesh(mesh);

        ShaderProgram.setUniformFloat(alphaUniform, 1);

        float progress = getProgress();

        // Linear filtering only at rest, when progress is exactly 0 or 1; nearest filtering while
        // the pages move.
        int interpolation = (progress == 0 || progress == 1 ? GLES20.GL_LINEAR : GLES20.GL_NEAREST);

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, interpolation);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, interpolation);

        textures[0] = frontTexture;
        textures[1] = backTexture;

        ShaderProgram.setUniformFloat(alphaUniform, 1);
        program.bindTexture(textures[0]);
        program.applyTransform(transforms[0], scene, null);

        mesh.draw();

        program.bindTexture(textures[1]);
        program.applyTransform(transforms[1], scene, null);

        mesh.draw();
        program.end();
    }

    @Override
    public void onShow() {
        this.swapTextures();
        tween.restart();
    }
}
