package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * 
 * DrawingMLSTAdjCoordinate
 * 
 * ST_AdjCoordinate
 * 
 * 
 *
 */
public class DrawingMLSTAdjCoordinate implements Serializable {

  /**
   * Generated serial version UID.
   */
  private static final long serialVersionUID = 1958581037150757399L;

  /** name to be used with an adj element from within a prstGeom element. */
  public String geomGuideName = null;

  /** coordinate value. */
  public DrawingMLSTCoordinate coordinate = null; 
  
  
  /**
   * Parses ST_AdjCoordinate.
   * 
   * @param val - string to be parsed.
   * @return - parsed ST_AdjCoordinate object.
   */
  public static DrawingMLSTAdjCoordinate parse(final String val) {
    final DrawingMLSTAdjCoordinate ret = new DrawingMLSTAdjCoordinate();
    try {
      // The coordinate form is tried first; any text that fails to parse as a coordinate is kept
      // as a guide name.
      ret.coordinate = DrawingMLSTCoordinate.parse(val);
    } catch (final RuntimeException e) {
      e.toString();
      try {
        // A plain assignment, so this inner catch never runs; exactly one of coordinate and
        // geomGuideName is set.
        ret.geomGuideName = val;
      } catch (final RuntimeException e2) {
        e2.toString();
      }
    }
    return ret;
  }
}
