package com.tf.thinkdroid.pdf.app;

import android.graphics.Rect;

import java.util.Vector;

/** A general data wrapper for the set of rect used by an instance of PDF text */
public final class PdfTextBlock {
  final PDFLib lib;
  public String text;
  public Vector<Rect> rects;
  /**
   * The rect vector is kept as passed, not copied.
   */
  PdfTextBlock(PDFLib lib, String text, Vector rects) {
    this.lib = lib;
    this.text = text;
    this.rects = rects;
  }
}
