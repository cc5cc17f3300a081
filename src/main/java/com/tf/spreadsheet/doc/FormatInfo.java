/*
 * Stores a short value, a format index and bit flags for one indexed record; the low four bits of
 * flags hold the outline level, 16 marks wrapped and 32 hidden.
 */
package com.tf.spreadsheet.doc;

public class FormatInfo implements IndexedRecord {

	protected short value;
	protected short formatIndex;
	protected short flags;

	public FormatInfo(short value, short formatIndex) {
		this.value = value;
		this.formatIndex = formatIndex;
		this.flags = 0;
	}

	public FormatInfo(FormatInfo fi) {
		this.value = fi.value;
		this.formatIndex = fi.formatIndex;
		this.flags = fi.flags;
	}

	/**
	 * A record with the hidden bit reports 0, while getRawValue returns the stored value
	 * regardless.
	 */
	public final short getValue() {
		if ((this.flags & 32) == 32) {
			return 0;
		}

		return this.value;
	}

	public final short getRawValue() {
		return this.value;
	}

	public final void setValue(short value) {
		this.value = value;
	}

	public final short getFormatIndex() {
		return this.formatIndex;
	}

	public final void setFormatIndex(short formatIndex) {
		this.formatIndex = formatIndex;
	}

	/**
	 * A value of 0 also counts as hidden, even without the flag.
	 */
	public final boolean isHidden() {
		return ((this.flags & 32) == 32 || (this.value == 0));
	}

	public final void setHidden(boolean bool) {
		if (bool) {
			this.flags |= 32;
		} else {
			this.flags &= ~32;
		}
	}

	public final byte getOutlineLevel() {
		return (byte)(this.flags & 15);
	}

	public final void setOutlineLevel(byte value) {
		// Clears the low four bits and ORs in the level, leaving the wrapped and hidden bits as
		// they were.
		this.flags = (short)(value | (this.flags & ~15));
	}

	public final void setWrapped(boolean bool) {
		if (bool) {
			this.flags |= 16;
		} else {
			this.flags &= ~16;
		}
	}

	public Object clone() {
		return new FormatInfo(this);
	}
}
