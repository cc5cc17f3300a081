/*
 * Holds an object anchored to a cell range, with its texts and a formula or value, and tracks
 * which parts are present in a bit field. The setters raise the matching bits in flags, the has/is
 * getters read them, and clone copies only the parts whose bits are set. Two drawings compare
 * equal when their cell ranges are equal.
 */
package com.tf.cvcalc.doc;

public final class Drawing implements Cloneable {
	public static int formatVersion = 2;
	public static byte[] signatureA = { -48, -55, -22, 121, -7, -70, -50, 17,
			-116, -126, 0, -86, 0, 75, -87, 11 };
	public static byte[] signatureB = { -32, -55, -22, 121, -7, -70, -50, 17,
			-116, -126, 0, -86, 0, 75, -87, 11 };
	public static byte[] flagBytes = { 3, 3, 0, 0, 0, 0, 0, 0, -64, 0, 0, 0, 0,
			0, 0, 70 };
	public static byte[] paddingBytes = { -1, -1, -83, -34, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Bit field: 0x1 content set, 0x4 and 0x10 label, 0x8 caption, 0x80 title, 0x100 text.
	 */
	public int flags;
	public com.tf.spreadsheet.doc.CellRange cell;
	public String title;
	public String text;
	public String note;
	public String caption;
	public String formula;
	public String reference;
	private String label;
	private int index;
	public boolean hasStringValue;
	public String stringValue;
	public boolean modified;

	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	public Drawing(com.tf.spreadsheet.doc.CellRange cellRange, int drawingFlags) {
		cell = cellRange;
		flags = drawingFlags;
		modified = false;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final Object clone() {
		// The constructor copies flags, so the setters below raise bits that are already set; the
		// cell range is copied, not shared.
		Drawing dg = new Drawing(cell.copy(), flags);
		if (hasLabel()) {
			dg.setLabel(label);
		}
		if (hasTitle()) {
			dg.title = title;
		}
		if (hasCaption()) {
			dg.setCaption(caption);
		}
		// Dirty content is restored in order of priority: text first, then a string value,
		// otherwise the formula with its id and the reference.
		if (isDirty()) {
			if (hasText()) {
				dg.setText(text);
			} else if (hasStringValue) {
				dg.setStringValue(stringValue);
			} else {
				dg.setFormula(index, formula);
				dg.setReference(reference);
			}
		}
		dg.modified = modified;
		return dg;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	public final void setLabel(String label) {
		// Sets both bits 0x4 and 0x10; hasLabel needs both, so a flags value with only one of them
		// reports no label.
		flags |= 0x14;
		this.label = label;
	}

	public final void setStringValue(String value) {
		setDirty(true);
		hasStringValue = true;
		stringValue = value;
	}

	/**
	 * Clearing hasStringValue makes clone copy this formula rather than an earlier string value.
	 */
	public final void setFormula(int id, String formula) {
		setDirty(true);
		hasStringValue = false;
		index = id;
		this.formula = formula;
	}

	public final void setReference(String ref) {
		setDirty(true);
		hasStringValue = false;
		reference = ref;
	}

	public final void setText(String txt) {
		setDirty(true);
		flags |= 0x100;
		text = txt;
	}

	private void setDirty(boolean draw) {
		flags |= 1;
	}

	public final void setCaption(String caption) {
		flags |= 8;
		this.caption = caption;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	// / 0x001
	public final boolean isDirty() {
		return (flags & 1) == 1;
	}

	// / 0x014
	public final boolean hasLabel() {
		return (flags & 0x14) == 20;
	}

	// / 0x08
	public final boolean hasCaption() {
		return (flags & 8) == 8;
	}

	// / 0x080
	public final boolean hasTitle() {
		return (flags & 0x80) == 128;
	}

	// / 0x100
	public final boolean hasText() {
		return (flags & 0x100) == 256;
	}

	@Override
	public final boolean equals(Object anotherDrawing) {
		Drawing d = (Drawing) anotherDrawing;
		if (!cell.equals(d.cell)) {
			return false;
		}
		return true;
	}

}
