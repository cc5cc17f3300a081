/*
 * Holds one chart text, with its layout and drawing settings, as public mutable fields and no
 * behaviour beyond the constructor. Every field except text and scale starts at its Java default
 * of null, 0 or false. The alignments therefore read 0, which is none of the listed codes, until
 * they are set.
 */
package com.tf.cvchart.view.ctrl.text;

import com.tf.spreadsheet.doc.text.TextRun;

/**
 * The text of a chart element (title, tick label, data label, data table cell) and the settings
 * that its layout box and the renderer read to lay it out and draw it.
 */
public class TextModel {

	/** The text itself. */
	public String text;

	/** The rich text runs of the text, or null for plain text. */
	public TextRun[] runs;

	/** A non-zero type passes the text through the renderer's text helper before drawing. */
	public int type;

	/** Horizontal alignment: 1 left, 2 centre, 3 right. */
	public int horizontalAlign;

	/** Vertical alignment: 1 top, 2 centre, 3 bottom. */
	public int verticalAlign;

	/** The element's own alignment code, as the label node reports it. */
	public short alignment;

	/** Wraps the text at the box's width. */
	public boolean wrap;

	/** Keeps the text's own line breaks. */
	public boolean multiLine;

	/** Highlights the text (a data table's selected cell). */
	public boolean highlight;

	public short fontSize;

	public short fontStyle;

	/** Reading direction of the text. */
	public short direction;

	/** Rotation of the text in degrees. */
	public short rotation;

	/** The text style index of the element. */
	public short textStyle;

	/** Drawing order and index of the owning series format. */
	public short order;

	public short index;

	/** Palette index of the text's fill (0 when none). */
	public int fillColor;

	/** The renderer's scale when the text was last laid out. */
	public float scale = 1.0f;

	/**
	 * Only the text is set, and runs stays null, so the text is treated as plain until runs are
	 * assigned.
	 */
	public TextModel(String text) {
		this.text = text;
	}
}
