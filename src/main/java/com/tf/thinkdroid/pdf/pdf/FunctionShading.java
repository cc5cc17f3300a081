/*
 * Parses and evaluates a function-based shading, in which colour depends on a point (x, y). create
 * reads /Domain, /Matrix and either one function or an array of up to 32 functions from the
 * shading dictionary, falls back to the domain [0 1 0 1] and the identity matrix, and lets the
 * base class load the remaining entries. evaluate turns a point into a FixedColor whose components
 * are scaled by 65536. clone copies the matrix and clones each function.
 */
package com.tf.thinkdroid.pdf.pdf;

final class FunctionShading extends Shading {

  /**
   * Taken from /Domain [x0 x1 y0 y1] as given, without reordering.
   */
  float domainMinX, domainMinY, domainMaxX, domainMaxY;
  float[] matrix;
  private PDFFunction[] functions;
  private int functionCount;

  static FunctionShading create(PDFDict shadingDict) {
    FunctionShading shading;
    Object value, item;
    float[] matrix = new float[6];
    PDFFunction[] functions = new PDFFunction[32];
    float x0 = 0.0F;
    float x1 = 1.0F;
    float y0 = 0.0F;
    float y1 = 1.0F;
    int functionCount = 0;

    value = shadingDict.resolve("/Domain");
    if (value instanceof PdfArray) {
      PdfArray array = (PdfArray) value;
      // Only a four-entry /Domain or a six-entry /Matrix is used; other lengths keep the defaults,
      // and non-numeric entries keep their default value.
      if (array.items.size() == 4) {
        if ((item = array.get(0)) instanceof Number) {
          x0 = ((Number) item).floatValue();
        }
        if ((item = array.get(1)) instanceof Number) {
          x1 = ((Number) item).floatValue();
        }
        if ((item = array.get(2)) instanceof Number) {
          y0 = ((Number) item).floatValue();
        }
        if ((item = array.get(3)) instanceof Number) {
          y1 = ((Number) item).floatValue();
        }
      }
    }
    matrix[0] = 1.0F;
    matrix[1] = matrix[2] = 0.0F;
    matrix[3] = 1.0F;
    matrix[4] = matrix[5] = 0.0F;
    value = shadingDict.resolve("/Matrix");
    if (value instanceof PdfArray) {
      PdfArray array = (PdfArray) value;
      if (array.items.size() == 6) {
        for (int i = 0; i < 6; ++i) {
          item = array.get(i);
          if (item instanceof Number) {
            matrix[i] = ((Number) item).floatValue();
          }
        }
      }
    }
    value = shadingDict.resolve("/Function");
    if (value instanceof PdfArray) {
      PdfArray array = (PdfArray) value;
      functionCount = array.items.size();
      // More than 32 functions, or any function that fails to build, makes the whole shading null.
      if (functionCount > 32) {
        PdfLog.log(-1, "Invalid Function array in shading dictionary");
        return null;
      }
      for (int i = 0; i < functionCount; ++i) {
        if ((functions[i] = PDFFunction.create(array.get(i))) == null) {
          return null;
        }
      }
    } else {
      // A single function object that is not an array fills slot 0.
      if ((functions[0] = PDFFunction.create(value)) == null) {
        return null;
      }
      functionCount = 1;
    }
    shading = new FunctionShading(x0, y0, x1, y1, matrix,
                                      functions, functionCount);
    if (!shading.load(shadingDict)) {
      return null;
    }

    return shading;
  }

  final FixedColor evaluate(double x, double y) {
    double[] in = new double[2],
             out = new double[32];
    FixedColor color = new FixedColor();

    for (int i = 0; i < 32; ++i) {
      out[i] = 0;
    }
    in[0] = x;
    in[1] = y;

    // One function gives all 32 outputs, each scaled by 65536, so 0.5 becomes 32768. With several
    // functions, function i fills component i from its first output only. Outputs that are never
    // written stay 0.
    if (functionCount == 1) {
      functions[0].evaluate(in, out);
      for (int i = 0; i < 32; ++i) {
        color.values[i] = (int) (out[i] * 65536.0);
      }
    } else {
      for (int i = 0; i < functionCount; ++i) {
        functions[i].evaluate(in, out);
        color.values[i] =  (int)(out[0] * 65536.0);
      }
    }
    return color;
  }

  FunctionShading() {}

  private FunctionShading(float x0, float y0,
                          float x1, float y1,
                          float[] matrixA,
                          PDFFunction[] functionsA,
                          int functionCountA) {
    super(1);

    domainMinX = x0;
    domainMinY = y0;
    domainMaxX = x1;
    domainMaxY = y1;
    matrix = matrixA;
    functions = functionsA;
    functionCount = functionCountA;
  }

  /**
   * Copies the base state through copyTo, the matrix array and each non-null function through its
   * own clone; the functions array keeps its length.
   */
  @Override
  public final Object clone() {
    FunctionShading clone = new FunctionShading();
    super.copyTo(clone);
    int i;
    clone.domainMinX = domainMinX;
    clone.domainMinY = domainMinY;
    clone.domainMaxX = domainMaxX;
    clone.domainMaxY = domainMaxY;
    clone.matrix = matrix.clone();
    clone.functions = new PDFFunction[functions.length];
    for (i = (functions.length - 1); i >= 0; --i) {
      if (functions[i] != null) {
        clone.functions[i] = (PDFFunction) functions[i].clone();
      }
    }
    clone.functionCount = functionCount;
    return clone;
  }
}
