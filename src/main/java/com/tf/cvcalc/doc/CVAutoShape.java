/*
 * Extends the drawing's AutoShape with sheet-specific properties stored under their own IShape.Key
 * entries. Object-valued keys are kept in objectProps and int-valued keys in intProps. The
 * constructor widens both inherited tables so the sheet keys have slots. attachComment stores the
 * comment under its key. copyFormat walks the two static key arrays to carry the sheet keys into a
 * copy.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.AutoShape;
import com.tf.drawing.Format;
import com.tf.drawing.IShape;

import java.util.Arrays;

/**
 * A shape on a sheet. Besides the drawing properties it holds the sheet's own: the model of a
 * host control (a chart or an auto filter drop-down, {@link CVHostControlShape}), the chart data,
 * the comment the shape shows, the bounds of the group it is drawn in, the chart id and how the
 * shape moves with the cells.
 */
public class CVAutoShape extends AutoShape {
	/** the host control's model ({@link ControlModel}) */
	public static final IShape.Key CONTROL_MODEL = new IShape.Key(1L << 32, 0, 32);
	/** the chart drawn by a host control ({@link com.tf.cvchart.doc.ChartShapeContainer}) */
	public static final IShape.Key CHART_DATA = new IShape.Key(1L << 33, 0, 33);
	/** the {@link Comment} whose frame the shape is */
	public static final IShape.Key COMMENT_KEY = new IShape.Key(1L << 34, 0, 34);
	/** the bounds (com.tf.awt.Rectangle, twips) of the group the shape is laid out in */
	public static final IShape.Key LOCAL_BOUNDS = new IShape.Key(1L << 35, 0, 35);
	/** the shape's hyperlink, name and alternative text (the sheet listens to them) */
	public static final IShape.Key HYPERLINK = new IShape.Key(1L << 41, 0, 41);
	public static final IShape.Key SHAPE_NAME = new IShape.Key(1L << 42, 0, 42);
	public static final IShape.Key ALT_TEXT = new IShape.Key(1L << 43, 0, 43);
	/** the chart's id in the workbook */
	public static final IShape.Key CHART_ID = new IShape.Key(1L << 15, 2, 15);
	/** how the shape follows the cells: 0 move and size, 1 move, 2 neither */
	public static final IShape.Key OBJECT_POSITION = new IShape.Key(1L << 16, 2, 16);

	/**
	 * The object keys copyFormat copies. The hyperlink, name and alternative-text keys are not
	 * among them.
	 */
	private static final IShape.Key[] SHEET_OBJECT_KEYS = { CONTROL_MODEL, CHART_DATA, COMMENT_KEY, LOCAL_BOUNDS };
	/**
	 * The int keys copyFormat copies.
	 */
	private static final IShape.Key[] SHEET_INT_KEYS = { CHART_ID, OBJECT_POSITION };

	public CVAutoShape() {
		super();
		// room for the sheet's own keys after the drawing's
		objectProps = Arrays.copyOf(objectProps, Math.max(objectProps.length, LOCAL_BOUNDS.index + 1));
		// The same widening for OBJECT_POSITION's slot; the new int slots start at 0.
		intProps = Arrays.copyOf(intProps, Math.max(intProps.length, OBJECT_POSITION.index + 1));
	}

	/**
	 * Makes this shape the frame of a comment.
	 */
	public void attachComment(Comment comment) {
		setObjectProperty(COMMENT_KEY, comment);
	}

	/**
	 * Copies the sheet's own keys too (the drawing copies only its key tables).
	 */
	@Override
	protected Format copyFormat(Format format) {
		CVAutoShape shape = (CVAutoShape) super.copyFormat(format);
		for (IShape.Key key : SHEET_INT_KEYS) {
			// Only keys defined on this shape are copied, so undefined keys stay undefined on the
			// copy.
			if (isDefined_IntProperty(key)) {
				shape.setOwnIntProperty(key, getOwnIntProperty(key));
			}
		}
		for (IShape.Key key : SHEET_OBJECT_KEYS) {
			// The comment key is skipped, so the copy does not become the frame of this shape's
			// comment.
			if (key != COMMENT_KEY && isDefined_ObjectProperty(key)) {
				shape.setOwnObjectProperty(key, getOwnObjectProperty(key));
			}
		}
		return shape;
	}
}
