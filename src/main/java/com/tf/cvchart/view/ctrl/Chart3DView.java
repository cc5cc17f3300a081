/*
 * Holds one element of a 3D chart as a shape view, along with a scale, a flag byte and the
 * Projector3D it was projected with. It uses a SelectionPainter as its renderer, and its own draw
 * step paints nothing.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.SelectionPainter;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.chart3d.Projector3D;

public class Chart3DView extends ShapeView {
  public float scale;
  public byte flags;
  private Projector3D projector;

  public Chart3DView(ChartDocument document, ViewNode parent) {
    super(document, parent);
    this.renderer = new SelectionPainter(this);
  }

  /**
   * The three-argument setShape it delegates to also releases a previous GeneralPath and sets the
   * series and point indices. This call must come before hasUpperFace, which reads the projector
   * stored here.
   */
  public final void setShape(int index, int pointIndex, com.tf.awt.Shape shape, float scale, byte flags, Projector3D projector) {
    this.setShape(index, pointIndex, shape);
    this.scale = scale;
    this.flags = flags;
    this.projector = projector;
  }

  public boolean hasUpperFace() {
    // The projector field starts null and is only filled by the six-argument setShape, so calling
    // this earlier throws.
    return this.projector.isUpperFace();
  }

  @Override
  public final void draw(ChartRenderer<?> renderer) {

  }
}
