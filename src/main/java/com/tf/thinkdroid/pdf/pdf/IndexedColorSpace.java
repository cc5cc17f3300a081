/*
 * Parses an Indexed array into a colour space that holds the base space, the highest index, and a
 * lookup table of (hival+1) × base-component bytes filled from a stream or a string. A colour
 * carries its index in its single fixed-point component. mapToBase rounds that index, clamps it to
 * 0..indexHigh and scales the stored bytes into the base space's default range; toRgb then hands
 * the result to the base space.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Indexed: [/Indexed base hival lookup]; one component, an index into a table of base colours.
 */
final class IndexedColorSpace extends ColorSpace {
    ColorSpace base;
    int indexHigh;
    byte[] lookup;

    private IndexedColorSpace(ColorSpace base, int indexHigh) {
        this.base = base;
        this.indexHigh = indexHigh;
        // The table size is fixed here from indexHigh and the base's component count. For example,
        // hival 255 over a 3-component base gives 256 × 3 = 768 bytes; parseIndexed fills them
        // afterwards.
        this.lookup = new byte[(indexHigh + 1) * base.getNumComponents()];
    }

    static IndexedColorSpace parseIndexed(PdfArray array) {
        // Exactly four elements are required; a shorter or longer array gives null.
        if (array.size() != 4) {
            PdfLog.log(-1, "Bad Indexed color space");
            return null;
        }
        ColorSpace base = ColorSpace.create(array.get(1));
        if (base == null) {
            PdfLog.log(-1, "Bad Indexed color space (base color space)");
            return null;
        }
        Object hi = array.get(2);
        if (!(hi instanceof Number)) {
            PdfLog.log(-1, "Bad Indexed color space (hival)");
            return null;
        }
        int indexHigh = ((Number) hi).intValue();
        // An out-of-range hival is clamped, not rejected: -5 becomes 0 and 300 becomes 255, so the
        // table never needs more than 256 entries.
        if (indexHigh < 0 || indexHigh > 255) {
            // clamp as other readers do
            indexHigh = indexHigh < 0 ? 0 : 255;
        }
        IndexedColorSpace cs = new IndexedColorSpace(base, indexHigh);
        int n = cs.lookup.length;
        Object obj = array.get(3);
        if (obj instanceof PdfStream) {
            PdfStream str = (PdfStream) obj;
            // The stream is reset so the table starts at its first decoded byte. A short stream
            // logs once and stops, leaving the remaining entries 0.
            str.reset();
            for (int i = 0; i < n; i++) {
                int c = str.readChar();
                if (c < 0) {
                    PdfLog.log(-1, "Bad Indexed color space (lookup table stream too short)");
                    break;
                }
                cs.lookup[i] = (byte) c;
            }
            str.close();
        } else if (obj instanceof PdfString || obj instanceof String) {
            // strings hold one byte a char
            String s = obj instanceof PdfString ? ((PdfString) obj).value : (String) obj;
            // A short string is only logged. The loop below copies the characters that exist and
            // leaves the rest 0, keeping only the low byte of each char.
            if (s.length() < n) {
                PdfLog.log(-1, "Bad Indexed color space (lookup table string too short)");
            }
            for (int i = 0; i < n && i < s.length(); i++) {
                cs.lookup[i] = (byte) s.charAt(i);
            }
        } else {
            PdfLog.log(-1, "Bad Indexed color space (lookup table)");
            return null;
        }
        return cs;
    }

    @Override
    final int getType() {
        return 7;
    }

    @Override
    final int getNumComponents() {
        return 1;
    }

    @Override
    final FixedColor createFixedColor() {
        return new FixedColor();
    }

    /** The base-space colour of the index in color.values[0]. */
    final FixedColor mapToBase(FixedColor color) {
        int n = base.getNumComponents();
        // values[0] is treated as having 16 fraction bits. Adding 0x8000 (one half) before the
        // shift rounds to nearest: 2.5 (0x28000) becomes 3 and 2.25 (0x24000) becomes 2.
        int index = (color.values[0] + 0x8000) >> 16;
        if (index < 0) {
            index = 0;
        } else if (index > indexHigh) {
            index = indexHigh;
        }
        FixedColor result = new FixedColor();
        double[] min = base.getDefaultMin(0);
        double[] max = base.getDefaultMax(0);
        for (int i = 0; i < n; i++) {
            // Each stored byte 0..255 maps linearly onto the base component's default range. For a
            // 0..1 range, byte 128 gives 128/255 ≈ 0.502. The 0xff mask keeps bytes above 127 from
            // turning negative.
            double v = min[i] + (lookup[index * n + i] & 0xff) / 255.0 * (max[i] - min[i]);
            result.values[i] = FixedColor.toFixed(v);
        }
        return result;
    }

    @Override
    final Color2 toRgb(FixedColor color) {
        return base.toRgb(mapToBase(color));
    }

    @Override
    double[] getDefaultMax(int index) {
        // the default decode range of an indexed image is 0 .. the largest sample value, given by ColorModel
        return new double[] { index };
    }

    @Override
    public final Object clone() {
        IndexedColorSpace copy = new IndexedColorSpace((ColorSpace) base.clone(), indexHigh);
        // The lookup bytes are copied and the base is cloned, so changing the copy leaves this
        // space unchanged.
        System.arraycopy(lookup, 0, copy.lookup, 0, lookup.length);
        return copy;
    }
}
