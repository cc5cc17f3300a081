/*
 * Stores a pattern's shading type, a flag, four coordinates, two scalar values t0 and t1, a
 * function dictionary and stream, and a six-entry matrix. The full constructor copies coords and
 * matrix into arrays of its own. clone rebuilds through the bare constructor and Pattern2.copyTo,
 * copying the arrays but sharing the dictionary and stream.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Tiling pattern (pattern type 1): fields hold PaintType, TilingType, BBox, XStep, YStep, Resources, Matrix and the content stream, in that order.
 */
final class ShadingPattern2 extends Pattern2 {

  int shadingType;
  private int flag;
  float[] coords;
  float t0;
  float t1;
  PDFDict functionDict;
  float[] matrix;
  PdfStream function;

  ShadingPattern2() {
    coords = new float[4];
    matrix = new float[6];
  }

  ShadingPattern2(int type, int flag, float[] coords, float t0, float t1,
      PDFDict functionDict, float[] matrix, PdfStream function) {
    super(1);
    this.coords = new float[4];
    this.matrix = new float[6];
    this.shadingType = type;
    this.flag = flag;

    // coords needs at least four entries and matrix at least six; extra entries are ignored.
    int n;
    for (n = 0; n < 4; ++n) {
      this.coords[n] = coords[n];
    }

    this.t0 = t0;
    this.t1 = t1;
    this.functionDict = functionDict;

    for (n = 0; n < 6; ++n) {
      this.matrix[n] = matrix[n];
    }

    this.function = function;
  }

  public final Object clone() {
    ShadingPattern2 copy = new ShadingPattern2();
    super.copyTo(copy);
    copy.shadingType = this.shadingType;
    copy.flag = this.flag;
    copy.coords = this.coords.clone();
    copy.t0 = this.t0;
    copy.t1 = this.t1;
    copy.functionDict = this.functionDict;
    copy.matrix = this.matrix.clone();
    copy.function = this.function;
    return copy;
  }
}
