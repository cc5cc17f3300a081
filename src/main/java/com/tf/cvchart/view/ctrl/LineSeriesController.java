/*
 * Carries the per-face state of a 3D line or surface band. init first sets the geometry through
 * setShape, then stores the marker index, the highlighted part and the lighting offset. Last, it
 * turns showMarker on.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.ctrl.chart3d.Projector3D;

/**
 * A face of a 3D line or surface band: besides the face path it knows the band (series) it
 * belongs to, the part of the face to highlight, and how the face is lit (offset: the cosine
 * between the view and the face's normal, which shades the fill).
 */
public class LineSeriesController extends Chart3DView {

  /**
   * showLine starts true and the other flags start false; of them, only init turns showMarker on.
   */
  public boolean showLine = true;
  public boolean showMarker;
  public double offset;
  public com.tf.awt.Shape highlight;
  /**
   * Stays -1 until init stores an index.
   */
  public int markerIndex = -1;
  public boolean varyColors;
  public boolean smooth;

  public LineSeriesController(ChartDocument document, ViewNode parent) {
    super(document, parent);
  }

  /**
   * Sets the face like {@link Chart3DView#setShape}, and the band index, the highlighted part and
   * the lighting. A lit face is drawn shaded (showMarker).
   */
  public final void init(int index, int pointIndex, com.tf.awt.Shape shape, float scale, byte flags, Projector3D projector,
      int markerIndex, com.tf.awt.Shape highlight, double offset) {
    setShape(index, pointIndex, shape, scale, flags, projector);
    this.markerIndex = markerIndex;
    this.highlight = highlight;
    this.offset = offset;
    this.showMarker = true;
  }
}
