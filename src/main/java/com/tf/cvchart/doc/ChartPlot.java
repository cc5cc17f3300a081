/*
 * Represents one plot area of a chart: its plot and position records, an ordered list of
 * ChartGroup2 groups, and three axis-group slots, each pairing a ChartGroup with a SeriesFormat.
 * Slot access is keyed by an axis group id of 0, 1 or 2; any other id reads as null and is ignored
 * on write. The group list drives the plot's chart type code and the lookups by type, data labels
 * and trend lines, always taking the first match in list order. copy deep-copies every part
 * against a new model.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.Chart3DRec;
import com.tf.cvchart.doc.rec.PlotRec;
import com.tf.cvchart.doc.rec.PosRec;

import java.util.ArrayList;

public final class ChartPlot extends ChartObject {
	public PlotRec plotRec;

	public PosRec position;

	private ChartGroup slot0;

	private ChartGroup slot1;

	private ChartGroup slot2;

	private SeriesFormat slotAxis0;

	private SeriesFormat slotAxis1;

	private SeriesFormat slotAxis2;

	public ArrayList groups;

	public AxisDocument axisDocument;

	public ChartPlot(ChartModel h) {
		this(h, new PlotRec(), new PosRec((short) 2, (short) 2));
	}

	private ChartPlot(ChartModel h, PlotRec plotrec, PosRec posrec) {
		super(h);
		plotRec = plotrec;
		position = posrec;
		groups = new ArrayList();
	}

	/**
	 * Ids other than 0 to 2 return null, and setAxisSlot silently ignores them.
	 */
	public final ChartGroup getAxisSlot(byte axisgroupid) {
		switch (axisgroupid) {
		case 0:
			return slot0;
		case 1:
			return slot1;
		case 2:
			return slot2;
		}
		return null;
	}

	public final void setAxisSlot(byte axisgroupid, ChartGroup chartgroup) {
		switch (axisgroupid) {
		case 0:
			slot0 = chartgroup;
			return;
		case 1:
			slot1 = chartgroup;
			return;
		case 2:
			slot2 = chartgroup;
			return;
		}
	}

	public final SeriesFormat getAxisSlotAxis(byte axisgroupid) {
		switch (axisgroupid) {
		case 0:
			return slotAxis0;
		case 1:
			return slotAxis1;
		case 2:
			return slotAxis2;
		}
		return null;
	}

	public final void setAxisSlotAxis(byte axisgroupid, SeriesFormat seriesdata) {
		switch (axisgroupid) {
		case 0:
			slotAxis0 = seriesdata;
			return;
		case 1:
			slotAxis1 = seriesdata;
			return;
		case 2:
			slotAxis2 = seriesdata;
			return;
		}
	}

	public final void addGroup(ChartGroup2 chartgroup2) {
		groups.add(chartgroup2);
	}

	public final ChartGroup2 getGroup(int index) {
		return (ChartGroup2) groups.get(index);
	}

	/** Gets the chart type of this plot area. */
	public final byte getChartTypeCode() {
		int num = groups == null ? 0 : groups.size();
		if (num == 0)
			return 18;
		if (num >= 2)
			return 17;
		return ((ChartGroup2) groups.get(0)).typeCode;
	}

	/** Gets whether the first group is visible or not. */
	public final boolean isFirstGroupVisible() {
		// Needs at least one group; an empty list makes get(0) throw.
		return ((ChartGroup2) groups.get(0)).visible;
	}

	/** Gets the first group data. */
	public final Chart3DRec getFirstGroupData() {
		return groups.size() > 0 ? ((ChartGroup2) groups.get(0)).chart3D : null;
	}

	/** returns the first series data labels. */
	public final DefaultTextDoc findDataLabels() {
		int num = groups.size();
		for (int idx = 0; idx < num; ++idx) {
			if (((ChartGroup2) groups.get(idx)).dataLabels != null)
				return ((ChartGroup2) groups.get(idx)).dataLabels;
		}
		return null;
	}

	/**
	 * Returns the first series trendlines if trendline does not exist it returns
	 * null.
	 */
	public final DefaultTextDoc findTrendLines() {
		int num = groups.size();
		for (int idx = 0; idx < num; ++idx) {
			if (((ChartGroup2) groups.get(idx)).trendLines != null)
				return ((ChartGroup2) groups.get(idx)).trendLines;
		}

		return null;
	}

	public final boolean firstGroupIsBar() {
		// Reports whether the first group is a scatter or bubble group, through
		// ChartGroup2.isScatterGroup; it needs at least one group.
		return getGroup(0).isScatterGroup();
	}

	/**
	 * return group by type.
	 * 
	 * @param type
	 *            group type.
	 * @return the group by type.
	 */
	public final ChartGroup2 findGroupByType(short type) {
		// Matches on the group's format record type, not on typeCode, and returns the first match
		// in list order.
		int num = groups.size();
		for (int idx = 0; idx < num; ++idx) {
			boolean isType = getGroup(idx).format.type == type;
			if (isType)
				return getGroup(idx);
		}

		return null;
	}

	@Override
	public final Object copy(ChartModel h) {
		// The public constructor's default records are replaced at once by clones of this plot's
		// own records.
		ChartPlot chartplot = new ChartPlot(h);
		chartplot.plotRec = (PlotRec) this.plotRec.clone();
		chartplot.position = (PosRec) this.position.clone();

		if (this.slot0 != null)
			chartplot.slot0 = (ChartGroup) this.slot0.copy(h);
		if (this.slot1 != null)
			chartplot.slot1 = (ChartGroup) this.slot1.copy(h);
		if (this.slot2 != null)
			chartplot.slot2 = (ChartGroup) this.slot2.copy(h);
		if (this.slotAxis0 != null)
			chartplot.slotAxis0 = (SeriesFormat) this.slotAxis0.copy(h);
		if (this.slotAxis1 != null)
			chartplot.slotAxis1 = (SeriesFormat) this.slotAxis1.copy(h);
		if (this.slotAxis2 != null)
			chartplot.slotAxis2 = (SeriesFormat) this.slotAxis2.copy(h);
		if (this.axisDocument != null)
			chartplot.axisDocument = (AxisDocument) this.axisDocument.copy(h);

		// Groups are copied in order, so their indexes stay the same in the new plot.
		for (int idx = 0; idx < this.groups.size(); ++idx) {
			ChartGroup2 group = (ChartGroup2) this.groups.get(idx);
			ChartGroup2 chartgroup2 = (ChartGroup2) group.copy(h);
			chartplot.groups.add(idx, chartgroup2);
		}

		return chartplot;
	}

}
