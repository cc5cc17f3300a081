/*
 * Resolves theme fonts and text languages for slide text. findText walks from a slide up through
 * its parents until the theme yields a typeface or a master slide is reached, then registers that
 * typeface in the document's font collection. themeFont picks the major or minor collection and
 * the latin, ea or cs slot from the font type's code, with a supplemental font keyed by script as
 * fallback. detectLanguage chooses a TextLanguage from a language string or from one character's
 * Unicode block.
 */
package com.tf.show.doc.text;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

import java.util.Locale;

public final class TextResolver {

    public static String findText(ShowDoc doc, Slide slide, ThemeFontType fontType, String locale, String fontKey) {
        String text = null;
        // The loop ends at the first slide whose theme has the font, or at a master slide even
        // when that has none, in which case null is returned.
        do {
            text = themeFont(doc.getTheme(slide.getThemeKey()), fontType, locale);
            if (text != null || slide.isMaster()) {
                break;
            }
            slide = doc.getParentOf(slide);
        } while(true);
        
        // The name is added only when getFontIndex reports -1, so repeated lookups don't add
        // duplicate entries.
        if (text != null) {
            if (doc.fontCollection.getFontIndex(text) == -1) {
                doc.fontCollection.addFont(text);
            }
        }
        return text;
    }

    /**
     * The theme's typeface for a +mj/+mn reference: the major or minor collection's latin, ea or
     * cs font; when that is empty, the supplemental font for the script of the given language
     * (ko → Hang, ja → Jpan, zh-CN → Hans, zh-TW → Hant, or the value itself as a script code).
     */
    static String themeFont(com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl theme,
            ThemeFontType fontType, String locale) {
        if (theme == null || fontType == null || theme.getFontScheme() == null) {
            return null;
        }
        com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontScheme scheme = theme.getFontScheme();
        // The code is offset from 1000: values 0 to 2 select the major collection and higher
        // values the minor one, then code % 3 picks latin, ea or cs. For example, code 1004 gives
        // 4, which selects the minor collection, and 4 % 3 = 1 selects the ea font.
        int code = fontType.code - 1000;
        com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontCollection fonts =
                code < 3 ? scheme.majorFont : scheme.minorFont;
        if (fonts == null) {
            return null;
        }
        com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont font =
                code % 3 == 0 ? fonts.latin : code % 3 == 1 ? fonts.ea : fonts.cs;
        String name = font != null ? font.typeface : null;
        // An empty typeface counts as missing. The supplemental lookup needs both a locale and a
        // supplemental map.
        if ((name == null || name.length() == 0) && locale != null && fonts.fonts != null) {
            com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSupplementalFont sup =
                    fonts.fonts.get(scriptOf(locale));
            if (sup != null) {
                name = sup.typeface;
            }
        }
        // Both null and empty names come back as null, which is the case findText's loop tests
        // for.
        return name == null || name.length() == 0 ? null : name;
    }

    private static String scriptOf(String locale) {
        String l = locale.replace('_', '-');
        if (l.startsWith("ko")) {
            return "Hang";
        }
        if (l.startsWith("ja")) {
            return "Jpan";
        }
        // Underscores are already normalized, so zh_TW matches here. This check must come before
        // the plain zh prefix, or zh-TW would map to Hans. Unmatched locales are returned exactly
        // as given.
        if (l.equals("zh-TW") || l.equals("zh-HK") || l.equals("zh-MO")) {
            return "Hant";
        }
        if (l.startsWith("zh")) {
            return "Hans";
        }
        return locale;
    }

    /**
     * Defaults to ENGLISH. When a language string is given and the cs font is in use, the string
     * decides. Otherwise the character's Unicode block decides, split by whether an East Asian
     * font is present.
     */
    public static TextLanguage detectLanguage(boolean hasEastAsiaFont, boolean isUseCsFont, String langstring,
            char text) {

        TextLanguage textLanguage = TextLanguage.ENGLISH;

        if (hasEastAsiaFont) {
            if (null != langstring && isUseCsFont) {
                // Locale.TRADITIONAL_CHINESE.getLanguage() is just "zh", so a bare "zh" maps to
                // TRADITIONAL_CHINA here, while "zh-CN" goes through fromLanguageTag.
                if (langstring.equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
                    textLanguage = TextLanguage.TRADITIONAL_CHINA;
                } else {
                    textLanguage = TextLanguage.fromLanguageTag(langstring);
                }
            } else {
                // Hangul blocks, plus halfwidth forms from 0xFFA0 to 0xFFDC, mean Korean, and kana
                // means Japanese. Any other character on this branch, even a Latin letter, falls
                // to CHINA.
                Character.UnicodeBlock block = Character.UnicodeBlock.of(text);
                if (block != null
                        && (block.equals(Character.UnicodeBlock.HANGUL_SYLLABLES)
                                || block.equals(Character.UnicodeBlock.HANGUL_JAMO)
                                || block.equals(Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO) || (block
                                .equals(Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
                                && text >= (char) 0xFFA0 && text <= (char) 0xFFDC))) {
                    textLanguage = TextLanguage.KOREA;
                } else {
                    block = Character.UnicodeBlock.of(text);
                    if (block != null
                            && (block.equals(Character.UnicodeBlock.HIRAGANA) || block
                                    .equals(Character.UnicodeBlock.KATAKANA))) {
                        textLanguage = TextLanguage.JAPAN;
                    } else {
                        textLanguage = TextLanguage.CHINA;
                    }
                }
            }
        } else {
            if (null != langstring && isUseCsFont) {
                textLanguage = TextLanguage.fromLanguageTag(langstring);
            } else {
                Character.UnicodeBlock block = Character.UnicodeBlock.of(text);

                // Many non-Latin scripts, including Indic, Syriac, Khmer, Lao, Armenian and
                // Georgian, map to ARABIC. Hebrew and Thai get their own constants, and anything
                // else stays ENGLISH.
                if (block != null
                        && (block.equals(Character.UnicodeBlock.ARABIC) || block.equals(Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A)
                                || block.equals(Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B)
                                || block.equals(Character.UnicodeBlock.SYRIAC) || block.equals(Character.UnicodeBlock.BENGALI)
                                || block.equals(Character.UnicodeBlock.DEVANAGARI) || block.equals(Character.UnicodeBlock.GUJARATI)
                                || block.equals(Character.UnicodeBlock.GURMUKHI) || block.equals(Character.UnicodeBlock.KANNADA)
                                || block.equals(Character.UnicodeBlock.ORIYA) || block.equals(Character.UnicodeBlock.TAMIL)
                                || block.equals(Character.UnicodeBlock.TELUGU) || block.equals(Character.UnicodeBlock.KHMER)
                                || block.equals(Character.UnicodeBlock.LAO) || block.equals(Character.UnicodeBlock.THAANA)
                                || block.equals(Character.UnicodeBlock.ARMENIAN) || block.equals(Character.UnicodeBlock.GEORGIAN)
                                || block.equals(Character.UnicodeBlock.MALAYALAM) || block.equals(Character.UnicodeBlock.SINHALA))) {
                    textLanguage = TextLanguage.ARABIC;
                } else {
                    block = Character.UnicodeBlock.of(text);
                    if (block != null && block.equals(Character.UnicodeBlock.HEBREW)) {
                        textLanguage = TextLanguage.HEBREW;
                    } else {
                        block = Character.UnicodeBlock.of(text);
                        if (block != null && block.equals(Character.UnicodeBlock.THAI)) {
                            textLanguage = TextLanguage.THAI;
                        }
                    }
                }
            }
        }

        return textLanguage;
    }
    
}
