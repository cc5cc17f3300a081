/*
 * Models a free-text box annotation: text colour, font name and size, leading, alignment and an
 * inner content rectangle. Layout and rendering are delegated to the PdfTextWriter held in
 * appearanceHelper, which most methods cast to and query for its cached fonts and laid-out
 * character blocks. An instance is built either from editor input, where the bounds grow to fit
 * the default font, or from a PDF dictionary, where the /DA style string, /Q and /RD supply the
 * values. Editing calls such as setFontSize or setBorderWidth regenerate the appearance.
 * writeAnnotation serialises the box back as /DA, /BS, /Q, /DS and /Rotate entries.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.blocker.BlockerChar;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfString;
import com.tf.thinkdroid.pdf.render.GlyphRun;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public final class FreeTextAnnotation extends MarkupAnnotation
{

    public boolean calloutEnabled;
    String fontName;
    public float fontSize;
    /**
     * Stored in hundredths of a point: writeAnnotation divides it by 100 before emitting TL, so
     * 1450 is written as 14.5.
     */
    private int leading;
    /**
     * Quadding value as read from /Q: writeAnnotation names 1 center and 2 right in /DS, and any
     * other value left.
     */
    int alignment;
    /**
     * Text area inside the bounds, taken from /RD when the annotation is read, otherwise the
     * padded inset from createInnerRect.
     */
    private XYRect contentRect;

    /**
     * Creates a box from editor input; the text colour also serves as the fill colour.
     */
    protected FreeTextAnnotation(int typeCode, String title, Vector rects, int pageIndex, int annotationColor, String contents, int id, int textColor, float textSize, 
            float lineWidth, AnnotationManager manager)
    {
        super(typeCode, title, rects, pageIndex, annotationColor, contents, id, lineWidth, manager);
        subtype = 3;
        // Computed from the bounds passed to the superclass, before the size check below widens
        // them.
        contentRect = createInnerRect();
        initDefaults();
        color = new RgbColor(textColor);
        fillColor = color;
        fontSize = textSize;
        ((PdfTextWriter)appearanceHelper).initFont();
        XYRect xyrect = super.getBounds();
        // Each side must fit at least the default font size plus four border paddings, e.g. font
        // size 12 with padding 2 needs 20, so a 10x30 box becomes 20x30.
        int minSize = ((PdfTextWriter)appearanceHelper).getDefaultFont().getFontSize();
        minSize += 4 * getBorderPadding();
        xyrect.width = Math.max(xyrect.width, minSize);
        xyrect.height = Math.max(xyrect.height, minSize);
        setBounds(xyrect);
    }

    /**
     * Reads a box from a PDF dictionary; values absent from it are filled in by initDefaults at
     * the end.
     */
    protected FreeTextAnnotation(int i, PDFDict pdfdict, PdfRef pdfref, int j, int k, AnnotationManager annotationmanager)
    throws Exception
    {
        super(i, pdfdict, pdfref, j, k, annotationmanager);
        // The /DA string is parsed by StyleParser, and only the parts it found override the
        // fields.
        Object obj = pdfdict.resolve("/DA");
        if(obj instanceof PdfString)
        {
            String s = ((PdfString)obj).value;
            StyleParser styleparser = new StyleParser();
            styleparser.parse(s);
            if(styleparser.fontName != null)
                fontName = styleparser.fontName;
            if(styleparser.color != null)
                fillColor = color = styleparser.color;
            if(styleparser.fontSize != null)
                fontSize = styleparser.fontSize.floatValue();
            if(styleparser.leading != null)
                leading = styleparser.leading.intValue();
        }
        pdfdict.resolve("/DS");
        obj = pdfdict.resolve("/Q");
        if(obj instanceof Integer)
            alignment = ((Integer)obj).intValue();
        // A missing or malformed /RD falls back to the padded inset of the bounds.
        try
        {
            contentRect = readRectangle(pdfdict, "/RD");
            contentRect = normalizeRect(contentRect);
            contentRect = normalizeRect(contentRect);
        }
        catch(Exception e)
        {
            contentRect = createInnerRect();
        }
        initDefaults();
        ((PdfTextWriter)appearanceHelper).initFont();
    }

    @Override
    public final void updateChildren(boolean modified)
    {
        // An unmodified update clears the embedded flag on each mode-2 cached font before the
        // superclass runs.
        if(!modified)
        {
            for(CachedFont cachedfont : ((PdfTextWriter)appearanceHelper).getPathType())
            {
                if(cachedfont.getMode() == 2)
                    cachedfont.setEmbedded(false);
            }

        }
        super.updateChildren(modified);
    }

    /**
     * Insets the bounds by twice the border padding on each side: padding 3 gives offset 6 and
     * shrink 12, so a 100x50 box at (x, y) becomes 88x38 at (x+6, y+6).
     */
    public final XYRect createInnerRect()
    {
        XYRect xyrect = super.getBounds();
        int offset = getBorderPadding();
        offset *= 2;
        int shrink = 2 * offset;
        return new XYRect(xyrect.x + offset, xyrect.y + offset, xyrect.width - shrink, xyrect.height - shrink);
    }

    @Override
    public final void setAppearanceState(int argb)
    {
        color = new RgbColor(argb);
        fillColor = color;
        // Alpha byte as a whole percentage, e.g. 0x80 gives 128*100/255 = 50.
        opacity = (argb >> 24 & 0xff) * 100 / 255;
        refreshAppearance();
        updateChildren(true);
    }

    // A text box is filled with its border colour (getBorderColor; initDefaults: white), and its
    // fill colour is that one.
    @Override
    public final RgbColor getFillColor()
    {
        return borderColor;
    }

    @Override
    public final void setFillColor(int argb)
    {
        // Stored as the border colour, which getFillColor returns, so the two stay paired.
        borderColor = new RgbColor(argb);
        invalidate();
    }

    public final void setFontSize(float size)
    {
        fontSize = size;
        ((PdfTextWriter)appearanceHelper).scaleFonts(size);
        refreshAppearance();
        // Both this annotation and its manager are flagged as changed.
        modified = true;
        manager.dirty = true;
    }

    @Override
    public final ArrayList<CachedFont> getChildren()
    {
        return ((PdfTextWriter)appearanceHelper).getPathType();
    }

    /**
     * Sums glyph counts over mode-2 fonts still flagged embedded; this is the number of refs
     * setGlyphs consumes.
     */
    @Override
    public final int countSelectedChars()
    {
        int count = 0;
        for(CachedFont cachedfont : ((PdfTextWriter)appearanceHelper).getPathType())
        {
            if(cachedfont.getMode() == 2 && cachedfont.isEmbedded())
                count += cachedfont.getGlyphCount();
        }

        return count;
    }

    @Override
    public final void setGlyphs(PdfRef refs[])
    {
        // A null array resets: each mode-2 font drops its objects and is flagged embedded again.
        if(refs == null)
        {
            for(CachedFont cachedfont : ((PdfTextWriter)appearanceHelper).getPathType())
            {
                if(cachedfont.getMode() == 2)
                {
                    cachedfont.clearObjects();
                    cachedfont.setEmbedded(true);
                }
            }

            return;
        }
        // Refs are consumed in order, one per glyph, across mode-2 embedded fonts, so the array
        // must hold at least countSelectedChars() entries.
        int refIndex = 0;
        for(CachedFont cachedfont : ((PdfTextWriter)appearanceHelper).getPathType())
        {
            if(cachedfont.getMode() == 2 && cachedfont.isEmbedded())
            {
                int glyphCount = cachedfont.getGlyphCount();
                for(int glyph = 0; glyph < glyphCount; glyph++)
                {
                    PdfRef ref = refs[refIndex];
                    cachedfont.addObject(ref);
                    refIndex++;
                }

            }
        }

    }

    @Override
    public final void applyRenderState(RenderNode rendernode)
    {
        super.applyRenderState(rendernode);
        if(rendernode instanceof GlyphRun)
            CachedFont.findFontForRender(((GlyphRun)rendernode).style2, ((PdfTextWriter)appearanceHelper).annotation.manager.document);
    }

    public final int getLineCount()
    {
        return ((PdfTextWriter)appearanceHelper).getDefaultFont().getFontSize();
    }

    // Maps a point to a caret index: an even index lies before a character, an odd one after it.
    public final int getCharIndexAt(int x, int y)
    {
        Vector blocks = ((PdfTextWriter)appearanceHelper).getBlocks();
        int blockCount = blocks.size();
        int endIndex = blockCount * 2;
        // With no blocks, or at the (MAX_VALUE, MAX_VALUE) point, the caret goes to blockCount*2,
        // e.g. 10 for 5 blocks.
        if(blockCount <= 0 || x == 0x7fffffff && y == 0x7fffffff)
            return endIndex;
        BlockerChar previous = null;
        for(int index = 0; index < blockCount; index++)
        {
            BlockerChar block = (BlockerChar)blocks.elementAt(index);
            // Blocks are scanned in layout order; a point past this block's bottom moves on and
            // keeps the block as previous.
            if(y > block.bottom)
            {
                previous = block;
                continue;
            }
            // A point above the block gives 0 before the first block; in the gap under the
            // previous line it goes after the previous block.
            if(y < block.top)
            {
                if(previous == null)
                    return 0;
                if(y < previous.bottom && previous.bottom < block.top)
                {
                    index--;
                    return index * 2 + 1;
                }
            }
            if(x <= block.left)
            {
                int beforeIndex = index * 2;
                // Left of a block, the caret snaps after the previous block if that block is on
                // the same line, isn't a newline and is nearer to x.
                if(previous != null && previous.character != '\n' && x - previous.right < block.left - x && y <= previous.bottom)
                {
                    index--;
                    return index * 2 + 1;
                } else
                {
                    return beforeIndex;
                }
            }
            if(x <= block.right)
            {
                int caretIndex = index * 2;
                // Inside a block the nearer edge wins, e.g. left 10, right 20, x 16: 6 > 4, so the
                // odd index after it.
                if(x - block.left > block.right - x)
                    caretIndex++;
                return caretIndex;
            }
            // Past the right of a newline block, the caret stays before the newline.
            if(block.character == '\n')
                return index * 2;
            previous = block;
        }

        return endIndex;
    }

    /**
     * Gives a 1-unit-wide rect on the left edge of the character for an even index and on its
     * right edge for an odd one.
     */
    public final XYRect getCaretRect(int caretIndex)
    {
        XYRect charRect = ((PdfTextWriter)appearanceHelper).caretRect(caretIndex);
        if((caretIndex % 2) == 0)
            return new XYRect(charRect.x, charRect.y, 1, charRect.height);
        else
            return new XYRect(charRect.x + charRect.width, charRect.y, 1, charRect.height);
    }

    /**
     * Appends the FreeText keys after the superclass entries; /BS is written only for widths other
     * than 1, /Q only for non-zero alignment and /Rotate only for non-zero rotation.
     */
    @Override
    protected final void writeAnnotation(DataOutputStream out)
    throws IOException
    {
        super.writeAnnotation(out);
        out.writeBytes("/DA");
        PdfStringWriter pdfstringwriter = stringWriter;
        StringBuffer stringbuffer = new StringBuffer();
        // /DA is built as content-stream operators: fill colour, optional TL leading, then the
        // font resource name and size with Tf.
        stringbuffer.append(PdfTextUtil.fillColorOperator(color, false));
        if(leading != 0)
        {
            stringbuffer.append(' ');
            float leadingPoints = (float)leading / 100F;
            stringbuffer.append(leadingPoints);
            stringbuffer.append(" TL");
        }
        stringbuffer.append(" /");
        stringbuffer.append(((PdfTextWriter)appearanceHelper).baseFont.getEncoding());
        stringbuffer.append(' ');
        stringbuffer.append(formatFloat(fontSize, 2));
        stringbuffer.append(" Tf");
        pdfstringwriter.writeString(stringbuffer.toString(), out);
        if(borderWidth != 1.0F)
        {
            out.writeBytes("/BS<<");
            out.writeBytes("/W ");
            out.writeBytes(formatFloat(borderWidth, 3));
            out.writeBytes(">>");
        }
        if(alignment != 0)
        {
            out.writeBytes("/Q ");
            out.writeBytes(Integer.toString(alignment));
        }
        out.writeBytes("/DS");
        // /DS carries a CSS-style string with font name, size in pt, alignment and colour.
        stringbuffer = (new StringBuffer()).append("font: ").append(((PdfTextWriter)appearanceHelper).baseFont.getName()).append(' ').append(fontSize).append("pt").append("; text-align:").append(alignment == 1 ? "center" : alignment == 2 ? "right" : "left").append("; color:#");
        RgbColor rgbcolor = color;
        // Each channel is two uppercase hex digits, zero-padded below 16: red 10, green 255, blue
        // 0 gives 0AFF00.
        StringBuffer hexColor = new StringBuffer();
        if(rgbcolor.red < 16)
            hexColor.append('0');
        hexColor.append(Integer.toHexString(rgbcolor.red).toUpperCase());
        if(rgbcolor.green < 16)
            hexColor.append('0');
        hexColor.append(Integer.toHexString(rgbcolor.green).toUpperCase());
        if(rgbcolor.blue < 16)
            hexColor.append('0');
        hexColor.append(Integer.toHexString(rgbcolor.blue).toUpperCase());
        stringbuffer.append(hexColor.toString());
        pdfstringwriter.writeString(stringbuffer.toString(), out);
        if(rotation != 0)
        {
            out.writeBytes("/Rotate ");
            out.writeBytes(Integer.toString(rotation));
        }
    }

    @Override
    protected final String getProcSet()
    {
        // Empty contents give only /PDF; otherwise /Text plus a /Font dictionary mapping each
        // cached font's encoding name to its first object reference.
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("/ProcSet[/PDF");
        if(contents.length() == 0)
        {
            stringbuffer.append(']');
        } else
        {
            stringbuffer.append("/Text]");
            stringbuffer.append("/Font<<");
            for(CachedFont cachedfont : ((PdfTextWriter)appearanceHelper).getPathType())
            {
                stringbuffer.append('/');
                stringbuffer.append(cachedfont.getEncoding());
                stringbuffer.append(' ');
                stringbuffer.append(cachedfont.getFirstObject().toString());
            }

            stringbuffer.append(">>");
        }
        return stringbuffer.toString();
    }

    /**
     * Fills only fields still unset: white border, black text, fill equal to text colour, 12 pt
     * Helvetica.
     */
    private void initDefaults()
    {
        if(borderColor == null)
            borderColor = new RgbColor(0xffffff);
        if(color == null)
            color = new RgbColor(0);
        if(fillColor == null)
            fillColor = color;
        if(alignment == 0)
            alignment = 0;
        if(fontSize == 0.0F)
            fontSize = 12F;
        if(fontName == null)
            fontName = "Helvetica";
    }

    @Override
    protected final void refreshAppearance()
    {
        regenerateAppearance();
    }

    @Override
    protected final String getContentString()
    {
        AppearanceStream appearancestream = appearanceHelper;
        getBounds4();
        // The bytes become a String through the platform default charset.
        byte bytes[] = appearancestream.toBytes();
        return new String(bytes);
    }

    public final PdfTextWriter getContent()
    {
        return (PdfTextWriter)appearanceHelper;
    }

    @Override
    protected final int fromPdfSubtype(int typeCode)
    {
        return 3;
    }

    @Override
    public final Vector<RenderNode> getOutline(XYRect box, int rotation, boolean init)
    {
        return appearanceHelper.render(box, rotation, init);
    }

    @Override
    public final void setBorderWidth(float width)
    {
        borderWidth = width;
        refreshAppearance();
        updateChildren(true);
    }

    @Override
    public final boolean isResizable()
    {
        // Intents 2 and 3, callout and typewriter in parseIntent, keep a fixed size.
        return intentType != 3 && intentType != 2;
    }

    @Override
    protected final int parseIntent(String intent)
    {
        // No intent gives 0 and an unknown one gives 1; only the typewriter name is matched
        // case-insensitively.
        if(intent == null)
            return 0;
        if(intent.equals("/FreeText"))
            return 1;
        if(intent.equals("/FreeTextCallout"))
            return 2;
        if(intent.equalsIgnoreCase("/FreeTextTypeWriter"))
            return 3;
        else
            return 1;
    }

    @Override
    public final void setRotation(int i)
    {
        super.setAppearanceState(i);
    }

    @Override
    protected final int getTypeCode(int i)
    {
        // Intent 3 maps to 8, intent 2 to 9 and every other intent to 7.
        if(intentType == 3)
            return 8;
        return intentType != 2 ? 7 : 9;
    }

    @Override
    protected final String getSubtypeName()
    {
        return "FreeText";
    }

    @Override
    public final RgbColor getColor()
    {
        return color;
    }

    @Override
    public final RgbColor getBorderColor()
    {
        return borderColor;
    }
}
