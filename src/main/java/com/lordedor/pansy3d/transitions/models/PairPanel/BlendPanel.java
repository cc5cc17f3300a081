/*
 * Draws a two-panel transition in which the front texture and the back texture sit at right angles
 * and turn together through 90 degrees while the back one fades in over the front. setViewport
 * loads the shader and mesh and pushes one tile matrix onto each panel's transform stack. setScale
 * rebuilds those matrices from the tween progress and from the low byte of the mode held in frame.
 * applyScene then draws the front panel opaquely and blends the back panel over it. setViewport
 * must run first, because it sets the program, the mesh and the uniform locations that the other
 * methods use.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import static android.opengl.GLES20.*;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

/**
 * Blends 2 panels together by cross-fading between them while both are
 * rotated by 90 degrees, so the second panel turns into place.
 */
public final class BlendPanel extends AbstractPageModel {
    /**
     * ModelTransform matrices for the actual panels.
     */
    private Matrix4 tileMatrices[] = new Matrix4[2];
    /**
     * Alpha values for aforementioned tiles.
     */
    float tileAlphas[] = new float[]{1.0f, 1.0f};
    /**
     * This mode needs the program to perform texture alpha blending.
     */
    int useTextureAlphaLocation;

    @Override
    public void setViewport(int width, int height, EngineContext c) {
        super.setViewport(width, height, c);

        // Load the shader program and the solid mesh
        program = c.programCache.getProgram(ShaderProgram.VERTEX_SHADER,
                ShaderProgram.FRAGMENT_SHADER);
        mesh = c.meshCache.getMesh("solidhasnormalshape");

        // Each panel's stack is cleared before its tile matrix is pushed, so a second viewport
        // change leaves one entry per panel instead of piling up matrices from earlier calls.
        for (int i = 0; i < 2; i++) {
            // Clear any existing attributes
            transforms[i].clearStack();
            tileMatrices[i] = new Matrix4();
            transforms[i].push(tileMatrices[i]);
        }

        // Both locations are read from the program loaded just above, so they can only be looked
        // up after it.
        useTextureAlphaLocation = program.getUniformLocation("UseTextureAlpha");
        alphaUniform = program.getUniformLocation("TextureAlpha");
    }

    @Override
    protected void onTextureChanged() {
    }

    @Override
    public void setScale(final float scale) {
        // Half of the panel size scaled by 10
        float w = getWidth() * 10.0f;
        float h = getHeight() * 10.0f;
        w /= 2.0f;
        h /= 2.0f;

        super.setScale(scale);
        // Distance between the panels along the direction of movement
        float d = 0.0f;
        // Only the low byte selects the direction. Modes 1 and 2 turn about the y axis and use the
        // width as spacing; modes 3 and 4 turn about the x axis and use the height. Any other
        // value leaves d at 0 and skips the rebuild below, so the matrices keep their previous
        // contents.
        final int mode = this.frame & 0xFF;
        switch (mode) {
            case 2:
            case 1:
                d = getWidth() * 10.0f;
                break;

            case 4:
            case 3:
                d = getHeight() * 10.0f;
                break;
        }

        float percent = getProgress();

        // Depth testing is switched on here so the two perpendicular panels hide each other while
        // they turn. applyScene does not enable it itself.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        switch (mode) {
            // The front panel sits half the spacing out along x. The back panel is turned a
            // quarter turn about y and moved half the spacing out along z, so the two form a
            // corner. Both are then turned by progress times 90 degrees and moved back by half the
            // spacing and 9 units into the screen. With a width of 1.0, d is 10, so every offset
            // is 5. Case 2, and cases 3 and 4 about the x axis, mirror this with the opposite sign
            // or axis.
            case 1:
                tileMatrices[0].setIdentity();
                tileMatrices[0].scale(w, h, 1.0f);
                tileMatrices[0].offset(0.5f * d, 0, 0);
                tileAlphas[0] = 1.0f - percent;
                tileMatrices[1].setIdentity();
                tileMatrices[1].scale(w, h, 1.0f);
                tileMatrices[1].rotateAbout(-90.0f, 0, 1, 0);
                tileMatrices[1].offset(0, 0, 0.5f * d);
                tileAlphas[1] = percent;
                for (int i = 0; i < 2; ++i) {
                    tileMatrices[i].rotateAbout(percent * 90.0f, 0, 1, 0);
                    tileMatrices[i].offset(-0.5f * d, 0, -9.0f);
                }
                break;
            case 2:
                tileMatrices[0].setIdentity();
                tileMatrices[0].scale(w, h, 1.0f);
                tileMatrices[0].offset(-0.5f * d, 0, 0);
                tileAlphas[0] = 1.0f - percent;
                tileMatrices[1].setIdentity();
                tileMatrices[1].scale(w, h, 1.0f);
                tileMatrices[1].rotateAbout(90.0f, 0, 1, 0);
                tileMatrices[1].offset(0, 0, 0.5f * d);
                tileAlphas[1] = percent;
                for (int i = 0; i < 2; ++i) {
                    tileMatrices[i].rotateAbout(-90.0f * percent, 0, 1, 0);
                    tileMatrices[i].offset(0.5f * d, 0, -9.0f);
                }
                break;
            case 3:
                tileMatrices[0].setIdentity();
                tileMatrices[0].scale(w, h, 1.0f);
                tileMatrices[0].offset(0, -0.5f * d, 0);
                tileAlphas[0] = 1.0f - percent;
                tileMatrices[1].setIdentity();
                tileMatrices[1].scale(w, h, 1.0f);
                tileMatrices[1].rotateAbout(-90.0f, 1, 0, 0);
                tileMatrices[1].offset(0, 0, 0.5f * d);
                tileAlphas[1] = percent;
                for (int i = 0; i < 2; ++i) {
                    tileMatrices[i].rotateAbout(percent * 90.0f, 1, 0, 0);
                    tileMatrices[i].offset(0, 0.5f * d, -9.0f);
                }
                break;
            case 4:
                tileMatrices[0].setIdentity();
                tileMatrices[0].scale(w, h, 1.0f);
                tileMatrices[0].offset(0, 0.5f * d, 0);
                tileAlphas[0] = 1.0f - percent;
                tileMatrices[1].setIdentity();
                tileMatrices[1].scale(w, h, 1.0f);
                tileMatrices[1].rotateAbout(90.0f, 1, 0, 0);
                tileMatrices[1].offset(0, 0, 0.5f * d);
                tileAlphas[1] = percent;
                for (int i = 0; i < 2; ++i) {
                    tileMatrices[i].rotateAbout(-90.0f * percent, 1, 0, 0);
                    tileMatrices[i].offset(0, -0.5f * d, -9.0f);
                }
                break;
        }
    }

    @Override
    public void applyScene(Scene scene) {
        // Nothing is drawn until setViewport has loaded both the program and the mesh.
        if (program == null || mesh == null) {
            return;
        }

        program.begin();
        program.bindMesh(mesh);

        float percent = getProgress();
        // Nearest filtering is used while the transition is under way. Linear filtering is used
        // only when progress is exactly 0 or exactly 1. The GL constant is passed in as a float
        // parameter.
        float linear = (percent != 0.0f && percent != 1.0f) ? GL_NEAREST
                : GL_LINEAR;
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, linear);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, linear);

        Texture[] textures = new Texture[]{frontTexture, backTexture};

        // Bind front texture
        program.bindTexture(textures[0]);
        // The front panel is drawn first, with blending off, so that the back panel can be blended
        // over it.
        program.applyTransform(transforms[0], scene, null);
        mesh.draw();

        // Bind back texture for alpha blending
        program.bindTexture(textures[1]);
        // UseTextureAlpha puts the shader into texture alpha mode, and TextureAlpha carries the
        // raw progress. With the source-alpha blend function set below, that value sets how
        // strongly the back panel covers the front.
        ShaderProgram.setUniformInt(useTextureAlphaLocation, 1);
        ShaderProgram.setUniformFloat(alphaUniform, percent);
        program.applyTransform(transforms[1], scene, null);
        GLES20.glEnable(GLES20.GL_BLEND);
        glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mesh.draw();
        // The shader flag and GL blending are both turned back off, so later draws with this
        // program are not blended.
        ShaderProgram.setUniformInt(useTextureAlphaLocation, 0);
        GLES20.glDisable(GLES20.GL_BLEND);

        program.end();
    }

    @Override
    public void onShow() {
        swapTextures();
        finish();
    }
}
