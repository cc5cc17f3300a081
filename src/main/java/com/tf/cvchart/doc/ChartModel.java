/*
 * Holds a chart's document model: its plots, the series and their formatting lists in one item
 * store, and default text settings. Series values, category names and labels are resolved from
 * each series' format records, first from the in-memory cell grid when its fill flag is 1,
 * otherwise through the formula reader, falling back to earlier series or generated numbers. Plots
 * own their chart groups, and the first group with its own model serves as the formula source.
 * clone builds a fresh model through createEmptyCopy and re-adds copies of every part so each copy
 * points at the new owner.
 */
package com.tf.cvchart.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvchart.doc.exception.ReferenceFunctionException;
import com.tf.cvchart.doc.rec.AxesUsedRec;
import com.tf.cvchart.doc.rec.FillFormatRec;
import com.tf.cvchart.doc.rec.FontxRec;
import com.tf.cvchart.doc.rec.ShtPropsRec;
import com.tf.cvchart.doc.util.ChartStyleUtil;
import com.tf.cvchart.doc.util.ChartNameResources;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.BuiltinFormatTable;
import com.tf.spreadsheet.doc.format.NamedData;

import java.util.ArrayList;

public class ChartModel extends ChartDocument {

	public byte layoutMode;

	/** the chart's built-in style number (DrawingML c:style, 1 to 48; 2 when the file gives none) */
	public int styleId = 2;

	/**
	 * ChartPlot objects in the order addPlot received them; findGroup and findFirstFormulaGroup
	 * search them in this order.
	 */
	public ArrayList plots;

	/**
	 * Item store whose areaItems, barItems and lineItems lists hold the series, split by
	 * addSeries; it also holds the label, axis and gridline items.
	 */
	public ChartItemList seriesStore;

	public TitleStyle titleStyle;

	public ShtPropsRec axisStyles;

	public DefaultTextDoc dataLabels;

	public DefaultTextDoc legend;

	public AxesUsedRec chartStyle;

	public SeriesFormat axis;

	public DataTableDoc plotArea;

	/**
	 * Grid of cached cell values read when a format record's fill flag is 1, and used as a
	 * fallback when a reference read fails with error type code 4.
	 */
	public CellGrid colorScheme;

	/**
	 * Reads numbers and strings from the formula references of the series.
	 */
	public ReferenceValueReader formulaEvaluator;

	public ChartShapeContainer dataSource;

	public DrawingMLImpl fillStyle;

	public ShapeContainer drawingHost;

	public boolean visible;

	/**
	 * Creates the default title, sheet-properties, axes-used and data-label objects; clone
	 * replaces them with copies of the source's parts.
	 */
	public ChartModel(ShapeContainer drawingHost) {
		layoutMode = 0;
		plots = new ArrayList(2);
		seriesStore = new ChartItemList();

		titleStyle = new TitleStyle(this);
		axisStyles = new ShtPropsRec();
		chartStyle = new AxesUsedRec();
		dataLabels = new DefaultTextDoc(this);

		dataLabels.format.dataInfo = new FontxRec();
		dataLabels.textInfo.type = (short) 2;
		this.drawingHost = drawingHost;
		visible = true;
	}

	public final void addPlot(ChartPlot chartplot) {
		plots.add(chartplot);
	}

	public final ChartGroup2 findGroup(short type) {
		ChartGroup2 result;
		for (int idx = 0; idx < plots.size(); ++idx) {
			ChartPlot cp = getPlot(idx);
			result = cp.findGroupByType(type);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	public final ChartPlot getPlot(int idx) {
		return (ChartPlot) plots.get(idx);
	}

	/**
	 * Sorts a series into one list by its fields: a data table sends it to lineItems, otherwise
	 * plot settings send it to barItems, otherwise it goes to areaItems, the only list that
	 * getSeries and getSeriesCount read.
	 */
	public final void addSeries(PlotArea plotarea) {
		ChartItemList chartitemlist = seriesStore;
		boolean hasDataTable = plotarea.dataTable != null;
		if (hasDataTable)
			chartitemlist.lineItems.add(plotarea);
		else if (plotarea.plotSettings != null)
			chartitemlist.barItems.add(plotarea);
		else
			chartitemlist.areaItems.add(plotarea);
	}

	/**
	 * Returns null only when there are no regular series; otherwise an index outside areaItems
	 * makes the list throw.
	 */
	public final PlotArea getSeries(int index) {
		ChartItemList chartitemlist = seriesStore;
		if (chartitemlist.areaItems.size() == 0)
			return null;
		return (PlotArea) chartitemlist.areaItems.get(index);
	}

	public final PlotArea getSpecialSeries(int index) {
		ChartItemList chartitemlist = seriesStore;
		return (PlotArea) chartitemlist.barItems.get(index);
	}

	/**
	 * Gets the values of data which belong to the series with the specified
	 * index.
	 */
	public final ArrayList getSeriesValues(int index) {
		ChartItemList chartitemlist = seriesStore;
		return chartitemlist.filterItems(chartitemlist.barItems, index,
				(byte) 1);
	}

	public final PlotArea getSpecialSeriesValues(int index) {
		ChartItemList chartitemlist = seriesStore;
		return (PlotArea) chartitemlist.lineItems.get(index);
	}

	/**
	 * Gets the axis names which belong to the series with the specified index.
	 */
	public final ArrayList getSpecialSeriesNames(int index) {
		ChartItemList chartitemlist = seriesStore;
		return chartitemlist.filterItems(chartitemlist.lineItems, index,
				(byte) 1);
	}

	public final void addLabel(DataLabelDoc datalabeldoc) {
		seriesStore.addSeriesItem(datalabeldoc);
	}

	public final void removeLabel(DataLabelDoc datalabeldoc) {
		seriesStore.seriesItems.remove(datalabeldoc);
	}

	/**
	 * Gets the data label of the data point.
	 * 
	 * @param series
	 *            Series
	 * @param point
	 *            Point
	 * @return a DataLabelDoc. null if the label does not exist.
	 */
	public final DataLabelDoc getLabelAt(int series, int point) {
		return seriesStore.findSeriesItem(series, point);
	}

	public final DataLabelDoc getLabel(int index) {
		return seriesStore.getSeriesItem(index);
	}

	public final void addAxis(SeriesFormat seriesdata) {
		seriesStore.addLabelItem(seriesdata);
	}

	public final SeriesFormat getSpecialAxis(int index) {
		return seriesStore.getLabelItem(index);
	}

	/**
	 * Gets the axis of the specified series.
	 * 
	 * @param index
	 * @return <code>null</code>, if the axis does not exist.
	 */
	public final SeriesFormat getAxis(int index) {
		return seriesStore.findLabelItem(index);
	}

	/**
	 * Gets the values of axis which belong to the series with the specified
	 * index.
	 */
	public final ArrayList getAxisValues(int index) {
		ChartItemList chartitemlist = seriesStore;
		return chartitemlist.filterItems(chartitemlist.labelItems, index,
				(byte) 3);
	}

	/**
	 * Gets the axis of the data point.
	 * 
	 * @param series
	 *            Series
	 * @param point
	 *            Point
	 * @return a SeriesFormat. null if the axis does not exist.
	 */
	public final SeriesFormat getAxisAt(int series, int point) {
		return seriesStore.findLabelOrSeries(series, point);
	}

	public final void removeAxis(SeriesFormat seriesdata) {
		seriesStore.labelItems.remove(seriesdata);
	}

	/** Gets the number of series. */
	public final int getSeriesCount() {
		return seriesStore.areaItems.size();
	}

	/** Gets the count of category axis (data points of each series). */
	public final int getCategoryCount() {
		return seriesStore.getItemCount();
	}

	public final void addGridline(SeriesFormat seriesdata) {
		seriesStore.extraItems.add(seriesdata);
	}

	/**
	 * Returns the series' position in barItems offset by the number of regular series, so these
	 * follow the regular ones; with 3 regular series a match at position 1 gives 4, and no match
	 * gives -1 + 3 = 2.
	 */
	public final int indexOfSeries(PlotArea plotarea) {
		ChartItemList chartitemlist = seriesStore;
		int i = -1;
		int limit = chartitemlist.barItems.size();
		for (int idx = 0; idx < limit; ++idx) {
			PlotArea pa = (PlotArea) chartitemlist.barItems.get(idx);
			if (!plotarea.equals(pa))
				continue;
			i = idx;
			break;
		}
		return i + seriesStore.areaItems.size();
	}

	/**
	 * Skips null groups and groups without their own model, and returns the first remaining group
	 * by plot order, then group order.
	 */
	public final ChartGroup2 findFirstFormulaGroup() {
		int num = plots.size();

		for (int idx = 0; idx < num; ++idx) {
			for (int idx2 = 0; idx2 < getPlot(idx).groups.size(); ++idx2) {
				ChartGroup2 group2 = getPlot(idx).getGroup(idx2);
				if (group2 == null || group2.chartModel == null) {
					continue;
				}
				return group2;
			}
		}

		return null;
	}

	public final ChartModel2 findFirstFormulaSource() {
		ChartGroup2 group = this.findFirstFormulaGroup();
		if (group != null) {
			return group.chartModel;
		}
		return null;
	}

	/**
	 * Fill flag 1 means the values come from the cell grid, which only counts when a grid is
	 * present.
	 */
	private boolean isSchemeRef(FillFormatRec formatrec) {
		return formatrec.fillFlag == 1 && colorScheme != null;
	}

	/**
	 * Unlike getValues, which reads any record with data, min and max values are read from a
	 * reference only when the fill flag is 2.
	 */
	private static boolean isRangeRef(FillFormatRec formatrec) {
		return formatrec.fillFlag == 2 && formatrec.data != null;
	}

	private Double[] readDoubles(FillFormatRec formatrec)
			throws ReferenceFunctionException {
		return formulaEvaluator.readNumbers(formatrec.data, false);
	}

	/**
	 * Resolves a series' numbers from its axisFormat; a later series without data borrows the
	 * first series' record, so all series share one category source.
	 */
	public final Double[] getValues(int seriesIdx, boolean category) {
		PlotArea plotarea = getSeries(seriesIdx);
		FillFormatRec formatrec = plotarea.axisFormat;
		if (formatrec.data == null && seriesIdx > 0)
			formatrec = getSeries(0).axisFormat;
		// Column 2 of the cell grid holds the category values, matching the fallback in the catch
		// below.
		if (isSchemeRef(formatrec))
			return colorScheme.getNumbers(2, seriesIdx);
		if (formatrec.data != null) {
			Double values[] = null;
			try {
				values = formulaEvaluator.readNumbers(formatrec.data, category);
			} catch (ReferenceFunctionException e) {
				// Error type code 4 falls back to the cached grid; any other failure gives null
				// rather than trying earlier series.
				if (e.err.getTypeCode() == 4 && colorScheme != null)
					return colorScheme.getNumbers(2, seriesIdx);
				values = null;
			}
			return values;
		}
		// With no reference anywhere, reuses the first earlier series with the same shapeProps and
		// an axis format whose read succeeds; failed reads are only logged and the search goes on.
		short shapeProps = getSeries(seriesIdx).gridlines.shapeProps;
		for (int j = 0; j < seriesIdx; j++) {
			PlotArea earlierSeries = getSeries(j);
			if (shapeProps != earlierSeries.gridlines.shapeProps || earlierSeries.axisFormat == null)
				continue;
			try {
				return formulaEvaluator.readNumbers(earlierSeries.axisFormat.data,
						category);
			} catch (ReferenceFunctionException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			}
		}
		return null;
	}

	public final String[] getStrings(int index, boolean create, Workbook workbook) {
		FillFormatRec fillformatrec = getSeries(index).axisFormat;
		return getStringsFor(index, create, fillformatrec, workbook);
	}

	private String[] getStringsFor(int index, boolean create,
			FillFormatRec formatRec, Workbook workbook) {
		// The reversed-axis setting is passed to the string reader so the names follow the axis
		// order.
		boolean reversed = ChartStyleUtil.isReversedAxis(workbook, this);

		String[] categoryNames = null;
		if (isSchemeRef(formatRec)) {
			categoryNames = colorScheme.getTexts(index);
		} else if (hasData(formatRec)) {
			try {
				categoryNames = formulaEvaluator.readStrings(formatRec.data,
						reversed);
			} catch (ReferenceFunctionException e) {
				if (e.err.getTypeCode() == 4 && colorScheme != null)
					categoryNames = colorScheme.getTexts(index);
			}
		}
		// When asked to create names, numbers the points from 1 up to the longest series, e.g. a
		// longest count of 3 gives {"1", "2", "3"}; with no series the array is empty.
		if (create && categoryNames == null) {
			int pointCount = getMaxPointCount();
			String pointNumbers[] = new String[pointCount];
			for (int k = 0; k < pointCount; k++)
				pointNumbers[k] = String.valueOf(k + 1);

			categoryNames = pointNumbers;
		}
		return categoryNames;
	}

	/**
	 * Uses the series' own category source when it has one; otherwise formats the numbers 1 to
	 * frameSettings.count with the workbook number format at axeIndex.
	 */
	public final String[] getCategoryNames(DataRef dataref, short axeIndex,
			boolean categorySeriesInRow, Workbook workbook) {
		FillFormatRec fillformatrec = dataref.series.axisFormat;
		if (isSchemeRef(fillformatrec) || hasData(fillformatrec))
			return getStringsFor(dataref.index, false, fillformatrec, workbook);
		short len = dataref.series.frameSettings.count;
		String names[] = new String[len];
		BuiltinFormatTable builtinformattable = workbook.styleSheet;
		int lastFormatIndex = builtinformattable.size() - 1;
		for (int idx = 0; idx < len; idx++) {
			double d = idx + 1;
			short formatIndex = axeIndex;
			// Falls back to format 0 when axeIndex lies past the table's end, e.g. a table of 5
			// entries (last index 4) and axeIndex 7 uses entry 0.
			if (lastFormatIndex < axeIndex)
				formatIndex = 0;
			NamedData namedata = (NamedData) builtinformattable.get(formatIndex);
			byte[] custom = namedata.data;
			char formatted[] = workbook.defaultCellFormats.formatNumberWithDefaults(custom, d,
					categorySeriesInRow);
			// An unformattable number yields an empty string, so the array never holds null.
			names[idx] = formatted != null ? new String(formatted) : "";
		}

		return names;
	}

	/**
	 * Low values come from valueFormat and cell-grid column 1; getMaxValues mirrors this with
	 * wallFormat and column 3.
	 */
	public final Double[] getMinValues(int i) {
		Double values[] = null;
		FillFormatRec fillformatrec = getSeries(i).valueFormat;
		if (isSchemeRef(fillformatrec))
			values = colorScheme.getNumbers(1, i);
		else if (isRangeRef(fillformatrec))
			try {
				values = readDoubles(fillformatrec);
			} catch (ReferenceFunctionException e) {
				if (e.err.getTypeCode() == 4 && colorScheme != null)
					values = colorScheme.getNumbers(1, i);
				else
					values = null;
			}
		return values;
	}

	/**
	 * Builds a series name from titleFormat's reference by joining each string with a trailing
	 * space, e.g. {"Sales", "2"} gives "Sales 2 "; a single empty or null string gives "".
	 */
	public final String getLabelText(Workbook workbook, int index, boolean sufix) {
		PlotArea plotarea = getSeries(index);
		FillFormatRec formatrec = plotarea == null ? null : plotarea.titleFormat;
		String label = "";
		if (hasData(formatrec)) {
			boolean reversedAxis = ChartStyleUtil.isReversedAxis(workbook, this);
			String strings[] = null;
			try {
				strings = formulaEvaluator.readStrings(formatrec.data, reversedAxis);
			} catch (ReferenceFunctionException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			}
			// A failed read leaves strings null, so the result is the empty label, not the
			// fallbacks below.
			if (strings != null) {
				if (strings.length == 1
						&& (strings[0] == null || strings[0].equals("")))
					return "";
				for (int j = 0; j < strings.length; j++)
					label = label + strings[j] + " ";
			}
			return label;
		}
		// Without a reference, literal text wins; otherwise, if a suffix is wanted, the generic
		// series name is followed by the row count plus one, or by the index when no series
		// exists.
		if (plotarea != null && plotarea.plotProperties != null) {
			return plotarea.plotProperties.text;
		} else if (sufix) {
			plotarea = getSeries(index);
			return plotarea == null ? ChartNameResources.commonItemNames[2]
					+ index
					: ChartNameResources.commonItemNames[2]
							+ (plotarea.getRowCount() + 1);
		}

		return null;
	}

	public final Double[] getMaxValues(int i) {
		Double values[] = null;
		FillFormatRec fillformatrec = getSeries(i).wallFormat;
		if (isSchemeRef(fillformatrec))
			values = colorScheme.getNumbers(3, i);
		else if (isRangeRef(fillformatrec))
			try {
				values = readDoubles(fillformatrec);
			} catch (ReferenceFunctionException e) {
				if (e.err.getTypeCode() == 4 && colorScheme != null)
					values = colorScheme.getNumbers(3, i);
				else
					values = null;
			}
		return values;
	}

	/**
	 * Longest frameSettings.count over all regular series, 0 when there are none; getStringsFor
	 * uses it to size generated names.
	 */
	public final int getMaxPointCount() {
		int num = getSeriesCount();
		short maxCount = 0;
		for (int idx = 0; idx < num; ++idx) {
			short count = getSeries(idx).frameSettings.count;
			if (maxCount < count)
				maxCount = count;
		}

		return maxCount;
	}

	private static boolean hasData(FillFormatRec formatRec) {
		return formatRec != null && formatRec.data != null;
	}

	/**
	 * A model's own fill style overrides the drawing host's; the result is null only when both are
	 * missing.
	 */
	public final DrawingMLImpl getEffectiveFillStyle() {
		if (fillStyle != null)
			return fillStyle;
		return drawingHost != null ? drawingHost.getDrawingImpl() : null;
	}

	/*
	 * Returns a new instance of concrete implementation.
	 */
	public ChartModel createEmptyCopy() {
		return new ChartModel(drawingHost);
	}

	@Override
	public Object clone() {
		// The data source and formula reader are assigned to the new model, not duplicated, so
		// both models read through the same objects.
		ChartModel model = this.createEmptyCopy();

		model.dataSource = dataSource;
		model.formulaEvaluator = formulaEvaluator;

		model.titleStyle = (TitleStyle) titleStyle.copy(model);

		// Series are re-added through addSeries, which picks each copy's list again from the
		// copy's own fields.
		for (int idx = 0; idx < seriesStore.areaItems.size(); ++idx) {
			PlotArea plotarea = (PlotArea) seriesStore.areaItems.get(idx);
			PlotArea pa2 = (PlotArea) plotarea.copy(model);
			model.addSeries(pa2);
		}

		for (int idx = 0; idx < seriesStore.barItems.size(); ++idx) {
			PlotArea plotarea = (PlotArea) seriesStore.barItems.get(idx);
			PlotArea pa2 = (PlotArea) plotarea.copy(model);
			model.addSeries(pa2);
		}

		for (int idx = 0; idx < seriesStore.lineItems.size(); ++idx) {
			PlotArea plotarea = (PlotArea) seriesStore.lineItems.get(idx);
			PlotArea pa2 = (PlotArea) plotarea.copy(model);
			model.addSeries(pa2);
		}

		model.axisStyles = (ShtPropsRec) axisStyles.clone();

		// When this model has no data labels or legend, the copy keeps what createEmptyCopy gave
		// it.
		if (dataLabels != null)
			model.dataLabels = (DefaultTextDoc) dataLabels.copy(model);
		if (legend != null)
			model.legend = (DefaultTextDoc) legend.copy(model);

		model.chartStyle = (AxesUsedRec) chartStyle.clone();

		for (int idx = 0; idx < plots.size(); ++idx) {
			ChartPlot plot = (ChartPlot) plots.get(idx);
			ChartPlot nplot = (ChartPlot) plot.copy(model);
			model.addPlot(nplot);
		}

		if (axis != null)
			model.axis = (SeriesFormat) axis.copy(model);
		if (plotArea != null)
			model.plotArea = (DataTableDoc) plotArea.copy(model);

		for (int idx = 0; idx < seriesStore.labelItems.size(); ++idx) {
			SeriesFormat format = (SeriesFormat) seriesStore.labelItems.get(idx);
			SeriesFormat nformat = (SeriesFormat) format.copy(model);
			model.addAxis(nformat);
		}

		for (int idx = 0; idx < seriesStore.extraItems.size(); ++idx) {
			SeriesFormat gridline = (SeriesFormat) seriesStore.extraItems.get(idx);
			model.addGridline((SeriesFormat) gridline.copy(model));
		}

		for (int idx = 0; idx < seriesStore.seriesItems.size(); ++idx) {
			DataLabelDoc label = (DataLabelDoc) seriesStore.seriesItems.get(idx);
			DataLabelDoc nlabel = (DataLabelDoc) label.copy(model);
			model.addLabel(nlabel);
		}

		if (colorScheme != null)
			model.colorScheme = (CellGrid) colorScheme.clone();

		// The drawing host and fill style are assigned to the copy, not duplicated, so both models
		// refer to the same objects.
		model.drawingHost = drawingHost;
		model.fillStyle = fillStyle;
		model.layoutMode = layoutMode;
		model.styleId = styleId;

		return model;
	}
}
