package com.tf.thinkdroid.common.widget.wiktionary;

public enum IDicContentHelper$Languages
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
	 public static IDicContentHelper$Languages parse(String language_str)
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
}
