/*
 * Animates a two-page transition: the front texture's page tilts away on a hinge, then the back
 * texture's page slides in over it and swings flat. setViewport fetches the shader and mesh and
 * gives each inherited transform its own Matrix4, and setScale rewrites those matrices from the
 * tween's progress, which it splits into three equal steps shaped by SpringEase.elasticEase. The
 * inherited frame value picks one of eight hinge edges or corners and the matching slide
 * direction. applyScene draws the front page opaque, then the back page blended with the alpha
 * that setScale left in blendAlpha. setViewport must run before setScale or onShow, because both
 * use the matrices it creates.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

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
 * 이미지를 쌍으로 보여주기 위한 Transition
 *
 */
public final class PairTransition extends AbstractPageModel {
    /**
     * Slot 0 positions the front page and slot 1 the back page. Entries stay null until
     * setViewport fills them, and setScale rebuilds them from identity on every call.
     */
    private Matrix4[] pageMatrices = new Matrix4[2];
    /**
     * Matrices for pageModels. Besides setViewport, only resetPage touches them.
     */
    private Matrix4[] modelMatrices = new Matrix4[2];
    /**
     * Extra transforms built in setViewport. The draw path in applyScene uses the inherited
     * transforms, not these.
     */
    ModelTransform[] pageModels = new ModelTransform[2];

    /**
     * Location of the shader's UseTextureAlpha flag. applyScene sets it to 1 only around the
     * second draw.
     */
    int useTextureAlphaHandle;
    /**
     * Alpha for the back page: 0 in step 0, 0.4 rising with ease in step 1, and 1 in step 2.
     */
    float blendAlpha = 0;
    /**
     * Refilled from frontTexture and backTexture on every applyScene call, so it always matches
     * the current textures.
     */
    Texture[] pageTextures = new Texture[2];

    /**
     * Fetches the program and mesh, then pairs every transform with a fresh matrix. It must be
     * called before anything that writes pageMatrices or modelMatrices.
     */
    @Override
    public void setViewport(int width, int height, EngineContext engine) {
        super.setViewport(width, height, engine);
        // applyScene returns without drawing while either of these is still null, which covers any
        // call made before this method runs.
        program = engine.programCache.getProgram(ShaderProgram.VERTEX_SHADER, ShaderProgram.FRAGMENT_SHADER);
        mesh = engine.meshCache.getMesh("coloredshape");

        // After this loop, setScale edits only pageMatrices[t] and never calls setMatrix on
        // transforms[t] again.
        for (int t = 0; t < 2; ++t) {
            transforms[t].reset();

            pageMatrices[t] = new Matrix4();

            transforms[t].setMatrix(pageMatrices[t]);

            pageModels[t] = new ModelTransform();
            pageModels[t].reset();
            modelMatrices[t] = new Matrix4();
            pageModels[t].setMatrix(modelMatrices[t]);
        }

        // Both uniform locations come from the program fetched above, so they are re-queried on
        // every viewport change. alphaUniform is an inherited field.
        useTextureAlphaHandle = program.getUniformLocation("UseTextureAlpha");
        alphaUniform = program.getUniformLocation("TextureAlpha");
    }

    /**
     * Despite its name, this method computes both page matrices and blendAlpha for the current
     * tween progress and frame. It also turns on depth testing so the two pages sort by depth when
     * applyScene draws them.
     */
    @Override
    public void setScale(float scale) {
        // Viewport size times 5, captured before super.setScale runs; for example, a width of 720
        // gives sx = 3600.
        float sx = getWidth() * 10 / 2;
        float sy = getHeight() * 10 / 2;

        super.setScale(scale);
        final double INCLINE = 1.1344640254974365; // 기울기

        float anim = tween.getProgress();
        // Splits progress into three steps and clamps at 2, because progress 1 gives (int)3. For
        // example, 0.5 * 3 = 1.5 gives step 1.
        final int step = (int) (anim * 3) > 2 ? 2 : (int) (anim * 3);

        // Makes the progress local to its step. For example, 0.5 becomes 0.5 - 0.333333 =
        // 0.166667, and 1.0 becomes about 0.333334. Values at or below 0.333333 are already local
        // to step 0.
        anim = anim > 0.333333f ? anim - (step * 0.333333f) : anim;   // 0 ~ 1/3 까지 값 생성

        // The local progress times 3 runs from 0 to about 1 within each step (0.166667 gives 0.5),
        // so every step replays the same elastic curve.
        float ease = SpringEase.elasticEase(anim * 3);    // 뒷면 애니메이션은 1 ->0 value 로 설정

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Frames 1 to 8 each pick a hinge line and rotation sign. Any other value leaves both
        // matrices as the previous call set them.
        switch (frame) {
            case 1:
                switch (step) {
                    case 0:
                        // Step 0 turns the front page by 25 * ease about the line x = +5, using
                        // the translate(5) / rotate / translate(-5) pair, and shifts it -9 in z.
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(5, 0, 0);
                        pageMatrices[0].rotate(25 * ease, 0, 1, 0);
                        pageMatrices[0].translate(-5, 0, -9);

                        // An identity back page drawn with blendAlpha 0 adds nothing visible
                        // during step 0.
                        pageMatrices[1].setIdentity();
                        blendAlpha = 0;
                        break;
                    case 1:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(5, 0, 0);
                        // The front page is held at the full 25 tilt from step 0, so it stays put
                        // while the back page moves.
                        pageMatrices[0].rotate(25, 0, 1, 0);
                        pageMatrices[0].translate(-5, 0, -9);

                        //파지 크기 7
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(5, 0, 0);
                        pageMatrices[1].rotate(25, 0, 1, 0);
                        // The back page starts offset along the INCLINE direction (about 65°, so
                        // cos ≈ 0.423 and sin ≈ 0.906), scaled by (1 - ease). At ease 0, x is
                        // about -5 + 5.92 and z about -9 + 6.34. At ease 1 the offset is 0 and the
                        // back page lies exactly on the tilted front page.
                        pageMatrices[1].translate(-5 + 7 * (float) Math.cos(INCLINE) * (1 - ease) * 2, 0, -9 + 7 * (float) Math.sin(INCLINE) * (1 - ease));

                        // The back page fades from 0.4 at ease 0 to 1.0 at ease 1.
                        blendAlpha = 0.4f + ease * 0.6f;
                        break;
                    case 2:
                        // The curve is inverted so the tilt below shrinks as ease grows. If
                        // elasticEase gives 0 at the start of this step, the back page starts at
                        // the full 25 tilt that step 1 ends on.
                        ease = 1 - ease;
                        // The front page snaps flat. The back page is drawn over it at full alpha
                        // and swings down to the same identity position as ease reaches 1.
                        pageMatrices[0].setIdentity();
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(5, 0, 0);
                        pageMatrices[1].rotate(25 * ease, 0, 1, 0);
                        pageMatrices[1].translate(-5, 0, -9);
                        blendAlpha = 1;
                        break;
                }
                break;
            // This mirrors frame 1: the hinge is x = -5, the angle is negated, and the slide
            // offset in step 1 is subtracted in x.
            case 2:
                switch (step) {
                    case 0:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(-5, 0, 0);
                        pageMatrices[0].rotate(-25 * ease, 0, 1, 0);
                        pageMatrices[0].translate(5, 0, -9);

                        pageMatrices[1].setIdentity();
                        blendAlpha = 0;
                        break;
                    case 1:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(-5, 0, 0);
                        pageMatrices[0].rotate(-25, 0, 1, 0);
                        pageMatrices[0].translate(5, 0, -9);

                        //파지 크기 7
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(-5, 0, 0);
                        pageMatrices[1].rotate(-25, 0, 1, 0);
                        // The x offset is subtracted here: at ease 0, x is about 5 - 5.92 and z
                        // about -9 + 6.34.
                        pageMatrices[1].translate(5 - 7 * (float) Math.cos(INCLINE) * (1 - ease) * 2, 0, -9 + 7 * (float) Math.sin(INCLINE) * (1 - ease));

                        blendAlpha = 0.4f + ease * 0.6f;
                        break;
                    case 2:
                        ease = 1 - ease;
                        pageMatrices[0].setIdentity();
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(-5, 0, 0);
                        pageMatrices[1].rotate(-25 * ease, 0, 1, 0);
                        pageMatrices[1].translate(5, 0, -9);
                        blendAlpha = 1;
                        break;
                }
                break;
            // The hinge line is y = -5, with rotation about the x axis instead of y.
            case 3:
                switch (step) {
                    case 0:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(0, -5, 0);
                        pageMatrices[0].rotate(25 * ease, 1, 0, 0);
                        pageMatrices[0].translate(0, 5, -9);

                        pageMatrices[1].setIdentity();
                        blendAlpha = 0;
                        break;
                    case 1:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(0, -5, 0);
                        pageMatrices[0].rotate(25, 1, 0, 0);
                        pageMatrices[0].translate(0, 5, -9);

                        //파지 크기 7
                        Math.cos(INCLINE);
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(0, -5, 0);
                        pageMatrices[1].rotate(25, 1, 0, 0);
                        // This slide runs along y, and its y offset is not doubled as the x
                        // offsets are in frames 1 and 2. At ease 0, y is about 5 - 2.96 and z
                        // about -9 + 6.34.
                        pageMatrices[1].translate(0, 5 - 7 * (float) Math.cos(INCLINE) * (1 - ease), -9 + 7 * (float) Math.sin(INCLINE) * (1 - ease));

                        blendAlpha = 0.4f + ease * 0.6f;
                        break;
                    case 2:
                        ease = 1 - ease;
                        pageMatrices[0].setIdentity();
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(0, -5, 0);
                        pageMatrices[1].rotate(25 * ease, 1, 0, 0);
                        pageMatrices[1].translate(0, 5, -9);
                        blendAlpha = 1;
                        break;
                }
                break;
            // This mirrors frame 3 with the hinge at y = +5 and the angle negated.
            case 4:
                switch (step) {
                    case 0:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(0, 5, 0);
                        pageMatrices[0].rotate(-25 * ease, 1, 0, 0);
                        pageMatrices[0].translate(0, -5, -9);

                        pageMatrices[1].setIdentity();
                        blendAlpha = 0;
                        break;
                    case 1:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(0, 5, 0);
                        pageMatrices[0].rotate(-25, 1, 0, 0);
                        pageMatrices[0].translate(0, -5, -9);

                        //파지 크기 7
                        Math.cos(INCLINE);
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(0, 5, 0);
                        pageMatrices[1].rotate(-25, 1, 0, 0);
                        // The y offset is added here: at ease 0, y is about -5 + 2.96.
                        pageMatrices[1].translate(0, -5 + 7 * (float) Math.cos(INCLINE) * (1 - ease), -9 + 7 * (float) Math.sin(INCLINE) * (1 - ease));

                        blendAlpha = 0.4f + ease * 0.6f;
                        break;
                    case 2:
                        ease = 1 - ease;
                        pageMatrices[0].setIdentity();
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(0, 5, 0);
                        pageMatrices[1].rotate(-25 * ease, 1, 0, 0);
                        pageMatrices[1].translate(0, -5, -9);
                        blendAlpha = 1;
                        break;
                }
                break;
            // Frames 5 to 8 hinge about a corner: the pivot moves to (±5, ±5), and the axis is
            // diagonal in the x–y plane.
            case 5:
                switch (step) {
                    case 0:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(5, -5, 0);
                        pageMatrices[0].rotate(25 * ease, 1, 1, 0);
                        pageMatrices[0].translate(-5, 5, -9);

                        pageMatrices[1].setIdentity();
                        blendAlpha = 0;
                        break;
                    case 1:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(5, -5, 0);
                        pageMatrices[0].rotate(25, 1, 1, 0);
                        pageMatrices[0].translate(-5, 5, -9);

                        //파지 크기 7
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(5, -5, 0);
                        pageMatrices[1].rotate(25, 1, 1, 0);
                        // This slide moves in both x and y at once. At ease 0, x is about -5 +
                        // 5.92, y about 5 - 2.96 and z about -9 + 6.34.
                        pageMatrices[1].translate(-5 + 7 * (float) Math.cos(INCLINE) * (1 - ease) * 2, 5 - 7 * (float) Math.cos(INCLINE) * (1 - ease), -9 + 7 * (float) Math.sin(INCLINE) * (1 - ease));

                        blendAlpha = 0.4f + ease * 0.6f;
                        break;
                    case 2:
                        ease = 1 - ease;
                        pageMatrices[0].setIdentity();
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(5, -5, 0);
                        pageMatrices[1].rotate(25 * ease, 1, 1, 0);
                        pageMatrices[1].translate(-5, 5, -9);
                        blendAlpha = 1;
                        break;
                }
                break;
            // The pivot is the corner (5, 5), with axis (1, -1, 0) and a negative angle.
            case 6:
                switch (step) {
                    case 0:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(5, 5, 0);
                        pageMatrices[0].rotate(-25 * ease, 1, -1, 0);
                        pageMatrices[0].translate(-5, -5, -9);

                        pageMatrices[1].setIdentity();
                        blendAlpha = 0;
                        break;
                    case 1:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(5, 5, 0);
                        pageMatrices[0].rotate(-25, 1, -1, 0);
                        pageMatrices[0].translate(-5, -5, -9);

                        //파지 크기 7
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(5, 5, 0);
                        pageMatrices[1].rotate(-25, 1, -1, 0);
                        // Both x and y offsets are added here: x ≈ -5 + 5.92 and y ≈ -5 + 2.96 at
                        // ease 0.
                        pageMatrices[1].translate(-5 + 7 * (float) Math.cos(INCLINE) * (1 - ease) * 2, -5 + 7 * (float) Math.cos(INCLINE) * (1 - ease), -9 + 7 * (float) Math.sin(INCLINE) * (1 - ease));

                        blendAlpha = 0.4f + ease * 0.6f;
                        break;
                    case 2:
                        ease = 1 - ease;
                        pageMatrices[0].setIdentity();
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(5, 5, 0);
                        pageMatrices[1].rotate(-25 * ease, 1, -1, 0);
                        pageMatrices[1].translate(-5, -5, -9);
                        blendAlpha = 1;
                        break;
                }
                break;
            // The pivot is the corner (-5, -5), with axis (1, -1, 0) and a positive angle.
            case 7:
                switch (step) {
                    case 0:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(-5, -5, 0);
                        pageMatrices[0].rotate(25 * ease, 1, -1, 0);
                        pageMatrices[0].translate(5, 5, -9);

                        pageMatrices[1].setIdentity();
                        blendAlpha = 0;
                        break;
                    case 1:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(-5, -5, 0);
                        pageMatrices[0].rotate(25, 1, -1, 0);
                        pageMatrices[0].translate(5, 5, -9);

                        //파지 크기 7
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(-5, -5, 0);
                        pageMatrices[1].rotate(25, 1, -1, 0);
                        // Both x and y offsets are subtracted here: x ≈ 5 - 5.92 and y ≈ 5 - 2.96
                        // at ease 0.
                        pageMatrices[1].translate(5 - 7 * (float) Math.cos(INCLINE) * (1 - ease) * 2, 5 - 7 * (float) Math.cos(INCLINE) * (1 - ease), -9 + 7 * (float) Math.sin(INCLINE) * (1 - ease));

                        blendAlpha = 0.4f + ease * 0.6f;
                        break;
                    case 2:
                        ease = 1 - ease;
                        pageMatrices[0].setIdentity();
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);

                        pageMatrices[1].translate(-5, -5, 0);
                        pageMatrices[1].rotate(25 * ease, 1, -1, 0);
                        pageMatrices[1].translate(5, 5, -9);
                        blendAlpha = 1;
                        break;
                }
                break;
            // The pivot is the corner (-5, 5), with axis (1, 1, 0) and a negative angle.
            case 8:
                switch (step) {
                    case 0:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(-5, 5, 0);
                        pageMatrices[0].rotate(-25 * ease, 1, 1, 0);
                        pageMatrices[0].translate(5, -5, -9);

                        pageMatrices[1].setIdentity();
                        blendAlpha = 0;
                        break;
                    case 1:
                        pageMatrices[0].setIdentity();
                        pageMatrices[0].scale(sx, sy, 1);
                        pageMatrices[0].translate(-5, 5, 0);
                        pageMatrices[0].rotate(-25, 1, 1, 0);
                        pageMatrices[0].translate(5, -5, -9);

                        //파지 크기 7
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(-5, 5, 0);
                        pageMatrices[1].rotate(-25, 1, 1, 0);
                        // The x offset is subtracted and the y offset added: x ≈ 5 - 5.92 and y ≈
                        // -5 + 2.96 at ease 0.
                        pageMatrices[1].translate(5 - 7 * (float) Math.cos(INCLINE) * (1 - ease) * 2, -5 + 7 * (float) Math.cos(INCLINE) * (1 - ease), -9 + 7 * (float) Math.sin(INCLINE) * (1 - ease));

                        blendAlpha = 0.4f + ease * 0.6f;
                        break;
                    case 2:
                        ease = 1 - ease;
                        pageMatrices[0].setIdentity();
                        pageMatrices[1].setIdentity();
                        pageMatrices[1].scale(sx, sy, 1);
                        pageMatrices[1].translate(-5, 5, 0);
                        pageMatrices[1].rotate(-25 * ease, 1, 1, 0);
                        pageMatrices[1].translate(5, -5, -9);
                        blendAlpha = 1;
                        break;
                }
                break;
        }
    }

    /**
     * Left empty because applyScene reads frontTexture and backTexture afresh on every draw.
     */
    @Override
    protected void onTextureChanged() {
    }

    /**
     * Draws both pages with the matrices and blendAlpha left by the last setScale call. The front
     * page is drawn opaque first, then the back page is blended over it.
     */
    @Override
    public void applyScene(Scene scene) {
        // Both are null until setViewport has run, and drawing without them is skipped.
        if (program == null || mesh == null)
            return;

        program.begin();
        program.bindMesh(mesh);

        // The front page is drawn at full alpha. The back page's alpha is only set after this
        // draw.
        ShaderProgram.setUniformFloat(alphaUniform, 1f);

        float anim = getProgress();
        // Linear filtering is used only when progress is exactly 0 or 1; any value in between,
        // such as 0.5, selects nearest.
        int filter = anim == 0 || anim == 1 ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;

        // glTexParameterf applies to whichever texture is bound to GL_TEXTURE_2D at this moment,
        // which is before either page texture is bound below.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);

        // Read on each call, so a texture swapped on the model shows up on the next draw.
        pageTextures[0] = frontTexture;
        pageTextures[1] = backTexture;

        // The front page uses transforms[0], whose matrix is pageMatrices[0].
        program.bindTexture(pageTextures[0]);
        program.applyTransform(transforms[0], scene, null);
        mesh.draw();


        // Alpha blending is turned on only for this draw, so the back page fades in over the front
        // page according to blendAlpha.
        ShaderProgram.setUniformInt(useTextureAlphaHandle, 1);
        ShaderProgram.setUniformFloat(alphaUniform, blendAlpha);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The back page is drawn after the front page so that blending has the front page's pixels
        // to mix with.
        program.bindTexture(pageTextures[1]);
        program.applyTransform(transforms[1], scene, null);
        mesh.draw();

        // Blending and the UseTextureAlpha flag are switched back off before release, restoring
        // what this method changed.
        GLES20.glDisable(GLES20.GL_BLEND);

        // Resets the flag set to 1 above, so the next applyScene starts its opaque draw with
        // texture alpha off.
        ShaderProgram.setUniformInt(useTextureAlphaHandle, 0);
        program.release();
    }

    /**
     * Puts both matrices back to identity before restarting the tween. Because resetPage
     * dereferences the matrices, this throws NullPointerException if setViewport has not run yet.
     */
    @Override
    public void onShow() {
        resetPage();
        tween.restart();//after reset
    }

    /** Back to the flat page: both page matrices to identity. */
    private void resetPage() {
        // The loop resets the modelMatrices too, covering both slots of each array.
        for (int t = 0; t < 2; ++t) {
            pageMatrices[t].setIdentity();
            modelMatrices[t].setIdentity();
        }
    }
}
