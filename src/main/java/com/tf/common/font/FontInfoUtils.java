/*
 * Keeps one installed implementation in a static field. Every public check first calls ready(),
 * which throws when none is installed and short-circuits to false for a null font, so the Impl
 * methods never receive null.
 */
package com.tf.common.font;

/**
 * Tells which scripts a font covers. The application installs the implementation
 * (setFontInfoUtils); the static checks hand on to it and answer false for a null font.
 */
public abstract class FontInfoUtils {
    private static FontInfoUtils instance;

    /**
     * Passing null uninstalls the implementation, after which every check throws.
     */
    public static void setFontInfoUtils(FontInfoUtils utils) {
        instance = utils;
    }

    /**
     * May return null before anything is installed, whereas the checks throw in that case.
     */
    public static FontInfoUtils getFontInfoUtils() {
        return instance;
    }

    /**
     * The installation check comes first, so a null font with no implementation installed throws
     * instead of returning false.
     */
    private static boolean ready(FontInfo fontInfo) {
        if (instance == null) {
            throw new IllegalStateException("call FontInfoUtils.setFontInfoUtils() first");
        }
        return fontInfo != null;
    }

    public static boolean isArabic(FontInfo f) { return ready(f) && instance.isArabicImpl(f); }
    public static boolean isCJK(FontInfo f) { return ready(f) && instance.isCJKImpl(f); }
    public static boolean isEnglish(FontInfo f) { return ready(f) && instance.isEnglishImpl(f); }
    public static boolean isGreek(FontInfo f) { return ready(f) && instance.isGreekImpl(f); }
    public static boolean isHebrew(FontInfo f) { return ready(f) && instance.isHebrewImpl(f); }
    public static boolean isJapanese(FontInfo f) { return ready(f) && instance.isJapaneseImpl(f); }
    public static boolean isKorean(FontInfo f) { return ready(f) && instance.isKoreanImpl(f); }
    public static boolean isRussian(FontInfo f) { return ready(f) && instance.isRussianImpl(f); }
    public static boolean isSimplifiedChinese(FontInfo f) { return ready(f) && instance.isSimplifiedChineseImpl(f); }
    public static boolean isThai(FontInfo f) { return ready(f) && instance.isThaiImpl(f); }
    public static boolean isTraditionalChinese(FontInfo f) { return ready(f) && instance.isTraditionalChineseImpl(f); }
    public static boolean isLogical(FontInfo f) { return ready(f) && instance.isLogicalImpl(f); }
    public static boolean isSymbol(FontInfo f) { return ready(f) && instance.isSymbolImpl(f); }

    protected abstract boolean isArabicImpl(FontInfo fontInfo);
    protected abstract boolean isCJKImpl(FontInfo fontInfo);
    protected abstract boolean isEnglishImpl(FontInfo fontInfo);
    protected abstract boolean isGreekImpl(FontInfo fontInfo);
    protected abstract boolean isHebrewImpl(FontInfo fontInfo);
    protected abstract boolean isJapaneseImpl(FontInfo fontInfo);
    protected abstract boolean isKoreanImpl(FontInfo fontInfo);
    protected abstract boolean isRussianImpl(FontInfo fontInfo);
    protected abstract boolean isSimplifiedChineseImpl(FontInfo fontInfo);
    protected abstract boolean isThaiImpl(FontInfo fontInfo);
    protected abstract boolean isTraditionalChineseImpl(FontInfo fontInfo);
    protected abstract boolean isLogicalImpl(FontInfo fontInfo);
    protected abstract boolean isSymbolImpl(FontInfo fontInfo);
}
