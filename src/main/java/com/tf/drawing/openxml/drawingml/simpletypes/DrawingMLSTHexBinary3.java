package com.tf.drawing.openxml.drawingml.simpletypes;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.HexBinary;

import java.io.Serializable;

/**
 * 
 * DrawingMLSTHexBinary3
 * ST_HexBinary3 (3-Byte Hexadecimal)
 * 
 * 
 *
 */
public class DrawingMLSTHexBinary3 implements Serializable {

  /**
   * Generated serial version UID.
   */
  private static final long serialVersionUID = -1174826039595779964L;

  /** 3 byte HEX string. */
  public HexBinary value = null;
  
  /**
   * Sets string presenting the integer.
   *  
   * @param d - a integer value.
   */
  public final void setFromInt(int d) {
    // value is replaced before validation, so rejected input leaves a HexBinary whose value is
    // null.
    value = new HexBinary(3);
    HexBinary hex = value;

    try {
      // A negative d gives a leading '-', e.g. -1 becomes "-1", and is padded like any other
      // string.
      String t = Integer.toString(d, 16);
      // Values above FFFFFF need more than 6 digits and are rejected.
      if (t.length() > hex.digitCount) {
        throw new Exception("Invalid input value");
      }
      // pad with leading zeros
      String padded = t;
      // Left padding keeps the number's value, e.g. 255 becomes "0000ff"; this differs from
      // HexBinary.setValue, which pads on the right.
      for (int i = 0; i < hex.digitCount - t.length(); ++i) {
        padded = "0" + padded;
      }
      hex.value = padded;
    } catch (Exception e) {
      TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
    }
  }

  /**
   * Parses a ST_HexBinary3 from the string.
   * 
   * @param val - a string to be parsed.
   * @return - ST_HexBinary3.
   */
  public static DrawingMLSTHexBinary3 parse(String val) {
    final DrawingMLSTHexBinary3 ret = new DrawingMLSTHexBinary3();
    // Unlike setFromInt, input goes through setValue, so short strings get trailing zeros and null
    // or too-long strings leave value null.
    ret.value = new HexBinary(3);
    ret.value.setValue(val);
    return ret;
  }
}
