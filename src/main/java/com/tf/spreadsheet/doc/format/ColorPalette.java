/*
 * Maps palette indexes to RGB values and back, keeping a per-palette copy of the default table
 * that setColor can change. Out-of-range reads fall back to the system foreground. The reverse
 * lookup picks the nearest changeable entry by RGB distance.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.awt.Color;

/**
 * The workbook's colour palette in the model's numbering (FormulaTables.normalizeCode: BIFF index - 8):
 * the 56 changeable entries (0..55) that cell and chart formats refer to by index, and the system
 * foreground (56, automatic) and background (57).
 */
public class ColorPalette {

	private static final int[] DEFAULT_COLORS = {
		0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
		0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080,
		0x9999FF, 0x993366, 0xFFFFCC, 0xCCFFFF, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF,
		0x000080, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0x800080, 0x800000, 0x008080, 0x0000FF,
		0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99,
		0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696,
		0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333,
		0x000000, 0xFFFFFF
	};

	/**
	 * Cloned so each palette's changes stay out of the shared defaults and out of other palettes.
	 */
	private final int[] colors = DEFAULT_COLORS.clone();

	/** the file changed entries of the palette */
	public boolean customized;

	/** The rgb (0xRRGGBB) of the entry at index; an unknown index gives the system foreground. */
	public int getRgb(int index) {
		// The mask makes a negative byte index positive: -1 becomes 255, beyond the 58 entries, so
		// it returns entry 56.
		index &= 0xFF;
		return index < colors.length ? colors[index] : colors[56];
	}

	public int getRGB(int index) {
		return getRgb(index);
	}

	public int getColorRef(byte index) {
		return getRgb(index);
	}

	public Color getColor(int index) {
		return new Color(getRgb(index));
	}

	public Color colorOf(byte index) {
		return getColor(index);
	}

	public void setColor(byte index, int rgb) {
		// Only the low 24 bits are kept; the masked index must be below 58, the table's length.
		colors[index & 0xFF] = rgb & 0xFFFFFF;
	}

	/** The changeable entry (0..55) nearest to the colour. */
	public byte getColorIndex(Color color) {
		int rgb = color.getRGB() & 0xFFFFFF;
		int best = 0;
		long bestDistance = Long.MAX_VALUE;
		for (int i = 0; i < 56; i++) {
			int dr = ((colors[i] >> 16) & 0xFF) - ((rgb >> 16) & 0xFF);
			int dg = ((colors[i] >> 8) & 0xFF) - ((rgb >> 8) & 0xFF);
			int db = (colors[i] & 0xFF) - (rgb & 0xFF);
			// Squared distance in RGB space; the strict less-than keeps the lowest index on a tie.
			long distance = (long) dr * dr + (long) dg * dg + (long) db * db;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return (byte) best;
	}

	public byte findColorIndex(Color color) {
		return getColorIndex(color);
	}

	public int findColorIndex(int rgb) {
		return getColorIndex(new Color(rgb));
	}
}
