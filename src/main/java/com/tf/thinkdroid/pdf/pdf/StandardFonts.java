package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.fofi.CourierBoldData;
import com.tf.thinkdroid.pdf.fofi.CourierBoldObliqueData;
import com.tf.thinkdroid.pdf.fofi.CourierData;
import com.tf.thinkdroid.pdf.fofi.CourierObliqueData;
import com.tf.thinkdroid.pdf.fofi.HelveticaBoldData;
import com.tf.thinkdroid.pdf.fofi.HelveticaBoldObliqueData;
import com.tf.thinkdroid.pdf.fofi.HelveticaData;
import com.tf.thinkdroid.pdf.fofi.HelveticaObliqueData;
import com.tf.thinkdroid.pdf.fofi.SymbolData;
import com.tf.thinkdroid.pdf.fofi.TimesBoldData;
import com.tf.thinkdroid.pdf.fofi.TimesBoldItalicData;
import com.tf.thinkdroid.pdf.fofi.TimesItalicData;
import com.tf.thinkdroid.pdf.fofi.TimesRomanData;
import com.tf.thinkdroid.pdf.fofi.ZapfDingbatsData;

final class StandardFonts
{

    /**
     * Set only by init(); null until then.
     */
    static StandardFonts instance;

    /**
     * The position in this array is the font index used by getFont and getFontName; for example,
     * index 9 is Times-Bold.
     */
    static final String[] FONT_NAMES = new String[] { "Courier",
            "Courier-Bold", "Courier-BoldOblique", "Courier-Oblique",
            "Helvetica", "Helvetica-Bold", "Helvetica-BoldOblique",
            "Helvetica-Oblique", "Times-Roman", "Times-Bold",
            "Times-BoldItalic", "Times-Italic", "Symbol", "ZapfDingbats" };

    /**
     * Reorders each family of four names so that entry family*4+k lists plain, then oblique or
     * italic, then bold, then bold oblique or bold italic. For example, entry 1 is 3
     * (Courier-Oblique) and entry 2 is 1 (Courier-Bold). Symbol and ZapfDingbats, at indexes 12
     * and 13, have no entry.
     */
    static final int[] FONT_INDEX = new int[] { 0, 3, 1, 2, 4, 7, 5, 6, 8, 11,
            9, 10 };

    /**
     * Fonts created so far, by index.
     */
    private Type1FontInfo[] fonts = null;

    private StandardFonts()
    {
        // One slot for each name in FONT_NAMES; a null slot means that font has not been built
        // yet.
        fonts = new Type1FontInfo[14];

        for (int i = 0; i < 14; i++)
        {
            fonts[i] = null;
        }
    }

    static void init()
    {
        instance = new StandardFonts();
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for any n outside 0 to 13.
     */
    static String getFontName(int n)
    {
        return FONT_NAMES[n];
    }

    /**
     * Returns the font at index <i>n</i>, creating it on first use.
     */
    final Type1FontInfo getFont(int n)
    {
        // A font is created only when its slot is null, so its font data is parsed once per cache.
        // An n outside 0 to 13 throws ArrayIndexOutOfBoundsException here, before the switch.
        if (fonts[n] == null)
        {
            switch (n)
            {
            case 0:
                // The arguments after the encoding are ascent, descent, the bounding box as xMin,
                // yMin, xMax and yMax, then the glyph metrics, a flags value and the font program
                // bytes.
                fonts[n] = new Type1FontInfo("Courier",
                        GlyphNameTable.standardEncoding, 629, -157, -23, -250, 715, 805,
                        CourierMetrics.glyphs, 3, new CourierData());
                break;
            case 1:
                fonts[n] = new Type1FontInfo("Courier-Bold",
                        GlyphNameTable.standardEncoding, 629, -157, -113, -250, 749, 801,
                        CourierBoldMetrics.glyphs, 262147, new CourierBoldData());
                break;
            case 2:
                fonts[n] = new Type1FontInfo("Courier-BoldOblique",
                        GlyphNameTable.standardEncoding, 629, -157, -57, -250, 869, 801,
                        CourierBoldObliqueMetrics.glyphs, 262211, new CourierBoldObliqueData());
                break;
            case 3:
                fonts[n] = new Type1FontInfo("Courier-Oblique",
                        GlyphNameTable.standardEncoding, 629, -157, -27, -250, 849, 805,
                        CourierObliqueMetrics.glyphs, 67, new CourierObliqueData());
                break;
            case 4:
                fonts[n] = new Type1FontInfo("Helvetica",
                        GlyphNameTable.standardEncoding, 718, -207, -166, -225, 1000,
                        931, HelveticaMetrics.glyphs, 0, new HelveticaData());
                break;
            case 5:
                fonts[n] = new Type1FontInfo("Helvetica-Bold",
                        GlyphNameTable.standardEncoding, 718, -207, -170, -228, 1003,
                        962, HelveticaBoldMetrics.glyphs, 262144, new HelveticaBoldData());
                break;
            case 6:
                fonts[n] = new Type1FontInfo("Helvetica-BoldOblique",
                        GlyphNameTable.standardEncoding, 718, -207, -174, -228, 1114,
                        962, HelveticaBoldObliqueMetrics.glyphs, 262208, new HelveticaBoldObliqueData());
                break;
            case 7:
                fonts[n] = new Type1FontInfo("Helvetica-Oblique",
                        GlyphNameTable.standardEncoding, 718, -207, -170, -225, 1116,
                        931, HelveticaObliqueMetrics.glyphs, 64, new HelveticaObliqueData());
                break;
            case 8:
                // Times-Roman takes its glyph metrics from CodepointTable.glyphs rather than from
                // a table named after the font, as the other cases do.
                fonts[n] = new Type1FontInfo("Times-Roman",
                        GlyphNameTable.standardEncoding, 683, -217, -168, -218, 1000,
                        898, CodepointTable.glyphs, 2, new TimesRomanData());
                break;
            case 9:
                fonts[n] = new Type1FontInfo("Times-Bold",
                        GlyphNameTable.standardEncoding, 683, -217, -168, -218, 1000,
                        935, TimesBoldMetrics.glyphs, 262146, new TimesBoldData());
                break;
            case 10:
                fonts[n] = new Type1FontInfo("Times-BoldItalic",
                        GlyphNameTable.standardEncoding, 683, -217, -200, -218, 996,
                        921, TimesBoldItalicMetrics.glyphs, 262210, new TimesBoldItalicData());
                break;
            case 11:
                fonts[n] = new Type1FontInfo("Times-Italic",
                        GlyphNameTable.standardEncoding, 683, -217, -169, -217, 1010,
                        883, TimesItalicMetrics.glyphs, 66, new TimesItalicData());
                break;
            case 12:
                // Symbol and ZapfDingbats use their own encodings instead of the standard one.
                fonts[n] = new Type1FontInfo("Symbol", GlyphNameTable.symbolEncoding,
                        1010, -293, -180, -293, 1090, 1010, SymbolMetrics.glyphs, 4,
                        new SymbolData());
                break;
            case 13:
                fonts[n] = new Type1FontInfo("ZapfDingbats",
                        GlyphNameTable.zapfDingbatsEncoding, 750, -143, -1, -143, 981,
                        820, ZapfDingbatsMetrics.glyphs, 4, new ZapfDingbatsData());
                break;
            }
        }

        // Every index that passes the array access above has a case, so the slot is filled by the
        // time it is returned.
        return fonts[n];
    }
}
