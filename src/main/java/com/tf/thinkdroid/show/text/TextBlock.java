/*
 * Lays out one paragraph of slide text into stacked lines, each built from pooled line and run
 * objects. setHeight must run first: it caches the paragraph attributes, builds a display copy of
 * the paragraph text (shaped, mirrored, capitalised, symbol-mapped) in lineText, and builds
 * left-to-right and right-to-left Bidi analyses. It then calls layoutLine once per line.
 * layoutLine measures characters run by run until the width runs out, picks the break point,
 * orders the runs for the block's direction, and stores height, spacing, indent and per-character
 * widths on the line. recycleLines returns lines and runs to the static pools that obtainLine and
 * obtainRun draw from.
 */
package com.tf.thinkdroid.show.text;

import static com.ibm.icu.text.ArabicShaping.LAMALEF_AUTO;
import static com.ibm.icu.text.ArabicShaping.LAMALEF_BEGIN;
import static com.ibm.icu.text.ArabicShaping.LAMALEF_END;
import static com.ibm.icu.text.ArabicShaping.LAMALEF_MASK;
import static com.ibm.icu.text.ArabicShaping.LAMALEF_NEAR;
import static com.ibm.icu.text.ArabicShaping.LAMALEF_RESIZE;
import static com.ibm.icu.text.ArabicShaping.LETTERS_MASK;
import static com.ibm.icu.text.ArabicShaping.LETTERS_SHAPE;
import static com.ibm.icu.text.ArabicShaping.LETTERS_UNSHAPE;
import static com.ibm.icu.text.ArabicShaping.TASHKEEL_BEGIN;
import static com.ibm.icu.text.ArabicShaping.TASHKEEL_END;
import static com.ibm.icu.text.ArabicShaping.TASHKEEL_MASK;
import static com.ibm.icu.text.ArabicShaping.TASHKEEL_REPLACE_BY_TATWEEL;
import static com.ibm.icu.text.ArabicShaping.TASHKEEL_RESIZE;

import android.text.AndroidCharacter;

import com.tf.common.font.FontManager;
import com.tf.common.i18n.LocaleIdUtil;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextElement;
import com.tf.show.util.ListNumbering;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.SymbolFontUtils;
import com.tf.thinkdroid.show.ShowUtils;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Composite view whose children are the TextLine objects for one paragraph element, added top to
 * bottom by setHeight.
 */
public final class TextBlock extends AbstractCompositeView {

    /**
     * Free lists shared by every block. Access is synchronized on the list itself, and objects are
     * taken from the front.
     */
    static ArrayList<TextLine> linePool = new ArrayList<TextLine>();
    static ArrayList<LineSpan> runPool = new ArrayList<LineSpan>();
    
    /**
     * Ten units converted to document units; setHeight adds it to the wrap width, and tab
     * alignment keeps it as a gap when text is pulled back to fit.
     */
    public static final float spaceWidth = ShowUtils.toDocumentUnit(10.0F);

    /**
     * The fields from here down to fontStyle are filled by setHeight before layoutLine runs, and
     * layoutLine reads them for every line.
     */
    AttributeSet2 paragraphAttr;
    StringBuilder lineText = null;
    int defaultLang;

    /**
     * Font table and shape of the owning document; fonts for bullets and runs are resolved against
     * them.
     */
    FontCollection fontList;
    IShape shape;

    /**
     * Absolute document offset of the paragraph start; layoutLine subtracts it to get offsets
     * within the block.
     */
    int startOffset;
    boolean indentFirst;
    /**
     * Alignment code of the paragraph: 1 centres, 2 aligns to the right edge, 3 and 4 get special
     * handling for right-to-left blocks.
     */
    int alignment;
    boolean rightToLeft;
    // break latin word
    boolean justifyLast;
    float leftMargin;
    float hangingIndent;
    /**
     * Holds the shape's wrapMode text-format property, which is copied into the textFormat of
     * every run style.
     */
    int fontStyle;

    /**
     * rtlBidi to check if the given character is right to left.
     */
    private Bidi rtlBidi = null;

    /**
     * ltrBidi to check if the given character is left to right.
     */
    private Bidi ltrBidi = null;

    // line height
    SparseArray<Float> lineHeights = new SparseArray<Float>();
    /**
     * Per-line maps keyed by the offset, within the line, of each run's first character;
     * layoutLine clears them at the start of each line and takes their maximum.
     */
    SparseArray<Float> ascents = new SparseArray<Float>();
    SparseArray<Float> descents = new SparseArray<Float>();

    /**
     * Returns the text of view.
     * 
     * @param start offset of text where substring starts.
     * @param len substring length.
     * @return The text of line, or an empty string if
     *         there is no text at that offset.
     */
    public final String getText(int start, int len) {
        // start is an absolute document offset; subtracting the paragraph start turns it into an
        // index into lineText. For example, with the paragraph at 40, getText(42, 1) returns the
        // third character.
        String s = "";
        start = start - getElement().getStartOffset();
        try {
            // Any bad range is caught below and logged, and the call then returns the empty
            // string.
            s = lineText.substring(start, start + len);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return s;
    }

    @Override
    public final void setHeight(float availableHeight) {

        TextElement textElement = getElement();

        // Cache the paragraph settings that layoutLine reads for every line.
        paragraphAttr = textElement.getAttributes();
        startOffset = textElement.getStartOffset();
        alignment = TextAttributes.getAlignment(paragraphAttr);
        indentFirst = TextAttributes.isBulletOn(paragraphAttr);
        justifyLast = TextAttributes.isLatinLineBreak(paragraphAttr);
        int attribute = TextAttributes.getRightToLeft(paragraphAttr);
        rightToLeft = (attribute & 0x01) != 0; // odd bit is the running direction
        leftMargin = TextAttributes.getLeftMargin(paragraphAttr);
        hangingIndent = TextAttributes.getIndent(paragraphAttr);

        final DefaultStyledDocument textDocument = getDocument();
        shape = textDocument.getShapeObject();
        fontList = textDocument.getShowFontList();
        // The shape's wrap mode is kept in fontStyle and stamped on each run style.
        fontStyle = shape.getTextFormat().getIntProperty(TextFormat.wrapMode);

        int fullStartOfs = startOffset;
        final DefaultStyledDocument doc = getDocument();
        final TextElement lineElement = getElement();
        int lineEndOfs = lineElement.getEndOffset();
        // len spans the whole paragraph element, including its terminator if it has one.
        int len = lineEndOfs - fullStartOfs;

        String paraStr = ShowTextUtils.getText((TextDocument) doc, fullStartOfs, len);
        // Two analyses of the same text, one per base direction; layoutLine picks one per run by
        // the run's locale.
        ltrBidi = new Bidi(paraStr, Bidi.DIRECTION_LEFT_TO_RIGHT);
        rtlBidi = new Bidi(paraStr, Bidi.DIRECTION_RIGHT_TO_LEFT);

        // shape the Arabic letters before measuring
        ArabicShaping shaping = new ArabicShaping(LETTERS_SHAPE | LAMALEF_NEAR);
        // Shaping happens in place: dest is the same array as chars unless lam-alef resizing is
        // combined with unshaping, which would need twice the room.
        char[] chars = paraStr.toCharArray();
        char[] dest = chars;
        if ((shaping.options & LAMALEF_MASK) == LAMALEF_RESIZE && (shaping.options & LETTERS_MASK) == LETTERS_UNSHAPE) {
            dest = new char[chars.length << 1];
        }
        int srcLength = chars.length;
        int destSize = dest.length;
        // These checks reject source and destination ranges that don't fit their buffers before
        // shape is called.
        if (chars == null) {
            throw new IllegalArgumentException("source can not be null");
        }
        if (srcLength < 0 || 0 + srcLength > chars.length) {
            throw new IllegalArgumentException("bad source start (0) or length (" + srcLength
                    + ") for buffer of length " + chars.length);
        }
        if (dest == null && destSize != 0) {
            throw new IllegalArgumentException("null dest requires destSize == 0");
        }
        if (destSize != 0 && (destSize < 0 || 0 + destSize > dest.length)) {
            throw new IllegalArgumentException("bad dest start (0) or size (" + destSize
                    + ") for buffer of length " + dest.length);
        }
        // Tashkeel handling is a field within the options, and only the listed values may appear
        // in it.
        if ((shaping.options & TASHKEEL_MASK) > 0 && (shaping.options & TASHKEEL_MASK) != TASHKEEL_BEGIN && (shaping.options & TASHKEEL_MASK) != TASHKEEL_END
                && (shaping.options & TASHKEEL_MASK) != TASHKEEL_RESIZE && (shaping.options & TASHKEEL_MASK) != TASHKEEL_REPLACE_BY_TATWEEL) {
            throw new IllegalArgumentException("Wrong Tashkeel argument");
        }
        // The Lam-Alef field, LAMALEF_MASK, may only hold one of the listed values.
        if ((shaping.options & LAMALEF_MASK) > 0 && (shaping.options & LAMALEF_MASK) != LAMALEF_BEGIN && (shaping.options & LAMALEF_MASK) != LAMALEF_END
                && (shaping.options & LAMALEF_MASK) != LAMALEF_RESIZE && (shaping.options & LAMALEF_MASK) != LAMALEF_AUTO && (shaping.options & LAMALEF_MASK) != LAMALEF_NEAR) {
            throw new IllegalArgumentException("Wrong Lam Alef argument");
        }
        if ((shaping.options & TASHKEEL_MASK) > 0 && (shaping.options & LETTERS_MASK) == LETTERS_UNSHAPE) {
            throw new IllegalArgumentException("Tashkeel replacement should not be enabled in deshaping mode ");
        }
        // Shapes the whole paragraph into dest starting at index 0, replacing Arabic letters with
        // their contextual forms.
        shaping.shape(chars, 0, srcLength, dest, 0, destSize);

        // Post-process each character using the attributes of the run that holds it. Each step
        // starts from the original ch, so a later step replaces an earlier one rather than
        // building on it.
        for (int i = 0; i < dest.length; i++) {

            // Maps the character's absolute offset to the index of the child run that contains it.
            AbstractDocument.AbstractElement run = (AbstractDocument.AbstractElement) lineElement
                    .getChild(lineElement.getElementIndex(fullStartOfs + i));

            // A run without a language id (-1) falls back to defaultLang.
            int lang = TextAttributes.getLanguageId(run);
            if (lang == -1) {
                lang = defaultLang;
            }
            Locale locale = LocaleIdUtil.toLocale(lang);

            // ch keeps the shaped character; every rewrite below is stored in dest[i].
            char ch = dest[i];
            dest[i] = ListNumbering.normalizeArabicDiacritic(ch);

            if (Character.isMirrored(ch) && locale != null && ActivityUtils.isRtl(locale)) {
                // mirror char
                dest[i] = AndroidCharacter.getMirror(ch);
            }

            // Capitalization kind 2 upper-cases the character. Every other kind leaves it
            // unchanged.
            int kind = TextAttributes.getCapitalization(run);
            switch (kind) {
                case 2:
                    dest[i] = Character.toUpperCase(ch);
                    break;
                default:
                    // do nothing
                    break;
            }

            String fontName = ListNumbering.resolveFontName(run, fontList, (ShowAutoShape) shape);
            // In a symbol font, the ASCII letters A–Z and a–z are moved into the 0xF000 block; for
            // example 'a' (0x61) becomes 0xF061.
            if (SymbolFontUtils.isSymbolFont(fontName) && (ch >= 0x61 && ch <= 0x7A || ch >= 0x41 && ch <= 0x5A)) {
                dest[i] = (char) ((int) ch | 0xF000);
            }
        }

        // lineText now holds the display text; getText and layoutLine read characters from it
        // rather than from the document.
        lineText = new StringBuilder(String.valueOf(dest));

        int paraLine = 0;
        float curDescent = 0.0f;
        try {
            // One pass per line. fullStartOfs moves to each line's end until the paragraph end is
            // reached.
            while (true) {

                TextLine textLine = obtainLine();
                textLine.attach(this, getElement());

                // availableHeight is passed as the width layoutLine fills. Only the first pass
                // counts as the paragraph start.
                layoutLine(paraLine == 0, fullStartOfs, availableHeight, textLine);

                // When wrapping, the line is given the full width plus spaceWidth instead of its
                // measured width.
                if (!this.isNoWrap()) {
                    textLine.setWidth(spaceWidth + availableHeight);
                }
                // rect calculation
                textLine.top = curDescent;
                curDescent += textLine.getHeight();

                addChild(textLine);

                // set next line
                int lineEnd = textLine.getEndOffset();

                // Records whether the line ends in 0x0B, a line break within the paragraph. That
                // choice decides below whether the end is capped at the document length.
                boolean lineBreak = getText(lineEnd - 1, 1).charAt(0) == (char) 0x0B;

                // If a line consumed nothing, it is forced one character forward so the loop can't
                // repeat at the same offset.
                if (fullStartOfs == lineEnd) {
                    ++lineEnd;
                }

                fullStartOfs = lineEnd;

                textLine.layoutRuns();

                // With no in-paragraph break, the end is capped at the document length so the last
                // paragraph can't run past the document.
                int paraEnd = getElement().getEndOffset();
                if (!lineBreak) {
                    paraEnd = Math.min(textDocument.getLength(), getElement().getEndOffset());
                }
                if (fullStartOfs >= paraEnd) {
                    return;
                }

                paraLine++;
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one line starting at absolute offset startOffset. The parameter hides the field of the
     * same name, so this.startOffset is the paragraph start. Offsets stored on the line and run
     * are relative to the paragraph, and charWidths keys are relative to the line start.
     */
    private void layoutLine(boolean paragraphStart, int startOffset, float viewWidth, TextLine line) throws BadLocationException {
        final DefaultStyledDocument textDocument = getDocument();
        // In wrap mode 2 the width budget is ten times the view width, so such lines rarely wrap.
        boolean vert = (textDocument.textFormat.getWrapMode() == 2);
        float available = vert ? 10.0F * viewWidth : viewWidth;
        int lineStart = startOffset - this.startOffset;
        line.startOffset = lineStart;
        // lineEnd is the exclusive end of the characters accepted so far. It starts one past
        // lineStart.
        int lineEnd = lineStart + 1;

        // get height of all chars in line
        lineHeights.clear();
        ascents.clear();
        descents.clear();
        // charWidths and chAttrs are built fresh per line and handed to the line at the end, so
        // they aren't shared between lines.
        SparseArray<Float> charWidths = new SparseArray<Float>();
        SparseArray<com.tf.thinkdroid.show.text.TextAttributes> chAttrs = new SparseArray<com.tf.thinkdroid.show.text.TextAttributes>();

        // Only the first line of a paragraph with bullets on gets a bullet.
        boolean indentBullet = (paragraphStart && indentFirst);
        if (indentBullet && PlaceholderUtil.isPlaceholder(shape)) {
            // In a placeholder shape, the bullet is drawn on the line that starts this paragraph.
            indentBullet = (startOffset == this.startOffset);
        }
        // Walks the child runs from the one containing startOffset until a line break is chosen or
        // the runs run out.
        int runLimit = getElement().getElementCount();
        int startIdx = getElement().getElementIndex(startOffset);
        int i = startIdx;
        char newLine = '\n';
        int skippedAttributes = 0;
        // the next index where a wrap may occurs
        int next = -1;
        // bullet width
        float bulletWidth = 0;
        boolean endsWithNewline = false;
        float leftOffset = 0.0f;
        float offsetX = 0.0f;
        float curWidth = 0.0f;

        // In a right-to-left block, the index of the last left-to-right run placed in the current
        // group, or -1 after a right-to-left run.
        int justifyMarkerRunIndex = -1;
        // In a left-to-right block, the index just after the last left-to-right run; right-to-left
        // runs are inserted there.
        int fontRunIndex = 0; //index of line run
        // tab para
        int tabSpacePos = -1;
        // tabSpacePos is the line-relative position of the last tab seen and tabStyle its
        // alignment kind, both -1 until a tab appears.
        int tabStyle = -1;
        int breakPos;
        while (true) {
            if (i >= runLimit) {
                breakPos = lineEnd;
                break;
            }

            // get run
            com.tf.thinkdroid.show.text.TextAttributes tempResult = TextStylePool.obtain();
            TextElement run = getElement().getChild(i);

            // A null child is skipped and the walk moves on to the next run.
            if (run != null) {
                AttributeSet2 attr = (AttributeSet2) run;

                TextStyler.applyFontStyle(attr, tempResult, fontList, (ShowAutoShape) shape);
                // The run style takes the wrap mode cached in fontStyle.
                tempResult.textFormat = fontStyle;

                // The bullet is measured with a copy of the first run's style, so changes to size
                // and font don't affect the text.
                if (i == startIdx && indentBullet) {
                    String bulletFontName = null;
                    String bullet = null;
                    final com.tf.thinkdroid.show.text.TextAttributes atr = tempResult;
                    com.tf.thinkdroid.show.text.TextAttributes paint = atr.copyStyle();
                    // superscript or subscript text format can not be used to measure bullet text strings.
                    if (paint.textFormat != 8) {
                        // Values other than 8 are reset to 0 before measuring.
                        paint.textFormat = 0;
                    }
                    float fontSize = paint.getFontSize();
                    // The bullet size goes through scaleForSpacing for this paragraph before
                    // measuring.
                    paint.setFontSize(TextStyler.scaleForSpacing(getElement(), fontSize));

                    // A plain bullet uses the paragraph's bullet character. A numbered list
                    // formats this paragraph's index in the sequence, taking the block direction
                    // into account.
                    if (!TextAttributes.isBulletNumberOn(getElement().getAttributes())) {
                        // bullet format
                        String fontName = ListNumbering.resolveFontNameFromAttributes(paragraphAttr, attr, getDocument().getShowFontList(), shape);
                        String bulletChar = String.valueOf((char) TextAttributes.getBulletChar(paragraphAttr));
                        bulletFontName = fontName;
                        bullet = bulletChar;
                    } else {
                        String fontName = ListNumbering.getFontNameFromRun(attr, getDocument().getShowFontList());
                        int caretPos = getElement().getStartOffset();
                        int whichNumber = getDocument().getBulletNumberIndex(caretPos);

                        String bulletNumber = ListNumbering.formatNumbering(TextAttributes.getBulletNumberKind(paragraphAttr), whichNumber, rightToLeft);
                        bulletFontName = fontName;
                        bullet = bulletNumber;
                    }
                    paint.setFontName(bulletFontName);
                    // Symbol fonts need their characters mapped by SymbolFontUtils before they are
                    // measured.
                    if (SymbolFontUtils.isSymbolFont(bulletFontName)) {
                        char[] codePoints = bullet.toCharArray();
                        bullet = String.valueOf(SymbolFontUtils.toSymbolChars(codePoints, 0, codePoints.length));
                    }

                    // compute bullet width
                    final int bulletLength = bullet.length();
                    SparseArray<Float> oneBulletWidths = new SparseArray<Float>(bulletLength);
                    char[] bulletChars = bullet.toCharArray();
                    // Each bullet character is measured separately and kept by index in
                    // bulletCharWidths; bulletWidth is the sum.
                    for (int j = 0; j <= bulletLength - 1; j++) {
                        float w1chWidth = ShowUtils.toDocumentUnit(paint.measureString(String.valueOf(bulletChars[j])));
                        bulletWidth += w1chWidth;
                        oneBulletWidths.put(j, w1chWidth);
                    }
                    line.bulletCharWidths = oneBulletWidths;

                    // A bullet wider than the hanging indent pushes the text past itself; for
                    // example margin 100, indent -50 and bullet 80 reserve 80 + min(100, 50) =
                    // 130.
                    if (bulletWidth > Math.abs(hangingIndent)) {
                        available -= (bulletWidth + Math.min(leftMargin, (leftMargin + hangingIndent)));
                        leftOffset += (bulletWidth + Math.min(leftMargin, (leftMargin + hangingIndent)));
                    } else {
                        // bullet indent case
                        float bulletLeftMargin = 0;
                        // compute bullet left margin in case of negative value.
                        if (leftMargin + hangingIndent < 0) {
                            bulletLeftMargin = Math.abs(leftMargin + hangingIndent);
                        }
                        available -= Math.max(leftMargin + bulletLeftMargin, (leftMargin + hangingIndent));
                        leftOffset += Math.max(leftMargin + bulletLeftMargin, (leftMargin + hangingIndent));
                    }
                    // compute bullet indent.
                    if (leftMargin + hangingIndent < 0) {
                        // bullet indent = 0
                    } else {
                        offsetX += Math.min(leftMargin, (leftMargin + hangingIndent));
                    }

                } else if (i == startIdx) {
                    // A first line without a bullet is indented by margin plus indent when that
                    // sum is positive. Later lines are indented by the margin alone.
                    if (paragraphStart) {
                        float firstIndentW = (leftMargin + hangingIndent);
                        if (firstIndentW > 0) {
                            available -= firstIndentW;
                            leftOffset += firstIndentW;
                        }
                    } else {
                        available -= leftMargin;
                        leftOffset += leftMargin;
                    }
                }
                // Text from the current position to the end of this run, taken from the display
                // copy.
                String run2String = getText(startOffset, run.getEndOffset() - startOffset);
                boolean isMerged = false;
                String fieldStr = null;
                // A field run shows computed text. Its whole width is charged to the first
                // character and the rest get zero.
                if (!run2String.equals("\n") && isFieldAt(startOffset)) {
                    fieldStr = ShowTextUtils.getFieldText(textDocument, attr);
                }
                boolean haanFont = false;
                boolean drawLine;
                int j = 0;
                while (true) {
                    if (j >= run2String.length()) {
                        breakPos = lineEnd;
                        drawLine = false;
                        break;
                    }
                    char pendingChar = run2String.charAt(j);
                    // A surrogate as the run's first character switches the whole run to a fixed
                    // fallback font name, and the run is flagged haan below.
                    if (j == 0) {
                        haanFont = ListNumbering.isSurrogate(pendingChar);
                        if (haanFont) {
                            tempResult.setFontName("Haan wingdings");
                        }
                    }
                    
                    if (TextRenderer.isNewlineChar(pendingChar)) {
                        // this run has a new-line char, which is included in the line
                        breakPos = startOffset - this.startOffset + j + 1;
                        // The newline itself is stored with zero width, and the line ends just
                        // after it.
                        charWidths.put(breakPos - 1 - lineStart, 0.0f);
                        newLine = pendingChar;

                        endsWithNewline = true;
                        isMerged = true;
                        drawLine = true;
                        break;
                    }

                    // A tab's width depends on where it lands, and on the text after it when the
                    // tab is aligned.
                    final boolean tabChar = (pendingChar == '\t');
                    float w;
                    if (tabChar) {
                        // Remembered so that a later overflow can break the line at this tab.
                        tabSpacePos = startOffset - this.startOffset + j - lineStart;
                        float pos3 = curWidth + leftOffset;
                        // A tab before the left margin jumps to the margin. Otherwise it jumps to
                        // the next tab stop (getTabAdvance).
                        w = (pos3 < leftMargin) ? (leftMargin - pos3) : getTabAdvance(pos3, available);

                        // A tab at the start of the line gives back margin plus indent when the
                        // indent isn't negative; for example w 300, margin 100 and indent 50 give
                        // 150.
                        if (curWidth == 0) {
                            if (hangingIndent > 0) {
                                if (hangingIndent + leftMargin < w) {
                                    w -= hangingIndent + leftMargin;
                                }
                            } else if (hangingIndent == 0) {
                                if (hangingIndent + leftMargin < w) {
                                    w -= hangingIndent + leftMargin;
                                }
                            }
                        }

                        // Styles 1 and 2 shift the tab by half or all of the following text
                        // (centre and right), and style 3 by the text up to the decimal point.
                        tabStyle = getTabAlignment(curWidth);
                        if (tabStyle == 1 || tabStyle == 2 || tabStyle == 3) {
                            // measure the text following the tab up to the next tab or line end
                            com.tf.thinkdroid.show.text.TextAttributes measure = TextStylePool.obtain();
                            // The following text is read from the document, not from lineText, and
                            // ends at the next tab or newline or at the document end.
                            int tabStart = startOffset + j + 1;
                            String text = textDocument.getText(0, textDocument.getLength());
                            int tabEnd = text.length();
                            for (int k = tabStart; k < text.length(); k++) {
                                char c = text.charAt(k);
                                if (c == '\t' || c == '\n') {
                                    tabEnd = k;
                                    break;
                                }
                            }
                            // The measure stops early once the text is wider than the limit: w for
                            // right tabs, twice w for centre and decimal.
                            float limit = (tabStyle != 1 && tabStyle != 3) ? w : w * 2.0F;
                            float textWidth = 0.0f;
                            boolean overflow = false;
                            int k = tabStart;
                            while (k < tabEnd && !overflow) {
                                TextElement characterElement = textDocument.getCharacterElement(k);
                                int charPos = characterElement.getStartOffset();
                                k = characterElement.getEndOffset();
                                TextStyler.applyFontStyle((AttributeSet2) characterElement, measure,
                                        textDocument.getShowFontList(), (ShowAutoShape) textDocument.getShapeObject());
                                for (; charPos < Math.min(k, tabEnd); charPos++) {
                                    textWidth += ShowUtils.toDocumentUnit(measure.measureString(String.valueOf(text.charAt(charPos))));
                                    if (textWidth > limit) {
                                        overflow = true;
                                        break;
                                    }
                                }
                            }
                            // Following text that is too wide makes the tab zero width.
                            if (overflow) {
                                textWidth = -1.0F;
                            }
                            TextStylePool.recycle(measure);

                            // For example, a centre tab with w 400 and following text 200 wide
                            // moves back 100, leaving w = 300.
                            if (textWidth != -1.0F) {
                                float alignWidth;
                                if (tabStyle == 1) {
                                    alignWidth = textWidth / 2.0F;
                                } else if (tabStyle == 2) {
                                    alignWidth = textWidth;
                                } else if (tabStyle == 3) {
                                    // decimal tab: measure up to the decimal point
                                    String scanText = textDocument.getText(0, textDocument.getLength());
                                    // The scan stops at '.', a tab, a newline, or the first space
                                    // after a digit has been seen.
                                    int decimalEnd = scanText.length();
                                    boolean digitSeen = false;
                                    for (int scanPos = tabStart; scanPos < scanText.length(); scanPos++) {
                                        char c = scanText.charAt(scanPos);
                                        if (Character.isDigit(c)) {
                                            digitSeen = true;
                                        }
                                        if (c == '.' || c == '\t' || c == '\n' || digitSeen && c == ' ') {
                                            decimalEnd = scanPos;
                                            break;
                                        }
                                    }
                                    com.tf.thinkdroid.show.text.TextAttributes decimalStyle = TextStylePool.obtain();
                                    String measuredText = textDocument.getText(0, textDocument.getLength());
                                    alignWidth = 0.0F;
                                    int runPos = tabStart;
                                    while (runPos < decimalEnd) {
                                        TextElement characterElement = textDocument.getCharacterElement(runPos);
                                        TextStyler.applyFontStyle((AttributeSet2) characterElement, decimalStyle,
                                                textDocument.getShowFontList(), (ShowAutoShape) textDocument.getShapeObject());
                                        int charPos = characterElement.getStartOffset();
                                        runPos = characterElement.getEndOffset();
                                        int min = Math.min(runPos, decimalEnd);
                                        for (; charPos < min; charPos++) {
                                            alignWidth += ShowUtils.toDocumentUnit(decimalStyle.measureString(String.valueOf(measuredText.charAt(charPos))));
                                        }
                                    }
                                    TextStylePool.recycle(decimalStyle);
                                } else {
                                    alignWidth = 0.0F;
                                }
                                // If the tab plus its text would overflow, the tab shrinks so the
                                // text ends one spaceWidth before the edge, or to zero when it
                                // can't fit.
                                w -= alignWidth;
                                if (curWidth + w + textWidth > available) {
                                    float rest = available - curWidth;
                                    if (rest > textWidth) {
                                        w = rest - (textWidth + spaceWidth);
                                    } else {
                                        w = 0.0F;
                                    }
                                }
                            } else {
                                w = 0.0F;
                            }
                        }

                    } else if (tempResult.indic) {
                        // Indic runs are measured as a whole string so that combining characters
                        // get their shaped advances, and this character's advance is taken from
                        // the array.
                        float[] textWidth = new float[run2String.length()];
                        tempResult.ensurePaint();
                        tempResult.paint.getTextWidths(run2String, 0, run2String.length(), textWidth);
                        w = ShowUtils.toDocumentUnit(textWidth[j]);
                    } else {
                        // For a surrogate pair, the even position measures the pair and the odd
                        // position adds nothing.
                        if (!ListNumbering.isSurrogate(pendingChar)) {
                            if (fieldStr != null) {
                                if (j != 0) {
                                    w = 0;

                                } else {
                                    w = ShowUtils.toDocumentUnit(tempResult.measureString(fieldStr));
                                }
                            } else {
                                w = ShowUtils.toDocumentUnit(tempResult.measureString(String.valueOf(pendingChar)));
                            }
                        } else if (j % 2 == 0) {
                            //surrogate char
                            w = ShowUtils.toDocumentUnit(tempResult.measureChar(pendingChar));
                        } else {
                            w = 0;
                        }
                    }

                    // The test is strict: a character exactly as wide as the space left doesn't
                    // fit.
                    if (available - curWidth > w) {
                        lineEnd = startOffset - this.startOffset + j + 1;
                        curWidth += w;
                        charWidths.put(lineEnd - lineStart - 1, w);
                        if (isBreakChar(pendingChar)) {
                            next = lineEnd;
                        }
                        j++;
                        newLine = pendingChar;
                        isMerged = true;
                        continue;
                    }

                    // An overflowing tab on a line that isn't empty ends the line.
                    // skippedAttributes counts the positions past lineEnd that are left out of the
                    // width sums.
                    if (tabChar) {
                        if (shouldWrapTab(curWidth)) {
                            // Newline char, tab char
                            breakPos = startOffset - this.startOffset + j + 2;
                            skippedAttributes = breakPos - lineEnd;
                            newLine = '\t'; // the tab char is in the line.
                            isMerged = false;
                            drawLine = true;
                            break;
                        }
                    } else if (tabSpacePos != -1) {
                        // Another character overflowed after a tab. If the tab was the last break
                        // opportunity and is a left-type tab, the line breaks at the tab.
                        breakPos = tabSpacePos + lineStart;
                        if (breakPos == next && tabStyle != 2 && tabStyle != 1 && tabStyle != 3) {
                            startOffset = breakPos;
                            newLine = '\t'; // the tab char is in the line.
                            isMerged = true;
                            next = startOffset;
                            drawLine = true;
                            break;
                        }
                    }

                    // An empty line takes the character even if it overflows, so every line holds
                    // at least one character.
                    if (curWidth == 0) {
                        // the char is in the line.
                        lineEnd = startOffset - this.startOffset + j + 1;
                        curWidth += w;
                        charWidths.put(lineEnd - lineStart - 1, w);
                        if (isBreakChar(pendingChar)) {
                            next = lineEnd;
                        }
                        isMerged = true;
                    } else {
                        // Otherwise the character goes to the next line, and the last accepted
                        // character is kept as newLine for the break checks.
                        pendingChar = newLine;
                    }
                    newLine = pendingChar;
                    breakPos = lineEnd;
                    drawLine = true;
                    break;
                }

                if (isMerged) {
                    // key is the offset, within the line, of the part of this run that lies on the
                    // line; the metrics are stored once per run there.
                    final int key = startOffset - this.startOffset - lineStart;
                    // Line height is 1.2 times the font size scaled by 20 and divided by
                    // pointsScale. For example, when the font size equals pointsScale the height
                    // is 24.
                    float lineHeight0 = tempResult.getFontSize() / TextStyler.pointsScale * 20.0F * 1.2F;
                    lineHeights.put(key, lineHeight0);
                    // Ascent and descent are split from the font's ascent ratio on a 1024 scale;
                    // for example a ratio of 0.8 gives 819.2 and 204.8.
                    float ascentR = FontManager.getFontInfo(tempResult.getFontName()).getAscentRatio();
                    ascents.put(key, 1024.0F * ascentR);
                    descents.put(key, 1024.0F * (1.0F - ascentR));

                    chAttrs.put(key, tempResult);

                    final LineSpan lineRun = obtainRun();

                    // The run is clipped to the line start and ends at the chosen break; endOffset
                    // may be pulled back later.
                    lineRun.startOffset = Math.max(lineStart, run.getStartOffset() - this.startOffset);
                    lineRun.endOffset = breakPos;

                    // Assign the resolved level to the run style.
                    Locale locale = tempResult.locale;
                    Bidi bidi;
                    // The Bidi built for the run's locale direction gives the run its embedding
                    // level.
                    if (locale != null && ActivityUtils.isRtl(locale)) {
                        bidi = rtlBidi;
                    } else {
                        bidi = ltrBidi;
                    }
                    // the bidi level (tabIndex) is taken at the run's first character only and then applies to the
                    // whole run.
                    int level = tempResult.tabIndex = bidi.getLevelAt(lineRun.startOffset);
                    tempResult.haan = haanFont;
                    lineRun.owner = tempResult;
                    TextStyler.applyShapeStyle(shape, (AbstractDocument.AbstractElement) run, lineRun.owner);

                    // The locale decides the direction. Without a locale, only level 1 counts as
                    // right-to-left.
                    boolean isRtl;
                    if (locale != null) {
                        isRtl = ActivityUtils.isRtl(locale);
                    } else {
                        // ltr direction:0, rtl direction:1
                        isRtl = (level == 1);
                    }

                    // If rightToLeft is true, the block's running direction is RTL, and isRtl
                    // decides how the run is positioned in the RTL line.
                    if (rightToLeft) {
                        // In a right-to-left block, right-to-left runs go to the front. A group of
                        // left-to-right runs goes to the front in order, each after the previous
                        // one.
                        if (isRtl) {
                            line.addRun(0, lineRun);
                            justifyMarkerRunIndex = -1;
                        } else {
                            // ltr runs following the first one are put behind it
                            if (justifyMarkerRunIndex == -1) {
                                line.addRun(0, lineRun);
                                justifyMarkerRunIndex = 0;
                            } else {
                                line.addRun(++justifyMarkerRunIndex, lineRun);
                            }
                        }
                    } else {
                        // In a left-to-right block, consecutive right-to-left runs are inserted at
                        // the same index, so they come out reversed; for example runs A (ltr), B,
                        // C (rtl) give A, C, B.
                        if (isRtl) {
                            // set to index, keep the rtl char behind
                            line.addRun(fontRunIndex, lineRun);
                        } else {
                            // set the ltr char to the last
                            line.runs.add(lineRun);
                            fontRunIndex = line.runs.size();
                        }
                    }

                    // Tracks the last run that doesn't start with a space.
                    if (run2String.length() > 0 && run2String.charAt(0) != ' ') {
                        line.lastJustifyIndex = line.runs.size() - 1;
                    }
                }

                if (drawLine) {
                    break;
                }

                // The whole run fitted, so the next run starts at its end.
                startOffset = run.getEndOffset();
                lineEnd = breakPos;
            }
            i++;
        }

        // A line not ended by a newline may need its break pulled back to a word boundary, or
        // pushed over the spaces that follow.
        if (!TextRenderer.isNewlineChar(newLine)) {
            int nextPos = breakPos + this.startOffset;
            if (nextPos >= 0 && nextPos < textDocument.getLength() // to prevent OutOfBoundsException
                && textDocument.getText(nextPos, 1).length() > 0) {
                char chAt = textDocument.getText(nextPos, 1).charAt(0);
                // The break stays where it is when it sits at a break character, at a
                // right-to-left character, or where there was no earlier break opportunity (next <
                // 0). It also stays for latin line break. Otherwise next keeps the last break
                // opportunity and the line ends there.
                if ((isBreakChar(newLine) || isRtlChar(newLine) || isBreakChar(chAt) || isRtlChar(chAt) || next < 0)
                    && (isBreakChar(newLine) || isBreakChar(chAt) || justifyLast || next < 0)) {
                    if (chAt == ' ') {
                        breakPos++;
                        skippedAttributes++;
                        // skip the following spaces and a newline char
                        int index = nextPos + 1;
                        // Following spaces and at most one newline are added to the line but left
                        // out of its width through skippedAttributes.
                        while (index < textDocument.getLength()) {
                            char newLineChar = textDocument.getText(index, 1).charAt(0);
                            if (newLineChar == ' ') {
                                breakPos++;
                                skippedAttributes++;
                                index++;
                                continue;
                            }
                            if (newLineChar == '\n') {
                                breakPos++;
                                skippedAttributes++;
                            }
                            break;
                        }
                    }
                    // At the document end there is no following character, so the break stays
                    // where it is.
                    next = breakPos;
                }
            } else {
                next = breakPos;
            }

            // Clip every run to the final end, then drop the first run that begins exactly there;
            // the loop stops after one removal.
            int size = line.runs.size();
            for (int j = 0; j < size; j++) {
                // A run that starts exactly at the new line end belongs to the next line, so it is
                // removed here; a run that goes on past the line end ends there.
                line.getRun(j).endOffset = Math.min(line.getRun(j).endOffset, next);
                if (line.getRun(j).startOffset == next) {
                    line.runs.remove(j);
                    break;
                }
            }
        } else {
            next = breakPos;
        }

        // line.endOffset is relative to the paragraph start, like lineStart.
        line.endOffset = next;

        float lineAscent = 0.0f;
        float lineDescent = 0.0f;
        float lineHeight = 0.0f;

        float lineWidth2 = 0;
        float xMax = 0.0f;
        // Characters counted for metrics exclude the skipped trailing positions. A trailing
        // newline is also excluded unless it is the only character.
        int count = next - skippedAttributes - lineStart;
        // the trailing newline char is ignored in computing the line width
        for (i = 0; i < count && (!endsWithNewline || i <= 0 || i != count - 1); i++) {

            final char currentChar = getText(this.startOffset + lineStart + i, 1).charAt(0);
            float w = charWidths.get(i);

            // xMax sums the width of the trailing spaces so they can be taken out of the wrapped
            // width.
            if (currentChar == ' ') {
                xMax += w;
            } else {
                xMax = 0.0f;
            }

            lineWidth2 += w;

            // compute max line details
            Float lineHeight2 = lineHeights.get(i);
            // Only run starts have metrics, so each maximum is taken over the runs on the line.
            if (lineHeight2 != null) {
                lineHeight = Math.max(lineHeight, lineHeight2);
            }
            Float ascent = ascents.get(i);
            if (ascent != null) {
                lineAscent = Math.max(lineAscent, ascent);
            }
            Float descent = descents.get(i);
            if (descent != null) {
                lineDescent = Math.max(lineDescent, descent);
            }

        }

        // line width
        if (isNoWrap()) {
            // Unwrapped lines keep their full measured width. Wrapped lines drop the width of
            // their trailing spaces.
            line.setWidth(lineWidth2);
        } else {
            // remove the trailing spaces
            lineWidth2 -= xMax;
        }

        line.rightIndent = lineWidth2;
        // Share of the height above the baseline, from the tallest ascent and descent; for example
        // 819.2 / 1024 = 0.8.
        line.baselineRatio = lineAscent / (lineDescent + lineAscent);

        line.lineHeight = lineHeight;

        int docLoc = getElement().getStartOffset();
        // The paragraph's spacing factor times the tallest run height gives the line pitch. A
        // result of zero is replaced by 1.
        float factor = getLineSpacing(lineHeight);
        line.lineSpacingFactor = factor;

        float lineSpacing = factor * lineHeight;
        if (lineSpacing == 0) {
            lineSpacing = 1F;
        }

        float spaceBefore = 0;
        // Space before applies only to a line starting at a paragraph start other than 0, and
        // space after only to the line ending at the paragraph end.
        if (docLoc != 0 && line.getStartOffset() == docLoc) {
            spaceBefore = getSpaceBefore(lineHeight);

        }
        float spaceAfter = 0;
        docLoc = getElement().getEndOffset();
        int loc = line.getEndOffset();
        if (loc == docLoc) {
            spaceAfter = getSpaceAfter(lineHeight);
        }

        // just to reflect spacing attributes of the paragraph
        line.fontHeight = lineSpacing;
        line.spaceBefore = spaceBefore;
        line.spaceAfter = spaceAfter;

        // justify the alignment
        float leftIndent;

        // leftIndent is where the text starts; bulletIndent (offsetX) is where the bullet starts.
        if (rightToLeft) {
            if (paragraphStart) {
                // On the first line of a right-to-left paragraph, the bullet offset is measured
                // from the other side.
                offsetX = leftOffset - offsetX - bulletWidth;
            }
            if (!isNoWrap()) {
                if (alignment == 1) {
                    leftIndent = (viewWidth / 2.0f) - (lineWidth2 + leftOffset) / 2.0f;
                } else if (alignment == 2) {
                    leftIndent = viewWidth - (lineWidth2 + leftOffset);
                } else if (alignment == 0) {
                    // This expression reduces to 0, so alignment 0 starts the text at the edge.
                    leftIndent = viewWidth - (lineWidth2 + (viewWidth - (lineWidth2 + leftOffset) + leftOffset));
                } else if (TextAttributes.getAlignment(paragraphAttr) == 3) {
                    // Alignment 3 lines that end in a newline are placed like alignment 2. Other
                    // lines start at 0.
                    if (TextRenderer.isNewlineChar(newLine)) {
                        leftIndent = viewWidth - (lineWidth2 + leftOffset);
                    } else {
                        leftIndent = 0f;
                    }
                } else if (TextAttributes.getAlignment(paragraphAttr) != 4) {
                    leftIndent = leftOffset;
                } else {
                    leftIndent = 0f;
                }
            } else {
                leftIndent = leftOffset;
            }
        } else {
            float inset;
            // A left-to-right line centres or right-aligns inside the width left after the
            // margins. The same shift moves the first line's bullet.
            if (!isNoWrap()) {
                if (alignment == 1) {
                    inset = (viewWidth / 2.0f) - (lineWidth2 + leftOffset) / 2.0f;
                } else if (alignment == 2) {
                    inset = viewWidth - (lineWidth2 + leftOffset);
                } else {
                    inset = 0f;
                }
            } else {
                inset = 0f;
            }
            leftIndent = leftOffset + inset;
            if (paragraphStart) {
                offsetX += inset;
            }

        }
        // Hand the line its indents and the per-character widths and styles keyed by offset within
        // the line.
        line.leftIndent = (leftIndent);
        line.bulletIndent = (offsetX);
        line.trailingIndent = leftOffset;
        line.charExtraWidths = charWidths;
        line.runAttributes = chAttrs;

        line.isReversed = rightToLeft;
    }

    /**
     * Whether a tab that does not fit ends the line (the tab stays on it): it does unless the line
     * is still empty, as a line takes at least one character.
     */
    private boolean shouldWrapTab(float lineWidth) {
        return lineWidth > 0;
    }

    /**
     * Only characters of class RIGHT_TO_LEFT match; Arabic letters, whose class is
     * RIGHT_TO_LEFT_ARABIC, don't.
     */
    private static boolean isRtlChar(char ch) {
        return Character.getDirectionality(ch) == Character.DIRECTIONALITY_RIGHT_TO_LEFT;
    }

    @Override
    public final void reset() {
        // Adds nothing to the inherited reset.
        super.reset();
    }

    /**
     * Returns each child line's runs to runPool (their styles go back to TextStylePool) and the
     * reset line to linePool.
     */
    public final void recycleLines() {
        for (int k = 0; k < getChildCount(); k++) {
            TextLine line = (TextLine) getChild(k);
            for (int j = 0; j < line.runs.size(); j++) {
                recycleRun(line.runs.get(j));
            }
            line.reset();
            synchronized (linePool) {
                linePool.add(line);
            }
        }
    }

    /**
     * Reuses a pooled line when there is one, otherwise allocates a new line.
     */
    private static TextLine obtainLine() {
        TextLine line;
        synchronized (linePool) {
            if (linePool.size() > 0) {
                line = linePool.remove(0);
            } else {
                line = new TextLine();
            }
        }
        return line;
    }

    /**
     * Same pooling as obtainLine, for runs.
     */
    private static LineSpan obtainRun() {
        LineSpan run;
        synchronized (runPool) {
            if (runPool.size() > 0) {
                run = runPool.remove(0);
            } else {
                run = new LineSpan();
            }
        }
        return run;
    }

    /**
     * Clears the run's offsets and size and hands its style back to TextStylePool, all under the
     * run pool lock.
     */
    static void recycleRun(LineSpan run) {
        synchronized (runPool) {
            run.startOffset = 0;
            run.endOffset = 0;
            run.height = 0;
            run.width = 0;
            TextStylePool.recycle(run.owner);
            runPool.add(run);
        }
    }

    /**
     * Line break opportunities: a hyphen, space or tab. The break goes after the character.
     */
    private static boolean isBreakChar(char c) {
        if (c == '-' || c == ' ' || c == '\t') {
            return true;
        }
        return false;
    }

}
