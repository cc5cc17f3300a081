/*
 * Parses an ICCBased array into a colour space that keeps the component count from /N and passes
 * colour creation and RGB conversion to an alternate space. Any malformed part makes parsing log
 * an entry and return null. The alternate comes from /Alternate when ColorSpace.create accepts it;
 * otherwise /N alone decides it.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * ICCBased: [/ICCBased stream]. The profile is not applied: colours go through the alternate
 * space (/Alternate, or the device space of /N components).
 */
final class IccBasedColorSpace extends ColorSpace {
    int componentCount;
    ColorSpace alternate;

    private IccBasedColorSpace(int componentCount, ColorSpace alternate) {
        this.componentCount = componentCount;
        this.alternate = alternate;
    }

    static ColorSpace parseIccBased(PdfArray array) {
        if (array.size() < 2) {
            PdfLog.log(-1, "Bad ICCBased color space");
            return null;
        }
        Object obj = array.get(1);
        // The second element is normally a stream, whose dictionary is used. A bare dictionary is
        // accepted as well, and anything else is rejected.
        PDFDict dict = obj instanceof PdfStream ? ((PdfStream) obj).getDict()
                : (obj instanceof PDFDict ? (PDFDict) obj : null);
        if (dict == null) {
            PdfLog.log(-1, "Bad ICCBased color space (stream)");
            return null;
        }
        Object nObj = dict.resolve("/N");
        if (!(nObj instanceof Number)) {
            PdfLog.log(-1, "Bad ICCBased color space (N)");
            return null;
        }
        int n = ((Number) nObj).intValue();
        ColorSpace alt = null;
        Object altObj = dict.resolve("/Alternate");
        if (altObj != null) {
            alt = ColorSpace.create(altObj);
        }
        // When /Alternate is missing or fails to parse, /N chooses the fallback: 1, 3 or 4
        // components give DefaultPathConverter, ColorMapping or DeviceCmykColorSpace. Any other
        // count, such as N=2, logs and returns null.
        if (alt == null) {
            if (n == 1) {
                alt = new DefaultPathConverter();
            } else if (n == 3) {
                alt = new ColorMapping();
            } else if (n == 4) {
                alt = new DeviceCmykColorSpace();
            } else {
                PdfLog.log(-1, "Bad ICCBased color space (N=" + n + ")");
                return null;
            }
        }
        // componentCount keeps /N even when an explicit alternate reports a different number of
        // components.
        return new IccBasedColorSpace(n, alt);
    }

    @Override
    final int getType() {
        return 6;
    }

    @Override
    final int getNumComponents() {
        return componentCount;
    }

    @Override
    final FixedColor createFixedColor() {
        return alternate.createFixedColor();
    }

    @Override
    final Color2 toRgb(FixedColor color) {
        return alternate.toRgb(color);
    }

    @Override
    public final Object clone() {
        // The alternate is cloned too, so the copy does not share it with this space.
        return new IccBasedColorSpace(componentCount, (ColorSpace) alternate.clone());
    }
}
