/*
 * Holds the scatter record's values under the field names listed above. The flags are already
 * split into booleans, so nothing here decodes a flag word.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * The BIFF Scatter chart-type record: pcBubbleSizeRatio (fullLine), wBubbleSize (invertIfTrue: 1 the
 * bubble area, 2 its width stands for the value) and the flags fBubbles (drawLines, bit 0),
 * fShowNegBubbles (drawShapes, bit 1) and fHasShadow (invertIfNegative, bit 2).
 */
public class ScatterChartRec extends ChartGroupType {
	public short fullLine;
	public short invertIfTrue;
	public boolean drawLines;
	public boolean drawShapes;
	public boolean invertIfNegative;
}
