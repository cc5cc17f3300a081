/*
 * Holds only static tables that a CFF parser reads to turn glyph indexes and character codes into
 * names. A charset maps a glyph index to a string id, and an id below the length of
 * STANDARD_STRINGS is looked up there; the encodings map a code straight to a name. The static
 * block fills the identity ISOAdobe charset and builds the Expert encoding from one
 * space-separated string. All of these arrays are shared and mutable, so a write into one changes
 * it for every font that reads it.
 */
package com.tf.thinkdroid.pdf.fofi;

import com.tf.thinkdroid.pdf.pdf.GlyphNameTable;

/**
 * The predefined data of the Compact Font Format (Adobe Technical Note 5176, appendices A to C):
 * the 391 standard strings (string ids 0..390), the predefined charsets ISOAdobe, Expert and
 * ExpertSubset (glyph index to string id) and the Standard and Expert encodings (code to glyph
 * name).
 */
final class StandardEncodings {
    /**
     * Indexed by string id: id 0 is .notdef and id 1 is space. Ids at or past the length of this
     * array are not standard, so a lookup must compare an id against length before it indexes. The
     * order must stay as it is, because the charsets below store positions in this array.
     */
    static final String[] STANDARD_STRINGS = {
        ".notdef", "space", "exclam", "quotedbl", "numbersign", "dollar", "percent", "ampersand", "quoteright",
        "parenleft", "parenright", "asterisk", "plus", "comma", "hyphen", "period", "slash", "zero", "one", "two",
        "three", "four", "five", "six", "seven", "eight", "nine", "colon", "semicolon", "less", "equal", "greater",
        "question", "at", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
        "S", "T", "U", "V", "W", "X", "Y", "Z", "bracketleft", "backslash", "bracketright", "asciicircum",
        "underscore", "quoteleft", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p",
        "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "braceleft", "bar", "braceright", "asciitilde",
        "exclamdown", "cent", "sterling", "fraction", "yen", "florin", "section", "currency", "quotesingle",
        "quotedblleft", "guillemotleft", "guilsinglleft", "guilsinglright", "fi", "fl", "endash", "dagger",
        "daggerdbl", "periodcentered", "paragraph", "bullet", "quotesinglbase", "quotedblbase", "quotedblright",
        "guillemotright", "ellipsis", "perthousand", "questiondown", "grave", "acute", "circumflex", "tilde",
        "macron", "breve", "dotaccent", "dieresis", "ring", "cedilla", "hungarumlaut", "ogonek", "caron", "emdash",
        "AE", "ordfeminine", "Lslash", "Oslash", "OE", "ordmasculine", "ae", "dotlessi", "lslash", "oslash", "oe",
        "germandbls", "onesuperior", "logicalnot", "mu", "trademark", "Eth", "onehalf", "plusminus", "Thorn",
        "onequarter", "divide", "brokenbar", "degree", "thorn", "threequarters", "twosuperior", "registered",
        "minus", "eth", "multiply", "threesuperior", "copyright", "Aacute", "Acircumflex", "Adieresis", "Agrave",
        "Aring", "Atilde", "Ccedilla", "Eacute", "Ecircumflex", "Edieresis", "Egrave", "Iacute", "Icircumflex",
        "Idieresis", "Igrave", "Ntilde", "Oacute", "Ocircumflex", "Odieresis", "Ograve", "Otilde", "Scaron",
        "Uacute", "Ucircumflex", "Udieresis", "Ugrave", "Yacute", "Ydieresis", "Zcaron", "aacute", "acircumflex",
        "adieresis", "agrave", "aring", "atilde", "ccedilla", "eacute", "ecircumflex", "edieresis", "egrave",
        "iacute", "icircumflex", "idieresis", "igrave", "ntilde", "oacute", "ocircumflex", "odieresis", "ograve",
        "otilde", "scaron", "uacute", "ucircumflex", "udieresis", "ugrave", "yacute", "ydieresis", "zcaron",
        "exclamsmall", "Hungarumlautsmall", "dollaroldstyle", "dollarsuperior", "ampersandsmall", "Acutesmall",
        "parenleftsuperior", "parenrightsuperior", "twodotenleader", "onedotenleader", "zerooldstyle", "oneoldstyle",
        "twooldstyle", "threeoldstyle", "fouroldstyle", "fiveoldstyle", "sixoldstyle", "sevenoldstyle",
        "eightoldstyle", "nineoldstyle", "commasuperior", "threequartersemdash", "periodsuperior", "questionsmall",
        "asuperior", "bsuperior", "centsuperior", "dsuperior", "esuperior", "isuperior", "lsuperior", "msuperior",
        "nsuperior", "osuperior", "rsuperior", "ssuperior", "tsuperior", "ff", "ffi", "ffl", "parenleftinferior",
        "parenrightinferior", "Circumflexsmall", "hyphensuperior", "Gravesmall", "Asmall", "Bsmall", "Csmall",
        "Dsmall", "Esmall", "Fsmall", "Gsmall", "Hsmall", "Ismall", "Jsmall", "Ksmall", "Lsmall", "Msmall", "Nsmall",
        "Osmall", "Psmall", "Qsmall", "Rsmall", "Ssmall", "Tsmall", "Usmall", "Vsmall", "Wsmall", "Xsmall", "Ysmall",
        "Zsmall", "colonmonetary", "onefitted", "rupiah", "Tildesmall", "exclamdownsmall", "centoldstyle",
        "Lslashsmall", "Scaronsmall", "Zcaronsmall", "Dieresissmall", "Brevesmall", "Caronsmall", "Dotaccentsmall",
        "Macronsmall", "figuredash", "hypheninferior", "Ogoneksmall", "Ringsmall", "Cedillasmall",
        "questiondownsmall", "oneeighth", "threeeighths", "fiveeighths", "seveneighths", "onethird", "twothirds",
        "zerosuperior", "foursuperior", "fivesuperior", "sixsuperior", "sevensuperior", "eightsuperior",
        "ninesuperior", "zeroinferior", "oneinferior", "twoinferior", "threeinferior", "fourinferior",
        "fiveinferior", "sixinferior", "seveninferior", "eightinferior", "nineinferior", "centinferior",
        "dollarinferior", "periodinferior", "commainferior", "Agravesmall", "Aacutesmall", "Acircumflexsmall",
        "Atildesmall", "Adieresissmall", "Aringsmall", "AEsmall", "Ccedillasmall", "Egravesmall", "Eacutesmall",
        "Ecircumflexsmall", "Edieresissmall", "Igravesmall", "Iacutesmall", "Icircumflexsmall", "Idieresissmall",
        "Ethsmall", "Ntildesmall", "Ogravesmall", "Oacutesmall", "Ocircumflexsmall", "Otildesmall", "Odieresissmall",
        "OEsmall", "Oslashsmall", "Ugravesmall", "Uacutesmall", "Ucircumflexsmall", "Udieresissmall", "Yacutesmall",
        "Thornsmall", "Ydieresissmall", "001.000", "001.001", "001.002", "001.003", "Black", "Bold", "Book", "Light",
        "Medium", "Regular", "Roman", "Semibold"
    };

    /** ISOAdobe: glyph i has string id i (0..228). */
    static final int[] ISO_ADOBE_CHARSET = new int[229];

    /**
     * Entry i is the string id of glyph i in a font that uses the predefined Expert charset; for
     * example, glyph 0 maps to id 0 (.notdef) and glyph 1 maps to id 1 (space). A glyph index at
     * or past the array length has no entry here.
     */
    static final int[] EXPERT_CHARSET = {
        0, 1, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 13, 14, 15, 99, 239, 240, 241, 242, 243, 244, 245,
        246, 247, 248, 27, 28, 249, 250, 251, 252, 253, 254, 255, 256, 257, 258, 259, 260, 261, 262, 263, 264, 265,
        266, 109, 110, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277, 278, 279, 280, 281, 282, 283, 284, 285,
        286, 287, 288, 289, 290, 291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 306, 307,
        308, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 158, 155, 163, 319, 320, 321, 322, 323, 324, 325, 326,
        150, 164, 169, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 338, 339, 340, 341, 342, 343, 344, 345,
        346, 347, 348, 349, 350, 351, 352, 353, 354, 355, 356, 357, 358, 359, 360, 361, 362, 363, 364, 365, 366, 367,
        368, 369, 370, 371, 372, 373, 374, 375, 376, 377, 378
    };

    /**
     * Same layout as the Expert charset, but a shorter list, so one glyph index can map to
     * different ids in the two charsets: index 2 is 229 in EXPERT_CHARSET but 231 here.
     */
    static final int[] EXPERT_SUBSET_CHARSET = {
        0, 1, 231, 232, 235, 236, 237, 238, 13, 14, 15, 99, 239, 240, 241, 242, 243, 244, 245, 246, 247, 248, 27, 28,
        249, 250, 251, 253, 254, 255, 256, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 109, 110, 267, 268, 269,
        270, 272, 300, 301, 302, 305, 314, 315, 158, 155, 163, 320, 321, 322, 323, 324, 325, 326, 150, 164, 169, 327,
        328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 338, 339, 340, 341, 342, 343, 344, 345, 346
    };

    /** StandardEncoding, as for Type 1 fonts. */
    static final String[] STANDARD_ENCODING = GlyphNameTable.STANDARD;
    /**
     * This is a second name for the same array object, not a copy, so this field,
     * STANDARD_ENCODING and GlyphNameTable.STANDARD all see a change made through any one of them.
     */
    static final String[] standardEncoding = STANDARD_ENCODING;

    /**
     * Indexed by character code 0..255, and a null entry means the code has no glyph. Only the
     * static block below fills this array.
     */
    static final String[] EXPERT_ENCODING = new String[256];

    static {
        // Static initializers run in textual order, so this block finds ISO_ADOBE_CHARSET and
        // EXPERT_ENCODING already allocated; if it were moved above their declarations it would
        // find them null. The fill is the identity, so glyph 228 gets id 228.
        for (int i = 0; i < ISO_ADOBE_CHARSET.length; i++) {
            ISO_ADOBE_CHARSET[i] = i;
        }
        // The string holds one token per code, in code order, each separated by a single space,
        // and '-' marks an unused code. It must hold at least 256 tokens, or the loop below
        // indexes past the end of names and class initialization fails, which makes every later
        // use of the class fail too.
        String expert = "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - space exclamsmall Hungarumlautsmall - dollaroldstyle dollarsuperior ampersandsmall Acutesmall parenleftsuperior parenrightsuperior twodotenleader onedotenleader comma hyphen period fraction zerooldstyle oneoldstyle twooldstyle threeoldstyle fouroldstyle fiveoldstyle sixoldstyle sevenoldstyle eightoldstyle nineoldstyle colon semicolon commasuperior threequartersemdash periodsuperior questionsmall - asuperior bsuperior centsuperior dsuperior esuperior - - - isuperior - - lsuperior msuperior nsuperior osuperior - - rsuperior ssuperior tsuperior - ff fi fl ffi ffl parenleftinferior - parenrightinferior Circumflexsmall hyphensuperior Gravesmall Asmall Bsmall Csmall Dsmall Esmall Fsmall Gsmall Hsmall Ismall Jsmall Ksmall Lsmall Msmall Nsmall Osmall Psmall Qsmall Rsmall Ssmall Tsmall Usmall Vsmall Wsmall Xsmall Ysmall Zsmall colonmonetary onefitted rupiah Tildesmall - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - exclamdownsmall centoldstyle Lslashsmall - - Scaronsmall Zcaronsmall Dieresissmall Brevesmall Caronsmall - Dotaccentsmall - - Macronsmall - - figuredash hypheninferior - - Ogoneksmall Ringsmall Cedillasmall - - - onequarter onehalf threequarters questiondownsmall oneeighth threeeighths fiveeighths seveneighths onethird twothirds - - zerosuperior onesuperior twosuperior threesuperior foursuperior fivesuperior sixsuperior sevensuperior eightsuperior ninesuperior zeroinferior oneinferior twoinferior threeinferior fourinferior fiveinferior sixinferior seveninferior eightinferior nineinferior centinferior dollarinferior periodinferior commainferior Agravesmall Aacutesmall Acircumflexsmall Atildesmall Adieresissmall Aringsmall AEsmall Ccedillasmall Egravesmall Eacutesmall Ecircumflexsmall Edieresissmall Igravesmall Iacutesmall Icircumflexsmall Idieresissmall Ethsmall Ntildesmall Ogravesmall Oacutesmall Ocircumflexsmall Otildesmall Odieresissmall OEsmall Oslashsmall Ugravesmall Uacutesmall Ucircumflexsmall Udieresissmall Yacutesmall Thornsmall Ydieresissmall";
        // split(" ") keeps an empty token between two adjacent spaces, so one extra space would
        // shift every later name onto the wrong code.
        String[] names = expert.split(" ");
        // Only the first 256 tokens are read; any tokens after them are ignored.
        for (int code = 0; code < 256; code++) {
            // A null is stored instead of '-', so callers must test for null. For example, the
            // first token is '-', which leaves EXPERT_ENCODING[0] null.
            EXPERT_ENCODING[code] = names[code].equals("-") ? null : names[code];
        }
    }

    /**
     * No instances are ever created; the class only carries the static tables.
     */
    private StandardEncodings() {
    }
}
