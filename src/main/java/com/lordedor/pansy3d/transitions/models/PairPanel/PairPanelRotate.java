/*
 * Turns two textured panels together as two faces of a box rotating 90 degrees, one face leaving
 * as the other arrives. setViewport picks the texture shader and a mesh with normals, pushes one
 * Matrix4 per panel onto the inherited transforms, and looks up the darkness and color uniforms.
 * setScale rebuilds both matrices and the per-panel darkness values from getProgress() and the low
 * four bits of frame. applyScene draws both panels with those values. The turn is about y for
 * frame values 1 and 2 and about x for 3 and 4, with each pair turning in opposite directions.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

public final class PairPanelRotate extends AbstractPageModel {

    // 2장 matrix
    private Matrix4[] panelMatrices = new Matrix4[2];

    // 각 패널의 어둡기 값
    float[] alphas = { 1.0f, 1.0f };

    /**
     * These locations are read once in setViewport from the program assigned there, and applyScene
     * relies on them.
     */
    int useDarknessLoc, darknessLoc;
    int useColorLoc;

    @Override
    public final void setViewport(int width, int height, EngineContext engineContext) {
        super.setViewport(width, height, engineContext);

        // 텍스쳐 입히는 쉐이더 사용
        program = engineContext.programCache.getProgram(
                ShaderProgram.TEXTURE_VERTEX, ShaderProgram.TEXTURE_FRAGMENT);
        // 입혀질 평면 with normal vector
        mesh = engineContext.meshCache.getMesh("solidhasnormalshape");

        for (int i = 0; i < 2; ++i) {
            transforms[i].reset();
            // step 1. 다각형과 동일한 모양 matrix
            panelMatrices[i] = new Matrix4();
            transforms[i].push(panelMatrices[i]);
        }
        useDarknessLoc = program.getUniformLocation("UseDarkness");
        darknessLoc = program.getUniformLocation("Darkness");
        useColorLoc = program.getUniformLocation("UseColor");
    }

    @Override
    protected final void onTextureChanged() {
    }

    /**
     * Rebuilds both matrices and the alphas darkness values. A frame value whose low four bits are
     * not 1 to 4 leaves all of them as they were.
     */
    @Override
    public final void setScale(final float scale) {
        final float W = getWidth();
        final float H = getHeight();

        super.setScale(scale);

        // 회전 기준 길이: 좌우 회전은 너비, 상하 회전은 높이 사용
        float s = 2.0f * W;
        // The condition reduces to the low bits being 3 or 4, the x-axis cases, where the height
        // sets the box size. For example, frame 0x13 masks to 3 and gives s = 2H.
        if ((frame & 0xf) != 1 && (frame & 0xf) != 2 && ((frame & 0xf) == 3 || (frame & 0xf) == 4)) {
            s = 2.0f * H;
        }
        final float progress = getProgress();
        // Depth testing is switched on here, so the two panels hide each other by depth rather
        // than by draw order.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        /*
         * 회전 도중에는 두번째 패널에 작은 각도 차이를 줌.
         */
        float GAP = 0.0f;
        // GAP is 0.005 only while 0 < progress < 0.99. It is applied twice below, turning panel 1
        // an extra 0.01 degrees. At the start and from 0.99 on it is 0, so panel 1 rests at its
        // exact angle.
        if (0 < progress && progress < 0.99f) {
            GAP = 0.005f;
        }

        // The turn runs from 0 to -90 degrees as progress goes from 0 to 1. For example, 0.5 gives
        // -45 degrees, or -π/4 radians.
        final float VALUE = -progress * 90.0f;
        final float radian = (float) (VALUE / 180.0f * Math.PI);
        // 대각선 길이의 절반
        final float halfDiagonal = (float) Math.sqrt(2.0) * s * 0.5f;
        // This is 0 at both ends and peaks at 1 halfway. At progress 0.5, sin(2 * -π/4) = -1,
        // whose absolute value is 1.
        final float sinValue = (float) Math.abs(Math.sin(radian * 2.0f));
        final float halfSize = s * 0.5f;
        // With s = 2, halfSize is 1 and halfDiagonal is about 1.414. This gives 1 at the ends and
        // about 1 + 0.414 * 1.2 = 1.497 at progress 0.5.
        final float TRANSLATE_VALUE_Z = sinValue * (halfDiagonal - halfSize) * 1.2f + halfSize;

        // The & 0xf mask keeps only the low four bits of mode for the switch. The s choice above
        // uses the same mask.
        switch (frame & 0xf) {

            case 1: {
                // This is the last z shift for both panels: -2 at the ends for s = 2 and about
                // -2.497 halfway, so the box sits deeper while a corner faces the viewer.
                final float BliendingFrontOutValue = -1f - TRANSLATE_VALUE_Z;

                // front
                {
                    // Panel 0 is moved out by halfSize, turned by VALUE about y, then shifted by
                    // the z value above. Its darkness value falls from 1 to 0, for example 0.75 at
                    // progress 0.25.
                    panelMatrices[0].reset();
                    panelMatrices[0].scale(W, H, 1.0f);
                    panelMatrices[0].translate(0.0f, 0.0f, halfSize);
                    panelMatrices[0].rotate(VALUE, 0, 1, 0);
                    panelMatrices[0].translate(0.0f, 0.0f, BliendingFrontOutValue);
                    alphas[0] = 1.0f - progress;
                }
                // back
                {
                    // Panel 1 starts turned 90 degrees about y and shifted halfSize on x, as a
                    // side face of the same box, then turns with the same VALUE plus GAP. Its
                    // darkness value rises as panel 0's falls, so the two always sum to 1.
                    panelMatrices[1].reset();
                    panelMatrices[1].scale(W, H, 1.0f);
                    panelMatrices[1].rotate(90.0f, 0, 1, 0);
                    panelMatrices[1].translate(halfSize, 0.0f, 0.0f);
                    panelMatrices[1].rotate(VALUE, 0, 1, 0);
                    if (0 != GAP) {
                        panelMatrices[1].rotate(GAP, 0, 1, 0);
                        panelMatrices[1].rotate(GAP, 0, 1, 0);
                    }
                    panelMatrices[1].translate(0.0f, 0.0f, BliendingFrontOutValue);
                    alphas[1] = progress;
                }
                break;
            }

            // Mirror of case 1: angles are negated, and panel 1 sits at -s * 0.5, which equals
            // -halfSize, on the other side.
            case 2: {
                final float BliendingFrontOutValue = -1f - TRANSLATE_VALUE_Z;

                // front
                {
                    panelMatrices[0].reset();
                    panelMatrices[0].scale(W, H, 1.0f);
                    panelMatrices[0].translate(0.0f, 0.0f, halfSize);
                    panelMatrices[0].rotate(-VALUE, 0, 1, 0);
                    panelMatrices[0].translate(0.0f, 0.0f, BliendingFrontOutValue);
                    alphas[0] = 1.0f - progress;
                }
                // back
                {
                    panelMatrices[1].reset();
                    panelMatrices[1].scale(W, H, 1.0f);
                    panelMatrices[1].rotate(-90.0f, 0, 1, 0);
                    panelMatrices[1].translate(-s * 0.5f, 0.0f, 0.0f);
                    panelMatrices[1].rotate(-VALUE, 0, 1, 0);
                    if (0 != GAP) {
                        panelMatrices[1].rotate(-GAP, 0, 1, 0);
                        panelMatrices[1].rotate(-GAP, 0, 1, 0);
                    }
                    panelMatrices[1].translate(0.0f, 0.0f, BliendingFrontOutValue);
                    alphas[1] = progress;
                }
                break;
            }

            // Same build about x instead of y, with panel 1 offset to -halfSize on y. Case 4
            // negates the angles and offsets panel 1 to +halfSize.
            case 3: {
                final float BliendingFrontOutValue = -1f - TRANSLATE_VALUE_Z;

                // front
                {
                    panelMatrices[0].reset();
                    panelMatrices[0].scale(W, H, 1.0f);
                    panelMatrices[0].translate(0.0f, 0.0f, halfSize);
                    panelMatrices[0].rotate(VALUE, 1, 0, 0);
                    panelMatrices[0].translate(0.0f, 0.0f, BliendingFrontOutValue);
                    alphas[0] = 1.0f - progress;
                }
                // back
                {
                    panelMatrices[1].reset();
                    panelMatrices[1].scale(W, H, 1.0f);
                    panelMatrices[1].rotate(90.0f, 1, 0, 0);
                    panelMatrices[1].translate(0.0f, -s * 0.5f, 0.0f);
                    panelMatrices[1].rotate(VALUE, 1, 0, 0);
                    if (0 != GAP) {
                        panelMatrices[1].rotate(GAP, 1, 0, 0);
                        panelMatrices[1].rotate(GAP, 1, 0, 0);
                    }
                    panelMatrices[1].translate(0.0f, 0.0f, BliendingFrontOutValue);
                    alphas[1] = progress;
                }
            }
            break;

            case 4: {
                final float BliendingFrontOutValue = -1f - TRANSLATE_VALUE_Z;

                // front
                {
                    panelMatrices[0].reset();
                    panelMatrices[0].scale(W, H, 1.0f);
                    panelMatrices[0].translate(0.0f, 0.0f, halfSize);
                    panelMatrices[0].rotate(-VALUE, 1, 0, 0);
                    panelMatrices[0].translate(0.0f, 0.0f, BliendingFrontOutValue);
                    alphas[0] = 1.0f - progress;
                }
                // back
                {
                    panelMatrices[1].reset();
                    panelMatrices[1].scale(W, H, 1.0f);
                    panelMatrices[1].rotate(-90.0f, 1, 0, 0);
                    panelMatrices[1].translate(0.0f, halfSize, 0.0f);
                    panelMatrices[1].rotate(-VALUE, 1, 0, 0);
                    if (0 != GAP) {
                        panelMatrices[1].rotate(-GAP, 1, 0, 0);
                        panelMatrices[1].rotate(-GAP, 1, 0, 0);
                    }
                    panelMatrices[1].translate(0.0f, 0.0f, BliendingFrontOutValue);
                    alphas[1] = progress;
                }

            }
            break;

            default:
                break;
        }
    }

    /**
     * Draws both panels, only when program and mesh are set, passing each panel's texture,
     * transform and darkness value to the shader.
     */
    @Override
    public final void applyScene(Scene scene) {
        if (program != null && mesh != null) {
            // 페이지 텍스쳐가 입혀질 polygon, panel의 mesh
            program.begin();       // 쉐이더 사용.
            program.bindMesh(mesh);

            ShaderProgram.setUniform(gammaCorrection, 1.0f);

            // 전환 도중에는 NEAREST, 시작/끝에서는 LINEAR 필터링
            float progress = getProgress();
            // filteringMode is sent to glTexParameterf as a float. Because the comparisons are
            // exact, LINEAR is used only at progress exactly 0 or 1; even 0.999 uses NEAREST.
            float filteringMode = GLES20.GL_NEAREST;
            if (progress == 0 || progress == 1) {
                filteringMode = GLES20.GL_LINEAR;
            }
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, filteringMode);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, filteringMode);

            // 3D panel에 적용.
            Texture[] panelTextures = { frontTexture, backTexture };

            // UseDarkness is on for both panel draws and turned off after the loop, so the flag
            // does not stay set on the program after this model draws.
            ShaderProgram.setUniform(useDarknessLoc, 1);

            for (int i = 0; i < 2; ++i) {
                program.bindTexture(panelTextures[i]);
                // The flag is decided per panel. For example, a null backTexture sets UseColor to
                // 1 only for the second draw.
                ShaderProgram.setUniform(useColorLoc, panelTextures[i] == null ? 1 : 0);
                program.applyTransform(transforms[i], scene, null);
                // alphas[i] comes from the last setScale. It is 1 for both panels if setScale has
                // not yet handled a frame value from 1 to 4.
                ShaderProgram.setUniform(darknessLoc, alphas[i]);
                mesh.draw();
            }

            ShaderProgram.setUniform(useDarknessLoc, 0);

            program.end();

        }
    }

    @Override
    public final void onShow() {
        updateTransforms();
        tween.reset();
    }
}
