/*
 * Answers the glyph-name questions a simple-font encoding reader asks, through one shared
 * stateless instance. codeOfName looks names up in iText's GlyphList, and altCodeOfName scans the
 * Mac Roman table of GlyphNameTable. The other methods give fixed answers: letter-digit names
 * count as codes, unknown codes do not map to themselves, and no per-font map exists.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.itextpdf.text.pdf.GlyphList;

/**
 * How simple fonts map glyph names to characters: Unicode from the Adobe Glyph List (as iText
 * ships it), the Mac Roman code of a name, numeric names such as "g65" or "cA1" taken as codes,
 * unknown names left unmapped, and no per-font Unicode remapping configured.
 */
final class FontMappingParams {
    /**
     * The one shared instance. The constructor is private and the class holds no state, so callers
     * use this.
     */
    static final FontMappingParams INSTANCE = new FontMappingParams();

    private FontMappingParams() {
    }

    /** The Unicode value of a glyph name (also "uniXXXX"), or 0 when the name is unknown. */
    final int codeOfName(String name) {
        int[] unicode = GlyphList.nameToUnicode(name);
        // GlyphList may give several code points for one name; only the first is kept. A null or
        // empty result becomes 0, so 0 doubles as "not found".
        return unicode != null && unicode.length > 0 ? unicode[0] : 0;
    }

    /** The Mac Roman code of a glyph name, or 0 when MacRomanEncoding has no such glyph. */
    final int altCodeOfName(String name) {
        // The scan runs up from code 0, so a name listed twice (space, at 32 and 202) yields its
        // lowest code. Null slots never match, and code 0 has no name, so a result of 0 always
        // means not found.
        for (int code = 0; code < 256; code++) {
            if (name.equals(GlyphNameTable.MAC_ROMAN[code])) {
                return code;
            }
        }
        return 0;
    }

    /** Whether names made of a letter and digits ("g65", "cA1") count as character codes. */
    final boolean supportsNameMapping() {
        return true;
    }

    /** Whether codes whose names are unknown map to themselves. */
    final boolean supportsIdentityMapping() {
        return false;
    }

    /** The Unicode-to-Unicode map configured for a font name; none are configured. */
    final CMap encodingMap(String fontName) {
        return null;
    }
}
