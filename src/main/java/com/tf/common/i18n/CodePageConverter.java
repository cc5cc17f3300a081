/*
 * Maps a GDI character-set byte to a Windows code page and decodes record bytes with the runtime's
 * charset for that code page. decode asks CodePageMapper for the charset name, then falls back to
 * windows-1252 and finally to the platform default, so an unknown charset never raises an
 * exception.
 */
package com.tf.common.i18n;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the 8-bit text of a metafile record with the character set of the selected GDI font
 * (LOGFONT lfCharSet), through the Windows code page of that character set.
 */
public final class CodePageConverter {

	private CodePageConverter() {
	}

	/** The Windows code page of a GDI character set (ANSI_CHARSET 0 ... EASTEUROPE_CHARSET 238). */
	public static int toCodePage(int charset) {
		// Masking with 0xFF lets a signed byte read from a record match its case; for example,
		// -128 becomes 128 and so maps to 932.
		switch (charset & 0xFF) {
			case 128: return 932;   // SHIFTJIS_CHARSET
			case 129: return 949;   // HANGEUL_CHARSET
			case 130: return 1361;  // JOHAB_CHARSET
			case 134: return 936;   // GB2312_CHARSET
			case 136: return 950;   // CHINESEBIG5_CHARSET
			case 161: return 1253;  // GREEK_CHARSET
			case 162: return 1254;  // TURKISH_CHARSET
			case 163: return 1258;  // VIETNAMESE_CHARSET
			case 177: return 1255;  // HEBREW_CHARSET
			case 178: return 1256;  // ARABIC_CHARSET
			case 186: return 1257;  // BALTIC_CHARSET
			case 204: return 1251;  // RUSSIAN_CHARSET
			case 222: return 874;   // THAI_CHARSET
			case 238: return 1250;  // EASTEUROPE_CHARSET
			// Any value not listed, such as 0 or 255, decodes as 1252.
			default: return 1252;   // ANSI, DEFAULT, SYMBOL, OEM and the rest
		}
	}

	public static String decode(byte[] bytes, int charset) {
		String encoding = CodePageMapper.getCharsetName(toCodePage(charset));
		// A null name from CodePageMapper goes straight to the windows-1252 fallback.
		if (encoding != null) {
			try {
				return new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				// falls back below
			}
		}
		try {
			return new String(bytes, "windows-1252");
		} catch (UnsupportedEncodingException e) {
			// The constructor with no charset uses the platform default, the last resort when even
			// windows-1252 is missing.
			return new String(bytes);
		}
	}
}
