/*
 * Immutable grouping of a bitmap, the Texture it is to fill and the recycle flag. The three
 * references are final, but the bitmap and texture objects they point to can still change.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.graphics.Bitmap;

/** One pending upload of TextureUploadQueue: the bitmap, the texture it fills, and whether the bitmap is recycled after. */
public final class TextureUpload {
    public final Bitmap bitmap;
    public final Texture texture;
    public final boolean recycleBitmap;

    public TextureUpload(Bitmap bitmap, Texture texture, boolean recycleBitmap) {
        this.bitmap = bitmap;
        this.texture = texture;
        this.recycleBitmap = recycleBitmap;
    }
}
