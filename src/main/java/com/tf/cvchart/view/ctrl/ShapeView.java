/*
 * Holds a series element as a single shape and draws it as a cell box, using the line, fill and
 * title records of its data, which must be ChartRecords. Both setShape methods release a previous
 * GeneralPath through GeometryUtils.release before storing the new shape. Bounds come straight
 * from the shape, so a shape must be set before getBounds is called.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.awt.Rectangle;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.BasePainter;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.common.util.GeometryUtils;

public class ShapeView extends SeriesView {
  protected com.tf.awt.Shape shape;
  /** Pie of pie: false for the pieces of the second plot; firstPointIndex/pointCount: the points a piece stands for. */
  public boolean primary = true;
  public int firstPointIndex, pointCount;

  public ShapeView(ChartDocument document, ViewNode parent) {
    super(document, parent);
    this.renderer = new BasePainter(this);
  }

  /**
   * Besides replacing the shape, this sets the series and point indices that getDepth and
   * getSeriesCount read.
   */
  public final void setShape(int index, int pointIndex, com.tf.awt.Shape shape) {
    this.index = index;
    this.pointIndex = pointIndex;
    if (this.shape instanceof com.tf.awt.geom.GeneralPath) {
      GeometryUtils.release((com.tf.awt.geom.GeneralPath) this.shape);
    }

    this.shape = shape;
  }

  public final com.tf.awt.Shape getShape() {
    return this.shape;
  }

  /**
   * Unlike the three-argument form, this leaves index and pointIndex unchanged.
   */
  public final void setShape(com.tf.awt.Shape shape) {
    if (this.shape instanceof com.tf.awt.geom.GeneralPath) {
      GeometryUtils.release((com.tf.awt.geom.GeneralPath) this.shape);
    }

    this.shape = shape;
  }

  @Override
  public final Rectangle getBounds() {
    // Throws while no shape has been set.
    return this.shape.getBounds();
  }

  @Override
  public void draw(ChartRenderer<?> renderer) {
    if (this.isVisible()) {
      ChartRecords records = (ChartRecords) this.data;
      // The depth code from getDepth and the subclass's paint options go to the renderer together
      // with the three format records.
      renderer.drawCellBox(this.shape, records.lineFormat, records.fillFormat, records.titleRec, this.createPaintOptions(), this.getDepth());
    }
  }

  public final AreaFormatRec getFillFormat() {
    return ((ChartRecords) this.data).fillFormat;
  }

  public final LineFormatRec getLineFormat() {
    return ((ChartRecords) this.data).lineFormat;
  }

  public final FillEffectRec getTitleRec() {
    return ((ChartRecords) this.data).titleRec;
  }
}
