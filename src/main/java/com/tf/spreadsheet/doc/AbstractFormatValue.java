/*
 * Stores a format index into the workbook's format store and gives every other cell-value member a
 * neutral default. Each set method here keeps only the passed format index and drops the value.
 * Each type test answers false, and each getter returns 0, -1, false or null. A subclass therefore
 * overrides only the members for the kind of value it holds, and it must supply clone.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.CellFormat;

public abstract class AbstractFormatValue
implements CellValue, Cloneable {

	protected short formatIndex;

	public AbstractFormatValue() {

	}

	/**
	 * The workbook argument is not used; only the format index is stored.
	 */
	public AbstractFormatValue(Workbook workbook, short formatIndex) {
		this.formatIndex = formatIndex;
	}

	protected AbstractFormatValue(AbstractFormatValue cv) {
		this.formatIndex = cv.formatIndex;
	}

	protected AbstractFormatValue(short formatIndex) {
		this.formatIndex = formatIndex;
	}

	public final short getFormatIndex() {
		return this.formatIndex;
	}

	public final void setFormatIndex(short numberingData) {
		this.formatIndex = numberingData;
	}

	public boolean isEmpty() {
		return false;
	}

	public String getString(Workbook workbook) {
		return "";
	}

	public String getDisplayText(Workbook workbook) {
		return workbook.stringTable.getText(-1);
	}

	public String getFormattedText(Workbook workbook, boolean bool) {
		return workbook.stringTable.getText(-1);
	}

	/**
	 * Looks up the CellFormat at this value's format index in workbook.formatStore and returns its
	 * fontIndex, so the index must be valid for that store.
	 */
	protected final short getFormatAttribute(Workbook workbook) {
		return ((CellFormat)workbook.formatStore.get(this.formatIndex)).fontIndex;
	}

	public final void setFormatIndexIn(Workbook workbook, short formatIndex) {
		this.formatIndex = formatIndex;
	}

	/**
	 * Like the other set methods below, this version ignores the value and records only the new
	 * format index; a subclass must override it to keep the value itself.
	 */
	public void setNumber(Workbook workbook, double nvl, short formatIndex) {
		this.formatIndex = formatIndex;
	}

	public void setInt(Workbook workbook, int intVal, short formatIndex) {
		this.formatIndex = formatIndex;
	}

	public void setReference(Workbook workbook,
			StringEntry sref, short formatIndex) {
		this.formatIndex = formatIndex;
	}

	public void setBoolean(Workbook workbook, boolean boolValue, short formatIndex) {
		this.formatIndex = formatIndex;
	}

	public void setByte(Workbook workbook, byte byteVal, short formatIndex) {
		this.formatIndex = formatIndex;
	}

	public void setBytes(Workbook workbook,
			byte[] data, String str, short formatIndex) {
		this.formatIndex = formatIndex;
	}

	public Object getValue(Workbook workbook) {
		return null;
	}

	public boolean isBlank() {
		return false;
	}

	public boolean isNumber() {
		return false;
	}

	public boolean isText() {
		return false;
	}

	public boolean isBoolean() {
		return false;
	}

	public boolean isError() {
		return false;
	}

	public boolean isFormula() {
		return false;
	}

	public double getNumber() {
		return 0;
	}

	public int getInt() {
		return -1;
	}

	public byte getByte() {
		return -1;
	}

	public boolean getBoolean() {
		return false;
	}

	public abstract Object clone();

}
