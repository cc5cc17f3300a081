package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * Where a sheet keeps its comments ({@link CommentManager}).
 */
public interface CommentStore {
	/**
	 * Adds a comment and its shape; execute tells whether it is a user's edit.
	 */
	void insertComment(Comment comment, boolean execute);

	/**
	 * @return a new comment frame shape on the sheet, hidden until shown
	 */
	IShape createShape(SpreadsheetSheet sheet);
}
