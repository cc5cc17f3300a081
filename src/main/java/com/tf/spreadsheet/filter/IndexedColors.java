/*
 * Maps indexed colours 8 to 63 to palette entries.
 */
package com.tf.spreadsheet.filter;

/**
 * The palette entries of the indexed colours 8..63 of a file's colour table (indexedColors,
 * PALETTE record): paletteIndex[i] is the palette entry of indexed colour i + 8.
 */
public final class IndexedColors {

	public static final byte[] paletteIndex = new byte[56];

	static {
		// The table is the identity: indexed colour 10 reads paletteIndex[2], which is 2.
		for (int i = 0; i < paletteIndex.length; i++) {
			paletteIndex[i] = (byte) i;
		}
	}

	private IndexedColors() {
	}
}
