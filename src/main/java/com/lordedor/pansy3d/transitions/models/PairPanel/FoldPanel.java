/*
 * Folds one panel about a corner of the page by rotating it in the screen plane over a second,
 * fixed panel. Bit 0x100000 of frame picks the direction. When it is clear, progress runs in
 * reverse, the front texture stays fixed under the folding back texture, and onShow swaps the
 * textures and finishes. When it is set, the back texture stays fixed and the front one folds. The
 * low byte, 5 to 8, picks the corner. onTextureChanged, setDepth and setScale keep both panels
 * scaled to the page size.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import static android.opengl.GLES20.*;

import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

public final class FoldPanel extends AbstractPageModel {
    /**
     * Cached page size, read again from getWidth and getHeight whenever the texture, depth or
     * scale changes.
     */
    float width, height;

    /**
     * The fold matrix is pushed onto the second panel's stack in setViewport and rebuilt in
     * setScale. translation and rotation below are scratch matrices used while building it.
     */
    Matrix4 transform = new Matrix4();

    Matrix4 translation = new Matrix4();
    Matrix4 rotation = new Matrix4();

    @Override
    public void setViewport(final int width, final int height,
                            final EngineContext context) {
        super.setViewport(width, height, context);

        transforms[0].setPosition(0, 0, -1.0f);
        transforms[1].setPosition(0, 0, -1.0f);

        // The second panel's stack is rebuilt as its scale, then its translation, then the fold
        // matrix, so the fold is combined with the panel's own size and position.
        transforms[1].clearStack();
        transforms[1].pushScale();
        transforms[1].pushTranslation();
        transforms[1].push(transform);

        transform.setIdentity();

        alphaUniform = program.getUniformLocation("TextureAlpha");
    }

    @Override
    protected void onTextureChanged() {
        width = getWidth();
        height = getHeight();

        transforms[0].setScale(width, height, 1.0f);
        transforms[1].setScale(width, height, 1.0f);
    }

    @Override
    public void setDepth(float depth) {
        super.setDepth(depth);
        width = getWidth();
        height = getHeight();

        transforms[0].setScale(width, height, 1.0f);
        transforms[1].setScale(width, height, 1.0f);
    }

    @Override
    public void setScale(final float scale) {
        super.setScale(scale);

        width = getWidth();
        height = getHeight();

        float percent = tween.getProgress();

        transform.setIdentity();
        translation.setIdentity();
        rotation.setIdentity();

        // With the bit clear, the fold runs backwards, from progress 1 down to 0.
        if ((this.frame & 0x100000) == 0) {
            percent = 1.0f - percent;
        }

        // The low byte of the mode selects the corner the panel folds about
        switch (this.frame & 0xff) {
            case 5:
                // width * 2.0f / 2.0f is simply width, so the first translation goes to (width,
                // -height). The rotation turns progress times 90 degrees about z. translate is
                // then called again with (-2 width, 2 height) before the final multiply below.
                // Cases 6 to 8 use the other three corners, each with its matching rotation sign.
                translation.translate(width * 2.0f / 2.0f,
                        height * -2.0f / 2.0f, 0);
                rotation.rotate(percent * 90.0f, 0, 0, 1);
                transform.multiply(translation, transform);
                transform.multiply(rotation, transform);
                translation.translate(width * -2.0f, height * 2.0f, 0);
                break;
            case 6:
                translation.translate(width * 2.0f / 2.0f,
                        height * 2.0f / 2.0f, 0);
                rotation.rotate(percent * -90.0f, 0, 0, 1);
                transform.multiply(translation, transform);
                transform.multiply(rotation, transform);
                translation.translate(width * -2.0f, height * -2.0f, 0);
                break;
            case 7:
                translation.translate(width * -2.0f / 2.0f,
                        height * -2.0f / 2.0f, 0);
                rotation.rotate(percent * -90.0f, 0, 0, 1);
                transform.multiply(translation, transform);
                transform.multiply(rotation, transform);
                translation.translate(width * 2.0f, height * 2.0f, 0);
                break;
            case 8:
                translation.translate(width * -2.0f / 2.0f,
                        height * 2.0f / 2.0f, 0);
                rotation.rotate(percent * 90.0f, 0, 0, 1);
                transform.multiply(translation, transform);
                transform.multiply(rotation, transform);
                translation.translate(width * 2.0f, height * -2.0f, 0);
                break;
        }

        // This runs for every mode. For a low byte outside 5 to 8, translation is still the
        // identity, so transform stays the identity.
        transform.multiply(translation, transform);
    }

    @Override
    public void applyScene(Scene scene) {
        if (program == null || mesh == null) {
            return;
        }

        program.begin();
        // Depth testing is off while drawing, so the panel drawn second lies on top. It is
        // switched back on before end.
        glDisable(GL_DEPTH_TEST);
        program.bindMesh(mesh);

        ShaderProgram.setUniformFloat(alphaUniform, 1.0f);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        // In both branches the panel on transforms[1], which is the folding one, is drawn last and
        // so ends up on top.
        if ((this.frame & 0x100000) == 0) {

            program.bindTexture(frontTexture);
            program.applyTransform(transforms[0], scene, null);
            mesh.draw();

            program.bindTexture(backTexture);
            program.applyTransform(transforms[1], scene, null);
            mesh.draw();
        } else {

            program.bindTexture(backTexture);
            program.applyTransform(transforms[0], scene, null);
            mesh.draw();

            program.bindTexture(frontTexture);
            program.applyTransform(transforms[1], scene, null);
            mesh.draw();
        }

        glEnable(GL_DEPTH_TEST);
        program.end();
    }

    @Override
    public void onShow() {
        // Only the bit-clear direction swaps the textures and finishes here; with the bit set,
        // onShow does nothing.
        if ((this.frame & 0x100000) == 0) {
            swapTextures();
            finish();
        }
    }
}
