package com.tf.thinkdroid.pdf.app;

/** An internal class to store the information of a PDF Annotation */
public final class PdfAnnotationInfo {
  final PDFLib lib;
  String name;
  int page, index;
  private String target;
  private int kind;

  /**
   * Stores annotation data along with the PDFLib it belongs to.
   */
  PdfAnnotationInfo(PDFLib lib, String name, int page, int index, String target, int kind) {
	this.lib = lib;
    this.name = name;
    this.page = page;
    this.index = index;
    this.target = target;
    this.kind = kind;
  }
}
