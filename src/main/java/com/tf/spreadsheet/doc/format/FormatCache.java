/*
 * Caches compiled number formats by their format string, so each string is compiled at most once
 * per cache.
 */
package com.tf.spreadsheet.doc.format;

import java.util.HashMap;

/**
 * The workbook's compiled number formats by their format string (FORMAT records, styles).
 */
public final class FormatCache {

	private final FormatEngine engine;
	private final HashMap<String, byte[]> compiled = new HashMap<String, byte[]>();

	public FormatCache(FormatEngine engine) {
		this.engine = engine;
	}

	public byte[] parse(String format) throws FormatException {
		byte[] data = compiled.get(format);
		// If compileFormat throws, nothing is stored and the next call compiles again.
		if (data == null) {
			data = engine.compileFormat(format);
			compiled.put(format, data);
		}
		return data;
	}
}
