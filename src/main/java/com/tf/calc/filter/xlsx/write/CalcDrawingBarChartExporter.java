package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroupDoc;
import com.tf.cvchart.doc.k;
import com.tf.cvchart.doc.rec.aa;
import com.tf.cvchart.doc.rec.ba;
import com.tf.cvchart.doc.rec.charttype.a;
import com.tf.cvchart.doc.rec.charttype.b;

import java.io.PrintWriter;

/**
 * Barchart와 Column 차트를 위한 ChartTypeExporter
 */
public class CalcDrawingBarChartExporter extends CalcDrawingChartTypeExporter {
	/** Bar 의 grouping 타입 */
	public String barGrouping = "clustered";

	/**
	 * Holds three axis IDs for each chart group, indexed as chartGroupIndex * 3 plus 0 to 2.
	 */
	private int[] axID;

	/**
	 * CalcDrawingChartTypeExporter 을 생성한다.
	 */
	public CalcDrawingBarChartExporter(IFormulaProvider fp, IChartImageExporter ie, int[] axID,
			ChartDoc chartDoc, ChartFormat chartFormat, ChartGroupDoc groupDoc, com.tf.spreadsheet.doc.SpreadsheetSheet sheet, PrintWriter pw) {
		super(fp, ie, chartDoc, chartFormat, groupDoc, sheet, pw);
		this.axID = axID;
	}

	/**
	 * axis ID 와 Cross-axis ID 를 작성한다. 3D 차트는 세 개를 작성한다.
	 **/

	private void writeAxisIDInSeriesData() {
		// Group 1 uses slots 3 and 4, plus slot 5 when the chart is 3D.
		int startIndex = chartGroupIndex * 3;
		int endIndex = is3DChart() ? startIndex + 3 : startIndex + 2;
		for (int i = startIndex; i < endIndex; i++) {
			pw.print("<c:axId val=\"" + axID[i] + "\"/>");
		}
	}

	/**
	 * dropLines 을 작성한다.
	 **/
	private void writeDropLines() {
		// Drop lines are written only for chart types 6 and 7, and only when the format holds a
		// drop-line record.
		if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 6 || XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 7) {
			k dropLineFormatInfo = getChartFormat().i;

			if (dropLineFormatInfo != null) {
				aa dropLinesFormat = dropLineFormatInfo.b;
				ChartDoc chartDoc = getChartDoc();

				pw.print("<c:dropLines>");
				// The dropLines element is written even when its shape properties are skipped,
				// which leaves it empty.
				if(XlsxWriteUtil.isWritableShpaeProperties(null, dropLinesFormat)){
					new CalcDrawingChartElementShapePropertiesExporter(null, null, dropLinesFormat, chartDoc, getGroupDoc(),getSheet(),pw).writeElement();
				}
				pw.print("</c:dropLines>");
			}
		}
	}

	/**
	 * Series Gap Depth 을 작성한다.
	 **/
	private void writeSeriesGapDepth() {
		ba chartVatValue = getGroupDoc().c();
		if (chartVatValue != null) {
			// The value is printed raw from the record, with no range check.
			short depth = chartVatValue.f;
			pw.print("<c:gapDepth val=\"" + depth + "\"/>");
		}
	}

	/**
	 * Series Gap Width 을 작성한다. bar 타입과 Column 타입 차트에 작성된다.
	 **/
	private void writeSeriesGapWidth() {
		if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 0
				|| XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 1) {
			// Types 0 and 1 are the only types where format b is cast to the bar record. The cast
			// would fail for other types.
			b barChartFormatInfo = (b) getChartFormat().b;
			short gapWidth = barChartFormatInfo.b;
			pw.print("<c:gapWidth val=\"" + gapWidth + "\"/>");
		}
	}

	/**
	 * Series Lines 을 작성한다. Column 타입차트에 작성된다.
	 **/
	private void writeSeriesLines() {
		if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 1) {
			k seriesLineFormatInfo = getChartFormat().k;
			if (seriesLineFormatInfo != null) {
				aa lineFormat = seriesLineFormatInfo.b;
				// A missing line format, or one with e set, is replaced by the default series
				// outline, so serLines always has shape properties.
				if (lineFormat == null || lineFormat.e) {
					lineFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
				}

				pw.print("<c:serLines>");
				new CalcDrawingChartElementShapePropertiesExporter(null, null, lineFormat, getChartDoc(), getGroupDoc(),getSheet(),pw).writeElement();
				pw.print("</c:serLines>");

			}
		}
	}

	/**
	 * barDirection 을 작성한다.
	 *
	 * @param barFormat
	 *            barChart 포멧
	 **/
	protected void writeBarDirection(b barFormat) {
		setBarDirection(barFormat);
		// setBarDirection must run first, because isHorizontalbar reads the state it sets.
		String barDirecton = isHorizontalbar() ? "bar" : "col";
		pw.print("<c:barDir val=\"" + barDirecton + "\"/>");
	}

	/**
	 * Grouping 정보를 포함하는 Group Element 을 작성한다.
	 **/
	protected void writeGroupElement() {
		ChartFormat chartFormat = getChartFormat();

		if (chartFormat != null) {
			// Types 6 and 7 hold record a in chartFormat.b, and every other type holds the bar
			// record. The wrong cast would throw.
			if ((XlsxWriteUtil.getChartType(chartFormat, getGroupDoc()) == 6 || XlsxWriteUtil
					.getChartType(chartFormat, getGroupDoc()) == 7)) {
				a uiFormatInfo = (a) chartFormat.b;
				writeGrouping(uiFormatInfo);
			} else {
				b barFormat = (b) chartFormat.b;
				writeBarDirection(barFormat);
				writeGrouping(barFormat);
			}
		}
	}

	/**
	 * 타입 6, 7 차트의 포멧 정보로부터 set 된 Grouping을 출력한다.
	 *
	 * @param uiFormat
	 *            차트 포멧 정보
	 */
	protected void writeGrouping(a uiFormat) {

		if (uiFormat.a() && !uiFormat.b()) {
			barGrouping = "stacked";
		} else if (uiFormat.a() && uiFormat.b()) {
			barGrouping = "percentStacked";
		} else if (!uiFormat.a() && !uiFormat.b()) {
			// In the unstacked case a 3D chart whose group record flag is set is clustered. Every
			// other unstacked chart is standard.
			if (is3DChart() && getGroupDoc().c().b()) {
				barGrouping="clustered";
			} else{
				barGrouping = "standard";
			}
		}

		pw.print("<c:grouping val=\"" + barGrouping + "\"/>");

	}

	/**
	 * Cluster, Stack, 100% 타입 중 하나로 Grouping을 출력한다.
	 *
	 * @param barFormat
	 *            bar 차트 포멧
	 */
	protected void writeGrouping(b barFormat) {

		if (barFormat.b() && !barFormat.c()) {
			barGrouping = "stacked";
		} else if (barFormat.b() && barFormat.c()) {
			barGrouping = "percentStacked";
		} else if (!barFormat.b() && !barFormat.c()) {
			// A 2D unstacked bar keeps the previous barGrouping value, which starts as
			// "clustered".
			if (is3DChart()) {
				if (getGroupDoc().c().b()) {
					barGrouping = "clustered";
				} else {
					barGrouping = "standard";
				}
			}
		}
		pw.print("<c:grouping val=\"" + barGrouping + "\"/>");
	}

	/**
	 * The order of these writes follows the element order required inside barChart. Reordering
	 * produces an invalid file.
	 */
	@Override
	protected void writePartElement() {
		// Grouping 정보를 포함하는 Group Element 을 작성한다.
		writeGroupElement();
		// varyColors 를 작성한다.
		writeVaryColorsbyPoint();
		// Series Data 을 작성한다.
		writeSeriesData();
		// dropLines 을 작성한다.
		writeDropLines();
		// Series Gap Width 을 작성한다. bar 타입과 Column 타입 차트에 작성된다.
		writeSeriesGapWidth();
		// Series Gap Depth 을 작성한다.
		writeSeriesGapDepth();
		// Series Overlap를 작성한다. bar 타입과 Column 타입 차트에만 작성된다.
		writeSeriesOverlap();
		// Series Lines 을 작성한다. Column 타입차트에 작성된다.
		writeSeriesLines();
		// Series shape style 을 작성한다.
		writeSeriesShapeSytle();
		// axis ID 와 Cross-axis ID 를 작성한다.
		writeAxisIDInSeriesData();

	}

	/**
	 * Bar Series Overlap를 작성한다. bar 타입과 Column 타입 차트에 작성된다.
	 **/
	protected void writeSeriesOverlap() {
		if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 0
				|| XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 1) {
			b barChartFormat = (b) getChartFormat().b;

			short overlap = barChartFormat.a;

			if (overlap != 0) {
				// The stored overlap is negated before it is written. For example, a stored -100
				// is written as 100. Zero is omitted.
				pw.print("<c:overlap val=\"" + (-overlap) + "\"/>");
			}
		}
	}
}
