/*
 * Builds one vertical segment per data cell of a 3D chart and paints them later.
 * computeAbsoluteOrigin walks the rows and columns of the plot's series data and maps a top and a
 * bottom value for each cell to 3D points through the axis group's coordinate converter. It
 * projects those points to 2D and stores each pair as a segment. drawSeries paints the stored
 * shapes with the chart group's line format, filtered by series and point. The parent must be a
 * PlotController sitting two levels below an AxisGroupView.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;
import com.tf.cvchart.view.ctrl.data.PaintOptions;
import com.tf.cvchart.view.ctrl.data.PointData;

public final class LineChartView extends AbstractGeometryController {

  public LineChartView(ChartDocument document, ViewNode parent) {
    super(document, parent);
  }

  public final void computeAbsoluteOrigin() {
    // Clearing first makes each layout pass replace the segments rather than add to them.
    this.shapes.clear();

    PlotController plot = (PlotController) this.parent;
    AxisGroupView groupView = (AxisGroupView) plot.parent.parent;
    ChartSeriesData data = plot.data2;
    CoordinateConverter converter = groupView.coordinates;

    int columnCount = data.getColumnCount();
    boolean isOverlaid = plot.hasOverlay();
    boolean hasSecondaryAxis = isOverlaid && groupView.getAxisView((byte) 2) != null;
    boolean isTickMarkVisible = hasSecondaryAxis && groupView.getAxisView((byte) 2).isCrossBetween(); // series sit mid-cell

    // Without a secondary series axis, only row 0 is laid out, and it sits at depth 1.
    int n = hasSecondaryAxis ? plot.data2.getRowCount() : 1;

    for (int rowIndex = 0; rowIndex < n; rowIndex++) {
      for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
        Double categoryNumber = data.getValue((byte) 1, rowIndex, columnIndex);
        Double columnValue = data.getValue((byte) 0, rowIndex, columnIndex);
        // With a series axis, the top is the cell's own value, or 0 when it is missing. Otherwise
        // the top is the column maximum raised to at least 0. The bottom is always the column
        // minimum lowered to at most 0, so every segment touches zero. For example, a column
        // ranging from -2 to 5 without a series axis gives a segment from -2 to 5.
        double columnMax = hasSecondaryAxis ? columnValue == null ? 0.0D : columnValue.doubleValue() : Math.max(
                data.getColumnMax(columnIndex), 0.0D);
        double columnMin = Math.min(0.0D, data.getColumnMin(columnIndex));

        // A numeric category value, when present, replaces the column position on x. The y
        // coordinate is the 1-based row.
        double xPadding = categoryNumber == null ? columnIndex : categoryNumber;
        double yPadding = rowIndex + 1;
        DataCell topPoint = converter.toPoint3D(xPadding, yPadding, columnMax, true, true);

        xPadding = categoryNumber == null ? columnIndex : categoryNumber;
        yPadding = rowIndex + 1;
        DataCell bottomPoint = converter.toPoint3D(xPadding, yPadding, columnMin, true, true);

        // The casts assume the converter returned CellBounds. Both ends move back along z by one
        // cell depth, or by half of it when the axis crosses between cells; for example, a depth
        // of 10 gives a shift of 5.
        if (hasSecondaryAxis || isOverlaid) {
          CellBounds topCell = (CellBounds) topPoint;
          CellBounds bottomCell = (CellBounds) bottomPoint;

          // When the series axis crosses between cells, half the cell depth is used.
          double gridPadding = plot.getAxisController().renderData.getScaleY(); // one cell's depth
          if (isTickMarkVisible) {
            gridPadding /= 2.0D;
          }

          topCell.z -= gridPadding;
          bottomCell.z -= gridPadding;
        }

        com.tf.awt.geom.Point2D topBounds = converter.toPoint2D(topPoint);
        com.tf.awt.geom.Point2D bottomBounds = converter.toPoint2D(bottomPoint);

        this.addSegment(rowIndex, topBounds.getX(), topBounds.getY(), bottomBounds.getX(), bottomBounds.getY());
      }
    }
  }

  /**
   * A negative seriesIndex paints every stored shape. Otherwise only shapes of that series are
   * painted, and a non-negative pointIndex narrows the set to one point. Each shape gets a fresh
   * PaintOptions.
   */
  public final void drawSeries(int seriesIndex, int pointIndex, ChartRenderer<?> chartRenderer) {
    LineFormatRec lineFormat = this.getDepth();
    int j = this.shapes.size();

    for (int i = 0; i < j; i++) {
      PointData pointData = this.shapes.get(i);
      if (seriesIndex < 0) {
        chartRenderer.drawFilledShape(pointData.shape, lineFormat, new PaintOptions());
      } else if (pointData.seriesIndex == seriesIndex && (pointIndex < 0 || (pointIndex >= 0 && pointData.pointIndex
              == pointIndex))) {
        chartRenderer.drawFilledShape(pointData.shape, lineFormat, new PaintOptions());
      }
    }

  }

  @Override
  public final LineFormatRec getDepth() {
    return ((ChartGroup2) this.data).lineFormat.lineFormat;
  }
}
