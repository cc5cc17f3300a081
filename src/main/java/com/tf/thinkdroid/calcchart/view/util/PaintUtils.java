/*
 * Renders spreadsheet cell content onto an Android Canvas: plain and wrapped text, multi-run rich
 * text, underlines, pattern fills and styled border strokes. It also has helpers for fitting
 * numbers into a cell and for right-to-left text. Text methods style the Paint from a
 * FontDescriptor, anchor it by horAlign and indent, optionally wrap it, offset it by verAlign, and
 * skip drawing outside the clip before calling the shared line or run drawers. Static scratch
 * objects (font metrics, clip Rect, measurer, layouter, separator widths, typeface and shader
 * caches) are shared by every call, so each call overwrites the previous call's values. With
 * failOnOverflow, text that does not fit returns its negated width and is not drawn.
 */
package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.common.image.ImageFactory;
import com.tf.thinkdroid.common.text.TypefaceRegistry;
import com.tf.thinkdroid.common.util.ScriptUtil;
import com.tf.thinkdroid.drawing.image.ColorPairKey;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.pdf.export.TfPdfDocument;
import com.tf.thinkdroid.print.PrintUtils;
import com.seltatec.io.RoBinary;

import com.tf.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members; the scratch fields below are reused by every drawing call instead of
 * being allocated per call, so one call must finish with them before the next starts.
 */
public final class PaintUtils {
    /**
     * Typeface last looked up for cachedFontName; applyTextStyle puts it on every paint it styles,
     * and it changes only when a different font name arrives.
     */
    private static Typeface typeface;

    /**
     * Font name whose typeface is held in typeface; it starts null, so the first applyTextStyle
     * call always performs a lookup.
     */
    private static String cachedFontName;
    /**
     * Pixel length of one indent step: seven tenths of the default row height, converted from
     * twips to pixels once at class load; toPixels multiplies an indent count by it and by the
     * zoom scale.
     */
    public static final int scaledUnit = UnitConverter.twipsToPixels(SpreadsheetSheet.defaultRowHeight * 7 / 10);
    /**
     * Three narrow characters; the smallest of their widths gives an upper bound on how many
     * characters can fit in a width, which the clipping code uses to draw only a visible prefix or
     * suffix of overlong text.
     */
    private static char[] separatorChars = {'\'', ':', '.'};
    /**
     * Output buffer for getTextWidths on separatorChars, refilled before every clipping estimate.
     */
    private static float[] separatorWidths = {0.0F, 0.0F, 0.0F};
    /**
     * Scratch metrics filled by paint.getFontMetrics and read right after filling; the text
     * methods fill it twice, first at nominal size and then at drawing size.
     */
    private static Paint.FontMetrics sharedFontMetrics = new Paint.FontMetrics();
    /**
     * Single width measurer shared by the plain-text methods; each method attaches its current
     * Paint before measuring.
     */
    private static TextWidthMeasurer mea = new TextWidthMeasurer();
    /**
     * Reused destination for canvas.getClipBounds; only its top and bottom are read, for the
     * vertical visibility test.
     */
    private static Rect clipBounds = new Rect();
    /**
     * Shared rich-text layouter; every user calls reset, or setPaint and setLine, before
     * iterating, because it keeps the state of the previous line.
     */
    private static TextLayouter lineWrapper = new TextLayouter();

    /**
     * Caches one repeating BitmapShader per pattern and colour pair, so drawPatternFill recolours
     * a pattern bitmap only the first time that combination appears.
     */
    private static final Map<ColorPairKey, Shader> shaderCache = new HashMap<>(5);
    /**
     * Raw pattern images indexed by pattern number, filled lazily by loadPatternBitmap;
     * drawPatternFill checks this length first, so pattern numbers of 50 or more are never loaded.
     */
    static final Bitmap[] patternBitmaps = new Bitmap[50];

    /**
     * Exposes the shared measurer; the paint set by the last drawing call is still attached to it.
     */
    public static TextWidthMeasurer getMeasurer() {
        return mea;
    }

    /**
     * The typeface is looked up only when the font name changes from the previous call. fontd.fontName
     * must not be null. Italic is simulated with a skew of -0.25.
     */
    public static void applyTextStyle(Paint paint, FontDescriptor fontd, float scale) {
        paint.setFakeBoldText(fontd.isBold());
        paint.setTextSkewX(fontd.isItalic() ? -0.25f : 0.0f);
        paint.setStrikeThruText(fontd.isStrikeout());
        // Size comes from the descriptor's pixel size at this scale; the drawing methods briefly
        // replace it with the nominal size to read metrics, then set this value again.
        paint.setTextSize(fontd.getPixelSize(scale));
        // Comparing against the last name lets consecutive cells in one font skip the registry
        // lookup; the result is stored statically, so every paint styled here shares one Typeface
        // object.
        if (!fontd.fontName.equals(cachedFontName)) {
            cachedFontName = fontd.fontName;
            typeface = TypefaceRegistry.getTypeface(cachedFontName);
        }
        paint.setTypeface(typeface);
    }

    /**
     * Splits the formatted text into lines at line feeds, applying the font of each format run.
     * Returns null when the text holds no line feed.
     */
    public static ArrayList<TextLine> buildTextLines(TextLine firstLine, FontTable fontTable, FontDescriptor fontd,
            String text, com.tf.spreadsheet.doc.text.TextRun[] formatRuns, float scale) {
        // Every line created at a line feed reuses the first line's paint, so font changes are
        // carried by each added text piece rather than by the line.
        Paint linePaint = firstLine.paint;
        int length = text.length();
        ArrayList<TextLine> lines = null;
        TextLine line = firstLine;
        FontDescriptor currentFont = fontd;
        FontDescriptor nextFont = null;
        int runIndex = 0;
        int start = 0;
        // Walks the text one segment at a time, each reaching from start to the next format run's
        // start; the run found at a segment's end supplies nextFont, which becomes current only
        // after that segment has been added.
        while (true) {
            int end;
            if (runIndex < formatRuns.length) {
                end = formatRuns[runIndex].start;
                // A run starting at or past the text end cannot open a new segment, so the segment
                // is capped at the text length and nextFont keeps its earlier value.
                if (end < length) {
                    nextFont = (FontDescriptor) fontTable.get(formatRuns[runIndex].fontIndex);
                } else {
                    end = length;
                }
                runIndex++;
                // A run that starts exactly where the previous segment ended yields no text, so
                // its font is taken at once. Example: for "ab\ncd" with runs at 0 (font A) and 3
                // (font B), font A is taken here; "ab" in A fills line one and "cd" in B fills
                // line two.
                if (end == start) {
                    currentFont = nextFont;
                    continue;
                }
            } else {
                // No runs remain and the text is used up. The final line is appended only when a
                // line feed created the list and that line holds runs, so a trailing line feed
                // adds no empty line. Text without any line feed returns null, with everything
                // left in firstLine.
                if (start >= length) {
                    if (lines != null && !line.runs.isEmpty()) {
                        lines.add(line);
                    }
                    return lines;
                }
                end = length;
            }
            String segment = text.substring(start, end);
            // Segments in a symbol font have their ASCII letters and digits remapped before
            // splitting, so the characters stored in the line are the ones that get drawn.
            if (currentFont != null ? ScriptUtil.isSymbolFont(currentFont.fontName) : false) {
                segment = mapSymbolChars(segment);
            }
            // Each line feed closes the current line with the text before it and starts a fresh
            // TextLine; the line feed itself is dropped, and two adjacent line feeds pass an empty
            // string to addText.
            while (true) {
                int lineFeed = segment.indexOf('\n');
                if (lineFeed < 0) {
                    break;
                }
                if (lines == null) {
                    lines = new ArrayList<>();
                }
                line.addText(segment.substring(0, lineFeed), currentFont);
                lines.add(line);
                line = TextLine.obtain(linePaint, scale);
                lineFeed++;
                segment = segment.substring(lineFeed);
            }
            if (segment.length() > 0) {
                line.addText(segment, currentFont);
            }
            // The font found at this segment's end applies to the next segment.
            currentFont = nextFont;
            start = end;
        }
    }

    /**
     * Vertical baseline shift for super- and subscript fonts, read from metrics at nominal size.
     * Superscript returns half the ascent, which is negative in Android metrics and so moves text
     * up. Subscript returns descent plus leading, moving it down. Any other descriptor, or null,
     * returns 0.
     */
    private static float getBaselineOffset(FontDescriptor fontd, Paint.FontMetrics fm) {
        float result = 0.0f;
        if (fontd == null) {
            return 0.0f;
        }
        if (fontd.isSuperscript()) {
            result = getHalfAscent(fm);
        } else if (fontd.isSubscript()) {
            result = getLineHeight(fm);
        }
        return result;
    }

    /**
     * Draws the cell-wide single line (border 33) or double line (border 34), spanning the cell
     * width minus twice halfMargin. It is anchored to a baseline recomputed from verAlign and the
     * cell geometry, not to the drawn text; any other border code draws nothing.
     */
    private static void drawBorderLine(Canvas canvas, Paint paint, Paint.FontMetrics fm, float halfMargin, byte border,
            float lineThick, float lineGap, int verAlign, int cellX, int cellY, int cellWidth, int cellHeight) {
        float textWidth = cellWidth - halfMargin * 2.0f;
        // Turns cellY into a baseline: value 524288 centres the text box in the cell, 0 places it
        // below the top margin, and 1048576 puts the descent just above the bottom margin; other
        // values keep cellY unchanged as the baseline.
        if (verAlign == 524288) {
            cellY = (int) (cellY + ((cellHeight - fm.descent - fm.leading + fm.ascent) / 2.0f
                    + (fm.leading - fm.ascent)));
        } else if (verAlign == 0) {
            cellY = (int) (cellY + (halfMargin + (fm.leading - fm.ascent)));
        } else if (verAlign == 1048576) {
            cellY = (int) (cellY + (cellHeight - halfMargin - fm.descent));
        }
        paint.setStyle(Paint.Style.FILL);
        // The single line sits 0.9 of descent plus leading below the baseline, pulled up if its
        // bottom would pass twice that height. Example: descent plus leading 10 and thickness 2
        // give 9, and 9 plus 2 stays within 20, so the line starts 9 below the baseline.
        if (border == 33) {
            float lineHeight = fm.descent + fm.leading;
            float bottom = lineHeight + lineHeight;
            float lineY = lineHeight * 0.9f;
            float lx = (int) (cellX + halfMargin);
            float ly = (int) (cellY + (lineY + lineThick > bottom ? bottom - lineThick : lineY));
            canvas.drawRect(lx, ly, lx + textWidth, ly + lineThick, paint);
            return;
        }
        // Double line: when two thicknesses plus the gap fit in descent plus leading, the lower
        // stroke starts at twice that height minus the stack; otherwise it starts 2 pixels above
        // that height. The upper stroke sits lineGap above. Example: height 10, thickness 2.5 and
        // gap 4 give a stack of 9, lower stroke at 11, upper at 7.
        if (border == 34) {
            float lineHeight = fm.descent + fm.leading;
            float gapBetween = lineThick + lineThick + lineGap;
            float lx = (int) (cellX + halfMargin);
            float ly = (int) (cellY + (gapBetween < lineHeight ? lineHeight + (lineHeight - gapBetween)
                    : lineHeight - 2.0f));
            float right = lx + textWidth;
            canvas.drawRect(lx, ly, right, ly + lineThick, paint);
            float upperY = (int) (ly - lineGap);
            canvas.drawRect(lx, upperY, right, upperY + lineThick, paint);
        }
    }

    /**
     * Places a single underline 20% of descent plus leading below the baseline y, moved up when
     * the stroke would pass that height. Example: height 10 and thickness 2.5 put it 2 below the
     * baseline, spanning 2 to 4.5.
     */
    private static void drawUnderline(Canvas canvas, Paint paint, Paint.FontMetrics fm, float x, float y, float w,
            float thick) {
        float maxHeight = fm.descent + fm.leading;
        float offset = 0.2f * maxHeight;
        float lineY = y + (offset + thick > maxHeight ? maxHeight - thick : offset);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, lineY, x + w, lineY + thick, paint);
    }

    /**
     * Stacks two strokes so the pair ends at the bottom of descent plus leading; when the pair is
     * taller than that space, the first stroke starts 1 pixel above the baseline instead. Example:
     * height 10, thickness 2.5 and gap 4 give strokes starting 1 and 5 below the baseline.
     */
    private static void drawDoubleUnderline(Canvas canvas, Paint paint, Paint.FontMetrics fm, float x, float y,
            float textWidth, float lineThick, float lineGap) {
        float maxHeight = fm.descent + fm.leading;
        float totalHeight = lineThick + lineThick + lineGap;
        float lineY = y + (totalHeight < maxHeight ? maxHeight - totalHeight : -1.0f);
        float right = x + textWidth;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, lineY, right, lineY + lineThick, paint);
        float y2 = lineY + lineGap;
        canvas.drawRect(x, y2, right, y2 + lineThick, paint);
    }

    /**
     * Draws a value that may not fit. The first pass fails on overflow unless isRow23, returning
     * the negated width. A numeric string then has its fraction rounded to fit, or dropped, and
     * the second pass draws it without overflow failure. Returns the drawn width, or 0 for null
     * text.
     */
    public static float drawTextWithFallback(Canvas canvas, Paint paint, String textVal, FontDescriptor fontd,
            float scale, int indent, float halfMargin, int horAlign, int verAlign, int offset, int cellX, int cellY,
            int cellWidth, int cellHeight, boolean isRow23, boolean isArcDraw) {
        float narrow = 0.0f;
        if (textVal == null) {
            return 0.0f;
        }
        // A nonnegative result means the text was already drawn; a negative one is minus the
        // measured width, and nothing was drawn.
        float textWidth = drawTextInBox(canvas, paint, textVal, fontd, scale, indent, halfMargin, horAlign, verAlign,
                offset, cellX, cellY, cellWidth, cellHeight, false, !isRow23, true, isArcDraw);
        if (textWidth >= 0.0f) {
            return textWidth;
        }
        String str = null;
        String textToPrint;
        if (indent <= 0) {
            if (indent > 0) {
                narrow = toPixels(indent, scale);
            }
            float iwidth;
            // Width available to the number for each alignment case; every case takes both margins
            // off the cell width.
            if ((0x11000000 & horAlign) != 0) {
                iwidth = cellWidth - 2.0f * halfMargin;
            } else if (horAlign == 536870912) {
                iwidth = cellWidth - 2.0f * (narrow + halfMargin);
            } else {
                iwidth = cellWidth - (narrow + 2.0f * halfMargin);
            }
            textToPrint = textVal;
            // An exponent part starting at 'E' is kept whole: its width is taken off both limits,
            // only the mantissa is rounded, and the exponent is appended again. For example,
            // "1.2345E+10" rounds "1.2345" and re-adds "E+10".
            int eposition = textVal.indexOf('E');
            if (eposition < 0) {
                str = roundNumberString(textVal, paint, -textWidth, iwidth);
            } else {
                String endString = textVal.substring(eposition);
                float endWidth = paint.measureText(endString);
                textToPrint = textVal.substring(0, eposition);
                str = roundNumberString(textToPrint, paint, -(textWidth + endWidth), iwidth - endWidth);
                if (str != null) {
                    str = str + endString;
                }
            }
        } else {
            textToPrint = textVal;
        }
        // When rounding gave no result, or indent was positive, the fraction is cut at the decimal
        // point, so "12.75" becomes "12"; text without a point is drawn unchanged.
        if (str == null) {
            int point = textToPrint.indexOf('.');
            str = point >= 0 ? textToPrint.substring(0, point) : textToPrint;
        }
        // Second pass with failOnOverflow off, so the shortened text is always drawn, clipped if
        // it is still too wide.
        return drawTextInBox(canvas, paint, str, fontd, scale, indent, halfMargin, horAlign, verAlign, offset, cellX,
                cellY, cellWidth, cellHeight, false, false, true, isArcDraw);
    }

    /**
     * Returns numString shortened so its fraction fits totalWidth after the integer part and the
     * point, rounded half up at the last kept digit, with trailing zeros removed. Returns null
     * when there is no point, the integer part is wider than maxIntegerWidth, or no space remains
     * for the fraction.
     */
    private static String roundNumberString(String numString, Paint paint, float maxIntegerWidth, float totalWidth) {
        int comma = numString.indexOf('.');
        if (comma < 0) {
            return null;
        }
        String integerPart = numString.substring(0, comma);
        int n = comma + 1;
        float zeroWidth = paint.measureText(integerPart);
        if (zeroWidth > maxIntegerWidth) {
            return null;
        }
        float fracMaxWidth = totalWidth - (zeroWidth + paint.measureText("."));
        if (fracMaxWidth < 0.0f) {
            return null;
        }
        String fracStr = numString.substring(n, numString.length());
        // The first guess at the fitting length scales the fraction's character count by the ratio
        // of free width to full fraction width. Example: 30 pixels free for a 60-pixel, 6-digit
        // fraction guesses 3 digits. The loops then refine the guess one character at a time.
        float ratio = fracMaxWidth / paint.measureText(fracStr);
        int tail = (int) (fracStr.length() * ratio) + n;
        // Both branches stop with tail at the first length that reaches the limit, or one past the
        // last length that fits; the digit at that position only decides the rounding and is cut
        // off below.
        if (paint.measureText(numString.substring(n, tail)) > fracMaxWidth) {
            do {
                tail--;
            } while (paint.measureText(numString.substring(n, tail)) > fracMaxWidth);
            tail++;
        } else {
            do {
                tail++;
            } while (paint.measureText(numString.substring(n, tail)) < fracMaxWidth);
        }
        if (tail > n) {
            int digits = tail - n;
            try {
                // Adding 5 divided by ten to the power of the digit count is half a unit of the
                // last digit kept after the cut. Example: "2.96", with tail covering both digits,
                // becomes 3.01, is cut to "3.0", and the zero strip returns "3".
                double value = Double.parseDouble(numString.substring(0, tail));
                int divisor = 1;
                for (int i = 0; i < digits; i++) {
                    divisor *= 10;
                }
                String rounded = String.valueOf(value + 5.0 / divisor);
                String trimmed;
                // The pre-decrement drops the rounding digit, so the result is cut one character
                // shorter than the text that was parsed.
                if (rounded.length() > --tail) {
                    trimmed = rounded.substring(0, tail);
                } else {
                    trimmed = rounded;
                }
                // drop trailing zeros of the fraction
                int end;
                // Scans back from the end for the last nonzero digit; if only zeros follow the
                // point, end stops at the point's index and the point is dropped too.
                for (end = trimmed.length() - 1; end > comma; end--) {
                    if (trimmed.charAt(end) > '0') {
                        tail = end + 1;
                        break;
                    }
                }
                return trimmed.substring(0, end == comma ? comma : tail);
            } catch (NumberFormatException e) {
                // Unparsable text is returned unshortened.
                return numString;
            }
        }
        // No fraction digit fits, so the whole value is rounded to an integer by adding 0.5 and
        // truncating; for example, "7.6" gives "8".
        try {
            return String.valueOf((int) (Double.parseDouble(numString) + 0.5));
        } catch (NumberFormatException e) {
            // Falls back to the integer digits when the text is not a number.
            return integerPart;
        }
    }

    /**
     * Forwards to drawRotatedText with indent 0, wrapping on, overflow failure, accounting
     * underline and arc drawing off, and no rotation; the other arguments pass through unchanged.
     */
    public static float drawTextWithDefaults(Canvas canvas, Paint paint, String textVal, FontDescriptor fontd,
            float scale, int indent, float halfMargin, int horAlign, int verAlign, int cellX, int cellY,
            int cellWidth, int cellHeight, boolean wrapText, boolean failOnOverflow, boolean accountingAsUnderline,
            boolean isArcDraw) {
        return drawRotatedText(canvas, paint, textVal, fontd, scale, 0, halfMargin, horAlign, verAlign, cellX, cellY,
                cellWidth, cellHeight, true, false, false, false, (short) 0);
    }

    /**
     * Draws one cell's plain text, optionally wrapped, clipped or rotated. Returns the measured
     * width, the cell width when the text was wrapped into several lines, or the negated width
     * when failOnOverflow rejects it.
     */
    public static float drawRotatedText(Canvas canvas, Paint paint, String textVal, FontDescriptor fontd, float scale,
            int indent, float halfMargin, int horAlign, int verAlign, int cellX, int cellY, int cellWidth,
            int cellHeight, boolean wrapText, boolean failOnOverflow, boolean accountingAsUnderline,
            boolean isArcDraw, short rotation) {
        Paint.FontMetrics fm = sharedFontMetrics;
        String text;
        float baseLinePos;
        byte ul;
        // Metrics are read twice: first at nominal point size, to derive the baseline position
        // including any super- or subscript shift, then at the descriptor's drawing size, which
        // the rest of the layout and the underlines use.
        if (fontd != null) {
            applyTextStyle(paint, fontd, scale);
            paint.setTextSize(FontDescriptor.toPixels(fontd.size, scale));
            paint.getFontMetrics(fm);
            baseLinePos = getBaselineOffset(fontd, fm) - fm.ascent;
            paint.setTextSize(fontd.getPixelSize(scale));
            paint.getFontMetrics(fm);
            ul = fontd.getUnderline();
            if (ScriptUtil.isSymbolFont(fontd.fontName)) {
                text = mapSymbolChars(textVal);
            } else {
                text = textVal;
            }
        } else {
            paint.getFontMetrics(fm);
            baseLinePos = -fm.ascent;
            text = textVal;
            ul = 0;
        }
        TextWidthMeasurer measurer = mea;
        measurer.setPaint(paint);
        float left = cellX;
        float width = measurer.measure(text);
        // Full line height; ascent is negative, so this adds the three magnitudes.
        float textHeight = fm.descent - fm.ascent + fm.leading;
        // 0x11000000: centered alignment flags
        boolean isCentered = (0x11000000 & horAlign) != 0;
        float linePos = 0.0f;
        float x;
        float startOffset;
        float indentWidth;
        // Centred flags anchor x at the cell middle and drop indent and margin; Paint.Align.CENTER
        // then spreads the text evenly around that point.
        if (isCentered) {
            x = left + (cellWidth >> 1);
            paint.setTextAlign(Paint.Align.CENTER);
            startOffset = 0.0f;
            indentWidth = 0.0f;
        } else if (horAlign == 33554432) {
            if (indent != 0) {
                indentWidth = toPixels(indent, scale);
            } else {
                indentWidth = 0.0f;
            }
            startOffset = indentWidth + halfMargin;
            x = left + (cellWidth - startOffset);
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            if (horAlign == 67108864) {
                // fill alignment: repeat the text across the cell
                int count = (int) ((cellWidth - halfMargin) / width);
                if (count > 1) {
                    StringBuilder sb = new StringBuilder(text.length() * count + 1);
                    for (int i = count; i > 0; i--) {
                        sb.append(text);
                    }
                    text = sb.toString();
                    width *= (float) count;
                }
                startOffset = halfMargin;
                indentWidth = 0.0f;
                wrapText = false;
            } else {
                if (indent != 0) {
                    indentWidth = toPixels(indent, scale);
                } else {
                    indentWidth = 0.0f;
                }
                startOffset = indentWidth + halfMargin;
            }
            x = left + startOffset;
            paint.setTextAlign(Paint.Align.LEFT);
        }
        // In PDF export mode the export document is told which font this text uses before it is
        // drawn.
        if (TfPdfDocument.isOverridden()) {
            TfPdfDocument.setFontForText(fontd.fontName, text, paint);
            TfPdfDocument.setFontName(fontd.fontName);
        }
        // Wrapping is tried only when the text is wider than the cell less indent and both
        // margins; narrower text goes on to the single-line path.
        if (wrapText) {
            float cellWidthF = cellWidth;
            float spaceOfTextToBreak = cellWidthF - indentWidth - halfMargin * 2.0f;
            if (width > spaceOfTextToBreak) {
                float height = cellHeight - halfMargin;
                WordWrapIterator wrapper = new WordWrapIterator(text, paint, spaceOfTextToBreak);
                // Lines are collected until their stacked height reaches the cell height less a
                // margin; floor(height / textHeight) + 1 slots hold every pass. Example: height 50
                // and line height 12 give 5 slots and lines at 0, 12, 24, 36 and 48; linePos 60
                // exceeds 50, so the block is top-aligned.
                if (textHeight < height) {
                    String[] lines = new String[(int) (height / textHeight) + 1];
                    int lineCount = 0;
                    while (linePos < height && wrapper.hasNext()) {
                        lines[lineCount] = wrapper.nextLine();
                        linePos += textHeight;
                        lineCount++;
                    }
                    // Lines that overflow the cell are forced to top alignment, so the first line
                    // stays at the top.
                    int linesVerAlign = linePos > height ? 0 : verAlign;
                    if (lineCount != lines.length) {
                        String[] oldLines = lines;
                        lines = new String[lineCount];
                        System.arraycopy(oldLines, 0, lines, 0, lines.length);
                    }
                    drawLines(canvas, paint, fm, lines, cellX, cellY, cellWidth, cellHeight, scale, indent, halfMargin,
                            horAlign, linesVerAlign, baseLinePos, ul, false);
                    return cellWidthF;
                }
                // When the cell is shorter than one line, only the first wrapped line is drawn,
                // top-aligned, through the single-line path.
                text = wrapper.hasNext() ? wrapper.nextLine() : "";
                verAlign = 0;
            }
        } else if (failOnOverflow && (width > cellWidth - startOffset || horAlign == 268435456)) {
            return -width;
        }
        // Top of the text box: 524288 centres it, 1048576 places it half of halfMargin above the
        // bottom, and other values half of halfMargin below the top. Example: cell 20, text 14 and
        // halfMargin 4 give 3, 4 and 2.
        float topOffset = verAlign == 524288 ? (cellHeight - textHeight) / 2.0f
                : verAlign == 1048576 ? cellHeight - textHeight - halfMargin / 2.0f : halfMargin / 2.0f;
        Rect bounds = clipBounds;
        // getClipBounds returns false for an empty clip; the fallback range of 0 to 32767 still
        // lets the visibility test below run.
        if (!canvas.getClipBounds(bounds)) {
            bounds.top = 0;
            bounds.bottom = 32767;
        }
        float textTop = cellY + topOffset;
        // Text lying entirely below or above the clip is skipped, but its width is still returned.
        if (!(textTop > bounds.bottom) && !(textHeight + textTop < bounds.top)) {
            float baseline = textTop + baseLinePos;
            // Rotation is confined between save and restore; the underlines are drawn after
            // restore, in unrotated coordinates.
            canvas.save();
            float drawX;
            if (rotation > 0) {
                // At 90 degrees with centred text, drawX moves by half the cell height minus half
                // the text width, and the baseline moves down by half the cell height before the
                // rotation about x and that baseline; cellHeight / 2 is integer division.
                if (rotation == 90 && isCentered) {
                    float halfHeight = cellHeight / 2;
                    drawX = x + (halfHeight - width / 2.0f);
                    baseline += halfHeight;
                } else {
                    drawX = x;
                }
                // A negative angle turns the text counter-clockwise on screen about the anchor
                // point.
                canvas.rotate(-rotation, x, baseline);
            } else {
                drawX = x;
            }
            if (TfPdfDocument.isOverridden()) {
                TfPdfDocument.setFontForText(fontd.fontName, text, paint);
                TfPdfDocument.setFontName(fontd.fontName);
            }
            if (!isCentered && width > cellWidth) {
                // text wider than the cell: draw only as many characters as can be visible
                float cellWidthF = cellWidth;
                int start = 0;
                // For overlong text, the narrowest of the three separator widths gives an upper
                // bound on visible characters, plus one; example: a cell 50 wide with narrowest
                // width 3 gives 17. At most 1024 are drawn, taken from the end for right alignment
                // and from the start otherwise.
                paint.getTextWidths(separatorChars, 0, 3, separatorWidths);
                int visible = (int) (cellWidthF / (separatorWidths[0] < separatorWidths[1]
                        ? separatorWidths[0] < separatorWidths[2] ? separatorWidths[0] : separatorWidths[2]
                        : separatorWidths[1] < separatorWidths[2] ? separatorWidths[1] : separatorWidths[2])) + 1;
                int len = text.length();
                if (visible >= len) {
                    canvas.drawText(text, drawX, baseline, paint);
                } else {
                    if (visible > 1024) {
                        visible = 1024;
                    }
                    if (horAlign == 33554432) {
                        start = len - visible;
                    } else {
                        len = visible;
                    }
                    canvas.drawText(text, start, len, drawX, baseline, paint);
                }
            } else if (text.length() <= 1024) {
                if (TfPdfDocument.isOverridden()) {
                    // In PDF export mode empty text is not passed to drawText.
                    if (text.length() != 0) {
                        canvas.drawText(text, drawX, baseline, paint);
                    }
                } else {
                    canvas.drawText(text, drawX, baseline, paint);
                }
            } else {
                canvas.drawText(text, 0, 1024, drawX, baseline, paint);
            }
            canvas.restore();
            // The underline starts at the left edge of the drawn text, so the centre and right
            // anchors are moved left by half or all of the width.
            if (ul != 0) {
                float lineThick = getLineThickness(fm);
                if (isCentered) {
                    drawX -= width / 2.0f;
                } else if (horAlign == 33554432) {
                    drawX -= width;
                }
                // Code 1, or 33 when accountingAsUnderline is set, draws a single underline under
                // the text; code 2, or 34 with that flag, draws a double one. Any other nonzero
                // code goes to drawBorderLine, which spans the cell.
                if (ul != 1 && (ul != 33 || !accountingAsUnderline)) {
                    if (ul != 2 && (ul != 34 || !accountingAsUnderline)) {
                        drawBorderLine(canvas, paint, fm, halfMargin / 2.0f, ul, lineThick, getDoubleLineGap(fm),
                                verAlign, cellX, cellY, cellWidth, cellHeight);
                    } else {
                        drawDoubleUnderline(canvas, paint, fm, drawX, baseline, width, lineThick,
                                getDoubleLineGap(fm));
                    }
                } else {
                    drawUnderline(canvas, paint, fm, drawX, baseline, width, lineThick);
                }
            }
            // The returned width is the measured width, including repetition for fill alignment,
            // not the clipped width that was drawn.
            return width;
        }
        return width;
    }

    /**
     * Same layout as drawRotatedText without rotation, but the usable width is the cell width less
     * offset. Returns the measured width, the cell width when the text was wrapped into lines, or
     * the negated width when failOnOverflow rejects the text.
     */
    public static float drawTextInBox(Canvas canvas, Paint paint, String textVal, FontDescriptor fontd, float scale,
            int indent, float halfMargin, int horAlign, int verAlign, int offset, int cellX, int cellY, int cellWidth,
            int cellHeight, boolean wrapText, boolean failOnOverflow, boolean accountingAsUnderline,
            boolean isArcDraw) {
        Paint.FontMetrics fm = sharedFontMetrics;
        String text;
        float baseLinePos;
        byte ul;
        if (fontd != null) {
            applyTextStyle(paint, fontd, scale);
            paint.setTextSize(FontDescriptor.toPixels(fontd.size, scale));
            paint.getFontMetrics(fm);
            baseLinePos = getBaselineOffset(fontd, fm) - fm.ascent;
            paint.setTextSize(fontd.getPixelSize(scale));
            paint.getFontMetrics(fm);
            ul = fontd.getUnderline();
            if (ScriptUtil.isSymbolFont(fontd.fontName)) {
                text = mapSymbolChars(textVal);
            } else {
                text = textVal;
            }
        } else {
            paint.getFontMetrics(fm);
            baseLinePos = -fm.ascent;
            ul = 0;
            text = textVal;
        }
        TextWidthMeasurer measurer = mea;
        measurer.setPaint(paint);
        // offset narrows the space used for fill repetition, wrapping, the overflow test and
        // clipping; right alignment still anchors on the full cellWidth.
        int availableWidth = cellWidth - offset;
        float left;
        // Only alignment value 8388608 moves the left edge right by offset.
        if (horAlign == 8388608) {
            left = cellX + offset;
        } else {
            left = cellX;
        }
        float width = measurer.measure(text);
        float textHeight = fm.descent - fm.ascent + fm.leading;
        // 0x11000000: centered alignment flags
        boolean centerAlign = (0x11000000 & horAlign) != 0;
        float linePos = 0.0f;
        float startOffset;
        float indentWidth;
        float x;
        if (centerAlign) {
            paint.setTextAlign(Paint.Align.CENTER);
            x = left + (cellWidth >> 1);
            startOffset = 0.0f;
            indentWidth = 0.0f;
        } else if (horAlign == 33554432) {
            if (indent != 0) {
                indentWidth = toPixels(indent, scale);
            } else {
                indentWidth = 0.0f;
            }
            startOffset = indentWidth + halfMargin;
            x = left + (cellWidth - startOffset);
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            if (horAlign == 67108864) {
                // fill alignment: repeat the text across the cell
                int count = (int) ((availableWidth - halfMargin) / width);
                if (count > 1) {
                    StringBuilder sb = new StringBuilder(text.length() * count + 1);
                    for (int i = count; i > 0; i--) {
                        sb.append(text);
                    }
                    text = sb.toString();
                    width *= (float) count;
                }
                startOffset = halfMargin;
                indentWidth = 0.0f;
                wrapText = false;
            } else {
                if (indent != 0) {
                    indentWidth = toPixels(indent, scale);
                } else {
                    indentWidth = 0.0f;
                }
                startOffset = indentWidth + halfMargin;
            }
            x = left + startOffset;
            paint.setTextAlign(Paint.Align.LEFT);
        }
        if (TfPdfDocument.isOverridden()) {
            TfPdfDocument.setFontForText(fontd.fontName, text, paint);
            TfPdfDocument.setFontName(fontd.fontName);
        }
        if (wrapText) {
            // With wrapping on, alignment 268435456 still fails on overflow before any wrap is
            // tried.
            if (failOnOverflow && horAlign == 268435456) {
                return -width;
            }
            float spaceOfTextToBreak = availableWidth - indentWidth - halfMargin * 2.0f;
            if (width > spaceOfTextToBreak) {
                float height = cellHeight - halfMargin;
                WordWrapIterator wrapper = new WordWrapIterator(text, paint, spaceOfTextToBreak);
                if (textHeight < height) {
                    String[] lines = new String[(int) (height / textHeight) + 1];
                    int lineCount = 0;
                    while (linePos < height && wrapper.hasNext()) {
                        lines[lineCount] = wrapper.nextLine();
                        linePos += textHeight;
                        lineCount++;
                    }
                    int linesVerAlign = linePos > height ? 0 : verAlign;
                    if (lineCount != lines.length) {
                        String[] oldLines = lines;
                        lines = new String[lineCount];
                        System.arraycopy(oldLines, 0, lines, 0, lines.length);
                    }
                    drawLines(canvas, paint, fm, lines, cellX, cellY, cellWidth, cellHeight, scale, indent, halfMargin,
                            horAlign, linesVerAlign, baseLinePos, ul, false);
                    return cellWidth;
                }
                text = wrapper.hasNext() ? wrapper.nextLine() : "";
                verAlign = 0;
            }
        } else if (failOnOverflow && (width > availableWidth - startOffset || horAlign == 268435456)) {
            return -width;
        }
        float topOffset = verAlign == 524288 ? (cellHeight - textHeight) / 2.0f
                : verAlign == 1048576 ? cellHeight - textHeight - halfMargin / 2.0f : halfMargin / 2.0f;
        Rect bounds = clipBounds;
        if (!canvas.getClipBounds(bounds)) {
            bounds.top = 0;
            bounds.bottom = 32767;
        }
        float textTop = cellY + topOffset;
        if (!(textTop > bounds.bottom) && !(textHeight + textTop < bounds.top)) {
            float baseline = textTop + baseLinePos;
            // Clipping compares the text width with availableWidth rather than with cellWidth.
            if (!centerAlign && width > availableWidth) {
                // text wider than the cell: draw only as many characters as can be visible
                float availableWidthF = availableWidth;
                paint.getTextWidths(separatorChars, 0, 3, separatorWidths);
                int visible = (int) (availableWidthF / (separatorWidths[0] < separatorWidths[1]
                        ? separatorWidths[0] < separatorWidths[2] ? separatorWidths[0] : separatorWidths[2]
                        : separatorWidths[1] < separatorWidths[2] ? separatorWidths[1] : separatorWidths[2])) + 1;
                int len = text.length();
                if (visible >= len) {
                    if (isArcDraw) {
                        canvas.drawText(text, x, baseline, paint);
                    } else {
                        canvas.drawText(text, x, baseline, paint);
                    }
                } else {
                    if (visible > 1024) {
                        visible = 1024;
                    }
                    int start;
                    if (horAlign == 33554432) {
                        start = len - visible;
                    } else {
                        start = 0;
                        len = visible;
                    }
                    canvas.drawText(text, start, len, x, baseline, paint);
                }
            } else if (text.length() <= 1024) {
                // In PDF export mode, text containing non-Latin characters goes through
                // drawTextSafe with the descriptor's font name; other text is drawn directly.
                if (!TfPdfDocument.isOverridden()) {
                    canvas.drawText(text, x, baseline, paint);
                } else if (!TfPdfDocument.containsNonLatin(text)) {
                    canvas.drawText(text, x, baseline, paint);
                } else {
                    TfPdfDocument.drawTextSafe(canvas, fontd.fontName, text, x, baseline, paint);
                }
            } else {
                canvas.drawText(text, 0, 1024, x, baseline, paint);
            }
            if (ul != 0) {
                float lineThick = getLineThickness(fm);
                float underlineX;
                if (centerAlign) {
                    underlineX = x - width / 2.0f;
                } else if (horAlign == 33554432) {
                    underlineX = x - width;
                } else {
                    underlineX = x;
                }
                if (ul != 1 && (ul != 33 || !accountingAsUnderline)) {
                    if (ul != 2 && (ul != 34 || !accountingAsUnderline)) {
                        // For arc drawing, the cell-wide line starts at the text anchor x instead
                        // of at cellX.
                        if (isArcDraw) {
                            drawBorderLine(canvas, paint, fm, halfMargin / 2.0f, ul, lineThick, getDoubleLineGap(fm),
                                    verAlign, (int) x, cellY, cellWidth, cellHeight);
                        } else {
                            drawBorderLine(canvas, paint, fm, halfMargin / 2.0f, ul, lineThick, getDoubleLineGap(fm),
                                    verAlign, cellX, cellY, cellWidth, cellHeight);
                        }
                    } else {
                        drawDoubleUnderline(canvas, paint, fm, underlineX, baseline, width, lineThick,
                                getDoubleLineGap(fm));
                    }
                } else {
                    drawUnderline(canvas, paint, fm, underlineX, baseline, width, lineThick);
                }
            }
            return width;
        }
        return width;
    }

    /**
     * Draws the text centred horizontally at cellWidth / 2 with the bottom of its descent at
     * cellHeight; cellX and cellY are not used, so both positions are relative to the canvas
     * origin.
     */
    public static void drawCenteredText(Canvas canvas, Paint paint, String textVal, int cellX, int cellY,
            int cellWidth, int cellHeight) {
        Paint.FontMetrics fm = sharedFontMetrics;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getFontMetrics(fm);
        float baseline = cellHeight - fm.descent;
        canvas.drawText(textVal, cellWidth / 2, baseline, paint);
    }

    /**
     * The baseline centres the full text box, ascent plus descent plus leading, within cellHeight.
     * Example: height 30, ascent -12, descent 4 and leading 0 give 30 - 7 - 4 = 19, so the text
     * spans 7 to 23.
     */
    public static void drawCenteredTextMiddle(Canvas canvas, Paint paint, String textVal, int cellX, int cellY,
            int cellWidth, int cellHeight) {
        Paint.FontMetrics fm = sharedFontMetrics;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getFontMetrics(fm);
        float baseline = cellHeight - (cellHeight - (fm.descent - fm.ascent + fm.leading)) / 2.0f - fm.descent;
        canvas.drawText(textVal, cellWidth / 2, baseline, paint);
    }

    /**
     * Draws already split lines in one paint, stacked textHeight apart and anchored as in the
     * single-line methods; with wrap, each line too wide for the space is split again first.
     * Underline codes 1 and 2 are drawn per line; codes 33 and 34 are drawn once across the cell
     * after all lines.
     */
    private static void drawLines(Canvas canvas, Paint paint, Paint.FontMetrics fm, String[] lines, int cellX,
            int cellY, int cellWidth, int cellHeight, float scale, int indent, float halfMargin, int horAlign,
            int verAlign, float baseLineShift, byte ul, boolean wrap) {
        String[] wrappedLines = lines;
        float left = cellX;
        float top = cellY;
        float textHeight = fm.descent - fm.ascent + fm.leading;
        boolean centerAlign = (horAlign & 0x11000000) != 0;
        float indentWidth = 0.0f;
        float x;
        if (centerAlign) {
            x = left + (cellWidth >> 1);
            paint.setTextAlign(Paint.Align.CENTER);
        } else if (horAlign == 33554432) {
            float startOffset;
            if (indent != 0) {
                indentWidth = toPixels(indent, scale);
                startOffset = indentWidth + halfMargin;
            } else {
                startOffset = halfMargin;
            }
            x = left + (cellWidth - startOffset);
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            float startOffset;
            if (indent != 0) {
                indentWidth = toPixels(indent, scale);
                startOffset = indentWidth + halfMargin;
            } else {
                startOffset = halfMargin;
            }
            x = left + startOffset;
            paint.setTextAlign(Paint.Align.LEFT);
        }
        if (wrap) {
            float spaceOfTextToBreak = cellWidth - indentWidth - halfMargin * 2.0f;
            float wideCharWidth = paint.measureText("W");
            float narrowCharWidth = paint.measureText("i");
            // Cheap check before measuring. Lines shorter than the count of "W" that fit are kept;
            // lines longer than the count of "i" that fit are split without measuring; only
            // lengths in between are measured. Example: space 100, "W" 10 and "i" 3 keep 8
            // characters, split 40 and measure 20.
            int estimatedNumCharPerLine = (int) (spaceOfTextToBreak / wideCharWidth);
            int narrowNumCharPerLine = (int) (spaceOfTextToBreak / narrowCharWidth);
            WordWrapIterator fittingWrapper = new WordWrapIterator();
            ArrayList<String> wrappedList = new ArrayList<>(lines.length << 1);
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                int len = line.length();
                if (len >= estimatedNumCharPerLine
                        && (len > narrowNumCharPerLine || paint.measureText(line) > spaceOfTextToBreak)) {
                    // One wrapper serves all lines, so its position and state are reset before
                    // each new text.
                    fittingWrapper.position = 0;
                    fittingWrapper.reset();
                    fittingWrapper.setText(line, paint, spaceOfTextToBreak);
                    while (fittingWrapper.hasNext()) {
                        wrappedList.add(fittingWrapper.nextLine());
                    }
                } else {
                    wrappedList.add(line);
                }
            }
            int size = wrappedList.size();
            // The array is replaced only when splitting added lines; otherwise the original array
            // is drawn.
            if (size > lines.length) {
                wrappedLines = wrappedList.toArray(new String[size]);
            }
            // A block taller than the cell less a margin is top-aligned.
            if (wrappedLines.length * textHeight > cellHeight - halfMargin) {
                verAlign = 0;
            }
        }
        int lineCount = wrappedLines.length;
        // Same vertical rule as the single-line path, applied to the whole block height, lineCount
        // times textHeight.
        float topOffset = verAlign == 524288 ? (cellHeight - lineCount * textHeight) / 2.0f
                : verAlign == 1048576 ? cellHeight - lineCount * textHeight - halfMargin / 2.0f : halfMargin / 2.0f;
        float lineThick = getLineThickness(fm);
        float lineGap = getDoubleLineGap(fm);
        Rect bounds = clipBounds;
        if (!canvas.getClipBounds(bounds)) {
            bounds.top = 0;
            bounds.bottom = 32767;
        }
        float textTop = top + topOffset;
        // The whole block is skipped when it lies fully outside the clip's vertical range.
        if (!(textTop > bounds.bottom) && !(lineCount * textHeight + textTop < bounds.top)) {
            boolean underlineEachLine = ul == 1 || ul == 2;
            float baseline = textTop + baseLineShift;
            float underlineX = x;
            for (int i = 0; i < lineCount; i++) {
                if (!TfPdfDocument.isOverridden()) {
                    canvas.drawText(wrappedLines[i], x, baseline, paint);
                } else if (!TfPdfDocument.containsNonLatin(wrappedLines[i])) {
                    canvas.drawText(wrappedLines[i], x, baseline, paint);
                } else {
                    // PDF export path for non-Latin text, passing no font name.
                    TfPdfDocument.drawTextSafe(canvas, null, wrappedLines[i], x, baseline, paint);
                }
                // Each line measures its own width so the underline matches that line; a
                // left-aligned underline always starts at x.
                if (underlineEachLine) {
                    float lineWidth = paint.measureText(wrappedLines[i]);
                    if (centerAlign) {
                        underlineX = x - lineWidth / 2.0f;
                    } else if (horAlign == 33554432) {
                        underlineX = x - lineWidth;
                    }
                    if (ul == 1) {
                        drawUnderline(canvas, paint, fm, underlineX, baseline, lineWidth, lineThick);
                    } else {
                        drawDoubleUnderline(canvas, paint, fm, underlineX, baseline, lineWidth, lineThick, lineGap);
                    }
                }
                // Lines are spaced by the fixed textHeight whatever their content.
                baseline += textHeight;
            }
            // Cell-wide lines use the cell geometry and the possibly adjusted verAlign, not the
            // positions of the drawn lines.
            if (ul == 33 || ul == 34) {
                drawBorderLine(canvas, paint, fm, halfMargin / 2.0f, ul, lineThick, lineGap, verAlign, cellX, cellY,
                        cellWidth, cellHeight);
            }
        }
    }

    /**
     * Styles the paint from fontd, then delegates to drawLines, which with isSimpleWrap splits
     * lines that are too wide for the cell.
     */
    public static void drawTextLines(Canvas canvas, Paint paint, String[] lines, FontDescriptor fontd, float scale,
            int indent, float halfMargin, int horAlign, int verAlign, int cellX, int cellY, int cellWidth,
            int cellHeight, boolean isSimpleWrap, boolean isArcDraw) {
        Paint.FontMetrics fm = sharedFontMetrics;
        float baseLinePos;
        byte ul;
        if (fontd != null) {
            applyTextStyle(paint, fontd, scale);
            paint.setTextSize(FontDescriptor.toPixels(fontd.size, scale));
            paint.getFontMetrics(fm);
            baseLinePos = getBaselineOffset(fontd, fm) - fm.ascent;
            paint.setTextSize(fontd.getPixelSize(scale));
            paint.getFontMetrics(fm);
            ul = fontd.getUnderline();
            if (ScriptUtil.isSymbolFont(fontd.fontName)) {
                // Symbol-font mapping replaces entries of the caller's array in place.
                for (int i = 0; i < lines.length; i++) {
                    lines[i] = mapSymbolChars(lines[i]);
                }
            }
            if (TfPdfDocument.isOverridden()) {
                // The PDF export font is chosen from the first line only, so the array must hold
                // at least one entry here.
                TfPdfDocument.setFontForText(fontd.fontName, lines[0], paint);
                TfPdfDocument.setFontName(fontd.fontName);
            }
        } else {
            paint.getFontMetrics(fm);
            baseLinePos = -fm.ascent;
            if (TfPdfDocument.isOverridden()) {
                // Without a descriptor in PDF mode, the default typeface is used.
                paint.setTypeface(Typeface.DEFAULT);
            }
            ul = 0;
        }
        drawLines(canvas, paint, fm, lines, cellX, cellY, cellWidth, cellHeight, scale, indent, halfMargin, horAlign,
                verAlign, baseLinePos, ul, isSimpleWrap);
    }

    /**
     * Rich-text counterpart of drawTextInBox for one TextLine whose runs carry their own fonts and
     * paints. It picks a TextAlign and optionally wraps with the shared layouter into
     * drawRichTextLines; otherwise it draws the line, or its first wrapped part, with
     * drawRunsAligned. Returns the line width, the cell width when wrapped, or the negated width
     * on rejected overflow.
     */
    public static float drawRichTextLine(Canvas canvas, Paint paint, TextLine line, FontDescriptor fontd,
            ColorPalette cp, float scale, int indent, float halfMargin, int horAlign, int verAlign, int cellX,
            int cellY, int cellWidth, int cellHeight, boolean wrapText, boolean failOnOverflow, boolean isArcDraw) {
        TextLine l = line;
        float lineWidth = line.width;
        float lineHeight = line.height;
        float startOffset = 0.0f;
        TextAlign align;
        float indentWidth;
        if ((0x11000000 & horAlign) != 0) {
            align = TextAlign.CENTER;
            indentWidth = 0.0f;
        } else if (horAlign == 33554432) {
            if (indent != 0) {
                indentWidth = toPixels(indent, scale);
                startOffset = indentWidth + halfMargin;
            } else {
                indentWidth = 0.0f;
                startOffset = halfMargin;
            }
            // For left and right alignment, cellX itself is moved by the start offset before the
            // offset from align.getOffset is added at drawing time.
            cellX = (int) (cellX + startOffset);
            align = TextAlign.RIGHT;
        } else {
            if (indent != 0) {
                indentWidth = toPixels(indent, scale);
                startOffset = indentWidth + halfMargin;
            } else {
                indentWidth = 0.0f;
                startOffset = halfMargin;
            }
            cellX = (int) (cellX + startOffset);
            align = TextAlign.LEFT;
        }
        if (wrapText) {
            float cellWidthF = cellWidth;
            float spaceOfTextToBreak = cellWidthF - indentWidth - halfMargin * 2.0f;
            if (lineWidth > spaceOfTextToBreak) {
                float availableHeight = cellHeight - halfMargin;
                TextLayouter wrapper = lineWrapper;
                // The shared layouter is reset with this line and the break width, dropping any
                // earlier iteration state.
                wrapper.reset(line, spaceOfTextToBreak);
                if (lineHeight < availableHeight) {
                    ArrayList<TextLine> wrappedList = new ArrayList<>((int) (availableHeight / lineHeight) + 1);
                    int linePos = 0;
                    // Heights accumulate through an int, truncating at each step; for example,
                    // line heights of 12.7 give positions 12, 24 and 36.
                    float pos = linePos;
                    while (pos < availableHeight && wrapper.hasNext()) {
                        TextLine tl = wrapper.nextLine();
                        linePos = (int) (pos + tl.height);
                        wrappedList.add(tl);
                        pos = linePos;
                    }
                    // Wrapped parts go to drawRichTextLines, top-aligned when they overflow;
                    // isSimpleWrap is false because the parts already fit the width.
                    drawRichTextLines(canvas, paint, wrappedList, fontd, cp, scale, indent, halfMargin, horAlign,
                            pos > availableHeight ? 0 : verAlign, cellX, cellY, cellWidth, cellHeight, false,
                            isArcDraw);
                    return cellWidthF;
                }
                // If the cell is shorter than one line, only the first wrapped part is drawn,
                // top-aligned; if the layouter yields nothing, the unwrapped line is drawn.
                if (wrapper.hasNext()) {
                    l = wrapper.nextLine();
                }
                verAlign = 0;
            }
        } else if (failOnOverflow && (lineWidth > cellWidth - startOffset || horAlign == 268435456)) {
            return -lineWidth;
        }
        float topOffset = verAlign == 524288 ? (cellHeight - lineHeight) / 2.0f
                : verAlign == 1048576 ? cellHeight - lineHeight - halfMargin / 2.0f : halfMargin / 2.0f;
        Rect bounds = clipBounds;
        if (!canvas.getClipBounds(bounds)) {
            bounds.top = 0;
            bounds.bottom = 32767;
        }
        float lineTop = cellY + topOffset;
        if (!(lineTop > bounds.bottom) && !(lineHeight + lineTop < bounds.top)) {
            float cellWidthF = cellWidth;
            // The rightBound passed to the run drawer is the cell width less the alignment offset,
            // which limits how far the runs may extend.
            float alignOffset = align.getOffset(cellWidthF, lineWidth, startOffset);
            drawRunsAligned(canvas, l, cp, cellX + alignOffset, lineTop + l.baseline, cellWidthF - alignOffset,
                    align.value);
            byte ul;
            if (fontd != null) {
                ul = fontd.getUnderline();
            } else {
                ul = 0;
            }
            // Cell-wide lines take their metrics from the caller's paint, not from any run's
            // paint.
            if (ul == 33 || ul == 34) {
                Paint.FontMetrics fm = sharedFontMetrics;
                paint.getFontMetrics(fm);
                drawBorderLine(canvas, paint, fm, halfMargin / 2.0f, ul, getLineThickness(fm), getDoubleLineGap(fm),
                        verAlign, cellX, cellY, cellWidth, cellHeight);
            }
            return lineWidth;
        }
        return lineWidth;
    }

    /**
     * Draws a list of rich TextLines stacked by each line's own height, optionally splitting
     * overwide lines first. Runs are drawn by drawRunsAligned, and codes 33 and 34 get one
     * cell-wide line in the descriptor's colour.
     */
    public static void drawRichTextLines(Canvas canvas, Paint paint, AbstractList<TextLine> lines,
            FontDescriptor fontd, ColorPalette cp, float scale, int indent, float halfMargin, int horAlign,
            int verAlign, int cellX, int cellY, int cellWidth, int cellHeight, boolean isSimpleWrap,
            boolean isArcDraw) {
        float startOffset;
        TextAlign align;
        float indentWidth;
        if ((0x11000000 & horAlign) != 0) {
            align = TextAlign.CENTER;
            startOffset = 0.0f;
            indentWidth = 0.0f;
        } else if (horAlign == 33554432) {
            if (indent != 0) {
                indentWidth = toPixels(indent, scale);
                startOffset = indentWidth + halfMargin;
            } else {
                startOffset = halfMargin;
                indentWidth = 0.0f;
            }
            // Without isArcDraw, only right alignment moves cellX, by startOffset; with it, only
            // left alignment moves, to cellX plus cellWidth less startOffset.
            cellX = !isArcDraw ? (int) (cellX + startOffset) : cellX;
            align = TextAlign.RIGHT;
        } else {
            if (indent != 0) {
                indentWidth = toPixels(indent, scale);
                startOffset = indentWidth + halfMargin;
            } else {
                startOffset = halfMargin;
                indentWidth = 0.0f;
            }
            cellX = isArcDraw ? (int) (cellX - startOffset + cellWidth) : cellX;
            align = TextAlign.LEFT;
        }
        float totalHeight;
        int lineCount;
        // Splitting edits the caller's list in place: the first part of an overwide line replaces
        // it, and the remaining parts are inserted right after it. i skips past the inserted parts
        // so they are not split again, and lines.size() is re-read on each pass, so the list must
        // support set and indexed add.
        if (isSimpleWrap) {
            float spaceOfTextToBreak = cellWidth - indentWidth - halfMargin * 2.0f;
            TextLayouter wrapper = lineWrapper;
            wrapper.setPaint(paint);
            totalHeight = 0.0f;
            for (int i = 0; i < lines.size(); i++) {
                TextLine line = lines.get(i);
                if (line.width > spaceOfTextToBreak) {
                    wrapper.setLine(line, spaceOfTextToBreak);
                    if (wrapper.hasNext()) {
                        TextLine first = wrapper.nextLine();
                        totalHeight += first.height;
                        lines.set(i, first);
                        while (wrapper.hasNext()) {
                            TextLine next = wrapper.nextLine();
                            totalHeight += next.height;
                            i++;
                            lines.add(i, next);
                        }
                    }
                } else {
                    totalHeight += line.height;
                }
            }
            lineCount = lines.size();
            // Overflowing blocks are top-aligned.
            verAlign = totalHeight > cellHeight - halfMargin ? 0 : verAlign;
        } else {
            lineCount = lines.size();
            totalHeight = 0.0f;
            // Without splitting, the block height is simply the sum of the line heights.
            for (int i = lineCount - 1; i >= 0; i--) {
                totalHeight += lines.get(i).height;
            }
        }
        float topOffset = verAlign == 524288 ? (cellHeight - totalHeight) / 2.0f
                : verAlign == 1048576 ? cellHeight - totalHeight - halfMargin / 2.0f : halfMargin / 2.0f;
        Rect bounds = clipBounds;
        if (!canvas.getClipBounds(bounds)) {
            bounds.top = 0;
            bounds.bottom = 32767;
        }
        float lineTop = cellY + topOffset;
        if (!(lineTop > bounds.bottom) && !(totalHeight + lineTop < bounds.top)) {
            for (int i = 0; i < lineCount; i++) {
                TextLine line = lines.get(i);
                float cellWidthF = cellWidth;
                // Each line gets its own alignment offset from its width; rightBound is the full
                // cell width.
                drawRunsAligned(canvas, line, cp, cellX + align.getOffset(cellWidthF, line.width, startOffset),
                        lineTop + line.baseline, cellWidthF, align.value);
                lineTop += line.height;
            }
            byte ul;
            if (fontd != null) {
                ul = fontd.getUnderline();
            } else {
                ul = 0;
            }
            if (ul == 33 || ul == 34) {
                Paint.FontMetrics fm = sharedFontMetrics;
                paint.getFontMetrics(fm);
                float lineThick = getLineThickness(fm);
                // fontd is non-null here, since a nonzero code comes only from a descriptor, and
                // the paint takes the descriptor's colour for the line.
                paint.setColor(cp.getColor(fontd.color).getRGB());
                drawBorderLine(canvas, paint, fm, halfMargin / 2.0f, ul, lineThick, getDoubleLineGap(fm), verAlign,
                        cellX, cellY, cellWidth, cellHeight);
            }
        }
    }

    /**
     * Draws a line's runs left to right, each with its own paint, colour and typeface, at y plus
     * the run's extra offset; x advances and rightBound shrinks by each run's width. For
     * non-centred lines wider than rightBound, the first run that exceeds the remaining bound is
     * cut to its visible characters and the loop ends.
     */
    private static void drawRunsAligned(Canvas canvas, TextLine line, ColorPalette cp, float x, float y,
            float rightBound, int align) {
        Paint.FontMetrics fm = sharedFontMetrics;
        int runCount = line.runs.size();
        // Centred lines are never cut here.
        boolean clipRuns = align != TextAlign.CENTER.value && line.width > rightBound;
        for (int i = 0; i < runCount; i++) {
            TextRun run = line.getRun(i);
            FontDescriptor fontd = run.cellFont;
            float runY = y + run.extra;
            String text = run.text;
            float runWidth = run.width;
            Paint p = run.paint;
            if (fontd != null) {
                p.setColor(cp.getColor(fontd.color).getRGB());
                p.setTypeface(TypefaceRegistry.getTypeface(fontd.fontName));
                if (TfPdfDocument.isOverridden()) {
                    TfPdfDocument.setFontForText(fontd.fontName, text, p);
                    TfPdfDocument.setFontName(fontd.fontName);
                }
            }
            // Same character estimate as the single-line path, using this run's paint and the
            // remaining bound; right alignment keeps the run's last characters.
            if (clipRuns && runWidth > rightBound) {
                p.getTextWidths(separatorChars, 0, 3, separatorWidths);
                int visible = (int) (rightBound / (separatorWidths[0] < separatorWidths[1]
                        ? separatorWidths[0] < separatorWidths[2] ? separatorWidths[0] : separatorWidths[2]
                        : separatorWidths[1] < separatorWidths[2] ? separatorWidths[1] : separatorWidths[2])) + 1;
                int len = text.length();
                if (visible >= len) {
                    canvas.drawText(text, x, runY, p);
                } else {
                    if (visible > 1024) {
                        visible = 1024;
                    }
                    int start;
                    if (align == TextAlign.RIGHT.value) {
                        start = len - visible;
                    } else {
                        len = visible;
                        start = 0;
                    }
                    canvas.drawText(text, start, len, x, runY, p);
                }
                // the remaining runs are not visible
                i = runCount;
            } else if (text.length() <= 1024) {
                Log.e("FONT", "POINT2");
                if (!TfPdfDocument.isOverridden()) {
                    canvas.drawText(text, x, runY, p);
                } else if (!TfPdfDocument.containsNonLatin(text)) {
                    canvas.drawText(text, x, runY, p);
                } else {
                    TfPdfDocument.drawTextSafe(canvas, fontd.fontName, text, x, runY, p);
                }
            } else {
                canvas.drawText(text, 0, 1024, x, runY, p);
            }
            // Only underline codes 1 and 2 are drawn per run, using that run's metrics; codes 33
            // and 34 are left to the caller.
            if (fontd != null) {
                byte ul = fontd.getUnderline();
                if (ul != 0) {
                    p.getFontMetrics(fm);
                    float lineThick = getLineThickness(fm);
                    if (ul == 1) {
                        drawUnderline(canvas, p, fm, x, runY, runWidth, lineThick);
                    } else if (ul == 2) {
                        drawDoubleUnderline(canvas, p, fm, x, runY, runWidth, lineThick, getDoubleLineGap(fm));
                    }
                }
            }
            x += runWidth;
            rightBound -= runWidth;
        }
    }

    /**
     * Fills a cell rectangle one pixel larger than w by h. Pattern 0 draws nothing, pattern 1
     * draws a solid rectangle in the fillBackground colour unless that index is 57, and any other
     * pattern tiles a recoloured pattern bitmap. The paint's shader is restored afterwards, while
     * its style is left as FILL and its colour as last set.
     */
    public static void drawPatternFill(Canvas canvas, Paint paint, CellFormat cellFormat, ColorPalette colorPalette,
            int dx, int dy, int w, int h) {
        byte pattern = cellFormat.fillPattern;
        if (pattern == 0) {
            return;
        }
        Shader oldShader = paint.getShader();
        paint.setStyle(Paint.Style.FILL);
        // With pattern 1 and index 57, nothing at all is drawn, because the else branch is
        // skipped.
        if (pattern == 1) {
            byte fgIndex = cellFormat.fillBackground;
            if (fgIndex != 57) {
                paint.setColor(colorPalette.getColor(fgIndex).getRGB());
                canvas.drawRect(dx, dy, dx + w + 1, dy + h + 1, paint);
                return;
            }
        } else if (pattern != 0) {
            // For recolouring, fillBackground supplies the first colour passed to
            // createColorPatternBitmap and fillForeground the second, which also becomes the paint
            // colour.
            int fgColorInt = colorPalette.getColor(cellFormat.fillBackground).getRGB();
            int bgColorInt = colorPalette.getColor(cellFormat.fillForeground).getRGB();
            ColorPairKey colorPairKey = new ColorPairKey(pattern, new Color(fgColorInt), new Color(bgColorInt));
            Shader shader = shaderCache.get(colorPairKey);
            Paint newP = null;
            // A missing shader is built only for pattern numbers below 50; other numbers fall back
            // to a plain fill in the fillForeground colour.
            if (shader == null && pattern < patternBitmaps.length) {
                Bitmap coloredPatternBitmap = DrawingImageManager.createColorPatternBitmap(
                        loadPatternBitmap(pattern), fgColorInt, bgColorInt, false, null);
                shader = new BitmapShader(coloredPatternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                shaderCache.put(colorPairKey, shader);
            }
            if (shader != null) {
                // On screen, the shader goes on a copied paint and is drawn through an offscreen
                // bitmap; on print canvases it is set directly on the caller's paint.
                if (!PrintUtils.isPrintCanvas(canvas)) {
                    newP = new Paint(paint);
                    newP.setShader(shader);
                    newP.setColor(colorPalette.getColor(cellFormat.fillForeground).getRGB());
                } else {
                    paint.setShader(shader);
                    paint.setColor(colorPalette.getColor(cellFormat.fillForeground).getRGB());
                }
            } else {
                paint.setColor(colorPalette.getColor(cellFormat.fillForeground).getRGB());
            }
            if (newP == null) {
                canvas.drawRect(dx, dy, dx + w + 1, dy + h + 1, paint);
            } else {
                // draw the pattern into an offscreen bitmap first, then place it on the canvas
                int bmpWidth = w + 1;
                int bmpHeight = h + 1;
                // The tiled fill is drawn into a bitmap from its own origin and then placed at dx,
                // dy, so the pattern tiles start at the cell's top-left corner.
                Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                new Canvas(bmp).drawRect(0.0f, 0.0f, bmpWidth, bmpHeight, newP);
                Matrix m = new Matrix();
                m.setTranslate(dx, dy);
                canvas.drawBitmap(bmp, m, paint);
            }
            // Restoring the shader keeps the pattern off the caller's paint for later drawing.
            paint.setShader(oldShader);
        }
    }

    /**
     * Returns the cached pattern image for patternType. When it is absent or recycled, the image
     * is loaded from the classpath resource named by the number and decoded through TFPicture and
     * ImageFactory. Returns null if the resource is missing or decoding fails; failures are
     * logged, and the stream is closed either way.
     */
    private static Bitmap loadPatternBitmap(byte patternType) {
        if (patternBitmaps[patternType] == null || patternBitmaps[patternType].isRecycled()) {
            InputStream resourceAs = PaintUtils.class
                    .getResourceAsStream("/com/tf/xcom/control/images/pattern" + (int) patternType + ".bmp");
            if (resourceAs != null) {
                try {
                    byte[] pixelBuf = new byte[resourceAs.available()];
                    resourceAs.read(pixelBuf);
                    TFPicture tfPicture = new TFPicture(RoBinary.fromBytes(pixelBuf), 6);
                    BitmapDrawable drawable = (BitmapDrawable) ImageFactory.getInstance().createDrawable(tfPicture);
                    if (drawable != null) {
                        patternBitmaps[patternType] = drawable.getBitmap();
                    }
                    tfPicture.releaseFile();
                } catch (Throwable th) {
                    TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
                } finally {
                    try {
                        resourceAs.close();
                    } catch (IOException e) {
                        TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
                    }
                }
            }
        }
        return patternBitmaps[patternType];
    }

    /**
     * Draws a border line whose stroke width and dash pattern are chosen by the style code;
     * afterwards the canvas save count is restored and the path effect cleared, while the stroke
     * width stays as set.
     */
    public static void drawStyledLine(Canvas canvas, Paint p, int style, int startX, int startY, int endX, int endY) {
        int save = canvas.save();
        p.setStrokeWidth(1.0f);
        p.setPathEffect(null);
        switch (style) {
            case 1:
                // Width 0 is Android's hairline stroke, one device pixel regardless of the
                // transform.
                p.setStrokeWidth(0.0f);
                p.setPathEffect(null);
                break;
            case 2:
                p.setStrokeWidth(2.0f);
                p.setPathEffect(null);
                break;
            case 3:
                p.setStrokeWidth(3.0f);
                p.setPathEffect(null);
                break;
            case 10:
                p.setStrokeWidth(1.0f);
                p.setPathEffect(null);
                break;
            case 17:
                p.setStrokeWidth(1.0f);
                // Dashed styles map to createDashEffect pattern codes; for example, style 49 uses
                // pattern 3, giving dashes of 6, 2, 2 and 2 pixels.
                p.setPathEffect(createDashEffect(2, 2.0f));
                break;
            case 25:
                p.setStrokeWidth(1.0f);
                p.setPathEffect(createDashEffect(12, 2.0f));
                break;
            case 33:
                p.setStrokeWidth(1.0f);
                p.setPathEffect(createDashEffect(1, 2.0f));
                break;
            case 42:
                p.setStrokeWidth(2.0f);
                p.setPathEffect(createDashEffect(7, 2.0f));
                break;
            case 49:
                p.setStrokeWidth(1.0f);
                p.setPathEffect(createDashEffect(3, 2.0f));
                break;
            case 50:
                p.setStrokeWidth(2.0f);
                p.setPathEffect(createDashEffect(3, 2.0f));
                break;
            case 57:
                p.setStrokeWidth(1.0f);
                p.setPathEffect(createDashEffect(4, 2.0f));
                break;
            case 58:
                p.setStrokeWidth(2.0f);
                p.setPathEffect(createDashEffect(4, 2.0f));
                break;
            case 66:
                p.setStrokeWidth(2.0f);
                p.setPathEffect(createDashEffect(11, 2.0f));
                break;
            // Unknown codes draw a plain 1-pixel line.
            default:
                p.setPathEffect(null);
                break;
        }
        // Style 10 draws two 1-pixel strokes 3 pixels apart, offset sideways for a vertical line
        // and up and down otherwise.
        if (style != 10) {
            canvas.drawLine((float) startX, (float) startY, (float) endX, (float) endY, p);
        } else if (startX == endX) {
            // double line: two parallel strokes
            canvas.drawLine(((float) startX) - 1.5f, (float) startY, ((float) endX) - 1.5f, (float) endY, p);
            canvas.drawLine(((float) startX) + 1.5f, (float) startY, ((float) endX) + 1.5f, (float) endY, p);
        } else {
            canvas.drawLine((float) startX, ((float) startY) - 1.5f, (float) endX, ((float) endY) - 1.5f, p);
            canvas.drawLine((float) startX, ((float) startY) + 1.5f, (float) endX, ((float) endY) + 1.5f, p);
        }
        p.setPathEffect(null);
        canvas.restoreToCount(save);
    }

    /**
     * Returns baseX less textWidth; centred alignment first takes the margin and any indent off
     * the width, and any bit of 0x2C600000 in horAlign returns 0. Example: baseX 100, width 40,
     * centred, margin 2 and no indent give 62.
     */
    public static float computeAlignedX(float baseX, float textWidth, int horAlign, int indent, float halfMargin,
            float scale) {
        if ((0x2c600000 & horAlign) != 0) {
            return 0.0f;
        }
        if ((horAlign & 0x11000000) != 0) {
            textWidth -= halfMargin;
            if (indent != 0) {
                textWidth -= toPixels(indent, scale);
            }
        }
        return baseX - textWidth;
    }

    /**
     * The larger of 3 pixels times scale and a fifth of the width of "M"; for example, scale 1
     * with "M" 20 wide gives 4.
     */
    public static float getUnderlineWidth(Paint paint, float scale) {
        return Math.max(3.0f * scale, paint.measureText("M") * 0.2f);
    }

    /**
     * Converts indent steps to pixels; for example, indent 2 at scale 1.5 is 3 times scaledUnit.
     * The integer product of value and scaledUnit is formed before scaling.
     */
    public static float toPixels(int value, float scale) {
        return value * scaledUnit * scale;
    }

    /**
     * Half the ascent; negative in Android metrics, since the ascent lies above the baseline.
     */
    static float getHalfAscent(Paint.FontMetrics fm) {
        return fm.ascent * 0.5f;
    }

    /**
     * Space below the baseline, descent plus leading; the underline and line helpers size
     * themselves from it.
     */
    static final float getLineHeight(Paint.FontMetrics fm) {
        return fm.descent + fm.leading;
    }

    /**
     * A quarter of the space below the baseline, never less than 1 pixel; for example, 8 gives 2.
     */
    private static float getLineThickness(Paint.FontMetrics fm) {
        return Math.max(1.0f, getLineHeight(fm) * 0.25f);
    }

    /**
     * 40% of the space below the baseline, never less than 2 pixels; for example, 8 gives 3.2 and
     * 4 gives 2.
     */
    private static float getDoubleLineGap(Paint.FontMetrics fm) {
        return Math.max(2.0f, getLineHeight(fm) * 0.4f);
    }

    /**
     * Distance from the line top to the baseline: leading minus ascent, plus half the ascent's
     * magnitude for superscript, plus 1 for normal text when leading is 0. Example: ascent -12 and
     * leading 0 give 13 for normal, 18 for superscript and 12 for subscript.
     */
    public static float getBaselineShift(Paint.FontMetrics fm, FontDescriptor fontd) {
        float shift = fm.leading - fm.ascent;
        if (fontd.isSuperscript()) {
            shift += Math.abs(getHalfAscent(fm));
        } else if (!fontd.isSubscript()) {
            if (fm.leading == 0.0f) {
                shift += 1.0f;
            }
        }
        return shift;
    }

    /**
     * Space needed below the baseline: the descent, plus descent and two leadings for subscript,
     * plus descent and leading again for underline codes 33 and above. Example: descent 4, leading
     * 1, subscript with code 34 give 4 + 6 + 5 = 15.
     */
    public static float getDescentOffset(Paint.FontMetrics fm, FontDescriptor fontd) {
        float offset = fm.descent;
        if (fontd.isSubscript()) {
            offset += Math.abs(getLineHeight(fm)) + fm.leading;
        }
        if (fontd.getUnderline() >= (byte) 33) {
            return offset + (fm.descent + fm.leading);
        }
        return offset;
    }

    /**
     * Builds the dash effect for a pattern code. Table entries are doubled into pixel lengths for
     * a DashPathEffect, code 11 stamps a small path shape every 6 pixels turned along the line,
     * and any other code without a table returns null, which leaves the line solid.
     */
    private static PathEffect createDashEffect(int code, float lineWidth) {
        int[] segs = null;
        switch (code) {
            case 1:
                segs = new int[]{3, 1};
                break;
            case 2:
                segs = new int[]{1, 1};
                break;
            case 3:
                segs = new int[]{3, 1, 1, 1};
                break;
            case 4:
                segs = new int[]{3, 1, 1, 1, 1, 1};
                break;
            case 5:
                segs = new int[]{1, 3};
                break;
            case 6:
                segs = new int[]{4, 3};
                break;
            case 7:
                segs = new int[]{8, 3};
                break;
            case 8:
                segs = new int[]{4, 3, 1, 3};
                break;
            case 9:
                segs = new int[]{8, 3, 1, 3};
                break;
            case 10:
                segs = new int[]{8, 3, 1, 3, 1, 3};
                break;
            case 12:
                segs = new int[]{2, 1};
                break;
        }
        PathEffect pe = null;
        if (segs != null) {
            float[] fsegs = new float[segs.length];
            for (int i = 0; i < segs.length; i++) {
                if (segs[i] <= 0) {
                    fsegs[i] = Math.max(0.3f, 0.02f);
                } else {
                    fsegs[i] = segs[i] * 2.0f;
                }
            }
            return new DashPathEffect(fsegs, 0.0f);
        } else if (code == 11) {
            // The stamp spans one unit on each side of y = 0, so it straddles the stroked line;
            // with ROTATE it follows the line's direction.
            Path p = new Path();
            p.moveTo(1.0f, 0.0f);
            p.lineTo(0.0f, 1.0f);
            p.lineTo(6.0f, 1.0f);
            p.lineTo(6.0f, 0.0f);
            p.lineTo(4.0f, 0.0f);
            p.lineTo(4.0f, -1.0f);
            p.lineTo(0.0f, -1.0f);
            p.lineTo(0.0f, 0.0f);
            p.lineTo(1.0f, 0.0f);
            p.moveTo(6.0f, 0.0f);
            p.lineTo(7.0f, 0.0f);
            p.lineTo(7.0f, 1.0f);
            p.lineTo(9.0f, 1.0f);
            p.lineTo(9.0f, 0.0f);
            p.lineTo(8.0f, 0.0f);
            p.lineTo(8.0f, -1.0f);
            p.lineTo(6.0f, -1.0f);
            p.lineTo(6.0f, 0.0f);
            return new PathDashPathEffect(p, 6.0f, 0.0f, PathDashPathEffect.Style.ROTATE);
        } else {
            return pe;
        }
    }

    /**
     * Returns a copy in which only ASCII letters and digits are replaced through
     * ScriptUtil.mapChars, one character at a time. Each call receives the whole array with start
     * i and length 1, and the mapped character is read back at index i; other characters and the
     * length stay the same.
     */
    private static String mapSymbolChars(String originText) {
        char ch;
        char[] text = originText.toCharArray();
        char[] renderText = new char[text.length];
        for (int i = 0; i < text.length; i++) {
            if ((text[i] >= 'a' && text[i] <= 'z') || ((text[i] >= 'A' && text[i] <= 'Z') || (text[i] >= '0' && text[i] <= '9'))) {
                ch = ScriptUtil.mapChars(text, i, 1)[i];
            } else {
                ch = text[i];
            }
            renderText[i] = ch;
        }
        return String.valueOf(renderText);
    }

    /**
     * Same run drawing as drawRunsAligned, except that in PDF export mode empty runs are skipped
     * and non-Latin text is drawn directly rather than through drawTextSafe.
     */
    private static void drawRunsClipped(Canvas canvas, TextLine line, ColorPalette cp, float x, float y,
            float rightBound, int align) {
        Paint.FontMetrics fm = sharedFontMetrics;
        int runCount = line.runs.size();
        boolean clipRuns = align != TextAlign.CENTER.value && line.width > rightBound;
        for (int i = 0; i < runCount; i++) {
            TextRun run = line.getRun(i);
            FontDescriptor fontd = run.cellFont;
            float runY = y + run.extra;
            String text = run.text;
            float runWidth = run.width;
            Paint p = run.paint;
            if (fontd != null) {
                p.setColor(cp.getColor(fontd.color).getRGB());
                p.setTypeface(TypefaceRegistry.getTypeface(fontd.fontName));
                if (TfPdfDocument.isOverridden()) {
                    TfPdfDocument.setFontForText(fontd.fontName, text, p);
                    TfPdfDocument.setFontName(fontd.fontName);
                }
            }
            if (clipRuns && runWidth > rightBound) {
                p.getTextWidths(separatorChars, 0, 3, separatorWidths);
                int visible = (int) (rightBound / (separatorWidths[0] < separatorWidths[1]
                        ? separatorWidths[0] < separatorWidths[2] ? separatorWidths[0] : separatorWidths[2]
                        : separatorWidths[1] < separatorWidths[2] ? separatorWidths[1] : separatorWidths[2])) + 1;
                int len = text.length();
                if (visible >= len) {
                    canvas.drawText(text, x, runY, p);
                } else {
                    if (visible > 1024) {
                        visible = 1024;
                    }
                    int start;
                    if (align == TextAlign.RIGHT.value) {
                        start = len - visible;
                    } else {
                        len = visible;
                        start = 0;
                    }
                    canvas.drawText(text, start, len, x, runY, p);
                }
                // the remaining runs are not visible
                i = runCount;
            } else if (text.length() <= 1024) {
                if (TfPdfDocument.isOverridden()) {
                    if (text.length() != 0) {
                        canvas.drawText(text, x, runY, p);
                    }
                } else {
                    canvas.drawText(text, x, runY, p);
                }
            } else {
                canvas.drawText(text, 0, 1024, x, runY, p);
            }
            if (fontd != null) {
                byte ul = fontd.getUnderline();
                if (ul != 0) {
                    p.getFontMetrics(fm);
                    float lineThick = getLineThickness(fm);
                    if (ul == 1) {
                        drawUnderline(canvas, p, fm, x, runY, runWidth, lineThick);
                    } else if (ul == 2) {
                        drawDoubleUnderline(canvas, p, fm, x, runY, runWidth, lineThick, getDoubleLineGap(fm));
                    }
                }
            }
            x += runWidth;
            rightBound -= runWidth;
        }
    }

    /**
     * Variant of drawRichTextLines that never moves cellX: the start offset reaches the runs only
     * through align.getOffset, and the runs are drawn with drawRunsClipped.
     */
    public static void drawRichTextLinesAligned(Canvas canvas, Paint paint, AbstractList<TextLine> lines,
            FontDescriptor fontd, ColorPalette cp, float scale, int indent, float halfMargin, int horAlign,
            int verAlign, int cellX, int cellY, int cellWidth, int cellHeight, boolean isSimpleWrap) {
        TextAlign align;
        float indentWidth;
        float startOffset;
        if ((0x11000000 & horAlign) != 0) {
            align = TextAlign.CENTER;
            indentWidth = 0.0f;
            startOffset = 0.0f;
        } else {
            if (indent != 0) {
                indentWidth = toPixels(indent, scale);
                startOffset = indentWidth + halfMargin;
            } else {
                startOffset = halfMargin;
                indentWidth = 0.0f;
            }
            if (horAlign == 33554432) {
                align = TextAlign.RIGHT;
            } else {
                align = TextAlign.LEFT;
            }
        }
        float totalHeight;
        int lineCount;
        if (isSimpleWrap) {
            float spaceOfTextToBreak = cellWidth - indentWidth - halfMargin * 2.0f;
            TextLayouter wrapper = lineWrapper;
            wrapper.setPaint(paint);
            totalHeight = 0.0f;
            // In-place splitting as in drawRichTextLines, so the caller's list grows by the
            // inserted parts.
            for (int i = 0; i < lines.size(); i++) {
                TextLine line = lines.get(i);
                if (line.width > spaceOfTextToBreak) {
                    wrapper.setLine(line, spaceOfTextToBreak);
                    if (wrapper.hasNext()) {
                        TextLine first = wrapper.nextLine();
                        totalHeight += first.height;
                        lines.set(i, first);
                        while (wrapper.hasNext()) {
                            TextLine next = wrapper.nextLine();
                            totalHeight += next.height;
                            i++;
                            lines.add(i, next);
                        }
                    }
                } else {
                    totalHeight += line.height;
                }
            }
            lineCount = lines.size();
            if (totalHeight > cellHeight - halfMargin) {
                verAlign = 0;
            }
        } else {
            lineCount = lines.size();
            totalHeight = 0.0f;
            for (int lineIndex = lineCount - 1; lineIndex >= 0; lineIndex--) {
                totalHeight += lines.get(lineIndex).height;
            }
        }
        float topOffset = verAlign == 524288 ? (cellHeight - totalHeight) / 2.0f
                : verAlign == 1048576 ? cellHeight - totalHeight - halfMargin / 2.0f : halfMargin / 2.0f;
        Rect bounds = clipBounds;
        if (!canvas.getClipBounds(bounds)) {
            bounds.top = 0;
            bounds.bottom = 32767;
        }
        float lineTop = cellY + topOffset;
        if (!(lineTop > bounds.bottom) && !(totalHeight + lineTop < bounds.top)) {
            for (int i = 0; i < lineCount; i++) {
                TextLine line = lines.get(i);
                float cellWidthF = cellWidth;
                drawRunsClipped(canvas, line, cp, cellX + align.getOffset(cellWidthF, line.width, startOffset),
                        lineTop + line.baseline, cellWidthF, align.value);
                lineTop += line.height;
            }
            byte ul;
            if (fontd != null) {
                ul = fontd.getUnderline();
            } else {
                ul = 0;
            }
            if (ul == 33 || ul == 34) {
                Paint.FontMetrics fm = sharedFontMetrics;
                paint.getFontMetrics(fm);
                float lineThick = getLineThickness(fm);
                paint.setColor(cp.getColor(fontd.color).getRGB());
                drawBorderLine(canvas, paint, fm, halfMargin / 2.0f, ul, lineThick, getDoubleLineGap(fm), verAlign,
                        cellX, cellY, cellWidth, cellHeight);
            }
        }
    }

    /**
     * Draws one rich line, wrapping it when its width exceeds the cell less both margins. Indent
     * is not applied, and the wrapped parts go to drawRichTextLinesAligned with indent 0. Returns
     * the line width, or the cell width when the line was wrapped into several lines.
     */
    public static float drawRichTextLineSimple(Canvas canvas, Paint paint, TextLine line, FontDescriptor fontd,
            ColorPalette cp, float scale, int indent, float halfMargin, int horAlign, int verAlign, int cellX,
            int cellY, int cellWidth, int cellHeight, boolean wrapText, boolean isRow23) {
        TextLine l = line;
        float lineWidth = line.width;
        float lineHeight = line.height;
        TextAlign align;
        float startOffset;
        if ((0x11000000 & horAlign) != 0) {
            align = TextAlign.CENTER;
            startOffset = 0.0f;
        } else {
            if (horAlign == 33554432) {
                align = TextAlign.RIGHT;
            } else {
                align = TextAlign.LEFT;
            }
            startOffset = halfMargin;
        }
        float cellWidthF = cellWidth;
        float spaceOfTextToBreak = cellWidthF - halfMargin * 2.0f;
        if (lineWidth > spaceOfTextToBreak) {
            float availableHeight = cellHeight - halfMargin;
            TextLayouter wrapper = lineWrapper;
            wrapper.reset(line, spaceOfTextToBreak);
            if (lineHeight < availableHeight) {
                ArrayList<TextLine> wrappedList = new ArrayList<>((int) (availableHeight / lineHeight) + 1);
                int linePos = 0;
                float pos = linePos;
                while (pos < availableHeight && wrapper.hasNext()) {
                    TextLine tl = wrapper.nextLine();
                    linePos = (int) (pos + tl.height);
                    wrappedList.add(tl);
                    pos = linePos;
                }
                drawRichTextLinesAligned(canvas, paint, wrappedList, fontd, cp, scale, 0, halfMargin, horAlign,
                        pos > availableHeight ? 0 : verAlign, cellX, cellY, cellWidth, cellHeight, false);
                return cellWidthF;
            }
            if (wrapper.hasNext()) {
                l = wrapper.nextLine();
            }
            verAlign = 0;
        }
        float topOffset = verAlign == 524288 ? (cellHeight - lineHeight) / 2.0f
                : verAlign == 1048576 ? cellHeight - lineHeight - halfMargin / 2.0f : halfMargin / 2.0f;
        Rect bounds = clipBounds;
        if (!canvas.getClipBounds(bounds)) {
            bounds.top = 0;
            bounds.bottom = 32767;
        }
        float lineTop = cellY + topOffset;
        if (!(lineTop > bounds.bottom) && !(lineHeight + lineTop < bounds.top)) {
            drawRunsClipped(canvas, l, cp, cellX + align.getOffset(cellWidthF, lineWidth, startOffset),
                    lineTop + l.baseline, cellWidthF, align.value);
            byte ul;
            if (fontd != null) {
                ul = fontd.getUnderline();
            } else {
                ul = 0;
            }
            if (ul == 33 || ul == 34) {
                Paint.FontMetrics fm = sharedFontMetrics;
                paint.getFontMetrics(fm);
                drawBorderLine(canvas, paint, fm, halfMargin / 2.0f, ul, getLineThickness(fm), getDoubleLineGap(fm),
                        verAlign, cellX, cellY, cellWidth, cellHeight);
            }
            return lineWidth;
        }
        return lineWidth;
    }

    /**
     * Returns 33554432, the right-alignment value used throughout, for non-empty right-to-left
     * text; with wrapping, shrink-to-fit or justification set, or for other text, hor is returned
     * unchanged.
     */
    public static int getTextAlignFlag(String value, boolean isWrapText, boolean isShrinkToFit, boolean isJustified, int hor) {
        if (value == null || value.isEmpty() || !WordWrapIterator.isRtlText(value) || isWrapText || isShrinkToFit || isJustified) {
            return hor;
        }
        return 33554432;
    }

    /**
     * Without either fixed marker sequence, text whose first non-blank character is right-to-left
     * has its digits converted by TextUtil.toArabicIndicDigitsString, and other text is returned
     * as is. With a marker, the part from the first ASCII digit onward is returned with the longer
     * marker appended; with no digit, a leading minus sign is moved to the end.
     */
    public static String toRtlNumberText(String numStr) {
        char[] numberArray = numStr.toCharArray();
        if (numStr.indexOf("\u0631.\u0633.\u200f") == -1 && numStr.indexOf("\u0631.\u0633.") == -1) {
            String numString = numStr.trim();
            char first = numString.length() > 0 ? numString.charAt(0) : ' ';
            if (numberArray.length > 0 && WordWrapIterator.isRtlChar(first)) {
                return TextUtil.toArabicIndicDigitsString(numStr.toCharArray());
            }
            return numStr;
        }
        for (int i = 0; i < numberArray.length; i++) {
            char ch = numberArray[i];
            if ('0' <= ch && ch <= '9') {
                return numStr.substring(i, numStr.length()) + "\u0631.\u0633.\u200f";
            }
        }
        // A marker was found, so the string is non-empty and index 0 exists.
        if (numberArray[0] == '-') {
            return numStr.substring(1, numStr.length()) + "-";
        }
        return numStr;
    }
}
