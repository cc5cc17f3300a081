/*
 * Parses a type 2 shading dictionary into coordinates, parameter domain, extend flags and up to 32
 * colour functions, and maps a parameter value to a fixed-point colour. create() validates
 * /Coords, defaults /Domain to 0..1 and /Extend to false, and builds the functions. It then lets
 * the Shading base read its common entries through load(), and any failure along the way returns
 * null. evaluate() is called per parameter value, and clone() copies the functions deeply.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Axial shading (type 2): colour varies along the line (x0, y0)-(x1, y1) over the parameter
 * domain t0..t1, given by one function or one function per component.
 */
final class AxialShading extends Shading {
    float x0;
    float y0;
    float x1;
    float y1;
    float t0;
    float t1;
    boolean extendStart;
    boolean extendEnd;
    private PDFFunction[] functions;
    private int functionCount;

    static AxialShading create(PDFDict dict) {
        Object value = dict.resolve("/Coords");
        // /Coords must have exactly four entries; non-numeric entries become 0 rather than
        // failing.
        if (!(value instanceof PdfArray) || ((PdfArray) value).size() != 4) {
            PdfLog.log(-1, "Missing or invalid Coords in shading dictionary");
            return null;
        }
        PdfArray array = (PdfArray) value;
        float[] c = new float[4];
        for (int i = 0; i < 4; i++) {
            Object item = array.get(i);
            c[i] = item instanceof Number ? ((Number) item).floatValue() : 0f;
        }
        float t0 = 0f, t1 = 1f;
        value = dict.resolve("/Domain");
        // A /Domain of any size other than two is ignored and 0..1 is kept. A non-numeric first or
        // second entry falls back to 0 or 1 respectively.
        if (value instanceof PdfArray && ((PdfArray) value).size() == 2) {
            array = (PdfArray) value;
            Object item = array.get(0);
            t0 = item instanceof Number ? ((Number) item).floatValue() : 0f;
            item = array.get(1);
            t1 = item instanceof Number ? ((Number) item).floatValue() : 1f;
        }
        // The array always has 32 slots, so evaluate and clone can rely on that length; unused
        // slots stay null.
        PDFFunction[] functions = new PDFFunction[32];
        int functionCount;
        value = dict.resolve("/Function");
        if (value instanceof PdfArray) {
            array = (PdfArray) value;
            functionCount = array.size();
            if (functionCount > 32) {
                PdfLog.log(-1, "Invalid Function array in shading dictionary");
                return null;
            }
            for (int i = 0; i < functionCount; i++) {
                // One function that cannot be built makes the whole shading null.
                if ((functions[i] = PDFFunction.create(array.get(i))) == null) {
                    return null;
                }
            }
        } else {
            // A single function not wrapped in an array supplies every component.
            if ((functions[0] = PDFFunction.create(value)) == null) {
                return null;
            }
            functionCount = 1;
        }
        boolean extendStart = false, extendEnd = false;
        value = dict.resolve("/Extend");
        if (value instanceof PdfArray && ((PdfArray) value).size() == 2) {
            array = (PdfArray) value;
            // Only a Boolean true extends; any other value counts as false.
            extendStart = Boolean.TRUE.equals(array.get(0));
            extendEnd = Boolean.TRUE.equals(array.get(1));
        }
        AxialShading result = new AxialShading(c[0], c[1], c[2], c[3], t0, t1, functions, functionCount,
                extendStart, extendEnd);
        // load reads the entries common to all shadings, and a false result discards this one.
        if (!result.load(dict)) {
            return null;
        }
        return result;
    }

    /**
     * The colour at parameter t; with several functions each gives one component.
     */
    final FixedColor evaluate(double t) {
        double[] input = new double[] { t };
        // Thirty-two output slots let any function's outputs fit; unused slots stay 0.
        double[] output = new double[32];
        FixedColor result = new FixedColor();
        if (functionCount == 1) {
            functions[0].evaluate(input, output);
            for (int i = 0; i < 32; i++) {
                // Components become 16.16 fixed point, e.g. 0.5 becomes 32768 and 1.0 becomes
                // 65536; the cast truncates toward zero.
                result.values[i] = (int) (output[i] * 65536.0);
            }
        } else {
            for (int i = 0; i < functionCount; i++) {
                functions[i].evaluate(input, output);
                // Each function contributes only its first output, so three functions fill
                // values[0..2].
                result.values[i] = (int) (output[0] * 65536.0);
            }
        }
        return result;
    }

    /**
     * No-argument constructor used by clone(), which sets every field itself.
     */
    AxialShading() {
    }

    private AxialShading(float x0, float y0, float x1, float y1, float t0, float t1, PDFFunction[] functions,
            int functionCount, boolean extendStart, boolean extendEnd) {
        super(2);
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.t0 = t0;
        this.t1 = t1;
        this.functions = functions;
        this.functionCount = functionCount;
        this.extendStart = extendStart;
        this.extendEnd = extendEnd;
    }

    @Override
    public final Object clone() {
        AxialShading result = new AxialShading();
        // copyTo copies the base Shading state before the axial fields are set.
        copyTo(result);
        result.x0 = x0;
        result.y0 = y0;
        result.x1 = x1;
        result.y1 = y1;
        result.t0 = t0;
        result.t1 = t1;
        // The copy keeps the 32-slot length, and null slots stay null.
        result.functions = new PDFFunction[functions.length];
        for (int i = 0; i < functions.length; i++) {
            if (functions[i] != null) {
                result.functions[i] = (PDFFunction) functions[i].clone();
            }
        }
        result.functionCount = functionCount;
        result.extendStart = extendStart;
        result.extendEnd = extendEnd;
        return result;
    }
}
