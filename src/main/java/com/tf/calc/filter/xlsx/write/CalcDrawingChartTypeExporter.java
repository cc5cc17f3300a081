/*
 * Writes the chart-type part of an Office Open XML chart for one chart format of a chart group. It
 * produces the element name, such as barChart or pie3DChart, and the series children: text, shape
 * properties, trend lines, error bars, data points, labels, categories and values. All markup is
 * printed straight to the PrintWriter pw inherited from ChartPartExporter, so the order of the
 * write calls is the order of the XML. Series come from the ChartDoc's series collection and are
 * filtered by a document-wide chart format index. Formulas are turned into reference text through
 * the formula provider and the sheet's active cell. Format records that are missing or automatic
 * are replaced by CalcDefaultShapePropertiesManager defaults before
 * CalcDrawingChartElementShapePropertiesExporter writes them.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.ChartElementFormat;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroupDoc;
import com.tf.cvchart.doc.DataLabelInfo;
import com.tf.cvchart.doc.DataPointFormat;
import com.tf.cvchart.doc.LabelFrame;
import com.tf.cvchart.doc.LeaderLines;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.exception.ReferenceFunctionException;
import com.tf.cvchart.doc.rec.AreaFormatRecord;
import com.tf.cvchart.doc.rec.BarShapeRecord;
import com.tf.cvchart.doc.rec.ErrorBarRecord;
import com.tf.cvchart.doc.rec.FillEffectRecord;
import com.tf.cvchart.doc.rec.LineFormatRecord;
import com.tf.cvchart.doc.rec.LinkedDataRecord;
import com.tf.cvchart.doc.rec.MarkerFormatRecord;
import com.tf.cvchart.doc.rec.NumberFormatRecord;
import com.tf.cvchart.doc.rec.PieFormatRecord;
import com.tf.cvchart.doc.rec.SeriesFormatRecord;
import com.tf.cvchart.doc.rec.SeriesRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.rec.TextRecord;
import com.tf.cvchart.doc.rec.TrendLineRecord;
import com.tf.cvchart.doc.rec.View3DRecord;
import com.tf.cvchart.doc.rec.charttype.BarChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.PieChartTypeRecord;
import com.tf.cvchart.doc.util.ChartDocUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.SheetView;
import com.tf.spreadsheet.doc.format.NumberFormatEntry;
import com.tf.spreadsheet.doc.util.StringUtil;

import com.tf.awt.Color;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * A super class of CalcDRawingChart*TypeExporter.
 * 
 * 
 */
public class CalcDrawingChartTypeExporter extends ChartPartExporter {
    /**
     * Supplies the formula unparser that getStringFormula uses to turn a link's token bytes into
     * the reference text written in c:f.
     */
    private IFormulaProvider formulaProvider;

    /**
     * Passed to the shape property exporters for series, data point and data label fills; the
     * error bar, trend line, leader line and marker writers pass null there instead.
     */
    private IChartImageExporter imageExporter;

    /**
     * The one chart format this exporter writes. getChartFormatIndex locates it by equals among
     * the group's formats, and vary-colors, 3-D view and default data point settings are read from
     * it.
     */
    private ChartFormat chartFormat;

    /**
     * Sheet whose workbook gives number formats, the color palette and category names, and whose
     * index and active cell anchor formula unparsing.
     */
    private SpreadsheetSheet sheet;

    /**
     * Changed only through setBarDirection and false until then, so error bars are judged as
     * vertical unless a bar chart record says otherwise.
     */
    private boolean isHorizontalbar = false;

    /**
     * The constructor
     * 
     * @param formulaProvider
     *            A formula provider
     * @param imageExporter
     *            A chart image exporter
     * @param chartDoc
     *            A chart document
     * @param chartFormat
     *            A chart format
     * @param groupDoc
     *            A chart group document
     * @param sheet
     *            A spreadsheet document
     * @param pw
     *            An output stream
     */
    public CalcDrawingChartTypeExporter(IFormulaProvider formulaProvider, IChartImageExporter imageExporter, ChartDoc chartDoc,
            ChartFormat chartFormat, ChartGroupDoc groupDoc, SpreadsheetSheet sheet, PrintWriter pw) {
        // The superclass gets the chart document, group and writer first, because deriving the
        // name below calls getChartDoc through is3DChart.
        super(chartDoc, groupDoc, pw);
        this.formulaProvider = formulaProvider;
        this.imageExporter = imageExporter;
        this.chartFormat = chartFormat;
        // All four fields must be set before the name is derived: isSurface3DChart reads
        // this.chartFormat, so deriving the name earlier would meet a null chart format for a 3-D
        // document with type code 10.
        this.sheet = sheet;

        // the name of this chart type.
        this.name = getChartTypeName(groupDoc, chartFormat);
    }

    /**
     * @return a chart type name.
     * @param groupDoc
     *            GroupDoc
     * @param chartFormat
     *            GroupChartFormat
     */
    private String getChartTypeName(ChartGroupDoc groupDoc, ChartFormat chartFormat) {
        // Resolves the element name from the type code XlsxWriteUtil returns. For example, code 2
        // gives lineChart for a 2-D document and line3DChart for a 3-D one, and any code not
        // listed in the switch gives unknownChart.
        byte targetChartType = XlsxWriteUtil.getChartType(chartFormat, groupDoc);

        // Code 17 is not named directly. It is re-resolved through getDifferentiateStockGroup, and
        // if that still yields 17 or 99, the chart format's own chartType byte is used and goes
        // through the same switch.
        if (targetChartType == 17) {
            targetChartType = XlsxWriteUtil.getDifferentiateStockGroup(getChartDoc(), groupDoc, chartFormat);

            if (targetChartType == 17 || targetChartType == 99) {
                targetChartType = chartFormat.chartType;
            }
        }

        String chartTypeName = null;

        // Codes 0/1, 2/3, 4 and 6/7 pick the 3-D variant from is3DChart, while code 10 uses the
        // narrower isSurface3DChart test. Scatter, doughnut, radar, bubble, stock and of-pie names
        // have no 3-D variant here, and codes 48 to 51 all give stockChart.
        switch (targetChartType) {
        case 0:
        case 1:
            chartTypeName = (!is3DChart()) ? "barChart" : "bar3DChart";
            break;

        case 2:
        case 3:
            chartTypeName = (!is3DChart()) ? "lineChart" : "line3DChart";
            break;

        case 4:
            chartTypeName = (!is3DChart()) ? "pieChart" : "pie3DChart";
            break;

        case 5:
            chartTypeName = "scatterChart";
            break;

        case 6:
        case 7:
            chartTypeName = (!is3DChart()) ? "areaChart" : "area3DChart";
            break;

        case 8:
            chartTypeName = "doughnutChart";
            break;

        case 9:
        case 14:
            chartTypeName = "radarChart";
            break;

        case 10:
            chartTypeName = (!isSurface3DChart()) ? "surfaceChart" : "surface3DChart";
            break;

        case 11:
            chartTypeName = "bubbleChart";
            break;

        case 48:
        case 49:
        case 50:
        case 51:
            chartTypeName = "stockChart";
            break;

        case 15:
            chartTypeName = "ofPieChart";
            break;

        default:
            chartTypeName = "unknownChart";
            break;
        }

        return chartTypeName;
    }

    /**
     * @return a string for a shape of columns.
     * @param sr
     *            a shape record
     */
    private String getColumnBarChartShape(BarShapeRecord sr) {
        // Starts as box, which is also the result for a 2-D chart and for any taper value other
        // than 0, 1 or 2.
        String s = "box";

        byte taper = sr.taper;
        boolean rounded = sr.rounded;

        // In 3-D, taper picks the family and rounded picks the curved form. Taper 1 gives cone
        // when rounded and pyramid when not, and taper 2 gives the matching ToMax names.
        if (is3DChart()) {
            // 3-D
            switch (taper) {
            case 0:
                s = rounded ? "cylinder" : "box";
                break;
            case 1:
                s = rounded ? "cone" : "pyramid";
                break;
            case 2:
                s = rounded ? "coneToMax" : "pyramidToMax";
                break;
            }
        } else {
            // 2-D
            s = "box";
        }

        return s;
    }

    /**
     * Gets a string formula.
     * 
     * @param ptg
     *            a formula
     * @return a string formula.
     */
    private String getStringFormula(byte[] ptg) {
        // Returned when unparsing throws for any reason, including a missing sheet view or active
        // cell. writeNumberReference and writeStringReference test for this exact text to leave
        // out the cache.
        String str = "#REF!";
        try {
            SheetView sheetInfo = this.sheet.getSheetView();
            // Unparses relative to the sheet's index and its active cell, so relative references
            // in the tokens resolve against that cell; the byte constant is passed through
            // unchanged.
            str = this.formulaProvider.getFormulaUnparser().unparse((byte) 106, ptg, sheet.getIndex(),
                    sheetInfo.activeCell.row, sheetInfo.activeCell.column);
            // Only the first equals sign is removed, so =Sheet1!$A$1 becomes Sheet1!$A$1, while an
            // equals sign later in the text is kept.
            str = str.replaceFirst("=", "");
        } catch (Exception e) {
            // falls back to "#REF!"
        }

        // The result, the fallback included, passes through StringUtil.normalizeData before being
        // embedded in c:f.
        return StringUtil.normalizeData(str);
    }

    /**
     * @return a trend line type.
     * @param tlr
     *            a trend line record
     * @param trendType
     *            a type of a trend.
     */
    private String getTrendLineType(TrendLineRecord tlr, int trendType) {
        // Returns null for any trend type outside 0 to 4. Type 0 depends on the order: order 1
        // gives linear and any other order gives poly, so order 3 gives poly, and
        // writeTrendLineOrder then adds c:order 3.
        String lineType = null;

        switch (trendType) {
        case 0:
            lineType = (tlr.order == 1) ? "linear" : "poly";
            break;
        case 1:
            lineType = "exp";
            break;
        case 2:
            lineType = "log";
            break;
        case 3:
            lineType = "power";
            break;

        case 4:
            lineType = "movingAvg";
            break;
        }
        return lineType;
    }

    /**
     * writes data of a data label properties.
     * 
     * @param ser
     *            a series format
     * @param serIndex
     *            a series index
     * @param ptIndex
     *            a point index.
     */
    private void writeDataLabelProperties(SeriesFormat ser, int serIndex, int ptIndex) {
        // Writes the shape properties, text properties and position of one data label, then six
        // show flags. writeSeriesLabels passes ptIndex -1 for the series-wide label and a point
        // index for a single point.
        ChartDoc chartDoc = getChartDoc();

        // When no label info exists, the spPr, txPr and dLblPos parts are skipped, but the show
        // flags below are still written from ChartDocUtil.
        DataLabelInfo labelInfo = ChartDocUtil.getDataLabelInfo(chartDoc, serIndex, ptIndex, false);

        if (labelInfo != null) {
            LabelFrame lf = labelInfo.frame;
            TextRecord tf = labelInfo.textRecord;

            AreaFormatRecord af;
            LineFormatRecord lf2;
            boolean shadow = false;
            FillEffectRecord ft = null;
            // A frame with a missing or automatic area or line format falls back to the default
            // label formats, and so does a missing frame. Only a present frame can supply a fill
            // effect and a shadow.
            if (lf != null) {
                af = lf.areaFormat;
                lf2 = lf.lineFormat;
                ft = lf.fillEffect;
                shadow = lf.hasShadow();

                if (af == null || af.auto == true) {
                    af = CalcDefaultShapePropertiesManager.getDefaultLabelAreaFormat();
                }

                if (lf2 == null || lf2.auto == true) {
                    lf2 = CalcDefaultShapePropertiesManager.getDefaultLabelLineFormat();
                }
            } else {
                af = CalcDefaultShapePropertiesManager.getDefaultLabelAreaFormat();
                lf2 = CalcDefaultShapePropertiesManager.getDefaultLabelLineFormat();
            }

            // The image exporter is handed over here together with the label's fill effect, unlike
            // the error bar, trend line and leader line writers, which pass null.
            CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(
                    getImageExporter(), af, lf2, chartDoc, getGroupDoc(), getSheet(), pw);

            if (shadow) {
                spe.setShadow(true);
            }
            // ft is null whenever the label has no frame, and the exporter receives it as is.
            spe.setFillEffectFormat(ft);
            spe.writeElement();

            // Writes c:txPr from the label's text record right after the spPr, so shape properties
            // always come before text properties inside the label.
            CalcDrawingChartTextPropertiesExporter tpe = new CalcDrawingChartTextPropertiesExporter("txPr", null, tf,
                    sheet, getChartDoc(), getGroupDoc(), pw);
            tpe.writeElement();

            String pos = null;
            // Position codes 1 to 9 map to the c:dLblPos values below. Any other code, for example
            // 0, leaves pos null, and no dLblPos element is written.
            switch (labelInfo.labelPosition.getPosition()) {
            case 1:
                pos = "outEnd";
                break;
            case 2:
                pos = "inEnd";
                break;
            case 3:
                pos = "ctr";
                break;
            case 4:
                pos = "inBase";
                break;
            case 5:
                pos = "t";
                break;
            case 6:
                pos = "b";
                break;
            case 7:
                pos = "l";
                break;
            case 8:
                pos = "r";
                break;
            case 9:
                pos = "bestFit";
                break;
            }
            if (pos != null)
                pw.print("<c:dLblPos val=\"" + pos + "\"/>");

        }

        // show the legend key.
        String show = (ChartDocUtil.isShowLegendKey(chartDoc, serIndex, ptIndex)) ? "1" : "0";
        // These flags are written on each call, as 1 or 0, whether or not label info was found.
        // The order is legend key, value, category name, series name, percent and bubble size.
        pw.print("<c:showLegendKey val=\"" + show + "\"/>");

        // show the value.
        show = (ChartDocUtil.isShowValue(chartDoc, serIndex, ptIndex)) ? "1" : "0";
        pw.print("<c:showVal val=\"" + show + "\"/>");

        // show the category name.
        show = (ChartDocUtil.isShowCategoryName(chartDoc, serIndex, ptIndex)) ? "1" : "0";
        pw.print("<c:showCatName val=\"" + show + "\"/>");

        // show the series name.
        show = (ChartDocUtil.isShowSeriesName(chartDoc, serIndex, ptIndex)) ? "1" : "0";
        pw.print("<c:showSerName val=\"" + show + "\"/>");

        // show the percentage.
        show = (ChartDocUtil.isShowPercent(chartDoc, serIndex, ptIndex)) ? "1" : "0";
        pw.print("<c:showPercent val=\"" + show + "\"/>");

        // show the bubble size.
        show = (ChartDocUtil.isShowBubbleSize(chartDoc, serIndex, ptIndex)) ? "1" : "0";
        pw.print("<c:showBubbleSize val=\"" + show + "\"/>");
    }

    /**
     * writes data of an error bar.
     * @param seriesFormat
     *           a series format.
     */
    private void writeErrorBarSppr(SeriesFormat seriesFormat) {
        // Only an explicit, non-automatic area format of the error bar series is kept. Otherwise
        // the area becomes null rather than a default, so no default fill is supplied, while a
        // missing or automatic line gets the default series outline.
        AreaFormatRecord af = seriesFormat.dataFormat.areaFormat;
        LineFormatRecord lf2 = seriesFormat.dataFormat.lineFormat;

        if (af != null && af.auto == false) {
            // not automatic
        } else {
            af = null;
        }

        if (lf2 == null || lf2.auto == true) {
            lf2 = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
        }

        CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(null, af,
                lf2, getChartDoc(), getGroupDoc(), getSheet(), pw);

        // The fill effect of the error bar series' data format is passed unchanged and may be
        // null.
        spe.setFillEffectFormat(seriesFormat.dataFormat.fillEffect);
        spe.writeElement();
    }

    /**
     * writes data of leader lines.
     */
    private void writeLeaderLinesData() {
        // Looks the format up in the chart document by the document-wide index from
        // getChartFormatIndex, not through this exporter's chartFormat field, so both must agree.
        ChartDoc chartDoc = getChartDoc();
        ChartFormat gcf = chartDoc.getChartFormat((short) getChartFormatIndex());
        ChartTypeRecord typeRecord = gcf.chartTypeRecord;

        // c:showLeaderLines is written only for a pie chart type record that reports leader lines.
        // Other type records, and a false flag, write nothing here.
        if (typeRecord instanceof PieChartTypeRecord) {
            boolean useColor = ((PieChartTypeRecord) typeRecord).showsLeaderLines();

            if (useColor) {
                pw.print("<c:showLeaderLines val=\"1\"/>");
            }
        } else {
            // none
        }

        LeaderLines ldr = gcf.leaderLines;
        // The c:leaderLines block does not depend on the pie test above. It is written whenever
        // the format has a LeaderLines object, with no area format and with the default series
        // outline replacing a missing or automatic line.
        if (ldr != null) {
            LineFormatRecord leaderModifier = ldr.lineFormat;
            LineFormatRecord af2;

            if (leaderModifier == null || leaderModifier.auto == true) {
                af2 = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
            } else {
                af2 = leaderModifier;
            }
            pw.print("<c:leaderLines>");
            CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(null,
                    null, af2, getChartDoc(), getGroupDoc(), getSheet(), pw);
            spe.writeElement();
            pw.print("</c:leaderLines>");
        }
    }

    /**
     * writes data of a number cache.
     * 
     * @param data
     *            a series data
     * @param index
     *            a format index
     */
    private void writeNumberCache(Double[] data, short index) {
        // c:numCache
        pw.print("<c:numCache>");

        // Shares writeNumberData with writeNumberLiteral, so the cached and literal forms differ
        // only in their wrapping element.
        writeNumberData(data, index);

        // end c:numCache
        pw.print("</c:numCache>");
    }

    /**
     * writes numbers.
     * 
     * @param data
     *            a series data
     * @param index
     *            a format index
     */
    private void writeNumberData(Double[] data, short index) {
        // c:formatCode
        String formatCode = "General";
        try {
            // Any failure while looking up or casting the entry at this index, for example a
            // missing entry, leaves the code at General.
            NumberFormatEntry fmt = (NumberFormatEntry) getSheet().getWorkbook().numberFormats.getFormat(index);
            formatCode = fmt.formatCode;
        } catch (Exception e) {
        }

        // The capacity estimates 50 characters per point plus the fixed parts. It only sizes the
        // buffer at the start, and longer output still grows it.
        StringBuilder strBuf = new StringBuilder(data.length * 50 + 55);
        strBuf.append("<c:formatCode>").append(StringUtil.normalizeData(formatCode)).append("</c:formatCode>");

        // data count
        strBuf.append("<c:ptCount val=\"").append(data.length).append("\"/>");

        // Each index from 0 to length-1 gets a c:pt, and a null value gives an empty c:pt with no
        // c:v, so ptCount always equals data.length. For example, {1.5, null} gives ptCount 2,
        // point 0 with v 1.5 and an empty point 1; values use Double's text form, so 2 is written
        // as 2.0.
        for (int idx = 0; idx < data.length; idx++) {
            strBuf.append("<c:pt idx=\"").append(idx).append("\">");
            if (data[idx] != null) {
                strBuf.append("<c:v>").append(data[idx]).append("</c:v>");
            }
            strBuf.append("</c:pt>");
        }
        pw.print(strBuf.toString());
    }

    /**
     * writes a number literal.
     * 
     * @param data
     *            a series data
     * @param index
     *            a format index
     */
    private void writeNumberLiteral(Double[] data, short index) {
        // c:numLit
        pw.print("<c:numLit>");

        writeNumberData(data, index);

        // end c:numLit
        pw.print("</c:numLit>");
    }

    /**
     * write a number reference.
     * 
     * @param data
     *            number data
     * @param index
     *            a formatcode index
     * @param formula
     *            a formula stream
     */
    private void writeNumberReference(Double[] data, short index, String formula) {
        // c:numRef
        pw.print("<c:numRef>");

        // c:f
        pw.print("<c:f>" + formula + "</c:f>");

        // When getStringFormula fell back to #REF!, the reference is written without its number
        // cache; any other formula text gets the cache.
        if (!"#REF!".equals(formula)) {
            writeNumberCache(data, index);
        }
        // end c:numRef
        pw.print("</c:numRef>");
    }

    /**
     * write a string cache
     * @param names
     *        a string name
     */
    private void writeStringCache(String[] names) {
        // c:strCache
        pw.print("<c:strCache>");

        writeStringData(names);

        // end c:strCache
        pw.print("</c:strCache>");
    }

    /**
     * write data of a string cache
     * @param names
     *        a string name
     */
    private void writeStringData(String[] names) {
        // Same layout as writeNumberData without a format code: one c:pt per name, an empty c:pt
        // for a null name, and each value passed through StringUtil.normalizeData.
        StringBuilder sb = new StringBuilder(names.length * 50 + 20);

        // c:ptCount
        sb.append("<c:ptCount val=\"").append(names.length).append("\"/>");

        for (int idx = 0; idx < names.length; idx++) {
            sb.append("<c:pt idx=\"").append(idx).append("\">");
            if (names[idx] != null) {
                sb.append("<c:v>").append(StringUtil.normalizeData(names[idx])).append("</c:v>");
            }
            sb.append("</c:pt>");
        }

        pw.print(sb.toString());
    }

    /**
     * write a string liteal.
     * @param names
     *        a string name
     */
    private void writeStringLiteral(String[] names) {
        // c:strLit
        pw.print("<c:strLit>");
        writeStringData(names);
        // end c:strLit
        pw.print("</c:strLit>");
    }

    /**
     * write a string literal or a reference.
     * @param num
     *        index
     * @param eName
     *        an element name
     * @param formula
     *        a formula string
     */
    private void writeStringLiteralOrReference(int num, String eName, byte[] formula) {
        // Category names are read for index num without the extra flag. A null result writes
        // nothing at all, not even the wrapper element named eName.
        String[] strings = getChartDoc().getCategoryNames(num, false, sheet.getWorkbook());
        if (strings != null) {
            pw.print("<c:" + eName + ">");

            // A null token array means a c:strLit literal. Otherwise the tokens are unparsed and
            // written as c:strRef, with the names as its cache.
            if (formula == null) // don't have a reference.
                writeStringLiteral(strings);
            else
                writeStringReference(strings, getStringFormula(formula));
            pw.print("</c:" + eName + ">");
        }
    }

    /**
     * write a string reference.
     * @param strings
     *        a string cache
     * @param formulaStr
     *        a formula string
     */
    private void writeStringReference(String[] strings, String formulaStr) {
        // c:strRef
        pw.print("<c:strRef>");
        // c:f
        pw.print("<c:f>" + formulaStr + "</c:f>");

        // Mirrors writeNumberReference: the cache is dropped only when the formula text is exactly
        // #REF!.
        if (!"#REF!".equals(formulaStr)) {
            writeStringCache(strings);
        }

        // end c:strRef
        pw.print("</c:strRef>");
    }

    /**
     * write a trend line to display an equation.
     * @param trendProp
     *        a trend line format
     */
    private void writeTrendLineDisplayEquation(TrendLineRecord trendProp) {
        // c:dispEq
        if (trendProp.displayEquation)
            pw.print("<c:dispEq val=\"1\"/>");
        else {
            // none
        }
    }

    /**
     * write a trend line to display an R squared value.
     * @param trendProp
     *        a trend line format
     */
    private void writeTrendLineDisplayRSquaredValue(TrendLineRecord trendProp) {
        // c:dispRSqr
        if (trendProp.displayRSquared)
            pw.print("<c:dispRSqr val=\"1\"/>");
        else {
            // none
        }
    }

    /**
     * write a trend line to display forwad/backward values.
     * @param ser
     *        a trend line format
     */
    private void writeTrendLineForwardBackward(TrendLineRecord ser) {
        // A null record writes nothing. Otherwise forward and backward are printed as stored, with
        // no range check.
        if (ser != null) {
            pw.print("<c:forward val=\"" + ser.forward + "\"/>");
            pw.print("<c:backward val=\"" + ser.backward + "\"/>");
        }
    }

    /**
     * write a trend line to display a label.
     * @param ser
     *        a trend line format
     */
    private void writeTrendLineLabel(TrendLineRecord ser) {
        // The label is written only when the equation is shown, so an R squared value shown alone
        // gets no c:trendlineLbl here.
        if (ser.displayEquation) { // the equation is displayed
            ChartDoc doc = getChartDoc();
            String formatCode = "General";
            // The number format comes from the element format looked up with 1 in the last group
            // of the document, not in this exporter's group. A missing element format, number
            // format or format entry leaves General.
            ChartElementFormat tlFormat = doc.getGroup(doc.groups.size() - 1).getElementFormat((byte) 1);
            if (tlFormat != null) {
                NumberFormatRecord xlf = tlFormat.numberFormat;
                if (xlf != null) {
                    try {
                        NumberFormatEntry fmt = (NumberFormatEntry) getSheet().getWorkbook().numberFormats
                                .getFormat(xlf.formatIndex);
                        formatCode = fmt.formatCode;
                    } catch (Exception e) {
                    }
                }
            }

            // c:trendlineLbl
            pw.print("<c:trendlineLbl>");
            // c:layout
            pw.print("<c:layout/>");
            // c:numFmt
            pw.print("<c:numFmt formatCode=\"" + StringUtil.normalizeData(formatCode) + "\" sourceLinked=\"0\"/> ");
            // end c:trendlineLbl
            pw.print("</c:trendlineLbl>");
        }
    }

    /**
     * write a trend line to display a name.
     * @param ser
     *        a trend line format
     */
    private void writeTrendLineName(SeriesFormat ser) {
        // c:name is written only when the series text record and its text are both present; the
        // text passes through StringUtil.normalizeData.
        SeriesTextRecord data = ser.seriesText;
        if (data != null) {
            String name = data.text;
            if (name != null)
                pw.print("<c:name>" + StringUtil.normalizeData(name) + "</c:name>");
        }
    }

    /**
     * write a trend line to display a order.
     * @param ser
     *        a trend line format
     */
    private void writeTrendLineOrder(int type, TrendLineRecord ser) {
        // For example, type 0 with order 1 (linear) writes nothing, and type 0 with order 7 also
        // writes nothing. Type 4 with order 3 writes c:period 3, and the other types never write
        // either element.
        byte order = ser.order;
        // Order is written only for polynomial (type 0) within 2..6, and period only for moving
        // average (type 4) from 2 upward.
        if (type == 0 && order >= 2 && order <= 6) {
            pw.print("<c:order val=\"" + order + "\"/>");
        } else if (type == 4 && order >= 2) {
            pw.print("<c:period val=\"" + order + "\"/>");
        } else {
        }
    }

    /**
     * write a trend line to display series properties.
     * @param ser
     *        a trend line format
     */
    private void writeTrendLineSppr(SeriesFormat ser) {
        // Same fallback rules as writeErrorBarSppr: an explicit area is kept, otherwise there is
        // none, and the line is defaulted. Unlike that method, no fill effect is given to the
        // exporter.
        AreaFormatRecord af = ser.dataFormat.areaFormat;
        LineFormatRecord lf2 = ser.dataFormat.lineFormat;

        if (af != null && af.auto == false) {
            // not automatic
        } else {
            af = null;
        }

        if (lf2 == null || lf2.auto == true) {
            lf2 = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
        }

        CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(null, af,
                lf2, getChartDoc(), getGroupDoc(), getSheet(), pw);
        spe.writeElement();
    }

    /**
     * @return a chart format
     */
    protected ChartFormat getChartFormat() {
        return this.chartFormat;
    }

    /**
     * @return a chart format index
     */
    protected int getChartFormatIndex() {
        // Gives the format's position across the whole document, with groups after the first
        // starting after all of group 0's formats. For example, with three formats in group 0 and
        // this format second in group 1, the result is 3 + 1 = 4.
        int startIndex = 0;

        int offset = 0;
        ChartGroupDoc gdoc = getGroupDoc();
        int size;
        // chartGroupIndex comes from the superclass. For any nonzero group index, only group 0's
        // format count is added as the offset.
        if (this.chartGroupIndex == 0) {
            size = gdoc.chartFormats.size();
            for (int idx = 0; idx < size; idx++) {
                ChartFormat finder = (ChartFormat) gdoc.chartFormats.get(idx);
                if (finder.equals(getChartFormat())) {
                    return startIndex + idx;
                }
            }
        } else {
            ChartDoc cdoc = getChartDoc();

            ChartGroupDoc group0 = cdoc.getGroup(0);
            offset += group0.chartFormats.size();
            startIndex += offset;

            size = gdoc.chartFormats.size();
            for (int idx = 0; idx < size; idx++) {
                ChartFormat finder = (ChartFormat) gdoc.chartFormats.get(idx);
                if (finder.equals(getChartFormat())) {
                    return startIndex + idx;
                }
            }
        }

        // If no format in the group equals this one, the group's start index is returned, which is
        // 0 for group 0.
        return startIndex;
    }

    /**
     * @param eblist
     *            a list of error bar properties
     * @param isHorzontalbar
     *            is-horizontal bar
     * @return a bar type of an error.
     */
    public byte getErrorBarDisplayType(ArrayList eblist, boolean isHorzontalbar) {
        // writeErrorBars maps the results 0, 1 and 2 to both, plus and minus. Result 3 means the
        // list was empty.
        byte type = 0;

        // Exactly two linked error bars mean both directions. A list of one, or of three or more,
        // is judged by the first entry's direction alone.
        if (eblist.size() == 0) {
            // there aren't error bars
            type = 3;
        } else if (eblist.size() == 2) {
            // if there are two error bars, both are shown
            type = 0;
        } else {
            // The direction code that means minus depends on orientation: 2 for horizontal bars
            // and 4 otherwise, and any other direction gives plus. For example, one vertical error
            // bar with direction 4 gives 2, which is written as minus.
            if (isHorzontalbar) {
                // horizontal
                type = (((SeriesFormat) eblist.get(0)).errorBar.direction == 2) ? (byte) 2 : 1;
            } else {
                // bar is vertical
                type = (((SeriesFormat) eblist.get(0)).errorBar.direction == 4) ? (byte) 2 : 1;
            }
        }

        return type;
    }

    /**
     * @return the formula provider
     */
    protected IFormulaProvider getFormulaProvider() {
        return formulaProvider;
    }

    /**
     * @return the image exporter
     */
    protected IChartImageExporter getImageExporter() {
        return imageExporter;
    }

    /**
     * @return the sheet
     */
    protected SpreadsheetSheet getSheet() {
        return sheet;
    }

    /**
     * @return whether this chart is three dimentional chart.
     */
    protected boolean is3DChart() {
        // Being 3-D is decided for the whole chart document through ChartTypeUtil, not for this
        // group's format.
        ChartDoc cdoc = getChartDoc();
        return ChartTypeUtil.is3D(cdoc);
    }

    /**
     * @return whether this chart is horizontal bar.
     */
    protected boolean isHorizontalbar() {
        return isHorizontalbar;
    }

    /**
     * @return whether this chart is surface 3D type.
     */
    protected boolean isSurface3DChart() {
        // True only for a 3-D document whose view differs from rotation 0 with elevation 90. A 3-D
        // surface at rotation 0 and elevation 90 is therefore written as surfaceChart, while
        // rotation 20 with elevation 15 gives surface3DChart.
        boolean ret = false;

        if (is3DChart()) {
            ChartFormat gcf = getChartFormat();

            View3DRecord view = gcf.view3D;
            if (view.rotation != 0 || view.elevation != 90) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Sets whether this is horizontal bar.
     * 
     * @param b
     *            is-horizontal bar
     */
    protected void setBarDirection(BarChartTypeRecord b) {
        // Only a bar chart type record can set the direction; the flag reaches
        // getErrorBarDisplayType through writeErrorBars.
        this.isHorizontalbar = b.isHorizontal();
    }

    /**
     * Write a data piont data.
     * 
     * @param ser
     *            series format
     */
    protected void writeDataPoint(SeriesFormat ser) {
        // Writes one c:dPt for each stored data point format, indexed by its pointIndex rather
        // than its list position. With vary colors on but no stored formats, the loop runs zero
        // times and nothing is written.
        int dpCount = ser.dataPointFormats.size();

        if (getChartFormat().formatRecord.isVaryColors() || dpCount > 0) {
            for (int pIdx = 0; pIdx < dpCount; pIdx++) {
                DataPointFormat dpf = (DataPointFormat) ser.dataPointFormats.get(pIdx);
                pw.print("<c:dPt>");
                pw.print("<c:idx val=\"" + dpf.pointInfo.pointIndex + "\"/>");

                // Code 11, which getChartTypeName maps to bubbleChart, adds c:bubble3D when the
                // point's series format record asks for it.
                if (dpf != null && XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 11) {
                    SeriesFormatRecord br = dpf.seriesFormatRecord;
                    if (br != null && br.isBubble3D()) {
                        pw.print("<c:bubble3D val=\"1\" />");
                    }
                }

                // Codes 8 and 4, doughnut and pie in getChartTypeName, add the point's explosion
                // value when it has a pie format record.
                if (dpf != null
                        && (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 8 || XlsxWriteUtil
                                .getChartType(getChartFormat(), getGroupDoc()) == 4)) {
                    PieFormatRecord br = dpf.pieFormat;
                    if (br != null) {
                        pw.print("<c:explosion val =\"" + br.explosion + "\"/>");
                    }
                }

                // The point's own format is passed along, so writeDataPointSeriesShapeProperties
                // takes its point branch for every dPt written here.
                if (dpf != null || getChartFormat().formatRecord.isVaryColors()) {
                    writeDataPointSeriesShapeProperties(ser, dpf);
                }

                pw.print("</c:dPt>");
            }
        }
    }

    /**
     * Write a data point shape properties.
     * 
     * @param seriesFormat
     *            a series format
     * @param dpFormat
     *            a data point format
     */
    protected void writeDataPointSeriesShapeProperties(SeriesFormat seriesFormat, DataPointFormat dpFormat) {
        // Chooses the area, line, fill effect and shadow for one c:spPr and writes them. A null
        // dpFormat uses the series' own data format with chart-type specific defaults, otherwise
        // the point's format is used.
        ChartDoc chartDoc = getChartDoc();

        AreaFormatRecord af;
        LineFormatRecord lf2;
        FillEffectRecord ft = null;
        boolean shadow = false;

        int idx = seriesFormat.getSeriesIndex();

        if (dpFormat == null) {
            af = seriesFormat.dataFormat.areaFormat;
            lf2 = seriesFormat.dataFormat.lineFormat;
            ft = seriesFormat.dataFormat.fillEffect;
            shadow = seriesFormat.dataFormat.hasShadow();

            // styleIndex is the series index modulo the point count, or 0 when the count is 0. For
            // example, series 7 with 5 points gives 2, which goes to the default area and line
            // lookups.
            int styleIndex = 0;
            if (seriesFormat.seriesRecord.pointCount != 0) {
                styleIndex = idx % seriesFormat.seriesRecord.pointCount;
            }

            // For 2-D line types (codes 2 and 3), no area format is kept. When both series formats
            // are missing, the chart format's default data point line is tried first; a line that
            // is still missing or automatic gets the line chart default for this series and style
            // index.
            if (!is3DChart()
                    && (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 2 || XlsxWriteUtil
                            .getChartType(getChartFormat(), getGroupDoc()) == 3)) {
                // 2d line case
                if (af == null && lf2 == null) {
                    // area format
                    af = null;

                    // line format
                    DataPointFormat dcLpf = getChartFormat().defaultDataPointFormat;
                    if (dcLpf != null) {
                        lf2 = dcLpf.lineFormat;
                    }

                    if (lf2 == null || lf2.auto == true) {
                        lf2 = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(idx, styleIndex,
                                getChartFormat().formatRecord.isVaryColors());
                    }
                } else {
                    if (lf2 == null || lf2.auto == true) {
                        lf2 = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(idx, styleIndex,
                                getChartFormat().formatRecord.isVaryColors());
                    }
                    af = null; // doesn't use
                }
            } else if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 5) {
                // setting the series line
                if (lf2 == null || lf2.auto == true) {
                    lf2 = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(idx, styleIndex,
                            false);
                }

                // this scatter group has no series line and no area
                byte scatterGr = XlsxWriteUtil.getDifferentiateScatterGroup(getChartFormat());
                // For scatter group code 26, the area is dropped and the line pattern is set to 5.
                // This assignment changes whichever record lf2 refers to, which is the series' own
                // line format when that one was explicit.
                if (scatterGr == 26) {
                    lf2.pattern = 5;
                    af = null;
                }
            } else {
                // All other chart types get the default outline for a missing or automatic line
                // and a per-series default area for a missing or automatic area.
                if (lf2 == null || lf2.auto == true) {
                    lf2 = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
                }

                if (af == null || af.auto == true) {
                    af = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(idx, styleIndex,
                            getChartFormat().formatRecord.isVaryColors());
                }

                if (lf2 == null || lf2.auto == true) {
                    lf2 = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
                }
            }
        } else {
            // Point formats are taken as stored, and defaults in this branch always use style
            // index 0.
            af = dpFormat.areaFormat;
            lf2 = dpFormat.lineFormat;
            ft = dpFormat.fillEffect;
            shadow = dpFormat.hasShadow();

            // Doesn't support a vary color. Single color is used.
            if (ft != null) {
                IShape shape = ft.shape;
                FillFormat fillFmt = shape.getFillFormat();
                // A solid fill (fill type 0) is reduced to one palette color: the fill color is
                // combined with the opacity scaled to 0..255, so 0.5 gives 127 after truncation,
                // and the palette index becomes the area's foreground color index.
                if (fillFmt.getIntProperty(FillFormat.FILL_TYPE) == 0) {
                    // get and convert a color code
                    Color color = fillFmt.getColor().toColorWithAlpha(shape,
                            (int) (fillFmt.getDoubleProperty(FillFormat.OPACITY) * 255));
                    byte code = getSheet().getWorkbook().getPalette().getColorIndex(color);

                    // A missing area is replaced by a default before the index is stored. When the
                    // point has an area record, that record is changed in place.
                    if (af == null) {
                        af = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(idx, 0,
                                getChartFormat().formatRecord.isVaryColors());
                    }
                    // overrides with a color code
                    af.foregroundColorIndex = (short) code;
                }
            } else {
                // Without a fill effect, a missing or automatic area or line gets the same
                // defaults as a whole series, with style index 0.
                if (af == null || af.auto == true) {
                    af = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(idx, 0, getChartFormat().formatRecord
                            .isVaryColors());
                }

                if (lf2 == null || lf2.auto == true) {
                    lf2 = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
                }
            }
        }

        // The image exporter is passed along with ft, which may be null in either branch.
        CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(
                getImageExporter(), af, lf2, chartDoc, getGroupDoc(), getSheet(), pw);

        if (shadow) {
            spe.setShadow(true);
        }

        spe.setFillEffectFormat(ft);
        spe.writeElement();
    }

    /**
     * Write an error bar.
     * 
     * @param ser
     *            series format
     * @param index
     *            a format index
     */
    protected void writeErrorBars(SeriesFormat ser, int index) {
        // index is the series' position in the series list as passed by writeSeriesData, and error
        // bar entries are selected with isLinkedTo(index).
        String bartype = null;
        String valueType = null;

        ChartDoc cdoc = getChartDoc();

        ArrayList plist = cdoc.seriesCollection.errorBars;

        ArrayList plist2 = new ArrayList(plist.size());

        // With no error bars in the document, nothing is written. Otherwise only the entries
        // linked to this series are collected, and finding none also writes nothing.
        if (plist.size() != 0) {
            for (int idx = 0; idx < plist.size(); idx++) {
                SeriesFormat finder = (SeriesFormat) plist.get(idx);
                if (finder.isLinkedTo(index)) {
                    plist2.add(finder);
                }
            }

            byte type = getErrorBarDisplayType(plist2, isHorizontalbar());
            switch (type) {
            case 0:
                bartype = "both";
                break;
            case 1:
                bartype = "plus";
                break;
            case 2:
                bartype = "minus";
                break;
            }

            if (plist2.size() != 0) {
                // only the first error bar's data is used
                ErrorBarRecord tempErrBar = ((SeriesFormat) plist2.get(0)).errorBar;
                // Value type codes 1 to 5 map to the c:errValType names below. The value is
                // printed in Java's double text form, so 5 becomes 5.0.
                double offset = tempErrBar.value;

                switch (tempErrBar.valueType) {
                case 1:
                    valueType = "percentage";
                    break;
                case 2:
                    valueType = "fixedVal";
                    break;
                case 3:
                    valueType = "stdDev";
                    break;
                case 4:
                    valueType = "cust";
                    break;
                case 5:
                    valueType = "stdErr";
                    break;
                }

                pw.print("<c:errBars>");
                pw.print("<c:errBarType val=\"" + bartype + "\"/>");
                pw.print("<c:errValType val=\"" + valueType + "\"/>");

                // c:noEndCap is written, as 1, only when the bar has no end cap; a capped bar
                // leaves the element out.
                String noEndCap = (tempErrBar.hasEndCap) ? "0" : "1";
                if ("1".equals(noEndCap)) {
                    pw.print("<c:noEndCap val=\"" + noEndCap + "\"/>");
                }

                pw.print("<c:val val=\"" + offset + "\"/>");
                // The error bar's spPr comes last inside c:errBars, after c:val.
                writeErrorBarSppr((SeriesFormat) plist2.get(0));

                pw.print("</c:errBars>");
            }
        }
    }

    /**
     * write a number literal or a reference.
     * 
     * @param eName
     *            an element name
     * @param data
     *            a series data
     * @param formula
     *            a formula string
     * @param index
     *            a index of a format code
     */
    protected void writeNumberLiteralOrReference(String eName, Double[] data, byte[] formula, short index) {
        // Null data writes nothing, not even the eName wrapper. A null formula writes c:numLit;
        // otherwise c:numRef is written with the unparsed text and, unless that text is #REF!, a
        // c:numCache.
        if (data != null) {
            pw.print("<c:" + eName + ">");

            if (formula == null) // don't have a reference.
                writeNumberLiteral(data, index);
            else
                writeNumberReference(data, index, getStringFormula(formula));
            pw.print("</c:" + eName + ">");
        }
    }

    /**
     * Emits nothing in this class; the protected writers here are the building blocks available to
     * an override.
     */
    @Override
    protected void writePartElement() {
        // potentially can be overrided
    }

    /**
     * Write the category data.
     * 
     * @param ser
     *            series format
     * @param index
     *            a series index
     */
    protected void writeSeriesCategory(SeriesFormat ser, int index) {
        // Code 5, scatterChart in getChartTypeName, writes no c:cat here. writeSeriesCategoryData
        // takes the element name as a parameter, so the same data can be written under another
        // name.
        if ((XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc())) != 5) {
            writeSeriesCategoryData(ser, index, "cat");
        }
    }

    /**
     * Write category data. (intenal use / common use)
     * 
     * @param ser
     *            chart format
     * @param idx
     *            series index
     * @param target
     *            a target(cat or yVal)
     */
    protected void writeSeriesCategoryData(SeriesFormat ser, int idx, String target) {
        // Nothing is written unless both a series record and a category link exist.
        SeriesRecord cfg = ser.seriesRecord;
        LinkedDataRecord crf = ser.categoryLink;
        if (crf != null && cfg != null) {

            short cateState = cfg.categoryType;

            byte[] formula = crf.formula;

            // Category types 0 and 1 first try numeric values and fall back to category names when
            // there are none; type 3 always writes names, and any other type writes nothing. The
            // link's number format index sets the format code for numeric categories.
            if (cateState == 0 || cateState == 1) {

                Double[] values = getChartDoc().getCategoryValues(idx, true);
                if (values != null)
                    writeNumberLiteralOrReference(target, values, formula, crf.numberFormatIndex);
                else
                    writeStringLiteralOrReference(idx, target, formula);
            } else if (cateState == 3) {
                writeStringLiteralOrReference(idx, target, formula);
            }
        }
    }

    /**
     * Write the series data.
     */
    protected void writeSeriesData() {
        // Walks all series in the document and keeps only those whose chart format link matches
        // this format's document-wide index, so each exporter writes only its own series.
        ChartDoc chartDoc = getChartDoc();
        ArrayList seriesList = chartDoc.seriesCollection.series;

        int chartFormatIndex = getChartFormatIndex();

        // Two indexes are in play. getSeriesIndex gives c:idx, c:order and the default style,
        // while the list position i is what the trend line, error bar, label, category and value
        // writers receive.
        for (int i = 0; i < seriesList.size(); i++) {
            SeriesFormat ser = (SeriesFormat) seriesList.get(i);

            // The child writers below run in a fixed order, which sets the element order inside
            // c:ser; moving a call moves its element.
            if (ser.chartFormatLink.chartFormatIndex != chartFormatIndex)
                continue;

            // series index
            int idx = ser.getSeriesIndex();

            // c:ser
            pw.print("<c:ser>");

            // c:idx
            pw.print("<c:idx val=\"" + idx + "\"/>");

            // c:order
            pw.print("<c:order val=\"" + idx + "\"/>");

            // text of series
            writeSeriesText(ser);

            // series shape properties
            writeSeriesShapeProperties(ser, idx, false);

            // a trend line
            writeTrendLine(ser, i);

            // an error bar
            writeErrorBars(ser, i);

            // a data point
            writeDataPoint(ser);

            // data label
            writeSeriesLabels(ser, i);

            // category
            writeSeriesCategory(ser, i);

            // a series value
            writeSeriesValues(ser, i);

            // c:ser end
            pw.print("</c:ser>");
        }
    }

    /**
     * data labels
     * 
     * @param ser
     *            series format
     * @param idx
     *            series index
     */
    protected void writeSeriesLabels(SeriesFormat ser, int idx) {

        // A series-level label (point -1) takes precedence and writes one c:dLbls with series-wide
        // properties. Only without it are the individual points 0 to pointCount-1 checked.
        ChartDoc chartDoc = getChartDoc();

        boolean useSeriesOption = ChartDocUtil.hasDataLabel(chartDoc, idx, -1);

        if (!useSeriesOption) {
            // target value
            short count = ser.seriesRecord.pointCount;

            // A first pass decides whether any point has a label, so c:dLbls is opened only when
            // at least one c:dLbl will follow.
            boolean exists = false;
            for (int dIdx = 0; dIdx < count; dIdx++) {
                if (ChartDocUtil.hasDataLabel(chartDoc, idx, dIdx)) {
                    exists = true;
                    break;
                }
            }

            if (exists) {
                // c:dLbls
                pw.print("<c:dLbls>");

                // Each labelled point gets a c:dLbl with its index, its properties from
                // writeDataLabelProperties and its separator. Unlabelled points are skipped, so
                // the indexes can have gaps.
                for (int dIdx = 0; dIdx < count; dIdx++) {

                    boolean enablePoint = ChartDocUtil.hasDataLabel(chartDoc, idx, dIdx);

                    if (enablePoint) {
                        // c:dLbl
                        pw.print("<c:dLbl>");
                        // idx
                        pw.print("<c:idx val=\"" + dIdx + "\"/>");

                        // c:txPr
                        writeDataLabelProperties(ser, idx, dIdx);

                        // c:separator
                        pw.print("<c:separator>" + ChartDocUtil.getSeparator(chartDoc, idx, dIdx) + "</c:separator>");

                        // c:dLbl
                        pw.print("</c:dLbl>");
                    }
                }

                // After the point labels come the leader line settings, then a c:delete of 1
                // before the block closes.
                writeLeaderLinesData();

                pw.print("<c:delete val=\"1\"/>");

                // c:dLbls
                pw.print("</c:dLbls>");
            } else {
                // none
            }
        } else {
            // c:dLbls
            pw.print("<c:dLbls>");

            // numFmt
            boolean usePercent = ChartDocUtil.isShowPercent(chartDoc, idx, -1);
            // When percentages are shown, a 0% number format is written ahead of the other label
            // properties.
            if (usePercent) {
                pw.print("<c:numFmt formatCode=\"0%\" sourceLinked=\"0\"/>");
            }

            int ptIndex = -1;
            writeDataLabelProperties(ser, idx, ptIndex);

            writeLeaderLinesData();

            // In this branch the separator follows the leader lines, while in the per-point branch
            // it is written inside each c:dLbl.
            pw.print("<c:separator>" + ChartDocUtil.getSeparator(chartDoc, idx, ptIndex) + "</c:separator>");

            // c:dLbls
            pw.print("</c:dLbls>");
        }
    }

    /**
     * series marker
     * 
     * @param ser
     *            series format
     * @param seriesIndex
     *            index
     */
    protected void writeSeriesMarker(SeriesFormat ser, int seriesIndex) {
        // Writes nothing unless the chart format has a marker style. A non-automatic marker of
        // type 0 writes symbol none; any other marker writes symbol, size and spPr.
        if (XlsxWriteUtil.hasMarkerStyle(getChartFormat())) {
            MarkerFormatRecord mkr = XlsxWriteUtil.getMarkerFormat(getChartDoc(), getChartFormat(), ser);

            if (mkr != null && !mkr.auto && mkr.markerType == 0) {
                // the marker is explicitly turned off
                pw.print("<c:marker>");
                pw.print("<c:symbol val=\"none\"/>");
                pw.print("</c:marker>");
            } else {
                AreaFormatRecord af = ser.dataFormat.areaFormat;
                LineFormatRecord lf2 = ser.dataFormat.lineFormat;

                // Same style index rule as writeSeriesShapeProperties: seriesIndex modulo the
                // point count, or 0 when there are no points.
                int styleIndex = 0;
                if (ser.seriesRecord.pointCount != 0) {
                    styleIndex = seriesIndex % ser.seriesRecord.pointCount;
                }

                if (af == null || af.auto == true) {
                    af = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(seriesIndex, styleIndex,
                            getChartFormat().formatRecord.isVaryColors());
                }

                // An explicit line format is cloned before pattern and weight are zeroed, so the
                // series' own line record is not changed. The area record is not cloned, so the
                // marker colors and the x symbol below change it in place when it was explicit.
                if (lf2 == null || lf2.auto == true) {
                    lf2 = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(seriesIndex, styleIndex,
                            false);
                } else {
                    lf2 = (LineFormatRecord) ser.dataFormat.lineFormat.clone();

                    lf2.pattern = 0;
                    lf2.weight = 0;
                }

                // getMarkerType receives the marker record, which may be null, together with the
                // series index.
                String symbollName = XlsxWriteUtil.getMarkerType(mkr, seriesIndex);
                int size;

                // c:symbol
                // c:size
                FillEffectRecord ft = null;
                // A non-automatic marker overrides the area fill color and the line color with its
                // own fill and border colors. A marker fill effect is copied into a new
                // FillEffectRecord only when the document has a drawing container to host its
                // shape.
                if (mkr != null && !mkr.auto) {
                    af.foregroundColorIndex = mkr.fillColorIndex;
                    af.foregroundColor = mkr.fillColor;

                    ShapeContainer dgInfo = getChartDoc().drawingContainer;
                    if (mkr.hasFillEffect() && dgInfo != null) {
                        ft = new FillEffectRecord();

                        ft.shape = new DefaultShape();
                        ft.shape.setContainer(dgInfo);
                        ft.shape.setFillFormat(new FillFormat(false));

                        ft.shape.getFillFormat().setFillColor(mkr.fillEffect.getColor());
                    }

                    lf2.colorIndex = mkr.borderColorIndex;
                    lf2.color = mkr.borderColor;
                    if (mkr.hasBorderEffect()) {
                        lf2.effectColor = mkr.borderEffect.getColor();
                    }
                }

                if (mkr != null) {
                    // The marker size is divided by 20 and kept only within 2 to 72. For example,
                    // 140 gives 7, while 20 gives 1 and 2000 gives 100, and both of those are
                    // replaced by 5; no marker record also gives 5.
                    size = (mkr.size) / 20;
                    if (size < 2 || size > 72) {
                        size = 5;
                    }
                } else {
                    size = 5;
                }

                // For the x symbol, the area pattern is set to 0 before writing.
                if (symbollName.equals("x")) {
                    af.pattern = 0;
                }

                pw.print("<c:marker>");
                pw.print("<c:symbol val=\"" + symbollName + "\"/>");
                pw.print("<c:size val=\"" + size + "\"/>");

                CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(
                        null, af, lf2, getChartDoc(), getGroupDoc(), getSheet(), pw);
                spe.setFillEffectFormat(ft);
                spe.writeElement();

                pw.print("</c:marker>");
            }
        }
    }

    /**
     * Write a series shape properties.
     * 
     * @param ser
     *            a series format
     * @param idx
     *            series format index
     * @param isDefaultAf
     *            if this is true, default area format isn't used.
     */
    protected void writeSeriesShapeProperties(SeriesFormat ser, int idx, boolean isDefaultAf) {
        // Writes the series-level c:spPr. When isDefaultAf is true, a missing or automatic area is
        // passed as is instead of being replaced by a default; the line always falls back to the
        // default outline.
        ChartDoc chartDoc = getChartDoc();

        AreaFormatRecord af = ser.dataFormat.areaFormat;
        LineFormatRecord lf2 = ser.dataFormat.lineFormat;
        FillEffectRecord ft = ser.dataFormat.fillEffect;
        boolean shadow = ser.dataFormat.hasShadow();

        // For example, series index 4 with 3 points gives style index 1 for the default area
        // lookup.
        int styleIndex = 0;
        if (ser.seriesRecord.pointCount != 0) {
            styleIndex = idx % ser.seriesRecord.pointCount;
        }

        if (!isDefaultAf && (af == null || af.auto == true)) { // Has defaults?
            af = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(idx, styleIndex, getChartFormat().formatRecord
                    .isVaryColors());
        }

        if (lf2 == null || lf2.auto == true) {
            lf2 = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
        }

        CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(
                getImageExporter(), af, lf2, chartDoc, getGroupDoc(), getSheet(), pw);

        if (shadow) {
            spe.setShadow(true);
        }

        spe.setFillEffectFormat(ft);
        spe.writeElement();
    }

    /**
     * column / bar / 3d / shape
     */
    protected void writeSeriesShapeSytle() {
        // Writes c:shape only for a 3-D document whose type code is not 4 and whose default data
        // point has a bar shape record; getColumnBarChartShape then picks the value.
        ChartFormat gcf = getChartFormat();

        DataPointFormat lpf = gcf.defaultDataPointFormat;

        if (lpf != null && is3DChart()
                && (XlsxWriteUtil.getChartType(gcf, getGroupDoc()) != 4)) {
            BarShapeRecord sr = lpf.barShape;

            if (sr != null) {
                pw.print("<c:shape val=\"" + getColumnBarChartShape(sr) + "\"/>");
            }
        }
    }

    /**
     * write series name(c:tx)
     * 
     * @param ser
     *            series format
     */
    protected void writeSeriesText(SeriesFormat ser) {
        // Without a name link, nothing is written. Without a formula, the stored series text is
        // written as a c:v literal, and empty or null text writes nothing.
        LinkedDataRecord nrf = ser.nameLink;
        if (nrf != null) {
            byte[] formula = nrf.formula;

            if (formula == null) { // don't has a reference
                SeriesTextRecord desc = ser.seriesText;

                if (desc != null) {
                    byte length = (desc.text != null) ? (byte) desc.text.length() : (byte) 0;
                    if (length != 0) {
                        final String sname = StringUtil.normalizeData(desc.text);
                        pw.print("<c:tx>");
                        pw.print("<c:v>" + sname + "</c:v>");
                        pw.print("</c:tx>");
                    }
                }
            } else {
                // With a formula, the tokens are evaluated to strings under the workbook's
                // time-scale setting to fill the cache. A ReferenceFunctionException is logged and
                // leaves out c:tx entirely.
                boolean _serTimeScale = ChartDocUtil.useTimeScale(sheet.getWorkbook(), getChartDoc());
                String[] strings;

                try {
                    strings = getChartDoc().formulaEvaluator.evaluateToStrings(formula, _serTimeScale);
                } catch (ReferenceFunctionException e) {
                    TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
                    strings = null;
                }

                if (strings != null) {
                    // The formula text is unparsed separately; if that fails it becomes #REF!, and
                    // writeStringReference omits the evaluated cache.
                    final String strFormula = getStringFormula(formula);

                    pw.print("<c:tx>");
                    writeStringReference(strings, strFormula);
                    pw.print("</c:tx>");
                }
            }

        }
    }

    /**
     * series values (c:val).
     * 
     * @param ser
     *            series format
     * @param idx
     *            index
     */
    protected void writeSeriesValues(SeriesFormat ser, int idx) {
        writeSeriesValuesData(ser, idx, "val");
    }

    /**
     * series values (c:val). internal writer
     * 
     * @param ser
     *            series
     * @param idx
     *            index
     * @param eName
     *            an element name
     */

    protected void writeSeriesValuesData(SeriesFormat ser, int idx, String eName) {
        // Nothing is written without a value link. Values come from getSeriesValues(idx), and the
        // link's number format index picks the cache's format code.
        LinkedDataRecord vrf = ser.valueLink;

        if (vrf != null) {
            Double[] values = getChartDoc().getSeriesValues(idx);
            writeNumberLiteralOrReference(eName, values, vrf.formula, vrf.numberFormatIndex);
        }
    }

    /**
     * write trend lines.
     * 
     * @param ser
     *            series format
     */
    protected void writeTrendLine(SeriesFormat ser, int serIndex) {
        // Trend line doesn't support a 3D chart type.
        ChartDoc chartDoc = getChartDoc();
        // Skipped entirely when the document has no trend lines or is 3-D. Otherwise each trend
        // line entry linked to this series' list position is written, so a series can get several
        // c:trendline elements.
        ArrayList tList = chartDoc.seriesCollection.trendLines;

        if (tList.size() == 0 | is3DChart()) {
            // nothing to write.

        } else {
            int seriesIndex = serIndex;
            for (int tIdx = 0; tIdx < tList.size(); tIdx++) {
                SeriesFormat trendSer = (SeriesFormat) tList.get(tIdx);
                if (trendSer.isLinkedTo(seriesIndex)) {
                    TrendLineRecord trendProp = trendSer.trendLine;
                    int type = trendProp.type;

                    // Inside c:trendline the children follow the calls below: name, spPr, type,
                    // order or period, R squared flag, equation flag, label, then forward and
                    // backward.
                    String lineType = getTrendLineType(trendProp, type);

                    // c:trendline
                    pw.print("<c:trendline>");
                    // c:name
                    writeTrendLineName(trendSer);

                    // c:spPr
                    writeTrendLineSppr(trendSer);

                    // c:trendlineType
                    pw.print("<c:trendlineType val=\"" + lineType + "\"/>");

                    // c:order / c:period
                    writeTrendLineOrder(type, trendProp);

                    // c:dispRSqr
                    writeTrendLineDisplayRSquaredValue(trendProp);

                    // c:dispEq
                    writeTrendLineDisplayEquation(trendProp);

                    // c:trendlineLbl
                    writeTrendLineLabel(trendProp);

                    // c:forward / c:backward
                    writeTrendLineForwardBackward(trendProp);

                    // c:trendline end
                    pw.print("</c:trendline>");
                }
            }
        }
    }

    /**
     * write a varry color.
     */
    protected void writeVaryColorsbyPoint() {
        // c:varyColors is always written, as 1 or 0, from the chart format's format record.
        if (getChartFormat().formatRecord.isVaryColors()) {
            pw.print("<c:varyColors val=\"1\"/>");
        } else {
            pw.print("<c:varyColors val=\"0\"/>");
        }
    }
}
