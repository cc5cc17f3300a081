/*
 * Holds one built-in Type 1 font: its name, encoding, ascent, descent, bounding box and flags, its
 * glyph metrics looked up by glyph name, and its font program, parsed as a FoFiTrueType when the
 * object is constructed.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.fofi.FoFiTrueType;
import com.tf.thinkdroid.pdf.fofi.FontData;

import java.util.Hashtable;

final class Type1FontInfo
{

    String[] encoding;

    /**
     * font name
     */
    String name;

    /**
     * Holds xMin, yMin, xMax and yMax, in that order.
     */
    short[] bbox = new short[4];

    short ascent;

    short descent;

    /**
     * Glyphs by name.
     */
    private Hashtable<String, GlyphInfo> glyphs;

    int flags;

    /**
     * Font file info.
     */
    FoFiTrueType fontFile;

    /**
     * Creates the information of a built-in font.
     */
    Type1FontInfo(String name, String[] encoding, int ascent, int descent,
            int xMin, int yMin, int xMax, int yMax, GlyphInfo[] glyphs,
            int flags, FontData info)
    {
        this.name = name;
        this.encoding = encoding;
        // Values are narrowed to short, so only -32768 to 32767 keep their value.
        this.ascent = (short) ascent;
        this.descent = (short) descent;
        this.bbox[0] = (short) xMin;
        this.bbox[1] = (short) yMin;
        this.bbox[2] = (short) xMax;
        this.bbox[3] = (short) yMax;
        this.glyphs = new Hashtable<String, GlyphInfo>(300);

        for (int i = 0; i < glyphs.length; i++)
        {
            // Glyphs are keyed by name, so a repeated name keeps only the last GlyphInfo.
            this.glyphs.put(glyphs[i].name, glyphs[i]);
        }

        this.flags = flags;

        // The font program is parsed eagerly, once per font object.
        byte[] data = info.getBytes();
        this.fontFile = FoFiTrueType.parse(data, data.length);
    }

    /**
     * Returns the glyph with the given name, or null.
     */
    final GlyphInfo getGlyph(String name)
    {
        return glyphs.get(name);
    }
}
