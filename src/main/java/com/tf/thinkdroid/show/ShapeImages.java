package com.tf.thinkdroid.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.calcchart.view.chart.ChartView;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;
import com.tf.thinkdroid.show.graphics.ShapeRendererFactory;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * contains the utility methods for {@link com.tf.drawing.IShape}
 */
public final class ShapeImages {

  /**
   * Computes the scaled shape bounds, expanded to a minimum size of 10 in each direction
   * @param context
   * @param shape
   * @param bounds cached bounds instance to update & return, or <code>null</code> for a new one
   * @param padLeftRight scale factor applied to the shape bounds
   * @param padTopBottom
   * @param minSize 
   * @return the shape bounds
   */
  public static RectF getPaddedShapeBounds(
      Context context, IShape shape, RectF bounds, float padLeftRight, float padTopBottom, float minSize) {
    // The padTopBottom and minSize arguments are not read; padLeftRight is passed as the scale
    // factor and the minimum is fixed at 10 pixels in each direction.
    bounds = getShapeRect(shape, bounds, padLeftRight);
    // This runs after getShapeRect has filled the rect, so a 4-pixel-wide shape becomes 10 wide
    // around its old center, e.g. 0..4 becomes -3..7.
    ensureMinSize(bounds, 10.0f, 10.0f);    
    return bounds;
  }
  
  /** 
   * ensures the minimum size limits, expanding as needed around the existing center 
   * @param bounds
   * @param minWidth
   * @param minHeight
   */
  public static void ensureMinSize(RectF bounds, float minWidth, float minHeight) {
    float left = bounds.left;
    float right = bounds.right;
    // Each axis is handled on its own, so a wide but flat shape grows only in height.
    if (right-left < minWidth) {
      float halfWidth = minWidth*0.5f;
      float centerX = (left+right)*0.5f;
      bounds.left = centerX-halfWidth;
      bounds.right = centerX+halfWidth;
    }
    float top = bounds.top;
    float bottom = bounds.bottom;
    if (bottom-top < minHeight) {
      float halfHeight = minHeight*0.5f;
      float centerY = (top+bottom)*0.5f;
      bounds.top = centerY-halfHeight;
      bounds.bottom = centerY+halfHeight;
    }
  }      

  /**
   * Gets the shape bounding rectangle
   * @param shape
   * @param outRect optional cached rect
   * @param twipsPerPixel factor applied to the pixel values
   * @return the shape rect in pixels
   */
  public static RectF getShapeRect(IShape shape, RectF outRect, float twipsPerPixel) {
    float left = 0, top = 0;
    // fallback size in twips
    float width = 1440;
    float height = 1440;
    // The conversion from one twip to pixels is multiplied by the caller's factor, so a factor of
    // 1 gives plain pixels.
    float scale = ShowUtils.twipsToPixels(1) * twipsPerPixel;

    ShapeBounds bounds = shape.getBounds();
    if (bounds instanceof GroupBounds) {
      GroupBounds gb = (GroupBounds) bounds;
      Rectangle bb = gb.getBounds(shape);
      left = bb.x * scale;
      top = bb.y * scale;
      width = bb.width*scale;
      height = bb.height*scale;
    }
    else {
      left *= scale;
      top *= scale;
      width *= scale;
      height *= scale;
    }
    // RectF.set takes right and bottom, not width and height, so the origin is added to the size
    // here.
    width += left;
    height += top;
    if (outRect == null) {
      outRect = new RectF();
    }
    outRect.set(left, top, width, height);
    return outRect;
  }

  /**
   * Renders a single shape image
   * @param context
   * @param shape
   * @return the rendered bitmap, or <code>null</code>
   */
  public static Bitmap renderShapeBitmap(Context context, IShape shape) {
    int width = 0, height = 0;
    // chart controls are drawn with a chart view
    if (shape instanceof CVHostControlShape) {
      ChartControlModel model = (ChartControlModel) ((CVHostControlShape) shape).getControlModel();
      ShapeBounds bounds = shape.getBounds();
      int w = 0, h = 0;
      if (bounds instanceof RectangularBounds) {
        int tempWidth = ((RectangularBounds) bounds).getWidth();
        int tempHeight = ((RectangularBounds) bounds).getHeight();
        w = com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixels(tempWidth);
        h = com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixels(tempHeight);
      }
      // A zero-sized chart, or bounds that are not RectangularBounds, yield null instead of a
      // zero-size bitmap, which createBitmap would not accept.
      if (w == 0 || h == 0) {
        return null;
      }
      Rectangle clipBounds = new Rectangle(w, h);
      SpreadsheetSheet chartSheet = model.sheet;
      Bitmap bitmap = Bitmap.createBitmap(clipBounds.width, clipBounds.height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      ChartView chartView = new ChartView(model, chartSheet, chartSheet);
      chartView.update();
      chartView.drawAt(canvas, 0, 0, clipBounds.width, clipBounds.height);
      return bitmap;
    }
    else {
      if (shape instanceof ShowTableShape) {
        // Tables use the same box as getShapeRect, so any non-group table bounds give the
        // 1440-twip fallback size.
        RectF pixelRect = ShapeImages.getShapeRect(shape, null, 1);
        width = Math.round(pixelRect.width());
        height = Math.round(pixelRect.height());
      }
      else if (shape != null) {
        ShapeBounds bounds = shape.getBounds();
        Rectangle2D bb;
        if (bounds instanceof GroupBounds) {
          bb = ((GroupBounds) bounds).getBounds(shape);
        }
        else {
          bb = shape.getCoordinateSpace().space;
        }
        width = Math.round(ShowUtils.twipsToPixels((float)bb.getWidth()));
        height = Math.round(ShowUtils.twipsToPixels((float)bb.getHeight()));
      }
    }
    // The null check comes after the size branches; they skip a null shape through the instanceof
    // and null tests.
    if (shape == null) {
      return null;
    }
    ReflectionFormat reflection = shape.getReflectionFormat();
    GlowFormat glow = shape.getGlowFormat();
    float offSet = 0;
    if (glow != null && glow.getBooleanProperty(GlowFormat.booleanKey)) {
      float glowWidth = com.tf.drawing.util.UnitConverter.pointsToPixelsExact(
          com.tf.drawing.util.UnitConverter.emuToPoints(glow.getLongProperty(GlowFormat.longKey)));
      float d = glowWidth * 2;
      width += d;
      height += d;
      // The draw rect starts at minus the glow width, so the glow drawn outside the shape still
      // lands inside the grown bitmap.
      offSet -= glowWidth;
    }

    double rotation = shape.getRotation();
    Rect destRect = new Rect((int)offSet, (int)offSet, (int)(offSet+width), (int)(offSet+height));
    if(rotation != 0) {
      // The bitmap is resized to the box around the rotated rect, and the draw rect is moved so
      // the rotated box starts at 0,0.
      float[] bounds = getRotatedBounds(destRect, rotation);
      width = (int)(bounds[2] - bounds[0]);
      height = (int)(bounds[3] - bounds[1]);
      destRect.left -= bounds[0];
      destRect.top -= bounds[1];
      destRect.right -= bounds[0];
      destRect.bottom -= bounds[1];
    }

    if (reflection != null && reflection.getBooleanProperty(ReflectionFormat.firstBooleanKey)) {
      float distance = com.tf.drawing.util.UnitConverter.pointsToPixelsExact(
          com.tf.drawing.util.UnitConverter.emuToPoints(reflection.getLongProperty(ReflectionFormat.longKeySecond)));
      // The reflection is a mirrored copy below the shape, so the height becomes twice the height
      // plus the gap, e.g. 100 px with a 5 px gap gives 205.
      height += height + distance;
    }

    float factor = 0.2f;
    // The bitmap is made at one fifth size and the canvas is scaled to match, so 500x300 pixels
    // becomes a 100x60 bitmap.
    width = (int) (width * factor);
    height = (int) (height * factor);
    // Bitmaps need at least one pixel in each direction, so tiny shapes still get a 1x1 bitmap.
    int maxWidth = Math.max(width, 1);
    int maxHeight = Math.max(height, 1);
    Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);

    ShapeRendererFactory rendererFactory = new ShapeRendererFactory(context);
    ShapeRenderer2<?> ir = rendererFactory.createRenderer(shape, false, false);

    // scale
    canvas.scale(factor, factor);

    // render
    ir.draw(canvas, destRect);

    return bitmap;
  }

  /**
   * Get the bounds of the given rect rotated by the given angle around its center.
   * @param bounds
   * @param angle
   * @return left, top, right and bottom of the rotated bounds
   */
  private static float[] getRotatedBounds(Rect bounds, double angle) {
    // The corners are mapped at the local origin, so the result is relative to the rect's own
    // top-left, not to its offset.
    float[] before = new float[]{0f, 0f, bounds.width(), 0f, bounds.width(), bounds.height(), 0f, bounds.height()};
    float[] after = new float[before.length];

    Matrix m = new Matrix();
    float px = bounds.width() * 0.5f;
    float py = bounds.height() * 0.5f;
    m.postRotate((float) angle, px, py);
    m.mapPoints(after, before);

    float left = Float.MAX_VALUE;
    float top = Float.MAX_VALUE;
    // Float.MIN_VALUE is the smallest positive float, not the most negative one, so right and
    // bottom never come out below zero.
    float right = Float.MIN_VALUE;
    float bottom = Float.MIN_VALUE;
    for (int i = 0; i < after.length; i += 2) {
      if (after[i] < left) {
        left = after[i];
      }
      if (right < after[i]) {
        right = after[i];
      }

      int j = i + 1;
      if (after[j] < top) {
        top = after[j];
      }
      if (bottom < after[j]) {
        bottom = after[j];
      }
    }
    return new float[]{left, top, right, bottom};
  }

  /**
   * Saves the shape image given by the shape to an image file. 
   * @param context
   * @param shape shape to be saved as the image file
   * @return the uri of the image file, or <code>null</code> if the file could not be created
   */
  public static Uri saveShapeImage(Context context, IShape shape) {
    // The context must be a ShowActivity, or this cast throws ClassCastException.
    ShowActivity showActivity = (ShowActivity)context;
    Bitmap bitmap = renderShapeBitmap(showActivity, shape);
    OutputStream stream = null;
    File file = null;
    try {
      String dir = FileUtils.getProviderFilesDir(showActivity);
      long currentTimeMillis = System.currentTimeMillis();
      // The current millisecond time in the name keeps repeated saves from reusing the same file.
      file = new File(dir + "image_" + currentTimeMillis + ".png");
      if (!file.exists()) {
        FileUtils.ensureDirectory(dir);
        boolean ret = file.createNewFile();
        if (!ret) {
          return null;
        }
      }
      stream = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    } catch (FileNotFoundException e) {
      TFLog.d(TFLog.Category.SHOW, e.getMessage());
    } catch (IOException e) {
      TFLog.d(TFLog.Category.SHOW, e.getMessage());
    } catch (NullPointerException e) {
      TFLog.d(TFLog.Category.SHOW, e.getMessage());
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          TFLog.d(TFLog.Category.SHOW, e.getMessage());
        }
      }
      if (bitmap != null) {
        // The bitmap is recycled on every path, so it cannot be used after this method returns.
        bitmap.recycle();
      }
    }
    // A uri is still returned when writing failed after the file was created; null is returned
    // only when createNewFile fails.
    Uri uri = Uri.fromFile(file);
    // With the flag on, a content uri from the file provider is returned in place of the file uri.
    if (FeatureFlags.getEnabled()) {
      uri = TFFileProvider.getUriForFile(context, FilePathUtils.getFileProviderAuthority(context), file);
    }
    return uri;
  }

}
