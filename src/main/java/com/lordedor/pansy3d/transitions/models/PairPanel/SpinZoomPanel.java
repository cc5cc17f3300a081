/*
 * Spins the back panel one full turn about the screen axis while growing it from zero to full page
 * size over the front panel. The page size is cached whenever the texture or depth changes.
 * setScale applies the progress to the back panel's scale and its z rotation. Drawing is left to
 * the base class, with depth testing switched off.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.AbstractPageModel;

/**
 * The second panel spins about the centre and is zoomed in as it spins.
 */
public final class SpinZoomPanel extends AbstractPageModel {
    /**
     * Both stay at 1.0 until onTextureChanged or setDepth reads the page size.
     */
    float width = 1.0f, height = 1.0f;

    @Override
    public void setViewport(final int width, final int height,
                            final EngineContext context) {
        super.setViewport(width, height, context);

        transforms[0].setPosition(0, 0, -1.0f);
        transforms[1].setPosition(0, 0, -1.0f);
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

        // At progress 0.5, the back panel is drawn at half size and turned 180 degrees. A frame
        // value of exactly 65536 turns it the other way.
        final float progress = tween.getProgress();
        float rotation = progress * 360.0f;

        // Change rotation direction based on mode.
        if (frame == 65536) {
            rotation = -rotation;
        }

        transforms[0].setScale(width, height, 1.0f);

        // The rotation is reset first, so the angle set below comes from the current progress and
        // not from earlier calls.
        transforms[1].resetRotation();
        transforms[1].setScale(width * progress, height * progress, 1.0f);
        transforms[1].rotateZ(rotation);
    }

    @Override
    public void applyScene(Scene scene) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        super.applyScene(scene);
    }

    @Override
    public void onShow() {
    }
}
