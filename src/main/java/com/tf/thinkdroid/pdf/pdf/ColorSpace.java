/*
 * Base for the colour spaces: each subclass reports a type code and a component count, creates an
 * initial FixedColor, and converts a FixedColor to a Color2. The static create factory turns a PDF
 * colour space spec into a subclass instance; the spec is either a name or an array whose first
 * entry is the family name. CalGray is parsed inline, while the other array families go to their
 * classes' own parsers. DeviceN and Pattern call create again for their alternate or base space.
 * Failures are logged through PdfLog and yield null, so callers must check the result.
 */
package com.tf.thinkdroid.pdf.pdf;

public abstract class ColorSpace implements Cloneable {
    private static final String[] familyNames;

    abstract int getType();

    abstract int getNumComponents();

    abstract FixedColor createFixedColor();

    abstract Color2 toRgb(FixedColor color);

    /**
     * Returns one entry per component, all 0.0 here, matching getDefaultMax, which returns all
     * 1.0.
     */
    double[] getDefaultMin(int index) {
        double[] mins = new double[this.getNumComponents()];

        for(int i = 0; i < this.getNumComponents(); ++i) {
            mins[i] = 0.0D;
        }

        return mins;
    }

    double[] getDefaultMax(int index) {
        double[] maxs = new double[this.getNumComponents()];

        for(int i = 0; i < this.getNumComponents(); ++i) {
            maxs[i] = 1.0D;
        }

        return maxs;
    }

    /**
     * Subclasses such as DeviceN override this to report whether every colorant is named None.
     */
    boolean isAllNone() {
        return false;
    }

    @Override
    public Object clone() {
        return null;
    }

    /**
     * Pins a double to [0.0, 1.0]; e.g. 1.3 gives 1.0 and -0.2 gives 0.0.
     */
    protected static double clampUnit(double value) {
        return value < 0.0D?0.0D:(value > 1.0D?1.0D:value);
    }

    // clamps a 16.16 fixed-point value to the range [0, 1]
    protected static int clampFixed(int value) {
        return value < 0?0:(value > 65536?65536:value);
    }

    /**
     * Accepts a name such as /DeviceRGB, or a PdfArray whose element 0 is the family name. Any
     * other kind of spec, or an unrecognised family, is logged and yields null.
     */
    public static ColorSpace create(Object spec) {
        String message;
        if(spec instanceof String) {
            String name = (String)spec;
            // A String without a leading slash is not treated as a name; it falls through to the
            // final "expected name or array" error.
            if(name.startsWith("/")) {
                if(spec != "/DeviceGray" && spec != "/G") {
                    if(spec != "/DeviceRGB" && spec != "/RGB") {
                        if(spec != "/DeviceCMYK" && spec != "/CMYK") {
                            // A bare /Pattern name has no underlying space, so the pattern space
                            // gets null as its base.
                            if(spec == "/Pattern") {
                                return new PatternColorSpace(null);
                            }

                            PdfLog.log(-1, "Bad color space \'" + name + "\'");
                            return null;
                        }

                        return new DeviceCmykColorSpace();
                    }

                    return new ColorMapping();
                }

                return new DefaultPathConverter();
            }
        }

        CalGrayColorSpace calGray;
        if(spec instanceof PdfArray) {
            PdfArray array;
            // The family is read from element 0; device families written as arrays ignore any
            // further elements.
            Object value = (array = (PdfArray)spec).get(0);
            if(value == "/DeviceGray" || value == "/G") {
                return new DefaultPathConverter();
            }

            if(value == "/DeviceRGB" || value == "/RGB") {
                return new ColorMapping();
            }

            if(value == "/DeviceCMYK" || value == "/CMYK") {
                return new DeviceCmykColorSpace();
            }

            // CalGray is parsed here rather than in its own class. The dictionary at index 1 may
            // supply a three-entry WhitePoint, a three-entry BlackPoint and a single numeric
            // Gamma; any part that is absent or malformed leaves the field as the constructor set
            // it.
            if(value == "/CalGray") {
                if(!((value = array.get(1)) instanceof PDFDict)) {
                    PdfLog.log(-1, "Bad CalGray color space");
                    return null;
                }

                calGray = new CalGrayColorSpace();
                PDFDict dict = (PDFDict)value;
                if((value = dict.resolve("/WhitePoint")) instanceof PdfArray) {
                    PdfArray whitePoint = (PdfArray)value;
                    if(whitePoint.items.size() == 3) {
                        if((value = whitePoint.get(0)) instanceof Number) {
                            calGray.whitePointX = ((Number)value).doubleValue();
                        }

                        if((value = whitePoint.get(1)) instanceof Number) {
                            calGray.whitePointY = ((Number)value).doubleValue();
                        }

                        if((value = whitePoint.get(2)) instanceof Number) {
                            calGray.whitePointZ = ((Number)value).doubleValue();
                        }
                    }
                }

                if((value = dict.resolve("/BlackPoint")) instanceof PdfArray) {
                    PdfArray blackPoint = (PdfArray)value;
                    if(blackPoint.items.size() == 3) {
                        if((value = blackPoint.get(0)) instanceof Number) {
                            calGray.blackPointX = ((Number)value).doubleValue();
                        }

                        if((value = blackPoint.get(1)) instanceof Number) {
                            calGray.blackPointY = ((Number)value).doubleValue();
                        }

                        if((value = blackPoint.get(2)) instanceof Number) {
                            calGray.blackPointZ = ((Number)value).doubleValue();
                        }
                    }
                }

                if((value = dict.resolve("/Gamma")) instanceof Number) {
                    calGray.gamma = ((Number)value).doubleValue();
                }

                return calGray;
            }

            // Every other array family is passed whole, still with the family name at index 0, to
            // its class's parser.
            if(value != "/CalRGB") {
                if(value == "/Lab") {
                    return LabColorSpace.create(array);
                }

                if(value == "/ICCBased") {
                    return IccBasedColorSpace.parseIccBased(array);
                }

                if(value == "/Indexed" || value == "/I") {
                    return IndexedColorSpace.parseIndexed(array);
                }

                if(value == "/Separation") {
                    return SeparationColorSpace.create(array);
                }

                if(value == "/DeviceN") {
                    return DeviceNColorSpace.parseDeviceN(array);
                }

                if(value == "/Pattern") {
                    // A pattern array holds the family name alone, or the name plus an underlying
                    // space. With two entries the base is built by calling create recursively, and
                    // a null base aborts the whole parse; e.g. [/Pattern /DeviceRGB] gives a
                    // pattern over a ColorMapping.
                    if(array.items.size() != 1 && array.items.size() != 2) {
                        calGray = null;
                        message = "Bad Pattern color space";
                    } else {
                        ColorSpace baseSpace;
                        if(array.items.size() == 2) {
                            baseSpace = create(array.get(1));
                            if(baseSpace == null) {
                                PdfLog.log(-1, "Bad Pattern color space (underlying color space)");
                                return null;
                            }
                        } else {
                            baseSpace = null;
                        }

                        return new PatternColorSpace(baseSpace);
                    }
                } else {
                    calGray = null;
                    message = "Bad color space";
                }
            } else {
                return CalRgbColorSpace.parseCalRgb(array);
            }
        } else {
            calGray = null;
            message = "Bad color space - expected name or array";
        }

        // The three rejection branches above each set calGray to null and set a message, so this
        // shared exit logs that message and returns null.
        PdfLog.log(-1, message);
        return calGray;
    }

    static {
        // Eleven family names without the leading slash, in a fixed order.
        String[] names;
        (names = new String[11])[0] = "DeviceGray";
        names[1] = "CalGray";
        names[2] = "DeviceRGB";
        names[3] = "CalRGB";
        names[4] = "DeviceCMYK";
        names[5] = "Lab";
        names[6] = "ICCBased";
        names[7] = "Indexed";
        names[8] = "Separation";
        names[9] = "DeviceN";
        names[10] = "Pattern";
        familyNames = names;
    }
}
