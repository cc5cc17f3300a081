/*
 * Holds a bar chart's overlap, gap and flag word. The getters test single bits, and setTransposed
 * changes only bit 0.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * The BIFF Bar chart-type record: pcOverlap, pcGap and the flags fTranspose (bit 0, horizontal
 * bars), fStacked (bit 1), f100 (bit 2, percent stacked) and fHasShadow (bit 3).
 */
public class BarChartRec extends ChartGroupType {
	/** Overlap of the bars of one category, in percent of the bar width (negative: space between). */
	public short overlapAmount;

	/** Gap between the categories, in percent of the bar width (150 unless the file says otherwise). */
	public short gapAmount = 150;

	public short flags;

	public BarChartRec() {
	}

	/**
	 * Sets all three fields from the arguments, so the default gap of 150 is replaced by whatever
	 * is passed, including 0.
	 */
	public BarChartRec(short overlapAmount, short gapAmount, short flags) {
		this.overlapAmount = overlapAmount;
		this.gapAmount = gapAmount;
		this.flags = flags;
	}

	/** Bars run horizontally (fTranspose). */
	public final boolean isHorizontal() {
		return (flags & 0x0001) != 0;
	}

	/**
	 * Sets or clears bit 0 only; flags 0x0006 with true becomes 0x0007, which still reads as
	 * stacked and percent stacked.
	 */
	public final void setTransposed(boolean transposed) {
		if (transposed) {
			flags |= 0x0001;
		} else {
			flags &= ~0x0001;
		}
	}

	public final boolean isStacked() {
		return (flags & 0x0002) != 0;
	}

	public final boolean isPercentStacked() {
		return (flags & 0x0004) != 0;
	}

	public final boolean hasShadow() {
		return (flags & 0x0008) != 0;
	}
}
