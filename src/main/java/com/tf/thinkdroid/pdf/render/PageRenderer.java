package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

/**
 * class for full page rendering of a PDFFile.
 */
public final class PageRenderer {

  /** background info*/
  public Background background;
  /** DPI */
  public int dpi;
  /* the scale is the approximate Dots Per Inch */
  public int scale;
  /** dirty flag */
  public boolean dirty;

  public int bitmapWidth;
  public int bitmapHeight;

  /** the drawing context holding the page bitmap. */
  public PageDrawer context;
  /** the page whose content the bitmap holds */
  public int page;

  public PageRenderer() {
    this.background = new Background();
  }

  /**
   * Prepares the page bitmap and fills it with the background colour.
   * @param dpi        the DPI value to store
   * @param cacheSize  the number of pixels the bitmap may use
   * @param pageWidth  page width
   * @param pageHeight page height
   * @param background a Background instance
   */
  public final void render(int dpi, int cacheSize,
                           int pageWidth, int pageHeight,
                           Background background) {
    this.dpi = dpi;

    boolean b = true;
    int retries = 0;
    int CNT = 5;        // max number of retries

    // Tries at most five times; only an OutOfMemoryError leads to another try.
    while (b && retries++ < CNT) {
      try {
        b = false;            // only retry after running out of memory

        // Compute the approximate DPI & calculate bitmap size

        int[] size = PageRenderer.computeBitmapSize(pageWidth,
                             pageHeight, cacheSize);
        this.scale = size[0];
        int mx = size[1];
        int my = size[2];

        // The bitmap is reused when its size is unchanged, to avoid reallocating it on every
        // render.
        if (this.context == null || this.context.bitmap == null || mx != this.bitmapWidth || my != this.bitmapHeight) {
          if (this.context != null) {
            this.context.release();
          }

          this.bitmapWidth = mx;
          this.bitmapHeight = my;

          // create the page bitmap
          Bitmap bitmap = Bitmap.createBitmap(this.bitmapWidth, 
                                      this.bitmapHeight, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);
          Paint paint = new Paint();
          this.context = new PageDrawer(canvas, paint, bitmap);
        }
      } catch (OutOfMemoryError oom) {
        // not enough memory: retry with a smaller pixel budget
        cacheSize = cacheSize * 3 / 4;
        // Each retry uses three quarters of the pixel budget, e.g. 1000000 then 750000.
        b = true;
      } catch (Exception e) {
        b = false;
      }
    }

    this.background = background;

    if (this.context != null && this.context.canvas != null) {
      this.context.canvas.drawColor(this.background.color);
    }
  }

  public static int[] computeBitmapSize(int pdfWidth, int pdfHeight, int cacheSize) {
	// Page sizes look like hundredths of a point: width / 100 gives points and DPI = 300 *
	// sqrt(pixels / points squared), clamped to 1..200; width or height under 100 makes the
	// divisor zero.
	int h = Math.max(1, Math.min(200, (int) (Math.sqrt(((double) cacheSize / ((pdfWidth / 100) * (pdfHeight / 100)))) * 300)));
    return new int[] {
    h,             // DPI
    pdfWidth * h / 30000,
	pdfHeight * h / 30000
	};
  }

  public final Bitmap getBitmap() {
    return (this.context != null) ? this.context.bitmap : null;
  }

  /**
   * Render the objects onto the page bitmap.
   */
  public final void renderObjects(Vector<RenderNode> images) {
    try {
      XYRect deviceBounds = new XYRect(0, 0, context.bitmap.getWidth(),
                      context.bitmap.getHeight());
      // Converts the bitmap width back to page units using the chosen DPI.
      context.render (deviceBounds.width, deviceBounds.width * 300 / this.scale,
                      0, 0,
                      deviceBounds, this.background);

	  int imCount = images.size();
      for (int i = 0; i < imCount; i++) {
        RenderNode object = images.elementAt(i);
        object.draw(context);             // draw an image
      }
    } catch (Exception ex) {
    }
  }

  /**
   * set dirty value
   * @param dirty the flag to dirty.
   */
  public final void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
}
