/*
 * Draws a shape together with its glow, soft-edge, inner and outer shadow, 3-D and reflection
 * effects onto an Android Canvas. drawEffects first measures the transformed outline plus the
 * stroke, widened for arrowheads, and builds a ShapeStyle cache key. When any bitmap effect is on,
 * it either reuses a cached style or paints the body into an off-screen bitmap, which
 * DrawingImageManager turns into an effected bitmap. The reflection pass combines body and text
 * into a further bitmap, gets its mirrored form from DrawingImageManager and draws it under the
 * shape, before the effected bitmap or plain body is drawn on top. Canvas state saved on entry is
 * restored in finally, where the off-screen original bitmap is also recycled.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.AutoShape;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.image.ReflectionEffectKey;
import com.tf.thinkdroid.drawing.image.ShapeStyle;
import com.tf.thinkdroid.drawing.view.effects.EffectRenderer;

import com.tf.awt.Rectangle;
import java.util.Iterator;

/**
 * Uses the inherited shapeRenderer to build outlines, paint the shape body and draw client text,
 * both on the target canvas and on off-screen bitmaps.
 */
public final class ShapeEffectPainter extends EffectRenderer {

  public ShapeEffectPainter(ShapeRenderer shapeRenderer) {
    super(shapeRenderer);
  }

  /**
   * oldClip is compared in size with totalBounds to decide whether the shape was transformed;
   * scale feeds line-width and reflection-distance conversion. Any exception stops drawing for
   * this shape only.
   */
  @Override
  public final void drawEffects(Canvas g, IShape shape,
      Rect oldClip, RectF totalBounds, float scale) {
    boolean glowEnabled = shape.getGlowFormat().getBooleanProperty(
        GlowFormat.booleanKey);
    boolean isReflEnabled = shape.getReflectionFormat().getBooleanProperty(
        ReflectionFormat.firstBooleanKey);
    boolean softEdgeEnabled = shape.getSoftEdgesFormat().getBooleanProperty(
        SoftEdgesFormat.ENABLED_KEY);
    boolean innerShadowEnabled = shape.getInnerShadowFormat()
        .getBooleanProperty(InnerShadowFormat.ENABLED_KEY);
    boolean outerShadowEnabled = shape.getOuterShadowFormat()
        .getBooleanProperty(OuterShadowFormat.ROTATE_WITH_SHAPE);

    // Restored in finally, so every nested save below is undone even when an exception leaves a
    // pass early.
    final int saveCount = g.save();

    Bitmap effectedBitmap = null;
    Bitmap originalBitmap = null;
    try {
      final float shapeWidth = totalBounds.width();
      final float shapeHeight = totalBounds.height();
      boolean isFlipH = shape.isFlipH();
      boolean isFlipV = shape.isFlipV();
      double rotation = shape.getRotation();

      // Starts as an origin-based box of the total bounds so that its centre serves as the pivot
      // for the shape transform below.
      Rectangle rect = new Rectangle(0, 0, (int) shapeWidth, (int) shapeHeight);
      float lineWidth = 0;

      com.tf.awt.geom.GeneralPath blackNPinkPath = null;
      // For shape type 20 only outline 1 is used; every other AutoShape gets outline 0 with
      // outline 1 appended, so the measured bounds cover both.
      if (shape instanceof AutoShape) {
        if (shape.getShapeType() == 20) {
          blackNPinkPath = shapeRenderer.createOutline(
                                1,
                                shapeWidth,
                                shapeHeight);
        } else {
          com.tf.awt.geom.GeneralPath temp = shapeRenderer.createOutline(
                      1,
                      shapeWidth,
                      shapeHeight);
          blackNPinkPath = shapeRenderer.createOutline(
                                0,
                                shapeWidth,
                                shapeHeight);
          blackNPinkPath.append(temp, false);
        }
      }

      // bounds of the outline after applying the shape's transform
      rect = ShapeTransforms.buildTransform(shape, rect.getCenterX(), rect.getCenterY()).createTransformedShape(blackNPinkPath).getBounds();

      float shapeW = (float)rect.width;
      float shapeH = (float)rect.height;

      if (shape.isStrokeOK()) {
        LineFormat lf = shape.getLineFormat();
        double origWidth = lf.getDoubleProperty(LineFormat.lineWidth);

        // Example: width 1 pt at scale 1 with arrow length code 1 and width code 2 gives factors 3
        // and 5; the boost sqrt(4/1)=2 makes them 6 and 10, so lineWidth grows tenfold.
        lineWidth = ShapePaints.scaleLineWidth(origWidth, scale);

        if (lf.hasArrowhead()) {
          int arrwLength = lf.getIntProperty(LineFormat.endArrowLength);
          int arrwWidth = lf.getIntProperty(LineFormat.endArrowWidth);
          float arrowFactorX = lineWidthFactor(arrwLength);
          float arrowFactorY = lineWidthFactor(arrwWidth);
          float extraLineFactor = 1;

          // Lines thinner than 4 pt have their arrow factors enlarged by sqrt(4/origWidth), so
          // small arrowheads still fit inside the bitmap.
          if (origWidth > 0 && origWidth < 4) {
            float desiredLineWidth = 4;
            extraLineFactor = (float) Math.sqrt(desiredLineWidth / origWidth);
            arrowFactorX *= extraLineFactor;
            arrowFactorY *= extraLineFactor;
          }

          float arrwWFactor = Math.max(arrowFactorX, arrowFactorY);
          lineWidth *= arrwWFactor;
        }

        // A stroke straddles the outline by half its width on each side, so the full width is
        // added here and half of it is subtracted from the origin below.
        shapeW = rect.width + lineWidth;
        shapeH = rect.height + lineWidth;
      }

      float shapePosX = rect.x - lineWidth / 2;
      float shapePosY = rect.y - lineWidth / 2;
      RectF localBounds = new RectF(shapePosX, shapePosY,
          shapePosX + shapeW, shapePosY + shapeH);

      // create key for bitmap cache
      ShapeStyle style = new ShapeStyle(shape, shapeW, shapeH, isFlipH, isFlipV);
      
      // True when the clip and the bounds differ in size; getEffectedBitmap receives it as its
      // transform flag.
      boolean hasTransformed = ((oldClip.width() != totalBounds.width()) ||
          (oldClip.height() != totalBounds.height()));

      boolean bitmapCreated = false;
      
      // Effect
      if (glowEnabled || softEdgeEnabled || innerShadowEnabled
          || outerShadowEnabled || style.threeDEnabled) {
        final int saveCount2 = g.save();      
        // On a cache hit the stored ShapeStyle replaces the new key, so its bitmap size and shadow
        // and glow extents are used below, and originalBitmap stays null.
        boolean isCached = DrawingImageManager.existBitmapCache(style);
        if (isCached) {
          Iterator iterator = DrawingImageManager.getCache().snapshot().keySet().iterator();
          while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (style.equals(obj)) {
              style = (ShapeStyle) obj;
              break;
            }
          }
        } else {
          // The bitmap may be smaller than shapeW×shapeH, so its real width and height are stored
          // in the style and used later to convert between bitmap pixels and canvas units.
          originalBitmap = DrawingImageManager.createRatioBitmap(
              (int) shapeW, (int) shapeH,
              Bitmap.Config.ARGB_8888, shapeRenderer.cancelInfo);
          
          style.zOrder = originalBitmap.getWidth();
          style.baseZoom = shapeW;
          style.pendingFlags = originalBitmap.getHeight();
          
          Canvas canvas = new Canvas(originalBitmap);
          // Maps shape units onto bitmap pixels, then moves the stroked top-left corner (rect.x −
          // lineWidth/2) to the bitmap origin.
          canvas.scale(((float) originalBitmap.getWidth() / shapeW), 
                       ((float) originalBitmap.getHeight() / shapeH));
          canvas.translate(-rect.x + lineWidth / 2, -rect.y + lineWidth / 2);
        
          shapeRenderer.drawShapeBody(canvas, shape, oldClip, totalBounds, scale, false);
          bitmapCreated = true;
        }
        effectedBitmap = DrawingImageManager.getEffectedBitmap(
            originalBitmap, style, shapeRenderer.cancelInfo, hasTransformed);
        
        // offsets of the effected bitmap relative to the shape bounds
        int[] offsets = new int[2];
        // Shadow and glow grow the effected bitmap to the left and upward, so their pixel sizes
        // are subtracted and then scaled into canvas units. Example: with a 50-pixel-wide bitmap
        // for a 100-unit shape, scaleX is 2, and a glow of 5 pixels moves the left edge 10 units.
        if (outerShadowEnabled) {
          offsets[0] -= style.shadowSizeX;
          offsets[1] -= style.shadowSizeY;
        }
        if (glowEnabled) {
          offsets[0] -= style.glowAlpha;
          offsets[1] -= style.glowAlpha;
        }
        float scaleX = (rect.width + lineWidth) / style.zOrder;
        float scaleY = (rect.height + lineWidth) / style.pendingFlags;
        offsets[0] = (int)(rect.x - lineWidth / 2 + offsets[0] * scaleX);
        offsets[1] = (int)(rect.y - lineWidth / 2 + offsets[1] * scaleY);
        
        float left = offsets[0];
        float top = offsets[1];
        float right = offsets[0] + effectedBitmap.getWidth() * scaleX;
        float bottom = offsets[1] + effectedBitmap.getHeight() * scaleY;
        localBounds = new RectF(left, top, right, bottom);
        
        g.restoreToCount(saveCount2);
      }
      
      if (isReflEnabled) {
        final int saveCount2 = g.save();
        Bitmap reflectionBitmap = null;
        shapeRenderer.drawClientText(null, shape, shapeWidth, shapeHeight, scale);
        int transformKey = style.hashCode();
        ReflectionFormat rf = shape.getReflectionFormat();
        ReflectionEffectKey affectKey =
            new ReflectionEffectKey(transformKey, rf, rotation, isFlipH, isFlipV);
        
        // The reflection source is rebuilt when none is cached, when the body bitmap was just
        // painted, or when the shape has text.
        if (!DrawingImageManager.existBitmapCache(affectKey) || 
            bitmapCreated ||
            shape.getTextFormat() != null) {
          // The bitmap is still null when no bitmap effect is on; in that case the plain body is
          // painted at the same ratio.
          if (effectedBitmap == null) {
            effectedBitmap = DrawingImageManager.createRatioBitmap(
                (int) shapeW, (int) shapeH,
                Bitmap.Config.ARGB_8888, shapeRenderer.cancelInfo);
            
            style.zOrder = effectedBitmap.getWidth();
            style.pendingFlags = effectedBitmap.getHeight();
            
            Canvas canvas = new Canvas(effectedBitmap); 
            canvas.scale(((float) effectedBitmap.getWidth() / shapeW), 
                         ((float) effectedBitmap.getHeight() / shapeH));
            canvas.translate(-rect.x + lineWidth / 2, -rect.y + lineWidth / 2);
            
            shapeRenderer.drawShapeBody(canvas, shape, oldClip, totalBounds, scale, false);
          }
          
          // offsets of the effected bitmap relative to the shape bounds
          int[] offsets = new int[2];
          if (outerShadowEnabled) {
            offsets[0] -= style.shadowSizeX;
            offsets[1] -= style.shadowSizeY;
          }
          if (glowEnabled) {
            offsets[0] -= style.glowAlpha;
            offsets[1] -= style.glowAlpha;
          }
          offsets[0] = (int)(rect.x - lineWidth / 2 + offsets[0]);
          offsets[1] = (int)(rect.y - lineWidth / 2 + offsets[1]);
          
          float left = offsets[0];
          float top = offsets[1];
          float right = offsets[0] + effectedBitmap.getWidth();
          float bottom = offsets[1] + effectedBitmap.getHeight();
          RectF bodyBounds = new RectF(left, top, right, bottom);
          
          // These are the inverse of the canvas scale used earlier (bitmap pixels per canvas
          // unit), so localBounds is mapped into bitmap-pixel space about the same stroked origin.
          float xScaleStep = (float) style.zOrder / (rect.width + lineWidth);
          float yScaleStep = (float) style.pendingFlags / (rect.height + lineWidth);
          RectF textBounds = new RectF(localBounds);
          shape.getTextFormat();
          
          float textLeft = (rect.x - lineWidth / 2) +
              (textBounds.left - (rect.x - lineWidth / 2)) * xScaleStep;
          float textTop = (rect.y - lineWidth / 2) +
              (textBounds.top - (rect.y - lineWidth / 2)) * yScaleStep;
          float textRight = textLeft + textBounds.width() * xScaleStep;
          float textBottom = textTop + textBounds.height() * yScaleStep;
          textBounds = new RectF(textLeft, textTop, textRight, textBottom);
          
          // This bitmap replaces any earlier originalBitmap reference and is the one recycled in
          // finally.
          originalBitmap = Bitmap.createBitmap(
              (int)textBounds.width(), (int)textBounds.height(),
              Bitmap.Config.ARGB_8888);
          
          Canvas canvas = new Canvas(originalBitmap);
          canvas.translate(-textBounds.left, -textBounds.top);
          canvas.drawBitmap(effectedBitmap, null, bodyBounds, null);
          canvas.scale(style.zOrder / shapeW, style.pendingFlags / shapeH);
          // The extra half-offset translate applies only when both the width and the height of the
          // bitmap differ from the requested size.
          if ((int) shapeW != style.zOrder && (int) shapeH != style.pendingFlags) {
            canvas.translate(rect.x / 2.0F, rect.y / 2.0F);
          }
          shapeRenderer.drawClientText(canvas, shape, shapeWidth, shapeHeight, scale);
        }
        reflectionBitmap = DrawingImageManager.getReflectionBitmap(
            originalBitmap, affectKey, shapeRenderer.cancelInfo);
        // The distance is truncated to whole EMUs, converted to twips, then to pixels with 1440
        // twips per inch at the average DPI, and finally scaled.
        float distance = (int) affectKey.reflectionDistance;
        float xScaleStep = (rect.width + lineWidth) / style.zOrder;
        float yScaleStep = (rect.height + lineWidth) / style.pendingFlags;
        RectF textBounds = new RectF(localBounds);
        shape.getTextFormat();
        
        float bodyBottom = rect.y + rect.height;
        float reflTop = bodyBottom;
        // The part of an outer shadow that extends below the body is added, so the reflection
        // starts from the shadow's lower edge.
        if (outerShadowEnabled) {
          // Example: a body bottom at 200 with effect bounds ending at 212 moves the reflection
          // start down by 12.
          float gap = textBounds.bottom - bodyBottom;
          int shadowAmount = (int) gap;
          if (shadowAmount > 0) {
            reflTop += shadowAmount;
          }
        }
        reflTop += CSS2UnitValue.toTwips("" + distance, CSS2UnitValue.Unit.emu) *
            DisplayConfig.averageDpi / 1440.0F * scale;
        
        float reflLeft = textBounds.left;
        // The reflection bitmap's pixel size is converted back to canvas units with the inverse
        // step.
        float reflRight = textBounds.left +
            reflectionBitmap.getWidth() * xScaleStep;
        float reflBottom = reflTop + reflectionBitmap.getHeight() * yScaleStep;
        RectF reflBounds = new RectF(reflLeft, reflTop, reflRight, reflBottom);
        
        // Draw
        g.drawBitmap(reflectionBitmap, null, reflBounds, null);
        g.restoreToCount(saveCount2);
      }

      // Runs after the reflection so the shape is painted over it; with no bitmap effect the body
      // is drawn straight onto the canvas.
      if (glowEnabled || softEdgeEnabled || innerShadowEnabled
          || outerShadowEnabled || style.threeDEnabled) {
        final int saveCount2 = g.save();
        g.drawBitmap(effectedBitmap, null, localBounds, null);
        shapeRenderer.drawClientText(g, shape, shapeWidth, shapeHeight, scale);
        g.restoreToCount(saveCount2);
      } else {
        shapeRenderer.drawShapeBody(g, shape, oldClip, totalBounds, scale, true);
      }
    } catch (Throwable e) {
      // Any Throwable is printed and swallowed so that drawing can continue, while finally still
      // restores the canvas.
      e.printStackTrace();
    } finally {
      if (originalBitmap != null) {
        originalBitmap.recycle();
      }
      g.restoreToCount(saveCount);
    }
  }

  /**
   * Maps arrow size codes 0, 1 and 2 to factors 2, 3 and 5; any other code gives 3.
   */
  private static float lineWidthFactor(int code) {
    switch (code) {
    case 0:
      return 2;
    case 1:
      return 3;
    case 2:
      return 5;
    }
    return 3;
  }
}
