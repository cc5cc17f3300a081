/*
 * Holds the render state of one animated shape: a drawable, its source bounds, a transform matrix
 * built lazily from the bounds, the effect filter, transition, preset class, opacity, an optional
 * motion path and a scale. The geometry helpers read the matrix translation (values 2 and 5) and
 * scale (values 0 and 4) to derive on-screen rectangles and centers. Each helper returns null, or
 * does nothing, until both the matrix and the bounds exist. Within this class, only
 * getTransformMatrix creates the matrix. markShown records which frame indices have already been
 * drawn, and reset empties the object and recycles any bitmap it owns.
 */
package com.lordedor.show.animation;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;

public final class AnimationBitmap {
  /**
   * Null until getTransformMatrix builds it as a translation to the bounds' top-left corner. reset
   * clears it again.
   */
  private Matrix matrix;

  Drawable drawable;

  RectF bounds;

  AnimFilter filter;

  AnimPresetClass presetClass;

  double opacity;

  AnimTransition transition;

  Path path;

  /**
   * Created by the first markShown call. It is null after construction and after reset.
   */
  private SparseBooleanArray shownFrames;

  private Boolean visible;

  float scale;

  /**
   * Starts with no drawable or geometry, every enum at None, opacity 0 and scale 1.
   */
  public AnimationBitmap() {
    this.drawable = null;
    this.bounds = null;
    this.matrix = null;
    this.filter = AnimFilter.None;
    this.transition = AnimTransition.None;
    this.presetClass = AnimPresetClass.None;
    this.opacity = 0.0D;
    this.path = null;
    this.visible = true;
    this.shownFrames = null;
    this.scale = 1.0F;
  }

  /**
   * Unlike the constructor, this leaves presetClass, visible and scale untouched. A
   * BitmapDrawable's bitmap is recycled, so it cannot be drawn anywhere afterwards.
   */
  public final void reset() {
    this.bounds = null;
    this.matrix = null;
    this.filter = AnimFilter.None;
    this.transition = AnimTransition.None;
    this.opacity = 0.0D;
    this.path = null;

    if (this.drawable != null) {
      if (this.drawable instanceof BitmapDrawable) {
        ((BitmapDrawable) this.drawable).getBitmap().recycle();
      }

      this.drawable = null;
    }

    this.shownFrames = null;
  }

  public final void clearShown() {
    if (shownFrames != null) {
      shownFrames.clear();
    }
  }

  /**
   * Returns whether the index was already marked, and marks it either way. For example,
   * markShown(3) returns false on the first call and true on the second.
   */
  public final Boolean markShown(int index) {
    if (shownFrames == null) {
      shownFrames = new SparseBooleanArray();
      shownFrames.put(index, true);
      return false;
    }

    // SparseBooleanArray.get yields false for a missing key, so the boxed value here is never
    // null.
    Boolean exists = shownFrames.get(index);
    if (exists != null && exists) {
      return true;
    }

    shownFrames.put(index, true);
    return false;
  }

  /**
   * The size is the bounds' size times the matrix x and y scale, and the origin is the matrix
   * translation. For example, bounds 100x50 with scale 2 and translation (10,20) gives
   * (10,20,210,120).
   */
  public final RectF getScaledBounds() {
    if (matrix == null || bounds == null) {
      return null;
    }

    float[] values = new float[9];
    matrix.getValues(values);
    float width = bounds.width() * values[0];
    float height = bounds.height() * values[4];
    float offsetX = values[2];
    float offsetY = values[5];
    return new RectF(offsetX, offsetY, offsetX + width, offsetY + height);
  }

  public final PointF getCenter() {
    if (matrix == null || bounds == null) {
      return null;
    }

    // This cannot be null here, because the same null check passed above. With the rectangle from
    // the example above, the center is (110,70).
    RectF rect = getScaledBounds();
    float centerX = rect.left + (rect.right - rect.left) / 2f;
    float centerY = rect.top + (rect.bottom - rect.top) / 2f;
    return new PointF(centerX, centerY);
  }

  /**
   * Scales the unscaled bounds size by the argument and centers it in a bounds-sized box placed at
   * the matrix translation; the matrix's own scale is not applied. For example, bounds 100x50,
   * scale 0.5 and translation (10,20) give offsets 25 and 12.5, and the result (35,32.5,85,57.5).
   */
  public final RectF getCenteredBounds(float scale) {
    if (matrix == null || bounds == null) {
      return null;
    }

    float[] values = new float[9];
    matrix.getValues(values);

    float centerWidth = bounds.width() * scale;
    float centerHeight = bounds.height() * scale;
    float offsetX = (bounds.width() - centerWidth) / 2f;
    float offsetY = (bounds.height() - centerHeight) / 2f;
    float dstX = values[2] + offsetX;
    float dstY = values[5] + offsetY;
    return new RectF(dstX, dstY, dstX + centerWidth, dstY + centerHeight);
  }

  /**
   * Returns null while bounds is null. Once bounds is set, the first call creates the matrix and
   * later calls return that same instance.
   */
  public final Matrix getTransformMatrix() {
    if (matrix == null && bounds != null) {
      matrix = new Matrix();
      matrix.postTranslate(bounds.left, bounds.top);
    }

    return matrix;
  }

  /**
   * Copies this matrix into dst with its translation replaced by pos, keeping every other term.
   * dst is left untouched while the matrix or the bounds is null.
   */
  public final void applyTranslation(Matrix dst, PointF pos) {
    if (matrix == null || bounds == null) {
      return;
    }

    float[] values = new float[9];
    matrix.getValues(values);
    values[2] = pos.x;
    values[5] = pos.y;
    dst.setValues(values);
  }

  public final AnimFilter getFilter() {
    return filter;
  }

  public final double getOpacity() {
    return opacity;
  }

  public final void setPath(Path path) {
    this.path = path;
  }

  /** Effect filter of an entrance/exit effect (p:animEffect filter), by ordinal as the engine reports it. */
  public enum AnimFilter {
    /**
     * Ordinals matter: None is 0 and the others follow in declaration order, so inserting a
     * constant shifts every later value.
     */
    None, barn_inHorizontal, barn_inVertical, barn_outHorizontal, barn_outVertical, blinds_horizontal,
    blinds_vertical, box_in, box_out, checkerboard_across, checkerboard_down, circle_in, circle_out,
    diamond_in, diamond_out, dissolve, fade, plus_in, plus_out, randombar_horizontal, randombar_vertical,
    slide_fromBottom, slide_fromLeft, slide_fromRight, slide_fromTop, strips_downLeft, strips_downRight,
    strips_upLeft, strips_upRight, wedge, wheel_1, wheel_2, wheel_3, wheel_4, wheel_8, wipe_down,
    wipe_left, wipe_right, wipe_up
  }

  /** Direction of the effect (p:animEffect transition). */
  public enum AnimTransition {
    None, In, Out
  }

  /** Preset class of the effect's time node. */
  public enum AnimPresetClass {
    None, Entr, Exit, Emph, Path, Verb, MediaCall
  }

}
