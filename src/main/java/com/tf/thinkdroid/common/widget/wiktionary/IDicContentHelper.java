/*
 * Contract for fetching a word's dictionary text, with the language set and two checked exceptions
 * that separate failures to reach the dictionary from answers that cannot be read. Both
 * Languages.parse overloads fall back to ENGLISH instead of failing, so any non-null name, and any
 * locale, yields a language.
 */
package com.tf.thinkdroid.common.widget.wiktionary;

/**
 * Looks a word up in a dictionary (the online Wiktionary) in a language.
 */
public interface IDicContentHelper {
    /**
     * @return the word's definition as text, or null when the dictionary has none
     * @throws ApiException when the dictionary can't be asked or answers badly
     * @throws ParseException when its answer can't be read
     */
    String lookup(Languages language, String word)
            throws ApiException, ParseException;

    /**
     * Adding a constant also needs a case in both parse methods and in
     * DefaultDictionaryHelper.languageCode, or parsing never produces it and lookups for it go to
     * the English dictionary.
     */
    enum Languages
    {
    	 ENGLISH,
    	 KOREAN,
    	 JAPANESE,
    	 SPANISH,
    	 FRENCH,
    	 PORTUGUESE,
    	 CHINESE;
	 
    	 /**
    	  * Matches exact upper-case constant names only; any other string, including "ENGLISH" or
    	  * lower-case names, falls back to ENGLISH. A null argument throws NullPointerException.
    	  */
    	 public static Languages parse(String language_str)
    	 {
    		 if(language_str.equals("KOREAN"))
    			 return KOREAN;
    		 else if(language_str.equals("JAPANESE"))
    			 return JAPANESE;
    		 else if(language_str.equals("SPANISH"))
    			 return SPANISH;
    		 else if(language_str.equals("FRENCH"))
    			 return FRENCH;
    		 else if(language_str.equals("PORTUGUESE"))
    			 return PORTUGUESE;
    		 else if(language_str.equals("CHINESE"))
    			 return CHINESE;
    		 else
    			 return ENGLISH;
    	 }

    	 /** The dictionary language of a locale (its language code); other languages give ENGLISH. */
    	 public static Languages parse(java.util.Locale locale)
    	 {
    		 // A null locale becomes "" and so ENGLISH; only the language part counts, e.g.
    		 // Locale.JAPAN gives JAPANESE, and both zh_TW and zh_CN give CHINESE.
    		 String code = locale == null ? "" : locale.getLanguage();
    		 if("ko".equals(code)) return KOREAN;
    		 if("ja".equals(code)) return JAPANESE;
    		 if("es".equals(code)) return SPANISH;
    		 if("fr".equals(code)) return FRENCH;
    		 if("pt".equals(code)) return PORTUGUESE;
    		 if("zh".equals(code)) return CHINESE;
    		 return ENGLISH;
    	 }
    }

    /**
     * The dictionary could not be asked, or its answer was not a valid one.
     */
    class ApiException extends Exception {
        private static final long serialVersionUID = 1L;

        /**
         * The cause may be null, as it is for a non-200 HTTP status.
         */
        public ApiException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The dictionary's answer could not be read.
     */
    class ParseException extends Exception {
        private static final long serialVersionUID = 1L;

        public ParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
