/*
 * Turns the sample data of one PDF image into an Android bitmap, or into compressed JPEG or PNG
 * bytes wrapped in an EncodedBitmap. The class of the source stream, the color space, the
 * component count and the bit depth together pick the decoding path. render is the single entry
 * point and hands off to one private method per format. Most of those methods reset the source,
 * read it row by row, keep every factor-th row and column, convert the samples to ARGB and write
 * them into a bitmap; the others pass JPEG data through or wrap the samples in a PNG. Every row
 * loop reports progress through updateProgress every eight rows and drops its bitmap when the
 * listener reports cancellation. Some paths also leave side results in subsampleFactor or
 * colorMatrix, and the finished image is kept through setCachedImage, which the size and bitmap
 * getters read.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;

import com.tf.thinkdroid.pdf.render.EncodedBitmap;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;
import com.tf.thinkdroid.pdf.render.PngEncoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

/**
 * Decodes the samples of a PDF image stream into a bitmap, subsampling where needed.
 */
public final class PdfImageDecoder
{
    /**
     * True when a three-component color space has a decode mapping other than offset 0 and scale 1
     * on any component. It keeps renderDct from taking JPEG data when the samples need remapping,
     * and it makes renderRgb and renderFlateRgbPng scale every sample.
     */
    boolean hasDecodeRange;

    /**
     * Stream that holds the encoded samples. Its concrete class chooses the path in render. The
     * decoding methods reset it before reading and close it afterwards, so each render starts from
     * the first byte.
     */
    PdfStream source;
    /**
     * Size of the image in source samples; all output sizes are derived from these values by
     * integer division with a factor.
     */
    int width, height;
    /**
     * Supplies numComponents, bitsPerComponent, the decode offsets and scales, the lookup tables
     * and getRgb for palette building. The constructor accepts null here, but every path except
     * the CCITT and JBIG2 ones reads it without a null check.
     */
    ColorModel colorSpace;
    /**
     * Pairs of low and high raw sample values, one pair per component; a pixel whose components
     * all fall inside their pairs loses its alpha. For stencil masks and masked CCITT or JBIG2
     * output, the first three entries are read as the red, green and blue of the fill color.
     */
    public int[] colorKeyRanges;
    /**
     * imageMask sends render to the stencil path. inverted flips which mask bit value counts as
     * set, and JBIG2 sources flip it once more.
     */
    boolean imageMask, inverted;
    /**
     * subsampleFactor is written by the CCITT, JBIG2, JPX and 1-bit paths as ceil(width / output
     * width), so callers can learn how much the last render reduced the image.
     */
    public int imageFlags, subsampleFactor;

    // Optional mask whose bits make pixels of the image transparent
    PdfStream softMask;
    /**
     * Size of the soft mask in pixels; renderWithMask expects one bit per pixel, with each row
     * padded to a whole byte.
     */
    public int maskWidth, maskHeight;
    /**
     * Twenty-entry color matrix that renderDct builds for one-component JPEG data. Entries 0, 6,
     * 12 and 18 lie on the diagonal of a four-row, five-column matrix, and entries 4, 9 and 14 lie
     * in its offset column.
     */
    public float[] colorMatrix;

    /**
     * The image this decoder keeps for its caller. It is replaced and recycled only through
     * setCachedImage and recycle.
     */
    EncodedBitmap cachedImage;

    /**
     * Stores the image parameters and works out hasDecodeRange. No data is read here; decoding
     * waits until render is called.
     */
    public PdfImageDecoder(
        PdfStream source,
        int width, int height,
        ColorModel colorSpace, int[] colorKeyRanges,
        boolean imageMask, boolean inverted,
        int flags, PdfStream softMask,
        int maskWidth, int maskHeight)
    {
        hasDecodeRange = false;
        this.source = source;
        this.width = width;
        this.height = height;
        this.colorSpace = colorSpace;
        // A private copy keeps later changes to the caller's array out of the color-key tests done
        // during rendering.
        if (colorKeyRanges != null) {
            this.colorKeyRanges = colorKeyRanges.clone();
        }
        this.imageMask = imageMask;
        this.inverted = inverted;
        imageFlags = flags;

        this.softMask = softMask;
        this.maskWidth = maskWidth;
        this.maskHeight = maskHeight;
        // Starts at 1, so a path that does not subsample reports no reduction.
        subsampleFactor = 1;

        // With no color space the decode flag stays false and the constructor returns early.
        if (this.colorSpace == null) {
            return;
        }

        int ncomps = this.colorSpace.numComponents;
        // Only three-component spaces are checked, because only the RGB paths apply per-component
        // decode scaling.
        if (ncomps != 3) {
            return;
        }
        for (int i = 0; i < ncomps; i++) {
            // Any component whose mapping is not the identity turns the flag on. For example,
            // scale -1 with offset 255 maps sample 0 to 255 and counts as a decode range.
            if (this.colorSpace.decodeOffset[i] != 0.0 || this.colorSpace.decodeScale[i] != 1.0) {
                hasDecodeRange = true;
                break;
            }
        }
    }

    public final int getWidth() {
        // Reports 0 until setCachedImage has supplied an image.
        return cachedImage == null ? 0 : cachedImage.decodedWidth;
    }

    public final int getHeight() {
        return cachedImage == null ? 0 : cachedImage.decodedHeight;
    }

    public final Bitmap getBitmap() {
        // Returns null when nothing is cached, or when the cached EncodedBitmap holds only
        // compressed bytes and no bitmap.
        return cachedImage == null ? null : cachedImage.bitmap;
    }

    /**
     * Hands its arguments on by position. The second and third act as the target width and height,
     * the fourth and fifth as the horizontal and vertical scale factors, and the last two as the
     * start and end of the progress range. It returns null when no path applies or when decoding
     * throws anything.
     */
    public final EncodedBitmap render(
        RenderProgressListener gstate,
        int x, int y, int dstwidth, int dstheight,
        int subsample, int asSubsampleFactor)
    {
        EncodedBitmap image = null;
        try {
            // The order of these tests matters. A stencil mask wins over everything else, a soft
            // mask wins over the stream format, and the stream class picks the path only after
            // that.
            if (imageMask) {
                image = renderStencilMask(gstate, x, y, dstwidth, dstheight, subsample, asSubsampleFactor);
            }
            else if (this.softMask != null) {
                image = renderWithMask(gstate, x, y, dstwidth, dstheight, subsample);
            }
            else if (this.source instanceof CCITTFaxStream) {
                image = renderCcitt(gstate, x, y, false, dstwidth, dstheight, subsample, asSubsampleFactor);
            }
            else if ((this.source instanceof DctDecoder) && !this.hasDecodeRange) {
                image = renderDct(gstate, dstwidth, dstheight, subsample, asSubsampleFactor);
            }
            else if ((this.source instanceof TiffPredictorFilter) &&
                (((TiffPredictorFilter)this.source).params != null) &&
                ((TiffPredictorFilter)this.source).params.predictor >= 10 &&
                this.colorSpace.numComponents <= 3 &&
                this.colorSpace.bitsPerComponent == ((TiffPredictorFilter)this.source).params.bitsPerComponent)
            {
                image = renderPredictorPng(dstwidth, dstheight);
            }
            else if (this.source instanceof PdfFlateStream) {
                image = renderFlate(gstate, x, y, dstwidth, dstheight, subsample, asSubsampleFactor);
            }
            else if (this.source instanceof JBIG2Stream) {
                image = renderJbig2(gstate, x, false, dstwidth, dstheight, subsample, asSubsampleFactor);
            }
            else if (this.source instanceof JPXStream) {
                image = renderJpx(gstate, dstwidth, dstheight, subsample, asSubsampleFactor);
            }
            else if (!(this.source instanceof NullFilterStream)) {
                image = renderGeneric(gstate, x, y, dstwidth, dstheight, subsample, asSubsampleFactor);
            }
        } catch (Exception | Error e) {
            // a failed decode leaves the image empty
        }
        return image;
    }

    /**
     * Renders the image without its mask and then clears the alpha of every pixel the 1-bit soft
     * mask marks. If the mask and image sizes differ, the unmasked image is returned unchanged.
     */
    private EncodedBitmap renderWithMask(RenderProgressListener listener, int targetWidth, int targetHeight, int scaleX,
            int scaleY, int progress) throws java.io.IOException {
        PdfStream mask = softMask;
        // Clearing softMask stops the nested render from coming back here. The scale arguments of
        // 1, 1 ask for full size, and passing the same progress value as start and end means
        // updateProgress never reports anything during the nested call.
        softMask = null;
        EncodedBitmap image = render(listener, targetWidth, targetHeight, 1, 1, progress, progress);
        softMask = mask;
        // The mask is applied only when the rendered width equals the source width and the mask
        // matches the image in both dimensions, because bits map one to one onto pixels.
        if (image.pixelWidth == width && maskWidth == width && maskHeight == height) {
            try {
                Bitmap opaque = image.bitmap;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Mask rows are padded to whole bytes; a 13-pixel-wide mask takes (13 + 7) / 8 = 2
                // bytes per row.
                int maskRowBytes = (maskWidth + 7) / 8;
                byte[] maskRow = new byte[maskRowBytes];
                softMask.reset();
                boolean invert = this.inverted;
                if (softMask instanceof JBIG2Stream) {
                    invert ^= true;
                }
                // The seven extra slots let the last mask byte write up to col + 7 without a
                // bounds check. For width 13, the second byte touches columns 8 to 15 and the
                // array holds 20 entries.
                int[] pixels = new int[width + 7];
                for (int row = 0; row < height; row++) {
                    opaque.getPixels(pixels, 0, width, 0, row, width, 1);
                    // Rows are read in step with the image rows, so the mask stream has to be
                    // positioned at its start, which the reset above does.
                    softMask.readBytes(maskRow, 0, maskRowBytes);
                    // masked pixels lose their alpha
                    if (!invert) {
                        // Each mask byte covers eight pixels, most significant bit first. A set
                        // bit keeps the color but clears the alpha byte, which makes that pixel
                        // transparent.
                        int col = 0;
                        int index = 0;
                        while (col < width) {
                            byte bits = maskRow[index];
                            if (bits != 0) {
                                if ((bits & 0x80) != 0) {
                                    pixels[col] &= 0xffffff;
                                }
                                if ((bits & 0x40) != 0) {
                                    pixels[col + 1] &= 0xffffff;
                                }
                                if ((bits & 0x20) != 0) {
                                    pixels[col + 2] &= 0xffffff;
                                }
                                if ((bits & 0x10) != 0) {
                                    pixels[col + 3] &= 0xffffff;
                                }
                                if ((bits & 8) != 0) {
                                    pixels[col + 4] &= 0xffffff;
                                }
                                if ((bits & 4) != 0) {
                                    pixels[col + 5] &= 0xffffff;
                                }
                                if ((bits & 2) != 0) {
                                    pixels[col + 6] &= 0xffffff;
                                }
                                if ((bits & 1) != 0) {
                                    pixels[col + 7] &= 0xffffff;
                                }
                            }
                            col += 8;
                            index++;
                        }
                    } else {
                        // With the sense inverted, a clear bit marks the pixel instead, so each
                        // test checks for zero.
                        int col = 0;
                        int index = 0;
                        while (col < width) {
                            byte bits = maskRow[index];
                            if (bits != 255) {
                                if ((bits & 0x80) == 0) {
                                    pixels[col] &= 0xffffff;
                                }
                                if ((bits & 0x40) == 0) {
                                    pixels[col + 1] &= 0xffffff;
                                }
                                if ((bits & 0x20) == 0) {
                                    pixels[col + 2] &= 0xffffff;
                                }
                                if ((bits & 0x10) == 0) {
                                    pixels[col + 3] &= 0xffffff;
                                }
                                if ((bits & 8) == 0) {
                                    pixels[col + 4] &= 0xffffff;
                                }
                                if ((bits & 4) == 0) {
                                    pixels[col + 5] &= 0xffffff;
                                }
                                if ((bits & 2) == 0) {
                                    pixels[col + 6] &= 0xffffff;
                                }
                                if ((bits & 1) == 0) {
                                    pixels[col + 7] &= 0xffffff;
                                }
                            }
                            col += 8;
                            index++;
                        }
                    }
                    bitmap.setPixels(pixels, 0, width, 0, row, width, 1);
                }
                softMask.close();
                // The unmasked intermediate is recycled once its pixels have been copied into the
                // ARGB_8888 bitmap.
                image.recycle();
                image = null;
                // The result is stored as PNG because that format keeps the alpha the mask
                // produced, and it carries the caller's scale factors.
                image = new EncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, width, height, scaleX, scaleY, true);
            } catch (IllegalArgumentException | Error e) {
            }
        }
        return image;
    }

    /**
     * Decodes CCITT fax data line by line as runs, sums the black coverage of each block of source
     * pixels into one output pixel, and returns a PNG-backed ARGB_4444 bitmap. When masked is
     * true, the output is the fill color with coverage used as alpha; otherwise it is gray on
     * white.
     */
    private EncodedBitmap renderCcitt(RenderProgressListener listener, int targetWidth, int targetHeight,
            boolean masked, int scaleX, int scaleY, int progressStart, int progressEnd) {
        boolean inverted = this.inverted;
        // For ordinary images, polarity comes from the color space: black counts as 1 when the
        // lookup maps sample 0 to a nonzero value. Masks and images without a color space use the
        // inverted flag instead.
        boolean blackIs1 = !masked && this.colorSpace != null ? this.colorSpace.lookup[0][0] != 0 : inverted;
        CCITTFaxStream fax = (CCITTFaxStream) this.source;
        EncodedBitmap image = null;
        try {
            fax.reset();
            // The scaler holds the decoding state used below: output size, x and y factors, the
            // run buffer, the first run index and row counters.
            CcittScaler scaler = new CcittScaler(fax, width, height, targetWidth, targetHeight, blackIs1);
            int outWidth = scaler.scaledWidth;
            int outHeight = scaler.scaledHeight;
            // This is ceil(width / outWidth). For example, a width of 2550 reduced to 850 gives
            // (2550 + 849) / 850 = 3.
            subsampleFactor = (width + outWidth - 1) / outWidth;
            // The fill color is assembled from the first three key entries as 0xRRGGBB, with alpha
            // left at zero; it is used only for masks.
            int maskColor = masked
                    ? (this.colorKeyRanges[0] << 16) + (this.colorKeyRanges[1] << 8) + this.colorKeyRanges[2]
                    : 0;
            int[] coverage = new int[outWidth];
            int[] line = new int[outWidth];
            int[] zeros = new int[outWidth];
            // blank is the color of an output row with no black at all: the transparent fill color
            // for masks, opaque white otherwise.
            int[] blank = new int[outWidth];
            // -1 means that no coding line is held for the current source line.
            int runCount = -1;
            if (masked) {
                Arrays.fill(blank, maskColor);
            } else {
                Arrays.fill(blank, -1);
            }
            Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_4444);
            int row = 0;
            int progress = 0;
            while (row < outHeight) {
                // Coverage is cleared by copying from an all-zero array before each output row is
                // built.
                System.arraycopy(zeros, 0, coverage, 0, outWidth);
                int subRow = 0;
                int runEnd = 0;
                boolean empty = true;
                // sum the black runs of all source lines that fall on this output row
                while (subRow < scaler.yFactor) {
                    // No more lines are decoded once currentRow reaches rowCount, so rows beyond
                    // the end of the image add no new runs.
                    if (scaler.currentRow < scaler.rowCount) {
                        CCITTFaxStream stream = scaler.stream;
                        short[] runs = scaler.runs;
                        if (!stream.eof) {
                            int count = stream.readCodingLine();
                            // A count of -1 means the stream produced no line, and runCount then
                            // stays -1, so no runs are added.
                            if (count != -1) {
                                stream.lineCount++;
                                System.arraycopy(stream.codingLine, 0, runs, 0, count);
                                runCount = count;
                            }
                        }
                        // The row counts as not empty once some source line holds at least one
                        // start and end pair after firstRun.
                        if (scaler.firstRun < runCount - 1) {
                            runEnd = runCount;
                            empty = false;
                        } else {
                            runEnd = runCount;
                        }
                    }
                    int run = scaler.firstRun;
                    // Each black source pixel adds a weight chosen so that a fully black cell
                    // comes close to 255. For example, 1x2 cells take 2 × 127 = 254, 2x2 cells
                    // take 4 × 63 = 252, 3x3 cells take 9 × 28 = 252 and 4x4 cells take 16 × 15 =
                    // 240.
                    if (scaler.xFactor == 1) {
                        // Runs are read in pairs: runs[run] is the first black column and runs[run
                        // + 1] is the column just past the run.
                        for (; run < runEnd - 1; run += 2) {
                            int x = scaler.runs[run];
                            short end = scaler.runs[run + 1];
                            for (; x < end; x++) {
                                // With no horizontal reduction, the pixel is set to full coverage
                                // rather than increased, so overlapping source lines cannot push
                                // it past 255.
                                coverage[x] = 255;
                            }
                        }
                    } else if (scaler.xFactor == 2) {
                        if (scaler.yFactor == 1) {
                            for (; run < runEnd - 1; run += 2) {
                                int x = scaler.runs[run];
                                short end = scaler.runs[run + 1];
                                for (; x < end; x++) {
                                    coverage[x / 2] += 127;
                                }
                            }
                        } else {
                            for (; run < runEnd - 1; run += 2) {
                                int x = scaler.runs[run];
                                short end = scaler.runs[run + 1];
                                for (; x < end; x++) {
                                    coverage[x / 2] += 63;
                                }
                            }
                        }
                    } else if (scaler.xFactor == 3) {
                        for (; run < runEnd - 1; run += 2) {
                            int x = scaler.runs[run];
                            short end = scaler.runs[run + 1];
                            for (; x < end; x++) {
                                coverage[x / 3] += 28;
                            }
                        }
                    } else if (scaler.xFactor == 4) {
                        for (; run < runEnd - 1; run += 2) {
                            int x = scaler.runs[run];
                            short end = scaler.runs[run + 1];
                            for (; x < end; x++) {
                                coverage[x / 4] += 15;
                            }
                        }
                    } else if (scaler.xFactor == 8) {
                        for (; run < runEnd - 1; run += 2) {
                            int x = scaler.runs[run];
                            short end = scaler.runs[run + 1];
                            // In 8x8 cells, the first seven source lines add 4 per pixel and the
                            // eighth adds 3: 8 × 7 × 4 + 8 × 3 = 248, which stays under 256.
                            if (subRow < 7) {
                                for (; x < end; x++) {
                                    coverage[x / 8] += 4;
                                }
                            } else {
                                for (; x < end; x++) {
                                    coverage[x / 8] += 3;
                                }
                            }
                        }
                    }
                    // Each pass uses up one source line. runCount is reset so that a later pass
                    // cannot reuse a stale count.
                    scaler.currentRow++;
                    subRow++;
                    runCount = -1;
                }
                if (!empty) {
                    System.arraycopy(blank, 0, line, 0, outWidth);
                    if (masked) {
                        for (int col = 0; col < outWidth; col++) {
                            int value = coverage[col];
                            if (value != 0) {
                                // Multiplying by 16777216 moves the coverage into the alpha byte
                                // over the fill color, so a cell at 252 comes out nearly opaque.
                                line[col] = value * 16777216 | line[col];
                            }
                        }
                    } else {
                        for (int col = 0; col < outWidth; col++) {
                            int value = coverage[col];
                            if (value != 0) {
                                // Multiplying by 65793 (0x010101) copies the coverage into red,
                                // green and blue. Inverting the result gives opaque gray that
                                // darkens with coverage: 252 becomes 0xFF030303.
                                line[col] = ~(value * 65793);
                            }
                        }
                    }
                    bitmap.setPixels(line, 0, outWidth, 0, row, outWidth, 1);
                } else {
                    bitmap.setPixels(blank, 0, outWidth, 0, row, outWidth, 1);
                }
                // Progress is reported and cancellation checked every eight output rows. A
                // cancelled render recycles the bitmap and returns null.
                if (row % 8 == 0) {
                    progress = updateProgress(listener, row, outHeight, progress, progressStart, progressEnd);
                    if (listener != null && listener.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
                row++;
                runCount = -1;
            }
            if (bitmap != null) {
                // The scale factors left to apply are shrunk by the subsampling already done. With
                // scaleX 4, scaleY 4 and a factor of 3, they become ceil(4 / 3) = 2 and max(4 / 3,
                // 1) = 1.
                int scaledX = (int) Math.ceil((float) scaleX / subsampleFactor);
                int scaledY = Math.max(scaleY / subsampleFactor, 1);
                return new EncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 80, outWidth, outHeight, scaledX, scaledY,
                        true);
            }
            return null;
        } catch (IllegalArgumentException | OutOfMemoryError e) {
        }
        return image;
    }

    /**
     * Prepares JPEG data for display. One- and three-component data that is not Lab is returned as
     * the original JPEG bytes, while CMYK and Lab data is decoded here into a bitmap. For
     * one-component data it also builds colorMatrix, which holds the gray mapping.
     */
    private EncodedBitmap renderDct(RenderProgressListener listener, int scaleX, int scaleY, int progressStart,
            int progressEnd) {
        int components = this.colorSpace.numComponents;
        int outWidth = width;
        int outHeight = this.height;
        double[] scale = this.colorSpace.decodeScale;
        boolean cancelled = false;
        boolean invert;
        // A negative first decode scale means the decode mapping runs from high to low.
        if (scale[0] < 0.0) {
            invert = true;
        } else {
            invert = false;
        }
        ColorSpace base = this.colorSpace.colorSpace;
        // Single-component data gets a color matrix whenever it is inverted or comes from a
        // Separation or DeviceN space, because the JPEG bytes themselves are passed on unchanged.
        if (components == 1 && (invert || base instanceof SeparationColorSpace || base instanceof DeviceNColorSpace)) {
            this.colorMatrix = new float[20];
            // A Separation or DeviceN space whose first colorant is named Black is inverted when
            // the decode is not inverted; a plain inverted gray space is inverted as well. Every
            // other case maps gray onto the colors of samples 0 and 255.
            if (base instanceof SeparationColorSpace ? !invert && ((SeparationColorSpace) base).colorantName.equals("Black")
                    : base instanceof DeviceNColorSpace ? !invert && ((DeviceNColorSpace) base).colorantNames[0].equals("Black")
                    : invert) {
                // gray levels are inverted
                this.colorMatrix[0] = -1.0F;
                // Each color channel becomes 255 minus its input while alpha passes through
                // unchanged, so 40 becomes 215.
                this.colorMatrix[4] = 255.0F;
                this.colorMatrix[6] = -1.0F;
                this.colorMatrix[9] = 255.0F;
                this.colorMatrix[12] = -1.0F;
                this.colorMatrix[14] = 255.0F;
                this.colorMatrix[18] = 1.0F;
            } else {
                // map the gray range onto the colors of the lowest and highest sample
                byte[] index = {0};
                Color2 low = this.colorSpace.getRgb(index);
                int lowRed = FixedColor.toByte(low.red) & 0xff;
                int lowGreen = FixedColor.toByte(low.green) & 0xff;
                int lowBlue = FixedColor.toByte(low.blue) & 0xff;
                index[0] = -1;
                Color2 high = this.colorSpace.getRgb(index);
                int highRed = FixedColor.toByte(high.red) & 0xff;
                int highGreen = FixedColor.toByte(high.green) & 0xff;
                int highBlue = FixedColor.toByte(high.blue) & 0xff;
                // Each channel is scaled from the 0 to 255 range onto the low to high range. For
                // example, low red 255 and high red 0 give a factor of -1 and an offset of 255.
                this.colorMatrix[0] = (highRed - lowRed) / 255.0F;
                this.colorMatrix[4] = lowRed;
                this.colorMatrix[6] = (highGreen - lowGreen) / 255.0F;
                this.colorMatrix[9] = lowGreen;
                this.colorMatrix[12] = (highBlue - lowBlue) / 255.0F;
                this.colorMatrix[14] = lowBlue;
                this.colorMatrix[18] = 1.0F;
            }
            // The color matrix now carries the inversion, so the decoding below must not apply it
            // a second time.
            invert = false;
        }
        byte[] data;
        EncodedBitmap image;
        try {
            // The bytes before DCT decoding are collected from the parent stream by one of three
            // means, depending on its class.
            PdfStream raw = this.source.getParentStream();
            int progress;
            if (raw instanceof PdfStreamReader) {
                PdfStreamReader cached = (PdfStreamReader) raw;
                cached.reset();
                data = cached.getBytes();
                cached.close();
                progress = 0;
            } else if (raw instanceof DataStream) {
                // Reading a sequential stream uses the first half of the progress range, and
                // decoding gets the second half.
                int midpoint = (progressStart + progressEnd) / 2;
                DataStream sequential = (DataStream) raw;
                sequential.reset();
                ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
                int length = sequential.getDict().getLength();
                int count = 0;
                int sinceUpdate = 0;
                progress = 0;
                while (true) {
                    int value = sequential.read();
                    if (value == -1) {
                        cancelled = false;
                        break;
                    }
                    stream.write((byte) value);
                    count++;
                    sinceUpdate++;
                    // Progress is reported once every 3001 bytes, measured against the length in
                    // the stream dictionary.
                    if (sinceUpdate <= 3000) {
                        continue;
                    }
                    progress = updateProgress(listener, count, length, progress, progressStart, midpoint);
                    if (listener != null && listener.pdfCancelled()) {
                        cancelled = true;
                        break;
                    }
                    sinceUpdate = 0;
                }
                sequential.close();
                // On cancellation no data is kept, so the fallback at the end has nothing to wrap
                // and the method returns null.
                data = !cancelled ? stream.toByteArray() : null;
                progressStart = midpoint;
            } else {
                if (raw instanceof ByteArrayStream) {
                    data = ((ByteArrayStream) raw).toByteArray();
                } else {
                    data = null;
                }
                cancelled = false;
                progress = 0;
            }
            if (cancelled) {
                return null;
            }
            DctDecoder decoder = new DctDecoder(new ByteArrayStream(data, 0, data.length, null), -1);
            // Gray and RGB data that is not Lab skips decoding here. Progress jumps to its end,
            // image stays null, and the raw JPEG bytes are wrapped at the end of the method.
            if (components <= 3 && (components != 3 || !(base instanceof LabColorSpace))) {
                if (listener != null && progressEnd > 0) {
                    listener.pdfUpdate(8, progressEnd);
                }
                image = null;
            } else if (components == 4) {
                int factor;
                // The reduction factor is the largest of 8, 4 and 2 that does not exceed scaleY;
                // below 2, scaleY itself is used.
                if (scaleY >= 8) {
                    factor = 8;
                } else if (scaleY >= 4) {
                    factor = 4;
                } else if (scaleY >= 2) {
                    factor = 2;
                } else {
                    factor = scaleY;
                }
                // Integer division drops a partial last cell: a width of 1001 with factor 4 gives
                // 250 output columns.
                outWidth = width / factor;
                outHeight = this.height / factor;
                int[] pixels = new int[outWidth + 1];
                Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                decoder.reset();
                for (int row = 0; row < outHeight; row++) {
                    // Each call fills one output row of ARGB pixels from the CMYK samples at the
                    // chosen factor, passing the invert flag on to the decoder.
                    decoder.convertColorRows(pixels, invert, factor);
                    bitmap.setPixels(pixels, 0, outWidth, 0, row, outWidth, 1);
                    if (row % 8 == 0) {
                        progress = updateProgress(listener, row, outHeight, progress, progressStart, progressEnd);
                        if (listener != null && listener.pdfCancelled()) {
                            bitmap.recycle();
                            // Clearing data as well as the bitmap stops the JPEG fallback below
                            // from running after a cancel.
                            data = null;
                            bitmap = null;
                            break;
                        }
                    }
                }
                decoder.close();
                if (bitmap != null) {
                    int scaledX = (int) Math.ceil((float) scaleX / factor);
                    // The horizontal scale still to apply is divided by the factor, and the
                    // vertical one is passed as 1.
                    image = new EncodedBitmap(bitmap, Bitmap.CompressFormat.JPEG, 80, outWidth, outHeight, scaledX, 1,
                            true);
                } else {
                    image = null;
                }
            } else {
                outWidth = width / 1;
                outHeight = this.height / 1;
                int[] pixels = new int[outWidth + 1];
                // The remaining cases decode at full size into an opaque RGB_565 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
                decoder.reset();
                if (components == 3) {
                    boolean stopped = false;
                    if (base instanceof LabColorSpace) {
                        FixedColor color = new FixedColor();
                        int[][] lookup = this.colorSpace.lookup;
                        for (int row = 0; row < outHeight; row++) {
                            for (int col = 0; col < outWidth; col++) {
                                // Lab samples go through the per-component lookup tables into a
                                // fixed-point color, which the base space then converts to RGB one
                                // pixel at a time.
                                color.values[0] = lookup[0][decoder.read()];
                                color.values[1] = lookup[1][decoder.read()];
                                color.values[2] = lookup[2][decoder.read()];
                                Color2 rgb = base.toRgb(color);
                                // Subtracting 16777216 from a 24-bit color sets the alpha byte to
                                // 0xFF, giving an opaque pixel.
                                pixels[col] = -16777216 + ((FixedColor.toByte(rgb.red) & 0xff) << 16)
                                        + ((FixedColor.toByte(rgb.green) & 0xff) << 8)
                                        + (FixedColor.toByte(rgb.blue) & 0xff);
                            }
                            bitmap.setPixels(pixels, 0, outWidth, 0, row, outWidth, 1);
                            if (row % 8 == 0) {
                                progress = updateProgress(listener, row, this.height, progress, progressStart,
                                        progressEnd);
                                if (listener != null && listener.pdfCancelled()) {
                                    stopped = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int row = 0; row < outHeight; row++) {
                            for (int col = 0; col < outWidth; col++) {
                                pixels[col] = -16777216 + ((byte) decoder.read() << 16)
                                        + ((byte) decoder.read() << 8) + (byte) decoder.read();
                            }
                            bitmap.setPixels(pixels, 0, outWidth, 0, row, outWidth, 1);
                            if (row % 8 == 0) {
                                progress = updateProgress(listener, row, this.height, progress, progressStart,
                                        progressEnd);
                                if (listener != null && listener.pdfCancelled()) {
                                    stopped = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (stopped) {
                        data = null;
                        bitmap = null;
                    }
                } else {
                    // With more than four components no samples are read and the JPEG fallback is
                    // turned off, so the image is the bitmap as allocated.
                    data = null;
                }
                decoder.close();
                image = bitmap != null
                        ? new EncodedBitmap(bitmap, Bitmap.CompressFormat.JPEG, 80, outWidth, outHeight, 1, 1, true)
                        : null;
            }
        } catch (OutOfMemoryError e) {
            return null;
        }
        // fall back to the undecoded JPEG data
        if (image == null && data != null) {
            try {
                return new EncodedBitmap(data, outWidth, outHeight, scaleX, scaleY, true);
            } catch (OutOfMemoryError e) {
                return image;
            }
        }
        return image;
    }

    /**
     * Builds a PNG straight from the parent stream's still-filtered bytes. This works because PDF
     * predictors of 10 and above use the same row filters as PNG. No samples are decoded here, so
     * no progress is reported.
     */
    private EncodedBitmap renderPredictorPng(int scaleX, int scaleY) {
        int bits = colorSpace.bitsPerComponent;
        int components = colorSpace.numComponents;
        PdfStream raw = source.getParentStream();
        EncodedBitmap image = null;
        try {
            byte[] data;
            // A cached reader supplies its whole buffer; any other stream except a byte-array
            // stream is copied byte by byte until read returns -1.
            if (raw instanceof PdfStreamReader) {
                PdfStreamReader cached = (PdfStreamReader) raw;
                cached.reset();
                data = cached.getBytes();
                cached.close();
            } else if (!(raw instanceof ByteArrayStream)) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                raw.reset();
                while (true) {
                    int value = raw.read();
                    if (value == -1) {
                        break;
                    }
                    stream.write((byte) value);
                }
                raw.close();
                data = stream.toByteArray();
            } else {
                data = ((ByteArrayStream) raw).toByteArray();
            }
            byte[] palette;
            if (components == 1) {
                int entries = 256;
                // A one-component image needs a PLTE table: 2 entries for 1-bit data, 16 for 4-bit
                // and 256 otherwise.
                if (bits == 4) {
                    entries = 16;
                } else if (bits == 1) {
                    entries = 2;
                }
                if (colorSpace.colorSpace instanceof IndexedColorSpace) {
                    // For an indexed space the entry count comes from the first decode scale,
                    // which gives the highest index. A scale of 15 gives 16 entries.
                    entries = Math.abs((int) colorSpace.decodeScale[0]) + 1;
                }
                palette = new byte[entries * 3];
                byte[] index = new byte[1];
                int pos = 0;
                for (int i = 0; i < entries; i++) {
                    // The index is passed as one byte, so values from 128 to 255 wrap to negative
                    // bytes; getRgb receives the same bit pattern either way.
                    index[0] = (byte) i;
                    Color2 rgb = colorSpace.getRgb(index);
                    palette[pos++] = (byte) (FixedColor.toByte(rgb.red) & 0xff);
                    palette[pos++] = (byte) (FixedColor.toByte(rgb.green) & 0xff);
                    palette[pos++] = (byte) (FixedColor.toByte(rgb.blue) & 0xff);
                }
            } else {
                palette = null;
            }
            // the predicted flate data goes into the PNG as it is
            PngEncoder encoder = new PngEncoder(width, this.height, bits, components);
            ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length + 1024);
            // The callers in this class pass true with deflated data and false with raw samples.
            // Here the data is still compressed, and the palette is present only for one-component
            // images.
            encoder.writePng(new DataOutputStream(stream), data, data.length, true, palette, null, false, false);
            byte[] png = stream.toByteArray();
            // The PNG carries the source size and the caller's scale factors; any IOException or
            // OutOfMemoryError leaves the result null.
            if (png != null) {
                image = new EncodedBitmap(png, width, this.height, scaleX, scaleY, true);
            }
        } catch (IOException | OutOfMemoryError e) {
        }
        return image;
    }

    /**
     * Picks a path for Flate-compressed images by bit depth, component count and predictor. It
     * decodes 2-, 4- and 8-bit gray or indexed data and 8-bit RGB here, keeping every factor-th
     * sample in each direction.
     */
    private EncodedBitmap renderFlate(RenderProgressListener listener, int targetWidth, int targetHeight, int scaleX,
            int scaleY, int progressStart, int progressEnd) throws java.io.IOException {
        int bits = colorSpace.bitsPerComponent;
        int components = colorSpace.numComponents;
        ColorSpace base = colorSpace.colorSpace;
        EncodedBitmap image;
        // 1-bit gray goes to the bilevel path, and CMYK goes to one of two dedicated CMYK paths
        // depending on whether it is 1-bit.
        if (bits == 1 && components == 1) {
            image = renderBilevel(listener, targetWidth, targetHeight, scaleX, scaleY, progressStart, progressEnd);
        } else if (components == 4) {
            image = bits == 1 ? renderFlateCmyk1Bit(listener, scaleX, scaleY, progressStart, progressEnd)
                    : renderFlateCmyk(listener, scaleX, scaleY, progressStart, progressEnd);
        } else if (components != 1 && components != 3) {
            image = renderGeneric(listener, targetWidth, targetHeight, scaleX, scaleY, progressStart, progressEnd);
        } else if (this.colorKeyRanges == null && bits == 8 && ((PdfFlateStream) this.source).predictor != 2
                && (components == 3 && base.getType() == 2 || components == 1 && base.getType() == 0)) {
            image = renderFlateRgbPng(scaleX, scaleY);
        } else {
            // Packed row length rounded up to whole bytes. For example, 100 pixels of 3 components
            // at 8 bits take 300 bytes, and 13 pixels at 2 bits take 4 bytes.
            int rowBytes = (width * components * bits + 7) / 8;
            int outWidth = width;
            int outHeight = this.height;
            try {
                PdfFlateStream flate = (PdfFlateStream) this.source;
                flate.reset();
                // The larger of the two scale factors is used in both directions, so the aspect
                // ratio is kept.
                int factor = Math.max(scaleX, scaleY);
                Bitmap bitmap = null;
                if (components == 1) {
                    // The palette covers every possible sample value, for example 16 entries for
                    // 4-bit data, unless an indexed space sets the count.
                    int entries = 1 << bits;
                    if (colorSpace.colorSpace instanceof IndexedColorSpace) {
                        entries = Math.abs((int) colorSpace.decodeScale[0]) + 1;
                    }
                    int[] palette = new int[entries];
                    byte[] index = new byte[1];
                    for (int i = 0; i < entries; i++) {
                        index[0] = (byte) i;
                        Color2 rgb = colorSpace.getRgb(index);
                        int color = ((FixedColor.toByte(rgb.red) & 0xff) << 16)
                                + ((FixedColor.toByte(rgb.green) & 0xff) << 8) + (FixedColor.toByte(rgb.blue) & 0xff);
                        // color-keyed entries stay transparent
                        if (this.colorKeyRanges == null || i < this.colorKeyRanges[0] || i > this.colorKeyRanges[1]) {
                            palette[i] = color - 16777216;
                        }
                    }
                    // Bit depths other than 8, 4 and 2 produce no bitmap, and the method returns
                    // null.
                    if (bits != 8 && bits != 4 && bits != 2) {
                        bitmap = null;
                    } else {
                        int skip = factor - 1;
                        // outWidth is ceil(width / factor); a width of 1001 with factor 4 gives
                        // 251.
                        outWidth = (width + skip) / factor;
                        outHeight = (this.height + skip) / factor;
                        int[] pixels = new int[outWidth];
                        bitmap = Bitmap.createBitmap(outWidth, outHeight,
                                this.colorKeyRanges == null ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_4444);
                        // The extra 32 bytes leave room for the subsampling loops, which may read
                        // a little past the last sample.
                        byte[] rowData = new byte[rowBytes + 32];
                        int outRow = 0;
                        int progress = 0;
                        for (int row = 0; row < this.height; row++) {
                            // Every source row is read, including the ones that are dropped, so
                            // the stream stays aligned with row boundaries.
                            flate.readBytes(rowData, 0, rowBytes);
                            if (row % factor == 0) {
                                if (bits == 8) {
                                    if (flate.predictor != 2) {
                                        int pos = 0;
                                        for (int col = 0; col < outWidth; col++) {
                                            pixels[col] = palette[rowData[pos] & 0xff];
                                            // Moving forward 1 + skip bytes picks every factor-th
                                            // sample: with factor 3 the samples at 0, 3 and 6 are
                                            // used.
                                            pos = pos + 1 + skip;
                                        }
                                    } else {
                                        // horizontal differencing: samples are running sums
                                        byte first = rowData[0];
                                        pixels[0] = palette[first & 0xff];
                                        // Each sample is a delta from the one before it, so every
                                        // byte up to the kept sample has to be added. With factor
                                        // 2, column 1 adds bytes 1 and 2, and column 2 adds bytes
                                        // 3 and 4.
                                        int limit = 1 + skip;
                                        int sum = first;
                                        int pos = 1;
                                        for (int col = 1; col < outWidth; col++) {
                                            for (; pos <= limit; pos++) {
                                                sum += rowData[pos];
                                            }
                                            pixels[col] = palette[sum & 0xff];
                                            limit = pos + skip;
                                        }
                                    }
                                } else if (bits == 4) {
                                    // Two samples share a byte, high nibble first. The byte stays
                                    // in value while its low nibble is still unused, and the
                                    // dropped samples move the nibble cursor forward skip times.
                                    boolean highNibble = true;
                                    int pos = 0;
                                    int out = 0;
                                    byte value = 0;
                                    for (int col = 0; col < outWidth; col++) {
                                        int next;
                                        if (highNibble) {
                                            next = pos + 1;
                                            value = rowData[pos];
                                            pixels[out] = palette[value >>> 4 & 0xf];
                                            out++;
                                            highNibble = false;
                                        } else {
                                            pixels[out] = palette[value & 0xf];
                                            out++;
                                            next = pos;
                                            highNibble = true;
                                        }
                                        // Each dropped sample toggles the nibble, and a new byte
                                        // is loaded only when the cursor comes back to a high
                                        // nibble.
                                        for (int dropped = skip; dropped > 0; dropped--) {
                                            if (highNibble) {
                                                value = rowData[next];
                                                next++;
                                            }
                                            highNibble ^= true;
                                        }
                                        pos = next;
                                    }
                                } else if (bits == 2) {
                                    // Four 2-bit samples share a byte, most significant pair
                                    // first. phase gives the position within the byte, and a new
                                    // byte is loaded only at phase 0.
                                    int phase = 0;
                                    int out = 0;
                                    byte value = 0;
                                    int pos = 0;
                                    for (int col = 0; col < outWidth; col++) {
                                        switch (phase) {
                                            case 0:
                                                value = rowData[pos];
                                                pixels[out] = palette[value >>> 6 & 3];
                                                phase++;
                                                out++;
                                                pos++;
                                                break;
                                            case 1:
                                                pixels[out] = palette[value >>> 4 & 3];
                                                phase++;
                                                out++;
                                                break;
                                            case 2:
                                                pixels[out] = palette[value >>> 2 & 3];
                                                phase++;
                                                out++;
                                                break;
                                            default:
                                                pixels[out] = palette[value & 3];
                                                out++;
                                                phase = 0;
                                                break;
                                        }
                                        // Dropped samples move phase through 0 to 3 and load the
                                        // next byte each time it comes back to 0, so the kept
                                        // sample is read from the right byte.
                                        for (int dropped = skip; dropped > 0; dropped--) {
                                            if (phase == 0) {
                                                value = rowData[pos];
                                                pos++;
                                            }
                                            phase++;
                                            phase &= 3;
                                        }
                                    }
                                }
                                bitmap.setPixels(pixels, 0, outWidth, 0, outRow, outWidth, 1);
                                outRow++;
                            }
                            if (row % 8 == 0) {
                                progress = updateProgress(listener, row, this.height, progress, progressStart,
                                        progressEnd);
                                if (listener != null && listener.pdfCancelled()) {
                                    bitmap.recycle();
                                    bitmap = null;
                                    break;
                                }
                            }
                        }
                    }
                } else if (components == 3 && bits == 8) {
                    int skip = factor - 1;
                    outWidth = (width + skip) / factor;
                    outHeight = (this.height + skip) / factor;
                    int[] pixels = new int[outWidth];
                    int redHigh;
                    int redLow;
                    int blueHigh;
                    int blueLow;
                    int greenHigh;
                    int greenLow;
                    if (this.colorKeyRanges == null) {
                        bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
                        blueHigh = 0;
                        blueLow = 0;
                        greenHigh = 0;
                        greenLow = 0;
                        redHigh = 0;
                        redLow = 0;
                    } else {
                        bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_4444);
                        redLow = this.colorKeyRanges[0];
                        redHigh = this.colorKeyRanges[1];
                        greenLow = this.colorKeyRanges[2];
                        greenHigh = this.colorKeyRanges[3];
                        blueLow = this.colorKeyRanges[4];
                        blueHigh = this.colorKeyRanges[5];
                    }
                    // Samples of a DeviceN space whose alternate is CMYK are treated as inverted
                    // RGB: every channel becomes 255 minus its value.
                    boolean invertRgb = base instanceof DeviceNColorSpace
                            && ((DeviceNColorSpace) base).alternateSpace instanceof DeviceCmykColorSpace;
                    byte[] rowData = new byte[rowBytes];
                    int stride = skip * components;
                    int outRow = 0;
                    int progress = 0;
                    for (int row = 0; row < this.height; row++) {
                        // Rows start at 0. A predictor other than none or 2 writes nothing into
                        // the row, so it stays 0.
                        Arrays.fill(pixels, 0);
                        flate.readBytes(rowData, 0, rowBytes);
                        if (row % factor == 0) {
                            if (this.colorKeyRanges == null) {
                                if (flate.predictor < 2) {
                                    int pos = 0;
                                    for (int col = 0; col < outWidth; col++) {
                                        // Masking each shifted byte undoes sign extension, since
                                        // 0xC8 as a Java byte is -56.
                                        int pixel = 0xff000000 | rowData[pos] << 16 & 0xff0000;
                                        pixel = pixel | rowData[pos + 1] << 8 & 0xff00;
                                        pixel = rowData[pos + 2] & 0xff | pixel;
                                        if (invertRgb) {
                                            pixel ^= 0xffffff;
                                        }
                                        pixels[col] = pixel;
                                        // Moving forward 3 + stride bytes, where stride is 3 ×
                                        // skip, lands on the first byte of the next kept pixel.
                                        pos = pos + 3 + stride;
                                    }
                                } else if (flate.predictor == 2) {
                                    int pos = 0;
                                    int limit = 0;
                                    int red = 0;
                                    int green = 0;
                                    int blue = 0;
                                    for (int col = 0; col < outWidth; col++) {
                                        // With horizontal differencing, each channel keeps its own
                                        // running sum over every pixel up to the kept one. Only
                                        // the low byte is used, so overflow past 255 wraps the way
                                        // the predictor defines.
                                        for (; pos <= limit; pos += 3) {
                                            red += rowData[pos];
                                            green += rowData[pos + 1];
                                            blue += rowData[pos + 2];
                                        }
                                        int pixel = blue & 0xff
                                                | (0xff000000 | red << 16 & 0xff0000 | green << 8 & 0xff00);
                                        if (invertRgb) {
                                            pixel ^= 0xffffff;
                                        }
                                        pixels[col] = pixel;
                                        limit = pos + stride;
                                    }
                                }
                            } else {
                                if (flate.predictor < 2) {
                                    int pos = 0;
                                    for (int col = 0; col < outWidth; col++) {
                                        int red = rowData[pos] & 0xff;
                                        int green = rowData[pos + 1] & 0xff;
                                        int blue = rowData[pos + 2] & 0xff;
                                        int pixel = 0xff000000 | red << 16 & 0xff0000 | green << 8 & 0xff00
                                                | blue & 0xff;
                                        // All three channels must fall inside their key ranges;
                                        // clearing the alpha byte then makes the pixel
                                        // transparent.
                                        if (red >= redLow && red <= redHigh && green >= greenLow && green <= greenHigh
                                                && blue >= blueLow && blue <= blueHigh) {
                                            pixel &= 0xffffff;
                                        }
                                        pixels[col] = pixel;
                                        pos = pos + 3 + stride;
                                    }
                                } else if (flate.predictor == 2) {
                                    int pos = 0;
                                    int limit = 0;
                                    int red = 0;
                                    int green = 0;
                                    int blue = 0;
                                    for (int col = 0; col < outWidth; col++) {
                                        for (; pos <= limit; pos += 3) {
                                            red += rowData[pos];
                                            green += rowData[pos + 1];
                                            blue += rowData[pos + 2];
                                        }
                                        int pixel = blue & 0xff
                                                | (0xff000000 | red << 16 & 0xff0000 | green << 8 & 0xff00);
                                        if (red >= redLow && red <= redHigh && green >= greenLow && green <= greenHigh
                                                && blue >= blueLow && blue <= blueHigh) {
                                            pixel &= 0xffffff;
                                        }
                                        pixels[col] = pixel;
                                        limit = pos + stride;
                                    }
                                }
                            }
                        }
                        if (row % factor == 0) {
                            bitmap.setPixels(pixels, 0, outWidth, 0, outRow, outWidth, 1);
                            outRow++;
                        }
                        if (row % 8 == 0) {
                            progress = updateProgress(listener, row, this.height, progress, progressStart,
                                    progressEnd);
                            if (listener != null && listener.pdfCancelled()) {
                                bitmap.recycle();
                                bitmap = null;
                                break;
                            }
                        }
                    }
                }
                flate.close();
                // The scale factors still to apply are divided by the factor, and the vertical one
                // never drops below 1. Any IllegalArgumentException or OutOfMemoryError gives
                // null.
                if (bitmap != null) {
                    int scaledX = (int) Math.ceil((float) scaleX / factor);
                    int scaledY = Math.max(scaleY / factor, 1);
                    return new EncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 80, outWidth, outHeight, scaledX,
                            scaledY, true);
                }
            } catch (IllegalArgumentException | OutOfMemoryError e) {
            }
            image = null;
        }
        return image;
    }

    /**
     * Decodes Flate-compressed CMYK with more than one bit per sample into RGB, handling no
     * predictor, TIFF predictor 2 and PNG-style rows. Rows are subsampled by the larger scale
     * factor, and color-keyed pixels become transparent.
     */
    private EncodedBitmap renderFlateCmyk(RenderProgressListener listener, int scaleX, int scaleY, int progressStart,
            int progressEnd) {
        int bits = colorSpace.bitsPerComponent;
        int components = colorSpace.numComponents;
        PdfFlateStream flate = (PdfFlateStream) this.source;
        int columns = flate.columns;
        int rowBytes = (width * components * bits + 7) / 8;
        EncodedBitmap image = null;
        try {
            int sampleBits;
            // With a PNG predictor, the sample size comes from the predictor parameters; otherwise
            // bytes are assumed.
            if (flate.predictor >= 10) {
                sampleBits = flate.bitsPerComponent;
            } else {
                sampleBits = 8;
            }
            // chunkBytes and chunkLength size one filtered row of the predictor: one filter byte
            // followed by the sample bytes.
            int chunkBytes = (columns * sampleBits + 1) / 2;
            int chunkLength = (columns + 1) / 2 + 1;
            flate.reset();
            int factor = Math.max(scaleX, scaleY);
            int skip = factor - 1;
            int outWidth = (width + skip) / factor;
            int outHeight = (this.height + skip) / factor;
            int[] pixels = new int[outWidth];
            int[] keys = this.colorKeyRanges;
            int cyanHigh = 0;
            int magentaHigh;
            int yellowHigh;
            int blackHigh;
            int cyanLow;
            int blackLow;
            int magentaLow;
            int yellowLow;
            Bitmap bitmap;
            if (keys == null) {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
                magentaHigh = 0;
                magentaLow = 0;
                cyanLow = 0;
                yellowLow = 0;
                yellowHigh = 0;
                blackLow = 0;
                blackHigh = 0;
            } else {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_4444);
                cyanLow = this.colorKeyRanges[0];
                cyanHigh = this.colorKeyRanges[1];
                magentaLow = this.colorKeyRanges[2];
                magentaHigh = this.colorKeyRanges[3];
                yellowLow = this.colorKeyRanges[4];
                yellowHigh = this.colorKeyRanges[5];
                blackLow = this.colorKeyRanges[6];
                blackHigh = this.colorKeyRanges[7];
            }
            byte[] rowData = new byte[rowBytes + 16];
            int stride = components * skip;
            // limit marks the byte index up to which the chunked 1-bit path has already consumed
            // data. It carries over from one row to the next through next.
            int limit = chunkLength;
            int row = 0;
            int yellow = 0;
            int black = 0;
            int cyan = 0;
            int magenta = 0;
            int outRow = 0;
            int progress = 0;
            while (row < this.height) {
                Arrays.fill(pixels, 0);
                int next;
                if (this.colorKeyRanges == null) {
                    if (flate.predictor < 2) {
                        flate.readBytes(rowData, 0, rowBytes);
                        if (row % factor == 0) {
                            int pos = 0;
                            for (int col = 0; col < outWidth; col++) {
                                int cyanValue = rowData[pos] & 0xff;
                                int magentaValue = rowData[pos + 1] & 0xff;
                                int yellowValue = rowData[pos + 2] & 0xff;
                                int blackValue = rowData[pos + 3] & 0xff;
                                // CMYK becomes RGB by subtracting each ink and black from 255 and
                                // stopping at 0. For example, C 40, M 0, Y 255, K 10 gives red
                                // 205, green 245 and blue 0.
                                int red = 255 - cyanValue - blackValue;
                                int pixel;
                                if (red > 0) {
                                    pixel = -16777216 + (red << 16);
                                } else {
                                    pixel = -16777216;
                                }
                                int green = 255 - magentaValue - blackValue;
                                if (green > 0) {
                                    pixel += green << 8;
                                }
                                int blue = 255 - yellowValue - blackValue;
                                if (blue > 0) {
                                    pixel += blue;
                                }
                                pixels[col] = pixel;
                                pos = pos + 4 + stride;
                            }
                        }
                        next = limit;
                    } else if (flate.predictor != 2) {
                        // PNG rows carry a leading filter byte, which is one byte more to read.
                        // 4-bit and 1-bit rows use their own lengths.
                        int readLength = rowBytes + 1;
                        if (sampleBits == 4) {
                            readLength = rowBytes + 2;
                        } else if (sampleBits == 1) {
                            readLength = (1 + (columns * 4 + 7) / 8) * 8;
                        }
                        // When 1-bit samples come in an odd column count, predictor rows do not
                        // fall on pixel rows. Bytes are then taken from fixed-size chunks read one
                        // at a time, and the position is carried across rows.
                        if (sampleBits == 1 && columns % 2 == 1) {
                            boolean visible = row % factor == 0;
                            next = limit;
                            int out = 0;
                            for (int col = 0; col < outWidth; col++) {
                                // samples run on across rows; a new chunk starts on each read
                                while (next <= limit) {
                                    int pos;
                                    // At a chunk boundary, a fresh chunk is read and its first
                                    // value is taken from byte 1, after the filter byte. limit
                                    // moves back by the bytes used so it stays relative to the new
                                    // buffer.
                                    if (next == chunkLength) {
                                        flate.readBytes(rowData, 0, chunkLength);
                                        limit -= chunkLength - 1;
                                        cyan = rowData[1];
                                        pos = 2;
                                    } else {
                                        pos = next + 1;
                                        // Each channel value is the previously decoded value plus
                                        // the next byte: cyan builds on the last black, magenta on
                                        // cyan, and so on.
                                        cyan = black + rowData[next];
                                    }
                                    if (pos == chunkLength) {
                                        flate.readBytes(rowData, 0, chunkLength);
                                        limit -= chunkLength - 1;
                                        magenta = rowData[1];
                                        pos = 2;
                                    } else {
                                        magenta = rowData[pos] + cyan;
                                        pos++;
                                    }
                                    if (pos == chunkLength) {
                                        flate.readBytes(rowData, 0, chunkLength);
                                        limit -= chunkLength - 1;
                                        yellow = rowData[1];
                                        pos = 2;
                                    } else {
                                        yellow = rowData[pos] + magenta;
                                        pos++;
                                    }
                                    if (pos == chunkLength) {
                                        flate.readBytes(rowData, 0, chunkLength);
                                        limit -= chunkLength - 1;
                                        black = rowData[1];
                                        next = 2;
                                    } else {
                                        black = rowData[pos] + yellow;
                                        next = pos + 1;
                                    }
                                }
                                if (visible) {
                                    int magentaValue = magenta & 0xff;
                                    int yellowValue = yellow & 0xff;
                                    int blackValue = black & 0xff;
                                    int red = 255 - (cyan & 0xff) - blackValue;
                                    int pixel;
                                    if (red > 0) {
                                        pixel = -16777216 + (red << 16);
                                    } else {
                                        pixel = -16777216;
                                    }
                                    int green = 255 - magentaValue - blackValue;
                                    if (green > 0) {
                                        pixel += green << 8;
                                    }
                                    int blue = 255 - yellowValue - blackValue;
                                    if (blue > 0) {
                                        pixel += blue;
                                    }
                                    pixels[out] = pixel;
                                    out++;
                                }
                                // The next kept pixel lies stride bytes after the one just
                                // decoded, so the loop decodes and drops the pixels in between.
                                limit = next + stride;
                            }
                        } else {
                            flate.readBytes(rowData, 0, readLength);
                            if (row % factor == 0) {
                                // chunkEnd is the index of the next filter byte. When pos reaches
                                // it, that byte is skipped and the accumulation starts again from
                                // a raw value.
                                int chunkEnd = 1 + chunkBytes;
                                int accCyan = 0;
                                int accMagenta = 0;
                                int accYellow = 0;
                                int accBlack = 0;
                                int colLimit = 1;
                                int out = 0;
                                // Decoding starts at index 1 because index 0 holds the row's
                                // filter byte.
                                int pos = 1;
                                for (int col = 0; col < outWidth; col++) {
                                    if (sampleBits == 8) {
                                        // 8-bit samples are summed channel by channel, four bytes
                                        // per pixel, across every pixel up to the kept one.
                                        while (pos <= colLimit) {
                                            accCyan += rowData[pos];
                                            accMagenta += rowData[pos + 1];
                                            accYellow += rowData[pos + 2];
                                            accBlack += rowData[pos + 3];
                                            pos += 4;
                                        }
                                    } else if (sampleBits == 4) {
                                        // Here a pixel's four channels take two byte steps: cyan
                                        // and magenta build on the previous yellow and black, then
                                        // yellow and black build on cyan and magenta.
                                        while (pos <= colLimit) {
                                            if (pos == chunkEnd) {
                                                pos++;
                                                chunkEnd = pos + chunkBytes;
                                                accYellow = 0;
                                                accBlack = 0;
                                            }
                                            accCyan = accYellow + rowData[pos];
                                            accMagenta = accBlack + rowData[pos + 1];
                                            int second = pos + 2;
                                            if (second == chunkEnd) {
                                                second++;
                                                chunkEnd = second + chunkBytes;
                                                accYellow = rowData[second];
                                                accBlack = rowData[second + 1];
                                                pos = second + 2;
                                                continue;
                                            }
                                            accYellow = accCyan + rowData[second];
                                            accBlack = accMagenta + rowData[second + 1];
                                            pos = second + 2;
                                        }
                                    } else {
                                        // Every other sample size takes one byte per channel in
                                        // turn, and each channel builds on the one decoded before
                                        // it.
                                        while (pos <= colLimit) {
                                            if (pos == chunkEnd) {
                                                pos++;
                                                chunkEnd = pos + chunkBytes;
                                                accCyan = rowData[pos];
                                            } else {
                                                accCyan = accBlack + rowData[pos];
                                            }
                                            pos++;
                                            if (pos == chunkEnd) {
                                                pos++;
                                                chunkEnd = pos + chunkBytes;
                                                accMagenta = rowData[pos];
                                            } else {
                                                accMagenta = accCyan + rowData[pos];
                                            }
                                            pos++;
                                            if (pos == chunkEnd) {
                                                pos++;
                                                chunkEnd = pos + chunkBytes;
                                                accYellow = rowData[pos];
                                            } else {
                                                accYellow = accMagenta + rowData[pos];
                                            }
                                            pos++;
                                            if (pos == chunkEnd) {
                                                pos++;
                                                chunkEnd = pos + chunkBytes;
                                                accBlack = rowData[pos];
                                            } else {
                                                accBlack = rowData[pos] + accYellow;
                                            }
                                            pos++;
                                        }
                                    }
                                    int magentaValue = accMagenta & 0xff;
                                    int yellowValue = accYellow & 0xff;
                                    int blackValue = accBlack & 0xff;
                                    int red = 255 - (accCyan & 0xff) - blackValue;
                                    int pixel;
                                    if (red > 0) {
                                        pixel = -16777216 + (red << 16);
                                    } else {
                                        pixel = -16777216;
                                    }
                                    int green = 255 - magentaValue - blackValue;
                                    if (green > 0) {
                                        pixel += green << 8;
                                    }
                                    int blue = 255 - yellowValue - blackValue;
                                    if (blue > 0) {
                                        pixel += blue;
                                    }
                                    pixels[out] = pixel;
                                    out++;
                                    colLimit = pos + stride;
                                }
                                next = limit;
                            } else {
                                next = limit;
                            }
                        }
                    } else {
                        // Predictor 2 differences each channel against the same channel of the
                        // pixel before it, so four separate sums run across the row.
                        flate.readBytes(rowData, 0, rowBytes);
                        if (row % factor == 0) {
                            int accMagenta = 0;
                            int accYellow = 0;
                            int accBlack = 0;
                            int colLimit = 0;
                            int pos = 0;
                            int out = 0;
                            int accCyan = 0;
                            for (int col = 0; col < outWidth; col++) {
                                while (pos <= colLimit) {
                                    accCyan += rowData[pos];
                                    accMagenta += rowData[pos + 1];
                                    accYellow += rowData[pos + 2];
                                    accBlack += rowData[pos + 3];
                                    pos += 4;
                                }
                                int magentaValue = accMagenta & 0xff;
                                int yellowValue = accYellow & 0xff;
                                int blackValue = accBlack & 0xff;
                                int red = 255 - (accCyan & 0xff) - blackValue;
                                int pixel;
                                if (red > 0) {
                                    pixel = -16777216 + (red << 16);
                                } else {
                                    pixel = -16777216;
                                }
                                int green = 255 - magentaValue - blackValue;
                                if (green > 0) {
                                    pixel += green << 8;
                                }
                                int blue = 255 - yellowValue - blackValue;
                                if (blue > 0) {
                                    pixel += blue;
                                }
                                pixels[out] = pixel;
                                out++;
                                colLimit = pos + stride;
                            }
                        }
                        next = limit;
                    }
                } else {
                    if (flate.predictor < 2) {
                        flate.readBytes(rowData, 0, rowBytes);
                        if (row % factor == 0) {
                            int pos = 0;
                            for (int col = 0; col < outWidth; col++) {
                                int cyanValue = rowData[pos] & 0xff;
                                int magentaValue = rowData[pos + 1] & 0xff;
                                int yellowValue = rowData[pos + 2] & 0xff;
                                int blackValue = rowData[pos + 3] & 0xff;
                                int red = 255 - cyanValue - blackValue;
                                int pixel;
                                if (red > 0) {
                                    pixel = -16777216 + (red << 16);
                                } else {
                                    pixel = -16777216;
                                }
                                int green = 255 - magentaValue - blackValue;
                                if (green > 0) {
                                    pixel += green << 8;
                                }
                                int blue = 255 - yellowValue - blackValue;
                                if (blue > 0) {
                                    pixel += blue;
                                }
                                // All four components must lie inside their key ranges before the
                                // pixel's alpha is cleared.
                                if (cyanValue >= cyanLow && cyanValue <= cyanHigh && magentaValue >= magentaLow
                                        && magentaValue <= magentaHigh && yellowValue >= yellowLow
                                        && yellowValue <= yellowHigh && blackValue >= blackLow
                                        && blackValue <= blackHigh) {
                                    pixel &= 0xffffff;
                                }
                                pixels[col] = pixel;
                                pos = pos + 4 + stride;
                            }
                        }
                    } else if (flate.predictor == 2) {
                        int colLimit = 0;
                        flate.readBytes(rowData, 0, rowBytes);
                        if (row % factor == 0) {
                            int accMagenta = 0;
                            int accYellow = 0;
                            int accBlack = 0;
                            int pos = 0;
                            int accCyan = 0;
                            int out = 0;
                            for (int col = 0; col < outWidth; col++) {
                                while (pos <= colLimit) {
                                    accCyan += rowData[pos];
                                    accMagenta += rowData[pos + 1];
                                    accYellow += rowData[pos + 2];
                                    accBlack += rowData[pos + 3];
                                    pos += 4;
                                }
                                int cyanValue = accCyan & 0xff;
                                int magentaValue = accMagenta & 0xff;
                                int yellowValue = accYellow & 0xff;
                                int blackValue = accBlack & 0xff;
                                int red = 255 - cyanValue - blackValue;
                                int pixel;
                                if (red > 0) {
                                    pixel = -16777216 + (red << 16);
                                } else {
                                    pixel = -16777216;
                                }
                                int green = 255 - magentaValue - blackValue;
                                if (green > 0) {
                                    pixel += green << 8;
                                }
                                int blue = 255 - yellowValue - blackValue;
                                if (blue > 0) {
                                    pixel += blue;
                                }
                                if (cyanValue >= cyanLow && cyanValue <= cyanHigh && magentaValue >= magentaLow
                                        && magentaValue <= magentaHigh && yellowValue >= yellowLow
                                        && yellowValue <= yellowHigh && blackValue >= blackLow
                                        && blackValue <= blackHigh) {
                                    pixel &= 0xffffff;
                                }
                                pixels[out] = pixel;
                                out++;
                                colLimit = pos + stride;
                            }
                        }
                    }
                    next = limit;
                }
                // Only kept rows go into the bitmap, and a cancel every eight source rows drops
                // the bitmap.
                if (row % factor == 0) {
                    bitmap.setPixels(pixels, 0, outWidth, 0, outRow, outWidth, 1);
                    outRow++;
                }
                if (row % 8 == 0) {
                    progress = updateProgress(listener, row, this.height, progress, progressStart, progressEnd);
                    if (listener != null && listener.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
                row++;
                // Carries the chunk position into the next row; only the chunked 1-bit path
                // changes next.
                limit = next;
            }
            flate.close();
            if (bitmap != null) {
                int scaledX = (int) Math.ceil((float) scaleX / factor);
                int scaledY = Math.max(scaleY / factor, 1);
                return new EncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 80, outWidth, outHeight, scaledX, scaledY,
                        true);
            }
            return null;
        } catch (IllegalArgumentException | OutOfMemoryError e) {
        }
        return image;
    }

    /**
     * Decodes a JBIG2 page into summed coverage per block of pixels and then turns that into a
     * PNG-backed ARGB_4444 bitmap. Output is gray shades for images, or the fill color with
     * coverage used as alpha when masked.
     */
    private EncodedBitmap renderJbig2(RenderProgressListener listener, int targetWidth, boolean masked, int scaleX,
            int scaleY, int progressStart, int progressEnd) throws java.io.IOException {
        JBIG2Stream jbig2 = (JBIG2Stream) this.source;
        EncodedBitmap image = null;
        try {
            // Source pixels per output pixel at 300 dpi: 2550 pixels drawn 850 wide give 900,
            // which selects factor 4. Values from 211 to 320 select 3, and anything lower selects
            // 2.
            int dpi = width * 300 / targetWidth;
            int factor = dpi > 320 ? 4 : dpi > 210 ? 3 : 2;
            boolean done = false;
            int outHeight = 0;
            int outWidth = 0;
            // coarser subsampling for very large images
            while (!done) {
                int w = width;
                int skip = factor - 1;
                outWidth = (w + skip) / factor;
                outHeight = (this.height + skip) / factor;
                // Below factor 4, an output of more than 2,500,000 pixels raises the factor and
                // the size is worked out again. At factor 4 the loop stops whatever the size.
                if (factor < 4 && outWidth * outHeight > 2500000) {
                    factor++;
                    continue;
                }
                done = true;
            }
            subsampleFactor = (width + outWidth - 1) / outWidth;
            int maskColor = masked
                    ? (this.colorKeyRanges[0] << 16) + (this.colorKeyRanges[1] << 8) + this.colorKeyRanges[2]
                    : 0;
            // A white background is used unless an indexed or Separation space maps sample 0 to a
            // nonzero lookup value. In that case set bits are drawn light on black.
            boolean whiteBackground = !(colorSpace != null
                    && (colorSpace.colorSpace instanceof IndexedColorSpace
                            || colorSpace.colorSpace instanceof SeparationColorSpace)
                    && colorSpace.lookup[0][0] != 0);
            byte[] rowCoverage = new byte[outWidth];
            int[] pixels = new int[outWidth];
            int[] background = new int[outWidth];
            if (masked) {
                Arrays.fill(background, maskColor);
            } else if (whiteBackground) {
                Arrays.fill(background, -1);
            } else {
                Arrays.fill(background, -16777216);
            }
            // coverage has one byte per output pixel plus 8 spare. The factor weights keep a full
            // cell at 252 or 254, which fits in a byte.
            byte[] coverage = new byte[outWidth * outHeight + 8];
            int w = width;
            int h = this.height;
            int rowBytes = (w + 7) / 8;
            int skip = factor - 1;
            int scaledWidth = (w + skip) / factor;
            int sampleCount = scaledWidth * ((h + skip) / factor);
            jbig2.open(listener);
            // Decoding happens only when the page matches the image size, with widths compared in
            // whole bytes. Any other page leaves sampleCount at -1, and no coverage array is used.
            if (w / 8 == jbig2.pageWidth / 8 && h == jbig2.pageHeight) {
                if (jbig2.page.region != null && jbig2.pageIndex == 0) {
                    // A page that has a region and is the first page is rendered scaled straight
                    // into coverage; otherwise its rows are read and accumulated below.
                    jbig2.renderScaled(jbig2.page, 0, 0, coverage, 0, w, h, factor, listener, progressStart,
                            progressEnd);
                } else {
                    if (jbig2.page.data == null) {
                        jbig2.page.data = new byte[rowBytes * h];
                    }
                    jbig2.buffer = jbig2.page.data;
                    byte[] line = new byte[rowBytes];
                    int offset = 0;
                    int progress = 0;
                    for (int row = 0; row < h; row++) {
                        jbig2.readBytes(line, 0, rowBytes);
                        accumulateBits(line, 0, w, coverage, offset, factor, true);
                        // Several source rows add into the same output row, and the offset moves
                        // forward only after the last row of each block.
                        if (row % factor == skip) {
                            offset += scaledWidth;
                        }
                        if (row % 8 == 0) {
                            progress = updateProgress(listener, row, h, progress, progressStart, progressEnd);
                            if (listener != null && listener.pdfCancelled()) {
                                break;
                            }
                        }
                    }
                }
                jbig2.close();
                if (listener != null && listener.pdfCancelled()) {
                    sampleCount = -1;
                }
            } else {
                sampleCount = -1;
            }
            // A cancelled or size-mismatched decode leaves samples null.
            byte[] samples = sampleCount == -1 ? null : coverage;
            Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_4444);
            int progress = 0;
            for (int row = 0; row < outHeight; row++) {
                System.arraycopy(samples, row * outWidth, rowCoverage, 0, outWidth);
                System.arraycopy(background, 0, pixels, 0, outWidth);
                if (masked) {
                    for (int col = 0; col < outWidth; col++) {
                        byte value = rowCoverage[col];
                        if (value != 0) {
                            // Multiplying the signed coverage byte by 16777216 keeps just its low
                            // eight bits in the alpha byte. A coverage of 254, stored as -2,
                            // therefore becomes alpha 0xFE over the fill color.
                            pixels[col] = value * 16777216 | pixels[col];
                        }
                    }
                } else if (whiteBackground) {
                    for (int col = 0; col < outWidth; col++) {
                        byte value = rowCoverage[col];
                        if (value != 0) {
                            // Masking with 0xff restores the unsigned coverage, which is then
                            // spread to all three channels and inverted, giving gray that darkens
                            // as coverage rises.
                            pixels[col] = ~((value & 0xff) * 65793);
                        }
                    }
                } else {
                    for (int col = 0; col < outWidth; col++) {
                        byte value = rowCoverage[col];
                        if (value != 0) {
                            // On a black background the coverage is used directly as an opaque
                            // gray level, so set bits come out light.
                            pixels[col] = (value & 0xff) * 65793 | 0xff000000;
                        }
                    }
                }
                bitmap.setPixels(pixels, 0, outWidth, 0, row, outWidth, 1);
                if (row % 8 == 0) {
                    progress = updateProgress(listener, row, outHeight, progress, progressStart, progressEnd);
                    if (listener != null && listener.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
            }
            if (bitmap != null) {
                // The remaining scale factors are divided by subsampleFactor and not by the chosen
                // factor.
                int scaledX = (int) Math.ceil((float) scaleX / subsampleFactor);
                int scaledY = Math.max(scaleY / subsampleFactor, 1);
                image = new EncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 80, outWidth, outHeight, scaledX, scaledY,
                        true);
            }
            return image;
        } catch (IllegalArgumentException e) {
        }
        return image;
    }

    /**
     * Decodes JPEG 2000 data row by row into an opaque RGB_565 bitmap. The decoder subsamples by a
     * power-of-two factor, except for indexed images, which are subsampled here by picking samples
     * and skipping rows.
     */
    private EncodedBitmap renderJpx(RenderProgressListener listener, int scaleX, int scale, int progressStart,
            int progressEnd) {
        // The scale is rounded down to 8, 4 or 2; values below 2 stay as they are.
        if (scale >= 8) {
            scale = 8;
        } else if (scale >= 4) {
            scale = 4;
        } else if (scale >= 2) {
            scale = 2;
        }
        MemoryMonitor monitor = MemoryMonitor.instance;
        // When memory is low, the scale doubles if the output would need more than limit squared
        // pixels, where limit is ceil(700 / scale). At scale 2, a 1600x1200 image gives 800x600 =
        // 480,000 pixels against 350² = 122,500, so the scale becomes 4.
        if (monitor != null && monitor.isLowMemory()) {
            // subsample further when the result would be too large
            int w = width;
            int h = this.height;
            int limit = 700;
            if (scale > 0) {
                limit = (700 + (scale - 1)) / scale;
            }
            int skip = scale - 1;
            int scaledWidth = w + skip;
            int scaledHeight = h + skip;
            if (scale > 0) {
                scaledWidth /= scale;
                scaledHeight /= scale;
            }
            if (scaledWidth * scaledHeight > limit * limit) {
                scale *= 2;
            }
        }
        JPXStream jpx = (JPXStream) this.source;
        try {
            int bits = colorSpace.bitsPerComponent;
            boolean indexed;
            int[] palette;
            // One-component data gets a palette of opaque-ready RGB values. An indexed space is
            // flagged, because palette indices must not be averaged by the decoder.
            if (colorSpace.numComponents == 1) {
                int entries = 1 << bits;
                if (colorSpace.colorSpace instanceof IndexedColorSpace) {
                    entries = Math.abs((int) colorSpace.decodeScale[0]) + 1;
                    indexed = true;
                } else {
                    indexed = false;
                }
                palette = new int[entries];
                byte[] index = new byte[1];
                for (int i = 0; i < entries; i++) {
                    index[0] = (byte) i;
                    Color2 rgb = colorSpace.getRgb(index);
                    palette[i] = ((FixedColor.toByte(rgb.red) & 0xff) << 16)
                            + ((FixedColor.toByte(rgb.green) & 0xff) << 8) + (FixedColor.toByte(rgb.blue) & 0xff);
                }
            } else {
                indexed = false;
                palette = null;
            }
            // Indexed data is prepared at full size, and this method then subsamples it by scaleX.
            // Other data uses whatever factor prepare returns.
            int factor = jpx.prepare(indexed ? 1 : scale, indexed, listener);
            if (indexed) {
                factor = scaleX;
            }
            subsampleFactor = jpx.scaleFactor;
            int w = width;
            int skip = factor - 1;
            int outWidth = (w + skip) / factor;
            int outHeight = (this.height + skip) / factor;
            // The row buffer holds a full source row, because readRow fills all columns before any
            // subsampling done here.
            int[] pixels = new int[width];
            Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
            int skipped = 0;
            int row = 0;
            int progress = 0;
            while (row < outHeight) {
                // A failed row read drops the bitmap, and the method returns null after closing
                // the stream.
                if (!jpx.readRow(pixels, listener)) {
                    bitmap.recycle();
                    bitmap = null;
                    break;
                }
                if (jpx.numComponents < 3) {
                    if (jpx.numComponents == 1) {
                        if (indexed && factor != 1) {
                            int src = 0;
                            for (int col = 0; col < outWidth; col++) {
                                // Every factor-th index is mapped through the palette. Subtracting
                                // 16777216 sets the alpha byte, although RGB_565 ignores it.
                                pixels[col] = palette[pixels[src] & 0xff] - 16777216;
                                src += factor;
                            }
                            bitmap.setPixels(pixels, 0, outWidth, 0, row, outWidth, 1);
                            // drop the source rows left out by subsampling
                            int dropped = 0;
                            // The factor - 1 source rows between kept rows are read and discarded,
                            // so the next readRow returns the next kept row.
                            while (dropped < skip && skipped < this.height) {
                                if (!jpx.readRow(pixels, listener)) {
                                    skipped++;
                                    bitmap.recycle();
                                    bitmap = null;
                                    break;
                                }
                                dropped++;
                            }
                        } else {
                            for (int col = 0; col < outWidth; col++) {
                                pixels[col] = palette[pixels[col] & 0xff] - 16777216;
                            }
                            bitmap.setPixels(pixels, 0, outWidth, 0, row, outWidth, 1);
                        }
                    }
                } else {
                    // Data with three or more components arrives from readRow as ready-made pixels
                    // and is written without conversion.
                    bitmap.setPixels(pixels, 0, outWidth, 0, row, outWidth, 1);
                }
                if (row % 8 == 0) {
                    progress = updateProgress(listener, row, outHeight, progress, progressStart, progressEnd);
                    if (listener != null && listener.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
                row++;
            }
            jpx.close();
            if (bitmap != null) {
                // Setting jpx to null before the EncodedBitmap is built tells the catch block that
                // the stream is already closed, so an error at this point returns null without a
                // second close.
                jpx = null;
                int scaledX = (int) Math.ceil((float) scaleX / factor);
                return new EncodedBitmap(bitmap, Bitmap.CompressFormat.JPEG, 80, outWidth, outHeight, scaledX, 1,
                        true);
            }
            return null;
        } catch (Exception | Error e) {
            if (jpx == null) {
                return null;
            }
        }
        jpx.close();
        return null;
    }

    /**
     * Handles sources not matched earlier: 1-bit gray, TIFF-predicted data turned into an
     * uncompressed PNG, and the plain indexed, RGB and CMYK decoders chosen by component count.
     * Any other component count gives null.
     */
    private EncodedBitmap renderGeneric(RenderProgressListener listener, int targetWidth, int targetHeight, int scaleX,
            int scaleY, int progressStart, int progressEnd) throws java.io.IOException {
        int bits = colorSpace.bitsPerComponent;
        int components = colorSpace.numComponents;
        EncodedBitmap image = null;
        if (bits == 1 && components == 1) {
            image = renderBilevel(listener, targetWidth, targetHeight, scaleX, scaleY, progressStart, progressEnd);
        } else if (source instanceof TiffPredictorFilter && ((TiffPredictorFilter) source).params != null
                && ((TiffPredictorFilter) source).params.predictor > 1) {
            int rowBytes = (width * components * bits + 7) / 8;
            int size = this.height * rowBytes;
            // Predicted data over 6,291,456 bytes is refused rather than buffered. For example,
            // 2000 rows of 3200 bytes (6,400,000) return null.
            if (size > 6291456) {
                return null;
            }
            byte[] data;
            try {
                data = new byte[size];
                source.reset();
                int pos = 0;
                int progress = 0;
                for (int row = 0; row < this.height; row++) {
                    int i = 0;
                    while (i < rowBytes) {
                        // Reading through the predictor filter gives the samples with the
                        // prediction already undone, one byte at a time.
                        data[pos] = (byte) source.read();
                        i++;
                        pos++;
                    }
                    if (row % 8 == 0) {
                        progress = updateProgress(listener, row, this.height, progress, progressStart, progressEnd);
                        if (listener != null && listener.pdfCancelled()) {
                            // On cancellation the buffer is dropped, so no PNG is built.
                            data = null;
                            break;
                        }
                    }
                }
                source.close();
            } catch (OutOfMemoryError | IllegalArgumentException e) {
                data = null;
            }
            if (data != null) {
                try {
                    PngEncoder encoder = new PngEncoder(width, this.height, bits, components);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
                    byte[] palette;
                    if (components == 1) {
                        int entries = 256;
                        if (bits == 4) {
                            entries = 16;
                        } else if (bits == 1) {
                            entries = 2;
                        }
                        if (colorSpace.colorSpace instanceof IndexedColorSpace) {
                            entries = Math.abs((int) colorSpace.decodeScale[0]) + 1;
                        }
                        palette = new byte[entries * 3];
                        byte[] index = new byte[1];
                        int pos = 0;
                        for (int i = 0; i < entries; i++) {
                            index[0] = (byte) i;
                            Color2 rgb = colorSpace.getRgb(index);
                            palette[pos++] = (byte) (FixedColor.toByte(rgb.red) & 0xff);
                            palette[pos++] = (byte) (FixedColor.toByte(rgb.green) & 0xff);
                            palette[pos++] = (byte) (FixedColor.toByte(rgb.blue) & 0xff);
                        }
                    } else {
                        palette = null;
                    }
                    // The raw samples are passed with false, the form used here for uncompressed
                    // data, together with a palette for one-component images.
                    encoder.writePng(new DataOutputStream(stream), data, data.length, false, palette, null, false, false);
                    byte[] png = stream.toByteArray();
                    // The last constructor argument is false here, where the PNG-wrapping paths
                    // that build from already-filtered data pass true.
                    image = new EncodedBitmap(png, width, this.height, scaleX, scaleY, false);
                } catch (IllegalArgumentException | IOException | OutOfMemoryError e) {
                }
            }
        } else if (components == 1) {
            image = renderIndexed(listener, scaleX, scaleY, progressStart, progressEnd);
        } else if (components == 3) {
            image = renderRgb(listener, scaleX, scaleY, progressStart, progressEnd);
        } else if (components == 4) {
            image = renderCmyk(listener, scaleX, scaleY, progressStart, progressEnd);
        }
        return image;
    }

    /**
     * Reduces 1-bit images by summing set or clear bits over blocks of up to 4x4 pixels and
     * mapping each sum through a 256-entry palette into an opaque RGB_565 bitmap. The same code
     * serves gray and two-entry indexed spaces, and JBIG2 sources with flipped polarity.
     */
    private EncodedBitmap renderBilevel(RenderProgressListener listener, int targetWidth, int targetHeight, int scaleX,
            int scaleY, int progressStart, int progressEnd) throws java.io.IOException {
        int rowBytes = (width + 7) / 8;
        EncodedBitmap image = null;
        try {
            // JBIG2 sources must be opened with the listener; any other stream only needs a reset
            // to its start.
            if (this.source instanceof JBIG2Stream) {
                ((JBIG2Stream) this.source).open(listener);
            } else {
                this.source.reset();
            }
            int dpi = width * 300 / targetWidth;
            // aspect compares the horizontal reduction with the vertical one in percent. For
            // example, 176% across and 115% down give about 152.
            int heightRatio = 100 * this.height / targetHeight;
            int aspect = heightRatio > 0 ? 100 * (100 * width / targetWidth) / heightRatio : 100;
            int factorX;
            int factorY;
            if (dpi > 320) {
                factorX = 4;
                factorY = 4;
            } else if (dpi > 210) {
                factorX = 3;
                factorY = 3;
            } else {
                factorX = 2;
                factorY = 2;
            }
            // When the horizontal reduction is much stronger, 2x reduction keeps every row and
            // halves only the columns.
            if (factorX == 2 && aspect > 150) {
                factorY = 1;
            }
            // Both factors are capped at scaleY, so a scale of 1 turns reduction off completely.
            if (factorX > scaleY) {
                factorX = scaleY;
            }
            if (factorY > scaleY) {
                factorY = scaleY;
            }
            int outWidth = (width + (factorX - 1)) / factorX;
            int h = this.height;
            int skipY = factorY - 1;
            int outHeight = (h + skipY) / factorY;
            // subsampleFactor is ceil(width / outWidth); for example, 2000 pixels at factor 3 give
            // 667 columns and a factor of 3.
            subsampleFactor = (width + outWidth - 1) / outWidth;
            int bufferSize = outWidth + 7;
            int[] sums = new int[bufferSize];
            // bits of the last byte that lie past the row end
            byte lastByteMask = (byte) (255 << ((width & 7) == 0 ? 0 : 8 - (width & 7)));
            int[] pixels = new int[bufferSize];
            Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
            boolean setBitsBlack;
            // A nonzero decode offset on the single component makes set bits count as dark.
            if (colorSpace.decodeOffset[0] != 0.0) {
                setBitsBlack = true;
            } else {
                setBitsBlack = false;
            }
            int endGreen;
            int endBlue;
            int endRed;
            int startBlue;
            int startRed;
            int startGreen;
            boolean monochrome;
            // For a two-entry indexed space, the mixed variable names hold entry 0 in startRed,
            // endGreen and endBlue and entry 1 in endRed, startGreen and startBlue. A black and
            // white pair in either order counts as monochrome.
            if (colorSpace.colorSpace instanceof IndexedColorSpace) {
                byte[] index = {0};
                Color2 first = colorSpace.getRgb(index);
                startRed = FixedColor.toByte(first.red) & 0xff;
                endGreen = FixedColor.toByte(first.green) & 0xff;
                endBlue = FixedColor.toByte(first.blue) & 0xff;
                index[0] = 1;
                Color2 second = colorSpace.getRgb(index);
                endRed = FixedColor.toByte(second.red) & 0xff;
                startGreen = FixedColor.toByte(second.green) & 0xff;
                startBlue = FixedColor.toByte(second.blue) & 0xff;
                int color0 = (startRed << 16) - 16777216 + (endGreen << 8) + endBlue;
                int color1 = -16777216 + (endRed << 16) + (startGreen << 8) + startBlue;
                if (color0 == -16777216 && color1 == -1 || color0 == -1 && color1 == -16777216) {
                    monochrome = true;
                } else {
                    monochrome = false;
                }
            } else {
                // Non-indexed data starts from fixed values that the swap below turns into a black
                // start and a white end.
                startRed = 0;
                startGreen = 255;
                startBlue = 255;
                monochrome = true;
                endGreen = 0;
                endBlue = 0;
                endRed = 255;
            }
            // For monochrome data, swapping red or, failing that, green and blue always leaves
            // black at start and white at end. A two-color palette keeps entry 0 at start and
            // entry 1 at end.
            if (monochrome && (endRed < startRed || startGreen < endGreen || startBlue < endBlue)) {
                int swap = endRed;
                endRed = startRed;
                startRed = swap;
            } else {
                int swap = endGreen;
                endGreen = startGreen;
                startGreen = swap;
                int swapBlue = endBlue;
                endBlue = startBlue;
                startBlue = swapBlue;
            }
            int redRange = endRed - startRed;
            int greenRange = endGreen - startGreen;
            int blueRange = endBlue - startBlue;
            // maps the summed coverage of a cell to a color
            int[] palette = new int[256];
            // In 1x2 cells the largest sum is 64 + 63 = 127. Sum 0 gives the end color, and sum i
            // gives the level (127 - i) × 2 along the range, so sum 127 gives the start color.
            if (factorY == 1 && factorX == 2) {
                palette[0] = (endRed << 16) - 16777216 + (endGreen << 8) + endBlue;
                for (int i = 1; i < 128; i++) {
                    int level = (127 - i) * 2;
                    palette[i] = (redRange * level / 255 + startRed << 16) - 16777216
                            + (greenRange * level / 255 + startGreen << 8) + (level * blueRange / 255 + startBlue);
                }
            } else if (monochrome) {
                // For monochrome data, sum 0 maps to the end color, white, and sums from 252 up
                // map to the start color, black.
                for (int i = 0; i < 252; i++) {
                    int level = 255 - i;
                    palette[i] = (redRange * level / 255 + startRed << 16) - 16777216
                            + (greenRange * level / 255 + startGreen << 8) + (level * blueRange / 255 + startBlue);
                }
                int full = -16777216 + (startRed << 16) + (startGreen << 8) + startBlue;
                palette[255] = full;
                palette[254] = full;
                palette[253] = full;
                palette[252] = full;
            } else {
                // For two colors the palette runs from start at sum 0 to end at sum 252 and above.
                for (int i = 0; i < 252; i++) {
                    palette[i] = (redRange * i / 255 + startRed << 16) - 16777216
                            + (greenRange * i / 255 + startGreen << 8) + (blueRange * i / 255 + startBlue);
                }
                int full = -16777216 + (endRed << 16) + (endGreen << 8) + endBlue;
                palette[255] = full;
                palette[254] = full;
                palette[253] = full;
                palette[252] = full;
            }
            // JBIG2 stores set pixels with the opposite sense, so the polarity flag is flipped for
            // it.
            if (this.source instanceof JBIG2Stream) {
                setBitsBlack ^= true;
            }
            byte[] line = new byte[rowBytes];
            int rows = this.height;
            // Rows are padded to a multiple of factorY so the last partial block is still emitted.
            // A height of 10 with factorY 4 gives 12 rows, and the two extra rows reuse the last
            // line read.
            int paddedRows = this.height % factorY != 0 ? rows + (factorY - this.height % factorY) : rows;
            int outRow = 0;
            int progress = 0;
            for (int row = 0; row < paddedRows; row++) {
                if (row < this.height) {
                    this.source.readBytes(line, 0, rowBytes);
                    if (lastByteMask != 0) {
                        int last = rowBytes - 1;
                        // When every real bit of the last byte is clear, the padding bits are
                        // cleared too, so they add nothing to the last cell.
                        if ((line[last] & lastByteMask) == 0) {
                            line[last] &= lastByteMask;
                        } else {
                            int used = line[last] & lastByteMask;
                            int padding = ~lastByteMask;
                            if (used == padding) {
                                line[last] |= padding;
                            }
                        }
                    }
                }
                if (factorX == 1) {
                    // Without reduction each pixel starts white and only dark bits overwrite it
                    // with black, so no sums are needed.
                    Arrays.fill(pixels, -1);
                    if (setBitsBlack) {
                        int out = 0;
                        for (int i = 0; i < rowBytes; i++) {
                            byte bits = line[i];
                            if (bits != 0) {
                                if ((bits & 0x80) != 0) {
                                    pixels[out] = -16777216;
                                }
                                if ((bits & 0x40) != 0) {
                                    pixels[out + 1] = -16777216;
                                }
                                if ((bits & 0x20) != 0) {
                                    pixels[out + 2] = -16777216;
                                }
                                if ((bits & 0x10) != 0) {
                                    pixels[out + 3] = -16777216;
                                }
                                if ((bits & 8) != 0) {
                                    pixels[out + 4] = -16777216;
                                }
                                if ((bits & 4) != 0) {
                                    pixels[out + 5] = -16777216;
                                }
                                if ((bits & 2) != 0) {
                                    pixels[out + 6] = -16777216;
                                }
                                if ((bits & 1) != 0) {
                                    pixels[out + 7] = -16777216;
                                }
                            }
                            out += 8;
                        }
                    } else {
                        int out = 0;
                        for (int i = 0; i < rowBytes; i++) {
                            byte bits = line[i];
                            if (bits != -1) {
                                if ((bits & 0x80) == 0) {
                                    pixels[out] = -16777216;
                                }
                                if ((bits & 0x40) == 0) {
                                    pixels[out + 1] = -16777216;
                                }
                                if ((bits & 0x20) == 0) {
                                    pixels[out + 2] = -16777216;
                                }
                                if ((bits & 0x10) == 0) {
                                    pixels[out + 3] = -16777216;
                                }
                                if ((bits & 8) == 0) {
                                    pixels[out + 4] = -16777216;
                                }
                                if ((bits & 4) == 0) {
                                    pixels[out + 5] = -16777216;
                                }
                                if ((bits & 2) == 0) {
                                    pixels[out + 6] = -16777216;
                                }
                                if ((bits & 1) == 0) {
                                    pixels[out + 7] = -16777216;
                                }
                            }
                            out += 8;
                        }
                    }
                    // In two-color images, the low byte of each black or white pixel (0 or 255)
                    // picks the start or end palette entry.
                    if (!monochrome) {
                        for (int col = 0; col < outWidth; col++) {
                            pixels[col] = palette[pixels[col] & 0xff];
                        }
                    }
                    bitmap.setPixels(pixels, 0, outWidth, 0, outRow, outWidth, 1);
                    outRow++;
                } else {
                    if (factorX == 2) {
                        if (setBitsBlack) {
                            int out = 0;
                            for (int i = 0; i < rowBytes; i++) {
                                byte bits = line[i];
                                if (bits != 0) {
                                    if ((bits & 0x80) != 0) {
                                        // In a 2-wide cell the left pixel adds 64 and the right
                                        // adds 63. Over two rows a full cell reaches 254, which
                                        // stays inside the 256-entry palette.
                                        sums[out] += 64;
                                    }
                                    if ((bits & 0x40) != 0) {
                                        sums[out] += 63;
                                    }
                                    out++;
                                    if ((bits & 0x20) != 0) {
                                        sums[out] += 64;
                                    }
                                    if ((bits & 0x10) != 0) {
                                        sums[out] += 63;
                                    }
                                    out++;
                                    if ((bits & 8) != 0) {
                                        sums[out] += 64;
                                    }
                                    if ((bits & 4) != 0) {
                                        sums[out] += 63;
                                    }
                                    out++;
                                    if ((bits & 2) != 0) {
                                        sums[out] += 64;
                                    }
                                    if ((bits & 1) != 0) {
                                        sums[out] += 63;
                                    }
                                    out++;
                                } else {
                                    // An empty byte covers four 2-wide cells, so the cursor moves
                                    // four cells ahead.
                                    out += 4;
                                }
                            }
                        } else {
                            int out = 0;
                            for (int i = 0; i < rowBytes; i++) {
                                byte bits = line[i];
                                if (bits != -1) {
                                    if ((bits & 0x80) == 0) {
                                        sums[out] += 64;
                                    }
                                    if ((bits & 0x40) == 0) {
                                        sums[out] += 63;
                                    }
                                    out++;
                                    if ((bits & 0x20) == 0) {
                                        sums[out] += 64;
                                    }
                                    if ((bits & 0x10) == 0) {
                                        sums[out] += 63;
                                    }
                                    out++;
                                    if ((bits & 8) == 0) {
                                        sums[out] += 64;
                                    }
                                    if ((bits & 4) == 0) {
                                        sums[out] += 63;
                                    }
                                    out++;
                                    if ((bits & 2) == 0) {
                                        sums[out] += 64;
                                    }
                                    if ((bits & 1) == 0) {
                                        sums[out] += 63;
                                    }
                                    out++;
                                } else {
                                    out += 4;
                                }
                            }
                        }
                    } else if (factorX == 3) {
                        if (setBitsBlack) {
                            // In 3-wide cells, cell edges fall at a different bit for each of
                            // three bytes in turn; phase decides after which bits the cursor moves
                            // on. Over three bytes, 24 bits fill exactly 8 cells, and each bit
                            // adds 28 (9 × 28 = 252).
                            int phase = 0;
                            int out = 0;
                            for (int i = 0; i < rowBytes; i++) {
                                byte bits = line[i];
                                if (bits != 0) {
                                    if ((bits & 0x80) != 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 1) {
                                        out++;
                                    }
                                    if ((bits & 0x40) != 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 2) {
                                        out++;
                                    }
                                    if ((bits & 0x20) != 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 0) {
                                        out++;
                                    }
                                    if ((bits & 0x10) != 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 1) {
                                        out++;
                                    }
                                    if ((bits & 8) != 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 2) {
                                        out++;
                                    }
                                    if ((bits & 4) != 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 0) {
                                        out++;
                                    }
                                    if ((bits & 2) != 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 1) {
                                        out++;
                                    }
                                    if ((bits & 1) != 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 2) {
                                        out++;
                                    }
                                } else if (phase == 0) {
                                    out += 2;
                                } else {
                                    out += 3;
                                }
                                if (++phase == 3) {
                                    phase = 0;
                                }
                            }
                        } else {
                            int phase = 0;
                            int out = 0;
                            for (int i = 0; i < rowBytes; i++) {
                                byte bits = line[i];
                                if (bits != -1) {
                                    if ((bits & 0x80) == 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 1) {
                                        out++;
                                    }
                                    if ((bits & 0x40) == 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 2) {
                                        out++;
                                    }
                                    if ((bits & 0x20) == 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 0) {
                                        out++;
                                    }
                                    if ((bits & 0x10) == 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 1) {
                                        out++;
                                    }
                                    if ((bits & 8) == 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 2) {
                                        out++;
                                    }
                                    if ((bits & 4) == 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 0) {
                                        out++;
                                    }
                                    if ((bits & 2) == 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 1) {
                                        out++;
                                    }
                                    if ((bits & 1) == 0) {
                                        sums[out] += 28;
                                    }
                                    if (phase == 2) {
                                        out++;
                                    }
                                } else if (phase == 0) {
                                    out += 2;
                                } else {
                                    out += 3;
                                }
                                if (++phase == 3) {
                                    phase = 0;
                                }
                            }
                        }
                    } else if (factorX == 4) {
                        if (setBitsBlack) {
                            int out = 0;
                            for (int i = 0; i < rowBytes; i++) {
                                byte bits = line[i];
                                if (bits != 0) {
                                    if ((bits & 0x80) != 0) {
                                        // In 4-wide cells, each byte fills two cells with weights
                                        // 16, 16, 16 and 15. A full 4x4 cell reaches 4 × 63 = 252.
                                        sums[out] += 16;
                                    }
                                    if ((bits & 0x40) != 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 0x20) != 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 0x10) != 0) {
                                        sums[out] += 15;
                                    }
                                    out++;
                                    if ((bits & 8) != 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 4) != 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 2) != 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 1) != 0) {
                                        sums[out] += 15;
                                    }
                                    out++;
                                } else {
                                    out += 2;
                                }
                            }
                        } else {
                            int out = 0;
                            for (int i = 0; i < rowBytes; i++) {
                                byte bits = line[i];
                                if (bits != -1) {
                                    if ((bits & 0x80) == 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 0x40) == 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 0x20) == 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 0x10) == 0) {
                                        sums[out] += 15;
                                    }
                                    out++;
                                    if ((bits & 8) == 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 4) == 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 2) == 0) {
                                        sums[out] += 16;
                                    }
                                    if ((bits & 1) == 0) {
                                        sums[out] += 15;
                                    }
                                    out++;
                                } else {
                                    out += 2;
                                }
                            }
                        }
                    }
                    // After the last row of a block, the sums are mapped through the palette,
                    // written out and cleared for the next block.
                    if (row % factorY == skipY) {
                        for (int col = 0; col < outWidth; col++) {
                            pixels[col] = palette[sums[col]];
                        }
                        bitmap.setPixels(pixels, 0, outWidth, 0, outRow, outWidth, 1);
                        outRow++;
                        Arrays.fill(sums, 0);
                    }
                }
                if (row % 8 == 0) {
                    progress = updateProgress(listener, row, this.height, progress, progressStart, progressEnd);
                    if (listener != null && listener.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
            }
            // The source is closed only after a normal loop exit or a cancel; an exception leaves
            // it to the caller.
            this.source.close();
            if (bitmap != null) {
                int scaledX = (int) Math.ceil((float) scaleX / factorX);
                int scaledY = Math.max(scaleY / factorX, 1);
                return new EncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 80, outWidth, outHeight, scaledX, scaledY,
                        true);
            }
            return null;
        } catch (IllegalArgumentException | OutOfMemoryError e) {
        }
        return image;
    }

    /**
     * Decodes one-component gray or indexed samples of 2, 4, 8 or 16 bits through a palette into
     * an opaque RGB_565 bitmap, keeping every factor-th sample in each direction. Other bit depths
     * produce no bitmap and return null.
     */
    private EncodedBitmap renderIndexed(RenderProgressListener listener, int scaleX, int scaleY, int progressStart,
            int progressEnd) throws java.io.IOException {
        int bits = colorSpace.bitsPerComponent;
        int components = colorSpace.numComponents;
        int rowBytes = (width * components * bits + 7) / 8;
        int outWidth = width;
        int outHeight = this.height;
        EncodedBitmap image = null;
        try {
            this.source.reset();
            int factor = Math.max(scaleX, scaleY);
            int entries = 1 << bits;
            boolean indexed = colorSpace.colorSpace instanceof IndexedColorSpace;
            if (indexed) {
                entries = Math.abs((int) colorSpace.decodeScale[0]) + 1;
            }
            int[] palette = new int[entries];
            // Up to 8 bits, each palette entry comes from the color space's getRgb. 16-bit entries
            // are plain gray taken from the high byte of the sample.
            if (bits <= 8) {
                byte[] index = new byte[1];
                for (int i = 0; i < entries; i++) {
                    index[0] = (byte) i;
                    Color2 rgb = colorSpace.getRgb(index);
                    palette[i] = ((FixedColor.toByte(rgb.red) & 0xff) << 16)
                            + ((FixedColor.toByte(rgb.green) & 0xff) << 8) + (FixedColor.toByte(rgb.blue) & 0xff);
                }
            } else if (bits == 16) {
                for (int i = 0; i < entries; i++) {
                    // The high byte of a 16-bit sample is its gray level: sample 0x1234 gives gray
                    // 0x12.
                    int gray = i >> 8;
                    palette[i] = (gray << 16) + (gray << 8) + gray;
                }
            }
            Bitmap bitmap = null;
            if (bits == 8 || bits == 16 || bits == 4 || bits == 2) {
                int skip = factor - 1;
                outWidth = (width + skip) / factor;
                outHeight = (this.height + skip) / factor;
                int[] pixels = new int[outWidth];
                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
                // The extra byte leaves room for a subsampling step that reads past the last
                // sample.
                byte[] rowData = new byte[rowBytes + 1];
                int row = 0;
                int progress = 0;
                int outRow = 0;
                while (row < this.height) {
                    this.source.readBytes(rowData, 0, rowBytes);
                    if (row % factor == 0) {
                        if (bits == 8) {
                            int pos = 0;
                            for (int col = 0; col < outWidth; col++) {
                                pixels[col] = palette[rowData[pos] & 0xff] - 16777216;
                                pos = pos + 1 + skip;
                            }
                        } else if (bits == 16) {
                            int pos = 0;
                            for (int col = 0; col < outWidth; col++) {
                                // The two bytes are joined big-endian into a 16-bit index. Each
                                // step moves past the kept sample and the skip samples after it,
                                // at two bytes each.
                                pixels[col] = palette[(rowData[pos] << 8 & 0xff00) + (rowData[pos + 1] & 0xff)]
                                        - 16777216;
                                pos = pos + 2 + skip * 2;
                            }
                        } else if (bits == 4) {
                            boolean highNibble = true;
                            int pos = 0;
                            int out = 0;
                            byte value = 0;
                            for (int col = 0; col < outWidth; col++) {
                                int next;
                                if (highNibble) {
                                    next = pos + 1;
                                    value = rowData[pos];
                                    pixels[out] = palette[value >>> 4 & 0xf] - 16777216;
                                    out++;
                                    highNibble = false;
                                } else {
                                    pixels[out] = palette[value & 0xf] - 16777216;
                                    out++;
                                    next = pos;
                                    highNibble = true;
                                }
                                // Dropped 4-bit samples toggle the nibble cursor, and a new byte
                                // is loaded only on return to a high nibble.
                                for (int dropped = skip; dropped > 0; dropped--) {
                                    if (highNibble) {
                                        value = rowData[next];
                                        next++;
                                    }
                                    highNibble ^= true;
                                }
                                pos = next;
                            }
                        } else if (bits == 2) {
                            int phase = 0;
                            int out = 0;
                            byte value = 0;
                            int pos = 0;
                            for (int col = 0; col < outWidth; col++) {
                                switch (phase) {
                                    case 0:
                                        value = rowData[pos];
                                        pixels[out] = palette[value >>> 6 & 3] - 16777216;
                                        phase++;
                                        out++;
                                        pos++;
                                        break;
                                    case 1:
                                        pixels[out] = palette[value >>> 4 & 3] - 16777216;
                                        phase++;
                                        out++;
                                        break;
                                    case 2:
                                        pixels[out] = palette[value >>> 2 & 3] - 16777216;
                                        phase++;
                                        out++;
                                        break;
                                    default:
                                        pixels[out] = palette[value & 3] - 16777216;
                                        out++;
                                        phase = 0;
                                        break;
                                }
                                // Dropped 2-bit samples move phase forward modulo 4, and a new
                                // byte is loaded each time it returns to 0.
                                for (int dropped = skip; dropped > 0; dropped--) {
                                    if (phase == 0) {
                                        value = rowData[pos];
                                        pos++;
                                    }
                                    phase++;
                                    phase &= 3;
                                }
                            }
                        }
                        bitmap.setPixels(pixels, 0, outWidth, 0, outRow, outWidth, 1);
                        outRow++;
                    }
                    if (row % 8 == 0) {
                        progress = updateProgress(listener, row, this.height, progress, progressStart, progressEnd);
                        if (listener != null && listener.pdfCancelled()) {
                            bitmap.recycle();
                            bitmap = null;
                            break;
                        }
                    }
                    row++;
                }
            }
            this.source.close();
            if (bitmap != null) {
                // The remaining scale factors are divided by the reduction factor, and the
                // vertical one stays at least 1.
                int scaledX = (int) Math.ceil((float) scaleX / factor);
                int scaledY = Math.max(scaleY / factor, 1);
                image = new EncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 80, outWidth, outHeight, scaledX, scaledY,
                        true);
            } else {
                image = null;
            }
        } catch (IllegalArgumentException | OutOfMemoryError e) {
        }
        return image;
    }

    /**
     * Converts 8-bit RGB samples into an RGB_565 bitmap, or ARGB_4444 when a color key is set.
     * Rows and columns are subsampled by the larger scale factor, and the decode mapping is
     * applied when one is present.
     */
    private EncodedBitmap renderRgb(RenderProgressListener listener, int scaleX, int scaleY, int progressStart,
            int progressEnd) throws java.io.IOException {
        int bits = colorSpace.bitsPerComponent;
        int components = colorSpace.numComponents;
        boolean hasDecodeRange = this.hasDecodeRange;
        int redLow = 0;
        float blueScale;
        float greenScale;
        float redScale;
        boolean applyDecode;
        float redOffset;
        float greenOffset;
        float blueOffset;
        // The decode mapping is copied into floats once, so the pixel loop only multiplies and
        // adds.
        if (hasDecodeRange) {
            redOffset = (float) colorSpace.decodeOffset[0];
            greenOffset = (float) colorSpace.decodeOffset[1];
            blueOffset = (float) colorSpace.decodeOffset[2];
            redScale = (float) colorSpace.decodeScale[0];
            greenScale = (float) colorSpace.decodeScale[1];
            blueScale = (float) colorSpace.decodeScale[2];
            applyDecode = true;
        } else {
            redScale = 1.0F;
            greenScale = 1.0F;
            blueScale = 1.0F;
            applyDecode = false;
            redOffset = 0.0F;
            greenOffset = 0.0F;
            blueOffset = 0.0F;
        }
        try {
            this.source.reset();
            int factor = Math.max(scaleX, scaleY);
            int rowBytes = (width * components * bits + 7) / 8;
            int skip = factor - 1;
            int outWidth = (width + skip) / factor;
            int outHeight = (this.height + skip) / factor;
            int[] pixels = new int[outWidth];
            int greenHigh;
            int blueLow;
            int blueHigh;
            int greenLow;
            int redHigh;
            Bitmap bitmap;
            if (this.colorKeyRanges == null) {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
                redHigh = 0;
                greenHigh = 0;
                blueLow = 0;
                blueHigh = 0;
                greenLow = 0;
            } else {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_4444);
                redLow = this.colorKeyRanges[0];
                redHigh = this.colorKeyRanges[1];
                greenLow = this.colorKeyRanges[2];
                greenHigh = this.colorKeyRanges[3];
                blueLow = this.colorKeyRanges[4];
                blueHigh = this.colorKeyRanges[5];
            }
            ColorSpace base = colorSpace.colorSpace;
            boolean invertRgb = base instanceof DeviceNColorSpace
                    && ((DeviceNColorSpace) base).alternateSpace instanceof DeviceCmykColorSpace;
            byte[] rowData = new byte[rowBytes];
            int stride = components * skip;
            int outRow = 0;
            int progress = 0;
            for (int row = 0; row < this.height; row++) {
                Arrays.fill(pixels, 0);
                this.source.readBytes(rowData, 0, rowBytes);
                if (row % factor == 0) {
                    if (this.colorKeyRanges == null) {
                        if (applyDecode) {
                            int pos = 0;
                            for (int col = 0; col < outWidth; col++) {
                                // Each channel is scaled, offset and limited to 0 to 255. For
                                // example, scale -1 and offset 255 turn 200 into 55, and a result
                                // above 255 saturates the channel.
                                float red = (rowData[pos] & 0xff) * redScale + redOffset;
                                int pixel;
                                if (red > 255.0F) {
                                    // -65536 is 0xFFFF0000: opaque with red at its maximum, ready
                                    // for green and blue to be added.
                                    pixel = -65536;
                                } else if (red > 0.0F) {
                                    pixel = 0xff000000 | (byte) (int) red << 16 & 0xff0000;
                                } else {
                                    pixel = -16777216;
                                }
                                float green = (rowData[pos + 1] & 0xff) * greenScale + greenOffset;
                                if (green > 255.0F) {
                                    pixel |= 0xff00;
                                } else if (green > 0.0F) {
                                    pixel |= (byte) (int) green << 8 & 0xff00;
                                }
                                float blue = (rowData[pos + 2] & 0xff) * blueScale + blueOffset;
                                if (blue > 255.0F) {
                                    pixel |= 0xff;
                                } else if (blue > 0.0F) {
                                    pixel |= (byte) (int) blue & 0xff;
                                }
                                pixels[col] = pixel;
                                pos = pos + 3 + stride;
                            }
                        } else {
                            int pos = 0;
                            for (int col = 0; col < outWidth; col++) {
                                int pixel = 0xff000000 | rowData[pos] << 16 & 0xff0000;
                                pixel = pixel | rowData[pos + 1] << 8 & 0xff00;
                                pixel = pixel | rowData[pos + 2] & 0xff;
                                // A DeviceN space with a CMYK alternate is shown with every
                                // channel inverted.
                                if (invertRgb) {
                                    pixel ^= 0xffffff;
                                }
                                pixels[col] = pixel;
                                pos = pos + 3 + stride;
                            }
                        }
                    } else {
                        int pos = 0;
                        for (int col = 0; col < outWidth; col++) {
                            int red = rowData[pos] & 0xff;
                            int green = rowData[pos + 1] & 0xff;
                            int blue = rowData[pos + 2] & 0xff;
                            int pixel = 0xff000000 | red << 16 & 0xff0000 | green << 8 & 0xff00 | blue & 0xff;
                            // Only a pixel whose three raw channels all fall inside their key
                            // ranges loses its alpha. The key test ignores the decode mapping.
                            if (red >= redLow && (red <= redHigh && (green >= greenLow
                                    && (green <= greenHigh && (blue >= blueLow && blue <= blueHigh))))) {
                                pixel &= 0xffffff;
                            }
                            pixels[col] = pixel;
                            pos = pos + 3 + stride;
                        }
                    }
                }
                if (row % factor == 0) {
                    bitmap.setPixels(pixels, 0, outWidth, 0, outRow, outWidth, 1);
                    outRow++;
                }
                if (row % 8 == 0) {
                    progress = updateProgress(listener, row, this.height, progress, progressStart, progressEnd);
                    if (listener != null && listener.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
            }
            this.source.close();
            if (bitmap != null) {
                int scaledX = (int) Math.ceil((float) scaleX / factor);
                int scaledY = Math.max(scaleY / factor, 1);
                return new EncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 80, outWidth, outHeight, scaledX, scaledY,
                        true);
            }
        } catch (IllegalArgumentException | OutOfMemoryError e) {
        }
        return null;
    }

    /**
     * Converts 8-bit CMYK samples to RGB by subtracting each ink and black from 255 and stopping
     * at 0, keeping every factor-th sample in each direction. Pixels whose raw components all fall
     * inside the color-key ranges become transparent.
     */
    private EncodedBitmap renderCmyk(RenderProgressListener listener, int scaleX, int scaleY, int progressStart,
            int progressEnd) throws java.io.IOException {
        int bits = colorSpace.bitsPerComponent;
        int components = colorSpace.numComponents;
        try {
            this.source.reset();
            int factor = Math.max(scaleX, scaleY);
            int skip = factor - 1;
            int outWidth = (width + skip) / factor;
            int outHeight = (this.height + skip) / factor;
            int rowBytes = (width * components * bits + 7) / 8;
            int[] pixels = new int[outWidth];
            int[] keys = this.colorKeyRanges;
            int magentaLow = 0;
            int cyanLow;
            int magentaHigh;
            int blackHigh;
            int blackLow;
            int yellowHigh;
            int yellowLow;
            int cyanHigh;
            Bitmap bitmap;
            if (keys == null) {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
                cyanLow = 0;
                blackLow = 0;
                yellowHigh = 0;
                yellowLow = 0;
                magentaHigh = 0;
                cyanHigh = 0;
                blackHigh = 0;
            } else {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_4444);
                cyanLow = this.colorKeyRanges[0];
                cyanHigh = this.colorKeyRanges[1];
                magentaLow = this.colorKeyRanges[2];
                magentaHigh = this.colorKeyRanges[3];
                yellowLow = this.colorKeyRanges[4];
                yellowHigh = this.colorKeyRanges[5];
                blackLow = this.colorKeyRanges[6];
                blackHigh = this.colorKeyRanges[7];
            }
            // Sixteen spare bytes give the row buffer room beyond the packed row length.
            byte[] rowData = new byte[rowBytes + 16];
            int stride = components * skip;
            int outRow = 0;
            int progress = 0;
            for (int row = 0; row < this.height; row++) {
                Arrays.fill(pixels, 0);
                this.source.readBytes(rowData, 0, rowBytes);
                if (row % factor == 0) {
                    if (this.colorKeyRanges != null) {
                        int pos = 0;
                        for (int col = 0; col < outWidth; col++) {
                            int cyanValue = rowData[pos] & 0xff;
                            int magentaValue = rowData[pos + 1] & 0xff;
                            int yellowValue = rowData[pos + 2] & 0xff;
                            int blackValue = rowData[pos + 3] & 0xff;
                            // For example, C 200 with K 100 gives red 255 - 200 - 100 = -45, which
                            // stays 0, while C 0 with K 0 gives red 255.
                            int red = 255 - cyanValue - blackValue;
                            int pixel;
                            if (red > 0) {
                                pixel = -16777216 + (red << 16);
                            } else {
                                pixel = -16777216;
                            }
                            int green = 255 - magentaValue - blackValue;
                            if (green > 0) {
                                pixel += green << 8;
                            }
                            int blue = 255 - yellowValue - blackValue;
                            if (blue > 0) {
                                pixel += blue;
                            }
                            if (cyanValue >= cyanLow && cyanValue <= cyanHigh && magentaValue >= magentaLow
                                    && (magentaValue <= magentaHigh && (yellowValue >= yellowLow
                                            && (yellowValue <= yellowHigh
                                                    && (blackValue >= blackLow && blackValue <= blackHigh))))) {
                                pixel &= 0xffffff;
                            }
                            pixels[col] = pixel;
                            pos = pos + 4 + stride;
                        }
                    } else {
                        int pos = 0;
                        for (int col = 0; col < outWidth; col++) {
                            int cyanValue = rowData[pos] & 0xff;
                            int magentaValue = rowData[pos + 1] & 0xff;
                            int yellowValue = rowData[pos + 2] & 0xff;
                            int blackValue = rowData[pos + 3] & 0xff;
                            int red = 255 - cyanValue - blackValue;
                            int pixel;
                            if (red > 0) {
                                pixel = -16777216 + (red << 16);
                            } else {
                                pixel = -16777216;
                            }
                            int green = 255 - magentaValue - blackValue;
                            if (green > 0) {
                                pixel += green << 8;
                            }
                            int blue = 255 - yellowValue - blackValue;
                            if (blue > 0) {
                                pixel += blue;
                            }
                            pixels[col] = pixel;
                            pos = pos + 4 + stride;
                        }
                    }
                }
                if (row % factor == 0) {
                    bitmap.setPixels(pixels, 0, outWidth, 0, outRow, outWidth, 1);
                    outRow++;
                }
                if (row % 8 == 0) {
                    progress = updateProgress(listener, row, this.height, progress, progressStart, progressEnd);
                    if (listener != null && listener.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
            }
            this.source.close();
            if (bitmap != null) {
                int scaledX = (int) Math.ceil((float) scaleX / factor);
                int scaledY = Math.max(scaleY / factor, 1);
                return new EncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 80, outWidth, outHeight, scaledX, scaledY,
                        true);
            }
            return null;
        } catch (IllegalArgumentException | OutOfMemoryError e) {
        }
        return null;
    }

    /**
     * Re-encodes 8-bit samples from a Flate stream as a PNG. Each row gets a zero filter byte, the
     * decode mapping is applied when present, and the rows are deflated into a new stream wrapped
     * with a palette for one-component images. This path builds no bitmap and reports no progress.
     */
    private EncodedBitmap renderFlateRgbPng(int scaleX, int scaleY) {
        EncodedBitmap image = null;
        try {
            int components = colorSpace.numComponents;
            float greenOffset;
            float blueOffset;
            float redScale;
            float greenScale;
            float blueScale;
            float redOffset;
            if (hasDecodeRange) {
                redOffset = (float) colorSpace.decodeOffset[0];
                greenOffset = (float) colorSpace.decodeOffset[1];
                blueOffset = (float) colorSpace.decodeOffset[2];
                redScale = (float) colorSpace.decodeScale[0];
                greenScale = (float) colorSpace.decodeScale[1];
                blueScale = (float) colorSpace.decodeScale[2];
            } else {
                redScale = 1.0F;
                greenScale = 1.0F;
                blueScale = 1.0F;
                redOffset = 0.0F;
                greenOffset = 0.0F;
                blueOffset = 0.0F;
            }
            PdfFlateStream flate = (PdfFlateStream) this.source;
            flate.reset();
            // Only 8-bit samples reach this path, so a row holds one byte per component per pixel.
            int rowBytes = width * components;
            // the first byte of each row is the PNG filter type (none)
            byte[] rowData = new byte[rowBytes + 2];
            // The buffer starts at the stream's dictionary length plus two bytes per row, leaving
            // room for the filter bytes.
            ByteArrayOutputStream stream = new ByteArrayOutputStream(
                    this.source.getDict().getLength() + this.height * 2);
            DeflaterOutputStream deflater = new DeflaterOutputStream(stream);
            for (int row = 0; row < this.height; row++) {
                // Samples are read from index 1, so index 0 keeps the zero filter byte in every
                // row.
                flate.readBytes(rowData, 1, rowBytes);
                if (hasDecodeRange) {
                    int pos = 1;
                    for (int col = 0; col < width; col++) {
                        float red = (rowData[pos] & 0xff) * redScale + redOffset;
                        // Decoded values above 255 saturate and values below 0 become 0. For
                        // example, 180 × 1.5 = 270 is stored as 255.
                        if (red > 255.0F) {
                            rowData[pos] = -1;
                        } else if (red < 0.0F) {
                            rowData[pos] = 0;
                        } else {
                            rowData[pos] = (byte) ((int) red & 0xff);
                        }
                        pos++;
                        float green = (rowData[pos] & 0xff) * greenScale + greenOffset;
                        if (green > 255.0F) {
                            rowData[pos] = -1;
                        } else if (green < 0.0F) {
                            rowData[pos] = 0;
                        } else {
                            rowData[pos] = (byte) ((int) green & 0xff);
                        }
                        pos++;
                        float blue = (rowData[pos] & 0xff) * blueScale + blueOffset;
                        if (blue > 255.0F) {
                            rowData[pos] = -1;
                        } else if (blue < 0.0F) {
                            rowData[pos] = 0;
                        } else {
                            rowData[pos] = (byte) ((int) blue & 0xff);
                        }
                        pos++;
                    }
                }
                // The filter byte and the row are deflated together, rowBytes + 1 bytes in all.
                deflater.write(rowData, 0, rowBytes + 1);
            }
            // finish flushes the last compressed block before the buffer is read.
            deflater.finish();
            deflater.close();
            flate.close();
            int bits = colorSpace.bitsPerComponent;
            int entries = 256;
            if (bits == 4) {
                entries = 16;
            } else if (bits == 1) {
                entries = 2;
            }
            if (colorSpace.colorSpace instanceof IndexedColorSpace) {
                entries = Math.abs((int) colorSpace.decodeScale[0]) + 1;
            }
            byte[] palette;
            if (components == 1) {
                palette = new byte[entries * 3];
                byte[] index = new byte[components];
                int pos = 0;
                for (int i = 0; i < entries; i++) {
                    for (int k = 0; k < components; k++) {
                        index[k] = (byte) i;
                    }
                    Color2 rgb = colorSpace.getRgb(index);
                    palette[pos++] = (byte) (FixedColor.toByte(rgb.red) & 0xff);
                    palette[pos++] = (byte) (FixedColor.toByte(rgb.green) & 0xff);
                    palette[pos++] = (byte) (FixedColor.toByte(rgb.blue) & 0xff);
                }
            } else {
                palette = null;
            }
            byte[] compressed = stream.toByteArray();
            PngEncoder encoder = new PngEncoder(width, this.height, 8, components);
            ByteArrayOutputStream output = new ByteArrayOutputStream(compressed.length + 1024);
            // The deflated rows are passed with true and 8 bits per component; the result carries
            // the source size and the caller's scale factors.
            encoder.writePng(new DataOutputStream(output), compressed, compressed.length, true, palette, null, false,
                    false);
            byte[] png = output.toByteArray();
            image = png != null ? new EncodedBitmap(png, width, this.height, scaleX, scaleY, true) : null;
        } catch (IOException | OutOfMemoryError e) {
        }
        return image;
    }

    /**
     * Maps current out of total onto the range from start to end and notifies the listener only
     * when the integer step changes. The caller stores the returned step and passes it back as
     * lastStep. For example, start 20, end 60, total 400 and current 200 give step 20, so 40 is
     * reported.
     */
    public static int updateProgress(RenderProgressListener listener, int current, int total, int lastStep, int start,
            int end) {
        // With no listener, or an end of 0 or below, nothing is reported and lastStep comes back
        // unchanged.
        if (listener != null && end > 0) {
            int step = current * (end - start) / total;
            if (step != lastStep) {
                listener.pdfUpdate(8, start + step);
                return step;
            }
        }
        return lastStep;
    }

    /**
     * Adds the set bits of one 1-bit row to the coverage of the output cells, for factors 2, 3 and 4.
     */
    public static void accumulateBits(byte[] bits, int offset, int pixelCount, byte[] coverage, int outPos,
            int factor, boolean countSetBits) {
        // Bytes are processed in whole units, with outPos moving one cell per factor bits. Any
        // factor other than 2, 3 or 4 adds nothing, so renderJbig2 keeps factor within that range.
        int rowBytes = (pixelCount + 7) / 8;
        int i = 0;
        if (factor == 2) {
            for (; i < rowBytes; i++) {
                byte value = bits[i + offset];
                if (value != 0) {
                    if ((value & 0x80) != 0) {
                        // In a 2-wide cell the left pixel adds 64 and the right pixel 63; two rows
                        // of a full cell sum to 254.
                        coverage[outPos] += 64;
                    }
                    if ((value & 0x40) != 0) {
                        coverage[outPos] += 63;
                    }
                    outPos++;
                    if ((value & 0x20) != 0) {
                        coverage[outPos] += 64;
                    }
                    if ((value & 0x10) != 0) {
                        coverage[outPos] += 63;
                    }
                    outPos++;
                    if ((value & 8) != 0) {
                        coverage[outPos] += 64;
                    }
                    if ((value & 4) != 0) {
                        coverage[outPos] += 63;
                    }
                    outPos++;
                    if ((value & 2) != 0) {
                        coverage[outPos] += 64;
                    }
                    if ((value & 1) != 0) {
                        coverage[outPos] += 63;
                    }
                    outPos++;
                } else {
                    // An all-zero byte adds nothing but still moves the output four cells along.
                    outPos += 4;
                }
            }
            return;
        }
        if (factor == 3) {
            // phase tracks where 3-wide cell edges fall within each of three bytes in turn. Eight
            // bits cross two edges at phase 0 and three edges otherwise, and three bytes fill
            // exactly eight cells.
            int phase = 0;
            for (int j = 0; j < rowBytes; j++) {
                byte value = bits[j + offset];
                if (value != 0) {
                    if ((value & 0x80) != 0) {
                        // Each set bit adds 28, so a full 3x3 cell reaches 9 × 28 = 252.
                        coverage[outPos] += 28;
                    }
                    if (phase == 1) {
                        outPos++;
                    }
                    if ((value & 0x40) != 0) {
                        coverage[outPos] += 28;
                    }
                    if (phase == 2) {
                        outPos++;
                    }
                    if ((value & 0x20) != 0) {
                        coverage[outPos] += 28;
                    }
                    if (phase == 0) {
                        outPos++;
                    }
                    if ((value & 0x10) != 0) {
                        coverage[outPos] += 28;
                    }
                    if (phase == 1) {
                        outPos++;
                    }
                    if ((value & 8) != 0) {
                        coverage[outPos] += 28;
                    }
                    if (phase == 2) {
                        outPos++;
                    }
                    if ((value & 4) != 0) {
                        coverage[outPos] += 28;
                    }
                    if (phase == 0) {
                        outPos++;
                    }
                    if ((value & 2) != 0) {
                        coverage[outPos] += 28;
                    }
                    if (phase == 1) {
                        outPos++;
                    }
                    if ((value & 1) != 0) {
                        coverage[outPos] += 28;
                    }
                    if (phase == 2) {
                        outPos++;
                    }
                } else if (phase == 0) {
                    outPos += 2;
                } else {
                    outPos += 3;
                }
                if (++phase == 3) {
                    phase = 0;
                }
            }
            return;
        }
        if (factor == 4) {
            for (; i < rowBytes; i++) {
                byte value = bits[i + offset];
                if (value != 0) {
                    if ((value & 0x80) != 0) {
                        // In a 4-wide cell the bits add 16, 16, 16 and 15, so a full 4x4 cell
                        // reaches 4 × 63 = 252.
                        coverage[outPos] += 16;
                    }
                    if ((value & 0x40) != 0) {
                        coverage[outPos] += 16;
                    }
                    if ((value & 0x20) != 0) {
                        coverage[outPos] += 16;
                    }
                    if ((value & 0x10) != 0) {
                        coverage[outPos] += 15;
                    }
                    outPos++;
                    if ((value & 8) != 0) {
                        coverage[outPos] += 16;
                    }
                    if ((value & 4) != 0) {
                        coverage[outPos] += 16;
                    }
                    if ((value & 2) != 0) {
                        coverage[outPos] += 16;
                    }
                    if ((value & 1) != 0) {
                        coverage[outPos] += 15;
                    }
                    outPos++;
                } else {
                    outPos += 2;
                }
            }
        }
    }

    /**
     * Builds the image for a stencil mask. CCITT and JBIG2 sources use their masked coverage
     * paths; every other source is read as packed 1-bit data and wrapped in a PNG painted in the
     * fill color. The fill color is taken from the first three entries of colorKeyRanges, so for
     * this path the array must hold at least three values.
     */
    private EncodedBitmap renderStencilMask(RenderProgressListener listener, int targetWidth, int targetHeight,
            int scaleX, int scaleY, int progressStart, int progressEnd) throws java.io.IOException {
        try {
            EncodedBitmap image;
            if (this.source instanceof CCITTFaxStream) {
                image = renderCcitt(listener, targetWidth, targetHeight, true, scaleX, scaleY, progressStart,
                        progressEnd);
            } else if (this.source instanceof JBIG2Stream) {
                image = renderJbig2(listener, targetWidth, true, scaleX, scaleY, progressStart, progressEnd);
            } else {
                // A source with no filter gives no mask image.
                if (this.source instanceof NullFilterStream) {
                    return null;
                }
                // Packed 1-bit rows padded to whole bytes: 13 pixels per row over 10 rows take 2 ×
                // 10 = 20 bytes.
                int rowBytes = (width + 7) / 8;
                int size = rowBytes * this.height;
                boolean invert = this.inverted;
                int w = width;
                int h = this.height;
                byte[] data;
                if (this.source instanceof TiffPredictorFilter) {
                    TiffPredictorFilter predictor = (TiffPredictorFilter) this.source;
                    predictor.reset();
                    data = new byte[size];
                    // With predictor parameters the bytes are pulled one at a time through the
                    // predictor; without them a single bulk read fills the buffer.
                    if (predictor.params != null) {
                        for (int i = 0; i < size; i++) {
                            data[i] = (byte) predictor.readByte();
                        }
                    } else {
                        predictor.readBytes(data, 0, size);
                    }
                    predictor.close();
                } else if (this.source instanceof JBIG2Stream) {
                    ((JBIG2Stream) this.source).open(listener);
                    data = new byte[size];
                    this.source.readBytes(data, 0, size);
                    this.source.close();
                    invert ^= true;
                } else if (this.source instanceof PdfStreamReader) {
                    PdfStreamReader cached = (PdfStreamReader) this.source;
                    cached.reset();
                    data = cached.getBytes();
                    cached.close();
                    // A cached buffer shorter than the packed size cannot fill the mask, so no
                    // image is made.
                    if (data.length < size) {
                        data = null;
                    }
                } else {
                    this.source.reset();
                    data = new byte[size];
                    int pos = 0;
                    for (int row = 0; row < this.height; row++) {
                        int i = 0;
                        while (i < rowBytes) {
                            data[pos] = (byte) this.source.read();
                            i++;
                            pos++;
                        }
                    }
                    this.source.close();
                }
                byte[] png;
                if (data != null) {
                    // 1-bit image painted in the fill color
                    PngEncoder encoder = new PngEncoder(w, h, 1, 1);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
                    // The PNG is 1-bit with a one-entry palette holding the fill color, and the
                    // invert flag decides which bit value is painted.
                    encoder.writePng(new DataOutputStream(stream), data, size, false,
                            new byte[]{(byte) this.colorKeyRanges[0], (byte) this.colorKeyRanges[1],
                                    (byte) this.colorKeyRanges[2]},
                            null, true, invert);
                    png = stream.toByteArray();
                } else {
                    png = null;
                }
                if (png == null) {
                    return null;
                }
                // The mask PNG carries the source size and the caller's scale factors; any
                // IOException, IllegalArgumentException or OutOfMemoryError returns null.
                image = new EncodedBitmap(png, w, h, scaleX, scaleY, false);
            }
            return image;
        } catch (IllegalArgumentException | IOException | OutOfMemoryError e) {
        }
        return null;
    }

    /**
     * Decodes Flate-compressed CMYK with one bit per sample and a PNG-style predictor. Each byte
     * holds two pixels, and each ink is either 0 or 255. The output picks the source pixel nearest
     * to the left of each output column and converts it to opaque RGB.
     */
    private EncodedBitmap renderFlateCmyk1Bit(RenderProgressListener listener, int scaleX, int scaleY,
            int progressStart, int progressEnd) {
        int[] channels = new int[4];
        PdfFlateStream flate = (PdfFlateStream) this.source;
        // A predictor row is a filter byte followed by chunkBytes bytes. pos starts at
        // chunkLength, so the first pass reads a chunk.
        int chunkBytes = (flate.columns * 8 + 1) / 2;
        int chunkLength = chunkBytes + 1;
        int factor = Math.max(scaleX, scaleY);
        int w = width;
        int skip = factor - 1;
        int outWidth = (w + skip) / factor;
        int outHeight = (height + skip) / factor;
        EncodedBitmap image = null;
        try {
            flate.reset();
            int[] pixels = new int[outWidth];
            Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
            byte[] rowData = new byte[chunkBytes + 16];
            int pos = chunkLength;
            int channel = 0;
            int cyan = 0;
            int magenta = 0;
            int outRow = 0;
            int black = 0;
            int yellow = 0;
            int progress = 0;
            for (int row = 0; row < height; row++) {
                boolean visible;
                if (row % factor == 0) {
                    visible = true;
                } else {
                    visible = false;
                }
                if (visible) {
                    Arrays.fill(pixels, 0);
                }
                int sample = 0;
                int out = 0;
                int col = 0;
                // each byte holds two pixels, one bit per channel
                while (col < outWidth) {
                    // Each output column takes the source pixel at width × col / outWidth. For
                    // width 10 and 5 columns that gives pixels 0, 2, 4, 6 and 8.
                    int target = width * col / outWidth;
                    boolean found = false;
                    while (true) {
                        // A new chunk resets the four channel sums and starts decoding at index 1,
                        // after the filter byte.
                        if (pos == chunkLength) {
                            flate.readBytes(rowData, 0, chunkLength);
                            channels[3] = 0;
                            channels[2] = 0;
                            channels[1] = 0;
                            channels[0] = 0;
                            channel = 0;
                            pos = 1;
                        }
                        int next;
                        // Even pixels use up one byte, add it to the sum of the current channel
                        // and read the high nibble: cyan 0x80, magenta 0x40, yellow 0x20, black
                        // 0x10. The channel then moves on modulo 4.
                        if (sample % 2 == 0) {
                            int previous = channels[channel];
                            next = pos + 1;
                            channels[channel] = previous + rowData[pos];
                            if (target == sample) {
                                if (visible) {
                                    int value = channels[channel];
                                    black = (value & 0x10) == 0 ? 0 : 255;
                                    cyan = (value & 0x80) == 0 ? 0 : 255;
                                    magenta = (value & 0x40) == 0 ? 0 : 255;
                                    yellow = (value & 0x20) == 0 ? 0 : 255;
                                }
                                found = true;
                            }
                            channel++;
                            if (channel == 4) {
                                channel = 0;
                            }
                        } else if (target == sample) {
                            if (visible) {
                                int value = channels[channel];
                                if ((value & 8) == 0) {
                                    cyan = 0;
                                } else {
                                    cyan = 255;
                                }
                                if ((value & 4) == 0) {
                                    magenta = 0;
                                } else {
                                    magenta = 255;
                                }
                                if ((value & 2) == 0) {
                                    yellow = 0;
                                } else {
                                    yellow = 255;
                                }
                                if ((value & 1) == 0) {
                                    black = 0;
                                } else {
                                    black = 255;
                                }
                            }
                            next = pos;
                            found = true;
                        } else {
                            next = pos;
                        }
                        sample++;
                        if (found) {
                            if (visible) {
                                // With each ink at 0 or 255, a pixel comes out black, white or a
                                // primary; for example, cyan alone gives 0xFF00FFFF.
                                int red = 255 - cyan - black;
                                int pixel = -16777216;
                                if (red > 0) {
                                    pixel = -16777216 + (red << 16);
                                }
                                int green = 255 - magenta - black;
                                if (green > 0) {
                                    pixel += green << 8;
                                }
                                int blue = 255 - yellow - black;
                                if (blue > 0) {
                                    pixel += blue;
                                }
                                pixels[out] = pixel;
                                out++;
                            }
                            col++;
                            pos = next;
                            break;
                        }
                        pos = next;
                    }
                }
                // The rest of the row's bytes are consumed with the same sums but without output,
                // so the next row starts at the right byte.
                for (; sample < width; sample++) {
                    if (sample % 2 == 0) {
                        int previous = channels[channel];
                        int next = pos + 1;
                        channels[channel] = previous + rowData[pos];
                        channel++;
                        if (channel == 4) {
                            pos = next;
                            channel = 0;
                        } else {
                            pos = next;
                        }
                    }
                }
                // Only every factor-th source row is written, and a cancel every eight rows drops
                // the bitmap.
                if (visible) {
                    bitmap.setPixels(pixels, 0, outWidth, 0, outRow, outWidth, 1);
                    outRow++;
                }
                if (row % 8 == 0) {
                    progress = updateProgress(listener, row, height, progress, progressStart, progressEnd);
                    if (listener != null && listener.pdfCancelled()) {
                        bitmap.recycle();
                        bitmap = null;
                        break;
                    }
                }
            }
            flate.close();
            if (bitmap != null) {
                int scaledX = (int) Math.ceil((float) scaleX / factor);
                int scaledY = Math.max(scaleY / factor, 1);
                image = new EncodedBitmap(bitmap, Bitmap.CompressFormat.PNG, 80, outWidth, outHeight, scaledX, scaledY,
                        true);
            }
            return image;
        } catch (IllegalArgumentException | OutOfMemoryError e) {
        }
        return image;
    }

    /**
     * Takes ownership of the new image and recycles the one it replaces.
     */
    public final void setCachedImage(EncodedBitmap cachedImage) {
        if (this.cachedImage != null) {
            this.cachedImage.recycle();
        }
        this.cachedImage = cachedImage;
    }

    /**
     * Reports the data size of the cached image, or 0 when nothing is cached.
     */
    public final int getCachedByteCount() {
        if (cachedImage == null) {
            return 0;
        }
        return cachedImage.getDataSize();
    }

    /**
     * Frees the cached image's memory but keeps the reference in place.
     */
    public final void recycle() {
        if (cachedImage != null) {
            cachedImage.recycle();
        }
    }
}
