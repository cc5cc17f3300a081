/*
 * Holds the choices for splitting each line of a delimited text file into fields, on top of the
 * charset, start line and column settings inherited from TextImportInfo; callers read and write
 * the public flags directly.
 */
package com.tf.cvcalc.filter.txt;

/**
 * Settings of a delimited text import: which characters separate the fields, the text qualifier
 * and whether runs of separators count as one.
 */
public class TextImportDelimitInfo extends TextImportInfo {
	/**
	 * Only the tab flag starts set, so a new instance has tab as its single chosen separator.
	 */
	public boolean isTabChecked = true;
	public boolean isSemicolonChecked = false;
	public boolean isCommaChecked = false;
	public boolean isSpaceChecked = false;
	public boolean isEtcChecked = false;

	/** treats consecutive separators as one */
	public boolean isAsOneChecked = false;

	/** the text qualifier ("\"" by default; null for none) */
	public String selectedTextFixCombo = "\"";

	/** the other separator, used when isEtcChecked */
	private String etcStr = null;

	public String getEtcStr() {
		return etcStr;
	}

	public void setEtcStr(String etcStr) {
		this.etcStr = etcStr;
	}
}
