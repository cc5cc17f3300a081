/*
 * Holds a front and back texture for a model, fits texture proportions to the viewport through
 * AspectFit, and drives a Tween. setViewport must run before play or isFinished, because it
 * creates the tween they use without a null check, and each call replaces it. getAspect and
 * getScale expose the fitted height and width factors, which computeBounds turns into a pixel
 * rectangle centered in the scene.
 */
package com.lordedor.pansy3d.engine.model;

import android.graphics.Rect;
import com.lordedor.pansy3d.engine.EngineContext;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;

abstract public class AnimatedModel extends ViewportModel {

    public Texture frontTexture;
    public Texture backTexture;
    public int frame;
    public int alphaUniform;
    public boolean enabled = false;
    protected Texture fallbackTexture = null;
    protected AspectFit scaleHelper = new AspectFit(this);
    protected Tween tween = null;

    public AnimatedModel() {
    }

    @Override
    public void setViewport(int width, int height, EngineContext ec) {
        super.setViewport(width, height, ec);
        tween = new Tween();
    }

    final public synchronized void setTextures(Texture front,
            Texture back) {
        // Refitting and onTextureChanged happen only when the back texture's size changes. A null
        // texture counts as 0×0, so a same-sized pair only replaces the references.
        int oldWidth = backTexture != null ? backTexture.width : 0;
        int oldHeight = backTexture != null ? backTexture.height : 0;
        int newWidth = back != null ? back.width : 0;
        int newHeight = back != null ? back.height : 0;

        frontTexture = front;
        backTexture = back;

        if (oldWidth != newWidth || oldHeight != newHeight) {
            // The ratio is height over width, e.g. 512/1024 = 0.5. A null back gives 0, which
            // AspectFit ignores, so the old fit stays while onTextureChanged still runs.
            float textureAspect = backTexture != null ? ((float) backTexture.height)
                    / ((float) backTexture.width) : 0;
            scaleHelper.fit(this.aspectRatio, textureAspect);
            onTextureChanged();
        }
    }

    public final int getWidth() {
        if (backTexture == null) {
            return 0;
        }
        return backTexture.width;
    }

    public final int getHeight() {
        if (backTexture == null) {
            return 0;
        }
        return backTexture.height;
    }

    abstract protected void onTextureChanged();

    @Override
    public void setDepth(float aspect) {
        super.setDepth(aspect);

        // This refit reads the front texture, whereas setTextures reads the back one.
        float textureAspect = frontTexture != null ? ((float) frontTexture.height)
                / ((float) frontTexture.width) : 0;

                scaleHelper.fit(this.aspectRatio, textureAspect);

    }

    @Override
    final public float getAspect() {
        return scaleHelper.size;
    }

    @Override
    final public float getScale() {
        return scaleHelper.scale;
    }

    public final void computeBounds(Scene scene, Rect result) {
        float size = scene.width;
        float height = scene.height;
        // Both sides start from scene.width: with a 1000×1600 scene, scale 1 and size 0.5, w=1000
        // and h=500, giving left 0, right 1000, top 550 and bottom 1050.
        float w = size, h = size;
        w *= this.scaleHelper.scale;
        h *= this.scaleHelper.size;

        result.left = (int) ((size - w) / 2.0f);
        result.right = (int) ((size + w) / 2.0f);
        result.top = (int) ((height - h) / 2.0f);
        result.bottom = (int) ((height + h) / 2.0f);
    }

    @Override
    public void setScale(float newScale) {
        super.setScale(newScale);
        if (tween != null) {
            tween.update(newScale);
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void play(float duration, int frame, boolean playback,
            RenderParams listener) {
        this.frame = frame;
        tween.listener = listener;
        tween.start(duration, playback);
    }

    public final void finish() {
        if (tween == null) {
            return;
        }
        if (tween.getState() != 1) {
            return;
        }
        // Raising the flag before resetting makes the next tween.update report completion: it sets
        // state 2 (0 if reversed) and calls the listener.
        tween.finishedForward = true;
        tween.reset();
    }

    public final float getProgress() {
        if (tween == null) {
            return 0;
        }
        return tween.getProgress();
    }

    /**
     * Unlike setTextures, this neither refits nor calls onTextureChanged.
     */
    public final void swapTextures() {
        Texture temp = frontTexture;
        frontTexture = backTexture;
        backTexture = temp;
    }

    public final boolean isFinished() {
        // Incremental tweens never report finished; otherwise this is true once the tween is
        // no longer running (state other than 1).
        if (tween.mode == 1) {
            return false;
        }
        return tween.getState() != 1;
    }
}
