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

/**
 * Free-text annotation; its default-appearance string carries font, size, colour and leading, and
 * the subtype code is always 3.
 */
public final class FreeTextAnnotation extends MarkupAnnotation
{

    public boolean calloutEnabled;
    String fontName;
    public float fontSize;
    private int leading;
    int alignment;
    private XYRect contentRect;

    protected FreeTextAnnotation(int typeCode, String title, Vector rects, int pageIndex, int annotationColor, String contents, int id, int textColor, float textSize, 
            float lineWidth, AnnotationManager manager)
    {
        super(typeCode, title, rects, pageIndex, annotationColor, contents, id, lineWidth, manager);
        subtype = 3;
        // The inner rect depends on the bounds set by the superclass constructor, so it must
        // follow super().
        contentRect = createInnerRect();
        initDefaults();
        color = new RgbColor(textColor);
        fillColor = color;
        fontSize = textSize;
        ((PdfTextWriter)appearanceHelper).initFont();
        XYRect xyrect = super.getBounds();
        // Grows the box so it is at least one font size plus four border paddings wide and high;
        // e.g. size 12 and padding 2 give a minimum of 20.
        int minSize = ((PdfTextWriter)appearanceHelper).getDefaultFont().getFontSize();
        minSize += 4 * getBorderPadding();
        xyrect.width = Math.max(xyrect.width, minSize);
        xyrect.height = Math.max(xyrect.height, minSize);
        setBounds(xyrect);
    }

    protected FreeTextAnnotation(int i, PDFDict pdfdict, PdfRef pdfref, int j, int k, AnnotationManager annotationmanager)
    throws Exception
    {
        super(i, pdfdict, pdfref, j, k, annotationmanager);
        Object obj = pdfdict.resolve("/DA");
        if(obj instanceof PdfString)
        {
            String s = ((PdfString)obj).value;
            StyleParser styleparser = new StyleParser();
            styleparser.parse(s);
            if(styleparser.fontName != null)
                fontName = styleparser.fontName;
            // A parsed colour sets both text and fill colour, keeping them equal.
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
        // A missing or malformed /RD falls back to an inner rect derived from the bounds instead
        // of failing the load.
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
        // Runs after parsing so only the values /DA left unset receive defaults.
        initDefaults();
        ((PdfTextWriter)appearanceHelper).initFont();
    }

    @Override
    public final void updateChildren(boolean flag)
    {
        // Without a full update, embedding is turned off on every mode-2 font.
        if(!flag)
        {
            for(CachedFont cachedfont : ((PdfTextWriter)appearanceHelper).getPathType())
            {
                if(cachedfont.getMode() == 2)
                    cachedfont.setEmbedded(false);
            }

        }
        super.updateChildren(flag);
    }

    /**
     * Insets the bounds by twice the border padding on each side; e.g. padding 3 on a 100x50 box
     * gives an offset of 6 and a size of 88x38.
     */
    public final XYRect createInnerRect()
    {
        XYRect xyrect = super.getBounds();
        int i = getBorderPadding();
        i *= 2;
        int j = 2 * i;
        return new XYRect(xyrect.x + i, xyrect.y + i, xyrect.width - j, xyrect.height - j);
    }

    @Override
    public final void setAppearanceState(int i)
    {
        color = new RgbColor(i);
        fillColor = color;
        // Alpha byte scaled to a percentage: 0xFF gives 100, 0x80 gives 50.
        opacity = (i >> 24 & 0xff) * 100 / 255;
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
    public final void setFillColor(int i)
    {
        borderColor = new RgbColor(i);
        invalidate();
    }

    public final void setFontSize(float f)
    {
        fontSize = f;
        ((PdfTextWriter)appearanceHelper).scaleFonts(f);
        refreshAppearance();
        // Marks the annotation and its document dirty so the size change is saved.
        modified = true;
        manager.dirty = true;
    }

    @Override
    public final ArrayList<CachedFont> getChildren()
    {
        return ((PdfTextWriter)appearanceHelper).getPathType();
    }

    /**
     * Counts glyphs only in embedded mode-2 fonts; setGlyphs takes its refs in this same order.
     */
    @Override
    public final int countSelectedChars()
    {
        int j = 0;
        for(CachedFont cachedfont : ((PdfTextWriter)appearanceHelper).getPathType())
        {
            if(cachedfont.getMode() == 2 && cachedfont.isEmbedded())
                j += cachedfont.getGlyphCount();
        }

        return j;
    }

    @Override
    public final void setGlyphs(PdfRef apdfref[])
    {
        // A null array clears the stored objects of every mode-2 font and marks it embedded again.
        if(apdfref == null)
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
        // The array must hold at least as many refs as countSelectedChars reports, in font order,
        // or indexing runs past its end.
        int i = 0;
        for(CachedFont cachedfont : ((PdfTextWriter)appearanceHelper).getPathType())
        {
            if(cachedfont.getMode() == 2 && cachedfont.isEmbedded())
            {
                int l = cachedfont.getGlyphCount();
                for(int i1 = 0; i1 < l; i1++)
                {
                    PdfRef pdfref = apdfref[i];
                    cachedfont.addObject(pdfref);
                    i++;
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

    /**
     * Returns the default font size, not a number of lines.
     */
    public final int getLineCount()
    {
        return ((PdfTextWriter)appearanceHelper).getDefaultFont().getFontSize();
    }

    // Maps a point to a caret index: an even index lies before a character, an odd one after it.
    public final int getCharIndexAt(int i, int j)
    {
        Vector vector = ((PdfTextWriter)appearanceHelper).getBlocks();
        int k = vector.size();
        int l = k * 2;
        if(k <= 0 || i == 0x7fffffff && j == 0x7fffffff)
            return l;
        BlockerChar blockerchar = null;
        for(int i1 = 0; i1 < k; i1++)
        {
            BlockerChar blockerchar1 = (BlockerChar)vector.elementAt(i1);
            // Blocks whose vertical range ends above the point are skipped and remembered as the
            // previous block.
            if(j > blockerchar1.bottom)
            {
                blockerchar = blockerchar1;
                continue;
            }
            if(j < blockerchar1.top)
            {
                if(blockerchar == null)
                    return 0;
                // A point in the gap between two lines snaps to the end of the previous line.
                if(j < blockerchar.bottom && blockerchar.bottom < blockerchar1.top)
                {
                    i1--;
                    return i1 * 2 + 1;
                }
            }
            if(i <= blockerchar1.left)
            {
                int j1 = i1 * 2;
                // Left of this block: the caret goes after the previous block when it is on the
                // same line, not a newline, and nearer than this block.
                if(blockerchar != null && blockerchar.character != '\n' && i - blockerchar.right < blockerchar1.left - i && j <= blockerchar.bottom)
                {
                    i1--;
                    return i1 * 2 + 1;
                } else
                {
                    return j1;
                }
            }
            if(i <= blockerchar1.right)
            {
                int k1 = i1 * 2;
                // Inside a block, the half the point falls in decides between before (even) and
                // after (odd).
                if(i - blockerchar1.left > blockerchar1.right - i)
                    k1++;
                return k1;
            }
            // Past the right edge of a newline block, the caret stays before it and does not move
            // to the next line.
            if(blockerchar1.character == '\n')
                return i1 * 2;
            blockerchar = blockerchar1;
        }

        return l;
    }

    public final XYRect getCaretRect(int i)
    {
        XYRect xyrect = ((PdfTextWriter)appearanceHelper).caretRect(i);
        // Even indices put a 1-wide caret at the left edge of the character, odd ones at the right
        // edge.
        if((i % 2) == 0)
            return new XYRect(xyrect.x, xyrect.y, 1, xyrect.height);
        else
            return new XYRect(xyrect.x + xyrect.width, xyrect.y, 1, xyrect.height);
    }

    @Override
    protected final void writeAnnotation(DataOutputStream dataoutputstream)
    throws IOException
    {
        super.writeAnnotation(dataoutputstream);
        dataoutputstream.writeBytes("/DA");
        PdfStringWriter pdfstringwriter = stringWriter;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(PdfTextUtil.fillColorOperator(color, false));
        if(leading != 0)
        {
            stringbuffer.append(' ');
            // Leading is kept in hundredths; 150 is written as 1.5 TL.
            float f = (float)leading / 100F;
            stringbuffer.append(f);
            stringbuffer.append(" TL");
        }
        stringbuffer.append(" /");
        stringbuffer.append(((PdfTextWriter)appearanceHelper).baseFont.getEncoding());
        stringbuffer.append(' ');
        stringbuffer.append(formatFloat(fontSize, 2));
        stringbuffer.append(" Tf");
        pdfstringwriter.writeString(stringbuffer.toString(), dataoutputstream);
        // A width of 1 is the default, so /BS is left out.
        if(borderWidth != 1.0F)
        {
            dataoutputstream.writeBytes("/BS<<");
            dataoutputstream.writeBytes("/W ");
            dataoutputstream.writeBytes(formatFloat(borderWidth, 3));
            dataoutputstream.writeBytes(">>");
        }
        if(alignment != 0)
        {
            dataoutputstream.writeBytes("/Q ");
            dataoutputstream.writeBytes(Integer.toString(alignment));
        }
        dataoutputstream.writeBytes("/DS");
        // The /DS style string mirrors /DA: alignment 1 maps to center, 2 to right, anything else
        // to left.
        stringbuffer = (new StringBuffer()).append("font: ").append(((PdfTextWriter)appearanceHelper).baseFont.getName()).append(' ').append(fontSize).append("pt").append("; text-align:").append(alignment == 1 ? "center" : alignment == 2 ? "right" : "left").append("; color:#");
        RgbColor rgbcolor = color;
        StringBuffer stringbuffer1 = new StringBuffer();
        // Pads each channel to two hex digits; red 10 becomes "0A".
        if(rgbcolor.red < 16)
            stringbuffer1.append('0');
        stringbuffer1.append(Integer.toHexString(rgbcolor.red).toUpperCase());
        if(rgbcolor.green < 16)
            stringbuffer1.append('0');
        stringbuffer1.append(Integer.toHexString(rgbcolor.green).toUpperCase());
        if(rgbcolor.blue < 16)
            stringbuffer1.append('0');
        stringbuffer1.append(Integer.toHexString(rgbcolor.blue).toUpperCase());
        stringbuffer.append(stringbuffer1.toString());
        pdfstringwriter.writeString(stringbuffer.toString(), dataoutputstream);
        if(rotation != 0)
        {
            dataoutputstream.writeBytes("/Rotate ");
            dataoutputstream.writeBytes(Integer.toString(rotation));
        }
    }

    @Override
    protected final String getProcSet()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("/ProcSet[/PDF");
        // Without text content, only /PDF is listed and no font resources are emitted.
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

    private void initDefaults()
    {
        if(borderColor == null)
            borderColor = new RgbColor(0xffffff);
        if(color == null)
            color = new RgbColor(0);
        if(fillColor == null)
            fillColor = color;
        // No-op: alignment is already 0 in that case.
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
        byte abyte0[] = appearancestream.toBytes();
        return new String(abyte0);
    }

    public final PdfTextWriter getContent()
    {
        return (PdfTextWriter)appearanceHelper;
    }

    @Override
    protected final int fromPdfSubtype(int i)
    {
        return 3;
    }

    @Override
    public final Vector<RenderNode> getOutline(XYRect xyrect, int i, boolean flag)
    {
        return appearanceHelper.render(xyrect, i, flag);
    }

    @Override
    public final void setBorderWidth(float f)
    {
        borderWidth = f;
        refreshAppearance();
        updateChildren(true);
    }

    @Override
    public final boolean isResizable()
    {
        // Typewriter (3) and callout (2) intents cannot be resized.
        return intentType != 3 && intentType != 2;
    }

    @Override
    protected final int parseIntent(String s)
    {
        if(s == null)
            return 0;
        if(s.equals("/FreeText"))
            return 1;
        if(s.equals("/FreeTextCallout"))
            return 2;
        // Only the typewriter intent is compared case-insensitively; unknown intents count as
        // plain free text.
        if(s.equalsIgnoreCase("/FreeTextTypeWriter"))
            return 3;
        else
            return 1;
    }

    @Override
    public final void setRotation(int i)
    {
        // Routes to the superclass setAppearanceState, not to this class's colour override.
        super.setAppearanceState(i);
    }

    @Override
    protected final int getTypeCode(int i)
    {
        if(intentType == 3)
            return 8;
        // Maps intent to type code: typewriter 8, callout 9, anything else 7.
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
