/*
 * Holds a type code, a double and an optional byte array as public fields. copy and clone build a
 * new snapshot whose byte array is a fresh copy, so writing to one snapshot's bytes leaves the
 * other's unchanged; a null array stays null.
 */
package com.tf.cvcalc.doc;

public final class ValueSnapshot
{
  public int type;
  public double value;
  public byte[] data;
  
  @Override
  public final Object clone()
  {
    ValueSnapshot vs = copy();
    return vs;
  }
  
  public ValueSnapshot(int type, double value, byte[] data)
  {
    this.type = type;
    this.value = value;
    this.data = data;
  }
  
  public final ValueSnapshot copy()
  {
    byte[] bCopy = null;
    if (this.data != null)
    {
      bCopy = new byte[this.data.length];
      System.arraycopy(this.data, 0, bCopy, 0, this.data.length);
    }
    ValueSnapshot vs = new ValueSnapshot(this.type, this.value, bCopy);
    return vs;
  }
}
