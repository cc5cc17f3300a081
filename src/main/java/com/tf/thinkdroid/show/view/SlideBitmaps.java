/*
 * Renders a slide into a newly allocated bitmap. The canvas is scaled from the slide's paper size
 * in pixels to the bitmap's size. createSlideThumbnail first picks a size that keeps the paper's
 * aspect ratio, then hands off to createSlideBitmap.
 */
package com.tf.thinkdroid.show.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.awt.Dimension;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

/** Draws a whole slide into a new bitmap. */
public final class SlideBitmaps {

  private SlideBitmaps() {
  }

  /**
   * The slide stretched to width x height pixels. Returns null when the renderer was canceled or
   * ran out of memory.
   */
  public static Bitmap createSlideBitmap(SlideRenderer renderer, Slide slide, int width, int height, Bitmap.Config config) {
    Dimension paper = slide.getPaperSize();
    float fullWidth = ShowUtils.twipsToPixels(paper.width);
    float fullHeight = ShowUtils.twipsToPixels(paper.height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, config);
    Canvas canvas = new Canvas(bitmap);
    // The paper is converted from twips to pixels first, and separate x and y factors map it onto
    // the bitmap.
    canvas.scale(width / fullWidth, height / fullHeight);
    if (!renderer.drawSlide(canvas, slide, false)) {
      // The bitmap is recycled before null is returned, so a failed draw leaves no bitmap for the
      // caller to free.
      bitmap.recycle();
      return null;
    }
    return bitmap;
  }

  /** The slide at its own aspect ratio, as large as fits in maxWidth x maxHeight pixels. */
  public static Bitmap createSlideThumbnail(SlideRenderer renderer, Slide slide, int maxWidth, int maxHeight, Bitmap.Config config) {
    Dimension paper = slide.getPaperSize();
    // The scale is in pixels per twip, and the smaller ratio keeps both sides inside the limits.
    // Example: paper of 14400 x 10800 twips into 400 x 400 gives min(0.0278, 0.037), which makes
    // the thumbnail 400 x 300.
    float scale = Math.min(maxWidth / (float) paper.width, maxHeight / (float) paper.height);
    // Each side is at least one pixel, so a very small box never asks for an empty bitmap.
    int width = Math.max(1, Math.round(paper.width * scale));
    int height = Math.max(1, Math.round(paper.height * scale));
    return createSlideBitmap(renderer, slide, width, height, config);
  }
}
