/*
 * Holds the pie-of-pie or bar-of-pie settings. splitType can be set through setFlagValue, and the
 * shadow bit is read from flags.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * The BIFF BopPop chart-type record (pie of pie, bar of pie): pst (type: 1 pie, 2 bar), fAutoSplit,
 * split (splitType: 0 position, 1 value, 2 percent, 3 custom), iSplitPos, pcSplitPercent,
 * pcPie2Size, pcGap, numSplitValue and the fHasShadow flag.
 */
public class BopPopRec extends ChartGroupType {
	public byte type;
	public boolean autoSplit;
	public short splitType;
	public short splitPosition;
	public short splitPercent;
	public short secondPlotSize;
	public short gapWidth;
	public double splitValue;
	public short flags;

	/**
	 * Copies the value into splitType unchanged, with no range check; for example, 3 selects the
	 * custom split.
	 */
	public final void setFlagValue(short split) {
		splitType = split;
	}

	public final boolean hasShadow() {
		return (flags & 0x0001) != 0;
	}
}
