package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;
import android.util.Pair;

import com.tf.thinkdroid.pdf.blocker.BlockerChar;
import com.tf.thinkdroid.pdf.pdf.Font2;
import com.tf.thinkdroid.pdf.pdf.ObjectResolver;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.render.CachedGlyph;
import com.tf.thinkdroid.pdf.render.GlyphRun;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Appearance of a text widget: it lays the field value out into glyph runs and per-character
 * blockers, draws comb separators, and writes the matching text content stream.
 */
public class TextFieldAppearance extends BorderAppearance {
    protected Vector<BlockerChar> glyphs = new Vector<>();

    protected FontBase textStyle;
    protected int alignFlags;
    protected boolean autoSize;                        // auto-size to fit?
    protected boolean autoExpand;
    protected List<Pair<Float, Float>> underlinePoints;

    TextFieldAppearance(final WidgetAnnotation state) {
        super(state);

        int align = state.formField.getQuadding();
        // A quadding of -1 is treated as 0, so the alignment bits stay clear and the text is left
        // aligned.
        if (align == -1) {
            align = 0;
        }
        alignFlags |= align;

        // get/create font
        float fontSize = state.getFontSize();
        // A font size of 0 turns on auto-size; layout starts from the size estimated from the
        // content bounds and shrinks it if the text does not fit.
        if (fontSize == 0) {
            autoSize = true;
            fontSize = getBorderWidth();
        }

        textStyle = resolveStyle(state.getFontName(), fontSize, state.getTextColor().toArgb());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Initialization
    ///////////////////////////////////////////////////////////////////////////

    FontBase resolveStyle(final String state, final float fontSize, final int textColor) {
        PdfDocument3 doc = this.state.manager.document;
        Font2 pdfFont = null;
        // When the current style already uses this font name, its Font2 is reused, so only the
        // size and color change; this is what layoutLines relies on when it shrinks auto-sized
        // text.
        if (textStyle != null && textStyle.getName().equals(state)) {
            // already created a style before; use it again
            CachedGlyph cg = textStyle.renderFont;
            pdfFont = cg.info;
        } else {
            // see if the font is already in the cache
            CachedGlyph cg = doc.findRenderer(state);
            if (cg == null) {
                PdfObject fontObj = this.state.findFont(state);
                if (fontObj != null) {
                    // The font resource is expected to hold a reference; a non-reference value
                    // would fail this cast.
                    PdfRef fontRef = (PdfRef) fontObj.value;
                    ObjectResolver res = this.state.xref;
                    Object dict = res.resolve(fontRef);
                    if (dict instanceof PDFDict) {
                        // The resource name is stored with a leading slash, matching how font
                        // names appear in a content stream.
                        pdfFont = Font2.create(res, "/" + state, fontRef, (PDFDict) dict);
                        FontBase.applyMetrics(pdfFont);
                    }
                }
            } else {
                pdfFont = cg.info;
            }
        }

        FontBase style;
        if (pdfFont != null) {
            // Fonts recognised as standard fonts get a StandardFont style; all others use the
            // generic FontBase.
            int stdFontID = StandardFont.fontIndex(pdfFont.resourceName);
            if (stdFontID != -1) {
                style = new StandardFont(pdfFont, fontSize, textColor, doc);
            } else {
                style = new FontBase(pdfFont, fontSize, textColor, doc);
            }
        } else {
            // Without a resolvable font resource the style is built from the name alone.
            final int stdFontID = StandardFont.fontIndex(state);
            if (stdFontID != -1) {
                style = new StandardFont(
                        StandardFont.abbreviatedNames[stdFontID], fontSize, textColor, doc);
            } else {
                style = new FontBase(state, fontSize, textColor, doc);
            }
        }
        return style;
    }

    @Override
    protected float getBorderWidth() {
        XYRect form = getContentBounds();
        // size the glyph to fit within the space available
        float h = form.height * 0.24f;
        float w = form.width * 0.24f;

        float fontSize = 0.70f * h;
        if (fontSize < 4) {
            fontSize = 4;
        }

        FormField field = state.formField;
        if (field.isComb()) {
            // comb field: width available is width per character
            w /= field.getMaxLength();
        }

        // In narrow fields the width, not the height, sets the size: w = 10 and h = 24 give 7.5.
        if (w < h) {
            fontSize = w * 0.75f;
        }

        // cap fonts for multiline fields
        if (field.getFieldType() != 3 && !field.hasFlag(4096)) {
            // don't cap single line fields
        } else if (fontSize > 12) {
            fontSize = 12;
        }
        return fontSize;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Appearance generation
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Get the nominal glyph height of a row of text.
     */
    public final int getLineHeight() {
        return textStyle.renderFont.width;  // nominal height
    }

    /**
     * Distance between two baselines: 120% of the nominal glyph height.
     */
    public int getLeading() {
        // Integer arithmetic truncates: a height of 10 gives 12, a height of 7 gives 8.
        return getLineHeight() * 12 / 10;
    }

    @Override
    public Vector<RenderNode> createBorderPrimitives(final XYRect form,
            final int degrees, final boolean outlineFieldWithFocus) {
        Vector<RenderNode> blockers = super.createBorderPrimitives(form, degrees, outlineFieldWithFocus);
        RgbColor borderColor = state.getBorderColor();

        // Separators are built only when a border color is set and the style is 0, 1 or 2; the
        // list is created anew on each call, so points from an earlier call are not kept.
        if (state.formField.isComb() && borderColor.isSet()) {
            int style = state.getBorderStyle();  // get border style
            if (style == 1 || style == 2 || style == 0) {
                // Comb fields with these border styles get separator lines;
                // their end points are also stored in the underlinePoints
                // list for generating the content stream lines
                underlinePoints = new ArrayList<Pair<Float, Float>>();
                Vector<RenderNode> combLines = buildCombLines(form);
                for (RenderNode block : combLines) {
                    blockers.addElement(block);
                }
            }
        }

        // format the value text
        if (state.getFieldValue() != null) {
            Vector<GlyphRun> blocks = layoutLines();
            for (GlyphRun line : blocks) {
                blockers.addElement(line);
            }
        }
        return blockers;
    }

    private Vector<RenderNode> buildCombLines(XYRect form) {
        final Vector<RenderNode> comb = new Vector<>();
        float combWidth = state.getLineWidth();
        float s = combWidth / 2f;
        float left = form.x + s;
        float top = form.y + s;
        float right = form.x + form.width - 1 - s;
        float bottom = form.y + form.height - 1 - s;

        // bounds for comb lines
        XYRect bounds = PdfTextUtil.makeBounds(form.x, form.y, right, bottom, s);

        int borderColor = state.getBorderColor().toArgb();
        int count = state.formField.getMaxLength();
        // Each of count cells gets an equal share of the width left after the border: width 100,
        // line width 2 and count 7 give 14, with count - 1 separators between the cells.
        float delta = (form.width - combWidth) / count;

        for (int i = 0; i < count - 1; i++) {
            left += delta;
            Path commands = new Path();
            commands.moveTo(left, top);
            commands.lineTo(left, bottom);
            commands.close();
            PathShape vec = new PathShape(
                    bounds, borderColor, combWidth, commands,
                    2, 1, null, null, null);
            comb.addElement(vec);

            // calculate coordinate relative to the line origin for later use
            // when creating the content stream's separator lines
            float relX = left - (form.x + s);
            float relYTop = top - (form.y + s);
            float relYBot = bottom - (form.y + s);
            this.underlinePoints.add(new Pair<Float, Float>(relX, relYTop));
            this.underlinePoints.add(new Pair<Float, Float>(relX, relYBot));
        }
        return comb;
    }

    /**
     * Lays out the field value into glyph runs, one per line, wrapping lines
     * for multiline fields. Auto-sized text is laid out again with a smaller
     * font until it fits.
     */
    private Vector<GlyphRun> layoutLines() {
        Vector<GlyphRun> finishedLines = new Vector<>();

        String fieldValue = state.getFieldValue();
        if (fieldValue == null) {
            return finishedLines;  // there is nothing to lay out!
        }

        // The encoded char count sets the size of every per-character array; the same index is
        // used for the field value and the widths.
        char[] inputChars = textStyle.encodeChars(fieldValue, true);
        int charCount = inputChars.length;

        char[] lineChars = new char[charCount];
        char[] glyphChars = new char[charCount];
        // per character logical pixel origin values
        int[] xLogicalPos = new int[charCount];
        boolean singleLine = !state.formField.hasFlag(4096)
                && state.formField.getFieldType() != 3;
        boolean comb = state.formField.isComb();

        int argb = state.getTextColor().toArgb();
        int combWidth = state.getBorderColor().isSet() ? state.getLineWidth() : 0;

        XYRect bounds = getContentBounds();  // bounds with borders removed

        // format the field value into distinct lines; the layout is
        // retried if auto-sized text does not fit into the bounds
        boolean success = false;
        // Each pass is a full layout; auto-sized text that overflows changes textStyle and sets
        // success to false, which starts another pass.
        while (!success) {
            success = true;  // assume we will get a valid layout
            // Blockers from a discarded pass must go, because addGlyph appends to this list and
            // alignLine shifts its last entries.
            glyphs.removeAllElements();  // blow away blocking info

            FontBase style = textStyle;
            float[] widths = new float[charCount];
            // Widths are measured again on each pass because textStyle may have been replaced with
            // a smaller size.
            style.renderFont.info.decodeChars(inputChars, 0, charCount, style.renderFont.width, widths);

            int lineHeight = textStyle.renderFont.width;
            int leading = getLeading();

            int lineY;               // top of the current line
            // Multiline text starts at the top, with only the gap between leading and line height;
            // a single line or a combo is centered vertically.
            if (!singleLine && !state.formField.isCombo()) {
                lineY = bounds.y + (leading - lineHeight);
            } else {
                // vertically center a single line of text
                lineY = bounds.y + (bounds.height - lineHeight) / 2;
            }

            int nextLineY = textStyle.getDefaultWidth() + lineY + (leading - lineHeight);  // baseline
            int yVerticalOverflow = lineY + lineHeight;      // bottom of the current line
            int xHorizontalOverflow = bounds.x + (bounds.width - 1);   // logical right overflow pixel
            int yVerticalOverflowBound = bounds.y + (bounds.height - 1);  // logical field bottom

            // When even the first line overflows, the field either grows, or for type 2 fields
            // without scrolling, the baseline is limited so it stays inside the field.
            if (yVerticalOverflow > yVerticalOverflowBound) {
                if (autoExpand) {
                    yVerticalOverflowBound = resizeContent(yVerticalOverflow, yVerticalOverflowBound);
                } else if (!autoSize && state.formField.getFieldType() == 2) {
                    WidgetAnnotation annotation = state;
                    int scrollChars = annotation.scrollChars != -1 ? annotation.scrollChars
                            : annotation.formField != null ? annotation.formField.scrollChars : 0;
                    if (scrollChars == 0) {
                        // limit the baseline so it does not go outside the field
                        nextLineY = Math.min(Math.min(yVerticalOverflowBound, yVerticalOverflow),
                                bounds.y + textStyle.getDefaultWidth());
                    }
                }
            } else if (nextLineY > yVerticalOverflow && state.formField.getFieldType() == 2) {
                nextLineY = Math.max(yVerticalOverflow,
                        bounds.y + textStyle.getDefaultWidth());
            }

            XYRect cgBounds = getContentBounds();  // clip of the glyph runs
            GlyphRun currentRun = new GlyphRun(
                    new XYRect(bounds.x, lineY, 0, lineHeight),
                    textStyle.renderFont);
            currentRun.color = argb;
            if (state.getOpacity() != 100) {
                currentRun.setOpacity(state.getOpacity() / 100.0);
                currentRun.setBlendMode(0);
            }
            currentRun.clip = cgBounds;

            float x = bounds.x;
            XYRect fieldBounds = state.getBounds();

            float deltaCell; // width of comb cell
            float combOffset = 0; // offset of the glyph within its comb cell
            int lastSpaceX = -1; // character index of the last break character
            float defaultCharW = -1;
            if (comb) {
                deltaCell = (fieldBounds.width - combWidth)
                        / state.formField.getMaxLength();
                x += (float) (combWidth / 2);
            } else {
                deltaCell = 0;
            }

            int index = 0;
            int lineStartIndex = 0;  // index of the first character not yet emitted
            while (index < charCount) {
                char c = fieldValue.charAt(index);
                float charW = widths[index];
                // Glyphs without a measured width use the average width, computed once per pass
                // when first needed.
                if (charW == 0) {
                    if (defaultCharW == -1) {
                        // fall back to an average character width
                        defaultCharW = textStyle.averageWidth(widths);
                    }
                    charW = defaultCharW;
                }
                if (comb) {
                    // center the glyph within its comb cell
                    combOffset = (deltaCell - charW) / 2;
                    x += combOffset;
                }
                lineChars[index] = c;
                glyphChars[index] = textStyle.mapChar(c);
                // Positions are rounded to whole logical pixels.
                xLogicalPos[index] = (int) (x + 0.5f);

                boolean newLine = false;
                if (c == '\n') {
                    newLine = true;
                    lastSpaceX = index;
                } else if (c == ' ') {
                    lastSpaceX = index;
                }
                float xRight = x + charW;
                if (xRight > xHorizontalOverflow) {
                    newLine = true;
                }
                // Single-line fields never wrap, even at a newline or past the right edge.
                if (singleLine) {
                    newLine = false;
                }

                // A wrap is skipped for the very first character unless it is a newline, so a
                // first glyph wider than the field cannot trigger an empty break.
                if (newLine && (index > 0 || c == '\n')) {
                    if (lastSpaceX == -1) {
                        // no break character on this line: break before the current one
                        index--;
                        lastSpaceX = Math.max(index, lineStartIndex);
                    }
                    for (; lineStartIndex <= lastSpaceX; lineStartIndex++) {
                        // A newline is emitted as a space with a zero-width blocker, so every
                        // character still has one blocker in order.
                        if (lineChars[lineStartIndex] == '\n') {
                            currentRun.append(' ', ' ',
                                    xLogicalPos[lineStartIndex],
                                    nextLineY);
                            addGlyph(xLogicalPos[lineStartIndex],
                                    lineY,
                                    0,
                                    lineHeight, lineChars[lineStartIndex],
                                    glyphChars[lineStartIndex],
                                    currentRun);
                            continue;
                        }

                        currentRun.append(
                                lineChars[lineStartIndex],
                                glyphChars[lineStartIndex],
                                xLogicalPos[lineStartIndex],
                                nextLineY);
                        int currentRunW = (int) (
                                (widths[lineStartIndex] == 0
                                        ? defaultCharW : widths[lineStartIndex])
                                        + 0.5f);
                        addGlyph(
                                xLogicalPos[lineStartIndex],
                                lineY,
                                currentRunW,
                                lineHeight,
                                lineChars[lineStartIndex],
                                glyphChars[lineStartIndex],
                                currentRun);
                    }
                    // The run's bounds are widened to the line end and one font size below the top
                    // of the line.
                    currentRun.expandBounds((int) (x + 1f),
                            lineY + (int) (textStyle.size + 0.5f));
                    finishedLines.addElement(currentRun);

                    // alignLine is called only after the run's blockers were added, because it
                    // shifts the last glyphCount blockers.
                    alignLine(currentRun, bounds, x);

                    // start a new line
                    x = bounds.x;
                    nextLineY += leading;
                    lineY += leading;
                    yVerticalOverflow += leading;
                    // The field height grows while laying out, and the new clip is applied to the
                    // following runs.
                    if (yVerticalOverflow > yVerticalOverflowBound && autoExpand) {
                        // expand the field's height
                        yVerticalOverflowBound = resizeContent(
                                yVerticalOverflow, yVerticalOverflowBound);
                        cgBounds = getContentBounds();
                    }
                    currentRun = new GlyphRun(
                            new XYRect(bounds.x, lineY, 0, textStyle.renderFont.width),
                            textStyle.renderFont);
                    currentRun.color = argb;
                    currentRun.clip = cgBounds;
                    if (state.getOpacity() != 100) {
                        currentRun.setOpacity(state.getOpacity() / 100.0);
                        currentRun.setBlendMode(0);
                    }
                    // Layout restarts after the break character; characters past it that were
                    // placed on the old line are placed again on the new one.
                    index = lastSpaceX + 1;
                    lastSpaceX = -1;
                    lineStartIndex = index;
                    continue;
                }
                index++;
                // Adding the offset again moves x past the right padding of the current cell to
                // the start of the next one.
                if (comb && index < charCount) {
                    xRight += combOffset;
                }
                x = xRight;
            }

            // emit final glyphs
            if (lineStartIndex < charCount) {
                if (yVerticalOverflow > yVerticalOverflowBound && autoExpand) {
                    // expand the field's height
                    yVerticalOverflowBound = resizeContent(yVerticalOverflow,
                            yVerticalOverflowBound);
                    currentRun.clip = getContentBounds();
                }

                for (; lineStartIndex < charCount; lineStartIndex++) {
                    if (lineChars[lineStartIndex] == '\n') {
                        currentRun.append(' ', ' ',
                                xLogicalPos[lineStartIndex],
                                nextLineY);
                        addGlyph(xLogicalPos[lineStartIndex],
                                lineY,
                                0,
                                lineHeight, lineChars[lineStartIndex],
                                glyphChars[lineStartIndex],
                                currentRun);
                        continue;
                    }
                    currentRun.append(lineChars[lineStartIndex],
                            glyphChars[lineStartIndex],
                            xLogicalPos[lineStartIndex],
                            nextLineY);
                    int currentRunW = (int) ((widths[lineStartIndex] == 0
                            ? defaultCharW : widths[lineStartIndex]) + 0.5f);
                    addGlyph(xLogicalPos[lineStartIndex], lineY, currentRunW,
                            lineHeight,
                            lineChars[lineStartIndex],
                            glyphChars[lineStartIndex],
                            currentRun);
                }

                currentRun.expandBounds((int) (x + 1f),
                        lineY + (int) (textStyle.size + 0.5f));
                finishedLines.addElement(currentRun);

                alignLine(currentRun, bounds, x);
            }

            // Vertical centering runs after all lines exist, because it moves every run and every
            // blocker.
            centerVertically(finishedLines, bounds);

            // Only the last run's width and the total bottom are checked; the size is scaled by
            // expected over actual: a bound of 100, a width of 125 and a size of 10 give 8.
            if (autoSize) {
                // for auto-size text, check the width of the last line and
                // the total height of the text
                cgBounds = currentRun.bounds;
                if (cgBounds.x + (cgBounds.width - 1) > xHorizontalOverflow) {
                    finishedLines.removeAllElements();
                    float newTextSize = scaledFontSize(
                            bounds.width, cgBounds.width);
                    textStyle = resolveStyle(state.getFontName(), newTextSize, argb);
                    success = false; // get a new layout
                } else if (yVerticalOverflow > yVerticalOverflowBound) {
                    finishedLines.removeAllElements();
                    int maxheight = bounds.height
                            + (yVerticalOverflow - yVerticalOverflowBound);
                    float newTextSize = scaledFontSize(bounds.height, maxheight);
                    textStyle = resolveStyle(state.getFontName(), newTextSize, argb);
                    success = false; // new layout
                }
            }
        }
        return finishedLines;
    }

    // determine needed padding for text and line drawing
    protected int getHorizontalPadding() {
        // Beveled and inset styles, 4 and 3, get double padding: a line width of 2 gives 6, other
        // styles give 3, and no border color gives 0.
        if (state.getBorderStyle() == 4 || state.getBorderStyle() == 3) {
            return (int) (state.getLineWidth() * 1.5f * 2);
        } else if (!state.getBorderColor().isSet()) {
            return 0;
        } else {
            return (int) (state.getLineWidth() * 1.5f);
        }
    }

    protected int getVerticalPadding() {
        if (state.getBorderStyle() == 4 || state.getBorderStyle() == 3) {
            return (int) (state.getLineWidth() * 1.5f * 2);
        } else if (!state.getBorderColor().isSet()) {
            return 0;
        } else {
            return (int) (state.getLineWidth() * 1.5f);
        }
    }

    /**
     * Returns the XYRect for the widget's content.
     */
    public final XYRect getContentBounds() {
        XYRect form = state.getBounds();
        int hPad = getHorizontalPadding();
        int vPad = getVerticalPadding();
        // The padding is removed on both sides, so a 100 wide widget with a padding of 3 leaves
        // 94.
        return new XYRect(
                form.x + hPad, form.y + vPad, form.width - hPad * 2, form.height - 2 * vPad);
    }

    /**
     * Name of the font resource used by the appearance.
     */
    @Override
    final String getAppearanceName() {
        return textStyle.renderFont.info.resourceName;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Content stream generation methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Writes the text content stream of the field.
     */
    @Override
    protected final AppearanceStream2 createOverlayBlock(final DataOutputStream content)
            throws IOException {
        final AppearanceStream2 frm = new AppearanceStream2(this);
        frm.fontName = state.getFontName();  // get the font name

        writeAppearance(content);

        content.writeBytes("/Tx BMC\n");           // start text properties

        content.writeBytes("q\n");                 // save graphics state
        // construct clipped field area and exclude the border
        float border = state.getBorderWidth();
        XYRect bbox = state.getAppearanceRect();
        // The clip rectangle keeps the border stroke out; the appearance rect is divided by 100,
        // and width and height swap for rotated widgets.
        content.writeBytes(PdfTextUtil.formatFloat(border, 4));
        content.write(' ');
        content.writeBytes(PdfTextUtil.formatFloat(border, 4));
        content.write(' ');
        if (state.rotation == 0) {
            content.writeBytes(PdfTextUtil.formatFloat(bbox.width / 100f - 2 * border, 4));
            content.write(' ');
            content.writeBytes(PdfTextUtil.formatFloat(bbox.height / 100f - 2 * border, 4));
        } else {
            content.writeBytes(PdfTextUtil.formatFloat(bbox.height / 100f - 2 * border, 4));
            content.write(' ');
            content.writeBytes(PdfTextUtil.formatFloat(bbox.width / 100f - 2 * border, 4));
        }
        content.writeBytes(" re\n");                 // clip rectangle
        // W n makes the rectangle the clip without painting it.
        content.writeBytes("W\n");
        content.writeBytes("n\n");
        writeExtraOps(content);
        int textColor = state.getTextColor().toArgb();  // text color
        content.writeBytes(PdfTextUtil.colorOperator(state.getTextColor(), false));
        content.write('\n');

        content.writeBytes("BT\n");                // start the text object
        content.writeBytes("/");                   // Write out font name preceded by a slash
        content.writeBytes(frm.fontName);
        content.write(' ');
        content.writeBytes(WidgetAnnotation.formatFloat(textStyle.size, 2));
        content.writeBytes(" Tf\n");
        // determine current font height for glyph offset
        int ascent = textStyle.getDefaultWidth();
        float leadingMultiplier = getLineSpacingFactor();
        // The extra leading is the spacing factor above 1 times the ascent: an ascent of 20 with
        // 1.2 gives 4.
        int leading = (int) (ascent * (leadingMultiplier - 1.0f));
        int lastX;
        int lastY;
        // The text origin is the corner matching the rotation, and each Td below moves relative to
        // the previous position.
        if (state.rotation == 90) {
            // 90 degrees rotated
            lastX = bbox.x + bbox.width;
            lastY = bbox.y;
        } else if (state.rotation == 270 || state.rotation == -90) {
            lastX = bbox.x;
            lastY = bbox.y + bbox.height;
        } else {
            lastX = bbox.x;
            lastY = bbox.y;
        }
        Vector<RenderNode> cgPoints = state.getRenderNodes();
        for (int i = 0, iSize = cgPoints.size(); i < iSize; i++) {
            RenderNode cgPoint = cgPoints.elementAt(i);
            if (cgPoint instanceof GlyphRun) {
                GlyphRun currentRun = (GlyphRun) cgPoint;
                float cgPointHeight = 0.24f * currentRun.bounds.height * 100f;
                String encoded = PdfTextUtil.encodeTextString(
                        new String(currentRun.getChars()),
                        textStyle.renderFont, false);

                // In comb fields every glyph is written with its own Td and Tj so it lands in its
                // cell.
                if (underlinePoints != null && underlinePoints.size() > 0) {
                    // comb fields: glyphs are emitted one at a time and
                    // individually positioned
                    int[] pos = currentRun.getPositions();
                    // The first and last characters of the encoded string are skipped, leaving
                    // only the glyphs between them.
                    char[] nextChar = new char[encoded.length() - 2];
                    encoded.getChars(1, nextChar.length + 1, nextChar, 0);

                    float lastLeftEdge = 0;
                    float yPos = 0;
                    if (state.rotation != 0) {
                        yPos = (bbox.width - cgPointHeight) / 2f;
                    } else {
                        // Only the first Td carries the vertical centering offset; later moves are
                        // horizontal, since Td is relative.
                        yPos = (bbox.height - cgPointHeight) / 2f;
                    }
                    for (int j = 0; j < pos.length / 2; j++) {
                        float leftEdge;
                        // Compute left edge of the glyph as relative offset
                        leftEdge = ((float) pos[j * 2] - currentRun.bounds.x) * 0.24f * 100f;
                        // Move to next glyph location
                        content.writeBytes(WidgetAnnotation.formatRatio((int) (leftEdge - lastLeftEdge), 4, 100));
                        content.write(' ');
                        content.writeBytes(WidgetAnnotation.formatRatio((int) yPos, 4, 100));
                        content.writeBytes(" Td\n");
                        lastLeftEdge = leftEdge;
                        yPos = 0;
                        content.writeBytes(PdfTextUtil.encodeTextString(
                                String.valueOf(currentRun.getChars()[j]),
                                textStyle.renderFont, false));
                        content.writeBytes(" Tj\n");
                    }
                } else {
                    // let subclasses adjust the text state for this line
                    textColor = beginLine(currentRun, textColor, content);
                    int y = currentRun.bounds.y + ascent + leading;
                    // If the extra leading would push the baseline below the run, the plain ascent
                    // is used.
                    if (y > currentRun.bounds.y + currentRun.bounds.height) {
                        y = currentRun.bounds.y + ascent;
                    }
                    // convert to default user space and move from last text
                    // to these coordinates
                    PagePoint rot = state.manager.document.toPageCoords(currentRun.positions[0], y,
                            state.getPageIndex());
                    // use the text's relative PDF pixel units for positioning
                    if (state.rotation == 90) {
                        // The deltas are swapped and signed according to the rotation so the text
                        // follows the rotated axes.
                        content.writeBytes(WidgetAnnotation.formatRatio(rot.y - lastY, 4, 100));
                        content.write(' ');
                        content.writeBytes(WidgetAnnotation.formatRatio(lastX - rot.x, 4, 100));
                    } else if (state.rotation == -90 || state.rotation == 270) {
                        content.writeBytes(WidgetAnnotation.formatRatio(lastY - rot.y, 4, 100));
                        content.write(' ');
                        content.writeBytes(WidgetAnnotation.formatRatio(rot.x - lastX, 4, 100));
                    } else {
                        content.writeBytes(WidgetAnnotation.formatRatio(rot.x - lastX, 4, 100));
                        content.write(' ');
                        content.writeBytes(WidgetAnnotation.formatRatio(rot.y - lastY, 4, 100));
                    }
                    // The last position is kept so the next line's Td is relative to this one.
                    lastX = rot.x;
                    lastY = rot.y;
                    content.writeBytes(" Td\n");
                    content.writeBytes(encoded);
                    content.writeBytes(" Tj\n");
                }
            }
        }
        // ET, Q and EMC close BT, q and BMC in reverse order.
        content.writeBytes("ET\n");
        content.writeBytes("Q\n");
        content.writeBytes("EMC\n"); // end text properties

        return frm;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Internal utilities methods
    ///////////////////////////////////////////////////////////////////////////

    private void shiftBlocks(final int start, final int len, final int offsetX, final int offsetY) {
        Vector<BlockerChar> vec = ensureGlyphs();
        for (int i = start, end = start + len; i < end; i++) {
            BlockerChar ch = vec.elementAt(i);
            ch.left += offsetX;
            ch.top += 0;
            ch.right += offsetX;  // right
            ch.bottom += 0;
            ch.baseline += 0;
        }
    }

    /**
     * Blockers form a doubly linked list in layout order, with index counting up from the previous
     * blocker.
     */
    private void addGlyph(final int left, final int top, final int width,
            final int height, final char cchar, final char c, final GlyphRun run) {
        BlockerChar next = new BlockerChar(
                left, top,
                left + width, top + height, top + height,
                cchar, c, run);

        if (!glyphs.isEmpty()) {
            BlockerChar last = glyphs.lastElement();
            next.previous = last;
            if (last != null) {
                last.next = next;
                int charIndex = last.index;
                charIndex++;
                next.index = charIndex;
            }
        }
        glyphs.add(next);
    }

    private float scaledFontSize(final int expected, final int actual) {
        // For example, a size of 12 with expected 90 and actual 120 gives 9.
        return textStyle.size * expected / actual;
    }

    /**
     * Grows the widget rectangle so that the given bottom fits and returns the
     * new bottom bound.
     */
    private int resizeContent(final int bottom, final int bound) {
        XYRect rect = state.getBounds();
        // The widget grows by the overflow, so the returned bottom becomes the new bound.
        rect.height += bottom - bound;
        state.setBounds(rect);
        return bottom;
    }

    private Vector<BlockerChar> ensureGlyphs() {
        // Only a null list triggers a relayout; an empty list is returned as it is.
        if (glyphs == null) {
            state.relayout();

            if (glyphs == null) {
                glyphs = new Vector<>();
            }
        }
        return glyphs;
    }

    /**
     * Hook used for widgets to customize text appearance.
     */
    protected int beginLine(final GlyphRun currentRun, final int origColor, // original text color
                            final DataOutputStream content) throws IOException {
        return origColor;
    }

    protected void writeExtraOps(final DataOutputStream content) throws IOException {
    }

    protected float getLineSpacingFactor() {
        return 1.2f;
    }

    /**
     * Shifts a finished line horizontally for centered or right aligned text.
     */
    private void alignLine(GlyphRun currentRun,
            final XYRect form, final float cgX) {

        // Bit 1 centers and bit 2 right-aligns: a width of 100 with the line ending at 60 shifts
        // by 20 when centered or by 40 when right aligned.
        if ((alignFlags & 1) != 0) {
            // centered
            int rightOverflow = (int) (cgX + 0.5f);
            rightOverflow -= form.x;  // remove field origin location
            // centering the text pads half of the free space on the left
            int xO = (form.width - rightOverflow) / 2;

            int positionCount = currentRun.glyphCount * 2;  // get index count
            // center the line by moving the left offset
            int[] positions = currentRun.positions;
            for (int i = 0; i < positionCount; i += 2) {
                positions[i] += xO;
            }
            // move the line blockers by the same amount
            int blockerLen = positionCount / 2;
            // The last glyphCount blockers belong to this run, because addGlyph appended them just
            // before.
            shiftBlocks(glyphs.size() - blockerLen, blockerLen, xO, 0);
        } else if ((alignFlags & 2) != 0) {
            int rightOverflow = (int) (cgX + 0.5f);
            rightOverflow -= form.x;  // remove field origin location
            // right justified pads all of the free space on the left
            int xO = form.width - rightOverflow;
            // move the line to the right
            int positionCount = currentRun.glyphCount * 2;  // get index count
            int[] positions = currentRun.positions;
            for (int i = 0; i < positionCount; i += 2) {
                positions[i] += xO;
            }
            // move the line blockers by the same amount
            int blockerLen = positionCount / 2;
            shiftBlocks(glyphs.size() - blockerLen, blockerLen, xO, 0);
        }
    }

    /**
     * This must be run after the line is laid out normally over all the text
     * lines.
     */
    protected void centerVertically(Vector<GlyphRun> finishedLines, final XYRect form) {
        // Bit 0x10 moves every line by half the space left after the default width.
        if ((alignFlags & 0x10) != 0) {
            // center the lines of text vertically
            int upperTextBound = textStyle.getDefaultWidth();
            int textHeight = form.height;
            int freeSpacePer = (textHeight - upperTextBound) / 2;

            // move each line of text by the same amount
            for (GlyphRun currentRun : finishedLines) {
                int positionCount = currentRun.glyphCount * 2;  // get index count
                // move the y positions
                int[] positions = currentRun.positions;
                // Odd entries of the positions array are y values.
                for (int i = 1; i < positionCount; i += 2) {
                    positions[i] += freeSpacePer;
                }
            }
            // move all blockers up/down as well

            offsetBlocks(0, freeSpacePer);
        }
    }

    /**
     * Moves all glyph blockers vertically by a translation specified in
     * logical pixels.
     *
     * @param initialIndex not used
     * @param logicalDY    the y translation offset in logical units
     */
    public final void offsetBlocks(final int initialIndex, final int logicalDY) {
        final Vector<BlockerChar> vec = ensureGlyphs();
        BlockerChar rc;
        int i = 0;
        int end = vec.size();
        for (; i < end; i++) {
            rc = vec.elementAt(i);
            rc.left += 0;  // left
            rc.top += logicalDY;
            rc.right += 0;  // right
            rc.bottom += logicalDY;
            rc.baseline += logicalDY;
        }
    }

    /**
     * Writes the basic appearance content and, for comb fields, the
     * separator lines.
     */
    @Override
    protected final void writeAppearance(final DataOutputStream content) throws IOException {
        super.writeAppearance(content);

        // draw separator lines for comb fields
        float lw = state.getBorderWidth();
        RgbColor fs = state.getBorderColor();
        if (underlinePoints != null && underlinePoints.size() > 0 && lw > 0 && fs.isSet()) {
            Iterator<Pair<Float, Float>> it = underlinePoints.iterator();
            while (it.hasNext()) {
                Pair<Float, Float> pair = it.next();
                float relX = pair.first;
                float relYA = pair.second;
                // Points are read in pairs, so the list must hold an even count, which
                // buildCombLines ensures; each line runs from the bottom point to the top point.
                float relYB = it.next().second;

                int xPos = (int) (relX * 0.24f * 100);
                content.writeBytes(String.format("%s %s m\n",
                        WidgetAnnotation.formatRatio(xPos, 4, 100),
                        WidgetAnnotation.formatRatio((int) (relYB * 0.24f * 100), 4, 100)));
                content.writeBytes(String.format("%s %s l\n",
                        WidgetAnnotation.formatRatio(xPos, 4, 100),
                        WidgetAnnotation.formatRatio((int) (relYA * 0.24f * 100), 4, 100)));
            }
            // One s closes and strokes all separator subpaths together.
            content.writeBytes("s\n");
        }
    }

}
