package com.lordedor.android.pdf;

import com.itextpdf.text.Utilities;
import com.itextpdf.text.pdf.BaseFont;

import java.util.ArrayList;
import java.util.HashMap;

public final class TextRunSplitter {
	
	private BaseFont[] fonts;

	private HashMap<String, BaseFont[]> fontCache;
	
	private FontRegistry registry;
	
	private BaseFont lastFont;
	
	public TextRunSplitter(BaseFont[] fonts, FontRegistry registry,
			HashMap<String, BaseFont[]> fontCache) {
		this.fonts = fonts;
		this.registry = registry;
		this.fontCache = fontCache;
	}

	/**
	 * Split a string into runs that share one font.
	 * A new run starts when the font that can render a character changes.
	 * 
	 * @param string the string to split into packed tokens
	 * @param runs the result parameter of splitted sequence of runs
	 */
	public final void splitRuns(String string, ArrayList<TextRun> runs) {
		char[] charArr = string.toCharArray();
		int len = charArr.length;
		BaseFont font = null;
		StringBuffer token = new StringBuffer();

		for (int i = 0; i < len; i++) {
			char ch = charArr[i];

			// ignore scripting of control characters.
			if (ch == '\n' || ch == '\r') {
				token.append(ch);				
				continue;
			}

			// For these multiple code units, a code value between 0xD800 and 0xDFFF is called a surrogate code unit. 
			// A surrogate code unit is either a high (leading) surrogate or a low (trailing) surrogate.
			// A surrogate pair consists of a high surrogate followed immediately by a low surrogate. 
			if (Utilities.isSurrogatePair(charArr, i)) {
				boolean touched = false;
				
				// Otherwise, two surrogate code units are interpreted as a UTF-16 representation of an non-BMP code point. 
				int c1 = Utilities.convertToUtf32(charArr, i);
				
				// If shape fonts can render this character, use the first one.
				BaseFont f = null;
				if (fonts != null) {
					for (int j = 0; j < fonts.length; ++j) {
						f = fonts[j];
						// The low half of the pair is appended together with the high half, so a
						// pair is never split across runs.
						char tmpCh2 = charArr[i + 1];
						
						if (f != null && f.charExists(c1)) {
							// If an font is switched on encoutering a new character,
							// text runs in buffer must be united with the latest formatting.
							if (f != font && token.length() > 0 && font != null) {
								runs.add(new TextRun(this, token.toString(), font));
								token.setLength(0);
							}
							
							token.append(ch);
							token.append(tmpCh2);
							touched = true;
						} else {
							touched = false;
						}

						if (touched) {
							font = fonts[j];
							lastFont = font;
							break;

						}
					}
				}

				// If fonts can't render this character, find fonts among fallback fonts.
				if (touched == false) {
					int fallbackNum = fallbackFontNames.length;
					for (int j = 0; j < fallbackNum; ++j) {
						BaseFont[] fallbackFonts = getCachedFonts(fallbackFontNames[j]);
						if (fallbackFonts != null) {
							for (int k = 0; k < fallbackFonts.length; k++) {
								// Both halves of the pair are checked and appended together in fallback,
								// so the low half can be skipped by the step below.
								BaseFont fb = fallbackFonts[k];
								if (fb != null && fb.charExists(c1)) {
									if (fb != font && token.length() > 0 && font != null) {
										runs.add(new TextRun(this, token.toString(), font));
										token.setLength(0);
									}
									token.append(ch);
									token.append(charArr[i + 1]);
									touched = true;
								} else {
									touched = false;
								}
								if (touched) {
									if (font != fallbackFonts[k]) {
										font = fallbackFonts[k];
									}
									break;
								}
							}
						}
						if (touched) {
					        break;
					    }
					}
				} else {
					// continue with the font that rendered the character.
					if (font != lastFont) {
						// Resets to the font of the last primary match, which may differ from a
						// fallback chosen since.
						font = lastFont;
					}
				}

				// Skips the low surrogate that was taken together with the high one.
				++i;
				continue;
			}

			// iterate fonts of a style and decide fonts to use for each character.
			boolean touched = false;
			if (fonts != null) {
				for (int j = 0; j < fonts.length; ++j) {
					touched = appendChar(fonts[j], ch, token, font, runs);
					if (touched) {
						font = fonts[j];
						lastFont = font;
						break;
					}
				}
			}

			// If fonts can't render this character, find fonts among fallback fonts.
			if (touched == false) {
				int fallbackNum = fallbackFontNames.length;

				for (int j = 0; j < fallbackNum; ++j) {
					BaseFont[] fallbackFonts = getCachedFonts(fallbackFontNames[j]);
					
					// If a fallback font doesn't exist, try next.
					if (fallbackFonts != null) {
						for (int k = 0; k < fallbackFonts.length; k++) {
							touched = appendChar(fallbackFonts[k], ch, token, font, runs);
							if (touched) {
								if (font != fallbackFonts[k]) {
									font = fallbackFonts[k];
								}
								break;
							}
						}
					}
					if (touched) {
				        break;
				    }
				}
			} else {
				// continue with the font that rendered the character.
				if (font != lastFont) {
					font = lastFont;
				}
			}
		}

		if (token.length() > 0) {
			if (font == null && fonts != null) {
				// A run made only of line breaks has no font, so it takes the first given font. It
				// stays null if there are no fonts.
				font = fonts[0];
			}
			runs.add(new TextRun(this, token.toString(), font));
		}
	}

	/**
	 * Append a character to the string if the given font can render the
	 * character. If the string has an previous font which is differ from the given font,
	 * put the string as a text run into a list.
	 * 
	 * @param font
	 *            the font
	 * @param ch
	 *            the character
	 * @param token
	 *            the string which you would append the character to
	 * @param lastFont
	 *            the last font you had used to draw the string
	 * @param runs
	 *            the list you would put the last text run, which contains the
	 *            lastFont and token, to
	 * @return true if the character has been rendered in the font
	 */
	private boolean appendChar(BaseFont font, char ch, StringBuffer token, BaseFont lastFont, ArrayList<TextRun> runs) {
		if (font == null) {
			return false;
		}

		boolean touched;
		if (font.charExists(ch)) {
			// If an font is switched on encoutering a new character,
			// text runs in buffer must be united with the latest formatting.
			if (font != lastFont && token.length() > 0 && lastFont != null) {
				runs.add(new TextRun(this, token.toString(), lastFont));
				token.setLength(0);
			}

			token.append(ch);
			touched = true;
		} else {
			touched = false;
		}
		return touched;
	}
	
	final String[] fallbackFontNames = new String[] {
			"Droid Sans Fallback", 
			"Roboto Regular", 
			"RobotoSansFallback", 
			"Droid Sans Arabic", 
			"Droid Sans Hebrew",
			"Droid Sans Thai",
			"NanumGothic",
			"Haan Wingdings"};

	private BaseFont[] getCachedFonts(String fallbackFontName) {
		BaseFont[] fonts = null;
		
		// The cache may be shared across splitters, so lookups are made under its lock. A null
		// result is stored too, and the registry is asked again next time.
		synchronized(fontCache) {
			fonts = fontCache.get(fallbackFontName);
			if (fonts == null) {
				fonts = registry.getFonts(fallbackFontName);
				fontCache.put(fallbackFontName, fonts);
			}
		}
		
		return fonts;
	}
}
