/*
 * Hands out a new PictureRendering for a title and size; the class cannot be instantiated and
 * offers only this static entry point.
 */
package com.seltatec.android.replay2d;

/** Starts the recording of a picture of the given size. */
public final class PictureFactory {
    private PictureFactory() {
    }

    public static PictureRendering create(String title, int width, int height) {
        return new PictureRendering(title, width, height);
    }
}
