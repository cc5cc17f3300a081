package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.tf.thinkdroid.pdf.pdf.PdfImageDecoder;

import java.util.Vector;

/**
 * An image drawn on a PDF page.
 */
public final class ImageObject extends RenderNode {

  public ImageObject(XYRect rect, float xOffset, float yOffset, PdfImageDecoder bimage,
      int[] imageCTM, XYRect clipbounds, Path[] clipPaths, Vector<RenderNode> images) {
	super(rect, 0xFFFF0000, clipbounds, clipPaths, images);
    this.offsetX = xOffset;
    this.offsetY = yOffset;
    this.image = bimage;
    this.matrix[0] = imageCTM[0];
    this.matrix[1] = imageCTM[1];
    this.matrix[2] = -imageCTM[2];
    this.matrix[3] = -imageCTM[3];
    this.matrix[4] = imageCTM[4];
    this.matrix[5] = imageCTM[5];
  }

  /** This image is visible or not */
  public boolean visible = true;
  /** Horizontal offset of the image */
  public float offsetX;
  /** Vertical offset of the image */
  public float offsetY;
  public byte flags;
  /** The array of matrix information. */
  public float[] matrix = new float[6];
  /**
   * The image to draw.
   */
  public PdfImageDecoder image;

  @Override
  public final void draw(PageDrawer drawer) {
    XYRect viewport = drawer.viewport;

    if (!XYRect.intersects(this.bounds, viewport))
      return;

      final RectF bounds2f = mapBounds(this.bounds, drawer);

      Canvas canvas = drawer.canvas;
      Paint paint = drawer.paint;

      paint.setXfermode(null);
      paint.setPathEffect(null);
      paint.setAlpha(255);
      paint.setAntiAlias(true);

      if (this.style != null) {
        applyPaint(paint, drawer);

        if (hasFlag('\u0004'))
          return;
      }

      canvas.save();
      try {
	    if (image != null && image.getBitmap() != null) {
	      float mapScale = (float) drawer.zoomNumerator / (float) drawer.zoomDenominator;
    		
	      RectF clip = null;
	      if (this.clip != null) {
	        clip = this.clip.toRectF();
	        clip.left = (clip.left * mapScale) + drawer.translateX;
	        clip.top = (clip.top * mapScale) + drawer.translateY;
	        clip.right = (clip.right * mapScale) + drawer.translateX;
	        clip.bottom = (clip.bottom * mapScale) + drawer.translateY;
	      }
	
	      if (clipPaths != null) {
            Matrix deviceSpace = new Matrix();
            deviceSpace.setScale(mapScale, mapScale);
            deviceSpace.postTranslate(drawer.translateX, drawer.translateY);
	
            Path p = new Path();
            int n = clipPaths.length;
            for (int i = 0; i < n; i++) {
	          Path clipPath = clipPaths[i];
	          clipPath.transform(deviceSpace, p);
	          canvas.clipPath(p);
	        }
          }
	
	      ImageObject softMask = getFirstImage();          // do we have a soft mask?
	      if (softMask != null && softMask.image != null
	              && (softMask.image instanceof PdfImageDecoder)
	              && softMask.image.getBitmap() != null) {
	        drawMasked(drawer, bounds2f, clip, softMask);
	      }else {
	        Matrix xfm = new Matrix();
	        computeImageMatrix(this.image, bounds2f, this.matrix, drawer, xfm);
    		
	        if (clip != null)
	          canvas.clipRect(clip);
	        if ((this.flags & 2) == 2) {
	          // tile the transformed image over the bounds
	          int pat_w = image.getWidth();
	          int pat_h = image.getHeight();
	
	          Bitmap trans = Bitmap.createBitmap (image.getBitmap(), 0, 0, pat_w, pat_h, xfm, true);
	
	          BitmapShader shader = new BitmapShader(trans,
	              Shader.TileMode.REPEAT,
	              Shader.TileMode.REPEAT);
	          paint.setStyle(Paint.Style.FILL);
	          paint.setShader(shader);
	          canvas.drawRect(bounds2f, paint);
	
	          paint.setShader(null);
	          trans.recycle();
	        }
	        else if (image.colorMatrix != null) {
	          applyColorMatrix(paint, image.colorMatrix);
	          canvas.drawBitmap (this.image.getBitmap(), xfm, paint);
	          applyColorMatrix(paint, null);
	        }
	        else {
	          // synchronize on both the image and the bitmap while drawing
	          synchronized (this.image) {
	            synchronized (this.image.getBitmap()) {
	              canvas.drawBitmap (this.image.getBitmap(), xfm, paint);
	            }
	          }
	        }
	      }
        }
        else if ((flags & 1) == 0) {
          // no bitmap available - draw a grey placeholder
          paint.setColor(Color.LTGRAY);
          paint.setStyle(Paint.Style.FILL);
          canvas.drawRect(bounds2f, paint);
        }
    	else {
          // broken image - draw a white box with a red cross
          paint.setColor(Color.WHITE);
          paint.setStyle(Paint.Style.FILL);
          canvas.drawRect(bounds2f, paint);
          paint.setColor(Color.GRAY);
          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeWidth(1);
          canvas.drawRect(bounds2f, paint);
          paint.setColor(Color.RED);
          canvas.drawLine(bounds2f.left + 1, bounds2f.top + 1,
                          bounds2f.right - 1, bounds2f.bottom - 1, paint);
          canvas.drawLine(bounds2f.left + 1, bounds2f.bottom - 1,
                          bounds2f.right - 1, bounds2f.top + 1, paint);
        }
      }
      catch (Exception ee) {
      }

      canvas.restore();
  }

  /**
   * Draw the image through a soft mask: the green channel of each mask
   * pixel becomes the alpha of the matching image pixel. The image is
   * drawn in horizontal strips.
   * @param drawer    The PageDrawer (and its bitmap, canvas & paint)
   * @param devBounds The pixels where we want to draw the image
   * @param clip      The pixels that we want to clip to (optional)
   * @param mask      The clipping mask
   */
  private void drawMasked(final PageDrawer drawer, RectF devBounds,
                          RectF clip, final ImageObject mask)
  {
	final PdfImageDecoder maskImage = mask.image;

    // this->image is the colour image to be drawn
    // maskImage is the transparency mask

    final Matrix xfm = new Matrix();
    computeImageMatrix (this.image, devBounds, this.matrix, drawer, xfm);

    final Matrix maskXfm = new Matrix();
    computeImageMatrix (maskImage, devBounds, this.matrix, drawer, maskXfm);

    // use the reduced clipBounds
    RectF dstrect = new RectF(devBounds);                   // image device rect

    dstrect.intersect(drawer.clipBounds.toRectF());
    if (clip != null) {
      if (!dstrect.intersect(clip))
        return;
    }

    Rect irect = new Rect();                               // integer device rect

    dstrect.roundOut (irect);
	final int ww = irect.right - irect.left;
	int hh = irect.bottom - irect.top;
    if (ww <= 0 || hh <= 0)
      return;

	int H = 8;
    if (H > hh)
      H = hh;
	Bitmap sliver = Bitmap.createBitmap (ww, H, Bitmap.Config.ARGB_8888);
	Canvas silverCanvas = new Canvas (sliver);
	silverCanvas.translate(-irect.left, -irect.top);
	Paint silverpaint = new Paint ();

    // apply the mask's color matrix
    if (mask.image.colorMatrix != null)
      applyColorMatrix(silverpaint, mask.image.colorMatrix);

	Bitmap bitmap2 = Bitmap.createBitmap (ww, H, Bitmap.Config.ARGB_8888);
	Canvas canvas2 = new Canvas (bitmap2);
	canvas2.translate(-irect.left, -irect.top);
	Paint paint2 = new Paint ();

    if (this.image.colorMatrix != null)
      applyColorMatrix(paint2, this.image.colorMatrix);

    final Rect irect2 = new Rect (irect);
    final int[] maskPixels = new int[ww];
    final int[] mainPixels = new int[ww];

    int yoff = 0;
    while (yoff < hh) {
      int HHH = Math.min (H, hh - yoff);
      int hhh = HHH;
      irect2.top = irect.top + yoff;
      irect2.bottom = irect2.top + hhh;

      if (H != hhh) {
	    sliver.recycle();
	    sliver = Bitmap.createBitmap (ww, hhh, Bitmap.Config.ARGB_8888);
	    silverCanvas.setBitmap (sliver);

	    bitmap2.recycle ();
	    bitmap2 = Bitmap.createBitmap (ww, hhh, Bitmap.Config.ARGB_8888);
        canvas2.setBitmap(bitmap2);

        H = hhh;              // if the last sliver is same size, dont make again
      }
      sliver.eraseColor (Color.TRANSPARENT);
      // synchronize on the mask image while drawing it
      synchronized (maskImage) {
        synchronized (maskImage.getBitmap()) {
          silverCanvas.drawBitmap (maskImage.getBitmap(), maskXfm, silverpaint);
        }
      }

      canvas2.drawBitmap (this.image.getBitmap(), xfm, paint2);

      // for each row of the bitmaps, set mgray in the image
      for (int sy = 0; sy < hhh; sy++) {
        sliver.getPixels (maskPixels, 0, ww, 0, sy, ww, 1);
        bitmap2.getPixels (mainPixels, 0, ww, 0, sy, ww, 1);

        for (int sx = 0; sx < ww; sx++) {
          int mgray = maskPixels[sx] & 0x0000ff00;
		  if (mgray == 0x0000ff00)
			continue;                                              // fully opaque: keep the pixel
		  mainPixels[sx] &= 0x00ffffff;
		  mainPixels[sx] |= (mgray << 16);
	    }
	    bitmap2.setPixels (mainPixels, 0, ww, 0, sy, ww, 1);

        if (drawer.control != null && drawer.control.cancelled)
          break;
      }

      drawer.canvas.drawBitmap (bitmap2, null, irect2, drawer.paint);

      silverCanvas.translate(0, -hhh);
      canvas2.translate(0, -hhh);

      yoff += hhh;
      if (drawer.control != null && drawer.control.cancelled)
        break;
    }

    sliver.recycle();
    bitmap2.recycle ();
  }

  /**
   * Sets the paint's color filter from a color matrix, or clears it.
   * @param paint        The paint to change
   * @param colorMatrix  The color matrix, or null to remove the filter
   */
  private static void applyColorMatrix(Paint paint, float[] colorMatrix) {
    if (colorMatrix != null) {
      paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    } else {
      paint.setColorFilter(null);
    }
  }

  private void computeImageMatrix(PdfImageDecoder image, RectF dstrect, 
          float[] ctm, PageDrawer drawer, Matrix xfm) {
    float mapScale = (float) drawer.zoomNumerator / (float) drawer.zoomDenominator;

    Matrix xform = new Matrix();
    
    if (image.imageFlags == 5) {
      // The CTM describes the transformation of the image to be drawn
      // the image width and height are in pixels
      float[] m = new float[9];
      m[Matrix.MSCALE_X] = ctm[0] / 100f / image.getWidth() * mapScale;
      m[Matrix.MSKEW_Y]  = ctm[1] / 100f / image.getWidth() * mapScale;
      m[Matrix.MSKEW_X]  = ctm[2] / 100f / image.getHeight() * mapScale;
      m[Matrix.MSCALE_Y] = ctm[3] / 100f / image.getHeight() * mapScale;
      m[Matrix.MTRANS_X] = offsetX * mapScale + drawer.translateX;
      m[Matrix.MTRANS_Y] = offsetY * mapScale + drawer.translateY;
      m[8] = 1f;
      xfm.setValues(m);
      return;
    }

    if (image.imageFlags == 1) {
      xform.setRotate(90f);
    }
    else if (image.imageFlags == 2) {
      xform.setRotate(270f);
    }
    else if (image.imageFlags == 3) {
      xform.setScale(1f, -1f);
    }
    else if (image.imageFlags == 4) {
      xform.setScale(-1f, 1f);
    }
    RectF rect = new RectF(0, 0, image.getWidth(), image.getHeight());
    xform.mapRect(rect);
    
    PageSize dim = getDimension();
    if (dim != null) {
      dstrect = new RectF(0, 0, dim.width * mapScale, dim.height * mapScale);
    }
    xfm.setRectToRect(rect, dstrect, android.graphics.Matrix.ScaleToFit.FILL);
    xfm.preConcat(xform);
  }

  @Override
  public final int sizeInBytes() {
    int size = super.sizeInBytes() + 89 + 5000;
    if (image != null)
      size += image.getCachedByteCount();
    return size;
  }

  @Override
  public final void releaseImages() {
    super.releaseImages();
    if (image != null) {
    	image.recycle();
    	image.setCachedImage(null);
    }
  }
}
