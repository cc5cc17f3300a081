/*
 * Moves the front panel off the page while the back panel slides in behind it. Both move by twice
 * the page size over the tween, so they always stay 2 times the page size apart. setViewport gives
 * the starting layout. setScale sets the positions from progress and the whole frame value, where
 * 1 to 4 choose the direction. applyScene draws the front panel and then the back panel, with
 * depth testing off.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import static android.opengl.GLES20.*;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

public final class SlidePanel extends AbstractPageModel {

    @Override
    public void setViewport(int width, int height, EngineContext c) {
        super.setViewport(width, height, c);
        transforms[0].setPosition(0, 0, -1);
        transforms[1].setPosition(2, 0, -1);
    }

    @Override
    protected void onTextureChanged() {
    }

    @Override
    public void setScale(final float scale) {
        super.setScale(scale);
        float width = getWidth();
        float height = getHeight();

        transforms[0].setScale(width, height, 1.0f);
        transforms[1].setScale(width, height, 1.0f);

        // In mode 1, with a width of 1.0 and progress 0.25, the front panel is at x = -0.5 and the
        // back panel at 1.5. At progress 1, the back panel reaches 0 and the front panel -2. A
        // frame value outside 1 to 4 leaves the positions unchanged.
        float percent = tween.getProgress();

        switch (frame) {
            case 1:
                transforms[0].setPosition(-percent * 2.0f * width, 0, -1.0f);
                transforms[1].setPosition((2.0f * width)
                        - (percent * 2.0f * width), 0, -1.0f);
                break;
            case 2:
                transforms[0].setPosition(percent * 2.0f * width, 0, -1.0f);
                transforms[1].setPosition(percent * 2.0f * width - 2.0f * width,
                        0, -1.0f);
                break;
            case 3:
                transforms[0].setPosition(0, percent * 2.0f * height, -1.0f);
                transforms[1].setPosition(0,
                        (percent * 2.0f * height) - (2.0f * height), -1.0f);
                break;
            case 4:
                transforms[0].setPosition(0, -percent * 2.0f * height, -1.0f);
                transforms[1].setPosition(0,
                        (-percent * 2.0f * height) + (2.0f * height), -1.0f);
                break;
        }
    }

    @Override
    public void applyScene(Scene scene) {
        if (program == null || mesh == null) {
            return;
        }

        program.begin();
        program.bindMesh(mesh);

        ShaderProgram.setUniformFloat(alphaUniform, 1.0f);

        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);

        // Back faces are culled with clockwise front faces, and the depth test is off, so the
        // order of the loop below decides which panel covers the other.
        glEnable(GL_CULL_FACE);
        glDisable(GL_DEPTH_TEST);
        glFrontFace(GL_CW);

        Texture[] textures = new Texture[]{frontTexture, backTexture};

        for (int i = 0; i < 2; i++) {
            program.bindTexture(textures[i]);
            program.applyTransform(transforms[i], scene, null);
            mesh.draw();
        }

        program.end();
    }

    @Override
    public void onShow() {
        swapTextures();
        finish();
    }
}
