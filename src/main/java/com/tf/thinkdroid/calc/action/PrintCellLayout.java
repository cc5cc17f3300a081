/*
 * Lays out and draws a block of formatted text segments, such as a page header or footer, on a
 * print canvas. splitByNewline must run first to fill segments. layoutLines then turns the
 * segments into LineBlock lines that fit the canvas width minus the left margin, wrapping
 * character by character through wrapLine, and records their summed height. drawLines places those
 * lines using horizontalAlign, verticalAlign and the margins, scale and paint from the
 * SheetExportTask. The lines vector and totalHeight are the state shared by the last two steps, so
 * a layout must come before each draw.
 */
package com.tf.thinkdroid.calc.action;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.SpecialValue;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.calcchart.view.util.TextWidthMeasurer;
import com.tf.thinkdroid.drawing.view.ShapePaints;

import com.tf.awt.Font;
import java.util.ArrayList;
import java.util.Vector;

public final class PrintCellLayout {
  int pageNumber;
  int pageCount;
  private SpecialValue[] segments = null;
  /**
   * With -1 lines start at the left margin, 0 centres them, and 1 aligns them right, inset by the
   * left margin; verticalAlign uses the same values for top, middle and bottom.
   */
  int horizontalAlign = -1;
  int verticalAlign = -1;
  CVWorkbook sheet = null;
  transient FontTable styleSet = null;
  private Vector lines = new Vector();
  private int totalHeight = 0;
  SheetExportTask metrics = null;
  private int availableWidth = 0;
  private int availableHeight = 0;
  Canvas canvas = null;
  Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
  Paint paint = ShapePaints.createDefaultPaint();

  public PrintCellLayout(CVSheet doc, SheetExportTask printOption) {
    sheet = doc.getWorkbook();
    styleSet = sheet.fontTable;
    metrics = printOption;
  }

  // Splits every value at its line breaks; each break becomes a "\n" segment of its own
  public final void splitByNewline(SpecialValue[] values) {
    ArrayList valueList = new ArrayList();
    if (values != null) {
      for (int i = 0; i < values.length; i++) {
        SpecialValue value = values[i];
        String text = value.value.toString();
        SpecialValue split;
        while (true) {
          int index = text.indexOf("\n");
          // Each piece is a fresh clone, so every piece keeps the original segment's kind. The
          // clone taken on the pass that finds no break becomes the last piece. For example,
          // "A\nB" gives "A", "\n", "B", and "A\n" ends with an empty piece.
          split = (SpecialValue) value.clone();
          if (index == -1) {
            break;
          }
          split.value = text.substring(0, index);

          valueList.add(split);

          split = (SpecialValue) value.clone();
          split.value = "\n";

          valueList.add(split);

          text = text.substring(index + 1);
        }
        // A non-String value keeps its original object in the last piece instead of its text,
        // which is how layoutLines still matches the page-number and page-count values.
        if (value.value instanceof String) {
          split.value = text;
        }

        valueList.add(split);
      }
    }

    int count = valueList.size();
    segments = new SpecialValue[count];
    for (int i = 0; i < count; i++) {
      segments[i] = (SpecialValue) valueList.get(i);
    }
  }

  final void layoutLines(Canvas canvas) {
    int i = 0;

    lines.removeAllElements();

    double leftMargin = metrics.getLeftMargin();
    // Only the left margin is subtracted; wrapLine also breaks against this width.
    availableWidth = (int)((double)canvas.getWidth() - leftMargin);
    availableHeight = (int)((double)canvas.getHeight() - metrics.getHeaderMargin() - metrics.getFooterMargin());

    LineBlock lineBlock = new LineBlock(this);

    if (segments == null) {
      return;
    }

    boolean isRunAppended = false;
    for (int index = 0; index < segments.length; index++) {
      // A newline segment closes the current line even when that line is empty, so consecutive
      // breaks give empty line blocks.
      if (segments[index].value.equals("\n")) {
        lines.addElement(lineBlock);
        lineBlock = new LineBlock(this);
      } else {
        SpecialValue segment = segments[index];
        int width = availableWidth;

        lineBlock.layout.fontMetrics = new Paint.FontMetrics();

        TextWidthMeasurer measurer = new TextWidthMeasurer();
        lineBlock.layout.paint = lineBlock.layout.metrics.paint;
        lineBlock.font = (FontDescriptor)lineBlock.layout.styleSet.get(segment.kind);
        PaintUtils.applyTextStyle(lineBlock.layout.paint, lineBlock.font, (float)lineBlock.layout.metrics.getCurrentScale());
        lineBlock.layout.paint.getFontMetrics(lineBlock.layout.fontMetrics);
        measurer.setPaint(lineBlock.layout.paint);

        Object val = segment.value;

        if (val instanceof String) {
          lineBlock.text = val.toString();
        } else if (val.equals(SpecialValue.VALUE_ONE)) {
          lineBlock.text = String.valueOf(lineBlock.layout.pageNumber);
        } else if (val.equals(SpecialValue.VALUE_BOOLEAN)) {
          lineBlock.text = String.valueOf(lineBlock.layout.pageCount);
        } else {
          lineBlock.text = SpecialValue.toDisplayString(lineBlock.layout.sheet, segment, true);
        }

        lineBlock.metrics = lineBlock.layout.fontMetrics;
        measurer.setPaint(lineBlock.layout.paint);
        lineBlock.width = (int)measurer.measure(lineBlock.text);

        // The run fits when the line's used width plus this run stays within availableWidth; for
        // example, 60 used plus 30 against 100 fits, while 60 plus 45 goes to wrapLine.
        isRunAppended = width >= lineBlock.usedWidth + lineBlock.width;
        if (isRunAppended) {
          lineBlock.addRun(lineBlock.text, lineBlock.align, lineBlock.width, lineBlock.font, lineBlock.awtFont, lineBlock.metrics);
        } else {
          wrapLine(lineBlock);
          lineBlock = (LineBlock)lines.remove(lines.size() - 1);
          isRunAppended = true;
        }
      }
    }

    // The last line is added here; after wrapping, the last wrapped line is taken back from the
    // list so later runs continue on it.
    if (isRunAppended) {
      lines.addElement(lineBlock);
    }

    int r = lines.size();
    totalHeight = 0;
    for (; i < r; i++) {
      LineBlock line = (LineBlock)lines.elementAt(i);
      totalHeight += line.height;
    }
  }

  /**
   * Breaks a line's text into pieces no wider than availableWidth, starting from the width already
   * used on that line. Every finished line is pushed onto lines, including the last one, which
   * layoutLines pops back so later runs continue on it. Each piece keeps the line's font,
   * alignment and metrics.
   */
  private final void wrapLine(LineBlock line) {
    Paint.FontMetrics metrics = line.metrics;
    TextWidthMeasurer measurer = new TextWidthMeasurer();
    int usedWidth = line.usedWidth;
    FontDescriptor font = line.font;
    Font awtFont = line.awtFont;
    byte align = line.align;
    String text = line.text;
    LineBlock wrapLine = line;

    int width = usedWidth;
    int t = 0;
    int i;

    for (i = 0; i < text.length(); i++) {
      measurer.setPaint(paint);

      // Each character is measured on its own and added to the width of the line so far.
      int textWidth = (int)measurer.measure(String.valueOf(text.charAt(i)));
      int newWidth = width + textWidth;
      // Example with availableWidth 100, usedWidth 60 and 15-wide characters in "abcdef": the
      // width reaches 75, then 90, then 105 at "c", so "ab" is added with width 30 and "cdef" ends
      // on a new line with width 60. A break at the first character adds no run but still pushes
      // the line. The character that starts a new line is not checked, so a character wider than
      // the line still lands on it.
      if (newWidth > availableWidth) {
        String str = text.substring(t, i);
        if (str.length() != 0) {
          wrapLine.addRun(str, align, width - usedWidth, font, awtFont, metrics);
        }

        lines.addElement(wrapLine);
        wrapLine = new LineBlock(this);
        usedWidth = 0;
        t = i;
        width = textWidth;
      } else {
        width = newWidth;
      }
    }

    if (i != t) {
      wrapLine.addRun(text.substring(t, i), align, width - usedWidth, font, awtFont, metrics);
      lines.addElement(wrapLine);
    }
  }

  /**
   * y is each line's baseline, placed at the line's bottom edge; canvas sizes are divided by the
   * task's scale before alignment.
   */
  final void drawLines(Canvas canvas) {
    int top = (int)metrics.getHeaderMargin();
    int bottom = (int)metrics.getFooterMargin();
    int left = (int)metrics.getLeftMargin();
    int x = 0;
    int y = top;

    fontMetrics = new Paint.FontMetrics();
    TextWidthMeasurer measurer = new TextWidthMeasurer();
    int height;
    switch (verticalAlign) {
      case 0:
        // Centred example: a canvas height of 800 at scale 2 gives 400, and with totalHeight 60
        // the lines start at (400 - 60) / 2 = 170. Any other value keeps the header margin as the
        // top.
        y = ((int)(canvas.getHeight() / metrics.scale) - totalHeight) >> 1;
        break;
      case 1:
        y = (int)(canvas.getHeight() / metrics.scale - bottom - totalHeight);
        break;
    }

    height = lines.size();

    if (height == 0) {
      return;
    }

    for (int i = 0; i < height; i++) {
      LineBlock line = (LineBlock)lines.elementAt(i);

      switch (horizontalAlign) {
        case -1:
          x = left;
          break;
        case 0:
          x = ((int)(canvas.getWidth() / metrics.scale) - line.usedWidth) >> 1;
          break;
        case 1:
          x = (int)(canvas.getWidth() / metrics.scale - left - line.usedWidth);
          break;
      }

      y += line.height;
      for (int j = 0; j < line.runs.size(); j++) {
        LineRun run = (LineRun)line.runs.elementAt(j);
        FontDescriptor font = run.font;
        PaintUtils.applyTextStyle(paint, font, (float)metrics.getCurrentScale());
        paint.getFontMetrics(fontMetrics);
        measurer.setPaint(paint);
        if (font.isOutline()) {
          // Outline text is raised by a whole line height, that is descent minus the negative
          // ascent, plus leading.
          canvas.drawText(run.text, x, y - (int)(fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading), paint);
        }
        else {
          canvas.drawText(run.text, x, y, paint);
        }
        int w = run.width;
        Paint.FontMetrics fm = fontMetrics;

        if (run.font.isStrikeout()) {
          int lineY = y - (int)(fm.ascent / 2.5);
          if (font.isOutline()) {
            lineY = (int)(lineY - fm.ascent * .3333);
          }
          canvas.drawLine(x, lineY, x + w, lineY, metrics.paint);
        }

        switch (font.getUnderline()) {
          // Codes 1 and 33 draw one line at the descent, and codes 2 and 34 add a second line at
          // the baseline; other codes draw no underline.
          case 1:
          case 33:
            canvas.drawLine(x, (int)(y + fm.descent), x + w, (int)(y + fm.descent), metrics.paint);
            break;
          case 2:
          case 34:
            canvas.drawLine(x, (int)(y + fm.descent), x + w, (int)(y + fm.descent), metrics.paint);
            canvas.drawLine(x, y, x + w, y, metrics.paint);
            break;
        }

        x += run.width;
      }
    }
  }
}
