/*
 * Decodes a device-independent bitmap read from a MetaInputStream into an image of the subclass's
 * type T. readImage builds a BitmapInfoHeader, either from the stream or from a given number of
 * header bytes, and then reads the pixel bytes. For 8-bit data with compression 1 it first expands
 * the run-length codes. It then picks an unpack method by bit count; that method turns each padded
 * row into one int per pixel and passes the array to createImageFromPixels. Parameters, flip
 * flags, header offset and color key are fields set before readImage reads them, and the result is
 * kept in image for getImage.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Color2;

/**
 * Abstract Bitmap/DIB image decoder.
 * Create and set up an ImageDecoder instance, set flip flags using
 * <code>setFlip</code>, then call <code>readImage</code>.
 */
public abstract class DibImageDecoder<T> {

    /**
     * When true, readImage reads the header and pixel bytes but builds no image, and the flag is
     * also handed to BitmapInfoHeader.
     */
    protected boolean skipDecode = false;
    /**
     * Set by setParameters for two raster op codes and passed to BitmapInfoHeader; in unpack24Bit
     * it makes alpha depend on whether the pixel is zero. setParameters only ever sets it to true.
     */
    protected boolean ropFlag = false;
/**
 * The flag indicating to flip the image along the X-axis.
 */
protected boolean flipX = false;

/**
 * The flag indicating to flip the image along the Y-axis.
 */
protected boolean flipY = false;

/**
 * The color key bytes set by <code>setColorKey</code>.
 */
protected byte transparentLow = (byte) 0;
/**
 * Stored together with transparentLow by setColorKey.
 */
protected byte transparentHigh = (byte) 0;

protected byte reserved1 = (byte) 0x00;

protected byte reserved2 = (byte) 0x00;

/**
 * Flag to indicate whether the color key is set or not.
 */
protected boolean hasTransparency = false;

/**
 * Can be used to specify the transparent index for the DIB.
 */
protected int transparentIndex;

// the offset handed to the bitmap header when it is read from the stream.
protected int headerOffset;

// Source parameters; a non-zero srcY is the header length
// and a non-zero srcHeight the pixel data length.
protected int srcX,  srcY,  srcWidth,  srcHeight;

// The bitmap header.
protected BitmapInfoHeader header;

// The uncompressed raw data.
protected byte[] pixelData;

/**
 * Result of the last successful decode; stays as it was when readImage returns early, fails, or
 * meets an unhandled bit count.
 */
protected T image;

protected Color2 recordHeader = null;

/**
 * Ends in setParameters with zeros, so both the header length and the pixel data length come from
 * the header, transparentIndex becomes -1 and ropFlag stays false.
 */
public DibImageDecoder() {
    this(0, 0, 0, 0);
}

/**
 * Creates the image decoder.
 */
private DibImageDecoder(int srcX, int srcY, int srcWidth, int srcHeight) {
    // Delegates with all-zero source values and skipDecode false.
    this(0, 0, 0, 0, false);
}

/**
 * Creates the image decoder with the given source parameters.
 * Decoding is never skipped.
 */
private DibImageDecoder(int srcX, int srcY,
                        int srcWidth, int srcHeight,
                        boolean skipDecode) {
    // A rop of -1 matches neither op code, so ropFlag keeps its initial false.
    setParameters(srcX, srcY, srcWidth, srcHeight, -1, false);
}

/**
 * Sets the flags for flipping.
 *
 * @param flipX true to set the flag indicating to flip the image along the X-axis.
 * @param flipY true to set the flag indicating to flip the image along the Y-axis.
 */
public final void setFlip(boolean flipX, boolean flipY) {
    // The unpack methods read flipX while decoding, so the flags must be set before readImage.
    this.flipX = flipX;
    this.flipY = flipY;
}

/**
 * Sets the offset handed to the bitmap header.
 */
public final void setHeaderOffset(int headerOffset) {
    // Only used when srcY is 0, where the header is read straight from the stream.
    this.headerOffset = headerOffset;
}

/**
 * Can be used to specify the transparent index for the DIB.
 */
public final void setTransparentIndex(int transparentIndex) {
    // setParameters resets this to -1, so it must be called after setParameters to take effect.
    this.transparentIndex = transparentIndex;
}

/**
 * Returns the decoded image.
 */
public final T getImage() {
    // Null until readImage has decoded an image.
    return image;
}

/**
 * Sets the various parameters for this decoder.
 *
 * @param srcX the x position in the DIB
 * @param srcY the length of the header data, or 0 to read the header from the stream
 * @param srcWidth the width of the area in the DIB
 * @param srcHeight the length of the pixel data, or 0 to compute it from the header
 * @param rop the raster op code.
 * @param skipDecode whether to skip decoding the image.
 */
public final void setParameters(int srcX,int srcY, int srcWidth, int srcHeight, int rop, boolean skipDecode) {
    this.srcX = srcX;
    this.srcY = srcY;
    this.srcWidth = srcWidth;
    this.srcHeight = srcHeight;
    this.skipDecode = skipDecode;
    // Resetting here undoes any earlier setTransparentIndex call.
    transparentIndex = -1;
    // Either op code sets the flag; other codes leave it unchanged rather than clearing it.
    if(rop == 15 || rop == 0x00EE0086) {
      ropFlag = true;
    }

}

/**
 * Reads the header and the image data from the stream and decodes the image.
 */
public final void readImage(MetaInputStream data) {
    // Any exception, such as a short read or an index out of range on malformed data, is caught
    // and printed, and image keeps its earlier value.
    try {
// Create the header.
    if(srcY == 0) {
        // srcY of 0 means the header is parsed from the stream, starting at headerOffset.
        header = new BitmapInfoHeader(headerOffset,data,ropFlag,skipDecode);
    } else {
        // Otherwise exactly srcY bytes are taken as the header block.
        byte info[]=data.readBytes(srcY);

        header = new BitmapInfoHeader(info,ropFlag,skipDecode);
    }
    // Rows are padded to a multiple of four bytes: width 10 at 24 bits gives (240 + 31) / 32 =
    // 8.47, truncated to 8, times 4 = 32 bytes for 30 bytes of pixels.
    int scanSize = (int)((((header.width *
            header.bitCount) + 31L) / 32.0f)) * 4;

    // Compressed data with a 40-byte header has no fixed row layout, so sizeImage says how many
    // bytes to read.
    if(header.compression == 1 && header.size == 40) {
        pixelData = data.readBytes(header.sizeImage);
    } else {
        // With no given length, the pixel block is |height| padded rows.
        if(srcHeight == 0) {
            pixelData = data.readBytes((int)java.lang.Math.abs(
                    header.height) * scanSize);
        } else {
            // Derive the scan line size from the given data length.
            pixelData = data.readBytes(srcHeight);
            // A given length overrides the computed row size: 3200 bytes over height -100 gives 32
            // bytes per row.
            scanSize=srcHeight/((int)java.lang.Math.abs(
                    header.height));
        }
    }
    // Only continue if the image data is there.
    if(pixelData == null) {
        // Without pixel bytes nothing is decoded and image is left untouched.
        return;
    }
    // When decoding is skipped, pixelData is not cleared, so the raw bytes remain for
    // decodeBitmap.
    if(!skipDecode) {
        // Bit counts other than 1, 4, 8, 16, 24 and 32 produce no image.
        switch(header.bitCount) {
            case 1:
                image = unpack1Bit(pixelData, scanSize);
                break;
            case 4:
                image = unpack4Bit(pixelData, scanSize);
                break;
            case 8:
                // Compression 1 at 8 bits is expanded into _bytes, laid out as |height| rows of
                // scanSize bytes, then unpacked as plain 8-bit data.
                if(header.compression == 1) {
                    byte[] pixels = pixelData;
                    int length = (int)(scanSize * ((header.height < 0) ?
                                -header.height :
                        header.height));
                    byte[] _bytes = new byte[length];
                    byte[] bits = new byte[header.sizeImage];

                    // Initialize all bytes to 0
                    for(int ix = 0;
                        ix < length;
                        ix++) {
                        _bytes[ix] = 0;
                    }
                    for(int ix = 0;
                        ix < header.sizeImage;
                        ix++) {
                        bits[ix] = 0;
                    }

                    // Copy the data
                    for(int ix = 0;
                        ix < header.sizeImage;
                        ix++) {
                        // pixelData must hold at least sizeImage bytes, or this copy throws and
                        // the decode is abandoned.
                        bits[ix] = pixels[ix];
                    }
                    int size = header.sizeImage;
                    // Both counters are pre-incremented before use, so -1 makes the first read and
                    // first write land at index 0; x is always the last byte written.
                    int i = -1;
                    int x = -1;
                    decode:
                    while(++i < size) {
                        // Bytes are signed in Java, so 256 is added to get a count from 0 to 255.
                        int c = bits[i];
                        if(c < 0) {
                            c += 256;
                        }
                        // A nonzero count repeats the following byte: the pair 03 07 writes 07 07
                        // 07.
                        if(c != 0) {
                            /* encoded mode */
                            /* repeat this pixel code c bytes */
                            i++;
                            byte rc1 = bits[i];
                            for(int j = 0;
                                j < c;
                                j++) {
                                ++x;
                                _bytes[x] = rc1;
                            }
                            // If the value byte sits at an even offset one more byte is skipped,
                            // so that the next code is always read from an even offset.
                            if((i & 1) == 0) {
                                i++;
                            } /* skip pad byte */
                        } else { /* c == 0x00 -- escape codes */
                            i++;
                            int rc2 = bits[i];
                            if(rc2 < 0) {
                                rc2 += 256;
                            }
                            switch(rc2) {
                                case 0: // end of line
                                    // Moves x to the last byte of its row so the next write starts
                                    // the next row: with scanSize 8 and x 5, (0 + 1) * 8 - 1 = 7.
                                    x = (x / scanSize + 1) * scanSize - 1;
                                    // A jump past the buffer means every row has been filled.
                                    if(x >= length) {
                                        break decode;
                                    }
                                    continue;
                                case 1: // end of bitmap
                                    break decode;
                                default:
                                    // absolute mode
                                    if(rc2 >= 3) {
                                        for(int j = 0;
                                            j < rc2;
                                            j++) {
                                            ++x;
                                            ++i;
                                            _bytes[x] = bits[i];
                                        }
                                        // After the literals, an even offset is padded the same
                                        // way as in encoded mode: with the escape at 0 and three
                                        // literals at 2 to 4, i ends at 4 and becomes 5, so the
                                        // next code is read at 6.
                                        if((i & 1) == 0) {
                                            i++;
                                        }
                                        continue;
                                    }
                                    // Escape 2 is a delta: the next two bytes move the position
                                    // right by dx and down by dy rows.
                                    i++;
                                    byte dx = bits[i];
                                    i++;
                                    byte dy = bits[i];
                                    // A move right past the row end is clamped to one full row:
                                    // with scanSize 8 and x 10 (column 2), dx 3 and dy 1 stay as
                                    // given and x becomes 10 + 3 + 8 = 21.
                                    if((x - ((x / scanSize) * scanSize)) + dx > scanSize) {
                                        dx = (byte)scanSize;
                                    }
                                    x += dx + (dy * scanSize);
                                    continue;
                            }
                        }
                    }
                    image = unpack8Bit(_bytes, scanSize);
                } else {
                    image = unpack8Bit(pixelData, scanSize);
                }
                break;
            case 16:
                image = unpack16Bit(pixelData, scanSize);
                break;
            case 24:
                image = unpack24Bit(pixelData, scanSize);
                break;
            case 32:
                // With a color key set, 32-bit rows are decoded inline: the fourth byte of each
                // pixel is skipped and alpha is forced to 0xFF.
                if(this.hasTransparency) {
                    byte[] pixels = pixelData;
                    int iw = (int)header.width;
                    int ih = (int)header.height;
                    if(ih < 0) {
                        ih *= (-1);
                    }
                    if(iw < 0) {
                        iw *= (-1);
                    }
                    int[] _p = new int[iw * ih];
                    for(int y = 0;
                        y < ih;
                        y++) {
                        int index = y * scanSize;
                        for(int i = 0;
                            i < iw;
                            i++) {
                            // A positive height means rows are stored bottom-up, so row y is
                            // written at ih - 1 - y; flipX keeps the stored order instead.
                            if(this.header.height > 0 && !flipX) {
                                _p[i + (ih - 1 - y) * iw] =
                                        0xFF000000 | ((pixels[index] & 0xFF)) |
                                        (((pixels[index + 1] & 0xFF)) << 8) |
                                        (((pixels[index + 2] & 0xFF)) << 16);
                            } else {
                                _p[i + y * iw] = 0xFF000000 |
                                        ((pixels[index] & 0xFF)) |
                                        (((pixels[index + 1] & 0xFF)) << 8) |
                                        (((pixels[index + 2] & 0xFF)) << 16);
                            }
                            index += 4;
                        }
                    }
                    image = createImageFromPixels(_p, (int)header.width, (int)header.width, ih, 32);
                } else {
                    image = unpack32Bit(pixelData, scanSize);
                }
                break;
        }
        // Frees the raw bytes once the image is built.
        pixelData=null;
    }
    } catch(Exception e) {
        e.printStackTrace();
    }
}

/*
 * Sets the color key and marks the decoder as using it.
 */
public final void setColorKey(byte low, byte high) {
    // readImage consults hasTransparency only for 32-bit images.
    hasTransparency = true;
    this.transparentLow = low;
    this.transparentHigh = high;
}

/**
 * Expands each byte into eight 0/1 values, most significant bit first: 0xA0 gives 1,0,1,0,0,0,0,0.
 * The main loop takes whole bytes while x < width - 8, and the tail loop writes the remaining one
 * to eight pixels. For width 10 the main loop runs once, then the tail writes pixels 8 and 9 from
 * bits 7 and 6 of the second byte. >>> on a byte sign-extends first, but masking with 0x01 after
 * shifts of at most 7 still yields the right bit.
 */
protected T unpack1Bit(byte[] data,int scanSize) {
    int width;
    int absHeight;
    width = (int)header.width;
    absHeight = (int)header.height;
    if(absHeight < 0) {
        absHeight *= (-1);
    }
    if(width < 0) {
        width *= (-1);
    }
    int[] _p = new int[width * absHeight];
    for(int y = 0;
        y < absHeight;
        y++) {
        // Each row starts at y * scanSize, which skips the padding at the end of the previous row.
        int index = y * scanSize;
        int x = 0;
        for(;
            x < width - 8;
            x += 8)
        {
            if(this.header.height > 0 && !flipX) {
                _p[x + 7 + (absHeight - 1 - y) * width] = (byte)(data[index] & 0x01);
                _p[x + 6 + (absHeight - 1 - y) * width] = (byte)((data[index] >>> 1) & 0x01);
                _p[x + 5 + (absHeight - 1 - y) * width] = (byte)((data[index] >>> 2) & 0x01);
                _p[x + 4 + (absHeight - 1 - y) * width] = (byte)((data[index] >>> 3) & 0x01);
                _p[x + 3 + (absHeight - 1 - y) * width] = (byte)((data[index] >>> 4) & 0x01);
                _p[x + 2 + (absHeight - 1 - y) * width] = (byte)((data[index] >>> 5) & 0x01);
                _p[x + 1 + (absHeight - 1 - y) * width] = (byte)((data[index] >>> 6) & 0x01);
                _p[x + (absHeight - 1 - y) * width] = (byte)((data[index] >>> 7) & 0x01);
                index++;
            } else {
                _p[x + 7 + y * width] = (byte)(data[index] & 0x01);
                _p[x + 6 + y * width] = (byte)((data[index] >>> 1) & 0x01);
                _p[x + 5 + y * width] = (byte)((data[index] >>> 2) & 0x01);
                _p[x + 4 + y * width] = (byte)((data[index] >>> 3) & 0x01);
                _p[x + 3 + y * width] = (byte)((data[index] >>> 4) & 0x01);
                _p[x + 2 + y * width] = (byte)((data[index] >>> 5) & 0x01);
                _p[x + 1 + y * width] = (byte)((data[index] >>> 6) & 0x01);
                _p[x + y * width] = (byte)((data[index] >>> 7) & 0x01);
                index++;
            }
        }
        for(int b = 7;
            b >= 0;
            b--) {
            if(b + x < header.width) {
                if(this.header.height > 0 && !flipX) {
                    _p[x + (absHeight - 1 - y) * width + b] = (byte)((data[index] >>> (7 - b)) & 0x01);
                } else {
                    _p[x + y * width + b] = (byte)((data[index] >>> (7 - b)) & 0x01);
                }
            }
        }
    }
    return createImageFromPixels(_p, (int)header.width, (int)header.width, absHeight, 2);
}

/**
 * Expands each byte into two 4-bit indices, high nibble first: 0x3C gives 3 and 12. For width 5
 * the main loop covers x 0 and 2; then x is 4, and the tail writes only pixel 4, from the high
 * nibble, because b = 1 would reach 5.
 */
protected T unpack4Bit(byte[] data, int scanSize) {
    int width;
    int absHeight;
    width = (int)header.width;
    absHeight = (int)header.height;
    if(absHeight < 0) {
        absHeight *= (-1);
    }
    if(width < 0) {
        width *= (-1);
    }
    int[] _p = new int[width * absHeight];
    for(int y = 0;
        y < absHeight;
        y++) {
        int index = y * scanSize;
        int x = 0;
        for(;
            x < header.width - 2;
            x += 2)
        {
            if(this.header.height > 0 && !flipX) {
                _p[x + (int)((absHeight - 1 - y) * header.width)] = (byte)((data[index] >> 4) & 0x0000000F);
                _p[x + 1 + (int)((absHeight - 1 - y) * header.width)] = (byte)(data[index] & 0x0000000F);
                index++;
            } else {
                _p[x + y * width] = (byte)((data[index] >> 4) & 0x0000000F);
                _p[x + 1 + y * width] = (byte)(data[index] & 0x0000000F);
                index++;
            }
        }
        for(int b = 1;
            b >= 0;
            b--) {
            if(b + x < header.width) {
                if(this.header.height > 0 && !flipX) {
                    _p[x + (int)((absHeight - 1 - y) * header.width) + b] = (byte)((data[index] >>> ((1 - b) << 2)) & 0x0000000F);
                } else {
                    _p[x + y * width + b] = (byte)((data[index] >>> ((1 - b) << 2)) & 0x0000000F);
                }
            }
        }
    }
    return createImageFromPixels(_p, (int)header.width, (int)header.width, absHeight, 4);
}

/**
 * One palette index per byte; masking with 0xFF turns negative bytes into 0 to 255.
 */
protected T unpack8Bit(byte[] data, int scanSize) {
    int width;
    int absHeight;
    width = (int)header.width;
    absHeight = (int)header.height;
    if(absHeight < 0) {
        absHeight *= (-1);
    }
    if(width < 0) {
        width *= (-1);
    }
    int[] _p = new int[width * absHeight];
    for(int y = 0;
        y < absHeight;
        y++) {
        int index = y * scanSize;
        for(int x = 0;
            x < width;
            x++)
        {
            if(this.header.height > 0 && !flipX) {
                _p[x + (absHeight - 1 - y) * width] = data[index++] & 0xFF;
            } else {
                _p[x + y * width] = data[index++] & 0xFF;
            }
        }
    }
    return createImageFromPixels(_p, (int)header.width, (int)header.width, absHeight, 8);
}

/**
 * Joins two little-endian bytes into one raw value without splitting it into color channels: 0x34,
 * 0x12 gives 0x1234.
 */
protected T unpack16Bit(byte[] data, int scanSize) {
    int width;
    int absHeight;
    width = (int)header.width;
    absHeight = (int)header.height;
    if(absHeight < 0) {
        absHeight *= (-1);
    }
    if(width < 0) {
        width *= (-1);
    }
    int[] _p = new int[width * absHeight];
    for(int y = 0;
        y < absHeight;
        y++) {
        int index = y * scanSize;
        for(int x = 0;
            x < width;
            x++)
        {
            if(this.header.height > 0 && !flipX) {
                _p[x + (absHeight - 1 - y) * width] = ((data[index++] & 0xFF)) |
                        (((data[index++] & 0xFF)) << 8);
            } else {
                _p[x + y * width] = ((data[index++] & 0xFF)) |
                        (((data[index++] & 0xFF)) << 8);
            }
        }
    }
    return createImageFromPixels(_p, (int)header.width, (int)header.width, absHeight, 16);
}

/**
 * Reads blue, green, red byte order into 0xAARRGGBB: bytes 10 20 30 give 0xFF302010.
 */
protected T unpack24Bit(byte[] data, int scanSize) {
    int width;
    int absHeight;
    width = (int)header.width;
    absHeight = (int)header.height;
    if(absHeight < 0) {
        absHeight *= (-1);
    }
    if(width < 0) {
        width *= (-1);
    }
    int[] _p = new int[width * absHeight];
    for(int y = 0;
        y < absHeight;
        y++) {
        int index = y * scanSize;
        for(int x = 0;
            x < width;
            x++)
        {
            if(this.header.height > 0 && !flipX) {
                _p[x + (absHeight - 1 - y) * width] = (0xFF000000) |
                        ((data[index++] & 0xFF)) |
                        (((data[index++] & 0xFF)) << 8) |
                        (((data[index++] & 0xFF)) << 16);
            } else if(ropFlag) {
                // With ropFlag set on top-down or flipped rows, only nonzero colors get alpha 255;
                // pure black gets alpha 0 and so is transparent.
                int _pixel = ((data[index] & 0xFF) | ((data[index + 1] & 0xFF) << 8) | ((data[index + 2] & 0xFF) << 16));
                int c = (_pixel) != 0 ? 255 << 24 : 0;
                _pixel |= c;
                _p[x + y * width] = _pixel;
                index += 3;
            } else {
                _p[x + y * width] = (0xFF000000) |
                        ((data[index++] & 0xFF)) |
                        (((data[index++] & 0xFF)) << 8) |
                        (((data[index++] & 0xFF)) << 16);
            }
        }
    }
    return createImageFromPixels(_p, (int)header.width, (int)header.width, absHeight, 24);
}

/**
 * Reads four bytes per pixel but uses only the first three as blue, green and red; alpha is always
 * 0xFF.
 */
protected T unpack32Bit(byte[] data, int scanSize) {
    int width;
    int absHeight;
    width = (int)header.width;
    absHeight = (int)header.height;
    if(absHeight < 0) {
        absHeight *= (-1);
    }
    if(width < 0) {
        width *= (-1);
    }
    int[] _p = new int[width * absHeight];
    for(int y = 0;
        y < absHeight;
        y++) {
        int index = y * scanSize;
        for(int x = 0;
            x < width;
            x++)
        {
            if(this.header.height > 0 && !flipX) {
                _p[x + (absHeight - 1 - y) * width] = 0xFF000000 | ((data[index] & 0xFF)) |
                        (((data[index + 1] & 0xFF)) << 8) |
                        (((data[index + 2] & 0xFF)) << 16);
            }
            else {
                _p[x + y * width] = 0xFF000000 | ((data[index] & 0xFF)) |
                        (((data[index + 1] & 0xFF)) << 8) |
                        (((data[index + 2] & 0xFF)) << 16);
            }
            index += 4;
        }
    }
    return createImageFromPixels(_p, (int)header.width, (int)header.width, absHeight, 32);
}

/**
 * Unpacks the retained pixelData as 1-bit rows, whatever header.bitCount says. It needs a header
 * and pixelData from an earlier readImage, and pixelData is still set only when decoding was
 * skipped. Integer division here gives the same row size as readImage for non-negative widths.
 */
public T decodeBitmap(Color2 foreColor, Color2 backColor) {
    int scanSize = (int)((((header.width * header.bitCount) + 31L) / 32L)) * 4;
    return unpack1Bit(pixelData, scanSize);
}

/**
 * Subclasses build an image of type T from the given palette color.
 */
public abstract T createImage(Color2 palette);

/**
 * Receives one int per pixel, and the meaning depends on depth: palette indices for 1, 4 and 8
 * bits, raw 16-bit words, or ARGB for 24 and 32 bits. width and scanWidth are both header.width,
 * height is always the absolute height, and bpp is 2, 4, 8, 16, 24 or 32 depending on the caller.
 */
protected abstract T createImageFromPixels(int[] pixels, int width, int scanWidth, int height, int bpp);
}
