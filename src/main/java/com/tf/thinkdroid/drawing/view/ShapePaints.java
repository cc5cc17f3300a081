/*
 * Configures Android Paint objects for shape fills, strokes and deprecated shadow paints, and
 * draws gradient fills. The apply methods fill in a caller-supplied Paint, which may come from
 * PaintPool, using shaders from ShapeShaders and colors from PathConverter; the deprecated create
 * methods pass a fresh createDefaultPaint instead. scaleLineWidth converts point widths to pixels
 * and is also used by ShapeEffectPainter to size the stroke. drawGradientFill builds gradient
 * stops from the shape's gradient, or from its two fill colors, and paints either a whole
 * rectangle or four trapezoids framing an inner rectangle.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;

import com.tf.common.imageutil.CancelInfo;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.util.PathConverter;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;
import java.util.Locale;

/**
 * A class to manage shape paints.
 */
public final class ShapePaints {
  
  /**
   * Pixels per point at 72 points per inch; for example, 144 dpi gives 2.
   */
  private static final float pointScale = DisplayConfig.averageDpi / 72f;
  
  /**
   * Dash and gap lengths in multiples of the stroke width; applyLinePaint multiplies each entry by
   * the width.
   */
  static final int[] dashPattern3x1 = {3, 1};
  static final int[] dashPattern1x2 = {1, 2};
  static final int[] dashPattern1x1 = {1, 1};
  static final int[] dashPattern3111 = {3, 1, 1, 1};
  static final int[] dashPattern311111 = {3, 1, 1, 1, 1, 1};
  static final int[] dashPattern13 = {1, 3};
  static final int[] dashPattern43 = {4, 3};
  static final int[] dashPattern83 = {8, 3};
  static final int[] dashPattern4313 = {4, 3, 1, 3};
  static final int[] dashPattern8313 = {8, 3, 1, 3};
  static final int[] dashPattern831313 = {8, 3, 1, 3, 1, 3};

  @Deprecated
  public static Paint createShadowPaint(IShape shape, OuterShadowFormat osf, boolean isSecond) {
    Paint paint = createDefaultPaint();
    MSOColor shadowColor = isSecond ? osf.getColorSecondary() : osf.getColorPrimary();
    double shadowAlpha = osf.getDoubleProperty(OuterShadowFormat.SCALE_X);
    
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(PathConverter.colorWithAlpha(shadowColor, shadowAlpha, shape));
    return paint;
  }

  @Deprecated
  public static Paint createShadowPaintForLine(
      Canvas g, IShape shape,
      OuterShadowFormat osf, boolean isSecond,
      float scale, CancelInfo ci) {
    MSOColor shadowColor = isSecond ? osf.getColorSecondary() : osf.getColorPrimary();
    double shadowAlpha = osf.getDoubleProperty(OuterShadowFormat.SCALE_X);
    
    Paint paint = createLinePaint(g, shape, shape.getLineFormat(), scale, ci);
    paint.setColor(PathConverter.colorWithAlpha(shadowColor, shadowAlpha, shape));
    return paint;
  }

  /**
   * Returns the configured paint, or null when no fill is drawn; in that case the passed paint has
   * already gone back to PaintPool, so the caller must not reuse it.
   */
  public static Paint applyFillPaint(Canvas g, IShape shape,
      FillFormat ff, float scale, float minimumLineWidth,
      CancelInfo ci, Paint paint,
      com.tf.awt.geom.GeneralPath bwPath,
      Path clip) {
    paint.setStyle(Paint.Style.FILL);
    
    Shader shader = ShapeShaders.createFillShader(g, shape, ff, scale, minimumLineWidth,
                                    ci, bwPath, clip);
    if (shader != null) {
      paint.setShader(shader);
      
      int fillType = ff.getIntProperty(FillFormat.intKey1);
      // With a shader in use, fill types 2 and 3 take their opacity as the paint alpha; for
      // example, 0.5 gives 127.
      if (fillType == 3 || fillType == 2) {
        double alpha = ff.getDoubleProperty(FillFormat.doubleKey1);
        if(alpha != 1.0) {
          int alphaValue = (int)(alpha * 255.);
          paint.setAlpha(alphaValue);
        }
      }
      
    } else {
      int fillType = ff.getIntProperty(FillFormat.intKey1);
      // Fill type 10 with no shader yields no paint at all.
      if(fillType == 10) {
        PaintPool.release(paint);
        return null;
      }

      int color = PathConverter.colorWithAlpha(ff.getColor(),
          ff.getDoubleProperty(FillFormat.doubleKey1), shape);
      
      // use the container shape's fill color when it is a plain fill
      if(fillType == 9) {
        ShapeContainer sc = shape.getContainer();
        
        if(sc != null) {
          IShape shape2 = sc.getOutermostShape();
          if(shape2 != null) {
            FillFormat fillf2 = shape2.getFillFormat();
            int fillType2 = fillf2.getIntProperty(FillFormat.intKey1);
            
            // The container's color is used only if its outermost shape's fill type is 0;
            // otherwise the shape's own color is kept.
            if(fillType2 == 0) {
              color = PathConverter.colorWithAlpha(fillf2.getColor(),
                  fillf2.getDoubleProperty(FillFormat.doubleKey1), shape2);
            }
          }
        }
      }
      
      paint.setColor(color);
    }
    return paint;
  }

  @Deprecated
  public static Paint createFillPaint(Canvas g, IShape shape, FillFormat ff, float scale,
      float minimumLineWidth, CancelInfo ci) {
    return applyFillPaint(g, shape, ff, scale, minimumLineWidth, ci, 
        createDefaultPaint(),
        null, null);
  }

  /**
   * Sets up a stroke: a shader or a color with opacity, then width, cap, join and dash. It always
   * returns the same paint it was given.
   */
  public static Paint applyLinePaint(Canvas g, IShape shape, LineFormat lf,
      float scale, CancelInfo ci, Paint p) {
    Paint paint = p;
    paint.setStyle(Paint.Style.STROKE);
    
    Shader shader = ShapeShaders.createLineShader(g, shape, lf, ci);
    if (shader != null) {
      paint.setShader(shader);
    } else {
      int color = PathConverter.colorWithAlpha(lf.getLineColor(),
          lf.getDoubleProperty(LineFormat.opacity), shape);
      paint.setColor(color);
    }
    
    double origWidth = lf.getDoubleProperty(LineFormat.lineWidth);
    float strokeWidth = scaleLineWidth(origWidth, scale); 

    Paint.Cap lineCap = null;
    // The cap comes from the start-arrow-width property: 0 is round, 1 is square, 2 is butt, and
    // anything else is square.
    switch (lf.getIntProperty(LineFormat.startArrowWidth)) {
    case 0:
      lineCap = Paint.Cap.ROUND;
      break;
    case 1:
      lineCap = Paint.Cap.SQUARE;
      break;
    case 2:
      lineCap = Paint.Cap.BUTT;
      break;
    default:
      lineCap = Paint.Cap.SQUARE;
      break;
    }

    Paint.Join join = null;
    // The join comes from the start-arrow-length property: 0 is bevel, 1 is miter, 2 is round, and
    // anything else is miter.
    switch (lf.getIntProperty(LineFormat.startArrowLength)) {
    case 0:
      join = Paint.Join.BEVEL;
      break;
    case 1:
      join = Paint.Join.MITER;
      break;
    case 2:
      join = Paint.Join.ROUND;
      break;
    default:
      join = Paint.Join.MITER;
      break;
    }

    DashPathEffect pathEffect = null;
    int dashCode = lf.getIntProperty(LineFormat.dashType);
    int[] dashPattern = null;
    
    switch (dashCode) {
    case 1:
      dashPattern = dashPattern3x1;
      break;
    case 2:
      // Round caps extend each dash by half a stroke width at both ends, so this pattern uses a
      // 1:2 ratio to keep the dots apart.
      if (Paint.Cap.ROUND.equals(lineCap)) {
        dashPattern = dashPattern1x2;
        break;
      }
      dashPattern = dashPattern1x1;
      break;
    case 3:
      dashPattern = dashPattern3111;
      break;
    case 4:
      dashPattern = dashPattern311111;
      break;
    case 5:
      dashPattern = dashPattern13;
      break;
    case 6:
      dashPattern = dashPattern43;
      break;
    case 7:
      dashPattern = dashPattern83;
      break;
    case 8:
      dashPattern = dashPattern4313;
      break;
    case 9:
      dashPattern = dashPattern8313;
      break;
    case 10:
      dashPattern = dashPattern831313;
      break;
    default:
      break;
    }
    
    if (dashPattern != null) {
      int patternCount = dashPattern.length;
      float pattern[] = new float[patternCount];
      // Example: pattern {4,3} at stroke width 2 becomes {8,6}; entries of zero or less get a
      // small minimum instead.
      for(int i = 0; i < patternCount; i++) {
        if(dashPattern[i] <= 0) {
          pattern[i] = Math.max(0.3f, strokeWidth * 0.01f);
        } else {
          pattern[i] = dashPattern[i] * strokeWidth;
        }
      }
      pathEffect = new DashPathEffect(pattern, 0);
    }

    paint.setStrokeWidth(strokeWidth);
    paint.setStrokeCap(lineCap);
    paint.setStrokeJoin(join);
    paint.setPathEffect(pathEffect);

    return paint;
  }

  @Deprecated
  public static Paint createLinePaint(Canvas g, IShape shape, LineFormat lf, float scale,
      CancelInfo ci) {
    return applyLinePaint(g, shape, lf, scale, ci, createDefaultPaint());
  }

  /**
   * Example: 1 pt at scale 1.5 with pointScale 2 gives 3 pixels. Results under 0.01 become 0,
   * which Android draws as a one-pixel hairline.
   */
  public static float scaleLineWidth(double lineWidth, float scale) {
    float width = ((float)lineWidth) * scale * pointScale;
    // hairline check
    if(width < 0.01f) {
      width = 0f;
    }
    return width;
  }

  /**
   * Draws gradient fill to given rectangle.
   * 
   * @param bounds
   *          the rectangle
   * @param isDrawRect
   *          if this value is true, only 4 side rectangles will be drawn.
   * @param insideRect
   *          the inner rectangle bounded by the 4 side rectangles
   */
  public static final void drawGradientFill(Canvas g, Rectangle bounds, IShape shape,
      boolean isDrawRect, Rectangle insideRect) {
    FillFormat fillFormat = shape.getFillFormat();

    // Foreground and background colors carry alpha from the two fill opacities (×255); they are
    // used only when the fill has no gradient stops.
    Color color1 = fillFormat.getColor().toColorWithAlpha(shape, 
        (int)(fillFormat.getDoubleProperty(FillFormat.doubleKey1) * 255));
    Color color2 = fillFormat.getBackColor().toColorWithAlpha(shape, 
        (int)(fillFormat.getDoubleProperty(FillFormat.doubleKey2) * 255));

    GradientProperty prop = fillFormat.getGradient();
    GradientColorElement[] colElems = ((prop != null) ? prop.getColors() : null);

    int[] argbs;
    float[] positions;

    // Each stop keeps its own color without those opacities, and positions and colors are sorted
    // together so the shader receives ascending positions.
    if (colElems != null) {
      Color[] colors = new Color[colElems.length];
      positions = new float[colElems.length];

      for (int i = 0; i < colElems.length; i++) {
        colors[i] = colElems[i].color.toColor(shape);
        positions[i] = (float)colElems[i].pos;
      }

      ShapeShaders.sortGradientStops(positions, colors);
      argbs = new int[colors.length];

      for (int i = 0; i < colors.length; i++) {
        argbs[i] = colors[i].getRGB();
      }
    } else {
      positions = new float[] { 0.0f, 1.0f };
      argbs = new int[] { color1.getRGB(), color2.getRGB() };
    }

    AffineTransform affineTF = ShapeTransforms.buildTransform(shape, 0, 0);

    // Fills the whole bounds rectangle with the gradient, clipped to the same rectangle.
    if(!isDrawRect) {
      Path path = new Path();
      path.moveTo(bounds.x, bounds.y);
      path.lineTo(bounds.x + bounds.width, bounds.y);
      path.lineTo(bounds.x + bounds.width, bounds.y + bounds.height);
      path.lineTo(bounds.x, bounds.y + bounds.height);
      path.lineTo(bounds.x, bounds.y);
      path.close();
      
      ShapeShaders.fillPathSegmentsWithGradient(g, bounds, path, argbs, positions, bounds, 
          affineTF, true, true);
      
    } else {
      // The outer frame is taken at the origin with the bounds' width and height. Each trapezoid
      // joins two outer corners to the matching corners of insideRect and gets a linear gradient
      // over its own strip at 180, 0, 270 or 90 degrees.
      Path leftRect = new Path();
      Path rightRect = new Path();
      Path topRect = new Path();
      Path bottomRect = new Path();

      float xW = (float)bounds.width;
      float xH = (float)bounds.height;
      
      float minX = (float)insideRect.x;
      float maxX = (float)(insideRect.x + insideRect.width);
      
      float minY = (float)insideRect.y;
      float maxY = (float)(insideRect.y + insideRect.height);

      leftRect.moveTo(0, 0);
      leftRect.lineTo(minX, minY);
      leftRect.lineTo(minX, maxY);
      leftRect.lineTo(0, xH);
      leftRect.lineTo(0, 0);
      leftRect.close();
      
      rightRect.moveTo(xW, 0);
      rightRect.lineTo(maxX, minY);
      rightRect.lineTo(maxX, maxY);
      rightRect.lineTo(xW, xH);
      rightRect.lineTo(xW, 0);
      rightRect.close();
      
      topRect.moveTo(0, 0);
      topRect.lineTo(minX, minY);
      topRect.lineTo(maxX, minY);
      topRect.lineTo(xW, 0);
      topRect.lineTo(0, 0);
      topRect.close();
      
      bottomRect.moveTo(0, xH);
      bottomRect.lineTo(minX, maxY);
      bottomRect.lineTo(maxX, maxY);
      bottomRect.lineTo(xW, xH);
      bottomRect.lineTo(0, xH);
      bottomRect.close();
      
      // The pooled paint is shared by all four strips and released after the last one is drawn.
      Paint paint = PaintPool.obtain();
      Shader shader;
      
      Rectangle boundsRect = new Rectangle(0, 0, (int)minX, (int)xH);
      shader = ShapeShaders.createLinearGradientShader(180, argbs, positions, 
          boundsRect, true, true, affineTF);
      paint.setShader(shader);
      g.drawPath(leftRect, paint);
      
      boundsRect.setBounds((int)maxX, 0, (int)(xW - maxX), (int)xH);
      shader = ShapeShaders.createLinearGradientShader(0, argbs, positions, 
          boundsRect, true, true, affineTF);
      paint.setShader(shader);
      g.drawPath(rightRect, paint);
      
      boundsRect.setBounds(0, 0, (int)xW, (int)minY);
      shader = ShapeShaders.createLinearGradientShader(270, argbs, positions, 
          boundsRect, true, true, affineTF);
      paint.setShader(shader);
      g.drawPath(topRect, paint);
      
      boundsRect.setBounds(0, (int)maxY, (int)xW, (int)(xH - maxY));
      shader = ShapeShaders.createLinearGradientShader(90, argbs, positions, 
          boundsRect, true, true, affineTF);
      paint.setShader(shader);
      g.drawPath(bottomRect, paint);
      
      PaintPool.release(paint);
    }
  }
  
  /**
   * Anti-aliased by default; on API 17 and above, Japan or Japanese default locales get a US text
   * locale, since setTextLocale requires that level.
   */
  public static Paint createDefaultPaint() {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    // use the US text locale on Japanese locales
    if(Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT 
        && (Locale.getDefault().equals(Locale.JAPAN) || 
            Locale.getDefault().equals(Locale.JAPANESE))) {
      paint.setTextLocale(Locale.US);
    }
    return paint;
  }
}
