package com.tf.show.util;

import com.tf.common.font.FontManager;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextLanguage;

import com.tf.awt.Insets;

/**
 * Static helpers for list numbering labels, font-name resolution for text runs, line-break classes
 * and a few character tests used by the Show text code.
 */
public final class ListNumbering {

    /** default insets */
    public static Insets DEFAULT_INSETS = new Insets(10, 10, 10, 10);

    /** list of font sizes */
    public static final float[] FONT_SIZES = { 8, 9, 10, 12, 14, 16, 18, 20, 24, 28, 32, 36, 40, 44, 48, 54, 60, 66, 72, 80, 88, 96 };

    /**
     * Generates the font name.
     * 
     * @param attrs              Attributes.
     * @param fontCollection
     * @param shape
     * @return The generated font name.
     */
    public static String resolveFontName(AttributeSet2 attrs, FontCollection fontCollection, ShowAutoShape shape) {
        // The char type picks the path below: a valid FontClass code resolves through the shape's
        // theme fonts, 5000 and -1 keep the default, and any other value is used as an index into
        // the font collection.
        int charType = TextAttributes.getFontCharType(attrs);
        String fontName = FontManager.getDefaultFontNameForShow();

        // On this path the shape must be non-null, because its container supplies the document's
        // locale text style.
        if (ThemeFontType.fromCode(charType) != null) {
            ThemeFontType fontClass = ThemeFontType.fromCode(charType);

            int langID = TextAttributes.getLanguageId(attrs);
            int langBiID = TextAttributes.getAltLanguageId(attrs);

            // A value of -1 means the run does not set that language, so the document's locale
            // text style fills the gap.
            if (langID == -1 || langBiID == -1) {
                // fall back to the language of the document's text style.
                MutableAttributeSet masterStyle = ((ShowDoc) shape.getContainer().getModel()).getLocaleTextStyle();

                if (langID == -1) {
                    langID = TextAttributes.getLanguageId(masterStyle);
                }

                if (langBiID == -1) {
                    // The alternate language also falls back to the primary language id of the
                    // master style, because no alternate id is read from it.
                    langBiID = TextAttributes.getLanguageId(masterStyle);
                }
            }

            fontName = shape.getFontNameStyle(fontClass, TextLanguage.getLanguageTag(langID),
                    TextLanguage.getLanguageTag(langBiID));

        } else if (charType == 5000) {
            return fontName;

        } else if (charType == -1) {
            return fontName;

        } else if (fontCollection != null) {
            fontName = fontCollection.getFontName(charType);
        }

        return fontName;
    }

    /**
     * Generates the font name from the run's font.
     * 
     * @param attrs              Attributes.
     * @param fontCollection
     * @return                   The generated font name.
     */
    public static String getFontNameFromRun(AttributeSet2 attrs, FontCollection fontCollection) {
        // The Latin font index is used whatever the run's script is. The font collection must be
        // non-null.
        int index = TextAttributes.getFontIndexLatin(attrs);
        return fontCollection.getFontName(index);
    }

    /**
     * Generates the font name.
     * 
     * @param attrs              Attributes.
     * @param compAttrs
     * @param fontCollection
     * @param shape
     * @return The generated font name.
     */
    public static String resolveFontNameFromAttributes(AttributeSet2 attrs, AttributeSet2 compAttrs, FontCollection fontCollection, IShape shape) {
        // An explicit bullet font wins, and it is looked up by index, so the font collection must
        // be non-null on this branch.
        if (TextAttributes.isBulletFontOn(attrs)) {
            return fontCollection.getFontName(TextAttributes.getBulletFontIndex(attrs));

        } else {
            // This is a pooled copy, so the shared attributes are never modified. Setting the char
            // type to 0 routes the lookup by font class.
            SimpleAttributeSet as = AttributeSetCache.obtainCopyOf(compAttrs);
            TextAttributes.setFontCharType(as, 0);
            String fn = ListNumbering.resolveFontName(as, fontCollection, (ShowAutoShape) shape);

            // The copy goes back to the cache only after the name has been read. If
            // resolveFontName throws, it is not recycled.
            AttributeSetCache.recycle(as);
            return fn;
        }
    }

    /**
     * Generates the number string.
     * 
     * @param style          the numbering style
     * @param value          the numbering value
     * @param parenthesis    if has parenthesis
     * @return the numbering string
     */
    public static String formatNumbering(int style, int value, boolean parenthesis) {
        // The style codes are matched exactly, and any unknown code falls to the decimal form. In
        // the decimal, alphabetic and roman forms, "parenthesis" only moves the '.' or ')' before
        // the number instead of after it.
        switch (style) {
            case 1:
                return formatAlphabetic(value, parenthesis);

            case 65537:
                // Upper-case letters. For example, value 28 becomes "BB.".
                return formatAlphabetic(value, parenthesis).toUpperCase();

            // With parenthesis only the opening '(' is emitted and no closing one, so 5 becomes
            // "(5"; without it, 5 becomes "5)".
            case 131073: {
                StringBuffer buf = new StringBuffer();
                if (parenthesis) {
                    buf.append('(');
                    appendDecimalDigits(value, buf);

                } else {
                    appendDecimalDigits(value, buf);
                    buf.append(')');
                }
                return buf.toString();
            }

            case 393217:
                return formatRoman(value, parenthesis).toLowerCase();

            case 458753:
                return formatRoman(value, parenthesis);

            case 589825: {
                StringBuffer buf = new StringBuffer();
                if (parenthesis) {
                    buf.append('(');
                    appendAlphabetic(value, buf);

                } else {
                    appendAlphabetic(value, buf);
                    buf.append(')');
                }
                return buf.toString();
            }

            case 1179649: {
                StringBuffer buf = new StringBuffer();
                char[] circledDigits = {
                    0x2460, 0x2461, 0x2462, 0x2463, 0x2464, 0x2465, 0x2466, 0x2467, 0x2468,
                    0x2469
                };

                // Values from 1 to 10 map to a single circled digit, and 11 or more fall back to
                // plain decimal. A value of 0 or less makes the index negative and throws
                // ArrayIndexOutOfBoundsException.
                if (value < 11) {
                    buf.append(circledDigits[value - 1]);
                } else {
                    appendDecimalDigits(value, buf);
                }

                return buf.toString();
            }

            // This style produces the same output as the lower-case roman style above.
            case 1769473:
                return formatRoman(value, parenthesis).toLowerCase();

            default: {
                StringBuffer buf = new StringBuffer();
                if (parenthesis) {
                    buf.append('.');
                    appendDecimalDigits(value, buf);

                } else {
                    appendDecimalDigits(value, buf);
                    buf.append('.');
                }
                return buf.toString();
            }
        }
    }

    /**
     * Generates the number string with roman number.
     * 
     * @param value          the numbering value
     * @param parenthesis    if has parenthesis
     * @return the numbering string
     */
    private static String formatRoman(int value, boolean parenthesis) {
        // Thousands repeat 'M' with no upper limit, so 3000 gives "MMM". A negative value yields
        // no 'M' at all.
        StringBuffer buf = new StringBuffer();
        for (int i = 0, to = value / 1000; i < to; i++) {
            buf.append('M');
        }

        if (parenthesis) {
            buf.append('.');
            appendRomanDigit(value / 100 % 10, 'C', 'D', 'M', buf);
            // Tens and units use the Unicode Roman numeral characters rather than ASCII letters,
            // while hundreds use ASCII C, D and M.
            appendRomanDigit(value / 10 % 10, '\u2169', 'L', 'C', buf);
            appendRomanDigit(value % 10, '\u2160', '\u2164', '\u2169', buf);

        } else {
            appendRomanDigit(value / 100 % 10, 'C', 'D', 'M', buf);
            appendRomanDigit(value / 10 % 10, '\u2169', 'L', 'C', buf);
            appendRomanDigit(value % 10, '\u2160', '\u2164', '\u2169', buf);
            buf.append('.');
        }

        return buf.toString();
    }

    /**
     * Generates the number string with alpha number.
     * 
     * @param value          the numbering value
     * @param parenthesis    if has parenthesis
     * @return the numbering string
     */
    private static String formatAlphabetic(int value, boolean parenthesis) {
        // Example: value 3 gives "c." without parenthesis and ".c" with it.
        StringBuffer buf = new StringBuffer();
        if (parenthesis) {
            buf.append('.');
            appendAlphabetic(value, buf);

        } else {
            appendAlphabetic(value, buf);
            buf.append('.');
        }
        return buf.toString();
    }

    /**
     * Roman string array.
     */
    private static final String[] ROMAN_NUMERALS = {
        "", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX",
    };

    /**
     * Appends the one roman digit.
     */
    private static void appendRomanDigit(int value, char one, char five, char ten, StringBuffer buf) {
        // This expects a single digit from 0 to 9.
        String s = ROMAN_NUMERALS[value];
        int len = s.length();

        // Tens, hundreds and one-letter unit entries (1, 5 and 10) are spelled with the given one,
        // five and ten characters. Longer unit entries append one precomposed Roman numeral
        // character.
        if (len == 1 || one != '\u2160') {
            for (int i = 0; i < len; i++) {
                char c = s.charAt(i);
                switch (c) {
                    case 'I':
                        buf.append(one);
                        break;

                    case 'V':
                        buf.append(five);
                        break;

                    case 'X':
                        buf.append(ten);
                        break;
                }
            }
            
        } else if (len == 2) {
            switch (value) {
                case 2:
                    buf.append('\u2161');
                    break;

                case 4:
                    buf.append('\u2163');
                    break;

                case 6:
                    buf.append('\u2165');
                    break;

                case 9:
                    buf.append('\u2168');
                    break;
            }

        } else if (len == 3 ) {
            switch (value) {
                case 3:
                    buf.append('\u2162');
                    break;

                case 7:
                    buf.append('\u2166');
                    break;
            }

        } else if (len == 4) {
            switch (value) {
                case 8:
                    buf.append('\u2167');
                    break;
            }

        }
    }

    /**
     * Appends all of the decimal digits in the given int to the given StringBuffer.
     */
    private static void appendDecimalDigits(int i, StringBuffer sbuf) {
        // Only the characters '0' to '9' are copied, so the '-' of a negative value is dropped.
        // For example, -12 gives "12".
        String s = String.valueOf(i);
        for (int j = 0, len = s.length(); j < len; j++) {
            char c = s.charAt(j);
            switch (c) {
                case '0':
                    sbuf.append('0');
                    break;

                case '1':
                    sbuf.append('1');
                    break;

                case '2':
                    sbuf.append('2');
                    break;

                case '3':
                    sbuf.append('3');
                    break;

                case '4':
                    sbuf.append('4');
                    break;

                case '5':
                    sbuf.append('5');
                    break;

                case '6':
                    sbuf.append('6');
                    break;

                case '7':
                    sbuf.append('7');
                    break;

                case '8':
                    sbuf.append('8');
                    break;

                case '9':
                    sbuf.append('9');
                    break;
            }
        }
    }

    /**
     * Appends the alphabetic numbering letters for the given value to the given StringBuffer.
     */
    private static String appendAlphabetic(int i, StringBuffer sbuf) {
        // The letter repeats once for each pass through the alphabet. For example, 28 gives
        // magnitude 2 and letter 'b', so "bb"; 26 gives a single "z".
        int magnitude = (i / 26) + ((i % 26) == 0 ? 0 : 1);
        // A value of 0 gives magnitude 0, so nothing is appended even though the computed letter
        // falls outside a to z.
        char c = (char) ('a' + ((i - 1) % 26));

        for (int j = 0; j < magnitude; j++) {
            sbuf.append(c);
        }
        // Callers ignore the return value and use the buffer they passed in.
        return sbuf.toString();
    }

    /**
     * Returns the line break class of the character at the given position for the given language.
     */
    public static int getLineBreakClass(String text, int pos, int languageID, boolean paren) {
        // pos must be a valid index into text, otherwise charAt throws before the language is
        // checked.
        char c = text.charAt(pos);

        // Only languages 1, 4 and 9 go on to the per-character test. Languages 6, 8 and 10 return
        // a fixed class, and all other languages return 0.
        switch (languageID) {
            case 1:
            case 4:
            case 9:
                break;

            case 6:
                return 5;

            case 8:
                return 6;

            case 10:
                return 7;

            default:
                return 0;
        }

        // East Asian punctuation markers
        boolean isPunctuationMarker =  (  0x00a7 == c ||
                             0x00f7 == c ||
                        0x2013 <= c && c <= 0x2017 ||
                        0x2020 <= c && c <= 0x2022 ||
                        0x2030 <= c && c <= 0x2031 ||
                        0x2035 <= c && c <= 0x2044 ||
                        0x2460 <= c && c <= 0x24e9 ||
                        0x25a0 <= c && c <= 0x266d ||
                        0x3001 <= c && c <= 0x3003 ||
                             0x3013 == c ||
                        0x3041 <= c && c <= 0x30fb ||
                        0x30fd <= c && c <= 0xfa08 ||
                        0xff01 <= c && c <= 0xff07 ||
                        0xff0a <= c && c <= 0xff19 ||
                        0xff1c <= c && c <= 0xff3a ||
                             0xff3c == c ||
                        0xff3e <= c && c <= 0xff5a ||
                             0xff5c == c ||
                        0xff5e <= c && c <= 0xff61 ||
                        0xffe0 <= c && c <= 0xffe2 ||
                        0xffe4 <= c && c <= 0xffe8 );
        if (isPunctuationMarker) {
            return 1;
        }

        // Class 4 applies to a digit only when paren is set; any other character gets 0.
        return (paren && Character.isDigit(c)) ? 4 : 0;
    }

    /**
     * Document factory. The documents created by this method can be compatible with Show rule.
     * 
     * @see DefaultStyledDocument#setResolverStyle
     */
    public static DefaultStyledDocument createDocument(ShowDoc showDoc, boolean needResolverStyle) {
        // Without the resolver style, the document is returned empty, with no text type or default
        // styles set.
        DefaultStyledDocument doc = new DefaultStyledDocument();
        
        if (needResolverStyle == true) {
            doc.setTextType(4);
            // The title and default text styles are applied to the range 0 to 1 before the
            // resolver is installed.
            doc.setParagraphAttributes1(0, 1, showDoc.getTitleTextStyle(), false);
            doc.setCharacterAttributes1(0, 1, showDoc.getDefaultTextStyle(), false);
            doc.setResolverStyle(7, showDoc, showDoc);
        }
        
        return doc;
    }

    /**
     * determines whether the given character is BOM character(0xfeff) or not.
     * 
     * @param c
     * @return
     */
    public static boolean isByteOrderMark(char c) {
        return (c == 0xfeff);
    }

    /**
     * determines whether the given character is surrogate character(0xd800~0xdfff) or not.
     * 
     * @param c
     * @return
     */
    public static boolean isSurrogate(char c) {
        return (c >= 0xd800 && c <= 0xdfff);
    }

    /**
     * normalizes the given Arabic character to one of Arabic diacritics when the given character is presentation form of any
     * Arabic diacritic.
     * 
     * @param c
     * @return
     */
    public static char normalizeArabicDiacritic(char c) {

        switch (c) {
            case 0xfe70:
            case 0xfe71:
                c = 0x064b;

                break;

            case 0xfe76:
            case 0xfe77:
                c = 0x064e;
                break;

            case 0xfe78:
            case 0xfe79:
                c = 0x064f;
                break;

            case 0xfe7b:
                c = 0x0650;
                break;

            case 0xfe7c:
            case 0xfe7d:
                c = 0x0651;
                break;

            case 0xfe7e:
            case 0xfe7f:
                c = 0x0652;
        }

        return c;
    }
}
