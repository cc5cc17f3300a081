/*
 * Parses a CalRGB colour space from a PDF array whose entry at index 1 is a dictionary. The
 * dictionary supplies a white point, a black point, a gamma for each channel and a nine-entry
 * matrix. Any of these that is absent or malformed keeps the default set in the constructor.
 * Conversion to RGB clamps the three fixed-point components and builds a Color2 from them
 * directly.
 */
package com.tf.thinkdroid.pdf.pdf;

final class CalRgbColorSpace extends ColorSpace {
    /**
     * Nine entries of the /Matrix array, kept in the order they appear; the constructor sets them
     * to an identity matrix.
     */
    private double[] matrix;
    private double whitePointZ;
    private double whitePointY;
    private double whitePointX;
    private double blackPointZ;
    private double blackPointY;
    private double blackPointX;
    private double gammaB;
    private double gammaG;
    private double gammaR;

    @Override
    final int getType() {
        return 3;
    }

    @Override
    final Color2 toRgb(FixedColor color) {
        // Each component is clamped to 0..65536, which is 0.0 to 1.0 in 16.16 fixed point, and
        // then used as red, green and blue; e.g. a stored 70000 becomes 65536 and -5 becomes 0.
        return new Color2(clampFixed(color.values[0]), clampFixed(color.values[1]), clampFixed(color.values[2]));
    }

    /**
     * Expects the dictionary at index 1, and logs and returns null if it is not one. Missing or
     * malformed entries leave the constructor defaults in place, one value at a time.
     */
    static ColorSpace parseCalRgb(PdfArray array) {
        Object value;
        if(!((value = array.get(1)) instanceof PDFDict)) {
            PdfLog.log(-1, "Bad CalRGB color space");
            return null;
        } else {
            CalRgbColorSpace colorSpace = new CalRgbColorSpace();
            PDFDict dict = (PDFDict)value;
            if((value = dict.resolve("/WhitePoint")) instanceof PdfArray) {
                PdfArray whitePoint = (PdfArray)value;
                // A point with any count other than three is ignored as a whole, while a
                // non-number inside a three-entry array keeps only that coordinate's default.
                if(whitePoint.items.size() == 3) {
                    if((value = whitePoint.get(0)) instanceof Number) {
                        colorSpace.whitePointX = ((Number)value).doubleValue();
                    }

                    if((value = whitePoint.get(1)) instanceof Number) {
                        colorSpace.whitePointY = ((Number)value).doubleValue();
                    }

                    if((value = whitePoint.get(2)) instanceof Number) {
                        colorSpace.whitePointZ = ((Number)value).doubleValue();
                    }
                }
            }

            if((value = dict.resolve("/BlackPoint")) instanceof PdfArray) {
                PdfArray blackPoint = (PdfArray)value;
                if(blackPoint.items.size() == 3) {
                    if((value = blackPoint.get(0)) instanceof Number) {
                        colorSpace.blackPointX = ((Number)value).doubleValue();
                    }

                    if((value = blackPoint.get(1)) instanceof Number) {
                        colorSpace.blackPointY = ((Number)value).doubleValue();
                    }

                    if((value = blackPoint.get(2)) instanceof Number) {
                        colorSpace.blackPointZ = ((Number)value).doubleValue();
                    }
                }
            }

            if((value = dict.resolve("/Gamma")) instanceof PdfArray) {
                PdfArray gamma = (PdfArray)value;
                if(gamma.items.size() == 3) {
                    if((value = gamma.get(0)) instanceof Number) {
                        colorSpace.gammaR = ((Number)value).doubleValue();
                    }

                    if((value = gamma.get(1)) instanceof Number) {
                        colorSpace.gammaG = ((Number)value).doubleValue();
                    }

                    if((value = gamma.get(2)) instanceof Number) {
                        colorSpace.gammaB = ((Number)value).doubleValue();
                    }
                }
            }

            if((value = dict.resolve("/Matrix")) instanceof PdfArray) {
                PdfArray matrixArray = (PdfArray)value;
                // The matrix must have exactly nine entries; with fewer or more, the identity
                // matrix stays untouched.
                if(matrixArray.items.size() == 9) {
                    for(int i = 0; i < 9; ++i) {
                        if((value = matrixArray.get(i)) instanceof Number) {
                            colorSpace.matrix[i] = ((Number)value).doubleValue();
                        }
                    }
                }
            }

            return colorSpace;
        }
    }

    @Override
    final int getNumComponents() {
        return 3;
    }

    @Override
    final FixedColor createFixedColor() {
        return new FixedColor();
    }

    /**
     * Defaults are white point (1,1,1), black point (0,0,0), gamma 1 per channel and an identity
     * matrix, with 1.0 at entries 0, 4 and 8.
     */
    CalRgbColorSpace() {
        this.matrix = new double[9];
        this.whitePointZ = 1.0D;
        this.whitePointY = 1.0D;
        this.whitePointX = 1.0D;
        this.blackPointZ = 0.0D;
        this.blackPointY = 0.0D;
        this.blackPointX = 0.0D;
        this.gammaB = 1.0D;
        this.gammaG = 1.0D;
        this.gammaR = 1.0D;
        this.matrix[0] = 1.0D;
        this.matrix[1] = 0.0D;
        this.matrix[2] = 0.0D;
        this.matrix[3] = 0.0D;
        this.matrix[4] = 1.0D;
        this.matrix[5] = 0.0D;
        this.matrix[6] = 0.0D;
        this.matrix[7] = 0.0D;
        this.matrix[8] = 1.0D;
    }

    @Override
    public final Object clone() {
        CalRgbColorSpace copy = new CalRgbColorSpace();
        copy.whitePointX = this.whitePointX;
        copy.whitePointY = this.whitePointY;
        copy.whitePointZ = this.whitePointZ;
        copy.blackPointX = this.blackPointX;
        copy.blackPointY = this.blackPointY;
        copy.blackPointZ = this.blackPointZ;
        copy.gammaR = this.gammaR;
        copy.gammaG = this.gammaG;
        copy.gammaB = this.gammaB;
        // The matrix array is cloned so that the copy and the original can be changed
        // independently.
        copy.matrix = this.matrix.clone();
        return copy;
    }
}
