/*
 * Answers script and language questions about a font only from single bits of its charsets mask,
 * and each Impl override tests one bit against zero. isCJKImpl is the one combined test: it is
 * true when any bit checked by the Simplified Chinese, Traditional Chinese, Japanese or Korean
 * overrides is set.
 */
package com.tf.thinkdroid.common.util;

import com.tf.common.font.FontInfo;
import com.tf.common.font.FontInfoUtils;

/**
 *
 *	Implementation of FontInfoUtils which checks only the charset property.
 *
 * */
public final class CharsetFontInfoUtils extends FontInfoUtils {

	@Override
	protected final boolean isArabicImpl(FontInfo fontInfo) {
		return ((fontInfo.charsets & 0x200) != 0);
	}

	@Override
	protected final boolean isCJKImpl(FontInfo fontInfo) {
		// The four masks are distinct bits, so the OR is nonzero exactly when at least one of them
		// is set; a font with only bit 8 (the Korean test) counts as CJK.
		return (((fontInfo.charsets & 0x20) | 
				(fontInfo.charsets & 0x40) |
				(fontInfo.charsets & 0x10)) | 
				(fontInfo.charsets & 8)) != 0;
	}

	@Override
	protected final boolean isEnglishImpl(FontInfo fontInfo) {
		return ((fontInfo.charsets & 2) != 0);
	}

	@Override
	protected final boolean isGreekImpl(FontInfo fontInfo) {
		return ((fontInfo.charsets & 0x80) != 0);
	}

	@Override
	protected final boolean isHebrewImpl(FontInfo fontInfo) {
		return ((fontInfo.charsets & 0x400) != 0);
	}

	@Override
	protected final boolean isJapaneseImpl(FontInfo fontInfo) {
		return ((fontInfo.charsets & 0x10) != 0);
	}

	@Override
	protected final boolean isKoreanImpl(FontInfo fontInfo) {
		return ((fontInfo.charsets & 8) != 0);
	}

	@Override
	protected final boolean isRussianImpl(FontInfo fontInfo) {
		return ((fontInfo.charsets & 0x100) != 0);
	}

	@Override
	protected final boolean isSimplifiedChineseImpl(FontInfo fontInfo) {
		return ((fontInfo.charsets & 0x20) != 0);
	}

	@Override
	protected final boolean isThaiImpl(FontInfo fontInfo) {
		return ((fontInfo.charsets & 0x800) != 0);
	}

	@Override
	protected final boolean isTraditionalChineseImpl(FontInfo fontInfo) {
		return ((fontInfo.charsets & 0x40) != 0);
	}

	@Override
	protected final boolean isLogicalImpl(FontInfo fontInfo) {
		return (fontInfo.charsets & 1) != 0;
	}

	@Override
	protected final boolean isSymbolImpl(FontInfo fontInfo) {
		return (fontInfo.charsets & 4) != 0;
	}
}
