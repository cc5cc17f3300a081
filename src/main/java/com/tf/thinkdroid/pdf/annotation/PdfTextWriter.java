/*
 * Lays out and serializes the text of a free-text annotation. render splits the annotation text
 * into runs by writing system and gives each run a font from fonts, created on demand, with Latin
 * runs using baseFont. It then wraps each run into GlyphRun lines inside the inner rectangle,
 * sharing one cursor so a later run continues where the previous one ended. During layout it
 * records a BlockerChar per character in blocks, which getBlocks and caretRect use to place the
 * caret. writeContent then turns the rendered GlyphRun nodes into PDF text operators clipped to
 * the inner box; initFont has to run before layout, since Latin runs and getDefaultFont rely on
 * baseFont.
 */
package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.blocker.BlockerChar;
import com.tf.thinkdroid.pdf.pdf.PDFDocEncoding;
import com.tf.thinkdroid.pdf.render.GlyphRun;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class PdfTextWriter extends DocumentContext {
    /**
     * Built by initFont from the annotation's font name, rounded size and colour; scriptRun reuses
     * it for Latin runs, and getDefaultFont returns it while fonts is empty.
     */
    CachedFont baseFont;
    /**
     * Per-character boxes in text order, cleared at the start of each render and filled by
     * addBlock; each entry is linked to its neighbours through previous and next.
     */
    protected Vector<BlockerChar> blocks = new Vector();
    /**
     * Fonts chosen for script runs, in the order they were first needed; the first entry serves as
     * the default font once any exist.
     */
    protected ArrayList<CachedFont> fonts = new ArrayList();

    PdfTextWriter(Annotation2 annotation) {
        super(annotation);
    }

    /**
     * Builds baseFont from the annotation's font name, the size rounded by scaledFontSize and the
     * annotation colour, with an empty encoding string.
     */
    final void initFont() {
        FreeTextAnnotation freeText = (FreeTextAnnotation) this.annotation;
        this.baseFont = CachedFont.findOrCreateFont(freeText.fontName, scaledFontSize(), freeText.color.toArgb(), "", this.annotation.manager.document);
    }

    /**
     * Rounds the font size to a multiple of 0.24: for size 10, 10 × 4.1666665 + 0.5 truncates to
     * 42, and 42 × 0.24 gives 10.08; size 12 gives 50 and exactly 12.
     */
    private float scaledFontSize() {
        return ((float) ((int) ((((FreeTextAnnotation) this.annotation).fontSize * 4.1666665f) + 0.5f))) * 0.24f;
    }

    /**
     * Recreates the fonts at the size passed as scale, keeping each font's name and encoding and
     * taking the current annotation colour. With no script fonts yet, only baseFont is replaced;
     * otherwise every entry of fonts is rebuilt and baseFont is left as it was.
     */
    final void scaleFonts(float scale) {
        if (this.fonts.isEmpty()) {
            this.baseFont = CachedFont.findOrCreateFont(this.baseFont.name, scale, ((FreeTextAnnotation) this.annotation).color.toArgb(), this.baseFont.encoding, this.annotation.manager.document);
            return;
        }
        ArrayList<CachedFont> scaled = new ArrayList();
        int color = ((FreeTextAnnotation) this.annotation).color.toArgb();
        Iterator i = this.fonts.iterator();
        while (true) {
            Iterator t = i;
            if (!t.hasNext()) {
                break;
            }
            CachedFont font = (CachedFont) t.next();
            scaled.add(CachedFont.findOrCreateFont(font.name, scale, color, font.encoding, this.annotation.manager.document));
            i = t;
        }
        this.fonts = scaled;
    }

    /**
     * Each character offers two caret positions, so pos / 2 picks the character, and an odd
     * position on a newline means the start of the next line. Example: for text "a\nb", pos 3
     * lands on the newline at offset 1 and returns a 1-wide rect at the first character's left
     * edge, one default line height below. Other positions inside the text cover the character's
     * full width; positions past the end give a 1-wide caret after the last character.
     */
    public final XYRect caretRect(int pos) {
        Vector<BlockerChar> chars = getBlocks();
        // With no laid-out characters the caret sits at the top of the inner box, on the left, in
        // the centre (alignment 1) or on the right (alignment 2), as tall as the default font
        // size.
        if (chars.size() == 0) {
            XYRect inner = innerRect();
            int x = inner.x;
            if (((FreeTextAnnotation) this.annotation).alignment == 1) {
                x = inner.x + (inner.width / 2);
            } else if (((FreeTextAnnotation) this.annotation).alignment == 2) {
                x = inner.x + inner.width;
            }
            return new XYRect(x, inner.y, 1, getDefaultFont().getFontSize());
        }
        int offset = pos / 2;
        if (offset < chars.size()) {
            BlockerChar block = chars.elementAt(offset);
            GlyphRun line = block.run;
            int height = line.bounds.height;
            if (block.character == '\n' && pos % 2 != 0) {
                BlockerChar first = chars.elementAt(0);
                return new XYRect(first.left, line.bounds.y + getDefaultFont().getLineHeight(0), 1, height);
            }
            return new XYRect(block.left, line.bounds.y, (block.right - block.left) + 1, height);
        }
        BlockerChar last = chars.elementAt(chars.size() - 1);
        GlyphRun line = last.run;
        int height = line.bounds.height;
        if (last.character == '\n') {
            BlockerChar first = chars.elementAt(0);
            return new XYRect(first.left, line.bounds.y + getDefaultFont().getLineHeight(0), 1, height);
        }
        return new XYRect(last.right, line.bounds.y, 1, height);
    }

    /**
     * Rebuilds blocks and the text lines from scratch, then appends the lines after whatever the
     * superclass renders; the annotation's own bounds are passed on, not roughBounds. Empty text
     * yields only the superclass nodes.
     */
    @Override
    public final Vector<RenderNode> render(XYRect roughBounds, int cacheSize, boolean dump) {
        Vector<GlyphRun> lines = new Vector();
        this.blocks.removeAllElements();
        String w = this.annotation.text;
        if (w.length() != 0) {
            ArrayList<TextRun> runs = splitByScript(w);
            XYRect inner = innerRect();
            // One cursor is shared by all runs: layoutLine leaves it at the end of its last line,
            // so a following run of another script continues on that same line.
            PointF cursor = new PointF((float) inner.x, (float) inner.y);
            Iterator it = runs.iterator();
            while (true) {
                Iterator t = it;
                if (!t.hasNext()) {
                    break;
                }
                TextRun textRun = (TextRun) t.next();
                layoutLine(w.substring(textRun.start, textRun.end), textRun.font, cursor, lines);
                it = t;
            }
        }
        // Runs after layout, so the superclass sees any bounds that layoutLine grew through
        // growBounds.
        Vector<RenderNode> v = super.render(this.annotation.getBounds(), cacheSize, dump);
        Iterator i = lines.iterator();
        while (true) {
            Iterator<RenderNode> t2 = i;
            if (!t2.hasNext()) {
                return v;
            }
            v.addElement(t2.next());
            i = t2;
        }
    }

    /**
     * Returns a run for text[start, end) with a font for the script. It first looks in fonts for
     * an encoding equal to the name picked here: Helv for script 1, the KS name for 2, the JIS
     * name for any other. Without a match, script 1 takes baseFont and other scripts get a
     * DroidSansFallback font with a KS or JIS encoding; the chosen font is appended to fonts.
     */
    private TextRun scriptRun(int script, int start, int end) {
        String font;
        if (script == 1) {
            font = "Helv";
        } else if (script == 2) {
            font = "DroidSansFallback-UniKS-UCS2-H";
        } else {
            font = "DroidSansFallback-UniJIS-UCS2-H";
        }
        Iterator it = this.fonts.iterator();
        while (true) {
            Iterator t = it;
            if (!t.hasNext()) {
                break;
            }
            CachedFont font2 = (CachedFont) t.next();
            if (font2.getEncoding().equals(font)) {
                return new TextRun(this, font2, start, end);
            }
            it = t;
        }
        FreeTextAnnotation freeText = (FreeTextAnnotation) this.annotation;
        CachedFont font3 = script == 1 ? this.baseFont : CachedFont.findOrCreateFont("DroidSansFallback", scaledFontSize(), freeText.color.toArgb(), script == 2 ? "UniKS-UCS2-H" : (script == 3 || script == 4 || script == 5) ? "UniJIS-UCS2-H" : "WinAnsiEncoding", freeText.manager.document);
        this.fonts.add(font3);
        return new TextRun(this, font3, start, end);
    }

    /**
     * Wraps str into GlyphRun lines starting at cursor, adding each finished line to lines and a
     * block per character. A line breaks at the last space or newline seen on it or, if there is
     * none, before the character that passed line_right. The inner box bottom is a soft limit:
     * with a callout enabled the annotation grows to fit each new line; otherwise lines past the
     * bottom are cut off by glyphRun.clip.
     */
    private void layoutLine(String str, CachedFont font, PointF cursor, Vector<GlyphRun> lines) {
        float f;
        FreeTextAnnotation freeText = (FreeTextAnnotation) this.annotation;
        char[] chars = font.toCharCodes(str, true);
        int num_chars = chars.length;
        int[] charOffset = new int[num_chars];
        XYRect rect = innerRect();
        int textColor = freeText.color.toArgb();
        // A run that follows earlier runs does not wrap on its first character unless it is a newline
        boolean continuesLine;
        if (lines.size() > 0) {
            continuesLine = true;
        } else {
            continuesLine = false;
        }
        float curr_left = cursor.x;
        int line_top = (int) cursor.y;
        int line_bottom = font.getFontSize() + line_top;
        // Widths of zero are replaced below by the font's average width, which is computed only
        // once, when first needed.
        float[] charWidths = font.measureChars(chars, 0, num_chars);
        int font_size = font.getFontSize();
        int line_height = font.getLineHeight(0);
        int baseline = line_top + font.getBoxHeight();
        int line_left = rect.x;
        int line_right = (line_left + rect.width) - 1;
        int max_bottom = (rect.height - 1) + rect.y;
        // A first line that already passes the bottom grows the bounds before any glyph is placed,
        // and rect is fetched again so the clip matches the new size.
        if (line_bottom > max_bottom && freeText.calloutEnabled) {
            max_bottom = growBounds(line_bottom, max_bottom);
            rect = innerRect();
        }
        XYRect bounds = new XYRect((int) curr_left, line_top, 0, font_size);
        GlyphRun glyphRun = new GlyphRun(bounds, font.getRenderFont());
        glyphRun.color = textColor;
        applyOpacity(glyphRun);
        glyphRun.clip = rect;
        float avgCW = -1;
        int lastBreakPoint = -1;
        int lastSegmentBreakPoint = 0;
        int byteOffset = 0;
        while (byteOffset < num_chars) {
            char c = str.charAt(byteOffset);
            f = charWidths[byteOffset];
            if (f == 0) {
                if (avgCW == -1) {
                    avgCW = font.getAverageWidth(charWidths);
                }
                f = avgCW;
            }
            // Left edges are stored rounded; after a wrap the loop restarts at the break point and
            // overwrites these offsets with positions on the new line.
            charOffset[byteOffset] = (int) (0.5f + curr_left);
            boolean lineBreak;
            if (c == '\n') {
                lastBreakPoint = byteOffset;
                lineBreak = true;
            } else {
                if (c == ' ') {
                    lastBreakPoint = byteOffset;
                }
                lineBreak = false;
            }
            curr_left += f;
            if (curr_left > ((float) line_right)) {
                lineBreak = true;
            }
            // The space or newline at the break stays at the end of the current line, and scanning
            // resumes right after it. Without a break point the line ends before the overflowing
            // character, but never before the segment start: if a line's first character already
            // overflows, it stays on that line so the loop always advances. Example: segment start
            // 5 and character 5 overflows, so byteOffset becomes 6.
            if (lineBreak && (!continuesLine || c == '\n')) {
                if (lastBreakPoint == -1) {
                    lastBreakPoint = Math.max(byteOffset - 1, lastSegmentBreakPoint);
                }
                byteOffset = lastBreakPoint + 1;
                addGlyphs(str, lastSegmentBreakPoint, byteOffset, font, chars, charWidths, charOffset, line_top, baseline, glyphRun);
                lines.addElement(glyphRun);
                curr_left = (float) rect.x;
                // Each wrap moves every vertical position down by one line height of this font.
                baseline += line_height;
                line_top += line_height;
                line_bottom += line_height;
                if (line_bottom > max_bottom && freeText.calloutEnabled) {
                    max_bottom = growBounds(line_bottom, max_bottom);
                    rect = innerRect();
                }
                XYRect bounds2 = new XYRect((int) curr_left, line_top, 0, font.getFontSize());
                glyphRun = new GlyphRun(bounds2, font.getRenderFont());
                glyphRun.color = textColor;
                glyphRun.clip = rect;
                applyOpacity(glyphRun);
                lastSegmentBreakPoint = byteOffset;
                lastBreakPoint = -1;
            } else {
                byteOffset++;
            }
            // Only the first character of the run may skip wrapping; every overflow after it
            // breaks the line.
            continuesLine = false;
        }
        // Characters after the last break form the final, possibly partial line; when the text
        // ended exactly at a break nothing is left, and no empty line is added.
        if (lastSegmentBreakPoint < num_chars) {
            if (line_bottom > max_bottom && freeText.calloutEnabled) {
                growBounds(line_bottom, max_bottom);
                glyphRun.clip = innerRect();
            }
            addGlyphs(str, lastSegmentBreakPoint, num_chars, font, chars, charWidths, charOffset, line_top, baseline, glyphRun);
            lines.addElement(glyphRun);
        }
        // The cursor ends at the right edge of the text on the top of the last line, where the
        // next run starts.
        cursor.set(curr_left, (float) line_top);
    }

    /**
     * When no blocks exist although the annotation has text, calls relayout on the annotation
     * before returning blocks; caretRect depends on this, since it treats an empty result as empty
     * text.
     */
    public final Vector<BlockerChar> getBlocks() {
        if (this.blocks.size() == 0 && this.annotation.text.length() > 0) {
            this.annotation.relayout();
            if (this.blocks == null) {
                this.blocks = new Vector();
            }
        }
        return this.blocks;
    }

    /**
     * Writes the text part of the appearance stream after the superclass content, wrapped in q/Q
     * so its transform and clip stay local. The cm operator rotates by the annotation rotation,
     * while m applies the opposite rotation to the clip rect here and to each text position in
     * writeTextOperators.
     */
    @Override
    protected final void writeContent(DataOutputStream out) throws IOException {
        super.writeContent(out);
        out.writeBytes("q\n");
        int degree = this.annotation.getRotation();
        if (degree == 90) {
            out.writeBytes("0 1 -1 0 0 0 cm\n");
        } else if (degree == 180) {
            out.writeBytes("-1 0 0 -1 0 0 cm\n");
        } else if (degree == 270) {
            out.writeBytes("0 -1 1 0 0 0 cm\n");
        } else {
            out.writeBytes("1 0 0 1 0 0 cm\n");
        }
        XYRect p = this.annotation.toPdfRect(this.annotation.getRect());
        // The rect values are divided by 100, and the far edges use x + width - 1 and y + height -
        // 1, so clipRect comes out 0.01 narrower and shorter than the full rect.
        RectF clipRect = new RectF(((float) p.x) / 100.0f, ((float) p.y) / 100.0f, ((float) ((p.x + p.width) - 1)) / 100.0f, ((float) ((p.y + p.height) - 1)) / 100.0f);
        Matrix m = new Matrix();
        m.postRotate((float) (-this.annotation.getRotation()));
        m.mapRect(clipRect);
        float inset = this.annotation.getBorderWidth();
        // The clip is the inner box the text is laid out in (createInnerRect): inset by the
        // border width on each side, so its size shrinks by twice the border width.
        float f = inset;
        out.writeBytes(PdfTextUtil.formatFloat(clipRect.left + f, 4));
        out.write(32);
        out.writeBytes(PdfTextUtil.formatFloat(clipRect.top + f, 4));
        out.write(32);
        inset *= 2.0f;
        out.writeBytes(PdfTextUtil.formatFloat(clipRect.width() - inset, 4));
        out.write(32);
        out.writeBytes(PdfTextUtil.formatFloat(clipRect.height() - inset, 4));
        out.writeBytes(" re\n");
        out.writeBytes("W\n");
        out.writeBytes("n\n");
        // Fill and stroke start black with a 1 unit line width; writeTextOperators assumes black
        // as its starting colour, so black runs need no colour operator.
        out.writeBytes("0 g\n");
        out.writeBytes("0 G\n");
        out.writeBytes("1 w\n");
        // BT/ET appear only for non-empty text, so an empty annotation gets just the clip.
        if (this.annotation.text.length() > 0) {
            out.writeBytes("BT\n");
            writeTextOperators(m, out);
            out.writeBytes("ET\n");
        }
        out.writeBytes("Q\n");
    }

    /**
     * Emits one Td/Tj pair per GlyphRun render node. The run's font is found by matching
     * run.style2.extraFlags against each cached font's render font flags, and Tf is written only
     * when it differs from the previous run's font. Colour is written only on change, starting
     * from opaque black (-16777216 is 0xFF000000) to match the earlier 0 g. Td offsets are
     * relative to the previous run, because Td moves from the start of the current text line.
     */
    private void writeTextOperators(Matrix m, DataOutputStream out) throws IOException {
        int x;
        int y;
        int oldX = 0;
        int oldY = 0;
        int lastColor = -16777216;
        CachedFont currentFont = null;
        int fontHeight = 0;
        float[] fa = new float[2];
        for (RenderNode rn : this.annotation.getRenderNodes()) {
            if (rn instanceof GlyphRun) {
                GlyphRun run = (GlyphRun) rn;
                int fontId = run.style2.extraFlags;
                CachedFont runFont = currentFont;
                Iterator it = this.fonts.iterator();
                while (true) {
                    Iterator t = it;
                    if (!t.hasNext()) {
                        break;
                    }
                    CachedFont font = (CachedFont) t.next();
                    if (font.getRenderFont().extraFlags == fontId) {
                        if (currentFont != font) {
                            out.writeBytes("/");
                            out.writeBytes(font.getEncoding());
                            out.write(32);
                            // The Tf size operand is the font's getDescent value, written with 2
                            // decimals.
                            out.writeBytes(PdfTextUtil.formatFloat(font.getDescent(), 2));
                            out.writeBytes(" Tf\n");
                            // Box height moves the run from its top edge to the baseline in
                            // toPageCoords; it keeps the last written font's value until another
                            // Tf is emitted.
                            fontHeight = font.getBoxHeight();
                            runFont = font;
                        }
                        break;
                    }
                    it = t;
                }
                if (lastColor != run.color) {
                    lastColor = run.color;
                    out.writeBytes(PdfTextUtil.colorOperator(new RgbColor(lastColor), false));
                    out.write(10);
                }
                // Converted to page coordinates, then rotated by m into the same rotated space as
                // the clip.
                PagePoint pt = this.annotation.manager.document.toPageCoords(run.bounds.x, run.bounds.y + fontHeight, this.annotation.getPageIndex());
                fa[0] = pt.x;
                fa[1] = pt.y;
                m.mapPoints(fa);
                // Truncated before differencing, so each step is relative to the truncated
                // previous point and rounding error does not build up across runs.
                x = (int) fa[0];
                y = (int) fa[1];
                out.writeBytes(PdfTextUtil.formatRatio(x - oldX, 4, 100));
                out.write(32);
                out.writeBytes(PdfTextUtil.formatRatio(y - oldY, 4, 100));
                out.writeBytes(" Td\n");
                oldX = x;
                oldY = y;
                out.writeBytes(PdfTextUtil.encodeTextString(new String(run.getChars()), runFont.getRenderFont(), false));
                out.writeBytes(" Tj\n");
                currentFont = runFont;
            }
        }
    }

    /**
     * Overridden to emit nothing; the colours and line width this text needs are set inside
     * writeContent.
     */
    @Override
    protected final void writeGraphicsState(DataOutputStream out) {
    }

    // Extends the annotation bounds so that the given bottom fits; returns the new bottom limit
    private int growBounds(int bottom, int maxBottom) {
        // Example: bottom 120 against limit 100 adds 20 to the bounds height and returns 120 as
        // the new limit.
        XYRect bounds = this.annotation.getBounds();
        bounds.height += bottom - maxBottom;
        this.annotation.setBounds(bounds);
        return bottom;
    }

    // 1: Latin, 2: Hangul, 3: Kana, 4: CJK ideograph, 5: other non-WinAnsi character
    private int scriptOf(String str, int pos) {
        // codePointAt is read at every char index, so the low half of a surrogate pair is
        // classified on its own at the next index.
        int ch = str.codePointAt(pos);
        if (isHangul(ch)) {
            return 2;
        }
        if (isKana(ch)) {
            return 3;
        }
        if (isCjkIdeograph(ch)) {
            return 4;
        }
        if (needsFallbackFont(ch)) {
            return 5;
        }
        return 1;
    }

    /**
     * Cuts the text wherever scriptOf changes between neighbouring characters; for example "ab한"
     * gives [0,2) as script 1 and [2,3) as script 2. The three contains checks together are true
     * when any character is Hangul, kana or in the ideograph range; otherwise the whole text is
     * one run, script 5 if any character needs a fallback font and script 1 if not.
     */
    private ArrayList<TextRun> splitByScript(String str) {
        ArrayList<TextRun> result = new ArrayList();
        int start = 0;
        int n = str.length();
        TextRun run;
        if (containsHangul(str) || containsKana(str) || containsCjk(str)) {
            int currentScript = scriptOf(str, 0);
            int i = 0;
            while (true) {
                int t = i;
                if (t >= n) {
                    break;
                }
                int s = scriptOf(str, t);
                if (s != currentScript) {
                    result.add(scriptRun(currentScript, start, t));
                    start = t;
                    currentScript = s;
                }
                i = t + 1;
            }
            run = scriptRun(currentScript, start, n);
        } else {
            run = scriptRun(containsFallbackChar(str) ? 5 : 1, 0, str.length());
        }
        result.add(run);
        return result;
    }

    /**
     * Makes a block spanning left to left + w and top to top + h, links it after the current last
     * block and numbers it one past that block's index.
     */
    private void addBlock(char ch, int left, int top, int w, int h, char ref, GlyphRun line) {
        BlockerChar block = new BlockerChar(left, top, left + w, top + h, top + h, ch, ref, line);
        if (!this.blocks.isEmpty()) {
            block.previous = this.blocks.lastElement();
            if (block.previous != null) {
                block.previous.next = block;
                block.index = block.previous.index + 1;
            }
        }
        this.blocks.add(block);
    }

    /**
     * Appends characters [start, end) to glyphRun at their stored x offsets on the baseline passed
     * as bottom, adding a block for each. A newline is drawn as a space and gets a zero-width
     * block, so the caret can sit on it. Callers pass end > start, since end - 1 is read
     * afterwards to stretch the run's bounds to its last glyph.
     */
    private void addGlyphs(String line, int start, int end, CachedFont font, char[] refCodes, float[] widths, int[] xOffsets, int top, int bottom, GlyphRun glyphRun) {
        float szf;
        int h = font.getFontSize();
        for (int i = start; i < end; i++) {
            char ch = line.charAt(i);
            if (ch == '\n') {
                glyphRun.append((char) 32, (char) 32, xOffsets[i], bottom);
                addBlock(ch, xOffsets[i], top, 0, h, refCodes[i], glyphRun);
            } else {
                glyphRun.append(ch, refCodes[i], xOffsets[i], bottom);
                szf = widths[i];
                if (szf == 0.0f) {
                    szf = font.getAverageWidth(widths);
                }
                addBlock(ch, xOffsets[i], top, (int) (szf + 0.5f), h, refCodes[i], glyphRun);
            }
        }
        szf = widths[end - 1];
        if (szf == 0.0f) {
            szf = font.getAverageWidth(widths);
        }
        int width = (int) szf;
        glyphRun.expandBounds((xOffsets[end - 1] + width) + 1, top + (int) (font.getDescent() + 0.5f));
    }

    /**
     * True for Hangul Jamo (U+1100–U+11FF), Hangul Compatibility Jamo (U+3130–U+318F) and Hangul
     * Syllables (U+AC00–U+D7A3).
     */
    private static boolean isHangul(int ch) {
        if (ch >= 4352 && ch <= 4607) {
            return true;
        }
        if (ch < 12592 || ch > 12687) {
            return ch >= 44032 && ch <= 55203;
        } else {
            return true;
        }
    }

    /**
     * Returns true when any character lies in the range tested by isCjkIdeograph.
     */
    private boolean containsHangul(String str) {
        int n = str.length();
        int i = 0;
        while (true) {
            int t = i;
            if (t >= n) {
                return false;
            }
            if (isCjkIdeograph(str.codePointAt(t))) {
                return true;
            }
            i = t + 1;
        }
    }

    /**
     * True for Hiragana (U+3040–U+309F) and Katakana (U+30A0–U+30FF).
     */
    private static boolean isKana(int ch) {
        if (ch >= 12352 && ch <= 12447) {
            return true;
        }
        if (ch < 12448 || ch > 12543) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when any character passes isHangul.
     */
    private boolean containsKana(String str) {
        int n = str.length();
        int i = 0;
        while (true) {
            int t = i;
            if (t >= n) {
                return false;
            }
            if (isHangul(str.codePointAt(t))) {
                return true;
            }
            i = t + 1;
        }
    }

    /**
     * The CJK Unified Ideographs block, U+4E00–U+9FFF.
     */
    private static boolean isCjkIdeograph(int ch) {
        return ch >= 19968 && ch <= 40959;
    }

    /**
     * Returns true when any character passes isKana.
     */
    private boolean containsCjk(String str) {
        int n = str.length();
        int i = 0;
        while (true) {
            int t = i;
            if (t >= n) {
                return false;
            }
            if (isKana(str.codePointAt(t))) {
                return true;
            }
            i = t + 1;
        }
    }

    /**
     * False for codes below 24, printable ASCII, 161–255, and any character that
     * PDFDocEncoding.toUnicode maps from codes 24–31 or 128–160; everything else needs a fallback
     * font.
     */
    private static boolean needsFallbackFont(int ch) {
        if (ch < 24) {
            return false;
        }
        if (ch >= 32 && ch <= 126) {
            return false;
        }
        if (ch >= 161 && ch <= 255) {
            return false;
        }
        for (int i = 24; i < 32; i++) {
            if (ch == PDFDocEncoding.toUnicode[i]) {
                return false;
            }
        }
        for (int code = 128; code < 161; code++) {
            if (ch == PDFDocEncoding.toUnicode[code]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks each char index with codePointAt and stops at the first character needing a fallback
     * font.
     */
    private boolean containsFallbackChar(String str) {
        int n = str.length();
        for (int i = 0; i < n; i++) {
            if (needsFallbackFont(str.codePointAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetched anew on each call; layoutLine calls it again after growBounds so the clip follows
     * the grown bounds.
     */
    private XYRect innerRect() {
        return ((FreeTextAnnotation) this.annotation).createInnerRect();
    }

    /**
     * Returns the fonts list itself, so changes made through it affect later layout and output.
     */
    final java.util.ArrayList<com.tf.thinkdroid.pdf.annotation.CachedFont> getPathType() {
        return this.fonts;
    }

    /**
     * Falls back to baseFont, set by initFont, until the first script run has added a font.
     */
    final com.tf.thinkdroid.pdf.annotation.CachedFont getDefaultFont() {
        if (this.fonts.isEmpty()) {
            return this.baseFont;
        }
        return this.fonts.get(0);
    }
}
