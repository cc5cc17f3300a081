/*
 * Writes the axis elements of one chart group into chart XML through the inherited PrintWriter pw.
 * writeElement first picks the category, value and series AxisDoc records from the group, building
 * default records for groups that hold a non-radar chart. For each axis present, it sets the
 * AxisExporterType field and then calls writePartElement, which dispatches to the writer for that
 * axis kind. Nearly every helper branches on AxisExporterType, so the field must be set before any
 * output for an axis begins. Axis ids come from a flat array with three slots per chart group,
 * indexed by the inherited chartGroupIndex. Line formats, text properties and titles are handed to
 * separate exporters that write to the same writer.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisDoc;
import com.tf.cvchart.doc.AxisLineDoc;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.ChartGroupDoc;
import com.tf.cvchart.doc.ChartTypeDoc;
import com.tf.cvchart.doc.SeriesDoc;
import com.tf.cvchart.doc.TitleDoc;
import com.tf.cvchart.doc.rec.CategoryRangeRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.doc.rec.NumberFormatLinkRec;
import com.tf.cvchart.doc.rec.SeriesDataRec;
import com.tf.cvchart.doc.rec.TextPropertiesRec;
import com.tf.cvchart.doc.rec.ValueRangeRec;
import com.tf.cvchart.doc.rec.charttype.BarRec;
import com.tf.cvchart.doc.rec.charttype.PieRec;
import com.tf.cvchart.doc.rec.charttype.RadarRec;
import com.tf.cvchart.doc.util.ChartDocUtil;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.util.XmlStringUtil;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Relies on ChartPartExporter for pw, getChartDoc, getGroupDoc and chartGroupIndex; one call to
 * writeElement writes every axis of the group given to the constructor.
 */
public class CalcDrawingChartAxisExporter extends ChartPartExporter {

    /**
     * 축의 종류
     */
    private int AxisExporterType;
    /**
     * These are the values held in AxisExporterType; writeElement sets 0, 1 and 2 in that order,
     * each just before the matching writePartElement call.
     */
    public static final byte SERIES_AXIS_TYPE = 2;
    public static final byte VALUES_AXIS_TYPE = 1;
    public static final byte CATEGORY_AXIS_TYPE = 0;

    /**
     * 축의 위치
     */
    public static final byte AXIS_POSTION_TOP = 4;
    /**
     * These are the codes returned by decideAxisPostion; getAxisPositionString maps 1 to 4 onto l,
     * r, b and t, and UNKNOWN suppresses c:axPos.
     */
    public static final byte AXIS_POSTION_BOTTOM = 3;
    public static final byte AXIS_POSTION_RIGHT = 2;
    public static final byte AXIS_POSTION_LEFT = 1;
    public static final byte AXIS_POSTION_UNKNOWN = 0;


    /**
     * Holds three ids per chart group, in the order category, value, series, so group g owns slots
     * 3g, 3g+1 and 3g+2.
     */
    private int[] axisID;
    /**
     * Only passed on to CalcDrawingChartTitleExporter when an axis title is written.
     */
    private IChartImageExporter imageExporter;

    /**
     * Set at the start of writeElement; the category and value records may be synthesized
     * defaults, and the series record may be null.
     */
    private AxisDoc categoryAxisDoc;
    private AxisDoc valuesAxisDoc;
    private AxisDoc seriesAxisDoc;
    /**
     * Used to resolve number format codes through its workbook and passed on to the shape, text
     * and title exporters.
     */
    private SpreadsheetSheet sheet;

    /**
     * Only stores references; nothing is written until writeElement is called.
     */
    public CalcDrawingChartAxisExporter(int[] axisID, ChartDoc chartDoc, ChartGroupDoc groupDoc,
            SpreadsheetSheet sheet,
            IChartImageExporter imageExporter, PrintWriter pw) {
        super(chartDoc, groupDoc, pw);

        this.axisID = axisID;
        this.sheet = sheet;

        this.imageExporter = imageExporter;
    }

    /**
     * 축의 위치를 결정한다.
     */
    private int decideAxisPostion() {
        ArrayList doc;
        boolean bar;
        boolean crossed;

        doc = getGroupDoc().charts;

        /* 3D차트 밑에서 생성하는 기본축은 위치가 설정되어 있으면 안된다. */
        boolean is3DChart = false;
        // A chart marks the group as 3D when it is 3D or a surface and is not a flat bar; for
        // example, a non-flat 3D column sets the flag, while a flat bar never does, even if it is
        // 3D.
        for (int i = 0; i < doc.size(); ++i) {
            ChartTypeDoc chart = (ChartTypeDoc) doc.get(i);
            if (!((chart.isBar() && ((BarRec) chart.typeRec).isFlat())
                    || (!chart.is3D() && !chart.isSurface()))) {
                is3DChart = true;
            }
        }

        // In a 3D group every axis kind falls through to UNKNOWN, so writeAxisPosition emits no
        // c:axPos at all.
        if (!is3DChart) {
            // The category axis side depends on the value axis: a reversed order and crossing at
            // the maximum cancel each other out. Reversed only, or crossed only, gives top; both,
            // or neither, gives bottom.
            if (AxisExporterType == CATEGORY_AXIS_TYPE) {
                bar       = isReverseOrder(VALUES_AXIS_TYPE);
                crossed   = isCrossedMaximumValue(VALUES_AXIS_TYPE);

                if ((!bar && !crossed) || (bar && crossed)) {
                    return AXIS_POSTION_BOTTOM;
                } else {
                    return AXIS_POSTION_TOP;
                }
            } else if (AxisExporterType == VALUES_AXIS_TYPE) {
                // This mirrors the category case using the category axis flags. For example, a
                // reversed category axis that does not cross at its maximum puts the value axis on
                // the right.
                bar       = isReverseOrder(CATEGORY_AXIS_TYPE);
                crossed   = isCrossedMaximumValue(CATEGORY_AXIS_TYPE);

                if ((!bar && !crossed) || (bar && crossed)) {
                    return AXIS_POSTION_LEFT;
                } else {
                    return AXIS_POSTION_RIGHT;
                }
            } else if (AxisExporterType == SERIES_AXIS_TYPE) {
                // A series axis is placed at the bottom whenever the group is not 3D, which means
                // it gets a position only in the non-3D case.
                return AXIS_POSTION_BOTTOM;
            }
        }

        return AXIS_POSTION_UNKNOWN;
    }

    /**
     * 축의 아이디를 가져온다.
     *
     * @param index
     *            0 또는 1
     * @return the axis id
     */
    private int getAxisID(int index) {
        // Index 0 gives the axis its own id and index 1 gives the id of the axis it crosses.
        // Category crosses value, value crosses category, and series crosses value. For example,
        // with chartGroupIndex 1 the value axis returns axisID[4] as its own id and axisID[3] as
        // its crossAx.
        int retVal = 0;
        if (AxisExporterType == CATEGORY_AXIS_TYPE) {
            retVal = axisID[chartGroupIndex * 3 + index];
        } else if (AxisExporterType == VALUES_AXIS_TYPE) {
            if (index == 0) {
                retVal = axisID[chartGroupIndex * 3 + 1];
            } else {
                retVal = axisID[chartGroupIndex * 3 + 0];
            }
        } else if (AxisExporterType == SERIES_AXIS_TYPE) {
            if (index == 0) {
                retVal = axisID[chartGroupIndex * 3 + 2];
            } else {
                retVal = axisID[chartGroupIndex * 3 + 1];
            }
        }
        return retVal;
    }

    /**
     * 축의 위치 문자열을 리턴한다.
     *
     * @param axisPostion
     *            the axis postion
     * @return the axis position string
     */
    private String getAxisPositionString(int axisPostion) {
        // Any code other than 1 to 4 leaves null; writeAxisPosition checks for null and then
        // writes nothing.
        String retVal = null;
        switch (axisPostion) {
        case AXIS_POSTION_BOTTOM:
            retVal = "b";
            break;
        case AXIS_POSTION_TOP:
            retVal = "t";
            break;
        case AXIS_POSTION_RIGHT:
            retVal = "r";
            break;
        case AXIS_POSTION_LEFT:
            retVal = "l";
            break;
        default:
            break;
        }
        return retVal;
    }

    /**
     * 축이 지정된 축값에서 교차하는지를 나타내는 값을 리턴한다.
     *
     * @param axisExporterType
     *            0 또는 1
     * @return the crossed
     */
    private boolean isCrossedMaximumValue(int axisExporterType) {
        // The argument names the axis whose range is read, not the current kind. For 0, groups
        // holding chart type 11 or 5 export the category axis as c:valAx, so its valueRange is
        // read; other groups read its categoryRange. A missing record, or any argument other than
        // 0 or 1, gives false. When 0 is passed, categoryAxisDoc must be set.
        boolean crossed = false;
        if (axisExporterType == 0) {
            if ((XlsxWriteUtil.isExsitChartTypeInGroup((byte) 11
                    , getGroupDoc()))
                    || (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 5
                            , getGroupDoc()))) {
                ValueRangeRec scaleInfo = this.categoryAxisDoc.valueRange;
                if (scaleInfo != null && scaleInfo.crossesAtMax) {
                    crossed = true;
                }
            } else {
                CategoryRangeRec cattxisInfo = this.categoryAxisDoc.categoryRange;
                if (cattxisInfo != null && cattxisInfo.crossesAtMax) {
                    crossed = true;
                }
            }
        } else if (axisExporterType == 1) {
            ValueRangeRec vallxisInfo = this.valuesAxisDoc.valueRange;
            if (vallxisInfo != null && vallxisInfo.crossesAtMax) {
                crossed = true;
            }
        }
        return crossed;
    }

    /**
     * 축의 순서가 바뀌었는지 정보를 리턴함.
     *
     * @param axisExporterType
     *            0 또는 1
     * @return the reverse order
     */
    private boolean isReverseOrder(int axisExporterType) {
        // This uses the same record selection as isCrossedMaximumValue but reads the reverse flag.
        // For example, a category axis in a group with chart type 5 is reversed only if its
        // valueRange says so.
        boolean reverse = false;
        if (axisExporterType == 0) {
            if ((XlsxWriteUtil.isExsitChartTypeInGroup((byte) 11
                    , getGroupDoc()))
                    || (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 5
                            , getGroupDoc()))) {
                ValueRangeRec scaleInfo = this.categoryAxisDoc.valueRange;
                if (scaleInfo != null && scaleInfo.reverse) {
                    reverse = true;
                }
            } else {
                CategoryRangeRec cattxisInfo = this.categoryAxisDoc.categoryRange;
                if (cattxisInfo != null && cattxisInfo.reverse) {
                    reverse = true;
                }
            }
        } else if (axisExporterType == 1) {
            ValueRangeRec vallxisInfo = this.valuesAxisDoc.valueRange;
            if (vallxisInfo != null && vallxisInfo.reverse) {
                reverse = true;
            }
        }
        return reverse;
    }

    /**
     * This check applies only to the category axis of the group at index 1. It scans the group's
     * charts for sub-type 2 or 3 and consults getDifferentiateStockGroup, stopping at the first
     * hit. A true result makes writeCategoryAxisElement omit c:crosses.
     */
    private boolean isStockChartInSecondChartGroup(ChartGroupDoc groupDoc) {
        boolean isStocChartInSecondChartGroup = false;
        if (AxisExporterType == CATEGORY_AXIS_TYPE
                && chartGroupIndex == 1) {
            ArrayList doc = groupDoc.charts;
            for (int i = 0; i < doc.size(); ++i) {
                ChartTypeDoc chart = (ChartTypeDoc) doc.get(i);
                byte subChartType = XlsxWriteUtil.getChartType(chart, groupDoc);
                if (subChartType == 2
                        || subChartType == 3) {
                    byte checkGroup = XlsxWriteUtil.getDifferentiateStockGroup(getChartDoc()
                            , getGroupDoc(), chart);

                    if (checkGroup != 99 && checkGroup != 2 || checkGroup != 3) {
                        isStocChartInSecondChartGroup = true;
                        break;
                    }
                }
            }
        }
        return isStocChartInSecondChartGroup;
    }

    /**
     * Must be called before writePartElement or any helper, because ids, position, title, labels
     * and scaling all branch on this field.
     */
    private void setAxisExporterType(int axisExporterType) {
        this.AxisExporterType = axisExporterType;
    }

    private void setCategoryAxisDoc(AxisDoc categoryAxisDoc) {
        this.categoryAxisDoc = categoryAxisDoc;
    }

    private void setSeriesAxisDoc(AxisDoc seriesAxisDoc) {
        this.seriesAxisDoc = seriesAxisDoc;
    }

    private void setValuesAxisDoc(AxisDoc valuesAxisDoc) {
        this.valuesAxisDoc = valuesAxisDoc;
    }

    private void writeAxisCrossBetween(AxisDoc axisDoc) {
        String crossValue = "between";
        ChartDoc doc = getChartDoc();
        ChartGroupDoc groupDoc = getGroupDoc();

        // The value is decided by the category axis record alone. It is midCat when categoryRange
        // is absent or its crossBetween flag is false; otherwise it stays between.
        CategoryRangeRec cat = this.categoryAxisDoc.categoryRange;
        // The whole element is skipped when ChartDocUtil.hasNoCrossBetween reports true for the
        // chart.
        if (!ChartDocUtil.hasNoCrossBetween(doc)) {
            if (cat == null) {
                crossValue = "midCat";
                if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 11,
                        groupDoc)) {
                    crossValue = "midCat";
                } else if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 5
                        , groupDoc)) {
                    crossValue = "midCat";
                } else if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 6
                        , groupDoc)) {
                    crossValue = "midCat";
                }
            } else if (!cat.crossBetween) {
                crossValue = "midCat";
            }

            pw.print("<c:crossBetween val=\""
                    + crossValue + "\"/>");
        }
    }

    private void writeAxisCrosses(AxisDoc axisDoc, ChartDoc chartDoc) {
        String crossValue = "autoZero";

        if (axisDoc != null) {
            // Reads the crossing flag of the opposite axis: a category axis asks whether the value
            // axis crosses at its maximum, and a value axis asks the same of the category axis. A
            // series axis, or a null axisDoc, keeps autoZero.
            if (AxisExporterType == 0) {
                boolean crossedMQRXimum = isCrossedMaximumValue(1);
                if (crossedMQRXimum) {
                    crossValue = "max";
                }
            } else if (AxisExporterType == 1) {
                boolean crossedMQRXimum = isCrossedMaximumValue(0);
                if (crossedMQRXimum) {
                    crossValue = "max";
                }
            }
        }

        pw.print("<c:crosses val=\"" + crossValue + "\"/>");
    }

    private void writeAxisCrossesValue(AxisDoc axisDoc) {
        // c:auto is 1 exactly when the axis carries a categoryRange record. Label alignment and
        // offset are fixed at ctr and 100. axisDoc must not be null here.
        boolean autoValue = axisDoc.categoryRange == null ? false : true;

        pw.print("<c:auto val=\"" + (autoValue ? "1" : "0")
                + "\"/>");
        pw.print("<c:lblAlgn val=\"ctr\"/>");
        pw.print("<c:lblOffset val=\"100\"/>");

    }

    /**
     * 축을 삭제하는 값을 설정해 준다.
     *
     * @param axisDoc
     *            the axis doc
     */
    private void writeAxisDelete(AxisDoc axisDoc) {
        boolean del;
        // The axis is marked deleted only when its line is hidden, its line format is not
        // automatic, and the group has neither chart type 9 nor 14. An axis with no axisLine
        // record is always kept.
        AxisLineDoc axisFormat = axisDoc.axisLine;
        if (axisFormat != null) {
            LineFormatRec format = axisFormat.lineFormat;

            if (!XlsxWriteUtil.isExsitChartTypeInGroup((byte) 9, getGroupDoc())
                    && !XlsxWriteUtil.isExsitChartTypeInGroup((byte) 14, getGroupDoc())
                    && axisFormat.isVisible() == false && format.auto == false) {
                del = true;
            } else {
                del = false;
            }
        } else {
            del = false;
        }

        if (del) {
            pw.print("<c:delete val=\"1\"/>");
        } else {
            pw.print("<c:delete val=\"0\"/>");
        }
    }

    /**
     * Emits the children shared by every axis kind, in the sequence the chart schema requires: id,
     * scaling, delete, position, gridlines, title, number format and tick marks, then shape and
     * text properties. The callers append crossAx and the elements that follow after this returns,
     * so moving calls here or there would put elements out of order.
     */
    private void writeAxisElement(AxisDoc axisDoc, ChartDoc chartDoc) {
        // c:axId
        writeAxisID();

        // c:scaling
        writeAxisScaling(axisDoc);

        // c:delete
        writeAxisDelete(axisDoc);

        // c:axPos
        writeAxisPosition();

        // c:majorGridlines
        writeMajorGridlines(axisDoc);

        // c:minorGridlines
        writeMinorGridlines(axisDoc);

        // c:title
        writeAxisTitle(axisDoc);

        // c:numFmt
        writeAxisNumFmtTickMark(axisDoc);

        // c:spPr
        if (axisDoc != null) {
            AxisLineDoc axisFormat = axisDoc.axisLine;
            if (axisFormat != null) {
                // Line weight type 2 is used for the axis line, while both gridline writers pass
                // 0.
                writeAxisShapeProperties(axisFormat.lineFormat, 2);
            }
        }

        // c:txPr
        writeAxisTextProperties(axisDoc, this.sheet);

    }

    private void writeAxisID() {
        // Uses slot index 0 of getAxisID, so the id depends on both chartGroupIndex and the
        // current kind.
        int retVal = getAxisID(0);

        pw.print("<c:axId val=\"" + retVal + "\"/>");
    }

    /**
     * AXIS의 숫자 포멧과 위치를 나타낸다.
     *
     * @param axisDoc
     *            the axis doc
     */
    private void writeAxisNumFmtTickMark(AxisDoc axisDoc) {

        String label;
        String formatCode;
        String major;
        String minor;
        ChartDoc chartDoc = getChartDoc();
        ChartGroupDoc groupDoc = getGroupDoc();

        if (axisDoc != null) {

            // LabelPos
            label = "nextTo";
            // For a category axis in a group with chart type 9 or 14, the label position comes
            // from the pie or radar records instead of the tick record. The first such chart
            // without axis labels sets none; otherwise it stays nextTo.
            if (AxisExporterType == CATEGORY_AXIS_TYPE
                    && (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 9
                            , getGroupDoc())
                            || XlsxWriteUtil.isExsitChartTypeInGroup((byte) 14
                                    , getGroupDoc()))) {

                for (int i = 0; i < groupDoc.charts.size(); ++i) {
                    ChartTypeDoc chart = (ChartTypeDoc) groupDoc.charts
                            .get(i);
                    if (chart.typeRec instanceof PieRec) {
                        PieRec pieChart = (PieRec) chart.typeRec;
                        if (!pieChart.hasAxisLabels()) {
                            label = "none";
                            break;
                        }
                    } else if (chart.typeRec instanceof RadarRec) {
                        RadarRec radarChart = (RadarRec) chart.typeRec;
                        if (!radarChart.hasAxisLabels()) {
                            label = "none";
                            break;
                        }
                    }
                }
            } else {
                // tickLabelPosition 0, 1 and 2 map to none, low and high; 3 and any unlisted value
                // give nextTo.
                switch (axisDoc.tick.tickLabelPosition) {
                case 0:
                    label = "none";
                    break;
                case 1:
                    label = "low";
                    break;
                case 2:
                    label = "high";
                    break;
                case 3:
                default:
                    label = "nextTo";
                    break;
                }
            }

            // NumberFormat
            NumberFormatLinkRec sourceLinkObj = axisDoc.numberFormatLink;
            // An explicit number format link takes priority. Its index is looked up in the
            // workbook format table, and any exception during the lookup leaves General.
            if (sourceLinkObj != null) {
                formatCode = "General";
                try {
                    CellFormat format = (CellFormat) sheet.getWorkbook().formats.getFormat(sourceLinkObj.formatIndex);
                    formatCode = format.formatCode;
                } catch (Exception e) {
                }
            } else {

                // Without a link, the first series supplies the format: category data for a
                // category axis, and value data for value and series axes. A failed lookup,
                // including a null data record, falls back to General, as does a chart with no
                // series.
                if (chartDoc.getSeriesCount() > 0) {
                    SeriesDoc series = (SeriesDoc) chartDoc.seriesList.items.get(0);
                    SeriesDataRec dataObj = null;
                    if (AxisExporterType == CATEGORY_AXIS_TYPE) {
                        dataObj = series.categoryData;
                    } else {
                        dataObj = series.valueData;
                    }

                    try {
                        CellFormat format = (CellFormat) sheet.getWorkbook().formats.getFormat(dataObj.formatIndex);
                        formatCode = format.formatCode;
                    } catch (Exception e) {
                        formatCode = "General";
                    }
                } else {
                    formatCode = "General";
                }
            }

            // MajorTick
            switch (axisDoc.tick.majorTickMark) {
            case 0:
                major = "none";
                break;
            case 1:
                major = "in";
                break;
            case 2:
                major = "out";
                break;
            case 3:
                major = "cross";
                break;
            default:
                major = "none";
                break;
            }

            // MinorTick
            switch (axisDoc.tick.minorTickMark) {
            case 0:
                minor = "none";
                break;
            case 1:
                minor = "in";
                break;
            case 2:
                minor = "out";
                break;
            case 3:
                minor = "cross";
                break;
            default:
                minor = "none";
                break;
            }
        } else {
            // A null axisDoc still produces all four elements, with neutral defaults.
            label = "nextTo";
            formatCode = "General";
            major = "none";
            minor = "none";
        }

        // The format code goes through XmlStringUtil.normalizeData before it is placed in the
        // attribute, and sourceLinked is always written as 1.
        pw.print("<c:numFmt formatCode=\""
                + XmlStringUtil.normalizeData(formatCode) + "\" sourceLinked=\"1\"/>");
        pw.print("<c:majorTickMark val=\"" + major + "\"/>");
        pw.print("<c:minorTickMark val=\"" + minor + "\"/>");
        pw.print("<c:tickLblPos val=\"" + label + "\"/>");

    }

    private void writeAxisPosition() {
        // Writes c:axPos only when decideAxisPostion returns a known side, so 3D groups get no
        // position element.
        int axis = decideAxisPostion();
        String postion;

        if (axis != AXIS_POSTION_UNKNOWN) {
            postion = getAxisPositionString(axis);
            if (postion != null) {
                pw.print("<c:axPos val=\"" + postion + "\"/>");
            }
        }
    }

    private void writeAxisScaling(AxisDoc axisDoc) {
        boolean isSwaped = false;
        String orientation = "minMax";
        ValueRangeRec axisScaling = null;

        if (axisDoc != null) {
            // isReverseOrder is called with the current kind, so a series axis (kind 2) always
            // gets minMax. Only a reversed category or value axis produces maxMin.
            isSwaped = isReverseOrder(AxisExporterType);
        }
        if (isSwaped) {
            orientation = "maxMin";
        }
        pw.print("<c:scaling>");
        pw.print("<c:orientation val=\"" + orientation + "\"/>");
        if (axisDoc != null) {
            axisScaling = axisDoc.valueRange;
        }
        // Only bounds that are not automatic are written, max before min, as the scaling element
        // requires. An automatic bound leaves its element out entirely.
        if (axisScaling != null) {
            if (!axisScaling.autoMax) {
                pw.print("<c:max val=\"" + axisScaling.max + "\"/>");
            }
            if (!axisScaling.autoMin) {
                pw.print("<c:min val=\""
                        + axisScaling.min + "\"/>");
            }
        }
        pw.print("</c:scaling>");

    }

    private void writeAxisShapeProperties(LineFormatRec shape, int formatType) {

        if (shape != null) {

            ChartDoc chartDoc = getChartDoc();

            // An automatic line format is replaced by the default axis line format from
            // CalcDefaultShapePropertiesManager before writing. A null shape writes nothing at
            // all.
            if (shape.auto) {
                shape = CalcDefaultShapePropertiesManager.getDefaultAxisLineFormat();
            }
            CalcDrawingChartElementShapePropertiesExporter shapePropertiesWriter = new CalcDrawingChartElementShapePropertiesExporter(null, null, shape,
                    chartDoc, getGroupDoc(), sheet, pw);
            shapePropertiesWriter.setLineWeightType(formatType);
            shapePropertiesWriter.writeElement();
        }
    }

    private void writeAxisTextProperties(AxisDoc axisDoc, SpreadsheetSheet sheet) {
        if (axisDoc != null) {
            // The record may be null and is passed on as it is; a null axisDoc skips the element
            // entirely.
            TextPropertiesRec txtProps = axisDoc.textProperties;
            CalcDrawingChartTextPropertiesExporter textPropertiesExportManager = new CalcDrawingChartTextPropertiesExporter(
                    "txPr", null, txtProps, sheet, getChartDoc(), getGroupDoc(), pw);
            textPropertiesExportManager.writeElement();
        }
    }

    private void writeAxisTitle(AxisDoc axisDoc) {
        ChartGroupDoc groupDoc = getGroupDoc();

        TitleDoc title;
        // The category axis reads axis title 0, while the value and series axes both read axis
        // title 1.
        if (AxisExporterType == 0) {
            title = groupDoc.getAxisTitle((byte) 0);
        } else {
            title = groupDoc.getAxisTitle((byte) 1);
        }

        if (title != null) {
            new CalcDrawingChartTitleExporter(title, getChartDoc(), getGroupDoc(), sheet, imageExporter, pw).writeElement();
        }
    }

    private void writeCategoryAxisElement() {
        ChartDoc chartDoc = getChartDoc();
        ChartGroupDoc groupDoc = getGroupDoc();

        // category, date axis
        writeAxisElement(this.categoryAxisDoc, chartDoc);

        // c:crossAx
        writeCrossAxis();

        // c:crosses is left out when isStockChartInSecondChartGroup holds; otherwise the crossing
        // is taken from the value axis flags.
        if (!isStockChartInSecondChartGroup(groupDoc)) {
            // c:crosses
            writeAxisCrosses(valuesAxisDoc, chartDoc);
        }

        // Groups with chart type 5 or 11 export this axis as c:valAx, so they get crossBetween
        // instead of the category-only auto, lblAlgn and lblOffset elements.
        if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 5
                , groupDoc)
                || XlsxWriteUtil.isExsitChartTypeInGroup((byte) 11
                        , groupDoc)) {
            writeAxisCrossBetween(this.valuesAxisDoc);
        } else {
            writeAxisCrossesValue(this.categoryAxisDoc);
        }

        // c:tickLblSkip
        writeTickLabelSkip();

        // c:tickMarkSkip
        writeTickMarkSkip();

    }

    private void writeCrossAxis() {
        // Index 1 of getAxisID gives the id of the perpendicular axis for the current kind.
        int crossID = getAxisID(1);

        pw.print("<c:crossAx val=\"" + crossID + "\"/>");

    }

    private void writeMajorGridlines(AxisDoc axisDoc) {
        if (axisDoc != null) {
            // Reads majorGridlines directly from axisDoc, so a non-null axisDoc is expected to
            // carry that record.
            LineFormatRec shape = axisDoc.majorGridlines.lineFormat;

            if (shape != null) {
                // Pattern 5 suppresses major gridlines, except in groups with chart type 9 or 14,
                // where the record is written unchanged. Any other pattern is written, with
                // default-flagged formats swapped for the default grid line format.
                if (shape.pattern != 5) {
                    if (!shape.isDefault()) {
                        pw.print("<c:majorGridlines>");
                        writeAxisShapeProperties(shape, 0);
                        pw.print("</c:majorGridlines>");
                    } else {
                        shape = CalcDefaultShapePropertiesManager.getDefaultGridLineFormat();
                        pw.print("<c:majorGridlines>");
                        writeAxisShapeProperties(shape, 0);
                        pw.print("</c:majorGridlines>");
                    }
                } else {
                    if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 9
                            , getGroupDoc())
                            || XlsxWriteUtil.isExsitChartTypeInGroup((byte) 14
                                    , getGroupDoc())) {
                        pw.print("<c:majorGridlines>");
                        writeAxisShapeProperties(shape, 0);
                        pw.print("</c:majorGridlines>");
                    }
                }
            }
        }
    }

    /**
     * c:majorUnit을 나타낸다.
     */
    private void writeMajorUnit() {
        // Only called for the value axis; a non-automatic unit is written as a Java double, for
        // example 20.0.
        ValueRangeRec scaleInfo = this.valuesAxisDoc.valueRange;
        if (scaleInfo != null) {
            if (!scaleInfo.autoMajorUnit) {
                double majorUnit = scaleInfo.majorUnit;

                pw.print("<c:majorUnit val=\"" + majorUnit
                        + "\"/>");
            }
        }
    }

    private void writeMinorGridlines(AxisDoc axisDoc) {
        if (axisDoc != null) {
            LineFormatRec minShape = axisDoc.minorGridlines.lineFormat;

            if (minShape != null) {
                // Unlike major gridlines, pattern 5 suppresses minor gridlines regardless of chart
                // type, and default-flagged formats are swapped as before.
                if (minShape.pattern != 5) {
                    if (minShape.isDefault()) {
                        minShape = CalcDefaultShapePropertiesManager.getDefaultGridLineFormat();
                    }
                    pw.print("<c:minorGridlines>");
                    writeAxisShapeProperties(minShape, 0);
                    pw.print("</c:minorGridlines>");
                }
            }
        }
    }

    /**
     * c:minorUnit을 나타낸다.
     */
    private void writeMinorUnit() {
        // Mirrors writeMajorUnit: nothing is written when the range record is missing or the minor
        // unit is automatic.
        ValueRangeRec scaleInfo = this.valuesAxisDoc.valueRange;
        if (scaleInfo != null) {
            if (!scaleInfo.autoMinorUnit) {
                double minorUnit = scaleInfo.minorUnit;

                pw.print("<c:minorUnit val=\"" + minorUnit
                        + "\"/>");
            }
        }
    }

    private void writeSeriesAxisElement() {
        ChartDoc chartDoc = getChartDoc();

        // series axis
        writeAxisElement(this.seriesAxisDoc, chartDoc);

        // c:crossAx
        writeCrossAxis();

        // c:crosses
        writeAxisCrosses(this.seriesAxisDoc, chartDoc);

        // c:crossBetween
        writeAxisCrossBetween(this.valuesAxisDoc);

    }

    private void writeTickLabelSkip() {
        short tickLblSkip;
        // Written only when the category axis has a categoryRange; the skip count is printed as it
        // is, for example 1 or 2.
        CategoryRangeRec cattxisInfo = this.categoryAxisDoc.categoryRange;
        if (cattxisInfo != null) {
            tickLblSkip = cattxisInfo.tickLabelSkip;

            pw.print("<c:tickLblSkip val=\"" + tickLblSkip
                    + "\"/>");
        }
    }

    private void writeTickMarkSkip() {
        short tickMakSkip;
        // Uses the same guard as writeTickLabelSkip, so either both skip elements appear or
        // neither does.
        CategoryRangeRec cattxisInfo = this.categoryAxisDoc.categoryRange;
        if (cattxisInfo != null) {
            tickMakSkip = cattxisInfo.tickMarkSkip;

            pw.print("<c:tickMarkSkip val=\"" + tickMakSkip
                    + "\"/>");
        }
    }

    /**
     * After the shared children, it writes crossAx, crosses, crossBetween, majorUnit and minorUnit
     * in schema order; crosses reads the category axis crossing flag.
     */
    private void writeValuesAxisElement() {
        ChartDoc chartDoc = getChartDoc();

        // c:valAx
        writeAxisElement(this.valuesAxisDoc, chartDoc);

        // c:crossAx
        writeCrossAxis();

        // c:crosses
        writeAxisCrosses(this.categoryAxisDoc, chartDoc);

        // c:crossBetween
        writeAxisCrossBetween(this.categoryAxisDoc);

        // c:majorUnit
        writeMajorUnit();

        // c:minorUnit
        writeMinorUnit();
    }

    @Override
    protected boolean writeElement() {

        ChartGroupDoc groupDoc = getGroupDoc();

        // 축 문서가 없으면 기본 축 문서를 생성한다.
        int chartCnt = groupDoc.charts.size();
        // notRadar becomes true as soon as one chart in the group is not radar; an empty group
        // leaves it false.
        boolean notRadar = false;
        for (int i = 0; i < chartCnt; ++i) {
            ChartTypeDoc chart = groupDoc.getChart(i);
            if (!chart.isRadar()) {
                notRadar = true;
            }
        }

        // Groups with any non-radar chart always get category and value axes, built with empty
        // range records when the group has none. All-radar or empty groups use whatever the group
        // returns, which may be null.
        if (notRadar) {
            if (groupDoc.getAxis((byte) 0) != null) {
                setCategoryAxisDoc(groupDoc.getAxis((byte) 0));
            } else {
                AxisDoc axisDoc = new AxisDoc(getChartDoc(), (short)0
                        , new CategoryRangeRec(), null);

                setCategoryAxisDoc(axisDoc);
            }

            if (groupDoc.getAxis((byte) 1) != null) {
                setValuesAxisDoc(groupDoc.getAxis((byte) 1));
            } else {
                AxisDoc axisDoc = new AxisDoc(getChartDoc(), (short)1
                        , new ValueRangeRec(), null, null, null, null, null, null, null, null, null, null);

                setValuesAxisDoc(axisDoc);
            }
        } else {
            setCategoryAxisDoc(groupDoc.getAxis((byte) 0));
            setValuesAxisDoc(groupDoc.getAxis((byte) 1));
        }
        // A series axis is never synthesized, so c:serAx appears only when the group defines one.
        setSeriesAxisDoc(groupDoc.getAxis((byte) 2));

        // The category axis becomes c:dateAx when its extension marks a date axis, c:valAx in
        // groups with chart type 11 or 5, and c:catAx otherwise.
        if (categoryAxisDoc != null) {
            setAxisExporterType(0);
            if (categoryAxisDoc.extension != null
                    && categoryAxisDoc.extension.dateAxis) {
                pw.print("<c:dateAx>");
                writePartElement();
                pw.print("</c:dateAx>");
            } else if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 11
                    , groupDoc)
                    || XlsxWriteUtil.isExsitChartTypeInGroup((byte) 5
                            , groupDoc)) {
                pw.print("<c:valAx>");
                writePartElement();
                pw.print("</c:valAx>");
            } else {
                pw.print("<c:catAx>");
                writePartElement();
                pw.print("</c:catAx>");
            }
        }

        if (valuesAxisDoc != null) {
            setAxisExporterType(1);
            pw.print("<c:valAx>");
            writePartElement();
            pw.print("</c:valAx>");
        }

        if (seriesAxisDoc != null) {
            setAxisExporterType(2);
            pw.print("<c:serAx>");
            writePartElement();
            pw.print("</c:serAx>");
        }
        // Returns true in every case, even when no axis element was written.
        return true;
    }

    @Override
    protected void writePartElement() {
        // Any kind outside 0 to 2 writes nothing between the wrapper tags opened by writeElement.
        if (AxisExporterType == CATEGORY_AXIS_TYPE) {
            writeCategoryAxisElement();
        } else if (AxisExporterType == VALUES_AXIS_TYPE) {
            writeValuesAxisElement();
        } else if (AxisExporterType == SERIES_AXIS_TYPE) {
            writeSeriesAxisElement();
        }

    }
}
