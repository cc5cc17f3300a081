/*
 * Parses a bitmap info header, either from a metafile stream or from a byte array, into public
 * fields. It then builds the Palette that the pixel decoders index, and sets the red, green and
 * blue masks used for 16- and 32-bit pixels. Both constructors keep the same order: header fields,
 * color count, palette bytes, then any mask fields that follow the palette. Each read therefore
 * depends on how many bytes the earlier steps consumed.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.metafile.MetaInputStream;
import java.io.IOException;

public final class BitmapInfoHeader
{
  public int size;
  public long width;
  public long height;
  public int planes;
  public int bitCount;
  public int compression;
  public int sizeImage;
  public int xPelsPerMeter;
  public int yPelsPerMeter;
  public int clrUsed;
  public int clrImportant;
  public Palette palette;
  public int redMask;
  public int greenMask;
  public int blueMask;
  /**
   * Passed to Palette, where it decides which byte of each entry is red for 1- and 4-bit images.
   */
  public boolean topDown = false;
  /**
   * True only when compression is 1; the stream constructor passes it to Palette, while the
   * byte-array constructor always passes false.
   */
  public boolean rle = false;
  
  /**
   * The stream must be positioned at the header's size field; recordSize takes part only in the
   * two-color palette check below.
   */
  public BitmapInfoHeader(int recordSize, MetaInputStream in, boolean topDown, boolean useDefaultMonochrome)
    throws IOException
  {
    this.topDown = topDown;
    this.size = in.readInt();
    // A size below 12 selects the short layout with 16-bit width, height, planes and bit count;
    // the other fields keep their zero defaults, so clrUsed and compression are 0.
    if (this.size < 12)
    {
      this.width = in.readShort();
      this.height = in.readShort();
      this.planes = in.readShort();
      this.bitCount = in.readShort();
    }
    else
    {
      this.width = in.readInt();
      this.height = in.readInt();
      this.planes = in.readShort();
      this.bitCount = in.readShort();
      this.compression = in.readInt();
      this.sizeImage = in.readInt();
      this.xPelsPerMeter = in.readInt();
      this.yPelsPerMeter = in.readInt();
      this.clrUsed = in.readInt();
      this.clrImportant = in.readInt();
    }
    int colorCount;
    // A non-zero clrUsed wins; otherwise bit counts below 16 get a full table, for example 8 bits
    // gives 1 << 8 = 256 colors, and 16, 24 or 32 bits get no palette.
    if (this.clrUsed != 0) {
      colorCount = this.clrUsed;
    } else if (this.bitCount < 16) {
      colorCount = 1 << this.bitCount;
    } else {
      colorCount = 0;
    }
    // The upper bound keeps colorCount << 2 from overflowing int, and a negative clrUsed is
    // rejected the same way.
    if ((colorCount < 0) || (colorCount > (Integer.MAX_VALUE >> 2))) {
      throw new IOException("Invalid palette size: " + colorCount);
    }
    int paletteSize = colorCount << 2;
    // Rows are padded to 4 bytes: width 10 at 1 bit gives (10 + 31) / 32 = 1.28, truncated to 1,
    // so 4 bytes per row.
    int rowSize = 4 * (int)((this.width * this.bitCount + 31L) / 32.0F);
    int readColors = 1;
    // Only a two-entry palette (8 bytes) is checked: when recordSize * 2 - 4 - size + 8 exceeds
    // the expected pixel bytes, readColors becomes 0.
    if (paletteSize == 8)
    {
      long imageSize = rowSize * (this.height < 0L ? -1 * this.height : this.height);
      if (recordSize * 2 - 4 - this.size + paletteSize > imageSize) {
        readColors = 0;
      }
    }
    byte[] paletteData;
    // The palette is read unless it has two entries and either readColors is 0 or
    // useDefaultMonochrome is set; in that case no bytes are consumed, so the mask reads below
    // start where the palette would have been.
    if (((readColors != 0) && (!useDefaultMonochrome)) || (paletteSize != 8))
    {
      paletteData = in.readBytes(paletteSize);
    }
    else
    {
      // default black and white palette
      paletteData = new byte[paletteSize];
      paletteData[0] = 0;
      paletteData[1] = 0;
      paletteData[2] = 0;
      paletteData[3] = 0;
      paletteData[4] = -1;
      paletteData[5] = -1;
      paletteData[6] = -1;
      paletteData[7] = -1;
    }
    if (this.compression == 1) {
      this.rle = true;
    } else {
      this.rle = false;
    }
    this.palette = new Palette(colorCount, this.bitCount, paletteData, topDown, this.rle);
    // Masks are read only for compression 3 and come right after the palette; 16-bit headers
    // without them get the fixed masks below, and 32-bit headers without them keep all masks at 0.
    if (this.bitCount == 16) {
      if (this.compression == 3)
      {
        this.redMask = in.readInt();
        this.greenMask = in.readInt();
        this.blueMask = in.readInt();
      }
      else
      {
        // Fixed 16-bit masks, which unpack16Bit in DibDecoder pairs with shifts of 10, 5 and 0.
        this.redMask = 31744;
        this.greenMask = 992;
        this.blueMask = 31;
      }
    } else if ((this.bitCount == 32) && (this.compression == 3))
    {
      this.redMask = in.readInt();
      this.greenMask = in.readInt();
      this.blueMask = in.readInt();
    }
  }
  
  /**
   * Same parsing, with the header at offset 0 of data; bad sizes return early, leaving palette
   * null and the masks 0 rather than throwing.
   */
  public BitmapInfoHeader(byte[] data, boolean topDown, boolean useDefaultMonochrome)
  {
    this.topDown = topDown;
    this.size = LittleEndianReader.readInt(data, 0);
    if (this.size < 12)
    {
      this.width = LittleEndianReader.readShort(data, 4);
      this.height = LittleEndianReader.readShort(data, 6);
      this.planes = LittleEndianReader.readShort(data, 8);
      this.bitCount = LittleEndianReader.readShort(data, 10);
    }
    else
    {
      this.width = LittleEndianReader.readInt(data, 4);
      this.height = LittleEndianReader.readInt(data, 8);
      this.planes = LittleEndianReader.readShort(data, 12);
      this.bitCount = LittleEndianReader.readShort(data, 14);
      this.compression = LittleEndianReader.readInt(data, 16);
      this.sizeImage = LittleEndianReader.readInt(data, 20);
      this.xPelsPerMeter = LittleEndianReader.readInt(data, 24);
      this.yPelsPerMeter = LittleEndianReader.readInt(data, 28);
      this.clrUsed = LittleEndianReader.readInt(data, 32);
      this.clrImportant = LittleEndianReader.readInt(data, 36);
    }
    int colorCount;
    if (this.clrUsed != 0) {
      colorCount = this.clrUsed;
    } else if (this.bitCount < 16) {
      colorCount = 1 << this.bitCount;
    } else {
      colorCount = 0;
    }
    // Long math keeps colorCount * 4 from overflowing before it is compared with the array length.
    if ((colorCount < 0) || ((long)colorCount * 4L > data.length)) {
      return;
    }
    int paletteSize = colorCount * 4;
    byte[] paletteData;
    if ((useDefaultMonochrome) && (paletteSize == 8))
    {
      // default black and white palette
      paletteData = new byte[paletteSize];
      paletteData[0] = 0;
      paletteData[1] = 0;
      paletteData[2] = 0;
      paletteData[3] = 0;
      paletteData[4] = -1;
      paletteData[5] = -1;
      paletteData[6] = -1;
      paletteData[7] = -1;
    }
    else
    {
      // The palette is copied from offset 40, so data must hold 40 + paletteSize bytes; for
      // example 256 colors need 1064.
      if (data.length < 40 + paletteSize) {
        return;
      }
      paletteData = new byte[paletteSize];
      System.arraycopy(data, 40, paletteData, 0, paletteSize);
    }
    if (paletteData != null)
    {
      this.palette = new Palette(colorCount, this.bitCount, paletteData, topDown, false);
      if (this.bitCount == 16) {
        // Mask fields are read from just past the palette, so with no palette they sit at offsets
        // 40, 44 and 48.
        if (this.compression == 3)
        {
          this.redMask = LittleEndianReader.readInt(data, 40 + paletteSize);
          this.greenMask = LittleEndianReader.readInt(data, 44 + paletteSize);
          this.blueMask = LittleEndianReader.readInt(data, 48 + paletteSize);
        }
        else
        {
          this.redMask = 31744;
          this.greenMask = 992;
          this.blueMask = 31;
        }
      } else if (this.bitCount == 32) {
        if (this.compression == 3)
        {
          this.redMask = LittleEndianReader.readInt(data, 40 + paletteSize);
          this.greenMask = LittleEndianReader.readInt(data, 44 + paletteSize);
          this.blueMask = LittleEndianReader.readInt(data, 48 + paletteSize);
        }
        else
        {
          // Without mask fields, 32-bit pixels get fixed default masks, as the 16-bit branch does.
          this.redMask = 16711680;
          this.greenMask = 65280;
          this.blueMask = 255;
        }
      }
    }
  }
  
  @Override
  public final String toString()
  {
    // Formats the header fields in tab-indented lines; the palette, masks and flags are left out.
    return "\tbiSize : " + this.size + " , biWidth : " + this.width + " , biHeight : " + this.height + "\n\tbiPlanes : " + this.planes + ", biBitCount : " + this.bitCount + "\n\tbiCompression : " + this.compression + ", biSizeImage : " + this.sizeImage + ", biXPelsPerMeter : " + this.xPelsPerMeter + "\n\tbiYPelsPerMeter : " + this.yPelsPerMeter + ", biClrUsed : " + this.clrUsed + ", biClrImportant : " + this.clrImportant + "\n";
  }
}
