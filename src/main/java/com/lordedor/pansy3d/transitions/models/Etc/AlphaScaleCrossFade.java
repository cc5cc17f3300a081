/*
 * Cross-fades two textured quads while scaling them: the front texture is drawn at alpha 1 -
 * progress and the back texture at alpha progress, both on the "solidshape" mesh. setViewport gets
 * the shader, mesh and two transforms. onTextureChanged and setDepth cache the base size. setScale
 * turns progress into a scale for each quad, and applyScene draws them. setScale must run before
 * applyScene each frame, because applyScene reads the stored progress field instead of asking the
 * tween.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.engine.smooth.SpringEase;

final public class AlphaScaleCrossFade extends AnimatedModel {

    /**
     * Index 0 carries the front texture and index 1 the back texture; both quads sit at z = -1.
     */
    protected ModelTransform models[] = new ModelTransform[2];
    protected ShaderProgram program = null;
    protected VertexBuffer solidShape = null;
    int useTextureAlphaLocation;
    Texture textures[] = new Texture[2];
    /**
     * Set by setScale and read by applyScene; easedProgress differs from progress only when bit
     * 0x4000000 of frame is set.
     */
    float progress, easedProgress;
    /**
     * Base size from getScale() and getAspect(); until onTextureChanged or setDepth runs, both are
     * 0 and setScale yields zero-size quads.
     */
    float scaleX, scaleY;

    @Override
    public void setViewport(int w, int h, EngineContext context) {
        super.setViewport(w, h, context);
        program = context.programCache.getProgram(ShaderProgram.TEXTURE_VERTEX_SOURCE, ShaderProgram.TEXTURE_FRAGMENT_SOURCE);
        solidShape = context.meshCache.getMesh("solidshape");
        for (int i = 0; i < 2; i++) {
            models[i] = new ModelTransform();
            models[i].setPosition(0, 0, -1.f);
        }

        alphaUniform = program.getUniformLocation("TextureAlpha");
        useTextureAlphaLocation = program.getUniformLocation("UseTextureAlpha");
    }

    @Override
    public void onShow() {
        this.swapTextures();
        tween.restart();
    }

    @Override
    protected void onTextureChanged() {
        scaleX = getScale();
        scaleY = getAspect();

        for (int i = 0; i < 2; i++) {
            models[i].setScale(scaleX, scaleY, 1);
        }
    }

    @Override
    public void setDepth(float depth) {
        super.setDepth(depth);

        scaleX = getScale();
        scaleY = getAspect();

        for(int i=0;i<2;i++) {
            models[i].setScale(scaleX, scaleY, 1f);
        }
    }

    @Override
    public void applyScene(Scene scene) {
        if (program == null || solidShape == null)
            return;

        program.begin();

        program.bindMesh(solidShape);

        textures[0] = frontTexture;
        textures[1] = backTexture;

        // Draw first texture
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Blending gives alpha * new + (1 - alpha) * existing. At progress 0.25 the front draws at
        // 0.75, then the back draws at 0.25 over it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        ShaderProgram.setUniformInt(useTextureAlphaLocation, 1);
        ShaderProgram.setUniformFloat(alphaUniform, 1f - progress);
        program.bindTexture(textures[0]);
        program.applyTransform(models[0], scene, null);
        solidShape.draw();

        // Draw second texture
        ShaderProgram.setUniformFloat(alphaUniform, progress);
        program.bindTexture(textures[1]);
        program.applyTransform(models[1], scene, null);
        solidShape.draw();

        // Puts texture alpha, blending and depth test back to off, off and on for the models drawn
        // next.
        ShaderProgram.setUniformInt(useTextureAlphaLocation, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        program.end();
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);

        progress = getProgress();

        easedProgress = progress;

        // With this bit set, the first 70% of progress maps to realP 0..1 (x 1.42857 ≈ 1/0.7) and
        // the last 30% maps again to 0..1 (x 3.333333 ≈ 1/0.3).
        if ((frame & 0x4000000) == 0x4000000) {
            float segmentProgress = 0.0f;
            float realP = 0.0f;
            int s;

            realP = (progress > 0.7f) ? (progress - 0.7f) * 3.333333f : (progress * 1.42857f);

            if (progress <= 0.7f) {
                SpringEase.elasticEase(realP);
                // easedProgress follows realP directly here, so it reaches 1 at progress 0.7 and
                // the second part starts from 1.0 without a jump.
                easedProgress = realP;
            } else {
                // bounce around 1.0 in three segments
                if (realP > 0.75f) {
                    // The segments go 1.0→1.1, then 1.1→0.9, then 0.9→1.0. Example: progress 0.85
                    // gives realP 0.5, segment 2 with segmentProgress 0.5, so easedProgress = 1.1
                    // - 0.1 = 1.0.
                    s = 3; segmentProgress = (realP - 0.75f) * 4;
                } else if (realP > 0.25f) {
                    s = 2; segmentProgress = (realP - 0.25f) * 2;
                } else {
                    s = 1; segmentProgress = realP * 4;
                }

                if (s == 3) {
                    easedProgress = 0.9f + (0.1f * segmentProgress);
                } else if (s == 2) {
                    easedProgress = 1.1f - (0.2f * segmentProgress);
                } else if (s == 1) {
                    easedProgress = 1.0f + (0.1f * segmentProgress);
                }
            }
        }

        // The low byte of frame picks the variant; any other value leaves the scales as last set.
        switch (frame & 0xff) {
            case 9:
                // Variant 9: the front grows from 1x to 2x while the back grows from 0.5x to 1x,
                // peaking at 1.05x when easedProgress is 1.1.
                models[0].setScale(scaleX * (1f + (progress * 1f)),
                        scaleY * (1f + (progress * 1f)),
                        1);
                models[1].setScale(scaleX * (0.5f + (easedProgress * 0.5f)),
                        scaleY * (0.5f + (easedProgress * 0.5f)),
                        1);

                break;
            case 10:
                // Variant 10: the front shrinks from 1x to 0x and the back shrinks from 2x to 1x
                // via 2 - easedProgress, dipping to 0.9x at easedProgress 1.1.
                models[0].setScale(scaleX * (1f - progress),
                        scaleY * (1f - progress),
                        1);

                models[1].setScale(scaleX * ((1f - easedProgress) + 1f),
                        scaleY * ((1f - easedProgress) + 1f),
                        1);
                break;
        }
    }

}
