/*
 * Builds the font objects used to draw form text: one constructor makes a Type1 font dictionary
 * from a name, the other wraps an already loaded Font2. Both end in createRenderCache, which
 * shares CachedGlyph renderers through the PdfDocument3 cache, keyed by a hash of the font's
 * properties. The name-based constructor calls the overridable baseFontName and
 * encodingDifferences, so subclasses decide the /BaseFont and /Encoding entries. The width,
 * character mapping and encoding helpers read metrics from renderFont, so they need a constructor
 * to have finished.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.fofi.FoFiTrueType;
import com.tf.thinkdroid.pdf.pdf.CidFont;
import com.tf.thinkdroid.pdf.pdf.CMap;
import com.tf.thinkdroid.pdf.pdf.Font2;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfValue;
import com.tf.thinkdroid.pdf.render.CachedGlyph;

public class FontBase {
    
    protected String name;
    public CachedGlyph renderFont;
    protected float avgWidth;
    public float size;
    public int flags;
    protected PdfDocument3 fontCache;
    protected String encoding;
    
    /**
     * this.name keeps the plain name, while the parameter gets a leading slash and is what
     * Font2.create receives; /Name is "/" plus the plain name.
     */
    FontBase(String name, float size, int flags, PdfDocument3 fontCache) {
        this.name = name;
        this.size = size;
        this.flags = flags;
        this.fontCache = fontCache;
        name = "/" + name;
        
        PDFDict dict = new PDFDict(null);
        PdfValue value = new PdfValue();
        value.type = 5;
        value.value = "/Font";
        dict.putValue("/Type", value);
        value.value = "/Type1";
        dict.putValue("/Subtype", value);
        value.value = "/" + baseFontName();
        dict.putValue("/BaseFont", value);
        value.value = "/" + this.name;
        dict.putValue("/Name", value);
        
        // An /Encoding dictionary with /Differences is added only when the subclass returns a
        // differences string; this base class returns null.
        String differences = encodingDifferences();
        if (differences != null) {
            PDFDict enc = new PDFDict(null);
            value.value = "/Encoding";
            enc.putValue("/Type", value);
            
            value.type = 7;
            value.value = buildDifferences(differences);
            enc.putValue("/Differences", value);
            
            value.type = 8;
            value.value = enc;
            dict.putValue("/Encoding", value);
        }
        Font2 fo = Font2.create(null, name, null, dict);
        // Metrics are applied before the renderer is looked up, so a newly created CachedGlyph
        // wraps the adjusted Font2.
        applyMetrics(fo);
        createRenderCache(fo);
    }

    private void createRenderCache(Font2 fo) {
        // Look for, and create if necessary, the cached glyph that matches this
        // font's requested style. The style is identified by a hash code of
        // its properties.
        int sizeTPoints = (int)(size * 4.1666665f + .5f);
        int flags = this.flags;
        int baseHash = 17;
        baseHash = baseHash * 31 + fo.resourceName.hashCode();
        baseHash = baseHash * 31 + fo.getBaseName().hashCode();
        baseHash = baseHash * 31 + fo.getFontType();
        baseHash = baseHash * 31 + fo.getLoadLevel();
        baseHash = baseHash * 31 + fo.getFlags();
        baseHash = baseHash * 31 + sizeTPoints;
        baseHash = baseHash * 31 + flags;
        String enc = encodingDifferences();
        if (enc != null)
            baseHash = baseHash * 31 + enc.hashCode();
        
        renderFont = fontCache.getRenderer(baseHash);
        if (renderFont == null) {
            renderFont = new CachedGlyph(sizeTPoints, flags, true,
                    false, 0, 0f, 100, 0, 0, 100, 0, 
                    fo, baseHash);
            fontCache.registerRenderer(baseHash, renderFont);
        }
    }

    /**
     * Only fonts with a standardFontFile get a 256-entry charToGlyph table built from the
     * encoding's glyph names; the casts require such a font to be a CidFont whose file is an
     * FoFiTrueType.
     */
    static void applyMetrics(Font2 fo) {
        fo.setLoadLevel(4);
        if (fo.standardFontFile != null) {
            CidFont cidFont = (CidFont)fo;
            String[] glyphNames = cidFont.encodingNames;
            
            fo.fontFile = fo.standardFontFile;
            fo.glyphPaths = fo.standardFontFile.paths;
            fo.glyphExists = fo.standardFontFile.flags;
            fo.fontScale = fo.standardFontFile.scale;
            fo.charToGlyph = new int[256];
            FoFiTrueType trueType = (FoFiTrueType)fo.fontFile;
            boolean strict = cidFont.hasEncoding;
            boolean allFound = true;
            // A glyph id of 0 means the name was not found: "mu" and "Omega" retry with "mu1" and
            // "Ohm", ".notdef" may map to 0, and other misses only count when the encoding is
            // strict.
            for (int l = 0; l < 256; l++) {
                String s = glyphNames[l];
                if (s != null) {
                    fo.charToGlyph[l] = trueType.findGlyph(s);
                    if (fo.charToGlyph[l] == 0) {
                        if (s.equals("mu"))
                            fo.charToGlyph[l] = trueType.findGlyph("mu1");
                        else if (s.equals("Omega"))
                            fo.charToGlyph[l] = trueType.findGlyph("Ohm");
                        else if (s.equals(".notdef"))
                            fo.charToGlyph[l] = 0;
                        else if (strict)
                            allFound = false;
                    }
                }
            }
            // If any strict glyph is missing, the table and the standard font file are dropped and
            // the load level stays 4.
            if (allFound) {
                fo.setLoadLevel(2);
            } else {
                fo.setLoadLevel(4);
                fo.charToGlyph = null;
                fo.standardFontFile = null;
            }
        }
        // For font type 5 the scale is the bounding box height, e.g. bbox [0, -200, 1000, 800]
        // gives 1000; a height of zero or less falls back to 1 / fontMatrix[3] when that entry is
        // positive, else 1.
        if (fo.getFontType() == 5) {
            fo.setLoadLevel(3);
            float fontMatrix[] = fo.getFontMatrix();
            float bbox[] = fo.getFontBBox();
            fo.fontScale = bbox[3] - bbox[1];
            if (fo.fontScale <= 0.0F) {
                if (fontMatrix[3] > 0.0F)
                    fo.fontScale = 1.0F / fontMatrix[3];
                else
                    fo.fontScale = 1.0F;
            }
        }
    }
    
    /**
     * Takes the name, encoding and average width from the loaded font and builds no dictionary, so
     * baseFontName is not consulted, though createRenderCache still reads encodingDifferences for
     * its key.
     */
    FontBase(Font2 fo, float size, int flags, PdfDocument3 fontCache) {
        this.encoding = fo.getFontName();
        this.name = fo.resourceName;
        this.avgWidth = fo.getMissingWidth();
        this.size = size;
        this.flags = flags;
        this.fontCache = fontCache;
        createRenderCache(fo);
    }
    
    /**
     * Parses decimal codes, each followed by slash-prefixed names and separated by spaces, into a
     * flat array of Integer codes and name strings that keep their slash. i and j mark the current
     * and next '/', and k marks the next space (Integer.MAX_VALUE after the last one); a name ends
     * at whichever comes first. Example: "24/breve/caron 39/quotesingle" yields [24, "/breve",
     * "/caron", 39, "/quotesingle"]. The text must start with a number.
     */
    private static PdfArray buildDifferences(String s) {
        PdfArray array = new PdfArray(null);
        int i = s.indexOf('/');
        int j = s.indexOf('/', i + 1);
        int k = -1;
        while (i < s.length())
            if (i < k) {
                if (j < k)
                    array.add(s.substring(i, j));
                else
                    array.add(s.substring(i, k));
                i = j;
                if ((j = s.indexOf('/', i + 1)) == -1)
                    j = s.length();
            } else {
                ++k;
                array.add(Integer.valueOf(Integer.parseInt(s.substring(k, i))));
                if ((k = s.indexOf(' ', i)) == -1)
                    k = 0x7fffffff;
            }
        return array;
    }

    /**
     * Looks the character up in the ToUnicode CMap of renderFont's font and narrows the result to
     * a char.
     */
    final char mapChar(char ch) {
        CMap cmap = renderFont.info.getToUnicode();
        return (char)cmap.lookup(ch);
    }

    /**
     * Computed once and cached in avgWidth: first the missing width divided by 1000, otherwise the
     * mean of widths averaged with their maximum, e.g. {0.5, 0.7} gives (0.6 + 0.7) / 2 = 0.65,
     * and if that is still zero, three fifths of renderFont.width.
     */
    final float averageWidth(float[] widths) {
        if (avgWidth == 0.0F) {
            avgWidth = renderFont.info.getMissingWidth() / 1000;
            if (avgWidth == 0.0F) {
                int len = widths.length;
                float i = 0.0f;
                float max = 0.0f;
                for (int index = 0; index < len; index++) {
                    i += widths[index];
                    if (max < widths[index]) max = widths[index];
                }
                avgWidth = (i / len + max) / 2;
                if (avgWidth == 0.0F) avgWidth = (renderFont.width * 3) / 5;
            }
        }
        return avgWidth;
    }

    final String getName() {
        return name;
    }
    
    final char[] encodeChars(String text, boolean accurateExtractionRequired) {
        char[] chars = text.toCharArray();
        int length = text.length();
        CMap cmap = renderFont.info.getToUnicode();
        // Only characters above 255 are replaced through the ToUnicode CMap; all others pass
        // through unchanged.
        for (int i = 0; i < length; i++) {
            if (chars[i] > 255) chars[i] = (char)cmap.lookup(chars[i]);
        }
        return chars;
    }

    
    /**
     * StandardFont overrides this; the name constructor uses it to fill /BaseFont.
     */
    String baseFontName() {
        return name;
    }

    String encodingDifferences() {
        return null;
    }

    /**
     * Takes the height from the ascent, else the bounding box top, else 1000, then scales it by
     * renderFont.width per 1000 with rounding; e.g. ascent 800 and width 12 give (9600 + 500) /
     * 1000 = 10.
     */
    final int getDefaultWidth() {
        int defaultWidth = renderFont.info.getAscent();
        if (defaultWidth == 0) {
            defaultWidth = (int)renderFont.info.getFontBBox()[3];
            if (defaultWidth == 0) {
                defaultWidth = 1000;
            }
        }
        return (defaultWidth * renderFont.width + 500) / 1000;
    }
}
