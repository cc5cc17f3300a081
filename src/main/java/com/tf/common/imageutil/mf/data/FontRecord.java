package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.metafile.MetaInputStream;

import java.io.IOException;

public final class FontRecord {
	public LogFont logFont;

	String fullName;
	String style;
	int fontType;
	int variant;
	int pitch;
	byte[] panose = new byte[] { 0, 0, 0, 0 };
	int codePage;

	FontExtra extra;

	/**
	 * Fields are read in fixed order: LogFont, 64-byte full name, 32-byte style, four ints,
	 * panose, code page, extra block and a trailing int.
	 */
	/** A font record of a LOGFONT alone, without the full name, style and PANOSE. */
	public FontRecord(LogFont logFont) {
		this.logFont = logFont;
	}

	public FontRecord(MetaInputStream in) throws IOException {
		logFont = new LogFont(in);

		fullName = readString(in, 64);
		style = readString(in, 32);

		fontType = in.readInt();
		variant = in.readInt();
		pitch = in.readInt();
		in.readInt();
		for (int i = 0; i < 4; ++i) {
			panose[i] = in.readByte();
		}
		codePage = in.readInt();

		extra = new FontExtra(in);
		in.readInt();
	}

	/**
	 * Reads max bytes and keeps the text before the first zero byte. It returns null if no zero byte
	 * occurs within max, which leaves the stream max bytes further on.
	 */
	private String readString(MetaInputStream in, int max) throws IOException {
		byte[] buf = new byte[max];
		for (int i = 0; i < max; ++i) {
			byte b = in.readByte();
			if (b == 0) {
				for (int k = i + 1; k < max; ++k) {
					in.readByte();
				}
				byte[] cstr = new byte[i];
				for (int j = 0; j < i; ++j) {
					cstr[j] = buf[j];
				}
				return new String(cstr);
			} else {
				// The shifts keep the low 8 bits, so the stored byte is unchanged.
				buf[i] = (byte)((b << 24) >>> 24);
			}
		}
		return null;
	}
}
