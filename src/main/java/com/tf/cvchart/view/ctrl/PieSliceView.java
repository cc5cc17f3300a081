/*
 * Represents one piece of a pie slice, such as its start or end face, arc side or top. It keeps
 * the slice's angles, total, side depth and label offset, and paints itself as a cell box with its
 * ChartRecords formats. The slice is hidden whenever the owning plot has an overlay, and the
 * grandparent view must be a PlotController.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.view.CursorPainter;
import com.tf.cvchart.view.abs.ChartRenderer;

public final class PieSliceView extends ShapeView {
  public double startAngle;
  public double sweepAngle;
  public double total;
  public byte sliceKind;
  /** The height of the slice's side (3D pies), from its SliceShape. */
  public float depth;
  /** Where the slice's label goes relative to the slice, from its SliceShape. */
  public com.tf.awt.geom.Point2D labelOffset;
  public com.tf.awt.geom.Point2D[] segments;

  public PieSliceView(ChartDocument document, ViewNode parent) {
    super(document, parent);
    this.startAngle = 0.0D;
    this.sweepAngle = 0.0D;
    this.total = 0.0D;
    this.renderer = new CursorPainter(this);
  }

  @Override
  public final boolean isVisible() {
    // An overlay hides the slice no matter what the base visibility rules in SeriesView say.
    PlotController plot = (PlotController) this.parent.parent;

    if (!plot.hasOverlay()) {
      return super.isVisible();
    }

    return false;
  }

  @Override
  public final void draw(ChartRenderer<?> renderer) {
    if (this.isVisible()) {
      ChartRecords records = (ChartRecords) this.data;
      // The depth code from SeriesView.getDepth is passed along with the slice's line, fill and
      // title records.
      renderer.drawCellBox(this.shape, records.lineFormat, records.fillFormat, records.titleRec, this.createPaintOptions(), this.getDepth());
    }
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("@ElementPieShapeView cateegory index : ").append(this.pointIndex).append(" ::");
    // A sliceKind outside 0 to 4 adds no name, so the text ends at "::".
    switch (this.sliceKind) {
      case 0:
        sb.append("SliceStart");
        break;
      case 1:
        sb.append("SliceEnd");
        break;
      case 2:
        sb.append("ArcStart");
        break;
      case 3:
        sb.append("ArcEnd");
        break;
      case 4:
        sb.append("PieTop");
        break;
    }

    return sb.toString();
  }
}
