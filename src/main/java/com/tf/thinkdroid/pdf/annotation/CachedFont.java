/*
 * Wraps a render font (CachedGlyph) so annotation code can measure text, turn strings into
 * character codes and write glyph data. findFont first looks among the document's live render
 * fonts for one whose colour, line height and name match. Failing that, it tries the page's /Font
 * resource, and otherwise uses findOrCreateFont. findFontForRender and findOrCreateFont reuse
 * entries from the static cache before choosing a StandardFont2, CidFont or Type1Font subclass,
 * which supply the font dictionary and glyph bytes. The objects list holds the PDF references that
 * belong to the font, with the font's own reference first when it is known.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.fofi.FoFiTrueType;
import com.tf.thinkdroid.pdf.pdf.CMap;
import com.tf.thinkdroid.pdf.pdf.Font2;
import com.tf.thinkdroid.pdf.pdf.ObjectResolver;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfValue;
import com.tf.thinkdroid.pdf.render.CachedGlyph;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/** 
 * A font used to draw annotation text, backed by a render font.
 * Instances are shared through a cache.
 */

public abstract class CachedFont {
    
    protected String name;
    protected String encoding;
    /**
     * Set to 1 when an existing render font is reused and to 2 when a new one is built from
     * createDict; getMode returns it.
     */
    protected int mode;
    protected boolean embedded;
    protected PdfDocument3 document;
    protected CachedGlyph renderFont;

    protected float avgWidth;

    /**
     * A single cache for the whole class; findFontForRender and findOrCreateFont look here before
     * building a font, and clearCache empties it.
     */
    protected static FontCache cache = new FontCache();

    // the object references of this font.
    protected ArrayList<PdfRef> objects = new ArrayList<PdfRef>();
   
    /**
     * A render font matches when its width field is within 2 of the computed line height and its
     * height field equals the RGB colour; for example, size 12 gives line height 50, so widths 48
     * to 52 qualify. The first candidate whose font name or base name equals fontName wins.
     * Whichever branch produces the font, it is added to the cache before it is returned.
     */
    static CachedFont findFont(String fontName, 
                               float fontSize, 
                               int fontColor, 
                               int pageno, 
                               PdfDocument3 doc) {
        // Drops the alpha byte so only RGB takes part in matching; for example, 0xff112233 becomes
        // 0x112233.
        fontColor &= 0x00ffffff;
        // Rounds 25/6 of the size to the nearest integer: size 10 gives 41.67 + 0.5, which
        // truncates to 42.
        int lineHeight = (int) (25/6f * fontSize + 0.5f);
        Object currentFont = null;
        // Live referents are copied out first and cleared weak references are skipped; every
        // remaining value is cast to CachedGlyph below.
        Vector renderedGlyphs = new Vector();
        
        Collection glyphCollection = doc.rendererCache.values();
        for(Iterator iter = glyphCollection.iterator(); 
                     iter.hasNext(); ) {
            Object glyph = 
                   ((WeakReference)iter.next()).get();
            if(glyph == null) {
                continue;
            }
            renderedGlyphs.add(glyph);
        }
        for(Iterator iter = renderedGlyphs.iterator(); 
                     iter.hasNext(); ) {
            CachedGlyph renderFont = (CachedGlyph)iter.next();

            if((renderFont.height != fontColor) || 
               (Math.abs(renderFont.width - lineHeight) > 2)) {
                continue;
            }

            Font2 candidate = renderFont.info;

            // A render font without font info cannot be compared by name, so it is passed over.
            if(candidate == null) {
                continue;
            } else if(!(candidate.getFontName().equals(fontName) ||
                        candidate.getBaseName().equals(fontName))) {
                continue;
            }

            currentFont = renderFont;
            break;
        }

        // fall back to the font resource of the page
        if(currentFont == null) {
            // Only a PdfRef stored under "/" plus the name in the page's /Font dictionary is used;
            // a direct dictionary or a missing entry leaves currentFont null, which leads to
            // findOrCreateFont.
            Object fonts = doc.getPage(pageno).pageInfo.resources.resolve("/Font");
            if(fonts instanceof PDFDict) {
                Object fontRef = ((PDFDict)fonts).get("/"+fontName);
                if(fontRef instanceof PdfRef) {
                    currentFont = fontRef;
                }
            }
        }

        CachedFont font;
       
        if(currentFont instanceof CachedGlyph) {
            font = findFontForRender((CachedGlyph)currentFont, doc);
        } else if(currentFont instanceof PdfRef) {
            PdfRef ref = (PdfRef)currentFont;
            ObjectResolver resolver = 
                                   doc.getPage(pageno).pageInfo.resources.xref;
            PDFDict fontDict = 
                        (PDFDict)resolver.fetch(ref);
            // The dictionary is fetched through the page's xref resolver and turned into a Font2,
            // and its encoding is prepared before the render key is computed. The key uses the
            // same size, colour and layout arguments that the new CachedGlyph receives.
            Font2 newFont = Font2.create(resolver, "/"+fontName, ref, fontDict);
            setupEncoding(newFont);
            int renderMode = com.tf.thinkdroid.pdf.render.CachedGlyph.computeCrc(lineHeight, fontColor, 
                            true, false, 0, 0, 100, 0, 0, 100, newFont);            
            CachedGlyph renderFont = 
                 new CachedGlyph(lineHeight, 
                                 fontColor, 
                                 true, false, 0, 0, 100, 
                                 0, 0, 100,
                                 0, 
                                 newFont,
                                 renderMode);
            font = findFontForRender(renderFont, doc);
        } else {
            // With neither a render font nor a page resource, the font is looked up or created by
            // name with an empty encoding.
            font = findOrCreateFont(fontName, fontSize, fontColor, "", doc);
        }
        
        cache.add(font);
        return(font);
    }

    /**
     * fontColor is compared unchanged with the render font's height field, so it should already be
     * masked to RGB, as findOrCreateFont does. createDict may be called here before the subclass
     * constructor body runs, so it can rely only on state set in this constructor.
     */
    CachedFont(String fontName, 
               float fontSize, 
               int fontColor, 
               String encoding, 
               PdfDocument3 doc) {
        this.name = fontName;
        this.document = doc;
        this.encoding = encoding;

        int lineHeight = (int) (25/6f * fontSize + 0.5f);
        CachedGlyph font = this.document.findRenderer(getEncoding());
        
        // Reuse requires that the renderer found under getEncoding() is within 2 of the line
        // height, has the same colour and has a base name equal to that key; otherwise a new
        // render font is built and the font is marked embedded.
        if((font != null) && 
           (Math.abs(font.width - lineHeight) <= 2) &&
           (font.height == fontColor) &&
           getEncoding().equals(font.info.getBaseName())) {
            this.mode = 1;
            embedded = false;
        } else {
            this.mode = 2;
            embedded = true;
            
            Font2 notStdFont = 
                      Font2.create(null, 
                                   "/"+getEncoding(), 
                                   null, 
                                   createDict(1));
            setupEncoding(notStdFont);
            int renderMode = com.tf.thinkdroid.pdf.render.CachedGlyph.computeCrc(lineHeight, 
                                                 fontColor, 
                                                 true, false, 0, 0, 100,
                                                 0, 0, 100, 
                                                 notStdFont);
            font = new CachedGlyph(lineHeight, 
                                   fontColor, 
                                   true, false, 0, 0, 100,
                                   0, 0, 100,
                                   0, 
                                   notStdFont,
                                   renderMode);
        }
        this.renderFont = font;

        // The font's reference is recorded only when the Font2 has one.
        if(renderFont.info.getFontRef() != null) {
            objects.add(renderFont.info.getFontRef());
        }
    }

    /** 
     * Returns the line height.
     */
    int getLineHeight(int mode) {
        // Integer arithmetic: width 50 gives 60, and width 7 gives 8.
        int lineHeight = renderFont.width * 12 / 10;
        
        return(lineHeight);
    }
    

    /**
     * Raises the load level and, when a standard TrueType file is attached, builds a 256-entry
     * code-to-glyph table from the encoding names. A name that maps to glyph 0 is retried as "mu1"
     * for "mu" and "Ohm" for "Omega", and ".notdef" stays 0. Any other miss counts as a failure
     * only when the font has its own encoding. On success the load level becomes 2; otherwise it
     * returns to 4 and the table and standard file are dropped. Fonts of type 5 then get level 3
     * and a scale from the matrix or bounding box.
     */
    private static void setupEncoding(Font2 f) {
        f.setLoadLevel(4);
        if(f.standardFontFile != null) {
            // The cast assumes that any font with a pending file is a CidFont whose pending
            // file is TrueType.
            com.tf.thinkdroid.pdf.pdf.CidFont cf = (com.tf.thinkdroid.pdf.pdf.CidFont) f;
            String[] enc = cf.encodingNames;
            f.fontFile = f.standardFontFile;
            f.glyphPaths = f.standardFontFile.paths;
            f.glyphExists = f.standardFontFile.flags;
            f.fontScale = f.standardFontFile.scale;
            f.charToGlyph = new int[256];
            FoFiTrueType ttf = (FoFiTrueType) f.fontFile;
            boolean hasEncoding = cf.hasEncoding;
            boolean ok = true;
            // The encoding array must have at least 256 entries; codes with a null name keep the 0
            // from the new table.
            for(int i = 0; i < 256; i++) {
                String name = enc[i];
                if(name != null) {
                    f.charToGlyph[i] = ttf.mapNameToGid(name);
                    if(f.charToGlyph[i] == 0) {
                        if(name.equals("mu")) {
                            f.charToGlyph[i] = ttf.mapNameToGid("mu1");
                        } else if(name.equals("Omega")) {
                            f.charToGlyph[i] = ttf.mapNameToGid("Ohm");
                        } else if(name.equals(".notdef")) {
                            f.charToGlyph[i] = 0;
                        } else {
                            if(hasEncoding)
                                ok = false;
                        }
                    }
                }
            }
            if(ok) {
                f.setLoadLevel(2);
            } else {
                f.setLoadLevel(4);
                f.charToGlyph = null;
                f.standardFontFile = null;
            }
        }
        if(f.getFontType() == 5) {
            f.setLoadLevel(3);
            float mat[] = f.getFontMatrix();
            float bb[] = f.getFontBBox();
            // With mat[3] = 0.001 the scale is 1000; when mat[3] <= 0 the bbox height is used
            // instead, so a bottom of -200 and a top of 800 also give 1000.
            if(mat[3] > 0)
                f.fontScale = 1 / mat[3];
            else
                f.fontScale = bb[3] - bb[1];
        }
    }
   
    /**
     * Creates a cached font for an existing render font.
     * 
     * @param renderFont the render font
     * @param doc the document
     */
    CachedFont(CachedGlyph renderFont, PdfDocument3 doc) {
        // Wraps an existing render font without building anything: mode is 1, the font is not
        // embedded, the encoding stays null and the font's reference becomes the first object.
        this.name = renderFont.info.getFontName();
        objects.add(renderFont.info.getFontRef());
        this.document = doc;
        this.renderFont = renderFont;
        this.mode = 1;
    }

    /**
     * Find or create a CachedFont for the specified render font.
     * 
     * @param renderFont the render font.
     * @param doc the document.
     * @return the cached font of the render font.
     */
    static CachedFont findFontForRender(CachedGlyph 
                                         renderFont, 
                                         PdfDocument3 doc) {
        // A render font that is already wrapped in the cache is returned as it is.
        CachedFont exsited = cache.findByGlyph(renderFont);

        if(exsited != null) {
            return(exsited);
        }

        CachedFont font;
        // A standard base name gives StandardFont2, a vertical font gives CidFont, and anything
        // else gives Type1Font.
        if(StandardFont2.isStandard(renderFont.info.getBaseName())) {
            font = new StandardFont2(renderFont, doc);
        } else if(renderFont.info.isVertical()) {
            font = new CidFont(renderFont, doc);
        } else {
            font = new Type1Font(renderFont, doc);
        }
       
        cache.add(font);
        return(font);
    }

    /**
     * Find or create a CachedFont.
     * 
     * @param fontName the font name.
     * @param fontSize the font size.
     * @param fontColor the font color.
     * @param encoding the font encoding.
     * @return the cached font.
     */
    static CachedFont findOrCreateFont(String fontName, 
                                       float fontSize, 
                                       int fontColor, 
                                       String encoding, 
                                       PdfDocument3 doc) {
        // Masking keeps both the cache keys and the constructor's comparison on RGB only, so
        // 0xff000000 and 0x000000 both become 0.
        fontColor = fontColor & 0x00ffffff;

        CachedFont exsited = cache.findFont(fontName, fontSize, fontColor, encoding);

        if(exsited != null) {
            return(exsited);
        }

        CachedFont font;
        // Names recognised by StandardFont2 get a standard font; every other name becomes a
        // CidFont with the given encoding.
        if(StandardFont2.isStandard(fontName)) {
            font = new StandardFont2(fontName, fontSize, fontColor, doc);
        } else {
            font = new CidFont(fontName, 
                               fontSize, 
                               fontColor, 
                               encoding, 
                               doc);
        }
       
        cache.add(font);
        return(font);
    }

    /**
     * Tags the PdfValue with a type code for a reference, dictionary, array or string; a value of
     * any other class keeps the PdfValue's default type.
     */
    protected static void putTypedEntry(PDFDict dict, String key, Object value) {
        PdfValue val = new PdfValue();
        val.value = value;
        if( value instanceof PdfRef ) {
            val.type = 10;
        } else if( value instanceof PDFDict ) {
            val.type = 8;
        } else if( value instanceof PdfArray ) {
            val.type = 7;
        } else if( value instanceof String ) {
            val.type = 5;
        }

        dict.putValue(key, val);
    }

    abstract protected void writeGlyphs(int mode, DataOutputStream d)
                                        throws IOException;
    
    abstract protected PDFDict createDict(int renderMode);
    
    abstract public int getGlyphCount();
    
    /**
     * @return the font name
     */
    String getName() {
        return(this.name);
    }
    
    /**
     * @return the font name used to look up the render font
     */
    String getEncoding() {
        return(this.name);
    }

    /**
     * @return the rendering method of glyph.
     */
    final int getMode() {
        return(this.mode);
    }

    /**
     * @return the flag whether this font is embedded to a document.
     */
    public final boolean isEmbedded() {
        return(this.embedded);
    }

    /** 
     * Returns the font descent.
     */
    final float getDescent() {
        // The descent is 24% of the line height held in width: width 50 gives 12.0.
        return(this.renderFont.width * 0.24f);
    }

    /** 
     * Returns the font size.
     */
    final int getFontSize() {
        return(this.renderFont.width);
    }

    /** 
     *  Calculates the height for the font
     */
    final int getBoxHeight() {
        // Scales the line height by ascent over bbox height: width 50 with a bbox from -200 to 800
        // gives height 1000, ascent 800 and a result of 40. A zero height becomes 1000, and a zero
        // top falls back to the font's ascent and then to 1000.
        float boxfont[] = this.renderFont.info.getFontBBox();
        float height = (int)(boxfont[3]-boxfont[1]);
            
        if(height == 0) {
            height = 1000;
        }

        float ascent = boxfont[3];
        if(ascent == 0) {
            ascent = this.renderFont.info.getAscent();
            if(ascent == 0) {
                ascent = 1000;
            }
        }

        return(int) (this.renderFont.width * ascent / height);               
    }
    
    /**
     * Converts a string to an array of character codes. 
     */
    final char[] toCharCodes(String str, boolean c) {
        CMap cmap = this.renderFont.info.getToUnicode();

        char[] sc = str.toCharArray();
        int slen = str.length();
        for(int i = 0; i < slen; i++) {
            // Codes up to 255 are kept; a larger character is replaced by the code the ToUnicode
            // map gives for it. toCharArray returns a new array, so the string itself is
            // unchanged.
            if(sc[i] > 255) {
                sc[i] = (char) cmap.mapUnicode(sc[i]);
            }
        }
        return(sc);
    }

    /**
     * Measures the width of the chars.
     */
    final float[] measureChars(char[] chs, 
                                int offset, 
                                int str_len) {
        // Decoding starts at index offset of chs, and each width is stored at its char's index.
        float[] widths = new float[offset + str_len];
        this.renderFont.info.decodeChars(chs, offset, str_len, 
                                      this.renderFont.width, widths);
 
        // For example, offset 3 and length 2 decode into a five-element array, and only indices 3
        // and 4 are returned.
        return(Arrays.copyOfRange(widths, offset, offset + str_len));
    }  

    /**
     * writeGlyphs writes into an in-memory stream and any exception is swallowed, so the result
     * holds whatever was written before the failure, possibly nothing.
     */
    public final byte[] toBytes(int mode) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bao);
        try {
            writeGlyphs(mode, d);
            d.flush();
            d.close();
        } catch(Exception e) {
            // ignore
        }
        return(bao.toByteArray()); 
    }

    final float getAverageWidth(float[] w) {
        // Once avgWidth is nonzero, later calls return it without looking at w.
        if(this.avgWidth == 0) {
            this.avgWidth = this.renderFont.info.getMissingWidth() / 1000;
            // Without a missing width, the result is the average of the mean width and the largest
            // width: widths 2, 4 and 6 give mean 4, max 6 and 5.
            if(this.avgWidth == 0 && w != null) {
                float mean = 0;
                float max = 0;
                for(int i = 0, len = w.length; i < len; i++) {
                    mean += w[i];
                    if(max < w[i])
                        max = w[i];
                }
                mean /= w.length;
                this.avgWidth = (mean + max) / 2;
            }
        }
        if(this.avgWidth == 0) {
            // The last fallback is three fifths of the line height in integer arithmetic: width 50
            // gives 30.
            this.avgWidth = this.renderFont.width * 3 / 5;
        }
        return(this.avgWidth);
    }

    final CachedGlyph getRenderFont() {
        return(renderFont);
    }

    final void addObject(PdfRef ref) {
        objects.add(ref);
    }

    final PdfRef getFirstObject() {
        if(objects.isEmpty()) {
            return(null);
        }
        return(objects.get(0));
    }
    
    public final PdfRef getObject(int i) {
        // Indices at or past the end give null rather than an exception.
        if(i < objects.size()) {
            return(objects.get(i));
        }
        return(null);
    }

    final void clearObjects() {
        objects.clear();
    }
    
    public final void setEmbedded(boolean e) {
        this.embedded = e;
    }
    
    public static void clearCache() {
        if(cache == null) {
            return;
        }
        cache.clear();
    }
}
