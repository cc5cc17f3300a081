/*
 * Holds the layout settings of a picture fill as plain fields: the picture type, two scaling
 * values, header sizes and a set of boolean flags, with no logic.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * How a picture fill is laid out (BIFF PicF).
 */
public class PICFRec extends ChartDocument {
	public boolean aspectLock;
	public boolean aspectOn;
	public boolean backFront;
	public short cbHeader;
	public boolean formula;
	public short lcb;
	public boolean leftRight;
	public boolean ole;
	public int pictureType;
	public boolean proportional;
	public double scale;
	public double scaleRatio;
	public boolean topBottom;
}
