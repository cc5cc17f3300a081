/*
 * Holds one axis line id that tells which line the LineFormat that follows describes.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * BIFF AxisLineFormat: which line of an axis the following LineFormat is for (0 the axis line, 1 major
 * gridlines, 2 minor gridlines, 3 walls or floor).
 */
public class AxisLineFormatRec extends ChartDocument {
	public short axisID;
}
