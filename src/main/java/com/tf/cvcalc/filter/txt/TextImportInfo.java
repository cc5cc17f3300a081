/*
 * Carries the settings shared by every text import, which the import filter reads through the
 * ImportInfo interface: charset, first line, number punctuation and one TextColInfo entry per
 * column. The column list starts empty and grows only through addTextInfo, which appends default
 * entries built by createTextColInfo. getTextColInfo returns the live list, so callers change the
 * column entries in place.
 */
package com.tf.cvcalc.filter.txt;

import com.tf.cvcalc.doc.dex.ImportInfo;

import java.util.ArrayList;

/**
 * Settings of a text import: the file's charset, the first line to read, the number separators
 * and one {@link TextColInfo} per column.
 */
public class TextImportInfo implements ImportInfo {
	/** charset of the text file */
	public String charsetStr = "UTF-8";

	/** the first line of the file to import (lines before it are skipped) */
	public int startRow = 0;

	/** moves a trailing minus to the front of a number ("12-" becomes "-12") */
	public boolean minusDisplay = false;

	/** true when the columns are given a data type (general, text, date, skip) */
	public boolean isDelimitDataType = false;

	/** decimal separator used in the file */
	private String decimal = ".";

	/** group (thousands) separator used in the file */
	private String group = ",";

	/** column settings, by column */
	private ArrayList<TextColInfo> colInfos = new ArrayList<TextColInfo>();

	/**
	 * Settings of one column.
	 */
	public class TextColInfo {
		/** 0 general, 1 text, 2 date, 3 skip the column */
		public int format = 0;

		/** date field order for format 2: 0 MDY, 1 DMY, 2 YMD, 3 MYD, 4 DYM, 5 YDM */
		public int dateInfo = 0;

		public TextColInfo() {
		}
	}

	/**
	 * Every default entry is built here, so addTextInfo's entries all come from one place; as
	 * TextColInfo is an inner class, each entry is bound to this instance.
	 */
	public TextColInfo createTextColInfo() {
		return new TextColInfo();
	}

	/**
	 * Returns the list itself, not a copy, so changes the caller makes are seen by this object.
	 */
	public ArrayList<TextColInfo> getTextColInfo() {
		return colInfos;
	}

	/**
	 * Appends count default column settings.
	 */
	public void addTextInfo(int count) {
		// A count of zero or less adds nothing.
		for (int i = 0; i < count; i++) {
			colInfos.add(createTextColInfo());
		}
	}

	public String getDecimal() {
		return decimal;
	}

	public void setDecimal(String decimal) {
		this.decimal = decimal;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
