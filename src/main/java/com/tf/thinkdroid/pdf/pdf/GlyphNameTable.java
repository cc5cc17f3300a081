/*
 * Builds four 256-entry glyph-name arrays from space-separated strings at class load and exposes
 * them, plus the Symbol and ZapfDingbats encodings taken from their metrics classes. Each string
 * lists sixteen names a row, one row per high nibble of the code, so the name at row r, column c
 * belongs to code r*16+c. A "-" placeholder becomes null. Other code, such as
 * FontMappingParams.altCodeOfName, indexes or scans these arrays directly, so they must stay 256
 * long and hold null where a code has no glyph.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The glyph names of the single-byte base encodings (PDF 1.7, Appendix D): StandardEncoding,
 * WinAnsiEncoding, MacRomanEncoding and MacExpertEncoding, indexed by character code; null where a
 * code has no glyph.
 */
public final class GlyphNameTable {
    /**
     * Row 2 begins at code 32, so "A" lands at code 4*16+1 = 65. Codes 0-31, 127-160 and scattered
     * upper codes stay null. Unlike WIN_ANSI and MAC_ROMAN, this table names codes 39 and 96
     * quoteright and quoteleft.
     */
    public static final String[] STANDARD = table(
            "- - - - - - - - - - - - - - - - " +
            "- - - - - - - - - - - - - - - - " +
            "space exclam quotedbl numbersign dollar percent ampersand quoteright parenleft parenright asterisk plus comma hyphen period slash " +
            "zero one two three four five six seven eight nine colon semicolon less equal greater question " +
            "at A B C D E F G H I J K L M N O " +
            "P Q R S T U V W X Y Z bracketleft backslash bracketright asciicircum underscore " +
            "quoteleft a b c d e f g h i j k l m n o " +
            "p q r s t u v w x y z braceleft bar braceright asciitilde - " +
            "- - - - - - - - - - - - - - - - " +
            "- - - - - - - - - - - - - - - - " +
            "- exclamdown cent sterling fraction yen florin section currency quotesingle quotedblleft guillemotleft guilsinglleft guilsinglright fi fl " +
            "- endash dagger daggerdbl periodcentered - paragraph bullet quotesinglbase quotedblbase quotedblright guillemotright ellipsis perthousand - questiondown " +
            "- grave acute circumflex tilde macron breve dotaccent dieresis - ring cedilla - hungarumlaut ogonek caron " +
            "emdash - - - - - - - - - - - - - - - " +
            "- AE - ordfeminine - - - - Lslash Oslash OE ordmasculine - - - - " +
            "- ae - - - dotlessi - - lslash oslash oe germandbls - - - - ");

    /** StandardEncoding under the names the built-in fonts and the Type 1 reader use. */
    static final String[] standardEncoding = STANDARD;
    /**
     * These aliases are the STANDARD array itself, not copies, so writing a slot through any of
     * the three names changes all three.
     */
    public static final String[] glyphNames = STANDARD;

    /**
     * Every code from 32 to 255 is named here. Besides the real bullet at 149, code 127 and codes
     * 129, 141, 143, 144 and 157 also name bullet, and 160 and 173 repeat space and hyphen, so a
     * reverse lookup by name can find several codes.
     */
    static final String[] WIN_ANSI = table(
            "- - - - - - - - - - - - - - - - " +
            "- - - - - - - - - - - - - - - - " +
            "space exclam quotedbl numbersign dollar percent ampersand quotesingle parenleft parenright asterisk plus comma hyphen period slash " +
            "zero one two three four five six seven eight nine colon semicolon less equal greater question " +
            "at A B C D E F G H I J K L M N O " +
            "P Q R S T U V W X Y Z bracketleft backslash bracketright asciicircum underscore " +
            "grave a b c d e f g h i j k l m n o " +
            "p q r s t u v w x y z braceleft bar braceright asciitilde bullet " +
            "Euro bullet quotesinglbase florin quotedblbase ellipsis dagger daggerdbl circumflex perthousand Scaron guilsinglleft OE bullet Zcaron bullet " +
            "bullet quoteleft quoteright quotedblleft quotedblright bullet endash emdash tilde trademark scaron guilsinglright oe bullet zcaron Ydieresis " +
            "space exclamdown cent sterling currency yen brokenbar section dieresis copyright ordfeminine guillemotleft logicalnot hyphen registered macron " +
            "degree plusminus twosuperior threesuperior acute mu paragraph periodcentered cedilla onesuperior ordmasculine guillemotright onequarter onehalf threequarters questiondown " +
            "Agrave Aacute Acircumflex Atilde Adieresis Aring AE Ccedilla Egrave Eacute Ecircumflex Edieresis Igrave Iacute Icircumflex Idieresis " +
            "Eth Ntilde Ograve Oacute Ocircumflex Otilde Odieresis multiply Oslash Ugrave Uacute Ucircumflex Udieresis Yacute Thorn germandbls " +
            "agrave aacute acircumflex atilde adieresis aring ae ccedilla egrave eacute ecircumflex edieresis igrave iacute icircumflex idieresis " +
            "eth ntilde ograve oacute ocircumflex otilde odieresis divide oslash ugrave uacute ucircumflex udieresis yacute thorn ydieresis ");

    /**
     * Code 127 is null, but every code from 128 to 255 is named. For example, 240 is apple and 202
     * repeats space, which altCodeOfName never returns because its scan finds 32 first.
     */
    static final String[] MAC_ROMAN = table(
            "- - - - - - - - - - - - - - - - " +
            "- - - - - - - - - - - - - - - - " +
            "space exclam quotedbl numbersign dollar percent ampersand quotesingle parenleft parenright asterisk plus comma hyphen period slash " +
            "zero one two three four five six seven eight nine colon semicolon less equal greater question " +
            "at A B C D E F G H I J K L M N O " +
            "P Q R S T U V W X Y Z bracketleft backslash bracketright asciicircum underscore " +
            "grave a b c d e f g h i j k l m n o " +
            "p q r s t u v w x y z braceleft bar braceright asciitilde - " +
            "Adieresis Aring Ccedilla Eacute Ntilde Odieresis Udieresis aacute agrave acircumflex adieresis atilde aring ccedilla eacute egrave " +
            "ecircumflex edieresis iacute igrave icircumflex idieresis ntilde oacute ograve ocircumflex odieresis otilde uacute ugrave ucircumflex udieresis " +
            "dagger degree cent sterling section bullet paragraph germandbls registered copyright trademark acute dieresis notequal AE Oslash " +
            "infinity plusminus lessequal greaterequal yen mu partialdiff summation product pi integral ordfeminine ordmasculine Omega ae oslash " +
            "questiondown exclamdown logicalnot radical florin approxequal Delta guillemotleft guillemotright ellipsis space Agrave Atilde Otilde OE oe " +
            "endash emdash quotedblleft quotedblright quoteleft quoteright divide lozenge ydieresis Ydieresis fraction currency guilsinglleft guilsinglright fi fl " +
            "daggerdbl periodcentered quotesinglbase quotedblbase perthousand Acircumflex Ecircumflex Aacute Edieresis Egrave Iacute Icircumflex Idieresis Igrave Oacute Ocircumflex " +
            "apple Ograve Uacute Ucircumflex Ugrave dotlessi circumflex tilde macron breve dotaccent ring cedilla hungarumlaut ogonek caron ");

    /**
     * In this table many printable ASCII codes are null or carry small-cap, old-style, superior
     * and inferior names. For example, code 97 (row 6, column 1) is Asmall, not a.
     */
    static final String[] MAC_EXPERT = table(
            "- - - - - - - - - - - - - - - - " +
            "- - - - - - - - - - - - - - - - " +
            "space exclamsmall Hungarumlautsmall centoldstyle dollaroldstyle dollarsuperior ampersandsmall Acutesmall parenleftsuperior parenrightsuperior twodotenleader onedotenleader comma hyphen period fraction " +
            "zerooldstyle oneoldstyle twooldstyle threeoldstyle fouroldstyle fiveoldstyle sixoldstyle sevenoldstyle eightoldstyle nineoldstyle colon semicolon - threequartersemdash - questionsmall " +
            "- - - - Ethsmall - - onequarter onehalf threequarters oneeighth threeeighths fiveeighths seveneighths onethird twothirds " +
            "- - - - - - ff fi fl ffi ffl parenleftinferior - parenrightinferior Circumflexsmall hypheninferior " +
            "Gravesmall Asmall Bsmall Csmall Dsmall Esmall Fsmall Gsmall Hsmall Ismall Jsmall Ksmall Lsmall Msmall Nsmall Osmall " +
            "Psmall Qsmall Rsmall Ssmall Tsmall Usmall Vsmall Wsmall Xsmall Ysmall Zsmall colonmonetary onefitted rupiah Tildesmall - " +
            "- asuperior centsuperior - - - - Aacutesmall Agravesmall Acircumflexsmall Adieresissmall Atildesmall Aringsmall Ccedillasmall Eacutesmall Egravesmall " +
            "Ecircumflexsmall Edieresissmall Iacutesmall Igravesmall Icircumflexsmall Idieresissmall Ntildesmall Oacutesmall Ogravesmall Ocircumflexsmall Odieresissmall Otildesmall Uacutesmall Ugravesmall Ucircumflexsmall Udieresissmall " +
            "- eightsuperior fourinferior threeinferior sixinferior eightinferior seveninferior Scaronsmall - centinferior twoinferior - Dieresissmall - Caronsmall osuperior " +
            "fiveinferior - commainferior periodinferior Yacutesmall - dollarinferior - - Thornsmall - nineinferior zeroinferior Zcaronsmall AEsmall Oslashsmall " +
            "questiondownsmall oneinferior Lslashsmall - - - - - - Cedillasmall - - - - - OEsmall " +
            "figuredash hyphensuperior - - - - exclamdownsmall - Ydieresissmall - onesuperior twosuperior threesuperior foursuperior fivesuperior sixsuperior " +
            "sevensuperior ninesuperior zerosuperior - esuperior rsuperior tsuperior - - isuperior ssuperior dsuperior - - - - " +
            "- lsuperior Ogoneksmall Brevesmall Macronsmall bsuperior nsuperior msuperior commasuperior periodsuperior Dotaccentsmall Ringsmall - - - - ");

    /** The built-in encodings of the Symbol and ZapfDingbats fonts (the codes their metrics give). */
    static final String[] symbolEncoding = SymbolMetrics.metrics.encoding;
    /**
     * Both arrays are read from SymbolMetrics and ZapfDingbatsMetrics while this class
     * initialises, so loading GlyphNameTable also initialises those classes. The arrays are shared
     * as they are, not built by table().
     */
    static final String[] zapfDingbatsEncoding = ZapfDingbatsMetrics.metrics.encoding;

    /**
     * Private constructor: the class holds only static tables.
     */
    private GlyphNameTable() {
    }

    /** 256 space-separated names, "-" for a code without a glyph. */
    private static String[] table(String names) {
        // Trimming and splitting on runs of spaces keeps the trailing space of each string and any
        // double spaces from producing empty names. A string with fewer than 256 names throws
        // ArrayIndexOutOfBoundsException at class load, and names past the 256th are ignored.
        String[] parts = names.trim().split(" +");
        String[] result = new String[256];
        for (int i = 0; i < 256; i++) {
            // Only the exact token "-" becomes null; every other token is kept, so the tables
            // never hold "-" itself.
            result[i] = parts[i].equals("-") ? null : parts[i];
        }
        return result;
    }
}
