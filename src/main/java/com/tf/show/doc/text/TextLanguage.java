package com.tf.show.doc.text;

import com.tf.common.i18n.LocaleIdUtil;
import com.tf.common.i18n.LocaleProvider;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Each constant pairs a language code with a country code; both are matched separately by
 * fromLanguageTag.
 */
public enum TextLanguage {
    ENGLISH("en", "US"),
    KOREA("ko", "KR"),
    JAPAN("ja", "JP"),
    CHINA("zh", "CN"),
    TRADITIONAL_CHINA("zh", "TW"),
    ARABIC("ar", "SA"),
    HEBREW("he", "IL"),
    THAI("th", "TH");
    
    private String language;
    private String country;
    
    public Locale locale;
    
    //lang - "en-US"
    private String lang;

    private TextLanguage(String language, String country) {
        this.language = language;
        this.country = country;
        // Built once per constant, so callers share the same Locale instance.
        locale = new Locale(language, country);
        lang = language + "-" + country;
    }

    /**
     * languageTag를 참조하여 TextLanguage로 변환한다. 해당 tag가 없을 경우 ENGLISH로 반환한다.
     * @param languageTag 언어태그
     * @return
     */
    public static TextLanguage fromLanguageTag(String languageTag) {
        // Only '-' or '_' are treated as separators; a tag with neither is compared whole against
        // both language and country.
        StringTokenizer st = null;
        if (languageTag.indexOf('-') != -1) {
            st = new StringTokenizer(languageTag, "-");
        } else if (languageTag.indexOf('_') != -1) {
            st = new StringTokenizer(languageTag, "_");
        }
        
        String language = null;
        String country = null;
        
        if (st != null) {
            language = st.nextToken();
            // A separated tag with a single token, such as "en-", makes this second nextToken
            // throw NoSuchElementException.
            country = st.nextToken();
        } else {
            language = languageTag;
            country = languageTag;
        }
        
        TextLanguage[] values = values();
        for (TextLanguage textLanguage : values) {
            if (textLanguage.language.equals(language) && textLanguage.country.equals(country)) {
                return textLanguage;
            }
        }
        for (TextLanguage textLanguage : values) {
            // Without an exact match, either part matching is enough and constants are scanned in
            // declaration order.
            if (textLanguage.language.equals(language) || textLanguage.country.equals(country)) {
                return textLanguage;
            }
        }
        
        return TextLanguage.ENGLISH;
    }
    
    /**
     * lcid를 받아 해당 languageTag를 반환한다. (ex. "en-US")
     * @param lcid
     * @return languageTag
     */
    public static String getLanguageTag(int lcid) {
        // LCID to Locale
        Locale locale = LocaleIdUtil.getLocale(lcid);
        String languageTag = null;
        
        if (locale != null) {
            languageTag = locale.toString();
        } else {
            // 로케일이 없으면 LocaleProvider로부터 로케일 문자열을 받아와 사용한다.
            languageTag = LocaleProvider.getLocaleString();
        }
        
        // LocaleProvider may return an underscore form too, so both sources end up as "en-US"
        // style.
        languageTag = languageTag.replace("_", "-");
        
        return languageTag;
    }
}
