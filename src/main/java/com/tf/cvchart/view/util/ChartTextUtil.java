/*
 * Static helpers for chart views that build the text for a selected chart element, pick a point
 * type for a chart group, label trend lines, round small values, format axis dates and check that
 * surface and bubble charts have enough series. The methods do not call one another. Their only
 * shared state is the three cached date formats, which formatDateValue builds once under the class
 * lock and then reuses on every later call.
 */
package com.tf.cvchart.view.util;

import com.tf.common.manager.MacroManager;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.rec.SerAuxTrendRec;
import com.tf.cvchart.doc.util.ChartNameResources;
import com.tf.cvchart.view.ChartHost;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.BuiltinFormatTable;
import com.tf.spreadsheet.doc.format.FormatEngine;
import com.tf.spreadsheet.doc.format.NamedData;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ChartTextUtil {

	/**
	 * Built lazily, together with yearMonthFormat and yearFormat, by formatDateValue under the
	 * class lock, using the format engine of whichever host made the first call.
	 */
	private static NamedData shortDateFormat;

	private static NamedData yearMonthFormat;

	private static NamedData yearFormat;

	/**
	 * Returns the marker text if there is one, else text derived from the position link, else an
	 * empty string. The model and workbook are fetched before any branch, so chartHost must supply
	 * a range even when marker text is returned.
	 */
	public static String getCellText(SeriesFormat s, ChartHost chartHost) {
		ChartModel model = chartHost.getDocument();
		Workbook wb = chartHost.getRange().getWorkbook();
		if (s.markerStyle != null) {
			return s.markerStyle.text;
		} else if (s.position != null) {
			short gid = s.position.seriesIndex;
			int pid = s.position.pointIndex;
			boolean isPoint = s.position.linkType == 4;
			if (isPoint) {
				Double[] d = model.getMinValues(gid);
				// A missing array, an index past its end and an empty slot all give an empty
				// string; for example pid 3 with an array of length 3.
				if (d == null || d.length - 1 < pid || d[pid] == null) {
					return "";
				}
				return NamedData.formatNumber(d[pid].doubleValue(), false);
			} else if (s.position.linkType == 3
					|| s.position.linkType == 2
					|| s.position.linkType == 7) {
				String title = MacroManager.replaceMacro(MacroManager.replaceMacro(
						ChartNameResources.itemNames[8], "PRIMARY", ""),
						"TYPE", "");
				// Removing both macros can leave stray spaces, which are trimmed here and
				// collapsed below, so a run of three spaces as in "A   B" becomes "A B".
				while (title.startsWith(" ")) {
					title = title.substring(1, title.length());
				}
				while (title.endsWith(" ")) {
					title = title.substring(0, title.length() - 1);
				}
				if (title.contains("   ")) {
					title = title.replace("   ", " ");
				}
				if (title.contains("  ")) {
					title = title.replace("  ", " ");
				}
				return title;
			}
			if (s.position.isSeries()) {
				// With several plots the generic series name is always used; with one plot it is
				// used only when there is more than one series and the chart type is neither 4 nor
				// 15.
				if (model.plots.size() != 1) {
					return ChartNameResources.itemNames[5];
				} else {
					byte type = model.getPlot(0).getChartTypeCode();
					if (model.getSeriesCount() > 1 && type != 4 && type != 15) {
						return ChartNameResources.itemNames[5];
					}
				}
			}
			// Otherwise falls back to the label of series gid, including for position kinds not
			// handled above.
			String legend = model.getLabelText(wb, gid, true);
			if (legend != null) {
				return legend;
			}
		}
		return "";
	}

	/**
	 * Returns the point type (0, 1 or 2) of the given chart group.
	 * A chart with more than one plot always gets type 0.
	 */
	public static byte getPointType(ChartHost chartHost, ChartGroup2 group,
			int keyPos, boolean bFoundDVGroup) {
		boolean is3D = group.chart3D != null;
		boolean isDoughnut = group.isDoughnutGroup();
		boolean isSolidDoughnut = group.isSolidDonut();
		boolean isStock = group.isSurfaceGroup();
		ChartModel model = chartHost.getDocument();
		boolean isCombination = model.plots.size() > 1;
		// The checks run in this order, so a solid doughnut gets 1 before the surface and doughnut
		// tests are reached, and a 3-D group that is not a doughnut gets 1 only when keyPos is 1
		// and no DV group was found.
		if (isCombination) {
			return 0;
		} else if (isSolidDoughnut) {
			return 1;
		} else if (isStock) {
			return 2;
		} else if (isDoughnut) {
			if (is3D) {
				return 1;
			}
			return 0;
		} else if (keyPos == 1 && !bFoundDVGroup && is3D) {
			return 1;
		}
		return 0;
	}

	public static String getPeriodText(ChartHost chartHost, SerAuxTrendRec trendLine,
			int keyPos) {
		String periodText = "";
		// Trend types outside 0 to 4 leave the name empty, so the result is just the bracketed
		// label.
		switch (trendLine.trendType) {
		case 0:
			periodText = (trendLine.period == 1) ?
					ChartNameResources.trendlineNames[1] : ChartNameResources.trendlineNames[0];
			break;
		case 1:
			periodText = ChartNameResources.trendlineNames[2];
			break;
		case 2:
			periodText = ChartNameResources.trendlineNames[3];
			break;
		case 3:
			periodText = ChartNameResources.trendlineNames[4];
			break;
		case 4:
			// this name carries the period of the trend line
			String strPeriod = String.valueOf(trendLine.period);
			periodText = MacroManager.replaceMacro(
					ChartNameResources.trendlineNames[5], "PERIOD", strPeriod);
			break;
		default:
			break;
		}
		// The host label for keyPos is appended in parentheses; a name "X" and a label "Y" give "X
		// (Y)".
		return periodText + " (" + chartHost.getLabel(keyPos, true) + ")";
	}

	/**
	 * Rounds the given double to the given scale.
	 * 
	 * @param value
	 *            a value
	 * @param scale
	 *            rounding scale.
	 * @return the double value that is rounded to the scale.
	 */

	public static final double roundToScale(double value, double scale) {
		// Values of magnitude 1 or more are returned unchanged, so only fractions are rounded.
		if (Math.abs(value) >= 1) {
			return value;
		}
		// The number of decimal places comes from the order of the scale. Scale 0.01 has log10 -2,
		// which gives two places, and 0.125 becomes 0.12 because HALF_EVEN rounds ties to the even
		// digit. Scale 0.05 also floors to -2.
		int roundScale = (int) Math.floor(Math.log10(scale));
		return new BigDecimal(value).setScale(-roundScale, RoundingMode.HALF_EVEN).doubleValue();
	}

	/**
	 * Formats a date value of an axis, either with one of the fixed date
	 * formats chosen by the axis group or with the format at the given index.
	 */
	public static String formatDateValue(int format, double value, boolean isEnglish, ViewNode axisNode, short axisGroup) {
		ChartHost chartHost = axisNode.getView();
		BuiltinFormatTable formatTable = chartHost.getStyle();
		FormatEngine formatEngine = chartHost.getAttributes();
		// The class lock makes sure concurrent first calls build the three patterns only once.
		synchronized (ChartTextUtil.class) {
			if (shortDateFormat == null) {
				shortDateFormat = new NamedData("yy-mm-dd",
						formatEngine.compileFormat("yy-mm-dd"));
				yearMonthFormat = new NamedData("yyyy-mm",
						formatEngine.compileFormat("yyyy-mm"));
				yearFormat = new NamedData("yyyy",
						formatEngine.compileFormat("yyyy"));
			}
		}
		int formatTableSize = formatTable.size() - 1;
		// An index past the last table entry falls back to 0; with 10 formats, index 12 uses
		// format 0.
		if (formatTableSize < format) {
			format = 0;
		}
		NamedData n;
		// English mode ignores the index and picks a fixed pattern by axis group: group 0 gets the
		// short date, group 1 gets year-month and any other group gets the year only.
		if (isEnglish) {
			switch (axisGroup) {
			case 0:
				n = shortDateFormat;
				break;
			case 1:
				n = yearMonthFormat;
				break;
			default:
				n = yearFormat;
			}
		} else {
			n = (NamedData) (formatTable.get(format));
		}
		char[] res = formatEngine.formatNumberWithDefaults(n.data, value, chartHost.isEnabled());
		// A null result from the engine becomes an empty string.
		if (res == null) {
			return "";
		} else {
			return new String(res);
		}
	}

	/**
	 * Surface charts need at least two series; bubble charts need at least one, and a single
	 * series without bubble sizes is also rejected.
	 */
	public static void validateChartData(ChartModel model)
			throws InsufficientBubbleDataException,
			InsufficientSurfaceDataException {
		// Only the first group of the first plot decides which check applies, and other chart
		// kinds pass without any check.
		ChartGroup2 cg = model.getPlot(0).getGroup(0);
		int seriesCount = model.getSeriesCount();
		if (cg.isSurfaceGroup()) {
			if (seriesCount < 2)
				throw new InsufficientSurfaceDataException();
		} else if (cg.isBubbleGroup()) {
			if (seriesCount <= 0) {
				throw new InsufficientBubbleDataException();
			}
			if (seriesCount == 1 && model.getSeries(0).frameSettings.numBubbleValues == 0) {
				throw new InsufficientBubbleDataException();
			}
		}
	}
}
