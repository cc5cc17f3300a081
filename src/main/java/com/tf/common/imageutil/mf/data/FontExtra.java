/*
 * The constructor must run with the stream right after the earlier PANOSE bytes; it always
 * consumes exactly four bytes, whatever their values.
 */
package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.metafile.MetaInputStream;

import java.io.IOException;

/**
 * The tail of an EMF font record's PANOSE block after the bytes FontRecord reads itself: the
 * last two PANOSE bytes (stroke variation and x-height class) and the two bytes that pad the
 * block to a 4-byte boundary.
 */
public final class FontExtra {

	public byte strokeVariation;
	public byte xHeight;

	public FontExtra(MetaInputStream in) throws IOException {
		strokeVariation = in.readByte();
		xHeight = in.readByte();
		// Skipping these two bytes keeps later reads aligned.
		in.readShort(); // padding
	}
}
