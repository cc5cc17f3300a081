/*
 * DeviceN colour space: up to 32 named colorants whose tints a tint-transform function maps into
 * an alternate colour space, which then produces the RGB result. parseDeviceN reads the names,
 * builds the alternate space through ColorSpace.create and the function through PDFFunction.parse.
 * It also records whether all colorants are None, which isAllNone reports.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class DeviceNColorSpace extends ColorSpace {
    int componentCount;
    String[] colorantNames;
    ColorSpace alternateSpace;
    private PDFFunction tintTransform;
    /**
     * True when no colorant name differs from None, including when the names array is empty.
     */
    private boolean noneOnly;

    @Override
    final int getType() {
        return 9;
    }

    @Override
    final Color2 toRgb(FixedColor color) {
        // Buffers of 32 match the component cap applied while parsing and the size of FixedColor's
        // value array.
        double[] inputs = new double[32];
        double[] outputs = new double[32];

        int i;
        for(i = 0; i < this.componentCount; ++i) {
            inputs[i] = (double)color.values[i] / 65536.0D;
        }

        // Tints go in as doubles in 0..1. The first getNumComponents outputs of the alternate
        // space are scaled back to 16.16 fixed point, e.g. an output of 0.5 becomes 32768, with no
        // clamping before the alternate space converts them.
        this.tintTransform.evaluate(inputs, outputs);
        FixedColor alternateColor = new FixedColor();

        for(i = 0; i < this.alternateSpace.getNumComponents(); ++i) {
            alternateColor.values[i] = (int)(outputs[i] * 65536.0D);
        }

        return this.alternateSpace.toRgb(alternateColor);
    }

    static ColorSpace parseDeviceN(PdfArray array) {
        // The array must have four or five entries: family, names, alternate space and tint
        // transform, plus a fifth entry that this parser does not read.
        if(array.items.size() != 4 && array.items.size() != 5) {
            PdfLog.log(-1, "Bad DeviceN color space");
            return null;
        } else {
            Object value;
            if((value = array.get(1)) instanceof PdfArray) {
                PdfArray names = (PdfArray)value;
                int count;
                // When there are more than 32 names, this is logged and only the first 32 are
                // read, so componentCount never exceeds 32.
                if((count = names.items.size()) > 32) {
                    PdfLog.log(-1, "DeviceN color space with too many (" + count + " > 32) components");
                    count = 32;
                }

                String[] colorants = new String[count];
                boolean noneOnly = true;
                int i = 0;

                while(true) {
                    if(i >= count) {
                        ColorSpace alternate;
                        if((alternate = ColorSpace.create(array.get(2))) != null) {
                            PDFFunction function;
                            // A tint transform that fails to parse returns null without a log
                            // entry from this method.
                            if((function = PDFFunction.parse(array.get(3))) == null) {
                                return null;
                            }

                            return new DeviceNColorSpace(count, colorants, alternate, function, noneOnly);
                        }

                        PdfLog.log(-1, "Bad DeviceN color space (alternate color space)");
                        return null;
                    }

                    value = names.get(i);
                    // A name that is not a slash-prefixed String ends the loop and leads to the
                    // names error below; a non-array at index 1 reaches the same error.
                    if(!(value instanceof String) || !((String)value).startsWith("/")) {
                        break;
                    }

                    // The leading slash is stripped, so /Cyan is stored as Cyan and /None as None.
                    colorants[i] = ((String)value).substring(1);
                    if(!colorants[i].equals("None")) {
                        noneOnly = false;
                    }

                    ++i;
                }
            }

            PdfLog.log(-1, "Bad DeviceN color space (names)");
            return null;
        }
    }

    @Override
    final int getNumComponents() {
        return this.componentCount;
    }

    @Override
    final FixedColor createFixedColor() {
        // Every component starts at full tint, 65536.
        FixedColor color = new FixedColor();

        for(int i = 0; i < this.componentCount; ++i) {
            color.values[i] = 65536;
        }

        return color;
    }

    private DeviceNColorSpace(int componentCount, String[] colorantNames, ColorSpace alternateSpace, PDFFunction tintTransform, boolean noneOnly) {
        this.componentCount = componentCount;
        this.colorantNames = colorantNames;
        this.alternateSpace = alternateSpace;
        this.tintTransform = tintTransform;
        this.noneOnly = noneOnly;
    }

    @Override
    public final Object clone() {
        // The name array, alternate space and tint transform are each cloned, so the copy shares
        // none of these objects with the original.
        DeviceNColorSpace copy = new DeviceNColorSpace();
        copy.componentCount = this.componentCount;
        copy.colorantNames = this.colorantNames.clone();
        copy.alternateSpace = (ColorSpace)this.alternateSpace.clone();
        copy.tintTransform = (PDFFunction)this.tintTransform.clone();
        copy.noneOnly = this.noneOnly;
        return copy;
    }

    @Override
    final boolean isAllNone() {
        return this.noneOnly;
    }

    DeviceNColorSpace() {
    }
}
