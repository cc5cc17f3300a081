/*
 * Reads a logical font from a metafile stream: five ints, three boolean bytes, five more bytes,
 * then a face name of up to 16 UTF-16 units.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.metafile.MetaInputStream;

import java.io.IOException;

public final class LogFont {
	public int height, width, escapement, orientation, weight;
	public boolean italic, underline, strikeOut;
	public int charset;
	int outPrecision, clipPrecision, quality;
	public int pitchAndFamily;
	public String faceName;

	public LogFont(MetaInputStream in) throws IOException {
		height = in.readInt();
		width = in.readInt();
		escapement = in.readInt();
		orientation = in.readInt();
		weight = in.readInt();
		italic = in.readBoolean();
		underline = in.readBoolean();
		strikeOut = in.readBoolean();
		charset = in.readUnsignedByte();
		outPrecision = in.readByte();
		clipPrecision = in.readByte();
		quality = in.readByte();
		pitchAndFamily = in.readByte();
		int i = 0, n = 16;
		char[] cstr = new char[n];
		for (; i < n; ++i) {
			// Shifting left then unsigned right turns the signed short into 0..65535.
			int c = (in.readShort() << 16) >>> 16;
			if (c != 0) {
				cstr[i] = (char) c;
			} else if (c == 0) {
				break;
			}
		}
		
		// Skips the words after the terminator, so the name always consumes exactly 16 words; with
		// no terminator i is 16 and nothing is skipped.
		for (int j = i + 1; j < n; ++j) {
			in.readShort();
		}
		faceName = new String(cstr, 0, i);
	}
}
