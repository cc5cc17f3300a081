/*
 * Splits each char of a string into two bytes of deflate data and inflates them with
 * java.util.zip.Inflater into a buffer of dataLength bytes. The result is null when the data is
 * not valid deflate input.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class CompressedData {

  private String encodedData;
  private int dataLength;

  public CompressedData() {
    dataLength = 582;
    encodedData = "";
  }

  // Each char carries two bytes of deflated data (high byte first).
  public final byte[] inflate() {
    char[] chars = this.encodedData.toCharArray();
    int length = chars.length;
    byte[] bytes = new byte[length * 2];
    int pos = 0;

    for (int n = 0; n < length; ++n) {
      char ch = chars[n];
      bytes[pos++] = (byte) (ch >>> 8);
      bytes[pos++] = (byte) (ch & 255);
    }

    Inflater inflater = new Inflater();
    inflater.setInput(bytes, 0, bytes.length);
    // A single inflate call fills this buffer, so output longer than dataLength is cut off and
    // shorter output leaves zero bytes at the end.
    byte[] result = new byte[this.dataLength];

    try {
      inflater.inflate(result);
    } catch (DataFormatException e) {
      result = null;
    }

    inflater.end();
    return result;
  }
}
