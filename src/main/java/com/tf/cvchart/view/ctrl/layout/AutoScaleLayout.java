package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.rec.ChartAxisData;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.AxisGroupView;

/**
 * An axis layout that automatically adjusts the start and end points of its interval, as well
 * as the major and minor units.
 */
public final class AutoScaleLayout extends AxisLayout {

  /**
   * Multiplies a bound's distance before snapping: 0.05 turns an upper value of 100 above a lower
   * of 0 into 105.
   */
  private float paddingRatio; // Buffer zone for automatic scale; 1 means 100 percent, 0 for none

  public AutoScaleLayout(AxisView axisView) {
    super(axisView);

    // pad the automatic scale by 5 percent unless the first chart group is percent stacked (its scale is the fixed percent range)
    if (!getAxisSettings().model.getPlot(0).getGroup(0).isPercentStacked()) {

      this.paddingRatio = 0.05f;
    
    } else {

      this.paddingRatio = 0.0f;
    }
  }

  /**
   *  Adjusts the major unit to bring the number of major ticks between the minimum and maximum values
   *  to the specified value.
   *
   * @param    towards    The desired number of major ticks.
   */
  @Override
  public final void adjustTicks(int towards) {

    final AxisView axis = axisState;
    if (!axis.isAutoMajorUnit() || towards <= 0) {

      return;
    }

    // Ratio of the current interval to the major unit, e.g. a range of 100 with a unit of 20 gives
    // 5.
    double contentRatio = axis.getRange() / axis.majorUnit;  // number of major units from min to max
    // The target is capped at 10, and raised to 2 when the interval spans zero so both signs keep
    // a tick.
    towards = towards > 10 ? 10 // upper limit is 10
                           : towards < 2 && axis.min < 0 && axis.max > 0 ? 2 // at least 2 when the interval crosses zero
                                                                          : towards;

    if (contentRatio > towards) {

      // Each pass widens the unit along the 1-2-5 sequence and re-lays the axis, because
      // layoutAxis re-snaps min and max to the new unit and changes the range.
      while (contentRatio > towards) {

        axis.majorUnit = nextNiceStep(axis.majorUnit, true /* larger step */);

        if (axis.isAutoMinorUnit()) {

          // The minor unit stays a fifth of the major unit whenever it is automatic.
          axis.minorUnit = axis.majorUnit / 5;
        }
        layoutAxis(axis);

        contentRatio = axis.getRange() / axis.majorUnit;
      }
    } else {

      // Narrows the unit until the count reaches the target; this can overshoot, so the step below
      // may widen once.
      while (contentRatio < towards) {

        axis.majorUnit = nextNiceStep(axis.majorUnit, false /* smaller step */);

        if (axis.isAutoMinorUnit()) {

          axis.minorUnit = axis.majorUnit / 5;
        }
        layoutAxis(axis);

        contentRatio = axis.getRange() / axis.majorUnit;
      }
      // step back if the ticks now exceed the target
      if ((axis.getRange() / axis.majorUnit) > towards) {

        // One step back along the 1-2-5 sequence so the tick count does not exceed the target.
        axis.majorUnit = nextNiceStep(axis.majorUnit, true /* larger step */);

        if (axis.isAutoMinorUnit()) {

          axis.minorUnit = axis.majorUnit / 5;
        }
        layoutAxis(axis);
      }
    }
  }

  /**
   *  Applies default settings to this layout.
   */
  @Override
  protected final void applyDefaults() {

    // retrieve the corresponding axis data from the document
    ChartAxisData axisData = getAxisSettings().title;

    // set interval, major and minor unit
    AxisView axis = axisState;
    // Copies the document's stored interval and units into the view state before any automatic
    // computation.
    axis.min = axisData.min;// min
    axis.max = axisData.max;// max
    axis.majorUnit = axisData.majorUnit;// major unit
    axis.minorUnit = axisData.minorUnit;// minor unit
  }
  
  /**
   *  Computes the interval and units such that can be used to layout the ticks of this axis.
   */
  @Override
  protected final void computeTicks() {

    // retrieve the axis that this manager is to lay out
    final AxisView axismgrData = axisState; // the axis data for the current axis

    boolean hasFixedMax = hasFixedMax(axisState);

    double minValue = getMinValue(getAxisType());
    double maxValue = getMaxValue(getAxisType());
  
    // A degenerate data range is widened to include zero, or to 0..1 when every value is zero, so
    // the range and unit never become zero.
    if (minValue == maxValue) {

      if (minValue == 0) {
      
        maxValue = 1;
      
      } else if (minValue < 0) {

        maxValue = 0;
      
      } else if (minValue > 0) {

        minValue = 0;
      }
    }

    // determine the minimum and maximum values allowable,
    // constrained by fixed min and/or max
    double lboundOrg = axismgrData.isSeriesBound() ? minValue
                                                   : axismgrData.min;
    // Automatic ends take the data extremes, while fixed ends keep the axis's own values.
    double uboundOrg = axismgrData.isAutoScale() ? maxValue
                                                  : axismgrData.max;
  
    double lbound = lowerBound(lboundOrg, uboundOrg, hasFixedMax);
    // The upper bound is computed from the already adjusted lower bound, so the lower bound must
    // be found first.
    double ubound = upperBound(lbound, uboundOrg, hasFixedMax);

    // save the new bounds if necessary
    if (axismgrData.isSeriesBound()) {

      axismgrData.min = lbound;
    }

    if (axismgrData.isAutoScale()) {

      axismgrData.max = ubound;
    }

    // precalculate major unit and minor unit in order to position ticks
    // with respect to the origin
    if (axismgrData.isPlotEmpty()) {

      if (axismgrData.isAutoMajorUnit()) {

        if (axismgrData.isAutoMinorUnit()) {

          double lower = getMinValue(getAxisType());
          double upper = getMaxValue(getAxisType());
          double units = 0.0;
          double scaled = 0.0;
          double p = 0.0;
          int m = 0;
          double range = Math.abs(upper - lower);

          // Picks about six units across the data; when the interval is wider than a sixth of the
          // upper value, or empty, the unit is measured from zero on one-sided data.
          if (range > Math.abs(upper * (1 / 6f)) || lower == upper) {

            if (upper == 0 && lower == 0) {

              units = 0.2;
            
            } else if (lower > 0) {
            
              units = upper / 6.0;
            
            } else if (upper < 0) {
            
              units = -lower / 6.0;
            
            } else {
            
              units = range / 6.0;
            }
          } else {

            units = range / 6.0;
          }

          // smallest step of 1, 2 or 5 times a power of ten that covers the units
          m = (int) Math.floor(ChartMath.log10(units));
          // Example: units 0.37 gives m = -1, p = 0.1, and the loop picks 0.5, the first of 1, 2
          // or 5 times p that reaches the units.
          p = Math.pow(10, m);
          scaled = 1 * p;
          while (scaled < units) {

            if ((scaled = (1 * p)) >= units) {
              break;
            }
            if ((scaled = (2 * p)) >= units) {
              break;
            }
            if ((scaled = (5 * p)) >= units) {
              break;
            }
            p = Math.pow(10, ++m);
          }

          axismgrData.majorUnit = scaled;
        } else {

          // With a manual minor unit the major unit starts equal to it, and the minor unit is not
          // overwritten.
          axismgrData.majorUnit = axismgrData.minorUnit;
        }
      }
      if (axismgrData.isAutoMinorUnit()) {

        axismgrData.minorUnit = axismgrData.majorUnit / 5;
      }
      // Bounds are snapped to the new unit before the tick count is tuned.
      layoutAxis(axisState);
      
      adjustTicks(8);
    } else {// !axismgrData.isPlotEmpty()

      double range = Math.abs(axismgrData.max - axismgrData.min);

      if (axismgrData.isAutoMajorUnit()) {

        if (axismgrData.isAutoMinorUnit()) {

          // A non-empty plot starts from a tenth of the range, e.g. range 37 gives 3.7, rounded up
          // to 5.
          double units = range / 10.0;
          int m = (int) Math.floor(ChartMath.log10(units));
          double p = Math.pow(10, m);
          double scaled = 1 * p;
          while (scaled < units) {

            if ((scaled = (1 * p)) >= units) {
              break;
            }
            if ((scaled = (2 * p)) >= units) {
              break;
            }
            if ((scaled = (5 * p)) >= units) {
              break;
            }
            p = Math.pow(10, ++m);
          }

          axismgrData.majorUnit = scaled;
        } else {

          axismgrData.majorUnit = axismgrData.minorUnit;
        }
      }
      if (axismgrData.isAutoMinorUnit()) {

        axismgrData.minorUnit = axismgrData.majorUnit / 5;
      }
      layoutAxis(axisState);
    
      adjustTicks(10);
    }
  }

  private boolean needsLowerExtend(AxisView axismgr, double minValue, double maxValue) {
  
    if (!isUnitFixed(axismgr) && !hasFixedMin(axismgr)
        && !axismgr.isPlotEmpty() && axismgr.min != 0) {

      if (!isAutoMinimum(axismgr) && !isAutoMaximum(axismgr)) {

        double lboundOrg = axismgr.isSeriesBound() ? minValue : axismgr.min;
        double uboundOrg = axismgr.isAutoScale() ? maxValue : axismgr.max;
        
        double origMin =  axismgr.min;
        
        boolean hasFixedMax = hasFixedMax(axismgr);
        
        // intervals wider than a sixth of the upper value are extended to zero
        boolean mayNotWork = Math.abs(0.1666666716337204 * uboundOrg) < Math.abs(uboundOrg - lboundOrg);
        if (mayNotWork) {
            
            // One-sided scale
            if (lboundOrg > 0 && axisState.isSeriesBound()) {
                lboundOrg = 0;
            }
            else if (uboundOrg < 0 && axisState.isAutoScale()) {
                uboundOrg = 0;
            }
        }
        
        double lboundPrecised = 0;
        
        // Pad the given bounds if necessary.
    
        if (lboundOrg < 0) {
        
            if (uboundOrg < 0) {
                
                lboundPrecised = -extendLower(-lboundOrg, -uboundOrg, hasFixedMax);
            
            } else if (uboundOrg == 0) {
            
                lboundPrecised = -padValue(-lboundOrg);
            
            } else {
            
                double range = uboundOrg - lboundOrg;
                // For an interval crossing zero, the padded range is laid out from the upper value
                // downward.
                lboundPrecised = -((range + (paddingRatio * range)) - uboundOrg);
            }
        } else if (lboundOrg != 0) {
        
            lboundPrecised = extendLower(lboundOrg, uboundOrg, hasFixedMax);
        }
            
        // True when the snapped minimum still sits above the padded lower bound, so one more unit
        // is needed below.
        return origMin > lboundPrecised;
      }
    }
    return false;
  }

  private boolean needsUpperExtend(AxisView axismgr, double minValue, double maxValue) {
  
    if (!isAutoMinimum(axismgr) && !isAutoMaximum(axismgr)
        && !isUnitFixed(axismgr) && !hasFixedMin(axismgr)
        && !axismgr.isPlotEmpty() && axismgr.max != 0) {
  
      if (!axismgr.isSeriesBound()) {
          minValue = axismgr.min;
      }
      
      if (!axismgr.isAutoScale()) {
          maxValue = axismgr.max;
      }
  
      double origMax = axismgr.max;
  
      // intervals wider than a sixth of the upper value are extended to zero
      boolean mayNotWork = Math.abs(0.1666666716337204 * maxValue) < Math.abs(maxValue - minValue);
      if (mayNotWork) {
            
          // One-sided scale
          if (minValue > 0 && axisState.isSeriesBound()) {
              minValue = 0;
          }
          else if (maxValue < 0 && axisState.isAutoScale()) {
            maxValue = 0;
          }
      }
    
      double upperBound = 0;
      
      // Pad the given value if necessary.
    
      if (minValue < 0) {
    
          if (maxValue < 0) {
          
              upperBound = -extendUpper(-minValue, -maxValue);
          
          } else if (maxValue != 0) {
          
              final double range = maxValue - minValue;
              upperBound = minValue + range + range * paddingRatio;
          }
      } else {

          upperBound = minValue != 0 ? extendUpper(minValue, maxValue) : padValue(maxValue);
      }

      // True when the snapped maximum falls short of the padded upper bound.
      return origMax < upperBound;
    }
    return false;
  }

  private double padValue(final double v) {

    return v + (paddingRatio * v);
  }

  private static boolean hasFixedMin(AxisView axismgr) {

    return ((AxisGroupView) axismgr.parent.parent).isPercentStacked();
  }

  private static boolean hasFixedMax(AxisView axismgr) {

    return ((AxisGroupView) axismgr.parent.parent).isReversed();
  }
  
  private static boolean isAutoMinimum(AxisView axismgr) {
  
    return ((AxisGroupView) axismgr.parent.parent).getSeriesAt(0).isSmoothed();
  }
  
  private static boolean isAutoMaximum(AxisView axismgr) {
  
    return ((AxisGroupView) axismgr.parent.parent).getSeriesAt(0).isAxisVisible();
  }
  
  private static boolean isUnitFixed(AxisView axismgr) {

    return ((AxisGroupView) axismgr.parent.parent).getSeriesAt(0).isAxisReversed();
  }

  /**
   * Calculate the lower bound which will be used to display.
   */
  private static double lowerBound(final double lower, final double upper, final boolean is3DChartTrap) {

    // Narrow intervals (within a sixth of the upper value) keep a nonzero floor, lowered by half
    // the range unless the maximum is fixed; wider ones extend down to zero.
    final double range = Math.abs(lower - upper);
    final double minimumRangeLimit = Math.abs(upper * (1 / 6f));

    if (range <= minimumRangeLimit) {

      return is3DChartTrap ? lower : lower - (range * 0.5);
    }

    return Math.min(lower, 0); // values w/ ranges > min range limit.
  }

  /**
   * Calculate the upper bound which will be used to display.
   */
  private static double upperBound(final double lower, final double upper, final boolean is3DChartTrap) {

    final double range = Math.abs(lower - upper);
    // Here the sixth is taken of the lower bound; a narrow interval keeps its upper value, a wider
    // one is raised to at least zero.
    final double minimumRangeLimit = Math.abs(lower * (1 / 6f));

    if (range <= minimumRangeLimit) {
        
      return is3DChartTrap ? upper : upper;
    }

    return Math.max(upper, 0); // values w/ ranges > min range limit.
  }

  private void layoutAxis(AxisView axismgr) {

    boolean hasFixedMax = hasFixedMax(axismgr);

    double minValue = getMinValue(getAxisType());
    double maxValue = getMaxValue(getAxisType());
  
    if (minValue == maxValue) {

      if (minValue == 0) {
      
        maxValue = 1;
      
      } else if (minValue < 0) {

        maxValue = 0;
      
      } else if (minValue > 0) {

        minValue = 0;
      }
    }

    // determine the minimum and maximum values allowable,
    // constrained by fixed min and/or max
    double lboundOrg = axismgr.isSeriesBound() ? minValue : axismgr.min;
    double uboundOrg = axismgr.isAutoScale() ? maxValue : axismgr.max;
  
    double lbound = lowerBound(lboundOrg, uboundOrg, hasFixedMax);
    double ubound = upperBound(lbound, uboundOrg, hasFixedMax);

    double origMin =  axismgr.min;
    double origMax = axismgr.max;
    double majorUnit = axismgr.majorUnit;
    
    if (axismgr.isAutoScale() && axismgr.isSeriesBound()) {
    
        // When both ends are automatic, the minimum is floored and the maximum ceiled to multiples
        // of the major unit.
        double snapedMin = snapToStep(lbound, majorUnit, true);
        double snapedMax = snapToStep(ubound, majorUnit, false);
        axismgr.min = snapedMin;
        axismgr.max = snapedMax;
    
        if (needsUpperExtend(axismgr, minValue, maxValue)) {
            axismgr.max = snapedMax + majorUnit;
        }
        if (needsLowerExtend(axismgr, minValue, maxValue)) {
            axismgr.min = snapedMin - majorUnit;
        }
        
    } else if (axismgr.isAutoScale()) {
    
        // With only the maximum automatic, whole units are counted up from the fixed minimum until
        // they reach the bound.
        int p = (int) (Math.abs(origMin - ubound) / majorUnit);
        p = (origMin + (p * majorUnit)) < ubound ? p + 1 : p;
        axismgr.max = origMin + (p * majorUnit);
        
        if (needsUpperExtend(axismgr, minValue, maxValue)) {
            axismgr.max = axismgr.max + majorUnit;
        }
        
    } else if (axismgr.isSeriesBound()) {
    
        // With only the minimum automatic, whole units are counted down from the fixed maximum.
        int p = (int) (Math.abs(origMax - lbound) / majorUnit);
        p = (origMax - (p * majorUnit)) > lbound ? p + 1 : p;
        axismgr.min = origMax - (p * majorUnit);
        
        if (needsLowerExtend(axismgr, minValue, maxValue)) {
            axismgr.min = axismgr.min - majorUnit;
        }
    }
  }

  // Returns the next larger or smaller step in the 1-2-5 sequence
  private static double nextNiceStep(double v, final boolean forLeft) {

    // The small offset keeps exact powers of ten, whose log10 may come out just below an integer,
    // from dropping to the next lower decade.
    int m = (int)Math.floor(ChartMath.log10(v) + 0.000000005);// correction for rounding error in log10
    final double p = Math.pow(10, m);
    v = (int) Math.floor(v / p);

    if (forLeft) {

      if (v == 1) {
        return (2 * p);
      } else if (v == 2) {
        return (5 * p);
      } else if (v == 5) {

        // After 5 the sequence moves to the next power of ten; downward, 1 drops to 5 of the
        // decade below.
        return Math.pow(10, ++m);
      }
    } else {

      if (v == 1) {

        return (5 * Math.pow(10, --m));
      } else if (v == 5) {
        return (2 * p);
      } else if (v == 2) {
        return (1 * p);
      }
    }

    // catch cases other than the above 3
    return 0;
  }

  private static double snapToStep(double minimum, double majorUnit, 
                                   boolean round)
  {
    double steps = minimum / majorUnit;
    steps = round ? Math.floor(steps) : Math.ceil(steps);
    return steps * majorUnit;
  }

  private static double extendUpper(final double lower, final double upper) {

    final double range = upper - lower;

    return lower + (range + range / 20);
  }

  private static double extendLower(final double lower, final double upper, final boolean but) {

    final double range = upper - lower;

    // The flag picks a padding of a twentieth of the range instead of half.
    return upper - (but ? range + range / 20 : range + range / 2);
  }
}
