package com.tf.cvchart.view.ctrl.layout;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.view.ctrl.ChartController;

/**
 * The manager responsible for running the various layout managers of a chart view.
 */
public final class ChartLayoutManager implements ChartLayoutListener {

  /** the view */
  public ChartController view;
  
  private ElementLayout elementLayout;
  private LabelLayout labelLayout;
  private PlotAreaLayout plotAreaLayout;

  /**
   * Create a manager.
   * @param view the view.
   */
  public ChartLayoutManager(ChartController view) {
    elementLayout = new ElementLayout(this);
    labelLayout = new LabelLayout(this);
    plotAreaLayout = new PlotAreaLayout(this);

    this.view = view;
  }

  /**
   * Lays out the chart.
   */
  @Override
  public final void update() {
    // The order matters: titles and labels are measured before the plot area is sized, and axes
    // are arranged before label positions.
    try {
      // call the elements manager

      ElementLayout elementLayout = this.elementLayout;
      elementLayout.layoutTitle(view);
      elementLayout.layoutSeriesLabels(view);

      // call the labels manager

      labelLayout.layoutTicks(view);

      // call the plot area manager

      PlotAreaLayout plotAreaLayout = this.plotAreaLayout;
      ChartController view = this.view;
      // Bit 4 of the 16-bit axis style flags selects preset plot bounds instead of a computed plot
      // area.
      boolean hasManualLayout = ChartMath.hasBitAt(
                                      (short) ((ChartModel) plotAreaLayout.layoutContext.view.data).axisStyles.flags,
                                      (short) 16,
                                      4);
      if(!hasManualLayout) {
        plotAreaLayout.layoutPlotArea(view);
      } else {
          plotAreaLayout.setPlotBounds(view);
      }
      plotAreaLayout.axisLabelLayout.layoutTicks(view);
      plotAreaLayout.plotLayout.layoutPlots(view);

      // call the axis layout
      plotAreaLayout = this.plotAreaLayout;
      view = this.view;
      plotAreaLayout.plotLayout.layoutPlotContents(view);
      plotAreaLayout.axisLabelLayout.positionAxis(view);

      // call the chart element manager
      elementLayout.layoutLabels(view);

      // call the labels manager
      labelLayout.positionAxis(view);

      // call the plot area manager
      plotAreaLayout = this.plotAreaLayout;
      view = this.view;

      // call the chart plot manager
      plotAreaLayout.plotLayout.labelLayout.positionAxis(view);

    } catch(ArithmeticException e) {
      TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
    }
  }

  /**
   * Returns the current magnification.
   * @return The current magnification.
   */
  public final float getZoom() {

    return view.view.getScale();
  }

}
