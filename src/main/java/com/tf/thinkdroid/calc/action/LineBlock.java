/*
 * Collects the runs of one header or footer line: each addRun appends a run, adds its width to
 * usedWidth and raises height to that run's font line height. After the last run, usedWidth and
 * height give the size of the whole line.
 */
package com.tf.thinkdroid.calc.action;

import android.graphics.Paint;

import com.tf.awt.Font;
import com.tf.spreadsheet.doc.format.FontDescriptor;

import java.util.Vector;

/**
 * One line of a printed header or footer (PrintCellLayout): the runs laid on it left to right, the
 * width they use and the line's height. While a segment is being laid out its text, font, measured
 * width and font metrics are kept here until the run is added.
 */
final class LineBlock {
  final PrintCellLayout layout;

  /** the runs of the line (LineRun), left to right */
  final Vector runs = new Vector();

  /** the width taken by the runs added so far */
  int usedWidth;

  /** the height of the tallest run: descent - ascent + leading of its font */
  int height;

  /** the segment being laid out */
  String text;
  FontDescriptor font;
  Font awtFont;
  byte align;
  int width;
  Paint.FontMetrics metrics;

  LineBlock(PrintCellLayout layout) {
    this.layout = layout;
  }

  /** Appends a run of the given width; the line grows to the run's line height. */
  final void addRun(String text, byte align, int width, FontDescriptor font, Font awtFont, Paint.FontMetrics metrics) {
    runs.addElement(new LineRun(text, width, font));
    usedWidth += width;
    if (metrics != null) {
      // The value is rounded up so a fractional line height is never cut. For example, ascent
      // -11.2, descent 2.8 and leading 0.5 give ceil(14.5) = 15.
      int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent + metrics.leading);
      if (lineHeight > height) {
        height = lineHeight;
      }
    }
  }
}
