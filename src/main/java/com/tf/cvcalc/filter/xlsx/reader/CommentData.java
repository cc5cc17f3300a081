/*
 * An immutable value object whose four public final fields are set once by the constructor; row
 * and col are 0-based, as CommentImporter fills them from CVWorksheetImporter2.parseCellRef.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.text.TextRun;

/**
 * A cell comment as read from a comments part: its cell, its text and the text's formatting
 * runs (null for plain text). {@link CalcVmlImporter} joins it to the comment's shape.
 */
public class CommentData {
	public final int row;
	public final int col;
	public final String comment;
	public final TextRun[] struns;

	public CommentData(int row, int col, String comment, TextRun[] struns) {
		this.row = row;
		this.col = col;
		this.comment = comment;
		this.struns = struns;
	}
}
