/*
 * Maps a single UTF-16 code unit to a small script code by looking up its Unicode block and
 * testing it against fixed block lists in order: basic Latin, extended Latin, full-width and
 * ideographic scripts, complex scripts, then symbols and punctuation. The first group that matches
 * decides the result, so a block listed in two groups gets the earlier group's code. Half-width
 * and full-width forms are split further by code-point range. Anything not listed, including
 * surrogate halves, falls through to 0.
 */
package com.tf.common.i18n;

/**
 * This class is the class for guessing the script code from char.
 */
public final class CharScriptClassifier {
    /**
     * This method guesses the script code of the character.
     * 
     * @param ch Character to guess its script
     * @return -1 if the character has no Unicode block, 0 for Latin and
     *         everything else not listed, 1 for full-width/ideographic
     *         scripts, 4 for extended Latin, 5 for complex scripts and
     *         6 for symbols and punctuation
     */
    public static byte getScriptCode(char ch) {
        // Character.UnicodeBlock.of returns null only for code points outside every defined block;
        // that case is reported as -1 before any group is tested.
        Character.UnicodeBlock cub = Character.UnicodeBlock.of(ch);
        if (cub == null)
            return -1;

        // This single character is tested before any block check; its block, GEOMETRIC_SHAPES, is
        // in the symbol list below, so without this line it would get 6 instead of 1.
        if (ch == '○') {
            return 1;
        } else if (cub.equals(Character.UnicodeBlock.BASIC_LATIN)) {
            // Plain ASCII, 0x0000 to 0x007F, including digits, spaces and control characters, all
            // get 0.
            return 0;
        }
        // 라틴알파벳을 쓰는 언어들
        else if (cub.equals(Character.UnicodeBlock.LATIN_1_SUPPLEMENT)
                || cub.equals(Character.UnicodeBlock.LATIN_EXTENDED_A)
                || cub.equals(Character.UnicodeBlock.LATIN_EXTENDED_B)
                || cub.equals(Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL)) {
            // Accented Latin letters, for example 'é' (U+00E9) in LATIN_1_SUPPLEMENT, get 4 rather
            // than the plain Latin 0.
            return 4;
        }
        // 전각문자계열 리스트
        else if (cub.equals(Character.UnicodeBlock.HANGUL_JAMO)
                || cub.equals(Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT)
                || cub.equals(Character.UnicodeBlock.KANGXI_RADICALS)
                || cub.equals(Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || cub.equals(Character.UnicodeBlock.HIRAGANA)
                || cub.equals(Character.UnicodeBlock.KATAKANA)
                || cub.equals(Character.UnicodeBlock.BOPOMOFO)
                || cub.equals(Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO)
                || cub.equals(Character.UnicodeBlock.KANBUN)
                || cub.equals(Character.UnicodeBlock.BOPOMOFO_EXTENDED)
                || cub.equals(Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS)
                || cub.equals(Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS)
                || cub.equals(Character.UnicodeBlock.CJK_COMPATIBILITY)
                || cub.equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                || cub.equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || cub.equals(Character.UnicodeBlock.HANGUL_SYLLABLES)
                || cub.equals(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || cub.equals(Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS)
                || cub.equals(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B)
                || cub.equals(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT)
                || cub.equals(Character.UnicodeBlock.YI_SYLLABLES)
                || cub.equals(Character.UnicodeBlock.YI_RADICALS)
                || cub.equals(Character.UnicodeBlock.IDEOGRAPHIC_DESCRIPTION_CHARACTERS)) {
            // Hangul, kana, CJK ideographs, Yi and their radicals and punctuation get 1; for
            // example '가' (U+AC00, HANGUL_SYLLABLES) returns 1 here.
            return 1;
        }
        // 복합문자열
        else if (cub.equals(Character.UnicodeBlock.ARABIC) 
            	|| cub.equals(Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A)
                || cub.equals(Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B)
                || cub.equals(Character.UnicodeBlock.HEBREW)
                || cub.equals(Character.UnicodeBlock.SYRIAC)
                || cub.equals(Character.UnicodeBlock.THAI)
                || cub.equals(Character.UnicodeBlock.BENGALI)
                || cub.equals(Character.UnicodeBlock.DEVANAGARI)
                || cub.equals(Character.UnicodeBlock.GUJARATI)
                || cub.equals(Character.UnicodeBlock.GURMUKHI)
                || cub.equals(Character.UnicodeBlock.KANNADA)
                || cub.equals(Character.UnicodeBlock.ORIYA)
                || cub.equals(Character.UnicodeBlock.TAMIL)
                || cub.equals(Character.UnicodeBlock.TELUGU)
                || cub.equals(Character.UnicodeBlock.KHMER)
                || cub.equals(Character.UnicodeBlock.LAO)
                || cub.equals(Character.UnicodeBlock.THAANA)
                || cub.equals(Character.UnicodeBlock.ARMENIAN)
                || cub.equals(Character.UnicodeBlock.GEORGIAN)
                || cub.equals(Character.UnicodeBlock.MALAYALAM)
                || cub.equals(Character.UnicodeBlock.SINHALA)) {
            // Right-to-left, Indic and other scripts listed here get 5; for example 'א' (U+05D0,
            // HEBREW) lands here.
            return 5;
        }
        // 기호 및 구두점 계열
        else if (cub.equals(Character.UnicodeBlock.GENERAL_PUNCTUATION)
                || cub.equals(Character.UnicodeBlock.ENCLOSED_ALPHANUMERICS)
                || cub.equals(Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS)
                || cub.equals(Character.UnicodeBlock.COMBINING_DIACRITICAL_MARKS)
                || cub.equals(Character.UnicodeBlock.COMBINING_HALF_MARKS)
                || cub.equals(Character.UnicodeBlock.COMBINING_MARKS_FOR_SYMBOLS)
                || cub.equals(Character.UnicodeBlock.IPA_EXTENSIONS)
                || cub.equals(Character.UnicodeBlock.SPACING_MODIFIER_LETTERS)
                || cub.equals(Character.UnicodeBlock.NUMBER_FORMS)
                || cub.equals(Character.UnicodeBlock.SUPERSCRIPTS_AND_SUBSCRIPTS)
                || cub.equals(Character.UnicodeBlock.LETTERLIKE_SYMBOLS)
                || cub.equals(Character.UnicodeBlock.ARROWS)
                || cub.equals(Character.UnicodeBlock.MATHEMATICAL_OPERATORS)
                || cub.equals(Character.UnicodeBlock.GEOMETRIC_SHAPES)
                || cub.equals(Character.UnicodeBlock.BOX_DRAWING)
                || cub.equals(Character.UnicodeBlock.BLOCK_ELEMENTS)
                || cub.equals(Character.UnicodeBlock.CONTROL_PICTURES)
                || cub.equals(Character.UnicodeBlock.MISCELLANEOUS_TECHNICAL)
                || cub.equals(Character.UnicodeBlock.DINGBATS)
                || cub.equals(Character.UnicodeBlock.MISCELLANEOUS_SYMBOLS)
                || cub.equals(Character.UnicodeBlock.BRAILLE_PATTERNS)
                || cub.equals(Character.UnicodeBlock.CURRENCY_SYMBOLS)
                || cub.equals(Character.UnicodeBlock.SPECIALS)
                || cub.equals(Character.UnicodeBlock.PRIVATE_USE_AREA)) {
            // Punctuation, arrows, math, box drawing, combining marks and the private use area get
            // 6; for example '→' (U+2192, ARROWS) returns 6.
            return 6;
        }
        
        else if (cub.equals(Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
            //반각 구두점
            if(0xFF61 <= ch && ch <= 0xFF64){
                // U+FF61 to U+FF64, the half-width ideographic punctuation, is treated as a symbol
                // even though its block otherwise maps to full-width codes.
                return 6;
            }
            //반각 가타카나
            else if(0xFF65 <= ch && ch <= 0xFF9F){
                // Half-width katakana, U+FF65 to U+FF9F, keeps the full-width code 1 although it
                // is drawn narrow.
                return 1;
            }
            //반각 한글
            else if(0xFFA0 <= ch && ch <= 0xFFDC){
                // Half-width Hangul, U+FFA0 to U+FFDC, also returns 1.
                return 1;
            }
            //전각 통화기호
            else if(0xFFE5 <= ch && ch <= 0xFFE6){
                // Only U+FFE5 and U+FFE6, the full-width currency signs, return 1; the other signs
                // in U+FFE0 to U+FFEE fall to 0 below.
                return 1;
            }
            
            //전각 알파벳은 알파벳으로 처리
            else{
                // Everything else in this block, such as full-width 'Ａ' (U+FF21) or full-width
                // digits, is treated as plain Latin and returns 0.
                return 0;
            }

        }
        
        else {
            // Unlisted blocks such as GREEK or CYRILLIC, and surrogate halves, also return 0, the
            // same code as ASCII.
            return 0;
        }
    }
}
