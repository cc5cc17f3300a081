/*
 * Converts between byte arrays and lowercase hexadecimal text, two characters a byte, high nibble
 * first; both directions accept only radix 16 and report any other radix or malformed text as
 * IOException.
 */
package com.tf.thinkdroid.pdf.app;

import java.io.IOException;

/**
 * Writes bytes as digits (two a byte in radix 16) and reads them back; the find bar keeps its
 * recent finds this way, so that the '|' between them can't occur inside one.
 */
final class HexCodec {
	private HexCodec() {
	}

	/** The digits of the bytes, two a byte. */
	static String encode(byte[] data, int radix) throws IOException {
		if (radix != 16)
			throw new IOException("radix " + radix);
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking after the shift drops the sign bits: for byte -1 (0xff), b >> 4 is -1 and &
			// 0xf gives 15, so the pair written is "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/** The bytes the digits stand for; an odd count or a character that is no digit fails. */
	static byte[] decode(String digits, int radix) throws IOException {
		// An odd length is refused before anything is allocated, so a half byte can never be
		// produced; an empty string gives an empty array.
		if (radix != 16 || digits.length() % 2 != 0)
			throw new IOException("bad digits");
		byte[] data = new byte[digits.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(digits.charAt(2 * i), 16);
			int lo = Character.digit(digits.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new IOException("bad digit");
			// Example: "7f" gives hi 7 and lo 15, so 0x7f = 127; "ff" gives 255, which the cast
			// stores as -1.
			data[i] = (byte) ((hi << 4) | lo);
		}
		return data;
	}
}
