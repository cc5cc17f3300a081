package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import com.tf.base.TFLog;

import java.io.Serializable;

/**
 * 
 * HexBinary
 * Represents a hexadecimal binary value with a fixed digit count.
 * 
 *
 */
public class HexBinary implements Serializable {

  /**
   * Generated serial version UID.
   */
  private static final long serialVersionUID = 6321344896303268534L;

  
  
  /** digit count. */
  public int digitCount = 0;

  
  
  /** string data. */
  public String value = null;

  /**
   * @param bytes - byte number.
   */
  public HexBinary(int bytes) {
    // Two hex digits per byte, so HexBinary(3) expects 6 digits.
    digitCount = 2 * bytes;
  }
  
  /**
   * Returns the integer value.
   * @return - integer value.
   */
  public final int getIntValue() {
    // Throws NumberFormatException while value is still null or holds non-hex text; values above
    // 7FFFFFFF overflow int and also throw.
    return Integer.parseInt(value, 16);
  }
  
  /**
   * Sets string value.
   * Shorter values are padded with trailing zeros.
   * @param v - a string value.
   */
  public final void setValue(String v) {
    // Null is ignored and leaves the previous value in place.
    if (v != null) {
      if (v.length() == digitCount) {
        value = v;
      } else if (v.length() < digitCount) {
        StringBuilder b = new StringBuilder(v);
        // Padding goes on the right, so "FF" with 3 bytes becomes "FF0000", not "0000FF".
        int diff = digitCount - v.length();
        for (int i = 0; i < diff; ++i) {
          b.append('0');
        }
        value = b.toString(); 
      } else {
        // Too-long input is only logged; value keeps whatever it held before.
        TFLog.d(TFLog.Category.DRAWING, "Invalid input value : " + v);
      }
    }
  }
}
