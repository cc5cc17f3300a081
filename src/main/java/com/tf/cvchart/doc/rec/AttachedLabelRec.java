/*
 * Keeps the data label parts and font styles as bits of one short, read and written through
 * hasFlag and setFlag.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * Which data label parts of a series or point are shown, with the label font styles (BIFF AttachedLabel).
 */
public class AttachedLabelRec extends ChartDocument {
	public short flags;

	public AttachedLabelRec() {
	}

	/**
	 * The byte is widened to the short field.
	 */
	public AttachedLabelRec(byte flags) {
		this.flags = flags;
	}

	private boolean hasFlag(int bit) {
		return (flags & bit) != 0;
	}

	private void setFlag(int bit, boolean on) {
		// Sets or clears one bit and keeps the others: flags 0x01 with setBold(true) becomes
		// 0x101, and setBold(false) brings it back to 0x01.
		flags = (short) (on ? (flags | bit) : (flags & ~bit));
	}

	public boolean isBold() {
		return hasFlag(0x100);
	}

	public void setBold(boolean b) {
		setFlag(0x100, b);
	}

	public boolean isItalic() {
		return hasFlag(0x200);
	}

	public void setItalic(boolean b) {
		setFlag(0x200, b);
	}

	public boolean isUnderline() {
		return hasFlag(0x400);
	}

	public void setUnderline(boolean b) {
		setFlag(0x400, b);
	}

	public boolean isStrikeout() {
		return hasFlag(0x800);
	}

	public void setStrikeout(boolean b) {
		setFlag(0x800, b);
	}

	/**
	 * Attaches the label to its point: shows the value.
	 */
	public void setAttached(boolean b) {
		// Bit 0x01; it shares the flags word with the font style bits and leaves them as they are.
		setFlag(0x01, b);
	}
}
