/*
 * Slides the front panel off in one of four directions while the back panel stays at the centre.
 * The back panel is drawn first, so the front one covers it without depth testing. setViewport
 * places the panels and looks up the UseColor uniform. setScale moves them from the tween progress
 * and the whole frame value. applyScene switches UseColor on for any panel whose texture is null.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import static android.opengl.GLES20.*;

import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

/**
 * Slides the front panel away over the back panel. A panel without a texture
 * is drawn with the shader's plain color instead.
 */
public final class ColorPanel extends AbstractPageModel {
    /**
     * Location of the UseColor uniform. It is set to 1 for a panel whose texture is null and to 0
     * otherwise.
     */
    int colorUniform;

    @Override
    public void setViewport(int width, int height, EngineContext c) {
        super.setViewport(width, height, c);

        // This is the layout before the first setScale call: the front panel at the origin and the
        // back panel two units to the right, both one unit into the screen.
        transforms[0].setPosition(0, 0, -1);
        transforms[1].setPosition(2, 0, -1);

        colorUniform = program.getUniformLocation("UseColor");
    }

    @Override
    public void applyScene(Scene scene) {
        if (program == null || mesh == null) {
            return;
        }

        program.begin();
        program.bindMesh(mesh);

        // Both panels are drawn at full alpha.
        ShaderProgram.setUniformFloat(alphaUniform, 1.0f);

        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);

        glDisable(GL_BLEND);
        // Back faces are culled, with clockwise winding counted as front-facing. Depth testing is
        // off, so the order of the draws alone decides which panel covers the other.
        glEnable(GL_CULL_FACE);
        glDisable(GL_DEPTH_TEST);
        glDisable(GL_BLEND);
        glFrontFace(GL_CW);

        final Texture[] textures = new Texture[]{frontTexture, backTexture};

        // The back panel is drawn first, so the front panel drawn next lies over it.
        program.bindTexture(textures[1]);
        program.applyTransform(transforms[1], scene, null);
        ShaderProgram.setUniformInt(colorUniform,
                textures[1] == null ? 1 : 0);
        mesh.draw();

        program.bindTexture(textures[0]);
        program.applyTransform(transforms[0], scene, null);
        ShaderProgram.setUniformInt(colorUniform,
                textures[0] == null ? 1 : 0);
        mesh.draw();

        program.end();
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

        // frame is compared as a whole value, not masked. A value outside 1 to 4 leaves the
        // positions from the last call or from setViewport. At progress 0.5 and a width of 1.0,
        // the front panel sits 1.0 away from the centre.
        float percent = tween.getProgress();

        switch (frame) {
            case 1:
                transforms[0].setPosition(percent * 2.0f * width, 0, -1.0f);
                transforms[1].setPosition(0.0f, 0, -1.0f);
                break;
            case 2:
                transforms[0].setPosition(-percent * 2.0f * width, 0, -1.0f);
                transforms[1].setPosition(0.0f, 0, -1.0f);
                break;
            case 3:
                // The vertical slide scales by height, so the travel distance is a whole page
                // height.
                transforms[0].setPosition(0, percent * 2.0f * height, -1.0f);
                transforms[1].setPosition(0.0f, 0, -1.0f);
                break;
            case 4:
                transforms[0].setPosition(0, -percent * 2.0f * height, -1.0f);
                transforms[1].setPosition(0.0f, 0, -1.0f);
                break;
        }
    }

    @Override
    public void onShow() {
        swapTextures();
        finish();
    }
}
