/*
 * Turns the pixel bytes described by a parsed header into an Android Bitmap. There is one routine
 * per bit depth for 1, 4, 8 and 16 bits, while 24 and 32 bits are built by the superclass. Each
 * routine expands every pixel into an int ARGB array and places rows bottom-up when the header
 * height is positive and top-down otherwise, then passes the array to createBitmap. Afterwards the
 * routines set header and pixelData to null, so a decoder yields one image and a second unpack or
 * decodeBitmap call finds no header.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Bitmap;
import com.tf.common.imageutil.mf.data.Color2;

public final class DibDecoder
  extends DibImageDecoder
{
  /**
   * stride is the array distance between rows; bitCount only picks the Bitmap config.
   */
  @Override
  protected final Object createImageFromPixels(int[] pixels, int stride, int width, int height, int bitCount)
  {
    return createBitmap(pixels, stride, width, height, bitCount);
  }
  
  @Override
  protected final Object unpack1Bit(byte[] data, int rowSize)
  {
    return decodeMonochrome(data, rowSize);
  }
  
  /**
   * Rows are rowSize bytes apart in data, and the most significant bit is the leftmost pixel, so
   * byte 0x80 gives colors[1] followed by seven colors[0].
   */
  private Bitmap decodeMonochrome(byte[] data, int rowSize)
  {
    int width = (int)this.header.width;
    int height = (int)this.header.height;
    // A negative height marks top-down rows; its absolute value is the row count.
    height = height < 0 ? -1 * height : height;
    Palette palette = this.header.palette;
    // One spare row is allocated; the Bitmap reads only width * height entries.
    int[] pixels = allocatePixels(width, height, 1);
    // Padded to two entries so indices 0 and 1 stay in range for a short or missing palette.
    int[] colors = paletteColors(palette, 2);
    for (int row = 0; row < height; row++)
    {
      // a positive height means the rows are stored bottom-up
      int bottomUpOffset = (height - 1 - row) * width;
      int topDownOffset = row * width;
      long rowStart = (long)row * rowSize;
      // A row starting past the end of data stops decoding; its pixels and all later ones stay 0,
      // which is fully transparent in ARGB.
      if ((rowStart < 0L) || (rowStart >= data.length)) {
        break;
      }
      int pos = (int)rowStart;
      int x = 0;
      // Whole bytes are unpacked while more than 8 pixels remain, so the last 1 to 8 pixels always
      // go through the tail loop; for width 10 this loop fills pixels 0 to 7 and the tail reads
      // bits 7 and 6 of the next byte for pixels 8 and 9.
      while ((x < width - 8) && (pos < data.length))
      {
        if (this.header.height > 0L)
        {
          pixels[(0x7 + bottomUpOffset + x)] = colors[(data[pos] & 0x1)];
          pixels[(0x6 + bottomUpOffset + x)] = colors[(0x1 & data[pos] >>> 1)];
          pixels[(0x5 + bottomUpOffset + x)] = colors[(0x1 & data[pos] >>> 2)];
          pixels[(0x4 + bottomUpOffset + x)] = colors[(0x1 & data[pos] >>> 3)];
          pixels[(0x3 + bottomUpOffset + x)] = colors[(0x1 & data[pos] >>> 4)];
          pixels[(0x2 + bottomUpOffset + x)] = colors[(0x1 & data[pos] >>> 5)];
          pixels[(0x1 + bottomUpOffset + x)] = colors[(0x1 & data[pos] >>> 6)];
          pixels[(bottomUpOffset + x)] = colors[(0x1 & data[pos] >>> 7)];
        }
        else
        {
          pixels[(0x7 + topDownOffset + x)] = colors[(data[pos] & 0x1)];
          pixels[(0x6 + topDownOffset + x)] = colors[(0x1 & data[pos] >>> 1)];
          pixels[(0x5 + topDownOffset + x)] = colors[(0x1 & data[pos] >>> 2)];
          pixels[(0x4 + topDownOffset + x)] = colors[(0x1 & data[pos] >>> 3)];
          pixels[(0x3 + topDownOffset + x)] = colors[(0x1 & data[pos] >>> 4)];
          pixels[(0x2 + topDownOffset + x)] = colors[(0x1 & data[pos] >>> 5)];
          pixels[(0x1 + topDownOffset + x)] = colors[(0x1 & data[pos] >>> 6)];
          pixels[(topDownOffset + x)] = colors[(0x1 & data[pos] >>> 7)];
        }
        pos++;
        x += 8;
      }
      // remaining pixels of the row
      for (int bit = 7; bit >= 0; bit--) {
        // The bound uses the header width, so padding bits past the row end are skipped.
        if ((bit + x < this.header.width) && (pos < data.length)) {
          if (this.header.height > 0L) {
            pixels[(x + bottomUpOffset + bit)] = colors[(0x1 & data[pos] >>> 7 - bit)];
          } else {
            pixels[(x + topDownOffset + bit)] = colors[(0x1 & data[pos] >>> 7 - bit)];
          }
        }
      }
    }
    // bitCount 2 selects ARGB_8888 in createBitmap.
    Bitmap bitmap = createBitmap(pixels, width, width, height, 2);
    this.header = null;
    this.pixelData = null;
    return bitmap;
  }
  
  private static Bitmap createBitmap(int[] pixels, int stride, int width, int height, int bitCount)
  {
    Bitmap.Config config = Bitmap.Config.ARGB_8888;
    // Bit counts 2, 4, 24 and 32 keep ARGB_8888, while 8 and 16 use RGB_565, which has no alpha;
    // any other value falls back to ARGB_8888.
    if ((bitCount == 2) || (bitCount == 4)) {
      config = Bitmap.Config.ARGB_8888;
    } else if ((bitCount == 8) || (bitCount == 16)) {
      config = Bitmap.Config.RGB_565;
    } else if ((bitCount == 24) || (bitCount == 32)) {
      config = Bitmap.Config.ARGB_8888;
    }
    return Bitmap.createBitmap(pixels, 0, stride, width, height, config);
  }
  
  private static int[] allocatePixels(int width, int height, int extraRows)
  {
    // Long math catches width * (height + extraRows) overflowing int; for example 50000 x 50000 is
    // 2.5 billion and throws.
    long count = (long)width * ((long)height + extraRows);
    if ((width < 0) || (height < 0) || (count > Integer.MAX_VALUE)) {
      throw new IllegalArgumentException("Invalid bitmap size: " + width + "x" + height);
    }
    return new int[(int)count];
  }
  
  private static int[] paletteColors(Palette palette, int count)
  {
    // A palette with at least count entries is returned as is; otherwise a zero-filled copy of
    // length count is returned, so a 2-entry palette used for 8-bit data gives 256 slots with 254
    // zeros.
    int[] colors = (palette != null) ? palette.colors : null;
    if ((colors != null) && (colors.length >= count)) {
      return colors;
    }
    int[] padded = new int[count];
    if (colors != null) {
      System.arraycopy(colors, 0, padded, 0, colors.length);
    }
    return padded;
  }
  
  @Override
  public final Object decodeBitmap(Color2 color1, Color2 color2)
  {
    // Long division here: width 10 at 1 bit gives 41 / 32 = 1, so 4 bytes per row. Both Color2
    // arguments are unused, and the data is always decoded as 1-bit.
    int rowSize = 4 * (int)((this.header.width * this.header.bitCount + 31L) / 32L);
    return decodeMonochrome(this.pixelData, rowSize);
  }
  
  @Override
  public final Object createImage(Color2 color)
  {
    // Returns the superclass image field cast to Bitmap; the color argument is unused.
    return (Bitmap)this.image;
  }
  
  @Override
  protected final Object unpack32Bit(byte[] data, int rowSize)
  {
    // The superclass builds the bitmap; this override only releases header and pixelData
    // afterwards.
    Bitmap bitmap = (Bitmap)super.unpack32Bit(data, rowSize);
    this.header = null;
    this.pixelData = null;
    return bitmap;
  }
  
  @Override
  protected final Object unpack24Bit(byte[] data, int rowSize)
  {
    Bitmap bitmap = (Bitmap)super.unpack24Bit(data, rowSize);
    this.header = null;
    this.pixelData = null;
    return bitmap;
  }
  
  @Override
  protected final Object unpack16Bit(byte[] data, int rowSize)
  {
    int width = (int)this.header.width;
    int height = (int)this.header.height;
    height = height < 0 ? -1 * height : height;
    int[] pixels = allocatePixels(width, height, 0);
    int pos = 0;
    // With compression 3, pixels are scaled through the header masks; otherwise the fixed shifts
    // below are used.
    int bitFields = 0;
    if (this.header.compression == 3) {
      bitFields = 1;
    }
    for (int row = 0; row < height; row++)
    {
      int bottomUpOffset = (height - 1 - row) * width;
      int topDownOffset = row * width;
      long rowStart = (long)row * rowSize;
      if ((rowStart < 0L) || (rowStart >= data.length)) {
        break;
      }
      pos = (int)rowStart;
      if (bitFields != 0) {
        // Each pixel is two bytes, low byte first, and the pos + 1 check stops before a half
        // pixel; bytes 0x1F, 0x7C give 0x7C1F.
        for (int x = 0; (x < width) && (pos + 1 < data.length); x++) {
          if (this.header.height > 0L)
          {
            int value = data[(pos++)] & 0xFF | (data[(pos++)] & 0xFF) << 8;
            pixels[(bottomUpOffset + x)] = toArgb(value, this.header.redMask, this.header.greenMask, this.header.blueMask);
          }
          else
          {
            int value = data[(pos++)] & 0xFF | (data[(pos++)] & 0xFF) << 8;
            pixels[(topDownOffset + x)] = toArgb(value, this.header.redMask, this.header.greenMask, this.header.blueMask);
          }
        }
      } else {
        for (int x = 0; (x < width) && (pos + 1 < data.length); x++)
        {
          int value = data[(pos++)] & 0xFF | (data[(pos++)] & 0xFF) << 8;
          // The shifts match the default masks: 0x7C1F gives red (0x7C00 >> 10) << 3 = 248, green
          // 0 and blue 31 << 3 = 248.
          int red = (value & this.header.redMask) >> 10 << 3;
          int green = (value & this.header.greenMask) >> 5 << 3;
          int blue = (value & this.header.blueMask) << 3;
          if (this.header.height > 0L) {
            pixels[(bottomUpOffset + x)] = (0xFF000000 | red << 16 | green << 8 | blue);
          } else {
            pixels[(topDownOffset + x)] = (0xFF000000 | red << 16 | green << 8 | blue);
          }
        }
      }
    }
    // Stride and width both come from the header width.
    Bitmap bitmap = createBitmap(pixels, (int)this.header.width, (int)this.header.width, height, 16);
    this.header = null;
    this.pixelData = null;
    return bitmap;
  }
  
  private static int toArgb(int value, int redMask, int greenMask, int blueMask)
  {
    // Alpha is always opaque; each channel is scaled to 0-255 from its own mask.
    return 0xFF000000 | scaleComponent(value, redMask) << 16 | scaleComponent(value, greenMask) << 8 | scaleComponent(value, blueMask);
  }
  
  private static int scaleComponent(int value, int mask)
  {
    // An empty mask yields 0, which also avoids dividing by zero below.
    if (mask == 0) {
      return 0;
    }
    // The component is shifted down by the mask's trailing zeros. Masks of 8 or more bits then
    // drop low bits, and narrower ones are stretched: a 5-bit 31 becomes 31 * 255 / 31 = 255, and
    // 16 becomes 131.
    int bits = Integer.bitCount(mask);
    int c = (value & mask) >>> Integer.numberOfTrailingZeros(mask);
    return bits >= 8 ? c >>> (bits - 8) : c * 255 / ((1 << bits) - 1);
  }
  
  @Override
  protected final Object unpack8Bit(byte[] data, int rowSize)
  {
    int width = (int)this.header.width;
    int height = (int)this.header.height;
    height = height < 0 ? -1 * height : height;
    int[] pixels = allocatePixels(width, height, 0);
    // 256 entries cover every byte value, so any index is in range.
    int[] colors = paletteColors(this.header.palette, 256);
    for (int row = 0; row < height; row++)
    {
      int bottomUpOffset = (height - 1 - row) * width;
      int topDownOffset = row * width;
      long rowStart = (long)row * rowSize;
      if ((rowStart < 0L) || (rowStart >= data.length)) {
        break;
      }
      int pos = (int)rowStart;
      for (int x = 0; (x < width) && (pos < data.length); x++)
      {
        int index = data[(pos++)] & 0xFF;
        if (this.header.height > 0L) {
          pixels[(x + bottomUpOffset)] = colors[index];
        } else {
          pixels[(x + topDownOffset)] = colors[index];
        }
      }
    }
    Bitmap bitmap = createBitmap(pixels, width, width, height, 8);
    this.header = null;
    this.pixelData = null;
    return bitmap;
  }
  
  @Override
  protected final Object unpack4Bit(byte[] data, int rowSize)
  {
    int width = (int)this.header.width;
    int height = (int)this.header.height;
    height = height < 0 ? -1 * height : height;
    int[] pixels = allocatePixels(width, height, 1);
    // Padded to 16 so any nibble is a valid index.
    int[] colors = paletteColors(this.header.palette, 16);
    for (int row = 0; row < height; row++)
    {
      int bottomUpOffset = (height - 1 - row) * width;
      int topDownOffset = row * width;
      long rowStart = (long)row * rowSize;
      if ((rowStart < 0L) || (rowStart >= data.length)) {
        break;
      }
      int pos = (int)rowStart;
      for (int x = 0; (x < width) && (pos < data.length); x += 2)
      {
        // The high nibble is the left pixel, so 0xA3 gives colors[10] then colors[3]; for odd
        // widths the last low nibble is ignored.
        int highIndex = data[pos] >> 4 & 0xF;
        int lowIndex = data[pos] & 0xF;
        if (this.header.height > 0L)
        {
          pixels[(x + bottomUpOffset)] = colors[highIndex];
          if (x + 1 < width) {
            pixels[(x + bottomUpOffset + 1)] = colors[lowIndex];
          }
        }
        else
        {
          pixels[(x + topDownOffset)] = colors[highIndex];
          if (x + 1 < width) {
            pixels[(x + topDownOffset + 1)] = colors[lowIndex];
          }
        }
        pos++;
      }
    }
    Bitmap bitmap = createBitmap(pixels, width, width, height, 4);
    this.header = null;
    this.pixelData = null;
    return bitmap;
  }
}
