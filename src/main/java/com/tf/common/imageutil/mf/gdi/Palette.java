/*
 * Converts palette entries of four bytes each into opaque ARGB ints.
 */
package com.tf.common.imageutil.mf.gdi;

public final class Palette
{
  public int count;
  public int bitCount;
  public int[] colors;
  
  public Palette(int count, int bitCount, byte[] data, boolean topDown, boolean rle)
  {
    this.count = count;
    this.bitCount = bitCount;
    // data must hold at least count * 4 bytes.
    this.colors = new int[count];
    for (int index = 0; index < count; index++)
    {
      int offset = index * 4;
      // Top-down 1- and 4-bit palettes read the first byte as red; all others, including the rle
      // branch, read it as blue.
      if ((topDown) && ((bitCount == 1) || (bitCount == 4)))
      {
        int rgb = ((data[offset] & 0xFF) << 16) + ((data[(offset + 1)] & 0xFF) << 8);
        rgb += data[(offset + 2)] & 0xFF;
        if (rgb == 16777215) {
          this.colors[index] = -1;
        } else {
          // Subtracting 2^24 from a 24-bit value sets the alpha byte to 0xFF, so white 0xFFFFFF
          // gives -1.
          this.colors[index] = (rgb - 16777216);
        }
      }
      else if (rle)
      {
        int blue = data[(offset++)] & 0xFF;
        int green = data[(offset++)] & 0xFF;
        int red = data[(offset++)] & 0xFF;
        this.colors[index] = (blue + (green << 8) + (red << 16) - 16777216);
      }
      else
      {
        this.colors[index] = ((data[(offset++)] & 0xFF) + ((data[(offset++)] & 0xFF) << 8) + ((data[(offset++)] & 0xFF) << 16) - 16777216);
      }
    }
  }
}
