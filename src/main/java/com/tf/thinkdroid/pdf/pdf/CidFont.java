/*
 * Builds the state for a simple single-byte font from a PDF font dictionary and serves it during
 * text drawing, giving each of 256 codes a glyph name, a Unicode mapping and a width. The
 * constructor works in a fixed order. It normalises the base name through an alias table to find
 * standard-font metrics, then reads the descriptor, the font matrix and, for type 5 fonts, the
 * CharProcs and Resources. Next it builds the encoding from a named base encoding, an embedded or
 * system font file or a default table, and overlays any Differences. The resulting names feed the
 * Unicode map, the width table and later buildCharMap, which turns names and codes into TrueType
 * glyph ids. At draw time showText and decodeChars read toUnicode and charWidths, while
 * cacheGlyphs renders type 5 character procedures into fragments held in the shared glyphs and
 * glyphIds arrays.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Enumeration;
import java.util.Vector;

public final class CidFont extends Font2 {

    /**
     * Glyph name for each byte code 0 to 255, or null when the encoding gives none. Filled by the
     * constructor and read by buildCharMap and cacheGlyphs to look up glyphs by name.
     */
    public String[] encodingNames = new String[256];
    /**
     * Advance width of each byte code in units of 1/1000 of the font size, as decodeChars divides
     * by 1000. Every slot starts at missingWidth and is then overwritten from /Widths or from
     * standard metrics.
     */
    public int[] charWidths = new int[256];

    /**
     * Colour (with opaque alpha) the cached glyphs were rendered with.
     * Defaults to black; when a different colour is requested the glyph
     * cache is cleared so the glyphs are rendered again.
     */
    private int textColor = -16777216;

    /**
     * Character procedures dictionary
     */
    private PDFDict charProcs;
    /**
     * Font resource dictionary
     */
    private PDFDict resources;

    /**
     * True once the font names a base encoding, uses a standard font's own encoding or has a
     * Differences array. buildCharMap uses it to prefer Unicode or Mac Roman cmaps over symbol
     * ones.
     */
    public boolean hasEncoding;

    /**
     * Set only when the base encoding is MacRomanEncoding. It lets buildCharMap pick a Mac Roman
     * cmap and map codes through altCodeOfName.
     */
    private boolean macRomanEncoding;

    /**
     * Set whenever the Encoding dictionary carries a Differences array, even if that array is
     * empty.
     */
    public boolean hasDifferences;

    /**
     * Maps font names found in PDFs to the standard names used by StandardFonts. The constructor
     * binary-searches this table, so entries must stay sorted by pdfName in String.compareTo
     * order, where ',' sorts before '-' and both sort before letters. A single out-of-order entry
     * can make lookups miss.
     */
    private static final FontAlias[] FONT_ALIASES = {
            new FontAlias("Arial", "Helvetica"),
            new FontAlias("Arial,Bold", "Helvetica-Bold"),
            new FontAlias("Arial,BoldItalic", "Helvetica-BoldOblique"),
            new FontAlias("Arial,Italic", "Helvetica-Oblique"),
            new FontAlias("Arial-Bold", "Helvetica-Bold"),
            new FontAlias("Arial-BoldItalic", "Helvetica-BoldOblique"),
            new FontAlias("Arial-BoldItalicMT", "Helvetica-BoldOblique"),
            new FontAlias("Arial-BoldMT", "Helvetica-Bold"),
            new FontAlias("Arial-Italic", "Helvetica-Oblique"),
            new FontAlias("Arial-ItalicMT", "Helvetica-Oblique"),
            new FontAlias("ArialMT", "Helvetica"),
            new FontAlias("Courier,Bold", "Courier-Bold"),
            new FontAlias("Courier,BoldItalic", "Courier-BoldOblique"),
            new FontAlias("Courier,Italic", "Courier-Oblique"),
            new FontAlias("CourierNew", "Courier"),
            new FontAlias("CourierNew,Bold", "Courier-Bold"),
            new FontAlias("CourierNew,BoldItalic", "Courier-BoldOblique"),
            new FontAlias("CourierNew,Italic", "Courier-Oblique"),
            new FontAlias("CourierNew-Bold", "Courier-Bold"),
            new FontAlias("CourierNew-BoldItalic", "Courier-BoldOblique"),
            new FontAlias("CourierNew-Italic", "Courier-Oblique"),
            new FontAlias("CourierNewPS-BoldItalicMT", "Courier-BoldOblique"),
            new FontAlias("CourierNewPS-BoldMT", "Courier-Bold"),
            new FontAlias("CourierNewPS-ItalicMT", "Courier-Oblique"),
            new FontAlias("CourierNewPSMT", "Courier"),
            new FontAlias("Helvetica,Bold", "Helvetica-Bold"),
            new FontAlias("Helvetica,BoldItalic", "Helvetica-BoldOblique"),
            new FontAlias("Helvetica,Italic", "Helvetica-Oblique"),
            new FontAlias("Helvetica-BoldItalic", "Helvetica-BoldOblique"),
            new FontAlias("Helvetica-Italic", "Helvetica-Oblique"),
            new FontAlias("Symbol,Bold", "Symbol"),
            new FontAlias("Symbol,BoldItalic", "Symbol"),
            new FontAlias("Symbol,Italic", "Symbol"),
            new FontAlias("TimesNewRoman", "Times-Roman"),
            new FontAlias("TimesNewRoman,Bold", "Times-Bold"),
            new FontAlias("TimesNewRoman,BoldItalic", "Times-BoldItalic"),
            new FontAlias("TimesNewRoman,Italic", "Times-Italic"),
            new FontAlias("TimesNewRoman-Bold", "Times-Bold"),
            new FontAlias("TimesNewRoman-BoldItalic", "Times-BoldItalic"),
            new FontAlias("TimesNewRoman-Italic", "Times-Italic"),
            new FontAlias("TimesNewRomanPS", "Times-Roman"),
            new FontAlias("TimesNewRomanPS-Bold", "Times-Bold"),
            new FontAlias("TimesNewRomanPS-BoldItalic", "Times-BoldItalic"),
            new FontAlias("TimesNewRomanPS-BoldItalicMT", "Times-BoldItalic"),
            new FontAlias("TimesNewRomanPS-BoldMT", "Times-Bold"),
            new FontAlias("TimesNewRomanPS-Italic", "Times-Italic"),
            new FontAlias("TimesNewRomanPS-ItalicMT", "Times-Italic"),
            new FontAlias("TimesNewRomanPSMT", "Times-Roman"),
            new FontAlias("TimesNewRomanPSMT,Bold", "Times-Bold"),
            new FontAlias("TimesNewRomanPSMT,BoldItalic", "Times-BoldItalic"),
            new FontAlias("TimesNewRomanPSMT,Italic", "Times-Italic")
    };

    /**
     * Reads every field from the font dictionary, and t is stored as fontType to choose which
     * branches run. Base metrics are applied before loadDescriptor so the descriptor can override
     * them, and are reapplied after it when no font file is referenced.
     */
    CidFont(ObjectResolver xref, PdfRef ref, String base,
                   int t, PDFDict dict) {
        super(ref, base);
        int a, b, i, j, k, n;
        int valuesInt[] = new int[256];
        int valueint[] = new int[8];
        Type1FontInfo fontInfo;
        com.tf.thinkdroid.pdf.fofi.Type1FontFile type1File = null;
        String encoding[];

        fontType = t;

        // Spaces are stripped before the alias lookup, so 'Times New Roman' becomes
        // 'TimesNewRoman' and then maps to 'Times-Roman'.
        if (baseName != null) {
            StringBuffer basefont = new StringBuffer(baseName);
            i = 0;
            while (i < basefont.length()) {
                if (basefont.charAt(i) == ' ') {
                    basefont.deleteCharAt(i);
                } else {
                    ++i;
                }
            }
            a = 0;
            b = FONT_ALIASES.length;
            // binary search in the sorted alias table
            while (b - a > 1) {
                k = (a + b) / 2;
                if (basefont.toString().compareTo(FONT_ALIASES[k].pdfName) >= 0) {
                    a = k;
                } else {
                    b = k;
                }
            }
            // After the loop, a holds the last index whose name is not greater than the key, so an
            // exact match can only be at a. A key that sorts below every entry leaves a at 0 and
            // fails this equality test.
            if (basefont.toString().equals(FONT_ALIASES[a].pdfName)) {
                baseName = FONT_ALIASES[a].standardName;
            }
        }

        fontInfo = null;
        if (baseName != null) {
            // Only the first 14 standard font entries are searched. With no match, fontInfo stays
            // null and the fixed 950/-350 ascent and descent with an all-zero box are used.
            for (i = 0; i < 14; ++i) {
                if (baseName.equals(StandardFonts.instance.getFontName(i))) {
                    fontInfo = StandardFonts.instance.getFont(i);
                    break;
                }
            }
        }
        if (fontInfo != null) {
            ascent = fontInfo.ascent;
            descent = fontInfo.descent;
            fontBBox[0] = fontInfo.bbox[0];
            fontBBox[1] = fontInfo.bbox[1];
            fontBBox[2] = fontInfo.bbox[2];
            fontBBox[3] = fontInfo.bbox[3];
            descriptorFlags = fontInfo.flags;
        } else {
            ascent = 950;
            descent = -350;
            fontBBox[0] = fontBBox[1] = fontBBox[2] = fontBBox[3] = 0;
        }

        // Must run before the next block, which restores the standard metrics only when
        // fontFileRef is still null after this call.
        loadDescriptor(xref, dict);

        // For a standard font with no referenced file, the built-in ascent, descent and box
        // replace whatever the descriptor supplied. descriptorFlags are not reset here; that
        // happens later, after widths are read.
        if (fontInfo != null && fontFileRef == null) {
            ascent = fontInfo.ascent;
            descent = fontInfo.descent;
            fontBBox[0] = fontInfo.bbox[0];
            fontBBox[1] = fontInfo.bbox[1];
            fontBBox[2] = fontInfo.bbox[2];
            fontBBox[3] = fontInfo.bbox[3];
        }

        // The matrix defaults to [1 0 0 1 0 0]. A shorter /FontMatrix array fills only its leading
        // entries, and non-number entries keep their defaults.
        fontMatrix[0] = fontMatrix[3] = 1;
        fontMatrix[1] = fontMatrix[2] = fontMatrix[4] = fontMatrix[5] = 0;
        Object matrix = dict.resolve("/FontMatrix");
        if (matrix instanceof PdfArray) {
            for (i = 0; i < 6; ++i) {
                if (i >= ((PdfArray)matrix).items.size()) {
                    break;
                }
                Object obj = ((PdfArray)matrix).get(i);
                if (obj instanceof Number) {
                    fontMatrix[i] = ((Number)obj).floatValue();
                }
            }
        }

        charProcs = null;
        resources = null;
        // Only font type 5 gets the 256-slot glyph cache, which cacheGlyphs locks on and indexes,
        // so cacheGlyphs relies on these arrays existing.
        if (fontType == 5) {
            glyphs = new com.tf.thinkdroid.pdf.render.Glyph[256];
            glyphIds = new int[256];

            Object bbox = dict.resolve("/FontBBox");
            if (bbox instanceof PdfArray) {
                for (i = 0; i < 4; ++i) {
                    if (i >= ((PdfArray)bbox).items.size()) {
                        break;
                    }
                    Object obj = ((PdfArray)bbox).get(i);
                    if (obj instanceof Number) {
                        fontBBox[i] = ((Number)obj).floatValue();
                    }
                }
                // Swapped corners are reordered so that indices 0 and 1 hold the minimum and
                // indices 2 and 3 the maximum.
                if (fontBBox[2] < fontBBox[0]) {
                    float tmp = fontBBox[0];
                    fontBBox[0] = fontBBox[2];
                    fontBBox[2] = tmp;
                }
                if (fontBBox[3] < fontBBox[1]) {
                    float tmp = fontBBox[1];
                    fontBBox[1] = fontBBox[3];
                    fontBBox[3] = tmp;
                }
                // A box of [<=0 <=0 1000 1000] is rebuilt from the matrix scale, and the left edge
                // is kept. With fontMatrix[3] = 0.001 the scale is 1000, giving bottom -333.3 with
                // top and right at 1000. With 0.1 the scale is 10, giving -3.33, 10 and 10. A
                // scale of 1 or less gives -33, 100 and 100.
                if (fontBBox[0] <= 0 && fontBBox[1] <= 0 &&
                        fontBBox[2] == 1000 && fontBBox[3] == 1000) {
                    if (fontMatrix[3] != 0) {
                        float scale = Math.abs(1 / fontMatrix[3]);
                        if (scale > 1) {
                            fontBBox[1] = -scale / 3;
                            fontBBox[2] = scale;
                            fontBBox[3] = scale;
                        } else {
                            fontBBox[1] = -33;
                            fontBBox[2] = 100;
                            fontBBox[3] = 100;
                        }
                    }
                }
            }

            // A missing CharProcs entry is logged but not fatal. charProcs stays null, and
            // cacheGlyphs then builds no glyphs.
            Object obj = dict.resolve("/CharProcs");
            if (obj instanceof PDFDict) {
                charProcs = (PDFDict)obj;
            } else {
                PdfLog.log(-1, "Missing or invalid CharProcs dictionary in Type 3 font");
            }
            obj = dict.resolve("/Resources");
            if (obj instanceof PDFDict) {
                resources = (PDFDict)obj;
            }
        }

        hasEncoding = false;
        macRomanEncoding = false;
        encoding = null;
        // set when the base encoding is taken from the embedded font file
        boolean baseEncFromFontFile = false;
        // The encoding is either a bare name or a dictionary whose /BaseEncoding holds the name.
        // encodingObj is kept for the Differences step below, while obj is reused as a scratch
        // value.
        Object encodingObj = dict.resolve("/Encoding");
        Object obj = encodingObj;
        if (encodingObj instanceof PDFDict) {
            obj = ((PDFDict)encodingObj).resolve("/BaseEncoding");
            if (obj == "/MacRomanEncoding") {
                hasEncoding = true;
                macRomanEncoding = true;
                encoding = GlyphNameTable.MAC_ROMAN;
            } else if (obj == "/MacExpertEncoding") {
                hasEncoding = true;
                encoding = GlyphNameTable.MAC_EXPERT;
            } else if (obj == "/WinAnsiEncoding") {
                hasEncoding = true;
                encoding = GlyphNameTable.WIN_ANSI;
            }
        } else {
            if (obj == "/MacRomanEncoding") {
                hasEncoding = true;
                macRomanEncoding = true;
                encoding = GlyphNameTable.MAC_ROMAN;
            } else if (obj == "/MacExpertEncoding") {
                hasEncoding = true;
                encoding = GlyphNameTable.MAC_EXPERT;
            } else if (obj == "/WinAnsiEncoding") {
                hasEncoding = true;
                encoding = GlyphNameTable.WIN_ANSI;
            }
        }

        // For type 2, a system font file takes priority over the embedded stream. An embedded font
        // is first looked up in the resolver's object cache by its object number, and is only
        // parsed from the stream when absent.
        if (fontType == 2 && (systemFontPath != null || fontFileRef != null)) {
            byte[] buffer = null;
            if (systemFontPath != null) {
                buffer = com.tf.thinkdroid.pdf.fofi.FoFiBase.readFile(systemFontPath);
                if (buffer != null) {
                    type1File = new com.tf.thinkdroid.pdf.fofi.Type1FontFile(buffer,
                            buffer.length);
                }
            } else {
                type1File = (com.tf.thinkdroid.pdf.fofi.Type1FontFile) xref.getCachedObject(fontFileRef.objectNumber);
                if (type1File == null) {
                    buffer = com.tf.thinkdroid.pdf.fofi.FoFiBase.readStream(fontFileStream);
                    type1File = new com.tf.thinkdroid.pdf.fofi.Type1FontFile(buffer,
                            buffer.length);
                }
            }
            // Outlines and offsets are taken only when the parsed file reports both a name and an
            // offset table; charToGlyph gets its own copy of the offsets. The file's built-in
            // encoding is used only if no named base encoding was found.
            if (type1File != null) {
                if (type1File.getFontName() != null &&
                        type1File.offsets != null) {
                    glyphPaths = type1File.paths;
                    glyphExists = type1File.flags;
                    charToGlyph = new int[type1File.offsets.length];
                    System.arraycopy(type1File.offsets, 0, charToGlyph, 0, type1File.offsets.length);
                    fontName = type1File.getFontName();
                }
                if (encoding == null) {
                    encoding = type1File.getEncoding();
                    baseEncFromFontFile = true;
                }
            }
            fontFile = type1File;

        } else if (fontType == 3 && (systemFontPath != null || fontFileRef != null)) {
            byte[] buffer = null;
            com.tf.thinkdroid.pdf.fofi.Type1FontParser type1Parser = null;
            if (systemFontPath != null) {
                type1Parser = com.tf.thinkdroid.pdf.fofi.Type1FontParser.loadFromString(systemFontPath);
            } else {
                type1Parser = (com.tf.thinkdroid.pdf.fofi.Type1FontParser) xref.getCachedObject(
                        fontFileRef.objectNumber);
                if (type1Parser == null) {
                    buffer = com.tf.thinkdroid.pdf.fofi.FoFiBase.readStream(fontFileStream);
                    type1Parser = com.tf.thinkdroid.pdf.fofi.Type1FontParser.load(buffer, buffer.length);
                }
            }
            if (type1Parser != null) {
                if (type1Parser.fontName != null) {
                    glyphPaths = type1Parser.paths;
                    glyphExists = type1Parser.flags;
                    charToGlyph = new int[type1Parser.offsets.length];
                    System.arraycopy(type1Parser.offsets, 0, charToGlyph, 0, type1Parser.offsets.length);
                    fontScale = type1Parser.scale;
                    fontName = type1Parser.fontName;
                }
                if (encoding == null) {
                    encoding = type1Parser.glyphNames;
                    baseEncFromFontFile = true;
                }
            }
            fontFile = type1Parser;
        }

        // When no encoding has been found yet, the fallback runs in this order. A standard font
        // with no font file uses its own encoding and counts as having one. Type 6 uses WinAnsi.
        // Everything else uses Standard without setting hasEncoding.
        if (encoding == null) {
            if (fontInfo != null && fontFileRef == null) {
                encoding = fontInfo.encoding;
                hasEncoding = true;
            } else if (fontType == 6) {
                encoding = GlyphNameTable.WIN_ANSI;
            } else {
                encoding = GlyphNameTable.STANDARD;
            }
        }
        // The names are copied into this font's own array so the Differences overlay below can
        // change slots without touching the source tables.
        for (i = 0; i < 256; ++i) {
            encodingNames[i] = encoding[i];
        }

        // When a type 3 font's encoding came from its own file, codes the file leaves undefined
        // fall back to the Standard names.
        if ((fontType == 3) && (systemFontPath != null || fontFileRef != null)
                && baseEncFromFontFile) {
            for (i = 0; i < 256; ++i) {
                if (encodingNames[i] == null &&
                        GlyphNameTable.STANDARD[i] != null) {
                    encodingNames[i] = GlyphNameTable.STANDARD[i];
                }
            }
        }

        // Differences entries are read in order: an integer sets the current code, and each name
        // fills that code and advances it. For example, [32 /space /a 65 /B] gives 32 space, 33 a
        // and 65 B. Codes outside 0 to 255 are skipped but still advance, and any other entry type
        // is logged and ignored.
        if (encodingObj instanceof PDFDict) {
            if ((obj = ((PDFDict)encodingObj).resolve("/Differences")) instanceof PdfArray) {
                hasEncoding = true;
                hasDifferences = true;
                i = 0;
                for (j = 0; j < ((PdfArray)obj).items.size(); ++j) {
                    Object itemObj = ((PdfArray)obj).get(j);
                    if (itemObj instanceof Integer) {
                        i = (Integer) itemObj;
                    } else if (itemObj instanceof String) {
                        String name = (String) itemObj;
                        if (name.startsWith("/")) {
                            if (i >= 0 && i < 256) {
                                encodingNames[i] = name.substring(1);
                            }
                            ++i;
                        } else {
                            PdfLog.log(-1, "Wrong type in font encoding resource differences");
                        }
                    } else {
                        PdfLog.log(-1, "Wrong type in font encoding resource differences");
                    }
                }
            }
        }

        // First pass: each name is converted to a Unicode value, and any non-.notdef name without
        // one clears ok. hexCodes records whether some unknown name looks like a hex code
        // containing at least one hex letter, such as 'cB7' or '3A'. When it is set, the second
        // pass parses such names as hex rather than decimal.
        boolean hexCodes = false;
        boolean ok = true;
        for (j = 0; j < 256; ++j) {
            if (encodingNames[j] != null) {
                valuesInt[j] = FontMappingParams.INSTANCE.codeOfName(encodingNames[j]);
                if (valuesInt[j] == 0 && !encodingNames[j].equals(".notdef")) {
                    ok = false;
                    if (encodingNames[j].length() == 3 &&
                            isAsciiLetter(encodingNames[j].charAt(0)) &&
                            isHexDigit(encodingNames[j].charAt(1)) &&
                            isHexDigit(encodingNames[j].charAt(2)) &&
                            (((encodingNames[j].charAt(1) >= 'a') &&
                                    (encodingNames[j].charAt(1) <= 'f')) ||
                                    ((encodingNames[j].charAt(1) >= 'A') &&
                                            (encodingNames[j].charAt(1) <= 'F')) ||
                                    ((encodingNames[j].charAt(2) >= 'a') &&
                                            (encodingNames[j].charAt(2) <= 'f')) ||
                                    ((encodingNames[j].charAt(2) >= 'A') &&
                                            (encodingNames[j].charAt(2) <= 'F')))) {
                        hexCodes = true;
                    } else if (encodingNames[j].length() == 2 &&
                            isHexDigit(encodingNames[j].charAt(0)) &&
                            isHexDigit(encodingNames[j].charAt(1)) &&
                            (((encodingNames[j].charAt(0) >= 'a') &&
                                    (encodingNames[j].charAt(0) <= 'f')) ||
                                    ((encodingNames[j].charAt(0) >= 'A') &&
                                            (encodingNames[j].charAt(0) <= 'F')) ||
                                    ((encodingNames[j].charAt(1) >= 'a') &&
                                            (encodingNames[j].charAt(1) <= 'f')) ||
                                    ((encodingNames[j].charAt(1) >= 'A') &&
                                            (encodingNames[j].charAt(1) <= 'F')))) {
                        hexCodes = true;
                    }
                }
            } else {
                valuesInt[j] = 0;
            }
        }

        // The second pass runs only when some name was unknown and name mapping is supported, and
        // it recovers the code from the name's digits. With hexCodes set, 'cB7' gives 0xB7 = 183.
        // Otherwise 'g65' skips its leading letter to give 65, and 'ab12' reads from index 2 to
        // give 12. Results above 255 are discarded and the slot stays 0.
        if (!ok && FontMappingParams.INSTANCE.supportsNameMapping()) {
            for (j = 0; j < 256; ++j) {
                if (encodingNames[j] != null && valuesInt[j] == 0 &&
                        !encodingNames[j].equals(".notdef")) {
                    k = encodingNames[j].length();
                    n = -1;
                    if (hexCodes && k == 3 &&
                            isAsciiLetter(encodingNames[j].charAt(0)) &&
                            isHexDigit(encodingNames[j].charAt(1)) &&
                            isHexDigit(encodingNames[j].charAt(2))) {
                        n = parseHex(encodingNames[j], 1);
                    } else if (hexCodes && k == 2 &&
                            isHexDigit(encodingNames[j].charAt(0)) &&
                            isHexDigit(encodingNames[j].charAt(1))) {
                        n = parseHex(encodingNames[j], 0);
                    } else if (!hexCodes && k >= 2 && k <= 4 &&
                            isDigit(encodingNames[j].charAt(0)) &&
                            isDigit(encodingNames[j].charAt(1))) {
                        n = parseDecimal(encodingNames[j], 0);
                    } else if (k >= 3 && k <= 5 &&
                            isDigit(encodingNames[j].charAt(1)) &&
                            isDigit(encodingNames[j].charAt(2))) {
                        n = parseDecimal(encodingNames[j], 1);
                    } else if (k >= 4 && k <= 6 &&
                            isDigit(encodingNames[j].charAt(2)) &&
                            isDigit(encodingNames[j].charAt(3))) {
                        n = parseDecimal(encodingNames[j], 2);
                    }
                    if (n >= 0 && n <= 255) {
                        valuesInt[j] = n;
                    }
                }
            }
        } else if (!ok && FontMappingParams.INSTANCE.supportsIdentityMapping()) {
            for (j = 0; j < 256; ++j) {
                if (valuesInt[j] == 0) {
                    valuesInt[j] = j;
                }
            }
        }

        // The per-code values seed toUnicode before loadToUnicode is given the dictionary and this
        // map.
        toUnicode = CMap.fromArray(valuesInt);

        loadToUnicode(dict, 8, toUnicode);

        // When a name-specific map exists, each code's first Unicode value is passed through it
        // into a fresh all-zero map. Codes that map cannot translate lose their mapping instead of
        // keeping the old one, and only the first value of a multi-value mapping is used.
        if (baseName != null) {
            CMap newCMap = FontMappingParams.INSTANCE.encodingMap(baseName);
            if (newCMap != null) {
                int[] newMap = new int[256];
                for (j = 0; j < 256; ++j) {
                    newMap[j] = 0;
                }
                CMap newCMap2 = CMap.fromArray(newMap);
                for (j = 0; j < 256; ++j) {
                    if (toUnicode.lookup(j, valueint) > 0) {
                        int mappedLength = newCMap.lookup(valueint[0], valueint);
                        if (mappedLength > 0) {
                            newCMap2.assign(j, valueint, mappedLength);
                        }
                    }
                }
                toUnicode = newCMap2;
            }
        }

        // All 256 widths default to missingWidth. /FirstChar and /LastChar must be integers in 0
        // to 255; otherwise 0 and 255 are used.
        for (i = 0; i < 256; ++i) {
            charWidths[i] = missingWidth;
        }
        Object firstCharObj = dict.resolve("/FirstChar");
        int firstChar;
        if (firstCharObj instanceof Integer) {
            firstChar = (Integer) firstCharObj;
        } else {
            firstChar = 0;
        }
        if (firstChar < 0 || firstChar > 255) {
            firstChar = 0;
        }
        Object lastCharObj = dict.resolve("/LastChar");
        int lastChar;
        if (lastCharObj instanceof Integer) {
            lastChar = (Integer) lastCharObj;
        } else {
            lastChar = 255;
        }
        if (lastChar < 0 || lastChar > 255) {
               lastChar = 255;
        }
        double w = 1.0;
        // Type 5 widths are scaled by fontMatrix[0] * 1000. With 0.001 a width of 500 stays 500,
        // and with 0.01 a width of 50 becomes 500. The int cast truncates toward zero.
        if (fontType == 5) {
            w = fontMatrix[0] * 1000;
        }
        if ((obj = dict.resolve("/Widths")) instanceof PdfArray) {
            PdfArray widths = (PdfArray)obj;
            // Bit 0x1 starts set and is cleared as soon as a width differs from the width stored
            // at firstChar, so it remains set only when all widths are the same.
            descriptorFlags |= 0x00000001;
            // A short /Widths array shortens the range so get never reads past its end. For
            // example, firstChar 32, lastChar 126 and 50 entries give lastChar 81.
            if (widths.items.size() < lastChar - firstChar + 1) {
                lastChar = widths.items.size() + firstChar - 1;
            }
            for (i = firstChar; i <= lastChar; ++i) {
                obj = widths.get(i - firstChar);
                if (obj instanceof Number) {
                    charWidths[i] = (int)(((Number)obj).floatValue() * w);
                    if (charWidths[i] != charWidths[firstChar]) {
                        descriptorFlags &= ~0x00000001;
                    }
                }
            }
        } else if (fontInfo != null) {
            GlyphInfo bchar = fontInfo.getGlyph("space");
            if (bchar != null) {
                charWidths[32] = bchar.width;
            }
            for (i = 0; i < 256; ++i) {
                if (encodingNames[i] != null) {
                    bchar = fontInfo.getGlyph(encodingNames[i]);
                    if (bchar != null) {
                        charWidths[i] = bchar.width;
                    }
                }
            }
        } else {
            // Without /Widths or a standard font, a substitute is chosen from descriptor flags.
            // The index starts at 4, becomes 0 for symbolic or 8 for italic, then adds 2 for force
            // bold and 1 for serif; an italic, serif, non-bold font uses FONT_INDEX[9]. The
            // substitute is stored in fontInfo, which the next block reads.
            b = 4;
            if (isSymbolic()) {
                b = 0;
            } else if (isItalic()) {
                b = 8;
            }
            if (isForceBold()) {
                b += 2;
            }
            if (isSerif()) {
                b += 1;
            }
            fontInfo = StandardFonts.instance.getFont(StandardFonts.FONT_INDEX[b]);
            GlyphInfo bchar = fontInfo.getGlyph("space");
            if (bchar != null) {
                charWidths[32] = bchar.width;
            }
            for (i = 0; i < 256; ++i) {
                if (encodingNames[i] != null) {
                    bchar = fontInfo.getGlyph(encodingNames[i]);
                    if (bchar != null) {
                        charWidths[i] = bchar.width;
                    }
                }
            }
        }

        // With no referenced font file and a type other than 5, the matched or substitute standard
        // font supplies the file to draw with. Its flags also replace descriptorFlags, discarding
        // the width-uniformity bit set above.
        if (fontFileRef == null && fontType != 5) {
            if (fontInfo != null) {
                standardFontFile = fontInfo.fontFile;
                if (fontInfo != null) {
                    descriptorFlags = fontInfo.flags;
                }
            }
        }

        // A type 5 font whose box is still all zero gets a height measured from its glyphs. Every
        // code is rendered in black through cacheGlyphs, which also fills the glyph cache. The
        // largest absolute y of any fragment's top or bottom is taken, with images using their
        // rounded offsetY instead. The box top is 1.5 times that, but never below 1 /
        // fontMatrix[3] when that is positive. For example, 600 with fontMatrix[3] = 0.001 gives
        // max(900, 1000) = 1000.
        if (fontType == 5 && fontBBox[0] == 0 && fontBBox[1] == 0 &&
                fontBBox[2] == 0 && fontBBox[3] == 0) {
            char[] gName = new char[1];
            float rgt = 0;
            for (i = 0; i < 256; ++i) {
                gName[0] = (char) i;
                cacheGlyphs(gName, 1, -16777216);
                // Only codes whose glyph was built, state 2, are measured.
                if (glyphIds[i] == 2) {
                    for (Enumeration e = glyphs[i].items.elements(); e.hasMoreElements();) {
                        com.tf.thinkdroid.pdf.render.RenderNode next = (com.tf.thinkdroid.pdf.render.RenderNode)e.nextElement();
                        a = Math.max(Math.abs(next.bounds.y),
                                Math.abs(next.bounds.y +
                                        next.bounds.height));
                        if (next instanceof com.tf.thinkdroid.pdf.render.ImageObject) {
                            a = (int)(((com.tf.thinkdroid.pdf.render.ImageObject)next).offsetY + 0.5f);
                        }
                        if (a > rgt) {
                            rgt = a;
                        }
                    }
                }
            }
            fontBBox[3] = rgt * 1.5f;
            if (fontMatrix[3] > 0) {
                float minHeight = 1 / fontMatrix[3];
                if (minHeight > fontBBox[3]) {
                    fontBBox[3] = minHeight;
                }
            }
        }
    }

    /**
     * Builds a table from byte code to TrueType glyph id, using encodingNames, toUnicode,
     * hasEncoding and descriptorFlags as left by the constructor. A subtable is chosen from the
     * font's cmaps, and codes are then mapped by Mac Roman character, by Unicode value or by raw
     * code. Any code still at glyph 0 is finally looked up by glyph name.
     */
    final int[] buildCharMap(com.tf.thinkdroid.pdf.fofi.FoFiTrueType ttFont) {
        boolean useMacRoman, useUnicode;
        int macRomanCMap, msUnicodeCMap, msSymbolCMap, cmap;
        int[] unicode = new int[1];
        int character;
        String name;
        int j;
        int[] codeToGID = new int[256];
        for (j = 0; j < 256; ++j) {
            codeToGID[j] = 0;
        }

        useMacRoman = false;
        useUnicode = false;
        macRomanCMap = -1;
        msUnicodeCMap = -1;
        msSymbolCMap = -1;
        // When several subtables match one kind, the last one in the font wins. Platform 0 counts
        // as Unicode whatever its encoding id.
        for (j = 0; j < ttFont.cmapCount; ++j) {
            if ((ttFont.cmaps[j].platformId == 3 &&
                    ttFont.cmaps[j].encodingId == 1) ||
                    ttFont.cmaps[j].platformId == 0) {
                msUnicodeCMap = j;
            } else if (ttFont.cmaps[j].platformId == 1 && ttFont.cmaps[j].encodingId == 0) {
                macRomanCMap = j;
            } else if (ttFont.cmaps[j].platformId == 3 && ttFont.cmaps[j].encodingId == 0) {
                msSymbolCMap = j;
            }
        }

        // With an encoding, the preference order is: Mac Roman for a MacRoman encoding, then
        // Unicode, then symbol or Mac Roman when flag 0x4 is set, then any Mac Roman, else
        // subtable 0. Only the Mac Roman and Unicode choices change the mapping mode; the others
        // map raw codes.
        if (hasEncoding) {
            if (macRomanEncoding && macRomanCMap >= 0) {
                cmap = macRomanCMap;
                useMacRoman = true;
            } else if (msUnicodeCMap >= 0) {
                cmap = msUnicodeCMap;
                useUnicode = true;
            } else if ((descriptorFlags & 0x00000004) != 0 &&
                    msSymbolCMap >= 0) {
                cmap = msSymbolCMap;
            } else if ((descriptorFlags & 0x00000004) != 0 &&
                    macRomanCMap >= 0) {
                cmap = macRomanCMap;
            } else if (macRomanCMap >= 0) {
                cmap = macRomanCMap;
                useMacRoman = true;
            } else {
                cmap = 0;
            }
        } else {
            // Without an encoding the symbol subtable is preferred, and raw codes are used
            // whichever subtable is picked.
            if (msSymbolCMap >= 0) {
                cmap = msSymbolCMap;
            } else if (macRomanCMap >= 0) {
                cmap = macRomanCMap;
            } else {
                cmap = 0;
            }
        }

        // Mac Roman mode maps each named code through altCodeOfName. Unnamed codes, and names with
        // no alternate code, stay at 0.
        if (useMacRoman) {
            for (j = 0; j < 256; ++j) {
                if (encodingNames[j] != null && (character =
                        FontMappingParams.INSTANCE.altCodeOfName(encodingNames[j])) != 0) {
                    codeToGID[j] = ttFont.mapCodeToGID(cmap, character);
                }
            }
        } else if (useUnicode) {
            // Takes the name's Unicode value, or falls back to the toUnicode entry when the name
            // is missing or unknown. Short-circuit evaluation leaves unicode[0] holding whichever
            // lookup succeeded.
            for (j = 0; j < 256; ++j) {
                if ((encodingNames[j] != null &&
                        (unicode[0] = FontMappingParams.INSTANCE.codeOfName(encodingNames[j])) !=
                                0) ||
                        toUnicode.lookup(j, unicode) != 0) {
                    codeToGID[j] = ttFont.mapCodeToGID(cmap, unicode[0]);
                }
            }
        } else {
            // Raw mode tries the byte code first, then the code offset into the 0xF000 area, so
            // code 0x41 is retried as 0xF041.
            for (j = 0; j < 256; ++j) {
                if ((codeToGID[j] = ttFont.mapCodeToGID(cmap, j)) == 0) {
                    codeToGID[j] = ttFont.mapCodeToGID(cmap, 0xf000 + j);
                }
            }
        }
        // Codes still at glyph 0 are resolved by glyph name as a last resort.
        for (j = 0; j < 256; ++j) {
            if (codeToGID[j] == 0) {
                if ((name = encodingNames[j]) != null) {
                    codeToGID[j] = ttFont.mapNameToGID(name);
                }
            }
        }
        return codeToGID;
    }

    /**
     * Parses the run of decimal digits starting at i; an empty run, or one too long for an int,
     * gives 0. Callers check that two digits follow i and reject results above 255.
     */
    private int parseDecimal(String s, int i) {
        int j = i;
        while (j < s.length() && isDigit(s.charAt(j))) {
            ++j;
        }
        int n = 0;
        try {
            n = Integer.parseInt(s.substring(i, j));
        } catch (NumberFormatException nfe) {
            n = 0;
        }
        return n;
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * Parses the run of hex digits starting at i, returning 0 on an empty or overflowing run;
     * 'cB7' read from index 1 gives 0xB7 = 183.
     */
    private int parseHex(String s, int i) {
        int j = i;
        while (j < s.length() && isHexDigit(s.charAt(j))) {
            ++j;
        }
        int n = 0;
        try {
            n = Integer.parseInt(s.substring(i, j), 16);
        } catch (NumberFormatException nfe) {
            n = 0;
        }
        return n;
    }

    private static boolean isDigit(char c) {
        return (c >= '0' && c <= '9');
    }

    private static boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') ||
                (c >= 'a' && c <= 'f');
    }

    /**
     * Returns the number of Unicode values mapped for code c, writing them into code.
     */
    final int getGlyphIndex(int c, int[] code) {
        return toUnicode.lookup(c, code);
    }

    @Override
    final void showText(CharInfo state,
                        String str, int i, int n) {
        // Every code is a single byte taken from the low 8 bits of the char, so a char of 0x141 is
        // treated as code 0x41. The advance comes straight from charWidths, with no vertical
        // displacement.
        state.byteLength = 1;
        state.charCode = str.charAt(i) & 0xff;
        state.unicodeCount = toUnicode.lookup(state.charCode, state.unicodeChars);
        state.advanceWidth = charWidths[state.charCode];
        state.displaceY = 0;
        state.displaceX = 0;
        state.advanceHeight = 0;
    }

    @Override
    public final void decodeChars(char[] buffer, int offset, int length, int size, float[] out) {
        int i, n;
        for (i = offset; i < offset + length; ++i) {
            n = buffer[i];
            out[i] = (float) charWidths[n] * size / 1000f;
        }
    }

    /**
     * Renders the character procedure of each code in buffer into a cached glyph drawn in the
     * given colour. glyphIds records, per code, 0 for not tried, 1 for tried and 2 for glyph
     * built, so each code is rendered at most once while the colour stays the same. Locking glyphs
     * serialises builds, and glyphs exists only for type 5 fonts.
     */
    public final void cacheGlyphs(char[] buffer, int length, int color) {
        synchronized (glyphs) {
            // Alpha is forced opaque before comparing, so colours that differ only in alpha share
            // one cache, while any RGB change empties it.
            int color32bit = 0xff000000 | color;
            if (textColor != color32bit) {
                clearGlyphCache();
                textColor = color32bit;
            }
            for (int i = 0; i < length; ++i) {
                int bufLen = buffer[i];
                if (glyphIds[bufLen] == 0) {
                    // The code is marked as tried before rendering, so a code with no procedure or
                    // no usable fragments is not attempted again.
                    glyphIds[bufLen] = 1;
                    Object code = null;
                    if ((encodingNames[bufLen] != null) && (charProcs != null)) {
                        // The procedure is looked up by the code's glyph name with a leading slash
                        // added, since dictionary keys are held in that form.
                        Object charProcRef = charProcs.resolve("/" + encodingNames[bufLen]);
                        code = charProcRef;
                    }
                    if (code != null) {
                        // Each procedure is drawn into a fresh recorder whose display list
                        // captures the fragments. Its page and unit sizes come from the new
                        // interpreter's graphics state offsets, inside a 3000 by 3000 viewport.
                        PdfDrawRecorder graphics = new PdfDrawRecorder(null);
                        Rect3 viewPort = new Rect3(0, 0, 3000, 3000);
                        ObjectResolver resolver = null;
                        if (resources != null) {
                            resolver = resources.xref;
                        }
                        ContentStreamInterpreter interpreter = new ContentStreamInterpreter(resolver, graphics, resources, viewPort, null);
                        GraphicsState gState = interpreter.graphicsState;
                        graphics.displayList =
                                new Vector<com.tf.thinkdroid.pdf.render.RenderNode>(5, 5);
                        graphics.setTarget(graphics.displayList);
                        graphics.activeTextRun = null;
                        graphics.pageWidth = gState.offsetX;
                        graphics.pageHeight = gState.offsetY;
                        graphics.unitWidth = graphics.pageWidth / 100;
                        graphics.unitHeight = graphics.pageHeight / 100;
                        graphics.graphicsState = new PdfPath();
                        graphics.graphicsState.pathBounds = new com.tf.thinkdroid.pdf.render.IntRect(0, 0,
                                graphics.pageWidth,
                                graphics.pageHeight);
                        graphics.graphicsState.visible = true;
                        if (code instanceof PdfStream) {
                            interpreter.renderContents(code, false);
                        } else {
                            PdfLog.log(-1,
                                    "Missing or bad Type3 CharProc entry");
                        }
                        Vector<com.tf.thinkdroid.pdf.render.RenderNode> glyphFragments = graphics.displayList;
                        int size = glyphFragments.size();
                        Vector<com.tf.thinkdroid.pdf.render.RenderNode> reqFrags =
                                new Vector<com.tf.thinkdroid.pdf.render.RenderNode>(1, 1);
                        // Only images that render to a bitmap, and path shapes, are kept; other
                        // fragment types are dropped. When color is non-zero, images get a colour
                        // key from its red, green and blue bytes and paths take the colour
                        // directly. A raw color of 0 leaves fragment colours unchanged.
                        for (int j = 0; j < size; ++j) {
                            com.tf.thinkdroid.pdf.render.RenderNode frag = glyphFragments.get(j);
                            if (frag instanceof com.tf.thinkdroid.pdf.render.ImageObject) {
                                com.tf.thinkdroid.pdf.render.ImageObject imgFrag = (com.tf.thinkdroid.pdf.render.ImageObject) frag;
                                PdfImageDecoder imageObj = imgFrag.image;
                                if (imageObj == null) {
                                    continue;
                                }
                                if (color != 0) {
                                    imageObj.colorKeyRanges = new int[] { ((color >> 16) & 0xff), ((color >> 8) & 0xff),
                                            (color & 0xff) };
                                }
                                com.tf.thinkdroid.pdf.render.EncodedBitmap imgCache = imageObj.cachedImage;
                                if (imgCache == null) {
                                    // Each image is rendered once at its bounds size and the
                                    // bitmap is stored on the image, so later builds reuse it.
                                    imgCache = imgFrag.image.render(null, imgFrag.bounds.width, imgFrag.bounds.height, 1, 1, 0, 0);
                                    imgFrag.image.setCachedImage(imgCache);
                                }
                                if (imgCache != null && imgCache.bitmap != null) {
                                    reqFrags.add(frag);
                                }
                            } else if (frag instanceof com.tf.thinkdroid.pdf.render.PathShape) {
                                com.tf.thinkdroid.pdf.render.PathShape vectFrag = (com.tf.thinkdroid.pdf.render.PathShape) frag;
                                if (color != 0) {
                                    vectFrag.color = color;
                                }
                                reqFrags.add(frag);
                            }
                        }
                        // A glyph is stored only when at least one fragment survived; otherwise
                        // the code stays in state 1.
                        if (reqFrags.size() > 0) {
                            glyphIds[bufLen] = 2;
                            glyphs[bufLen] = new com.tf.thinkdroid.pdf.render.Glyph(reqFrags);
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty constructor used by clone; every field keeps its declared initial value.
     */
    CidFont() {
    }

    /**
     * Copies the base state and then this class's fields. The name and width arrays, the map and
     * the dictionaries are shared by reference, not copied, so changing a slot through one font
     * changes it in the other. textColor is not copied and starts at the black default.
     */
    @Override
    public final Object clone() {
        CidFont cF = new CidFont();
        super.copyTo(cF);
        cF.encodingNames = this.encodingNames;
        cF.toUnicode = this.toUnicode;
        cF.hasEncoding = this.hasEncoding;
        cF.macRomanEncoding = this.macRomanEncoding;
        cF.charWidths = this.charWidths;
        cF.charProcs = this.charProcs;
        cF.resources = this.resources;
        return cF;
    }
}
