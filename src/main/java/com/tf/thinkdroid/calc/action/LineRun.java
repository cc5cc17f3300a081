/*
 * Holds a fixed piece of header or footer text, with the width measured for it and its font, as
 * one entry of LineBlock.runs.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.spreadsheet.doc.format.FontDescriptor;

/**
 * A piece of header or footer text in one font on a printed line (LineBlock), with its measured width.
 */
final class LineRun {
  final String text;
  final int width;
  final FontDescriptor font;

  LineRun(String text, int width, FontDescriptor font) {
    this.text = text;
    this.width = width;
    this.font = font;
  }
}
