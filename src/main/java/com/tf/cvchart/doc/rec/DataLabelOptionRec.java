/*
 * Holds a data label options record: the linked cell range, the number format and a flag word
 * whose bits the paired accessors read and write. It also holds a separator string whose length
 * setSeparator keeps in separatorSize.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * What a data label shows and the separator between its parts (BIFF DataLabExtContents). The flag word
 * keeps its five bits in the record's order: bit 0 (strikeout) the series name, bit 1 (hidden) the
 * category name, bit 2 (bold) the value, bit 3 (italic) the percentage, bit 4 (underline) the bubble size.
 */
public class DataLabelOptionRec extends ChartDocument {
	public short topRowIndex;
	public short leftColIndex;
	public short rightColIndex;
	public short bottomRowIndex;
	public short dataLabelNumFmt;
	public short xl97LinkRecordFlags;
	public short reservedJust;
	public short separatorSize;

	public short flags;

	public String separator;

	/**
	 * Tests one bit of flags; the callers pass bits 0 to 4. With flags 0x05, bits 0 and 2 are set,
	 * so isStrikeout and isBold return true.
	 */
	private boolean isSet(int bit) {
		return (flags & (1 << bit)) != 0;
	}

	/**
	 * Sets or clears one bit and leaves the others as they are. The compound assignment narrows
	 * the result back to short.
	 */
	private void set(int bit, boolean on) {
		if (on)
			flags |= (1 << bit);
		else
			flags &= ~(1 << bit);
	}

	public final boolean isStrikeout() {
		return isSet(0);
	}

	public final void setStrikeout(boolean on) {
		set(0, on);
	}

	public final boolean isHidden() {
		return isSet(1);
	}

	public final void setHidden(boolean on) {
		set(1, on);
	}

	public final boolean isBold() {
		return isSet(2);
	}

	public final void setBold(boolean on) {
		set(2, on);
	}

	public final boolean isItalic() {
		return isSet(3);
	}

	public final void setItalic(boolean on) {
		set(3, on);
	}

	public final boolean isUnderline() {
		return isSet(4);
	}

	public final void setUnderline(boolean on) {
		set(4, on);
	}

	public final String getSeparator() {
		return separator;
	}

	public final void setSeparator(String separator) {
		this.separator = separator;
		// Keeps separatorSize in step with the string: null gives 0 and ", " gives 2. The length
		// is cast to short, so a string longer than 32767 characters wraps to a negative size.
		separatorSize = (short) (separator == null ? 0 : separator.length());
	}
}
