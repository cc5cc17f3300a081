/*
 * Writes an image as a PNG stream: writePng emits the signature and then a series of PngChunk
 * objects. Each chunk gathers its body and CRC, and writeChunk then sends length, type, body and
 * CRC to the stream. The width, height, bit depth and colour type set in the constructor shape the
 * header and the row layout. Pixel data either arrives already compressed or is wrapped here in
 * uncompressed deflate blocks inside a zlib stream.
 */
package com.tf.thinkdroid.pdf.render;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;

/**
 * A class to encode an image in PNG format.
 */
public final class PngEncoder {
  /**
   * When flag is false, imageData must hold height packed rows with no filter bytes. When it is
   * true, the first length bytes are copied unchanged.
   */
  public final void writePng(DataOutputStream out, 
                       byte[] imageData, int length, boolean flag,
                       byte[] palette,
                       byte[] alpha,
					   boolean brightFillImage,
                       boolean grayToBlackpalette) throws IOException {
    // write PNG signature
    out.writeByte(137);
    out.writeByte(80);
    out.writeByte(78);
    out.writeByte(71);
    out.writeByte(13);
    out.writeByte(10);
    out.writeByte(26);
    out.writeByte(10);

    // Create the PNG header chunk
    PngChunk headerchunk = new PngChunk(this, 1229472850, 0);
    headerchunk.writeInt(this.width);
    headerchunk.writeInt(this.height);
    headerchunk.writeByte(this.bitDepth);

    // A bit depth of 1 counts as a two-entry mask whatever the colour type, so it always gets an
    // indexed header and a two-colour palette.
    final boolean imageMask = bitDepth == 1;
    final boolean mappedColors = (colorType == 1) && palette != null;
    final boolean indexedPalette = (colorType == 3) && palette != null;

    if (imageMask || mappedColors) {
      headerchunk.writeByte(3);                        // indexed colours
    }
    else if (colorType == 1 && palette == null) {
      headerchunk.writeByte(0);                       // greyscale
    }
    else {
      headerchunk.writeByte(2);                       // full colour
    }
    headerchunk.writeByte(0);
    headerchunk.writeByte(0);
    headerchunk.writeByte(0);
    headerchunk.writeChunk(out);

    // palette chunk
    if (imageMask || mappedColors || indexedPalette) {
      PngChunk chunk = new PngChunk(this, 1347179589, 0);

      // Mask palettes hold two RGB entries. grayToBlackpalette swaps their order, so the second
      // colour (black when palette has only three bytes) becomes index 0.
      if (imageMask) {
        if (!grayToBlackpalette) {
          if (palette != null) {
            chunk.writeByte(palette[0]);
            chunk.writeByte(palette[1]);
            chunk.writeByte(palette[2]);
            if (palette.length == 6) {
              chunk.writeByte(palette[3]);
              chunk.writeByte(palette[4]);
              chunk.writeByte(palette[5]);
            }
            else {
              chunk.writeByte(0);           // black
              chunk.writeByte(0);
              chunk.writeByte(0);
            }
          }
          else {          // palette not specified!
            chunk.writeByte(255);
            chunk.writeByte(255);
            chunk.writeByte(255);
            chunk.writeByte(0);
            chunk.writeByte(0);
            chunk.writeByte(0);
          }
        }
        else {   // gray to Black
          if (palette != null) {
            if (palette.length == 6) {
              chunk.writeByte(palette[3]);
              chunk.writeByte(palette[4]);
              chunk.writeByte(palette[5]);
            }
            else {
              chunk.writeByte(0);           // black
              chunk.writeByte(0);
              chunk.writeByte(0);
            }
            chunk.writeByte(palette[0]);
            chunk.writeByte(palette[1]);
            chunk.writeByte(palette[2]);
          }
          else {
            chunk.writeByte(0);
            chunk.writeByte(0);
            chunk.writeByte(0);
            chunk.writeByte(255);
            chunk.writeByte(255);
            chunk.writeByte(255);
          }

        }
      }
      else {               // normal mode
        for (int i = 0; i < palette.length; i++)
          chunk.writeByte(palette[i]);
      }
      chunk.writeChunk(out);
    }

    // For a mask the two bytes follow the palette's swap. For colour type 3 the first three
    // palette bytes become 16-bit values with a zero high byte. Any other case writes an empty
    // chunk.
    if (brightFillImage) {
      PngChunk chunk = new PngChunk(this, 1951551059, 0);
      if (imageMask) {
        if (!grayToBlackpalette) {
          chunk.writeByte(255);
          chunk.writeByte(0);
        }
        else {
          chunk.writeByte(0);
          chunk.writeByte(255);
        }
      }
      else if (colorType == 3) {   // indexed
        chunk.writeByte(0);
        chunk.writeByte(palette[0]);
        chunk.writeByte(0);
        chunk.writeByte(palette[1]);
        chunk.writeByte(0);
        chunk.writeByte(palette[2]);
      }
      chunk.writeChunk(out);
    }

    final int idatLen = flag ? (length + 12) : 0;
    PngChunk imagedatachunk = new PngChunk(this, 1229209940, idatLen);

    if (flag) {
      // imagedata is already compressed
      imagedatachunk.writeBytes(imageData, 0, length);
    }
    else {
      // wrap the raw rows in stored deflate blocks
      Adler32 checksum = new Adler32();

      imagedatachunk.writeByte(120);        // flags byte
      imagedatachunk.writeByte(1);          // flags2 byte

      // Bits per row, rounded up to whole bytes, with colorType used as the sample count: width
      // 10, type 1, depth 1 gives (10+7)/8 = 2.
      int linelen = (this.width * this.colorType * this.bitDepth + 7) / 8;
      int len = linelen + 1;

      final int MAXSIZE = 32000;
      // Rows per stored block keep each block under the 16-bit length limit. For example, width
      // 100, type 3, depth 8 gives len 301 and 106 rows, so a height of 250 splits into blocks of
      // 106, 106 and 38 rows.
      final int maxlen = (MAXSIZE / len);
      int height_here = Math.min (this.height, maxlen);

      byte[] blockarray = new byte[height_here * len];
      int lines = 0;
      int blocksize = 0;          // bytes in the current block

      for (int y = 0; y < this.height; y++) {
        if (lines == 0) {                          // starting a new block
          blocksize = height_here * len;              // the block of data we are about to write, the data + filter bytes
          // The block is marked final only when its rows reach the last image row; in the 250-row
          // example only the 38-row block gets 1.
          imagedatachunk.writeByte(((y + height_here) == this.height) ? 1 : 0);  // isLast
          // Block length, low byte first, then its ones' complement, as deflate stored blocks
          // require.
          imagedatachunk.writeByte((byte) blocksize);
          imagedatachunk.writeByte((byte) (blocksize >> 8));
          imagedatachunk.writeByte((byte) (0xffff ^ blocksize));
          imagedatachunk.writeByte((byte) ((0xffff ^ blocksize) >> 8));
        }

        int srcpos = lines * len;
        blockarray[srcpos] = 0;    // filterbyte on the front of every line
        System.arraycopy(imageData, linelen * y, blockarray, srcpos + 1, linelen);

        if (++lines == height_here) {
          // write the block
          checksum.update(blockarray, 0, blocksize);
          imagedatachunk.writeBytes(blockarray, 0, blocksize);
          lines = 0;
          height_here = Math.min(this.height - y - 1, maxlen);
        }
      }
      imagedatachunk.writeInt((int) checksum.getValue());
    }

    imagedatachunk.writeChunk(out);

    // The closing chunk has no body: zero length, its type, and the CRC of the type alone.
    PngChunk endchunk = new PngChunk(this, 1229278788, 0);
    endchunk.writeChunk(out);
  }

  public PngEncoder(int width, int height, int bitDepth, int colorType) {
    this.width = width;
    this.height = height;
    this.bitDepth = bitDepth;
    this.colorType = colorType;
  }

  int width;
  int height;
  int bitDepth;
  int colorType;
}
