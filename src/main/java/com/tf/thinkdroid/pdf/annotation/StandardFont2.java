/*
 * Specializes Type1Font for the 14 standard PDF fonts and accepts either the full name or its
 * short form. standardNames and abbreviations are parallel arrays, so one index maps each form to
 * the other. Symbol and ZapfDingbats get one object and no /Encoding. Every other font is written
 * as two objects: the font dictionary, and an encoding dictionary with a /Differences array that
 * the font dictionary refers to as object 1.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfValue;
import com.tf.thinkdroid.pdf.render.CachedGlyph;

final class StandardFont2 extends Type1Font {
    private static String[] standardNames = {"Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique", "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique", "Times", "Times-Bold", "Times-Italic", "Times-BoldItalic", "Symbol", "ZapfDingbats"};
    /**
     * Index-aligned with standardNames: entry i is the short form of standardNames[i].
     */
    public static String[] abbreviations = {"Cour", "CoBl", "CoOb", "CoBO", "Helv", "HeBl", "HeOb", "HeBO", "Times", "TiBl", "TiIt", "TiBI", "Symb", "ZaDb"};
    /**
     * Each number starts a run, and the names after it take consecutive codes, so "24" followed by
     * "/breve", "/caron" assigns codes 24 and 25.
     */
    private static String[] encodingDifferences = {"24", "/breve", "/caron", "/circumflex", "/dotaccent", "/hungarumlaut", "/ogonek", "/ring", "/tilde", "39", "/quotesingle", "96", "/grave", "128", "/bullet", "/dagger", "/daggerdbl", "/ellipsis", "/emdash", "/endash", "/florin", "/fraction", "/guilsinglleft", "/guilsinglright", "/minus", "/perthousand", "/quotedblbase", "/quotedblleft", "/quotedblright", "/quoteleft", "/quoteright", "/quotesinglbase", "/trademark", "/fi", "/fl", "/Lslash", "/OE", "/Scaron", "/Ydieresis", "/Zcaron", "/dotlessi", "/lslash", "/oe", "/scaron", "/zcaron", "160", "/Euro", "164", "/currency", "166", "/brokenbar", "168", "/dieresis", "/copyright", "/ordfeminine", "172", "/logicalnot", "/.notdef", "/registered", "/macron", "/degree", "/plusminus", "/twosuperior", "/threesuperior", "/acute", "/mu", "183", "/periodcentered", "/cedilla", "/onesuperior", "/ordmasculine", "188", "/onequarter", "/onehalf", "/threequarters", "192", "/Agrave", "/Aacute", "/Acircumflex", "/Atilde", "/Adieresis", "/Aring", "/AE", "/Ccedilla", "/Egrave", "/Eacute", "/Ecircumflex", "/Edieresis", "/Igrave", "/Iacute", "/Icircumflex", "/Idieresis", "/Eth", "/Ntilde", "/Ograve", "/Oacute", "/Ocircumflex", "/Otilde", "/Odieresis", "/multiply", "/Oslash", "/Ugrave", "/Uacute", "/Ucircumflex", "/Udieresis", "/Yacute", "/Thorn", "/germandbls", "/agrave", "/aacute", "/acircumflex", "/atilde", "/adieresis", "/aring", "/ae", "/ccedilla", "/egrave", "/eacute", "/ecircumflex", "/edieresis", "/igrave", "/iacute", "/icircumflex", "/idieresis", "/eth", "/ntilde", "/ograve", "/oacute", "/ocircumflex", "/otilde", "/odieresis", "/divide", "/oslash", "/ugrave", "/uacute", "/ucircumflex", "/udieresis", "/yacute", "/thorn", "/ydieresis"};

    private PDFDict encodingDict() {
        PdfArray pdfArray;
        // Symbol and ZapfDingbats get no dictionary at all, so encodingDict returns null for them.
        if (this.name.equals("Symbol") || this.name.equals("ZapfDingbats")) {
            pdfArray = null;
        } else {
            pdfArray = new PdfArray(null);
            for (String str : encodingDifferences) {
                // Number entries become Integer and name entries stay strings, which is the mix a
                // /Differences array expects.
                if (Character.isDigit(str.charAt(0))) {
                    pdfArray.add(new Integer(str));
                } else {
                    pdfArray.add(str);
                }
            }
        }
        if (pdfArray == null) {
            return null;
        }
        PDFDict pDFDict = new PDFDict(null);
        PdfValue pdfValue = new PdfValue();
        pdfValue.value = "/Encoding";
        pDFDict.putValue("/Type", pdfValue);
        pdfValue.type = 7;
        pdfValue.value = pdfArray;
        pDFDict.putValue("/Differences", pdfValue);
        pdfValue.type = 8;
        return pDFDict;
    }

    StandardFont2(CachedGlyph cachedGlyph, PdfDocument3 pdfDocument3) {
        super(cachedGlyph, pdfDocument3);
    }

    StandardFont2(String str, float f, int i, PdfDocument3 pdfDocument3) {
        super(str, f, i, null, pdfDocument3);
    }

    static boolean isStandard(String str) {
        return indexOfName(str) != -1;
    }

    /**
     * Matches either form and returns the shared index, so "Helv" and "Helvetica" both give 4;
     * unknown names give -1.
     */
    private static int indexOfName(String str) {
        for (int i = 0; i < 14; i++) {
            if (str.equals(standardNames[i])) {
                return i;
            }
            if (str.equals(abbreviations[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int getGlyphCount() {
        if (this.name.equals("Symbol") || this.name.equals("ZapfDingbats")) {
            return 1;
        }
        return 2;
    }

    @Override
    protected final Object getEncoding(int i) {
        if (this.name.equals("Symbol") || this.name.equals("ZapfDingbats")) {
            return null;
        }
        // Argument 1 nests the encoding dictionary inline; writeGlyphs calls createDict with 2, so
        // the written font dictionary refers to object 1 instead.
        return i == 1 ? encodingDict() : this.objects.get(1);
    }

    @Override
    final String getName() {
        // Valid only for names that isStandard accepts: for "Helv" this gives Helvetica, while
        // getEncoding gives Helv, which also fills /Name.
        return standardNames[indexOfName(this.name)];
    }

    @Override
    final String getEncoding() {
        return abbreviations[indexOfName(this.name)];
    }

    @Override
    final PDFDict buildDescriptor() {
        // Type1Font.writeGlyphs writes this as object 1, so that object holds the encoding
        // dictionary referred to above rather than a font descriptor.
        return encodingDict();
    }
}
