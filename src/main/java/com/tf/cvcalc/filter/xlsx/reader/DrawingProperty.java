/*
 * Holds the placement and identity of one drawing object while its anchor's elements are parsed.
 * Anchor actions call reset at the start of an anchor, and the actions for the child elements then
 * fill the fields. One instance is shared as mutable state, so it describes one anchor at a time.
 * The order, reset first and then fill, keeps one anchor's values from carrying into the next.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.Rule;

/**
 * What the anchor and non-visual elements of one drawing object say (xdr:from/to, xdr:pos, xdr:ext,
 * xdr:cNvPr, editAs, a connector's connections), collected while the elements are read and used when
 * the shape is placed.
 */
public class DrawingProperty {

	/** The anchor cells. Offsets are in 1/1024 of the cell's width and 1/256 of its height, as in CellAnchor. */
	public int fromRow;
	public int fromRowOff;
	public int fromCol;
	public int fromColOff;
	public int toRow;
	public int toRowOff;
	public int toCol;
	public int toColOff;

	/**
	 * xdr:pos and xdr:ext, in twips (the sheet's createBounds and getBoundsWithin take twips). Inside a
	 * drawing opened from a shape (root "drawing") the opener sets the extent instead.
	 */
	public int offX;
	public int offY;
	public int extX;
	public int extY;

	/** The raw EMU extent of a shape inside a group (its a:xfrm ext). */
	public int childCx;
	public int childCy;

	/** The relative anchor of a chart drawing (cdr:from/cdr:to x and y): fractions of the chart's size. */
	public double fromX;
	public double fromY;
	public double toX;
	public double toY;

	/** The placement: 1 move and size with cells (twoCell), 2 move only (oneCell), 3 neither (absolute). */
	public int objectPos = 1;

	/** The drawing object's id in the part (cNvPr id). */
	public int id;

	/** The connections of the current connector, if any. */
	public Rule.ConnectorRule rule;

	/**
	 * Forgets what the previous anchor said, so values a new anchor leaves out are not taken over.
	 */
	void reset() {
		fromRow = fromRowOff = fromCol = fromColOff = 0;
		toRow = toRowOff = toCol = toColOff = 0;
		offX = offY = extX = extY = 0;
		childCx = childCy = 0;
		fromX = fromY = toX = toY = 0;
		// objectPos goes back to 1, not 0, so an anchor that never sets it counts as twoCell. An
		// absoluteAnchor overwrites it with 3 right after this reset.
		objectPos = 1;
		id = 0;
		// Clearing rule keeps a shape that follows a connector from inheriting that connector's
		// connections.
		rule = null;
	}
}
