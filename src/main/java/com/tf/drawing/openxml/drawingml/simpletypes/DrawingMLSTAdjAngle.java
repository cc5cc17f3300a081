package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * 
 * DrawingMLSTAdjAngle
 * 
 * ST_AdjAngle - either an angle or a geometry guide name.
 * 
 */
public class DrawingMLSTAdjAngle implements Serializable {

  /**
   * Generated serial version UID.
   */
  private static final long serialVersionUID = -2226223638101481410L;

  /** A name to be used with an adj element from within a prstGeom element. */
  public String geomGuideName = null;

  /** Angle. */
  public DrawingMLSTAngle angle = null;

  /**
   * Parse string to get ST_AdjAngle object.
   * 
   * @param val - ST_AdjAngle string data.
   * @return - a ST_AdjAngle object.
   */
  public static DrawingMLSTAdjAngle parse(final String val) {
    final DrawingMLSTAdjAngle ret = new DrawingMLSTAdjAngle();
    try {
      // The angle form is tried first; any text that fails to parse as an angle is kept as a guide
      // name.
      ret.angle = DrawingMLSTAngle.parse(val);
    } catch (final RuntimeException e) {
      e.toString();
      try {
        // A plain assignment, so this inner catch never runs; exactly one of angle and
        // geomGuideName is set.
        ret.geomGuideName = val;
      } catch (final RuntimeException e2) {
        e2.toString();
      }
    }
    return ret;
  }
}
