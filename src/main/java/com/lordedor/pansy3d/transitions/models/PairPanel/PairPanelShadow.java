/*
 * Moves two panels apart in a V that opens and closes while they trade depth, and under each draws
 * a flipped copy with ShadowOn set and blending on. setViewport selects the color shader and mesh
 * and pushes one Matrix4 per panel onto the inherited transforms. It also pushes one Matrix4 per
 * shadow onto a separate ModelTransform and looks up the ShadowOn uniform. setScale rebuilds all
 * four matrices from the tween progress for frame values 1 and 2, and applyScene draws each panel
 * followed by its shadow.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

public final class PairPanelShadow extends AbstractPageModel {
    // 2장 matrix
    private Matrix4[] panelMatrices = new Matrix4[2];
    /**
     * Shadow matrices sit on their own ModelTransform objects, so applyScene can apply them in
     * place of transforms[i] for the second draw of each panel.
     */
    private Matrix4[] shadowMatrices = new Matrix4[2];
    ModelTransform[] shadowModels = new ModelTransform[2];

    // 양면이므로 2장의 페이지 텍스쳐 필요.
    Texture[] panelTextures = new Texture[2];

    int shadowOnLoc;

    /**
     * Must run before setScale and applyScene, because it assigns program, mesh and shadowOnLoc
     * and creates the panel and shadow matrices that setScale resets on each step.
     */
    @Override
    public final void setViewport(int width, int height, EngineContext engineContext) {
        super.setViewport(width, height, engineContext);

        // 텍스쳐 입히는 쉐이더 사용
        program = engineContext.programCache.getProgram(
                ShaderProgram.COLOR_VERTEX, ShaderProgram.COLOR_FRAGMENT);
        // 입혀질 평면
        mesh = engineContext.meshCache.getMesh("coloredshape");

        for (int i = 0; i < 2; ++i) {
            transforms[i].reset();
            // step 1. 다각형과 동일한 모양 matrix
            panelMatrices[i] = new Matrix4();
            transforms[i].push(panelMatrices[i]);
            // 그림자 추가용.
            shadowModels[i] = new ModelTransform();
            shadowModels[i].reset();
            // step 2. 그림자용 Matrix
            shadowMatrices[i] = new Matrix4();
            shadowModels[i].push(shadowMatrices[i]);
        }
        shadowOnLoc = program.getUniformLocation("ShadowOn");
    }

    @Override
    protected final void onTextureChanged() {
    }

    @Override
    public final void setScale(final float scale) {
        final float W = getWidth() * 10.00f / 2.00f;
        final float H = getHeight() * 10.00f / 2.00f;

        super.setScale(scale);

        // Model matrix
        final float value0 = (float) Math.sin(tween.getProgress() * Math.PI * 0.5);   // 0~1
        // value0 = sin(progress * π/2) eases progress into 0..1. _row becomes 1 once value0
        // reaches 0.5, which happens at progress 1/3, since sin(π/6) = 0.5.
        int _row = (int) (2.00f * value0);
        if (_row > 1) {
            _row = 1;
        }
        // PingPong 효과 (0 -> 1 -> 0)
        final float value1 = (float) Math.sin(value0 * Math.PI);
        // value = sin(value0 * π) rises from 0 to 1 at value0 0.5 and falls back to 0, so the
        // panels spread and close again. For example, progress 1/3 gives value 1, the widest point
        // and the moment _row switches.
        final float value = value1;
        // Depth testing is enabled so panels and shadows hide each other by depth.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        switch (frame) {
            case 1: {
                final float distA;
                final float distB;

                // 앞/뒤 절반에 따라 두 패널의 z 거리를 서로 바꿈
                if (_row == 0) {
                    // In the first half, A moves from z -9 to -14 and B from -19 to -14 as value
                    // rises to 1. In the second half the formulas swap, so as value falls back to
                    // 0, B returns to -9 and A to -19. Both are at -14 at the switch, so the depth
                    // trade has no jump.
                    distA = -9.00f - 5.00f * value;
                    distB = -14.00f + (1.00f - value) * -5.00f;
                } else {
                    distB = -9.00f - 5.00f * value;
                    distA = (1.00f - value) * -5.00f + -14.00f;
                }

                panelMatrices[0].reset();
                {
                    // Panel 0 turns 45 * value degrees about y and slides -5 * value on x, while
                    // panel 1 gets the opposite turn and slide. At the widest point this gives ±45
                    // degrees and a slide of 5 each way.
                    panelMatrices[0].scale(W, H, 1.0f);
                    panelMatrices[0].rotate(45.0f * value, 0, 1, 0);
                    panelMatrices[0].translate(-5.0f * value, 0.0f, distA);
                }

                shadowMatrices[0].reset();
                {
                    // The shadow's 180-degree turn about x comes before the panel's own steps. Its
                    // y shift of -2H sits beside the panel's x slide and z distance.
                    shadowMatrices[0].rotate(180, 1, 0, 0); // 행렬 순서 주의
                    shadowMatrices[0].scale(W, H, 1.0f);
                    shadowMatrices[0].rotate(45.0f * value, 0, 1, 0);
                    shadowMatrices[0].translate(-5.0f * value, -H * 2.0f, distA);
                }

                panelMatrices[1].reset();
                {
                    panelMatrices[1].scale(W, H, 1.0f);
                    panelMatrices[1].rotate(-45.0f * value, 0, 1, 0);
                    panelMatrices[1].translate(5.0f * value, 0.0f, distB);
                }

                shadowMatrices[1].reset();
                {
                    shadowMatrices[1].rotate(180, 1, 0, 0);
                    shadowMatrices[1].scale(W, H, 1.0f);
                    shadowMatrices[1].rotate(-45.0f * value, 0, 1, 0);
                    shadowMatrices[1].translate(5.0f * value, -H * 2.0f, distB);
                }

                break;
            }
            // Mirror of frame 1: the signs of the turns and x slides are swapped between the two
            // panels, with the same depth trade.
            case 2: {
                final float distA;
                final float distB;

                // 앞/뒤 절반에 따라 두 패널의 z 거리를 서로 바꿈
                if (_row == 0) {
                    distA = -9.00f - 5.00f * value;
                    distB = -14.00f + (1.00f - value) * -5.00f;
                } else {
                    distB = -9.00f - 5.00f * value;
                    distA = (1.00f - value) * -5.00f + -14.00f;
                }

                panelMatrices[0].reset();
                {
                    panelMatrices[0].scale(W, H, 1.0f);
                    panelMatrices[0].rotate(-45.0f * value, 0, 1, 0);
                    panelMatrices[0].translate(5.0f * value, 0.0f, distA);
                }

                shadowMatrices[0].reset();
                {
                    shadowMatrices[0].rotate(180, 1, 0, 0); // 행렬 순서 주의
                    shadowMatrices[0].scale(W, H, 1.0f);
                    shadowMatrices[0].rotate(-45.0f * value, 0, 1, 0);
                    shadowMatrices[0].translate(5.0f * value, -H * 2.0f, distA);
                }

                panelMatrices[1].reset();
                {
                    panelMatrices[1].scale(W, H, 1.0f);
                    panelMatrices[1].rotate(45.0f * value, 0, 1, 0);
                    panelMatrices[1].translate(-5.0f * value, 0.0f, distB);
                }

                shadowMatrices[1].reset();
                {
                    shadowMatrices[1].rotate(180, 1, 0, 0);
                    shadowMatrices[1].scale(W, H, 1.0f);
                    shadowMatrices[1].rotate(45.0f * value, 0, 1, 0);
                    shadowMatrices[1].translate(-5.0f * value, -H * 2.0f, distB);
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    public final void applyScene(Scene scene) {
        if (program != null) {
            if (mesh != null) {
                // 페이지 텍스쳐가 입혀질 polygon, panel의 mesh
                program.begin();       // 쉐이더 사용.
                program.bindMesh(mesh);

                ShaderProgram.setUniform(gammaCorrection, 1.0f);

                // 전환 도중에는 NEAREST, 시작/끝에서는 LINEAR 필터링
                float progress = getProgress();
                // LINEAR filtering is used only at progress exactly 0 or 1, and NEAREST while the
                // panels move.
                float filteringMode = GLES20.GL_NEAREST;
                if (progress == 0 || progress == 1) {
                    filteringMode = GLES20.GL_LINEAR;
                }
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MIN_FILTER, filteringMode);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MAG_FILTER, filteringMode);

                // 2장의 PageTexture-> 3D panel에 적용.
                panelTextures[0] = frontTexture;
                // Refilled on every draw, so changes to frontTexture or backTexture show up
                // without any work in onTextureChanged.
                panelTextures[1] = backTexture;

                for (int i = 0; i < 2; ++i) {
                    program.bindTexture(panelTextures[i]);
                    program.applyTransform(transforms[i], scene, null);// matrix 적용.
                    mesh.draw();
					/*
					 * 그림자 부분.
					 */
                    {
                        // Blending by source alpha applies only around the shadow draw. ShadowOn
                        // is 1 just for that draw and is cleared before the next panel.
                        GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
                                GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        // The 180-degree turn about x shows the panel's far side, which reverses
                        // its winding on screen. The front face is switched to CCW for the shadow
                        // and back to CW for the next panel draw.
                        GLES20.glFrontFace(GLES20.GL_CCW);
                        ShaderProgram.setUniform(shadowOnLoc, 1);
                        // The panel's texture is still bound; only the transform changes, to
                        // shadowModels[i].
                        program.applyTransform(shadowModels[i], scene, null);
                        mesh.draw();
                        ShaderProgram.setUniform(shadowOnLoc, 0);
                        GLES20.glFrontFace(GLES20.GL_CW);
                        GLES20.glDisable(GLES20.GL_BLEND);
                    }
                }
                program.end();
            }
        }
    }

    @Override
    public final void onShow() {
        updateTransforms();
        tween.reset();
    }
}
