package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.BopPopCustomRec;
import com.tf.cvchart.doc.rec.ChartFormatRec2;
import com.tf.cvchart.doc.rec.Chart3DRec;
import com.tf.cvchart.doc.rec.SeriesListRec;
import com.tf.cvchart.doc.rec.charttype.AreaChartRec;
import com.tf.cvchart.doc.rec.charttype.AreaGroupType;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;
import com.tf.cvchart.doc.rec.charttype.BopPopRec;
import com.tf.cvchart.doc.rec.charttype.LineChartRec;
import com.tf.cvchart.doc.rec.charttype.PieChartRec;
import com.tf.cvchart.doc.rec.charttype.RadarAreaRec;
import com.tf.cvchart.doc.rec.charttype.RadarChartRec;
import com.tf.cvchart.doc.rec.charttype.ScatterChartRec;
import com.tf.cvchart.doc.rec.charttype.SurfaceRec;
import com.tf.cvchart.doc.rec.charttype.BarGroupType;
import com.tf.cvchart.doc.rec.charttype.BubbleGroupType;
import com.tf.cvchart.doc.rec.charttype.ChartGroupType;
import com.tf.cvchart.doc.rec.charttype.CombinationGroupType;
import com.tf.cvchart.doc.rec.charttype.DoughnutGroupType;
import com.tf.cvchart.doc.rec.charttype.PieGroupType;
import com.tf.cvchart.doc.rec.charttype.ScatterGroupType;
import com.tf.cvchart.doc.rec.charttype.StockGroupType;
import com.tf.cvchart.doc.rec.charttype.SurfaceGroupType;

/**
 * One chart group inside a plot. typeCode is a byte code worked out from the group type object.
 */
public final class ChartGroup2 extends ChartObject {

	public ChartFormatRec2 format;

	public BopPopCustomRec chartProps;

	public SeriesListRec seriesList;

	public ChartRecords records;

	public ChartLineFormat lineFormat;
	public ChartLineFormat fillFormat;
	public ChartLineFormat borderFormat;
	public ChartLineFormat markerFormat;

	/** Gets the data label settings. */
	public DefaultTextDoc dataLabels;

	/** Gets the trendLine settings. */
	public DefaultTextDoc trendLines;

	public DataLabelDoc dataLabel;

	public ChartGroupType chartType;

	/** Gets the chart type code. */
	public transient byte typeCode;

	public Chart3DRec chart3D;

	public transient boolean visible = false;

	/** The fill kind of the group's data points; the BIFF reader sets 4 for a 3-D bar group. Nothing reads it yet. */
	public byte fillKind;

	public DropBarDoc leftAxis;

	public DropBarDoc rightAxis;

	/**
	 * Gets the model of this group.
	 */
	public ChartModel2 chartModel;

	public ChartGroup2(ChartModel h) {
		this(h, new ChartFormatRec2());
	}

	public ChartGroup2(ChartModel h, ChartFormatRec2 grouprec) {
		super(h);
		format = grouprec;
		typeCode = 0;
	}

	/**
	 * Maps the type record to typeCode (the codes the xlsx reader opens the group with). The stacked flag adds one,
	 * for example 0/1 for bar, 2/3 for line and 6/7 for area. Doughnut gives 4 with no hole and 8 otherwise, combination gives 11 when exploded
	 * and 5 when not, and any other type gives 18. The order of these checks matters if type
	 * classes extend one another.
	 */
	public final void setChartType(ChartGroupType chartgroup) {
		chartType = chartgroup;

		if (chartgroup instanceof BarChartRec) {
			BarChartRec barbasegroup = (BarChartRec) chartgroup;
			typeCode = (byte) (barbasegroup.isStacked() ? 1 : 0);
		} else if (chartgroup instanceof LineChartRec) {
			LineChartRec piegroup = (LineChartRec) chartgroup;
			typeCode = (byte) (piegroup.isStacked() ? 3 : 2);
		} else if (chartgroup instanceof DoughnutGroupType) {
			DoughnutGroupType doghnutgroup = (DoughnutGroupType) chartgroup;
			typeCode = (byte) (doghnutgroup.holeSize == 0 ? 4 : 8);
		} else if (chartgroup instanceof SurfaceGroupType) {
			typeCode = 15;
		} else if (chartgroup instanceof AreaChartRec) {
			AreaChartRec areabasegroup = (AreaChartRec) chartgroup;
			typeCode = (byte) (areabasegroup.isStacked() ? 7 : 6);
		} else if (chartgroup instanceof ScatterGroupType) {
			typeCode = 9;
		} else if (chartgroup instanceof BubbleGroupType) {
			typeCode = 14;
		} else if (chartgroup instanceof StockGroupType) {
			typeCode = 10;
		} else if (chartgroup instanceof CombinationGroupType) {
			CombinationGroupType combinationgroup = (CombinationGroupType) chartgroup;
			typeCode = (byte) (combinationgroup.exploded ? 11 : 5);
		} else {
			typeCode = 18;
		}
	}

	/** The chart-type records of a BIFF chart group (BAR, LINE, PIE, AREA, SCATTER, RADAR, BOPPOP, SURFACE, RADARAREA). */
	public final void setBarType(BarChartRec rec) {
		setChartType(rec);
	}

	public final void setLineType(LineChartRec rec) {
		setChartType(rec);
	}

	public final void setPieType(PieChartRec rec) {
		setChartType(rec);
	}

	public final void setAreaType(AreaChartRec rec) {
		setChartType(rec);
	}

	public final void setScatterType(ScatterChartRec rec) {
		setChartType(rec);
	}

	public final void setRadarType(RadarChartRec rec) {
		setChartType(rec);
	}

	public final void setBopPopType(BopPopRec rec) {
		setChartType(rec);
	}

	public final void setSurfaceType(SurfaceRec rec) {
		setChartType(rec);
	}

	public final void setRadarAreaType(RadarAreaRec rec) {
		setChartType(rec);
	}

	/** True when the group's chart type is a BIFF Bar record. */
	public final boolean isBarType() {
		return chartType instanceof BarChartRec;
	}

	/** True when the group's bars lie horizontally (a BIFF Bar record with fTranspose). */
	public final boolean isHorizontal() {
		return isBarType() && ((BarChartRec) chartType).isHorizontal();
	}

	public boolean isVisibleSeries() {
		return visible && chart3D != null;
	}

	/**
	 * True only for pie codes 2 or 3, and only when fillFormat is set.
	 */
	public final boolean isLineGroup() {
		return fillFormat != null
				&& (typeCode == 2 || typeCode == 3);
	}

	public final boolean isAreaGroup() {
		return chartType instanceof AreaChartRec;
	}

	public final boolean isBarGroup() {
		return chartType instanceof BarChartRec;
	}

	/** True when the group's bars are transposed (horizontal bars, fTranspose); the view names it "stacked". */
	public final boolean isStacked() {
		if (!isBarGroup())
			return false;
		return ((BarChartRec) chartType).isHorizontal();
	}

	/** True when the group's bars stack to 100 percent (a BIFF Bar record with f100). */
	public final boolean isPercentStacked() {
		return isBarType() && ((BarChartRec) chartType).isPercentStacked();
	}

	/** A line group (codes 2/3, the type the first commit called the pie base). */
	public final boolean isPieGroup() {
		return chartType instanceof LineChartRec;
	}

	public final boolean isDoughnutGroup() {
		return chartType instanceof DoughnutGroupType;
	}

	/**
	 * Bubble groups also count as scatter groups here.
	 */
	public final boolean isScatterGroup() {
		return chartType instanceof ScatterChartRec || chartType instanceof BubbleGroupType;
	}

	public final boolean isBubbleGroup() {
		return chartType instanceof BubbleGroupType;
	}

	/**
	 * Both doughnut and surface groups answer true here.
	 */
	public final boolean isRadarGroup() {
		return chartType instanceof DoughnutGroupType || chartType instanceof SurfaceGroupType;
	}

	public final boolean isExploded() {
		if (!(chartType instanceof CombinationGroupType))
			return false;
		return ((CombinationGroupType) chartType).exploded;
	}

	public final boolean isSurfaceGroup() {
		return chartType instanceof SurfaceGroupType;
	}

	public final boolean isStockGroup() {
		return chartType instanceof StockGroupType;
	}

	public final boolean isCombinationGroup() {
		return chartType instanceof CombinationGroupType;
	}

	public final boolean hasHoleSize() {
		return isDoughnutGroup() && ((DoughnutGroupType) chartType).holeSize > 0;
	}

	/**
	 * A doughnut is solid only when its hole size is 0. For any other group this is true only for
	 * surface groups.
	 */
	public final boolean isSolidDonut() {
		return isDoughnutGroup() ? ((DoughnutGroupType) chartType).holeSize == 0 : isSurfaceGroup();
	}

	/** True when the group stacks to 100 percent (f100). */
	public final boolean hasMarkers() {
		if (isBarGroup())
			return ((BarChartRec) chartType).isPercentStacked();

		if (isPieGroup())
			return ((LineChartRec) chartType).isPercentStacked();

		if (isAreaGroup())
			return ((AreaChartRec) chartType).isPercentStacked();

		return false;
	}

	/** True when the group is stacked (fStacked). */
	public final boolean hasSmooth() {
		if (isBarGroup())
			return ((BarChartRec) chartType).isStacked();

		if (isPieGroup())
			return ((LineChartRec) chartType).isStacked();

		if (isAreaGroup())
			return ((AreaChartRec) chartType).isStacked();

		return false;
	}

	public final boolean hasPieLeaderLines() {
		return isPieGroup() ? ((LineChartRec) chartType).isStacked() : false;
	}

	/** Gets whether it has high low lines or not. */
	public final boolean hasHighLowLines() {
		boolean flag = chartType instanceof ScatterGroupType;
		// Tests bit 0 of the type's flags.
		return flag ? ChartMath.hasBitAt(((ScatterGroupType) chartType).flags,
				(short) 1, 0) : false;
	}

	/** Gets whether the group has up down bars or not. */
	public final boolean hasUpDownBars() {
		return isBubbleGroup() ? ChartMath.hasBitAt(((BubbleGroupType) chartType).flags,
				(short) 1, 0) : false;
	}

	/**
	 * Gets whether the stock group varies colors or not.
	 */
	public final boolean hasVaryColors() {
		return isStockGroup() ? ((StockGroupType) chartType).varyColors : false;
	}

	/**
	 * Copies are made against the target model h. Records are cloned, and the documents are copied
	 * with h.
	 */
	@Override
	public final Object copy(ChartModel h) {
		ChartGroup2 chartgroup = new ChartGroup2(h);

		if (this.format != null)
			chartgroup.format = (ChartFormatRec2) this.format.clone();

		if (this.chartType != null)
			chartgroup.chartType = (ChartGroupType) chartType.clone();

		if (this.chartProps != null)
			chartgroup.chartProps = (BopPopCustomRec) chartProps.clone();

		if (this.chart3D != null)
			chartgroup.chart3D = (Chart3DRec) this.chart3D.clone();

		if (this.chartModel != null)
			chartgroup.chartModel = (ChartModel2) this.chartModel.copy(h);

		if (this.seriesList != null)
			chartgroup.seriesList = (SeriesListRec) this.seriesList.clone();

		if (this.leftAxis != null)
			chartgroup.leftAxis = (DropBarDoc) this.leftAxis.copy(h);
		if (this.rightAxis != null)
			chartgroup.rightAxis = (DropBarDoc) this.rightAxis.copy(h);
		if (this.records != null)
			chartgroup.records = (ChartRecords) this.records.copy(h);
		if (this.dataLabels != null)
			chartgroup.dataLabels = (DefaultTextDoc) this.dataLabels.copy(h);
		if (this.trendLines != null)
			chartgroup.trendLines = (DefaultTextDoc) this.trendLines.copy(h);
		if (this.lineFormat != null)
			chartgroup.lineFormat = (ChartLineFormat) this.lineFormat.clone();
		if (this.fillFormat != null)
			chartgroup.fillFormat = (ChartLineFormat) this.fillFormat.clone();
		if (this.borderFormat != null)
			chartgroup.borderFormat = (ChartLineFormat) this.borderFormat
					.clone();
		if (this.markerFormat != null)
			chartgroup.markerFormat = (ChartLineFormat) this.markerFormat
					.clone();

		if (this.dataLabel != null)
			chartgroup.dataLabel = (DataLabelDoc) this.dataLabel.copy(h);
		// typeCode is copied directly rather than worked out again through setChartType, so it
		// keeps the source's value.
		chartgroup.typeCode = this.typeCode;
		chartgroup.visible = this.visible;

		return chartgroup;
	}
}
