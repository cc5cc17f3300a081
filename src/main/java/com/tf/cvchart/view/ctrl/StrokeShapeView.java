/*
 * Series view for stroked outlines. setShape keeps the shape together with a copy stroked at width
 * 4. Its paint options carry a sub-index looked up in CodeTable. The depth code is a fixed value
 * for three grid types and otherwise the series' code with no point. draw paints nothing, and the
 * grandparent must be a PlotController.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.CodeTable;
import com.tf.cvchart.view.TitlePainter;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.data.PaintOptions;

public final class StrokeShapeView extends SeriesView {
  /**
   * A single stroke shared by every instance, used only to build strokedShape.
   */
  private static final com.tf.awt.BasicStroke STROKE = new com.tf.awt.BasicStroke(4.0F);
  public com.tf.awt.Shape outline;
  public com.tf.awt.Shape shape;
  /** The data point on the plot that the series line passes through. */
  public com.tf.awt.geom.Point2D point;
  private com.tf.awt.Shape strokedShape;

  public StrokeShapeView(ChartDocument document, ViewNode parent) {
    super(document, parent);
    this.renderer = new TitlePainter(this);
  }

  @Override
  public final int getSubIndex() {
    PlotController plot = (PlotController) this.parent.parent;
    byte chartKind = plot.getChartKind();
    // With more than one row, only these chart kinds pass the plot's redraw flag to the lookup. A
    // single row always passes it.
    boolean usesRedraw = chartKind == 4 || plot.getChartKind() == 8 || plot.getChartKind() == 15;

    if (plot.data2.getRowCount() == 1) {
      return CodeTable.lookupCode((byte) 1, this.getSeriesCount(),
              this.pointIndex, plot.needsRedraw());
    } else {
      return CodeTable.lookupCode((byte) 1, this.getSeriesCount(),
              this.pointIndex, usesRedraw && plot.needsRedraw());
    }
  }

  @Override
  public final int getDepth() {
    short gridType = this.getGridType();
    // Grid types 4, 5 and 9 return 57 for any series. All other types look up table 0 with point
    // index -1 and redraw off.
    switch (gridType) {
      case 4:
      case 5:
      case 9:
        return 57;
      default:
        return CodeTable.lookupCode((byte) 0, this.getSeriesCount(), -1, false);
    }
  }

  @Override
  public final void draw(ChartRenderer<?> renderer) {
  }

  public final void setShape(com.tf.awt.Shape shape) {
    this.shape = shape;
    // Rebuilt on every call so the stroked copy always matches the latest shape.
    this.strokedShape = STROKE.createStrokedShape(this.shape);
  }

  @Override
  public final PaintOptions createPaintOptions() {
    return new PaintOptions((short) 0, this.getSubIndex());
  }
}
