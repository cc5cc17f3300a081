/*
 * Checks the charset guess for plain text bytes and the mapping of a code page number to a Java
 * charset name.
 */
package com.tf.common.i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The encoding guess that opens a plain text document: Korean EUC-KR bytes and plain English. */
public class CharsetDetectorTest {

	@Test
	public void koreanTextIsEucKr() throws Exception {
		CharsetDetector detector = new CharsetDetector();
		detector.setInput("안녕하세요 한국어 문장입니다. 이것은 인코딩 검출 시험입니다. 한글 텍스트가 충분히 길어야 합니다.".getBytes("EUC-KR"));
		assertEquals("EUC-KR", detector.detect().charset.name());
	}

	@Test
	public void englishTextIsLatin() throws Exception {
		CharsetDetector detector = new CharsetDetector();
		detector.setInput("Hello world, this is plain english text with words and more words to detect.".getBytes("UTF-8"));
		// Pure ASCII English is expected as ISO-8859-1, not UTF-8.
		assertEquals("ISO-8859-1", detector.detect().charset.name());
	}

	@Test
	public void koi8CodePageDecodesRussian() throws Exception {
		byte[] koi8 = "Привет, мир".getBytes("KOI8-R");
		// The bytes are KOI8-R, so the name returned for 20866 must decode them back to the same
		// text.
		assertEquals("Привет, мир", new String(koi8, CodePageMapper.getCharsetName(20866)));
	}
}
