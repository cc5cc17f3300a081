/*
 * Built once per image from the bits, the /Decode array and the colour space, then asked for each
 * pixel's colour. The constructor turns the decode ranges, or the space's defaults, into an offset
 * and a scale per component. For up to 8 bits it precomputes every sample value into lookup, which
 * getColor indexes; for wider samples getColor computes the same formula on each call. computeKey
 * lets a caller find a model already built from the same inputs.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Maps an image's samples to colours (PDF 1.7, 8.9.5): bits per component, the /Decode ranges and
 * the colour space. lookup[c][v] is component c of sample value v as a 16.16 fixed-point value.
 */
public final class ColorModel {
    int bitsPerComponent;
    ColorSpace colorSpace;
    int numComponents;
    /** per component: the low end of its decode range in sample units, lo * (2^bits - 1), and the range's width hi - lo */
    double[] decodeOffset;
    double[] decodeScale;
    int[][] lookup;

    /**
     * decode is the /Decode array or null for the colour space's default ranges.
     */
    ColorModel(int bits, Object decode, ColorSpace space) throws SyntaxException {
        if (space == null) {
            throw new SyntaxException("Image has no color space");
        }
        if (bits < 1 || bits > 16) {
            throw new SyntaxException("Bad image bits per component: " + bits);
        }
        this.bitsPerComponent = bits;
        this.colorSpace = space;
        this.numComponents = space.getNumComponents();
        // Example: 8 bits give 255.
        int maxSample = (1 << bits) - 1;
        decodeOffset = new double[numComponents];
        decodeScale = new double[numComponents];
        if (decode instanceof PdfArray) {
            PdfArray a = (PdfArray) decode;
            // Fewer than two numbers per component is an error; extra entries are ignored.
            if (a.size() < 2 * numComponents) {
                throw new SyntaxException("Bad Decode array in image");
            }
            for (int i = 0; i < numComponents; i++) {
                Object lo = a.get(2 * i), hi = a.get(2 * i + 1);
                if (!(lo instanceof Number) || !(hi instanceof Number)) {
                    throw new SyntaxException("Bad Decode array in image");
                }
                // The offset is kept in sample units, so (offset + v * scale) / maxSample = lo + v
                // * (hi - lo) / maxSample. With 1 bit and /Decode [1 0], the offset is 1 and the
                // scale -1, so sample 0 becomes 1 and sample 1 becomes 0, which inverts the image.
                decodeOffset[i] = ((Number) lo).doubleValue() * maxSample;
                decodeScale[i] = ((Number) hi).doubleValue() - ((Number) lo).doubleValue();
            }
        } else {
            double[] min = space.getDefaultMin(maxSample);
            double[] max = space.getDefaultMax(maxSample);
            for (int i = 0; i < numComponents; i++) {
                decodeOffset[i] = min[i] * maxSample;
                decodeScale[i] = max[i]; // the width of the range (LabColorSpace.getDefaultMax)
            }
        }
        // tables only for up to 8 bits; wider samples are computed
        if (bits <= 8) {
            lookup = new int[numComponents][maxSample + 1];
            for (int c = 0; c < numComponents; c++) {
                for (int v = 0; v <= maxSample; v++) {
                    lookup[c][v] = FixedColor.toFixed((decodeOffset[c] + v * decodeScale[c]) / maxSample);
                }
            }
        }
    }

    /** A key under which an equal model is cached. */
    static int computeKey(int bits, Object decode, ColorSpace space) {
        // identityHashCode ties the key to this space instance, not to an equal one; non-number
        // Decode entries count as 0, and without a Decode array only bits and space count.
        int key = bits * 31 + System.identityHashCode(space);
        if (decode instanceof PdfArray) {
            PdfArray a = (PdfArray) decode;
            for (int i = 0; i < a.size(); i++) {
                Object o = a.get(i);
                key = key * 31 + (o instanceof Number ? Float.floatToIntBits(((Number) o).floatValue()) : 0);
            }
        }
        return key;
    }

    final int getNumComponents() {
        return numComponents;
    }

    /** The colour of one pixel's samples. */
    final FixedColor getColor(int[] samples) {
        FixedColor color = colorSpace.createFixedColor();
        for (int c = 0; c < numComponents; c++) {
            // When lookup is used, each sample must lie in 0 to 2^bits - 1 to index it.
            color.values[c] = lookup != null ? lookup[c][samples[c]]
                    : FixedColor.toFixed((decodeOffset[c] + samples[c] * decodeScale[c]) / ((1 << bitsPerComponent) - 1));
        }
        return color;
    }

    /** The RGB colour of one pixel's samples. */
    final Color2 getRgb(int[] samples) {
        return colorSpace.toRgb(getColor(samples));
    }

    /** The same for samples of up to 8 bits held in bytes (read unsigned). */
    final Color2 getRgb(byte[] samples) {
        int[] values = new int[samples.length];
        for (int i = 0; i < samples.length; i++) {
            // & 0xff reads each byte unsigned, so 0xFF becomes 255, not -1.
            values[i] = samples[i] & 0xff;
        }
        return getRgb(values);
    }
}
