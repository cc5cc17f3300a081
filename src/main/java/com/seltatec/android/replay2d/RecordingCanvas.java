/*
 * Wraps a target Canvas in the ExtendedCanvas layer and binds it to the PictureRendering that made
 * it; because the constructor is package-private, only this package can build one.
 */
package com.seltatec.android.replay2d;

import android.graphics.Canvas;

import com.seltatec.android.excanvas.ExtendedCanvas;

/**
 * The canvas a PictureRendering records into: every call goes to the Picture's recording canvas;
 * recorder (also reached as bitmapRegistry) keeps the bitmaps drawn reachable until the recording ends.
 */
public final class RecordingCanvas extends ExtendedCanvas {
    public final PictureRendering recorder;
    public final PictureRendering bitmapRegistry;

    RecordingCanvas(Canvas target, PictureRendering recorder) {
        super(target);
        this.recorder = recorder;
        // Both fields hold the same object, so code reading either one reaches the same rendering.
        this.bitmapRegistry = recorder;
    }
}
