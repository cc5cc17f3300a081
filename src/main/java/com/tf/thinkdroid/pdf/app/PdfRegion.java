package com.tf.thinkdroid.pdf.app;

import android.graphics.Rect;

/** A region inside a given PDF page, represented by a rectangle and an index */
public final class PdfRegion {
  final PDFLib lib;
  private int pageNo;
  private int index;
  private Rect bounds;

  /**
   * The rect is copied; null leaves bounds null.
   */
  PdfRegion(PDFLib lib, int pageNo, int index, Rect bounds) {
    this.lib = lib;
    this.pageNo = pageNo;
    this.index = index;
    if (bounds != null) this.bounds = new Rect(bounds);
  }
}
