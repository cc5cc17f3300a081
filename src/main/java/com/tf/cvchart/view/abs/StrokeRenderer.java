/*
 * Strokes lines and shape outlines, choosing the width, dash array and optional pixel pattern from
 * a line weight and style. drawLine2 and drawRect share one path: style 5 draws nothing, then the
 * colour, pattern and dash are set on the subclass in that order, and the subclass strokes. A
 * single PatternBuffer, created during construction, is reused and refilled for every patterned
 * stroke.
 */
package com.tf.cvchart.view.abs;

import com.tf.awt.Shape;

public abstract class StrokeRenderer<G, I> {

  /**
   * The dash tables below are indexed by weight plus one, so weights -1 to 2 pick entries 0 to 3.
   */
  private static final float[] solidDash = {1,1};

  private static final float[][] shortDashes = {
      {3,3}, {3,3}, {4,8}, {6,15}
  };

  private static final float[][] dashDots = {
      {18,8}, {18,8}, {18,10}, {20,12}
  };

  private static final float[][] dashDotDots = {
      {9,3,3,3}, {9,3,3,3}, {14,5,5,5}, {22,13,6,13}
  };

  private static final float[][] longDashDotDots = {
      {9,3,3,3,3,3}, {9,3,3,3,3,3}, {14,5,5,5,5,5}, {22,13,6,13,6,13}
  };

  protected G graphics;

  protected StrokeRenderer() {
    patternBuffer = createPatternBuffer();
  }

  public abstract void setAntialias(boolean aa);

  public final void drawLine2(double x1, double y1, double x2, double y2, short weight, short style, int colorIndex, float scale) {
    // Segments whose two ends coincide are skipped as well.
    if (style == 5) {
      return;
    } else if (x1 == x2 && y1 == y2) {
      // can't paint
      return;
    }

    float width = computeStrokeWidth(weight, scale);
    float[] pattern = getDashArray(style, weight);

    // The colour goes to setStrokeWidth. The width computed from the weight reaches the subclass
    // through setDash together with the dash array.
    setStrokeWidth(colorIndex);
    applyPattern(style, colorIndex);
    setDash(width, pattern);

    strokeLine(x1, y1, x2, y2);    
  }
  
  public final void drawRect(Shape area, short weight, short style, int colorIndex, float scale) {
    if (style == 5) {
      return;
    }

    float width = computeStrokeWidth(weight, scale);
    float[] pattern = getDashArray(style, weight);

    setStrokeWidth(colorIndex);
    applyPattern(style, colorIndex);
    setDash(width, pattern);

    strokePath(area);
  }


  /**
   * For example, style 1 with weight 0 gives {18,8}, while weight 3 points at index 4, which is
   * out of range, so the result is null and the stroke is solid. Style 0 and unknown styles give
   * null. Style 20 gives {1,1}.
   */
  private static float[] getDashArray(short style, short weight) {
    float[] pattern;

    switch (style) {
    case 0:
      pattern = null;
      break;
    case 1:
      pattern = (weight+1 < dashDots.length) ? dashDots[weight+1] : null;
      break;
    case 2:
      pattern = (weight+1 < shortDashes.length) ? shortDashes[weight+1] : null;
      break;
    case 3:
      pattern = (weight+1 < dashDotDots.length) ? dashDotDots[weight+1] : null;
      break;
    case 4:
      pattern = (weight+1 < longDashDotDots.length) ? longDashDotDots[weight+1] : null;
      break;
    case 20:
      pattern = solidDash;
      break;
    default:
      pattern = null;
      break;
    }

    return pattern;
  }


  private final PatternBuffer<G, I> patternBuffer;
  
  protected abstract PatternBuffer<G, I> createPatternBuffer();
  protected abstract void setStrokeWidth(int colorIndex);
  protected abstract void strokeLine(double x1, double y1, double x2, double y2);
  protected abstract void strokePath(Shape area);
  protected abstract void setDash(float width, float[] pattern);
  protected abstract void setPattern(I buffer);

  /**
   * Styles 6, 7 and 8 repaint the shared buffer: setColor(-1), then setFill with the stroke
   * colour, then setPixel on chosen cells. Style 7 marks every other column, offset by one on odd
   * rows. Styles 6 and 8 mark every fourth column, with odd rows shifted by two. Every other style
   * passes null to setPattern.
   */
  private void applyPattern(short style, int colorIndex) {
    switch (style) {
    case 6:
      {
        PatternBuffer<G, I> pattern = patternBuffer;
        pattern.setColor(-1);
        pattern.setFill(colorIndex);

        int cols = pattern.getColumnCount();
        int rows = pattern.getRowCount();

        for (int row=0;row<rows;row++) {
          int first = ((row&1) == 0) ? 0 : -2;
          for (int col=first;col<cols;col+=4) {
            pattern.setPixel(col, row);
          }
        }

        setPattern(pattern.buffer);
      }
      break;
    case 7:
      {
        PatternBuffer<G, I> pattern = patternBuffer;
        pattern.setColor(-1);
        pattern.setFill(colorIndex);

        int cols = pattern.getColumnCount();
        int rows = pattern.getRowCount();

        for (int row=0;row<rows;row++) {
          int first = ((row&1) == 0) ? 0 : 1;
          for (int col=first;col<cols;col+=2) {
            pattern.setPixel(col, row);
          }
        }

        setPattern(pattern.buffer);
      }
      break;
    case 8:
      {
        PatternBuffer<G, I> pattern = patternBuffer;
        pattern.setColor(-1);
        pattern.setFill(colorIndex);

        int cols = pattern.getColumnCount();
        int rows = pattern.getRowCount();

        for (int row=0;row<rows;row++) {
          int first = ((row&1) == 0) ? 0 : 2;
          for (int col=first;col<cols;col+=4) {
            pattern.setPixel(col, row);
          }
        }

        setPattern(pattern.buffer);
      }
      break;
    default: setPattern(null);
    }
  }


  /**
   * Weights -1 to 2 give 0.5, 1, 2 and 3 times the scale, and any other weight gives 1 times the
   * scale. For example, weight -1 at scale 0.5 gives 0.25, which is raised to 0.5, and weight 2 at
   * scale 2 gives 6.
   */
  protected float computeStrokeWidth(short weight, float scale) {
    float strokeWidth = 1.0f;

    switch (weight) {
    case -1: strokeWidth = 0.5f * scale; break;
    case 0: strokeWidth = 1.0f * scale; break;
    case 1: strokeWidth = 2.0f * scale; break;
    case 2: strokeWidth = 3.0f * scale; break;
    default: strokeWidth = 1.0f * scale; break;
    }

    // the stroke is never thinner than 0.5f
    if (strokeWidth < 0.5f) {
      strokeWidth = 0.5f;
    }

    return strokeWidth;
  }
}
