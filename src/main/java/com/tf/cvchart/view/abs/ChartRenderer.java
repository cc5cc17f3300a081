/*
 * Turns chart format records into drawing calls on a graphics target of type G, and leaves the
 * actual painting to subclasses through the abstract primitives. Palette indexes go through
 * mapColorIndex into the workbook palette, and index 57 becomes 0, which several fill paths treat
 * as no colour. Area fills run through drawShape, and outlines and lines through drawFilledShape
 * and drawLine, which hand weight, pattern and colour to the shared strokeRenderer. setGraphics
 * has to be called before painting so that this renderer and its strokeRenderer draw on the same
 * target.
 */
package com.tf.cvchart.view.abs;

import com.tf.awt.geom.ShapeCombiner;
import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.doc.rec.LineRecord;
import com.tf.cvchart.view.ctrl.data.MarkerData;
import com.tf.cvchart.view.ctrl.data.PaintOptions;
import com.tf.cvchart.view.ctrl.data.TextData;
import com.tf.cvchart.view.ctrl.util.ChartShapePainter;
import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.PropertySource;

import com.tf.awt.Rectangle;
import com.tf.awt.Shape;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Point2D;

public abstract class ChartRenderer<G> {

  protected G graphics;

  protected FontTable formatTable;
  protected ColorPalette colorTable;

  protected ShapeContainer fillColorScheme;

  public float scale;

  /**
   * createStyler runs inside this constructor, before any subclass field initializers, so its
   * implementation cannot rely on them. The scale starts at 1.
   */
  private ChartRenderer(FontTable formatTable, ColorPalette colorTable, ShapeContainer fillColorScheme) {
    this.scale = 1.0f;
    this.formatTable = formatTable;
    this.colorTable = colorTable;
    this.fillColorScheme = fillColorScheme;
    this.strokeRenderer = createStyler();
  }

  /**
   * Fonts come from the workbook's font table and colours from its default styles. fillColorScheme
   * may be null, and in that case theme colour references are skipped and palette indexes are
   * used.
   */
  public ChartRenderer(Workbook doc, ShapeContainer fillColorScheme) {
    this(doc.fontTable, doc.getDefaultStyles(), fillColorScheme);
  }

  public void setScale(float scale) {
    this.scale = scale;
  }


  /**
   * strokeRenderer holds its own graphics reference, so both are set together; otherwise strokes
   * and fills would go to different targets.
   */
  public final void setGraphics(G g) {
    this.graphics = g;
    strokeRenderer.graphics = g;
  }


  private int mapColorIndex(int colorIndex) {
    int color;
    if (colorIndex == 57) {
      color = 0; // noFill
    } else {
      color = colorTable.getColor((byte) colorIndex).getRGB();
    }

    return color;
  }


  /**
   * Maps rate linearly onto 0.6 to 1.0, then clamps to 0.3 to 1.0. For example, rate 0 gives 0.6,
   * rate 0.5 gives 0.8, rate 2 gives 1.4 cut to 1.0, and rate -1 gives 0.2 raised to 0.3.
   */
  private static double toScaleFactor(double rate) {
    final double min = 0.6;
    final double max = 1;
    final double adjust = rate * (max-min);

    double result = min + adjust;
    if (result > 1.0)
      result = 1.0;
    else if (result < 0.3)
      result = 0.3;

    return result;
  }


  /**
   * Scales each channel of the palette colour by toScaleFactor(rate). For example, at rate 0.5 a
   * channel of 200 becomes 160. Index 57 maps to 0 and is returned unchanged, so no fill stays no
   * fill.
   */
  public int shadeColor(int colorIndex, double rate) {
    colorIndex = mapColorIndex(colorIndex);
    if (colorIndex == 0) {
      // no fill
      return colorIndex;
    }

    double scaleFactor = toScaleFactor(rate);
    int r = (int) (ColorShade.red(colorIndex) * scaleFactor);
    int g = (int) (ColorShade.green(colorIndex) * scaleFactor);
    int b = (int) ((colorIndex & 0xff) * scaleFactor);
    return ColorShade.argb(r,g,b);
  }


  /**
   * With allowLine set, a degenerate shape still counts, for example a vertical line with bounds 0
   * by 5. Without it, both sides have to be positive. A null shape never counts.
   */
  private static boolean hasArea(Shape shape, boolean allowLine) {
    if (shape == null) {
      return false;
    }
    Rectangle bounds = shape.getBounds();
    if (allowLine) {
      return bounds.width>0 || bounds.height>0;
    }
    return bounds.width>0 && bounds.height>0;
  } // hasArea()


  public static boolean isShown(AreaFormatRec areaFill) {
    return !isHidden(areaFill);
  }


  /**
   * Fills the given rectangle according to the area format of the given data
   * and paints its border.
   */
  public final void drawItem(Rectangle rect, AxisDocument acgData, boolean allowLine, boolean applyColor, TextData text) {
    // A null acgData leaves all three formats null, which isInvisible treats as automatic, so the
    // text's colour drives the fill.
    AreaFormatRec areaFill = (acgData == null) ? null : acgData.areaFormat;
    LineFormatRec borderLine = (acgData == null) ? null : acgData.lineFormat;
    FillEffectRec gradFill = (acgData == null) ? null : acgData.fillEffect;

    int color = mapColorIndex(text.colorIndex);
    if (allowLine) {
      // Builds a new Rectangle one pixel smaller each way, for example 10 by 10 becomes 9 by 9,
      // and leaves the caller's rectangle untouched.
      rect = new Rectangle(rect.x, rect.y, rect.width-1, rect.height-1);
    }
    
    
    // Null or automatic formats are tested first, so areaFill is non-null in the branches below.
    if (isInvisible(areaFill)) {
      // Automatic area: the text colour fills it, or -1 fills it when there is no colour and
      // applyColor is set.
      if (color != 0)
        fillShape(rect, color);
      else if (color == 0 && applyColor)
        fillShape(rect, -1);
    } else if (isShown(areaFill)) {
      // For a visible pattern, the area's background colour index fills first, and drawShape below
      // paints the fore colour or pattern over it.
      int borderColor = mapColorIndex(areaFill.backColorIndex);
      fillShape(rect, borderColor);
    } else if (isHidden(areaFill) && applyColor) {
      fillShape(rect, -1);
    }

    // applyColor is passed as drawShape's allowLine, so the -1 fills there also depend on it. The
    // border stroke comes last so it sits on top of the fill.
    drawShape(rect, applyColor, areaFill, gradFill, color, (byte) 0, false, 1.0);

    drawFilledShape(rect, borderLine, text.paintOptions);
  }

  
  /**
   * Null or automatic borders fall back to the stroke settings in PaintOptions, in both
   * drawFilledShape and drawLine.
   */
  private static boolean isNoFill(LineFormatRec border) {
    return border == null || border.isAuto;
  }


  /** A null or automatic area takes the automatic colour the caller passes in. */
  private static boolean isInvisible(AreaFormatRec area) {
    return (area == null) || (area.auto);
  }


  /**
   * Pattern 0 (no fill) means hidden; null is not hidden.
   */
  private static boolean isHidden(AreaFormatRec area) {
    if (area == null)
      return false;

    return (area.pattern == 0);
  }


  /**
   * True for a non-null border that is not customized. Such borders get no stroke in
   * drawFilledShape or drawLine, and they suppress the shadow of a hidden area in drawBackground.
   */
  private static boolean hasFill(LineFormatRec border) {
    return (border != null && !border.isCustomized());
  }


  public StrokeRenderer<G, ?> strokeRenderer;


  /**
   * Paints the stroke with respect to the border style of the given area.
   */
  public final void drawFilledShape(Shape area, LineFormatRec border, PaintOptions options) {
    // allowLine is set so that shapes of zero width or zero height still get an outline.
    if (!hasArea(area, true)) {
      // nothing to draw
      return;
    }

    if (isNoFill(border)) {
      int color = mapColorIndex(options.colorIndex);
      if (color != 0) {
        strokeRenderer.drawRect(area, options.weight, options.dashStyle, color, scale);
      }
    } else if (!hasFill(border)) {
      // A theme colour reference wins only when the border has one and a fillColorScheme exists.
      // Otherwise the border's palette index is mapped.
      int lineColor = border.hasColor() && fillColorScheme != null ? border.getColorValue(fillColorScheme) : mapColorIndex(border.lineColorIndex);
      strokeRenderer.drawRect(area, border.lineWeight, border.linePattern, lineColor, scale);
    }
  } // drawFilledShape()


  /**
   * Paints the line with respect to the border style of the given area.
   */
  public final void drawLine(Point2D p1, Point2D p2, LineFormatRec border, PaintOptions options) {
    drawLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), border, options);
  }


  /**
   * Paints the line with respect to the border style of the given area.
   */
  public final void drawLine(double x1, double y1, double x2, double y2, LineFormatRec border, PaintOptions options) {
    // Uses the same border cases as drawFilledShape. In the automatic case the mapped colour from
    // the options is passed to drawLine2 as it is.
    if (isNoFill(border)) {
      strokeRenderer.drawLine2(x1, y1, x2, y2, options.weight, options.dashStyle, mapColorIndex(options.colorIndex), scale);
    } else if (!hasFill(border)) {
      int lineColor = border.hasColor() && fillColorScheme != null ? border.getColorValue(fillColorScheme) : mapColorIndex(border.lineColorIndex);
      strokeRenderer.drawLine2(x1, y1, x2, y2, border.lineWeight, border.linePattern, lineColor, scale);
    }
  }


  /**
   * Fills the area through drawShape with a palette colour, no pattern, full rate and no outline
   * fill.
   */
  public final void drawBorder(Shape area, AreaFormatRec background, FillEffectRec borderBox, int colorIndex) {
    drawShape(area, false, background, borderBox, mapColorIndex(colorIndex), (byte) 0, false, 1.0);
  }


  /**
   * Chooses by background. A null or automatic background uses colorIndex, which callers pass
   * already mapped to RGB. A hidden background draws only the allowLine fill. A pattern other than
   * 1, or any gradient, uses the gradient's FillFormat. Otherwise the background's own fore colour
   * is used. Only the last two branches read rate, and only the last reads ignoredBorder.
   */
  public void drawShape(
          Shape area, boolean allowLine,
          AreaFormatRec background,
          FillEffectRec gradient,
          int colorIndex,
          byte pattern,
          boolean ignoredBorder,
          double rate)
  {
    if (!hasArea(area, false)) {
      // nothing to draw
      return;
    }

    if (isInvisible(background)) {
      if (isSolid(pattern)) {
        // A solid pattern is drawn around the centre with a line colour darkened by darkenBy(…,
        // 3). Hatched patterns 2 and 3 are drawn between edge points with a line colour from
        // darken.
        int lineColor = ColorShade.darkenBy(colorIndex, 3);
        drawPattern(area, colorIndex, lineColor, pattern, true);
      } else if (isHatched(pattern)) {
        int lineColor = ColorShade.darken(colorIndex);
        drawPattern(area, colorIndex, lineColor, pattern, false);
      } else if (colorIndex != 0) {
        // plain rect filled with fore color
        fillShape(area, colorIndex);
      } else if (colorIndex == 0 && allowLine) {
        // outlined white rect
        fillShape(area, -1);
      }
    } else if (isHidden(background)) {
      if (allowLine) {
        // draw outline in white
        fillShape(area, -1);
      }
    } else if (background.pattern != 1 || gradient != null) {
      // Here background is non-null, because isInvisible has already taken the null case. The fore
      // colour's alpha is 255 times the fill's doubleKey1, truncated; for example, 0.5 gives 127.
      if (isSolid(pattern) && gradient != null) {
        FillFormat fill = gradient.shape.getFillFormat();
        
        int foreColor = fill.getColor().toColorWithAlpha(gradient.shape, (int)(255*fill.getDoubleProperty(FillFormat.doubleKey1))).getRGB();
        int lineColor = ColorShade.darkenBy(foreColor, 3);
        drawPattern(area, foreColor, lineColor, pattern, true);
      } else {
        // fill with the fill format of the gradient
        if (gradient != null && hasArea(area, false)) {
          FillFormat fill = gradient.shape.getFillFormat();
          int foreValue = fill.getColor().value;
          int backValue = fill.getBackColor().value;
          // Fore colour values past the end of THEME_INDEX_MAP are kept, except 0x4e, which
          // becomes 0x41 for this paint only.
          if(foreValue > (PropertySource.THEME_INDEX_MAP.length - 1))
          {
            fill.getColor().value = foreValue == 0x4e ? 0x41 : foreValue;  
          }          
          
          
          // Shading applies only to colours of type 0 when rate is below 1. Both fore and back are
          // shaded from their original values, so this overwrites any swap made above.
          if(rate < 1.0) {
            if(fill.getColor().type == 0) {
              fill.getColor().value = shadeRgb(foreValue, rate);
              fill.getBackColor().value = shadeRgb(backValue, rate);
            }
          }
          // The FillFormat belongs to gradient.shape and is changed in place, so the original
          // values are written back after painting. Without the reset, the swapped or shaded
          // colours would stay in the format for later paints.
          fillWithFormat(area, gradient);
          
          // reset
          fill.getColor().value =foreValue;
          fill.getBackColor().value = backValue;
        }
      }
    } else {
      // Reaching this branch means pattern 1 and no gradient.
      if (background.foreColorIndex == 57) {
        // no drawing if color is NoCI
        return;
      }

      // With ignoredBorder set, the fore colour is shaded by rate. Otherwise the plain palette
      // colour is used and rate has no effect.
      if (ignoredBorder) {
        colorIndex = shadeColor(background.foreColorIndex, rate);
      } else {
        colorIndex = mapColorIndex(background.foreColorIndex);
      }

      if (isSolid(pattern)) {
        int lineColor = ColorShade.darkenBy(colorIndex, 4);
        drawPattern(area, colorIndex, lineColor, pattern, true);
      } else if (isHatched(pattern)) {
        int lineColor = ColorShade.darkenBy(colorIndex, 2);
        drawPattern(area, colorIndex, lineColor, pattern, false);
      } else {
        fillShape(area, colorIndex);
      }
    }
  }


  private static boolean isHatched(byte pattern) {
    return pattern == 2 ||
            pattern == 3;
  }


  private static boolean isSolid(byte pattern) {
    return pattern == 1;
  }


  /**
   * Splits the colour with MSOColor.splitRgb, scales the first three entries by toScaleFactor and
   * truncates them, then rebuilds a value without alpha bits. For example, channels 100, 50, 0 at
   * rate 0 become 60, 30, 0.
   */
  private static int shadeRgb(int argb, double rate) {

    // Parse ARGB
    int[] RGBs = MSOColor.splitRgb(argb);

    // Apply the rate
    double scaleFactor = toScaleFactor(rate);
    for (int i=0; i<3; i++)
      RGBs[i] *= scaleFactor;

    // Make ARGB again
    return (RGBs[0]<<16) + (RGBs[1]<<8) + (RGBs[2]<<0);
  }


  /**
   * Paints the shape with the given fore and line colors, either around its
   * center or between two points on its edges.
   */
  private void drawPattern(Shape area, int foreColor, int lineColor, byte pattern, boolean dottedRadial) {
    Rectangle originalRect = area.getBounds();

    // For example, a 40 by 20 rectangle at the origin gives centre (20, 10) and radius 20, half of
    // the larger side.
    if (dottedRadial) {
      // around the center
      int cx = originalRect.x + (originalRect.width  >> 1);
      int cy = originalRect.y + (originalRect.height >> 1);
      int radius = ((originalRect.width > originalRect.height) ? originalRect.width : originalRect.height) >> 1;

      drawArc(area, cx, cy, radius, foreColor, lineColor);
    } else {
      // between two edge points
      Point2D.Float start = pointForEdge(originalRect, pattern, true);
      Point2D.Float end = pointForEdge(originalRect, pattern, false);

      drawSector(area, start.x, start.y, foreColor, end.x, end.y, lineColor);
    }
  } // drawPattern()


  /**
   * Orientation 2 gives a horizontal run at a quarter of the height, from the right edge to the
   * left: rectangle 0, 0, 40, 20 gives (40, 5) to (0, 5). Orientation 3 gives a vertical run at a
   * quarter of the width, from bottom to top. Orientation 1 goes from the quarter point to the far
   * corner. Any other value gives null.
   */
  private static Point2D.Float pointForEdge(Rectangle rect, byte orientation, boolean start) {
    Point2D.Float point = null;

    if (orientation == 1) {
      point = start ?
        new Point2D.Float(rect.x+(rect.width>>2), rect.y+(rect.height>>2)) :
        new Point2D.Float(rect.x+rect.width, rect.y+rect.height);
    } else if (orientation == 2) {
      if (start) {
        point = new Point2D.Float(rect.x+rect.width, rect.y+(rect.height >> 2));
      } else { // end point
        point = new Point2D.Float(rect.x, rect.y+(rect.height >> 2));
      }
    } else if (orientation == 3) {
      if (start) {
        point = new Point2D.Float(rect.x+(rect.width>>2), rect.y+rect.height);
      } else { // end point
        point = new Point2D.Float(rect.x+(rect.width>>2), rect.y);
      }
    }

    return point;
  } // pointForEdge()


  /**
   * Uses no pattern. The background is filled first and the border is stroked on top.
   */
  public final void drawCellBox(Shape box, LineFormatRec borderLine, AreaFormatRec bgFill, FillEffectRec bgGrad, PaintOptions options, int bgColorIndex) {
     drawStyledCellBox(box, borderLine, bgFill, bgGrad, options, bgColorIndex, (byte) 0);
  }


  public final void drawStyledCellBox(Shape box, LineFormatRec borderLine, AreaFormatRec bgFill, FillEffectRec bgGrad, PaintOptions options, int bgColorIndex, byte pattern) {
    drawShape(box, false, bgFill, bgGrad, mapColorIndex(bgColorIndex), pattern, false, 1.0);
    drawFilledShape(box, borderLine, options);
  }


  public final void drawStyledLine(Point2D origin, boolean selected, LineRecord styler, MarkerData marker) {
    Point2D.Double start = new Point2D.Double(origin.getX(), origin.getY());

    // When styler is null or styled, the marker's own size, type and palette colours are used,
    // with hollow and smooth off, so marker has to be non-null in that case.
    if (styler == null || styler.styled) {
      ChartShapePainter.drawMarker(this, start,
              marker.markerSize, (byte) marker.markerType, mapColorIndex(marker.lineColorIndex),
              mapColorIndex(marker.backColorIndex), selected, scale,
              false, false);
    } else {
      int lineColor = -1;
      // Colour references are used only when a fillColorScheme exists. Otherwise the styler's
      // palette indexes are mapped, and the same applies to the back colour below.
      if (styler.hasColorRef() && fillColorScheme != null) {
        lineColor = styler.hasColorRef() ? styler.colorRef.toColorWithAlpha(fillColorScheme, 255).getRGB() : -1;
      } else {
        lineColor = mapColorIndex(styler.lineColorIndex);
      }

      int backColor = -1;

      if (styler.hasBackColorRef() && fillColorScheme != null) {
        backColor = styler.hasBackColorRef() ? styler.backColorRef.toColorWithAlpha(fillColorScheme, 255).getRGB() : -1;
      } else {
        backColor = mapColorIndex(styler.backColorIndex);
      }

      ChartShapePainter.drawMarker(this, start, styler.markerSize, (byte) styler.markerType,
              lineColor, backColor, selected, scale,
              styler.hollow, styler.smooth);
    }
  }


  public final FontDescriptor getFont(int fontIndex) {
    // Entries in the font table are cast to FontDescriptor, so a different entry type would fail
    // here.
    return (FontDescriptor) formatTable.get(fontIndex);
  }


  public final int getFontIndex(FontDescriptor font) {
    return formatTable.indexOf(font);
  }


  public final float getFontSize(int fontIndex) {
    return getFont(fontIndex).size;
  }


  public int getTextWidth(int fontIndex, String s) {
    return measureString(fontIndex, s);
  }


  public int getTextHeight(String text, int fontIndex, boolean multiline) {
    // Always measures with the reserved flag false and rounds to the nearest int.
    return (int) Math.round(measureTextHeight(text, fontIndex, false, multiline));
  }


  /**
   * Returns the height of the font, multiplied by the number of lines of the
   * text when multiline is set.
   */
  public double measureTextHeight(String text, int fontIndex, boolean reserved, boolean multiline) {
    double height = getFormatSize(getFont(fontIndex));
    // Counts newline characters plus one. For example, "a\nb\nc" with a font height of 12 gives
    // 36. A null text, or multiline off, gives a single font height.
    if (multiline && text != null) {
      int length = text.length();
      int lines = 1;
      for (int i = 0; i < length; i++) {
        if (text.charAt(i) == '\n') {
          lines++;
        }
      }
      height *= (double) lines;
    }
    return height;
  }


  public final void drawBackground(Shape area, AreaFormatRec background, LineFormatRec border, FillEffectRec gradient) {
    if (!hasArea(area, false)) {
      // nothing to draw
      return;
    }

    // The shadow is skipped only when the area is hidden, there is no gradient, and the border is
    // non-null and not customized. Every other case draws it. The area itself is not filled here.
    if (isHidden(background) && gradient == null) {
      if (!hasFill(border)) {
        drawShadow(area, -16777216);
      }
      return;
    }
    drawShadow(area, -16777216);
  }


  // fills the shape transformed by (3, 3), combined with the original, in black
  private void drawShadow(Shape area, int color) {
    // The copy shifted by 3, 3 is merged with the original through ShapeCombiner, and the merged
    // outline is filled.
    Shape shifted = AffineTransform.getTranslateInstance(3.0, 3.0).createTransformedShape(area);
    com.tf.awt.geom.Area shadow = new com.tf.awt.geom.Area(shifted);
    com.tf.awt.geom.Area original = new com.tf.awt.geom.Area(area);
    shadow.shape = new ShapeCombiner().combine(shadow.shape, original.shape);
    shadow.cachedBounds = null;
    fillShape(shadow, -16777216);
  }


  public abstract int measureString(int fontIndex, String s);

  public abstract int drawChars(int fontIndex, char[] buffer, int offset, int len);

  public abstract void beginPaint();

  public abstract void setFillColor(int x, int y);

  public abstract void fillRectangle(int x, int y, int w, int h);

  public abstract void drawImage(LayoutBox anchor, Rectangle bounds);

  public abstract void drawArc(Shape area, float cx, float cy, float radius, int foreColor, int lineColor);

  public abstract void drawSector(Shape area, float x1, float y1, int foreColor, float x2, float y2, int lineColor);

  /**
   * Callers above pass RGB values here, including -1 and 0, not palette indexes.
   */
  public abstract void fillShape(Shape area, int color);

  public abstract void fillPattern(Shape area, int color);

  public abstract void fillWithFormat(Shape area, FillEffectRec gradInfo);

  public abstract void drawStroke(Shape area, int color);

  public abstract float getFormatSize(FontDescriptor fmt);

  public abstract void endPaint();

  public abstract void release();
  public abstract PatternBox createFill(int colorIndex);
  public abstract StrokeRenderer<G, ?> createStyler();

  private static ThreadLocal<float[]> threadBuffer = new ThreadLocal<float[]>();

}
