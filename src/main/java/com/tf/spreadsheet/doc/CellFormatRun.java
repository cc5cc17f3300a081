/*
 * Holds the cell values of a run together with the run's own type, format index and flag bits. The
 * values sit in a sparse array that covers only the index window firstIndex..lastIndex. Reads go
 * through getEntry, which falls back to a shared default blank value for any index with nothing
 * stored. Writes go through setEntry, which widens the window with shiftEntries or clears a slot.
 * The typed set methods reuse a fitting existing value in place where they can and otherwise store
 * a new value object; trimEmptyEnds shrinks the window back to the stored values.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.util.FormatElement;
import com.tf.spreadsheet.doc.util.TextUtil;

/**
 * This class describes a continuous set of cell information.
 *
 * <p>CellFormatRun stores CellValue objects as well as formatting attributes shared by a range of cells.</p>
 */
public class CellFormatRun implements FormatElement {

	/**
	 * A constant describing the default format. This may be used to put an entry into a CellFormatRun without
	 * creating it, as it is always the same.
	 */
	protected final static BlankValue defaultFormat = new BlankValue((short)0);

	/**
	 * Bit flags: the low four bits hold the outline level, 32 marks hidden, 64 locked and 128
	 * styled.
	 */
	public short flags;

	/**
	 * A type of 0 makes isHidden report true whatever the flags say.
	 */
	protected short type;

	protected short formatIndex;

	/**
	 * Inclusive window of indexes held in entries, where entries[i] belongs to index firstIndex +
	 * i; lastIndex -1 with a zero-length array means nothing is stored.
	 */
	protected short firstIndex;

	protected short lastIndex;

	protected CellValue[] entries;

	public CellFormatRun(short type, short formatIndex, boolean locked) {
		reset();
		this.type = type;
		this.formatIndex = formatIndex;
		setLocked(locked);
	}

	/**
	 * Only a valid range (firstIndex >= 0 and lastIndex >= firstIndex) preallocates entries;
	 * otherwise the run stays in the empty state set by reset.
	 * For example, 3..7 allocates 5 slots.
	 */
	public CellFormatRun(short type, short formatIndex, boolean locked, int firstIndex, int lastIndex) {
		reset();
		if (firstIndex >= 0 && lastIndex >= firstIndex) {
			this.firstIndex = (short)firstIndex;
			this.lastIndex = (short)lastIndex;
			this.entries = new CellValue[lastIndex - firstIndex + 1];
		}

		this.type = type;
		this.formatIndex = formatIndex;
		setLocked(locked);
	}

	private void reset() {
		this.firstIndex = 0;
		this.lastIndex = -1;
		this.entries = new CellValue[0];
	}

	protected CellFormatRun() {
		reset();
	}

	/**
	 * Returns the entry at this index.
	 *
	 * <p>NOTE: There might not be an object stored there. If this is the case, the shared default format is
	 * returned instead. The object returned by this function SHOULD NEVER be modified.</p>
	 *
	 * @param index The index to the entry.
	 * @return      A CellValue object
	 */
	public final CellValue getEntry(int index) {
		if (this.entries != null && this.firstIndex <= index
				&& this.lastIndex >= index && this.entries[index - this.firstIndex] != null) {
			return this.entries[index - this.firstIndex];
		}

		return defaultFormat;
	}

	/**
	 * Returns true if the range defined by startIndex to lastIndex (inclusive)
	 * intersects the range covered by this CellFormatRun.
	 */
	public final boolean overlaps(int startIndex, int lastIndex) {
		return this.firstIndex <= lastIndex && this.lastIndex >= startIndex;
	}

	/**
	 * Values that add nothing are turned into null first: null itself, the shared default, or a
	 * blank value whose format equals the run's format. A null inside the window clears that slot;
	 * a null outside it is ignored without growing the array. A real value outside the window
	 * grows it: with window 5..7, index 2 gives six slots with the old values moved to positions 3
	 * to 5, while index 10 gives 5..10 with the old values kept at 0 to 2.
	 */
	private void setEntry(int index, CellValue entry) {
		if (entry == null || entry == defaultFormat
				|| entry.isBlank() && entry.getFormatIndex() == this.formatIndex) {
			entry = null;
		}

		if (entry == null) {
			if (index < this.firstIndex || index > this.lastIndex) {
				return;
			}
		} else if (this.entries != null && this.entries.length != 0) {
			if (index < this.firstIndex) {
				this.shiftEntries(0, this.firstIndex - index,
						this.entries.length, this.entries.length, this.lastIndex - index + 1);
				this.firstIndex = (short)index;
			} else if (index > this.lastIndex) {
				this.shiftEntries(0, 0, this.entries.length, this.entries.length, index - this.firstIndex + 1);
				this.lastIndex = (short)index;
			}
		} else {
			this.lastIndex = this.firstIndex = (short)index;
			this.entries = new CellValue[1];
		}

		this.entries[index - this.firstIndex] = entry;
	}

	/**
	 * Builds a new array of the given length and copies count entries from start1 to start2. Only
	 * if the new array still has room and the source has entries left does it copy the source
	 * tail, from start3, to the end of the new array. All three calls in this class skip that
	 * second copy.
	 */
	private void shiftEntries(int start1, int start2, int count, int start3, int length) {
		CellValue[] c = new CellValue[length];

		System.arraycopy(this.entries, start1, c, start2, count);

		if (start2 + count != c.length && start1 + count != this.entries.length) {
			System.arraycopy(this.entries, start3, c, length - (this.entries.length - start3),
					this.entries.length - start3);
		}

		this.entries = c;
	}

	/**
	 * Returns false as soon as a value in the overlap of both ranges is neither empty nor blank,
	 * and true otherwise, including when the ranges do not overlap.
	 */
	public final boolean isRangeFilled(int startIndex, int lastIndex) {
		if (overlaps(startIndex, lastIndex)) {
			startIndex = Math.max(this.firstIndex, startIndex);
			lastIndex = Math.min(this.lastIndex, lastIndex);

			for (; startIndex <= lastIndex; startIndex++) {
				if (!getEntry(startIndex).isEmpty() && !getEntry(startIndex).isBlank()) {
					return false;
				}
			}
		}

		return true;
	}

	public final boolean isHidden() {
		return (this.flags & 32) == 32 || this.type == 0;
	}

	public final void setHidden(boolean bool) {
		if (bool) {
			this.flags |= 32;
		} else {
			this.flags &= ~32;
		}
	}

	public final short getFirstIndex() {
		return this.firstIndex;
	}

	public final short getLastIndex() {
		return this.lastIndex;
	}

	/**
	 * Returns the lowest index holding a stored value, skipping blank values whose format has no
	 * rotation, left or top border, horizontal alignment, hidden setting or fill pattern. It
	 * returns -1 when nothing qualifies, including for an empty run.
	 */
	public final int findFirstNonEmpty(CellFormatTable formatTable) {
		for (int index = this.firstIndex; index <= this.lastIndex; index++) {
			if (this.entries[index - this.firstIndex] != null) {
				if (this.entries[index - this.firstIndex].isBlank()) {
					CellFormat cellFormat = (CellFormat)formatTable.get(this.entries[index - this.firstIndex].getFormatIndex());
					boolean hasProperties = (cellFormat.rotation > 0 || cellFormat.borderLeft > 0
							|| cellFormat.borderTop > 0 || cellFormat.horizontal > 0 || cellFormat.isHidden()
							|| cellFormat.fillPattern != 0);

					if (!hasProperties) {
						continue;
					}
				}

				return index;
			}
		}

		return -1;
	}

	/**
	 * Unlike isRangeFilled, a value that is blank but not empty also makes this result false.
	 */
	public final boolean isRangeBlank(int startIndex, int lastIndex) {
		if (overlaps(startIndex, lastIndex)) {
			startIndex = Math.max(this.firstIndex, startIndex);
			lastIndex = Math.min(this.lastIndex, lastIndex);

			for (; startIndex <= lastIndex; startIndex++) {
				if (!getEntry(startIndex).isEmpty()) {
					return false;
				}
			}
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		CellFormatRun r = new CellFormatRun();
		copyTo(r);
		return r;
	}

	/**
	 * Each stored value is cloned into the same slot and the window bounds are copied; for an
	 * empty source the copy keeps the empty state its constructor set.
	 */
	protected final void copyTo(CellFormatRun copy) {
		copy.type = this.type;
		copy.formatIndex = this.formatIndex;
		copy.flags = this.flags;

		if (this.lastIndex >= 0) {
			copy.entries = new CellValue[this.entries.length];
			for (int i = this.entries.length - 1; i >= 0; i--) {
				if (this.entries[i] != null) {
					copy.entries[i] = (CellValue)this.entries[i].clone();
				}
			}

			copy.firstIndex = this.firstIndex;
			copy.lastIndex = this.lastIndex;
		}
	}

	/**
	 * An empty slot gets a new EmptyValue carrying the format; any other value keeps its content
	 * and only has its format index changed.
	 */
	protected final void setShortValue(Workbook workbook, int index, short value) {
		CellValue cv = this.getEntry(index);
		if (cv.isEmpty()) {
			this.setEntry(index, new EmptyValue(workbook, value));
		} else {
			cv.setFormatIndex(value);
		}
	}

	protected final void setNumber(Workbook workbook,
			int index, double value, short formatIndex) {
		// Bit 0x400000 of the workbook settings flags decides whether the number first passes
		// through TextUtil.applyNumberFormat.
		boolean convertNumber = ((workbook.getSettings().flags & 0x400000) == 0x400000);

		setNumberConverted(workbook, index, value, formatIndex, convertNumber);
	}

	protected final void setNumberConverted(Workbook workbook,
			int index, double value, short formatIndex, boolean convertNumber) {
		CellValue oldValue = this.getEntry(index);

		short oldType = oldValue.getType();

		if (convertNumber) {
			value = TextUtil.applyNumberFormat(workbook, value, formatIndex);
		}

		// Formulas, non-numbers and values whose type fails TextUtil.isSeparatorType are always
		// replaced. For example, 3.0 becomes an IntCell holding 3 and 3.5 becomes a NumberValue.
		// NaN, whose int cast 0 differs from it, also becomes a NumberValue.
		if (oldValue.isFormula() || !oldValue.isNumber() || !TextUtil.isSeparatorType(oldType)) {
			int i = (int)value;

			if (i != value || value > Integer.MAX_VALUE) {
				this.setEntry(index, new NumberValue(workbook, value, formatIndex));
			} else {
				this.setEntry(index, new IntCell(workbook, i, formatIndex));
			}

			return;
		}

		int i = (int)value;

		// An existing number is updated in place only when its type is 17 and the new value is
		// integral, or its type is 33 and the value is fractional; otherwise a fresh IntCell or
		// NumberValue replaces it.
		if (i == value && value <= Integer.MAX_VALUE) {
			if (oldType == 17) {
				oldValue.setNumber(workbook, value, formatIndex);
			} else {
				this.setEntry(index, new IntCell(workbook, i, formatIndex));
			}
		} else if (oldType == 33) {
			oldValue.setNumber(workbook, value, formatIndex);
		} else {
			this.setEntry(index, new NumberValue(workbook, value, formatIndex));
		}
	}

	protected final void setReference(Workbook workbook, int index,
			StringEntry sref, short formatIndex) {
		CellValue oldValue = this.getEntry(index);

		// A non-formula text value is updated in place; anything else, formulas included, is
		// replaced by a new ReferenceCell.
		if (!oldValue.isFormula() && oldValue.isText()) {
			oldValue.setReference(workbook, sref, formatIndex);
		} else {
			this.setEntry(index, new ReferenceCell(workbook, sref, formatIndex));
		}
	}

	protected final void setInt(Workbook workbook, int index, int intValue, short formatIndex) {
		CellValue oldValue = this.getEntry(index);

		// Same rule as setReference, so an int written over a non-text value is stored as a
		// ReferenceCell.
		if (!oldValue.isFormula() && oldValue.isText()) {
			oldValue.setInt(workbook, intValue, formatIndex);
		} else {
			this.setEntry(index, new ReferenceCell(workbook, intValue, formatIndex));
		}
	}

	protected final void setBoolean(Workbook workbook, int index, boolean booleanValue, short formatIndex) {
		CellValue oldValue = this.getEntry(index);
		if (!oldValue.isFormula() && oldValue.isBoolean()) {
			oldValue.setBoolean(workbook, booleanValue, formatIndex);
		} else {
			this.setEntry(index, new BoolOperand(workbook, booleanValue, formatIndex));
		}
	}

	protected final void setByte(Workbook workbook, int index, byte byteValue, short formatIndex) {
		CellValue oldValue = this.getEntry(index);
		// An existing non-formula error value is updated in place; any other value is replaced by
		// a new ErrorValue.
		if (!oldValue.isFormula() && oldValue.isError()) {
			oldValue.setByte(workbook, byteValue, formatIndex);
		} else {
			this.setEntry(index, new ErrorValue(workbook, byteValue, formatIndex));
		}
	}

	/**
	 * type and intValue are the sheet and row of the cell, which the formula cell keeps to be
	 * evaluated at; flags is not used here.
	 */
	protected final void setBytes(Workbook workbook, int type, int intValue, int index,
			byte[] data, String str, byte flags, short formatIndex) {
		CellValue oldValue = this.getEntry(index);
		if (oldValue.isFormula()) {
			oldValue.setBytes(workbook, data, str, formatIndex);
		} else {
			this.setEntry(index, new PackedCell(workbook, data, str, formatIndex));
		}
		// The value is read back after either branch; if it is a PackedCell, it records the sheet,
		// the workbook, the row and its own index narrowed to short.
		CellValue cell = this.getEntry(index);
		if (cell instanceof PackedCell) {
			((PackedCell) cell).sheetIndex = type;
			((PackedCell) cell).book = workbook;
			((PackedCell) cell).auxInt = intValue;
			((PackedCell) cell).auxShort = (short) index;
		}
	}

	/**
	 * Null and empty values reach setEntry as the shared default, which clears the slot rather
	 * than storing anything.
	 */
	public final void putEntry(int index, CellValue entry) {
		if (entry == null || entry.isEmpty()) {
			this.setEntry(index, defaultFormat);
		} else {
			this.setEntry(index, entry);
		}
	}

	/**
	 * Empty values report type 0 instead of their own type.
	 */
	public final short getValueTypeAt(int index) {
		if (this.getEntry(index).isEmpty()) {
			return 0;
		} else {
			return this.getEntry(index).getType();
		}
	}

	public final char[] getText(Workbook workbook, int index) {
		return this.getEntry(index).toChars(workbook);
	}

	public final short getType() {
		return this.type;
	}

	public final void setType(short type) {
		this.type = type;
	}

	/* (non-Javadoc)
	 * @see com.tf.spreadsheet.doc.util.FormatElement#getFormatIndex()
	 */
	public final short getFormatIndex() {
		return this.formatIndex;
	}

	public final boolean isLocked() {
		return (this.flags & 64) == 64;
	}

	public final void setLocked(boolean bool) {
		if (bool) {
			this.flags |= 64;
		} else {
			this.flags &= ~64;
		}
	}

	public final byte getOutlineLevel() {
		return (byte)(this.flags & 15);
	}

	public final boolean isStyled() {
		return (this.flags & 128) == 128;
	}

	public final void setStyled(boolean bool) {
		if (bool) {
			this.flags |= 128;
		} else {
			this.flags &= ~128;
		}
	}

	/**
	 * The styled bit follows the format index: it is set for any nonzero index and cleared for 0.
	 */
	public final void setFormatIndex(short formatIndex) {
		this.formatIndex = formatIndex;
		if (formatIndex == 0) {
			this.flags &= ~128;
		} else {
			this.flags |= 128;
		}
	}

	/**
	 * Removes the empty entries at both ends of this CellFormatRun.
	 */
	public final void trimEmptyEnds() {
		// The new bounds are computed before firstIndex moves. With firstIndex 3 and slots [null,
		// A, B, null, null], topIndex is 1 and bottomIndex is 2, giving window 4..5 and a two-slot
		// array. A run with no stored value goes back to the empty state.
		int len = this.entries.length;
		int topIndex;
		for (topIndex = 0; topIndex < len && this.entries[topIndex] == null; topIndex++) {
			// do nothing.
		}

		if (topIndex == this.entries.length) {
			reset();
			return;
		}

		int bottomIndex;
		for (bottomIndex = this.entries.length - 1; bottomIndex >= 0 && this.entries[bottomIndex] == null; bottomIndex--) {
			// do nothing.
		}

		if (topIndex > 0 || bottomIndex < this.entries.length - 1) {
			this.lastIndex = (short)(this.firstIndex + bottomIndex);
			this.firstIndex += topIndex;

			int length = (bottomIndex - topIndex + 1);
			this.shiftEntries(topIndex, 0, length, bottomIndex, length);
		}
	}

	/**
	 * The argument is ignored; the run counts as empty only with no stored values, format index 0
	 * and no flag bits, so a locked run is never empty.
	 */
	public final boolean isEmpty(short type) {
		return (this.lastIndex == -1 && this.formatIndex == 0 && this.flags == 0);
	}

	public void setLevelValue(byte value) {
		// not implemented
	}

	public void setHiddenFlag(boolean value) {
		// not implemented
	}

	public short getTypeValue() {
		return this.type;
	}
}
