/*
 * Animates two textured panels through a flip. setViewport picks a texture shader and a flat mesh
 * and gives each of the two inherited transforms its own Matrix4. setScale rebuilds both matrices
 * on each call from the tween progress and frame, and applyScene draws frontTexture and
 * backTexture through those transforms. Progress is split into two halves: the first tilts and
 * swings the panels, and the second flips them about x while easing the tilt and swing back toward
 * zero. setScale also stores the flip angle that applyScene reads to choose draw order, so
 * setViewport must run first and setScale must run before each draw.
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

/**
 * Holds two panels whose matrices setScale rewrites and whose flip angle it records in angle;
 * panel 0 is drawn with frontTexture and panel 1 with backTexture.
 */
public final class PanelFlip extends AbstractPageModel {

    // angle: 뒤집기에 상관하는 각도 값 (front/back 그리는 순서 판정용)
    float angle = 0.0f;

    // 2장 matrix
    private Matrix4[] panelMatrices = new Matrix4[2];
    private Matrix4[] modelMatrices = new Matrix4[2];
    ModelTransform[] panelModels = new ModelTransform[2];

    // 양면이므로 2장의 페이지 텍스쳐 필요.
    Texture[] panelTextures = new Texture[2];

    /**
     * Must run before setScale and applyScene, because it assigns program and mesh and creates the
     * panel matrices that setScale resets on every step. Calling it again replaces them with fresh
     * Matrix4 objects.
     */
    @Override
    public final void setViewport(int width, int height, EngineContext engineContext) {
        super.setViewport(width, height, engineContext);
        // 텍스쳐 입히는 쉐이더 사용
        program = engineContext.programCache.getProgram(
                ShaderProgram.TEXTURE_VERTEX, ShaderProgram.TEXTURE_FRAGMENT);
        // 입혀질 평면
        mesh = engineContext.meshCache.getMesh("solidshape");

        for (int i = 0; i < 2; ++i) {
            transforms[i].reset();
            // step 1. 다각형과 동일한 모양 matrix
            panelMatrices[i] = new Matrix4();
            // setScale never pushes again; it only resets and rebuilds this same Matrix4 object
            // for panel i.
            transforms[i].push(panelMatrices[i]);

            // step 2. 추가 model matrix
            panelModels[i] = new ModelTransform();
            panelModels[i].reset();
            modelMatrices[i] = new Matrix4();
            panelModels[i].push(modelMatrices[i]);
        }
    }

    @Override
    protected final void onTextureChanged() {
    }

    /**
     * Rebuilds both panel matrices for the current progress. Only frame values 1 and 2 are
     * handled, as mirror images of each other. For any other frame value, the matrices and angle
     * keep what they last held.
     */
    @Override
    public final void setScale(final float scale) {
        // Panel extent is five times the model's width and height (times 10, then divided by 2).
        // Each matrix is scaled by it before the fixed-unit moves below, such as 5 on x and -9 on
        // z.
        final float W = getWidth() * 10.0f / 2.00f;
        final float H = getHeight() * 10.0f / 2.00f;

        // W and H are read before the base class takes the new scale.
        super.setScale(scale);

        // Model matrix
        float value0 = tween.getProgress();
        // _row picks the half. Progress 0.3 gives (int) 0.6 = 0, and progress 0.7 gives (int) 1.4
        // = 1. Progress 1.0 gives 2, which is clamped to 1 so the second-half branch still runs at
        // the very end.
        int _row = (int) (value0 * 2.0f);
        if (_row > 1) {
            _row = 1;
        }

        // _row: 진행의 앞 절반(0) / 뒤 절반(1) 구분
        if (value0 > 0.5f) {
            // In the second half, value0 is shifted back by 0.5, so value0 * 2 spans 0 to 1 again.
            // For example, progress 0.7 becomes 0.2 and is eased from 0.4.
            value0 -= 0.5f * _row;
        }
        final float value = SpringEase.elasticEase(value0 * 2.0f);
        // This is the flip angle about x for the second half. For example, a value of 0.5 gives
        // -90 * 0.5 * 2 = -90 degrees.
        final float virtualValue = -90.0f * value * 2.0f;  // -180 ~ 0
        switch (frame) {
            case 1:
                switch (_row) {
                    // case 0: 진행의 앞 절반
                    case 0: {
                        // With angle at 0, applyScene takes its 70-degrees-or-less branch for the
                        // whole first half: panel 1 is drawn first and panel 0 on top.
                        angle = 0.0f; // angle 초기화(Front/Back 판정용)
                        // Each half starts from reset plus the panel scale, so rotations from
                        // earlier steps never build up.
                        panelMatrices[0].reset();
                        panelMatrices[0].scale(W, H, 1.0f);
                        panelMatrices[1].reset();
                        panelMatrices[1].scale(W, H, 1.0f);
                        // 25% 지연된 progress 사용
                        float value1 = delayedProgress(value);

                        // A
                        {
                            // The tilt about x uses the delayed value1. It starts only once value
                            // passes 0.25 and reaches 0.75 * -55 = -41.25 degrees when value is 1.
                            // The translate, rotate, translate bracket puts the tilt axis 5 units
                            // off the panel origin.
                            panelMatrices[0].translate(5.0f, 0.0f, 0.0f);
                            panelMatrices[0].rotate(value1 * -55.0f, 1, 0, 0);
                            panelMatrices[0].translate(-5.0f, 0.0f, 0.0f);
                        }

                        // B
                        {
                            panelMatrices[1].translate(5.0f, 0.0f, 0.0f);
                            // Panel 1 gets the same tilt plus 180 degrees about x, so it faces the
                            // opposite way from panel 0.
                            panelMatrices[1].rotate(180.0f + value1 * -55.0f, 1, 0, 0);
                            panelMatrices[1].translate(-5.0f, 0.0f, 0.0f);
                        }

                        {
                            // B
                            {
                                panelMatrices[1].translate(5.0f, 0.0f, 0.0f);
                                // The swing about y follows the undelayed value. A turn of value *
                                // -55 about -y is the same turn as panel 0's value * 55 about +y.
                                // The two panels get opposite y offsets of value / 5 (0.2 when
                                // value is 1) and the same -9 on z.
                                panelMatrices[1].rotate(value * -55.0f, 0, -1, 0);
                                panelMatrices[1]
                                        .translate(-5.0f, 0.0f - value / 5.0f, -9.0f);
                            }
                            // A
                            {
                                panelMatrices[0].translate(5.0f, 0.0f, 0.0f);
                                panelMatrices[0].rotate(value * 55.0f, 0, 1, 0);
                                panelMatrices[0]
                                        .translate(-5.0f, 0.0f + value / 5.0f, -9.0f);
                            }
                        }
                        break;
                    }
                    // case 1: 진행의 뒤 절반, virtualValue로 회전
                    case 1: {
                        panelMatrices[0].reset();
                        panelMatrices[0].scale(W, H, 1.0f);
                        panelMatrices[1].reset();
                        panelMatrices[1].scale(W, H, 1.0f);

                        // A
                        {
                            panelMatrices[0].translate(5.0f, 0.0f, 0.0f);
                            // The second half starts where the first ended. At value 0 this tilt
                            // is 0.75 * -55 = -41.25 degrees, the first half's final tilt, and it
                            // falls to 0 as value reaches 1.
                            panelMatrices[0].rotate(
                                    (0.75f - (value / 4) * 3) * -55.0f, 1, 0, 0);
                            panelMatrices[0].translate(-5.0f, 0.0f, 0.0f);
                        }

                        // B
                        {
                            panelMatrices[1].translate(5.0f, 0.0f, 0.0f);
                            panelMatrices[1].rotate(
                                    (0.75f - (value / 4) * 3) * -55.0f, 1, 0, 0);
                            panelMatrices[1].translate(-5.0f, 0.0f, 0.0f);
                        }
                        // A 회전
                        {
                            panelMatrices[0].translate(0.0f, 0.0f, 0.0f);
                            // Panel 0 turns by virtualValue about x and panel 1 by 180 +
                            // virtualValue. At value 1, panel 0 is at -180 and panel 1 at 0, the
                            // reverse of how they started.
                            panelMatrices[0].rotate(virtualValue, 1, 0, 0);
                            panelMatrices[0].translate(0.0f, 0.0f, 0.0f);
                        }
                        // B 회전
                        {
                            panelMatrices[1].translate(0.0f, 0.0f, 0.0f);
                            panelMatrices[1].rotate(180.0f + virtualValue, 1, 0, 0);
                            panelMatrices[1].translate(0.0f, 0.0f, 0.0f);
                        }

                        {
                            // _value runs the swing back. At value 0 it gives 55 degrees and a 0.2
                            // offset, matching the end of the first half. At value 1 both are 0,
                            // leaving the panels unswung at z -9.
                            float _value = 1 - value;
                            // A
                            {
                                panelMatrices[0].translate(5.0f, 0.0f, 0.0f);
                                panelMatrices[0].rotate(_value * 55.0f, 0, 1, 0);
                                panelMatrices[0].translate(-5.0f, 0.0f + 0.2f - value
                                        / 5.0f, -9.0f);
                            }
                            // B
                            {
                                panelMatrices[1].translate(5.0f, 0.0f, 0.0f);
                                panelMatrices[1].rotate(_value * -55.0f, 0, -1, 0);
                                panelMatrices[1].translate(-5.0f, 0.0f - (0.2f - value
                                        / 5.0f), -9.0f);
                            }
                        }

                        // Recorded for applyScene. For example, value 0.4 gives -72, which is over
                        // 70 in magnitude, so panel 1 is then drawn last.
                        angle = virtualValue;
                        break;
                    }
                    default:
                        break;
                }
                break;
            // Mirror of frame 1: panel 1 is handled first, and the y swing pivots on x -5 instead
            // of +5, with reversed signs about y. The tilt, flip, offsets and stored angle follow
            // the same numbers.
            case 2:
                switch (_row) {
                    // case 0: 진행의 앞 절반
                    case 0: {
                        angle = 0.0f; // angle 초기화(Front/Back 판정용)
                        panelMatrices[0].reset();
                        panelMatrices[0].scale(W, H, 1.0f);
                        panelMatrices[1].reset();
                        panelMatrices[1].scale(W, H, 1.0f);

                        // 25% 지연된 progress 사용
                        float value1 = delayedProgress(value);

                        // A
                        {
                            panelMatrices[1].translate(5.0f, 0.0f, 0.0f);
                            panelMatrices[1].rotate(180.0f + value1 * -55.0f, 1, 0, 0);
                            panelMatrices[1].translate(-5.0f, 0.0f, 0.0f);
                        }

                        // B
                        {
                            panelMatrices[0].translate(5.0f, 0.0f, 0.0f);
                            panelMatrices[0].rotate(value1 * -55.0f, 1, 0, 0);
                            panelMatrices[0].translate(-5.0f, 0.0f, 0.0f);
                        }

                        {
                            // A
                            {
                                panelMatrices[1].translate(-5.0f, 0.0f, 0.0f);
                                panelMatrices[1].rotate(value * 55.0f, 0, -1, 0);
                                panelMatrices[1]
                                        .translate(5.0f, 0.0f - value / 5.0f, -9.0f);
                            }
                            // B
                            {
                                panelMatrices[0].translate(-5.0f, 0.0f, 0.0f);
                                panelMatrices[0].rotate(value * -55.0f, 0, 1, 0);
                                panelMatrices[0]
                                        .translate(5.0f, 0.0f + value / 5.0f, -9.0f);
                            }
                        }
                        break;
                    }
                    // case 1: 진행의 뒤 절반, virtualValue로 회전
                    case 1: {
                        panelMatrices[0].reset();
                        panelMatrices[0].scale(W, H, 1.0f);
                        panelMatrices[1].reset();
                        panelMatrices[1].scale(W, H, 1.0f);

                        // A
                        {
                            panelMatrices[0].translate(5.0f, 0.0f, 0.0f);
                            panelMatrices[0].rotate(
                                    (0.75f - (value / 4) * 3) * -55.0f, 1, 0, 0);
                            panelMatrices[0].translate(-5.0f, 0.0f, 0.0f);
                        }

                        // B
                        {
                            panelMatrices[1].translate(5.0f, 0.0f, 0.0f);
                            panelMatrices[1].rotate(
                                    (0.75f - (value / 4) * 3) * -55.0f, 1, 0, 0);
                            panelMatrices[1].translate(-5.0f, 0.0f, 0.0f);
                        }
                        // A 회전
                        {
                            panelMatrices[0].translate(0.0f, 0.0f, 0.0f);
                            panelMatrices[0].rotate(virtualValue, 1, 0, 0);
                            panelMatrices[0].translate(0.0f, 0.0f, 0.0f);
                        }
                        // B 회전
                        {
                            panelMatrices[1].translate(0.0f, 0.0f, 0.0f);
                            panelMatrices[1].rotate(180.0f + virtualValue, 1, 0, 0);
                            panelMatrices[1].translate(0.0f, 0.0f, 0.0f);
                        }

                        {
                            float _value = 1 - value;
                            // A
                            {
                                panelMatrices[0].translate(-5.0f, 0.0f, 0.0f);
                                panelMatrices[0].rotate(_value * -55.0f, 0, 1, 0);
                                panelMatrices[0].translate(5.0f, 0.0f + 0.2f - value
                                        / 5.0f, -9.0f);
                            }
                            // B
                            {
                                panelMatrices[1].translate(-5.0f, 0.0f, 0.0f);
                                panelMatrices[1].rotate(_value * 55.0f, 0, -1, 0);
                                panelMatrices[1].translate(5.0f, 0.0f - (0.2f - value
                                        / 5.0f), -9.0f);
                            }
                        }

                        angle = virtualValue;
                        break;
                    }
                    default:
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Draws only once setViewport has supplied a program and a mesh. Depth testing is turned off,
     * so overlap is settled by draw order rather than depth. That order comes from the angle left
     * by the last setScale call.
     */
    @Override
    public final void applyScene(Scene scene) {
        if (program != null) {
            if (mesh != null) {
                // 페이지 텍스쳐가 입혀질 polygon, panel의 mesh
                program.begin();       // 쉐이더 사용.
                program.bindMesh(mesh);
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                // 2장의 PageTexture-> 3D panel에 적용.
                panelTextures[0] = frontTexture;
                // Texture slots are refilled on every draw, so a changed frontTexture or
                // backTexture is picked up without any work in onTextureChanged.
                panelTextures[1] = backTexture;

                // 회전 각도에 따라 그려지는 순서가 달라짐.
                if (Math.abs(this.angle) > 70.f) {
                    // The flip is past 70 degrees, so frontTexture goes down first and
                    // backTexture, drawn second, covers it.
                    program.bindTexture(panelTextures[0]);
                    program.applyTransform(transforms[0], scene, null);// matrix 적용.
                    mesh.draw();

                    program.bindTexture(panelTextures[1]);
                    program.applyTransform(transforms[1], scene, null);// matrix 적용.
                    mesh.draw();
                } else {
                    // The flip is at 70 degrees or less, which includes the whole first half where
                    // angle is 0, so backTexture goes first and frontTexture goes on top.
                    program.bindTexture(panelTextures[1]);
                    program.applyTransform(transforms[1], scene, null);// matrix 적용.
                    mesh.draw();

                    program.bindTexture(panelTextures[0]);
                    program.applyTransform(transforms[0], scene, null);// matrix 적용.
                    mesh.draw();
                }
                program.end();
            }
        }
    }

    /**
     * Refreshes the inherited transforms, then resets the tween, when the model is shown.
     */
    @Override
    public final void onShow() {
        updateTransforms();
        tween.reset();
    }

    /*
     * 25% 지연 효과
     */
    private static float delayedProgress(float progress) {
        // Holds the first quarter at zero, then shifts down by 0.25. For example, 0.2 gives 0 and
        // 0.6 gives 0.35. An input of 1 gives only 0.75.
        return 0.25f < progress ? progress - 0.25f : 0.0f;
    }

}
