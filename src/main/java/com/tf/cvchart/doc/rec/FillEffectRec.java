/*
 * Holds one shape reference, which stays null until code assigns it.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * A gradient or picture fill of a chart element, kept as a shape that holds the fill format.
 */
public class FillEffectRec extends ChartDocument {
	public com.tf.drawing.IShape shape;
}
