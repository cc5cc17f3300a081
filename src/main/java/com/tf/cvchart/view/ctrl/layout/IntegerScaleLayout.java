package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.rec.ChartAxisData;
import com.tf.cvchart.view.ctrl.AxisView;

/**
 * Axis layout whose min and max are stored as base-10 logarithms of the data and snapped to whole
 * decades.
 */
public final class IntegerScaleLayout extends AxisLayout {

  public IntegerScaleLayout(AxisView axisState) {
    super(axisState);
  }

  /**
   * Applies default settings to this layout.
   */
  @Override
  protected final void applyDefaults() {

    // retrieve the corresponding axis data from the document
    ChartAxisData axisData = getAxisSettings().title;

    // set interval, major and minor unit
    AxisView axis = axisState;
    axis.min = axisData.min;// min
    axis.max = axisData.max;// max
    axis.majorUnit = axisData.majorUnit;// major unit
    axis.minorUnit = axisData.minorUnit;// minor unit
  }

  /**
   * Computes the interval and units,
   * such that can be used to layout the ticks of this axis.
   */
  @Override
  protected final void computeTicks() {

    // retrieve the axis that this manager is to lay out
    AxisView axisMgr = axisState; // the axis data for the current axis

    // The minimum never exceeds 1, so the axis starts at decade 0 or below.
    final double base = Math.min(getMinValue(getAxisType()), 1);

    // logarithms of the data bounds
    double maxUnit = roundUp(getMaxValue(getAxisType()));
    double minUnit = roundUp(base);
    
    if (axisMgr.isSeriesBound()) {

        axisMgr.min = minUnit;
    }

    if (axisMgr.isAutoScale()) {

        axisMgr.max = maxUnit;
    }

    // Recomputed from the data so the decade snapping below also applies to ends set above.
    double _minimumCalculated = roundUp(Math.min(getMinValue(getAxisType()), 1));
    double _maximumCalculated = roundUp(getMaxValue(getAxisType()));
    if (axisMgr.isAutoScale() && axisMgr.isSeriesBound()) {

      _minimumCalculated = (int) Math.floor(_minimumCalculated);
      _maximumCalculated = (int) Math.ceil(_maximumCalculated);

      axisMgr.min = _minimumCalculated;
      axisMgr.max = _maximumCalculated;
    } else if (axisMgr.isAutoScale()) {

      _maximumCalculated = (int) Math.ceil(_maximumCalculated);
      axisMgr.max = _maximumCalculated;
    } else if (axisMgr.isSeriesBound()) {
      _minimumCalculated = (int) Math.floor(_minimumCalculated);
      axisMgr.min = _minimumCalculated;
    }

    final int min = (int) axisMgr.min, max = (int) axisMgr.max;
    final double range = Math.abs((double) max - min);
    // smallest whole unit that keeps the number of steps at 20 or below
    int unit = 1;
    // Grows the integer unit until at most 20 steps fit, e.g. a range of 45 decades gives unit 3
    // with 15 steps.
    for (int steps = (int) (range / 1.0); steps > 20; steps = (int) (range / unit)) {
      unit++;
    }
    if (axisMgr.isAutoMajorUnit()) {
      axisMgr.majorUnit = unit;
    }
    if (axisMgr.isAutoMinorUnit()) {
      // Minor ticks coincide with major ones on this axis.
      axisMgr.minorUnit = axisMgr.majorUnit;
    }
  }

  // Returns the base-10 logarithm of the given value, treating non-positive values as 1
  private static double roundUp(double v) {

    // Non-positive values have no logarithm, so they map to 1, whose logarithm is 0.
    v = v <= 0d ? 1d : v;
    return ChartMath.log10(v);
  }

  /**
   * Returns the rectilinear coordinates on the ordinate axis of given value.
   *
   * @param value the given value.
   * @return the rectilinear coordinates of given value.
   */
  @Override
  public final double valueToFraction(double value) {

    // non-positive values are treated as 1
    value = value <= 0 ? 1.0 : value;
    
    final double upper = axisState.max;
    final double low = axisState.min;
    double logValue = roundUp(value);
    // Values above the axis are clamped to the top and values below to the bottom, so the fraction
    // stays in 0..1.
    if (logValue > upper) {
      logValue = upper;
    }
    double coor = (1.0 / (upper - low)) * Math.abs((logValue < low ? low : logValue) - low);

    // reverse the reading if the axis is reversed
    return axisState.isReversed() ? 1 - coor : coor;
  }

  @Override
  public final void adjustTicks(int numTicks) {

  }

}
