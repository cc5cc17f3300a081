/*
 * A cell comment's position, author, text and frame shape. When the frame is a CVAutoShape, the
 * constructors that take a shape store this comment under the shape's comment key, so shape and
 * comment point to each other.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.RichText;

/**
 * A cell comment: the cell it belongs to, its author, its text and the shape (the comment's
 * frame) that shows it.
 */
public class Comment {
	/** id of the comment's shape in the workbook */
	public long shapeId;

	public int row;
	public int col;

	public String author;

	/** the comment's text, when it is not kept in the shape's text box */
	public RichText text;

	/** the frame that shows the comment */
	public IShape shape;

	/** the comment is shown all the time, not only when the cell is pointed at */
	public boolean visible;

	public Comment(long shapeId, int row, int col, String author) {
		this.shapeId = shapeId;
		this.row = row;
		this.col = col;
		this.author = author;
	}

	public Comment(long shapeId, int row, int col, String author, IShape shape) {
		this(shapeId, row, col, author);
		this.shape = shape;
		if (shape instanceof CVAutoShape) ((CVAutoShape) shape).attachComment(this);
	}

	/**
	 * This constructor leaves shapeId at 0, while the others take it as an argument.
	 */
	public Comment(String author, int row, int col, RichText text, IShape shape) {
		this.author = author;
		this.row = row;
		this.col = col;
		this.text = text;
		this.shape = shape;
		if (shape instanceof CVAutoShape) ((CVAutoShape) shape).attachComment(this);
	}
}
