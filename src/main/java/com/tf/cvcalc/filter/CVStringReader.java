/*
 * Decodes one string at a given offset and remembers where it ended, so a caller reading several
 * strings in a row calls parse and then getNextPos each time.
 */
package com.tf.cvcalc.filter;

import com.tf.spreadsheet.doc.StringEntry;

import java.nio.charset.StandardCharsets;

/**
 * Reads a BIFF8 unicode string (XLUnicodeRichExtendedString) from a record buffer: an option
 * byte (0x01 two bytes a character, 0x04 phonetic data follows, 0x08 rich text runs follow), the
 * run count and phonetic size where flagged, the characters, then the runs (4 bytes each) and the
 * phonetic data, which are skipped. {@link #getNextPos()} gives the position after the string.
 */
public class CVStringReader {
	private int nextPos;

	/**
	 * @param buf the record buffer
	 * @param cch the number of characters
	 * @param offset the position of the option byte
	 * @return the string, or null when the buffer ends before it
	 */
	public StringEntry parse(byte[] buf, int cch, int offset) {
		int pos = offset;
		// Set first so that a null return leaves getNextPos at the offset.
		nextPos = offset;
		if (buf == null || pos >= buf.length) {
			return null;
		}
		int flags = buf[pos++] & 0xFF;
		boolean highByte = (flags & 0x01) != 0;
		boolean extSt = (flags & 0x04) != 0;
		boolean richSt = (flags & 0x08) != 0;

		int runCount = 0;
		if (richSt) {
			// Both counts are little-endian.
			runCount = (buf[pos] & 0xFF) | ((buf[pos + 1] & 0xFF) << 8);
			pos += 2;
		}
		int extSize = 0;
		if (extSt) {
			extSize = (buf[pos] & 0xFF) | ((buf[pos + 1] & 0xFF) << 8)
					| ((buf[pos + 2] & 0xFF) << 16) | ((buf[pos + 3] & 0xFF) << 24);
			pos += 4;
		}

		// A string cut off by the buffer's end is shortened to what is there, in whole characters:
		// cch 5 two-byte with 7 bytes left gives 10, cut to 7, then 6, so three characters.
		int byteLength = highByte ? cch * 2 : cch;
		if (pos + byteLength > buf.length) {
			byteLength = buf.length - pos;
			if (highByte) {
				byteLength &= ~1;
			}
		}
		String text = highByte
				? new String(buf, pos, byteLength, StandardCharsets.UTF_16LE)
				: new String(buf, pos, byteLength, StandardCharsets.ISO_8859_1);
		pos += byteLength;
		// Runs and phonetic data are skipped, not read, so nextPos lands after the whole
		// structure.
		pos += runCount * 4;
		pos += extSize;
		nextPos = pos;
		return new StringEntry(text);
	}

	/**
	 * @return the position after the last string parsed
	 */
	public int getNextPos() {
		return nextPos;
	}
}
