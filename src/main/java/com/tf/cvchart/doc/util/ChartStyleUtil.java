/*
 * Reads and writes the text styling of chart data labels at chart, series and point level: a
 * hidden option, bold, italic, underline, strikeout, a separator and shapeProps.flag1. It also
 * offers helpers for cloning format records, applying palette colors and detecting a reversed
 * axis. Chart-wide state lives on group 0 of plot 0, in its records' legend record and its
 * dataLabels, trendLines and dataLabel entries, which the private has* methods read. The per-point
 * is* getters check the point, then the series, then those chart-wide answers. Setters change the
 * shared ChartModel and then repeat the change on every positioned label.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.DataLabelDoc;
import com.tf.cvchart.doc.DefaultTextDoc;
import com.tf.cvchart.doc.LegendEntry;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.AttachedLabelRec;
import com.tf.cvchart.doc.rec.ChartFormatRec;
import com.tf.cvchart.doc.rec.DataLabelOptionRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.FontxRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.doc.rec.LineRecord;
import com.tf.cvchart.doc.rec.ObjectLinkRec;
import com.tf.cvchart.doc.rec.PieFormatRec;
import com.tf.cvchart.doc.rec.SecondBeginRec;
import com.tf.cvchart.doc.rec.SerAuxTrendRec;
import com.tf.cvchart.doc.rec.WrapperBeginRec;
import com.tf.cvchart.doc.rec.WrapperEndRec;
import com.tf.cvchart.doc.rec.WrapperParentRec;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.ColorPalette;

/**
 * Util class for applying styles
 */
public final class ChartStyleUtil {

    /**
     * Works only from series 0 and the ranges its formulas evaluate to through the workbook's
     * formula evaluator, and only the first range of each region is used. The answer is false when
     * there is no series, no value formula, or a value formula that does not evaluate to a
     * CVRegion.
     */
    public static boolean isReversedAxis(Workbook workbook, ChartModel model) {
        if (model.getSeriesCount() == 0) {
            return false;
        }
        // valueFormat, titleFormat and axisFormat of series 0 each hold formula bytes; only the
        // value formula is required, and the other two are optional inputs for the single-cell
        // case.
        byte[] valueFormula = model.getSeries(0).valueFormat.data;
        if (valueFormula == null) {
            return false;
        }

        Object tokenArray = workbook.getFormulaParser().getEvaluator().evaluate(valueFormula);
        if (tokenArray == null || !(tokenArray instanceof CVRegion)) {
            return false;
        }

        CellRange valueRange = ((CVRegion) tokenArray).getRange(0);
        // A multi-cell value range answers by its shape alone: a value range across one row such
        // as B2:E2 gives true, while a column such as B2:B5 gives false.
        if (!valueRange.isSingleCell()) {
            return valueRange.isSingleRow();
        }

        // For a single value cell the shape says nothing, so its column is compared with the
        // columns of the titleFormat and axisFormat ranges; each of those stays null when its
        // formula is missing or does not evaluate to a region.
        CellRange categoryRange = null;
        byte[] text = model.getSeries(0).titleFormat.data;
        if (text != null) {
            tokenArray = workbook.getFormulaParser().getEvaluator().evaluate(text);
            if (tokenArray != null && tokenArray instanceof CVRegion) {
                categoryRange = ((CVRegion) tokenArray).getRange(0);
            }
        }

        CellRange seriesNameRange = null;
        byte[] series = model.getSeries(0).axisFormat.data;
        if (series != null) {
            tokenArray = workbook.getFormulaParser().getEvaluator().evaluate(series);
            if (tokenArray != null && tokenArray instanceof CVRegion) {
                seriesNameRange = ((CVRegion) tokenArray).getRange(0);
            }
        }

        // With neither neighbouring range known, a single value cell counts as reversed.
        if (categoryRange == null && seriesNameRange == null) {
            return true;
        }

        // categoryRange wins when present: a value cell in column 3 with categoryRange starting in
        // column 2 gives 3 - 1 == 2, so true. With only seriesNameRange the test is inverted, so
        // the same columns there give false.
        if (categoryRange != null) {
            return valueRange.firstCol - 1 == categoryRange.firstCol;
        }
        return valueRange.firstCol - 1 != seriesNameRange.firstCol;
    }


    /**
     * Maps border style codes 0 to 5 onto lineStyle and weight pairs of the trend record; for
     * example 1 gives lineStyle 2 with weight 2, and 2 gives lineStyle 0 with weight 3. Any other
     * code matches no case and leaves the record unchanged.
     */
    public static void setBorderStyle(SerAuxTrendRec trendInfo, byte borderStyle) {
        switch (borderStyle) {
            case 0: {
                trendInfo.lineStyle = 0;
                trendInfo.weight = 1;
                break;
            }
            case 1: {
                trendInfo.lineStyle = 2;
                trendInfo.weight = 2;
                break;
            }
            case 2: {
                trendInfo.lineStyle = 0;
                trendInfo.weight = 3;
                break;
            }
            case 3: {
                trendInfo.lineStyle = 3;
                trendInfo.weight = 1;
                break;
            }
            case 4: {
                trendInfo.lineStyle = 1;
                trendInfo.weight = 1;
                break;
            }
            case 5: {
                trendInfo.lineStyle = 4;
                trendInfo.weight = 2;
                break;
            }
        }
    }

    /**
     * Returns a new LegendEntry for the model with its data id set to -1; nothing is added to the
     * model here.
     */
    public static LegendEntry createBlankSeries(ChartModel model, int index) {
        LegendEntry blank = new LegendEntry(model);
        blank.data.id = -1;
        return blank;
    }


    /**
     * Create series format for specific series/point in a series and copy the data formatting.
     *
     * @param copyOf from which series/cell data format will be copied.
     */
    public static ChartRecords copyFormat(ChartModel model, ChartRecords copyOf, short mode, short index) {
        // createSeriesFormat takes the display type first and the series index second, so mode
        // becomes the display mode of the new records and index their series index.
        ChartRecords format = createSeriesFormat(model, mode, index);

        // The legend record is always new and never cloned from copyOf, so label styling on the
        // source's legend record does not carry over.
        format.legendRec = new AttachedLabelRec();
        LineFormatRec lineFormat;
        AreaFormatRec fillFormat;
        PieFormatRec axisRec;
        LineRecord markerRec;
        FillEffectRec titleRec;

        // Each record is cloned, so later edits to the new format leave copyOf untouched; a null
        // source record gets a fresh default, except titleRec, which stays null when copyOf has
        // none.
        if (copyOf != null) {
            lineFormat = copyOf.lineFormat == null ? new LineFormatRec((short) 0) : (LineFormatRec) copyOf.lineFormat.clone();
            fillFormat = copyOf.fillFormat == null ? new AreaFormatRec() : (AreaFormatRec) copyOf.fillFormat.clone();
            axisRec = copyOf.axisRec == null ? new PieFormatRec() : (PieFormatRec) copyOf.axisRec.clone();
            markerRec = copyOf.markerRec == null ? new LineRecord() : (LineRecord) copyOf.markerRec.clone();
            titleRec = copyOf.titleRec == null ? null : (FillEffectRec) copyOf.titleRec.clone();
        } else {
            // create new blank objects
            lineFormat = new LineFormatRec((short) 0);
            fillFormat = new AreaFormatRec();
            axisRec = new PieFormatRec();
            markerRec = new LineRecord();

            // Only in the no-source branch does titleRec get a record of its own, with a new
            // DefaultShape attached.
            titleRec = new FillEffectRec();
            titleRec.shape = new DefaultShape();
        }

        format.lineFormat = lineFormat;
        format.fillFormat = fillFormat;
        format.axisRec = axisRec;
        format.markerRec = markerRec;
        format.titleRec = titleRec;

        return format;
    }

    /**
     * Replaces the legend record even when toBeFilled already has one, then sets only those of its
     * four other records that are null, using clones from fillFrom or fresh defaults. Records
     * already on toBeFilled are kept, and nothing is read from fillFrom's legend record.
     */
    public static void fillMissingFormat(ChartRecords toBeFilled, ChartRecords fillFrom) {
        toBeFilled.legendRec = new AttachedLabelRec();
        // Defaults are built first, so a null fillFrom, or a null record inside it, still leaves a
        // usable record to assign.
        LineFormatRec lineFormat = new LineFormatRec((short) 0);
        AreaFormatRec fillFormat = new AreaFormatRec();
        PieFormatRec axisRec = new PieFormatRec();
        LineRecord markerRec = new LineRecord();

        if (fillFrom != null) {
            lineFormat = fillFrom.lineFormat == null ? new LineFormatRec((short) 0) : (LineFormatRec) fillFrom.lineFormat.clone();
            fillFormat = fillFrom.fillFormat == null ? new AreaFormatRec() : (AreaFormatRec) fillFrom.fillFormat.clone();
            axisRec = fillFrom.axisRec == null ? new PieFormatRec() : (PieFormatRec) fillFrom.axisRec.clone();
            markerRec = fillFrom.markerRec == null ? new LineRecord() : (LineRecord) fillFrom.markerRec.clone();
        }

        if (toBeFilled.lineFormat == null) {
            toBeFilled.lineFormat = lineFormat;
        }
        if (toBeFilled.fillFormat == null) {
            toBeFilled.fillFormat = fillFormat;
        }
        if (toBeFilled.axisRec == null) {
            toBeFilled.axisRec = axisRec;
        }
        if (toBeFilled.markerRec == null) {
            toBeFilled.markerRec = markerRec;
        }
    }

    /**
     * Creates a text doc for data labels, copying the text settings of the fallback format if given.
     * @param type 0: value label, 1: category label (also linked to the series)
     */
    private static DefaultTextDoc createTextFormat(ChartModel model, short type, SeriesFormat fallback) {
        // Shape properties and the font record are copied only when a fallback is given; without
        // one the new doc keeps what its constructor set, apart from the line style and the type 1
        // link set below.
        DefaultTextDoc newTextDoc = new DefaultTextDoc(model);
        SeriesFormat format = newTextDoc.format;
        ChartFormatRec shapeProps = format.shapeProps;

        newTextDoc.textInfo.type = type;
        if (fallback != null) {
            shapeProps.lineStyle = fallback.shapeProps.lineStyle;
            shapeProps.markerStyle = fallback.shapeProps.markerStyle;

            shapeProps.angle = fallback.shapeProps.angle;
            shapeProps.readingOrder = fallback.shapeProps.readingOrder;
            shapeProps.index = fallback.shapeProps.index;

            // The font record is cloned, so edits to the new label's font do not reach the
            // fallback format.
            if (fallback.dataInfo != null) {
                format.dataInfo = (FontxRec) fallback.dataInfo.clone();
            } else {
                format.dataInfo = new FontxRec();
            }
        }

        // Every new text doc gets line format style 2, whatever the fallback holds.
        format.lineFormat.style = 2;

        // A type 1 doc gets an ObjectLinkRec with link type 4; no series or point index is
        // assigned to it here.
        if (type == 1) {
            ObjectLinkRec position = new ObjectLinkRec();
            position.linkType = 4;
            format.position = position;
        }

        return newTextDoc;
    }

    /**
     * Answers the chart-wide hidden state. A hidden option on a custom label that has both a text
     * doc and options makes it true at once; a hidden option on the value or category text doc
     * counts only while strikeout, bold, underline or italic is also active chart-wide.
     */
    private static boolean hasCustomText(ChartModel model) {
        ChartGroup2 group = getChartInfo(model);
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        // The custom label's options count only when the label also has a text doc; otherwise
        // textFormat starts as null and only the text docs are checked.
        DataLabelOptionRec textFormat = (group.dataLabel == null ||
                group.dataLabel.textDoc == null ||
                group.dataLabel.options == null) ? null : group.dataLabel.options;

        if (textFormat != null && textFormat.isHidden()) {
            return true;
        }

        // The value doc is checked before the category doc, and the first doc whose options are
        // hidden decides the result; none of the four helpers called here reads the hidden option,
        // so there is no recursion.
        if (valueTextDoc != null && valueTextDoc.format.seriesItem != null
                && (textFormat = valueTextDoc.format.seriesItem.options) != null && textFormat.isHidden()) {
            return hasSeriesLabel(model) || hasShowValue(model) || hasLegendEntry(model) || hasRichLabel(model);
        }
        if (categoryTextDoc != null && categoryTextDoc.format.seriesItem != null
                && (textFormat = categoryTextDoc.format.seriesItem.options) != null && textFormat.isHidden()) {
            return hasSeriesLabel(model) || hasShowValue(model) || hasLegendEntry(model) || hasRichLabel(model);
        }
        return false;
    }

    /**
     * Resolves the hidden option for one point, or for the series when order is -1; both lookups
     * use getFromAll and so fall back to series level. Precedence: flag6 on the format or on the
     * label's format forces false, then the label's options, then the format's own label options.
     */
    public static boolean isHidden(ChartModel model, int series, int order) {
        SeriesFormat seriesFormat = getCellOrNull(model, series, order, true);
        DataLabelDoc dataLabel = getCellLabel(model, series, order, true);

        DataLabelOptionRec textFormat;

        // getCellOrNull with getFromAll returns the series format when the point has none, so
        // flag6 on a series format also turns this off for points that have no format of their
        // own.
        if (seriesFormat != null && seriesFormat.shapeProps.flag6) {
            return false;
        }

        if (dataLabel != null && dataLabel.format != null && dataLabel.format.shapeProps.flag6) {
            return false;
        }

        if (dataLabel != null && (textFormat = dataLabel.options) != null) {
            return textFormat.isHidden();
        }

        if (seriesFormat != null && seriesFormat.seriesItem != null && (textFormat = seriesFormat.seriesItem.options) != null) {
            return textFormat.isHidden();
        }

        // Only with neither a format nor a label does the chart-wide hasCustomText answer apply; a
        // format or label that has no options answers false.
        if (dataLabel == null && seriesFormat == null) {
            return hasCustomText(model);
        }
        return false;
    }

    /**
     * Reports the chart-wide bold state. When the chart records' legend record is bold, the value
     * doc's options decide, then the category doc's, and with neither the answer is true; when it
     * is not bold, either doc with bold options makes it true.
     */
    private static boolean hasShowValue(ChartModel model) {
        ChartGroup2 group = getChartInfo(model);
        ChartRecords recordSet = group.records;
        AttachedLabelRec legendEntry = recordSet == null ? null : recordSet.legendRec;
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        DataLabelOptionRec textFormat;

        if (legendEntry != null && legendEntry.isBold()) {
            if (valueTextDoc != null && valueTextDoc.format.seriesItem != null &&
                    (textFormat = valueTextDoc.format.seriesItem.options) != null) {
                return textFormat.isBold();
            }

            if (categoryTextDoc != null && categoryTextDoc.format.seriesItem != null &&
                    (textFormat = categoryTextDoc.format.seriesItem.options) != null) {
                return textFormat.isBold();
            }

            return true;
        }

        if ((valueTextDoc != null && valueTextDoc.format.seriesItem != null &&
                (textFormat = valueTextDoc.format.seriesItem.options) != null &&
                (textFormat.isBold()))) {
            return true;
        }

        return ((categoryTextDoc != null && categoryTextDoc.format.seriesItem != null &&
                (textFormat = categoryTextDoc.format.seriesItem.options) != null &&
                (textFormat.isBold())));
    }



    /**
     * Per-point bold with the fallbacks of isHidden plus two more sources: a bold legend record on
     * the point's records, and flag12 on the resolved format when its label has no options. Only
     * when neither format nor label exists does hasShowValue decide.
     */
    public static boolean isBold(ChartModel model, int series, int order) {

        // The records come from getCellSeries with fallbacks, and legendRec is read from the
        // result directly, so this call needs records to exist for the series.
        ChartRecords seriesFmt = getCellSeries(model, series, order, true);
        AttachedLabelRec legendEntry = seriesFmt.legendRec;

        SeriesFormat seriesFormat = getCellOrNull(model, series, order, true);
        DataLabelDoc dataLabel = getCellLabel(model, series, order, true);

        DataLabelOptionRec textFormat;

        if (seriesFormat != null && seriesFormat.shapeProps.flag6) {
            return false;
        }

        // Options on the point's label come before the legend record, so a label can answer false
        // even while the legend record is bold.
        if (dataLabel != null && (textFormat = dataLabel.options) != null) {
            return textFormat.isBold();
        }

        if (legendEntry != null && legendEntry.isBold()) {
            return true;
        }

        if (seriesFormat != null && seriesFormat.seriesItem != null && (textFormat = seriesFormat.seriesItem.options) != null) {
            return textFormat.isBold();
        }

        // flag12 is the shape flag that applyStyleFlags and applyCellStyleFlags write from the
        // bold state; it is read here only when no options carry the state.
        if (seriesFormat != null && seriesFormat.shapeProps.flag12) {
            return true;
        }
        if (seriesFormat == null && dataLabel == null) {
            return hasShowValue(model);
        }
        return false;
    }


    /**
     * Reports chart-wide italic with the same structure as hasShowValue, reading isItalic on the
     * legend record and on the text docs' options.
     */
    private static boolean hasRichLabel(ChartModel model) {
        ChartGroup2 group = getChartInfo(model);
        ChartRecords recordSet = group.records;
        AttachedLabelRec legendEntry = recordSet == null ? null : recordSet.legendRec;
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        DataLabelOptionRec textFormat;

        if (legendEntry != null && legendEntry.isItalic()) {
            if (valueTextDoc != null && valueTextDoc.format.seriesItem != null &&
                    (textFormat = valueTextDoc.format.seriesItem.options) != null) {
                return textFormat.isItalic();
            }

            if (categoryTextDoc != null && categoryTextDoc.format.seriesItem != null &&
                    (textFormat = categoryTextDoc.format.seriesItem.options) != null) {
                return textFormat.isItalic();
            }

            return true;
        }

        if ((valueTextDoc != null && valueTextDoc.format.seriesItem != null &&
                (textFormat = valueTextDoc.format.seriesItem.options) != null &&
                (textFormat.isItalic()))) {
            return true;
        }

        return (categoryTextDoc != null && categoryTextDoc.format.seriesItem != null &&
                (textFormat = categoryTextDoc.format.seriesItem.options) != null &&
                (textFormat.isItalic()));
    }



    /**
     * Per-point italic in the same order as isBold, with flag2 as the shape-level fallback and
     * hasRichLabel as the chart-wide answer.
     */
    public static boolean isItalic(ChartModel model, int series, int order) {
        ChartRecords seriesFmt = getCellSeries(model, series, order, true);
        AttachedLabelRec legendEntry = seriesFmt.legendRec;

        SeriesFormat seriesFormat = getCellOrNull(model, series, order, true);
        DataLabelDoc dataLabel = getCellLabel(model, series, order, true);

        DataLabelOptionRec textFormat;

        if (seriesFormat != null && seriesFormat.shapeProps.flag6) {
            return false;
        }

        // The point label's options decide before the legend record, as in isBold.
        if (dataLabel != null && (textFormat = dataLabel.options) != null) {
            return textFormat.isItalic();
        }

        if (legendEntry != null && legendEntry.isItalic()) {
            return true;
        }

        if (seriesFormat != null && seriesFormat.seriesItem != null && (textFormat = seriesFormat.seriesItem.options) != null) {
            return textFormat.isItalic();
        }

        if (seriesFormat != null && seriesFormat.shapeProps.flag2) {
            return true;
        }

        if (seriesFormat == null && dataLabel == null) {
            return hasRichLabel(model);
        }
        return false;
    }


    /**
     * Reports chart-wide underline with the structure of hasShowValue, reading isUnderline on the
     * legend record and on the text docs' options.
     */
    public static boolean hasLegendEntry(ChartModel model) {
        ChartGroup2 group = getChartInfo(model);
        ChartRecords recordSet = group.records;
        AttachedLabelRec legendEntry = recordSet == null ? null : recordSet.legendRec;
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        DataLabelOptionRec textFormat;
        if (legendEntry != null && legendEntry.isUnderline()) {
            if (valueTextDoc != null && valueTextDoc.format.seriesItem != null &&
                    (textFormat = valueTextDoc.format.seriesItem.options) != null) {
                return textFormat.isUnderline();
            }

            if (categoryTextDoc != null && categoryTextDoc.format.seriesItem != null &&
                    (textFormat = categoryTextDoc.format.seriesItem.options) != null) {
                return textFormat.isUnderline();
            }

            return true;
        }

        if ((valueTextDoc != null && valueTextDoc.format.seriesItem != null &&
                (textFormat = valueTextDoc.format.seriesItem.options) != null &&
                (textFormat.isUnderline()))) {
            return true;
        }

        return (categoryTextDoc != null && categoryTextDoc.format.seriesItem != null &&
                (textFormat = categoryTextDoc.format.seriesItem.options) != null &&
                (textFormat.isUnderline()));
    }



    /**
     * Per-point underline in the same order as isBold, with flag14 as the shape-level fallback and
     * hasLegendEntry as the chart-wide answer.
     */
    public static boolean isUnderline(ChartModel model, int series, int order) {
        ChartRecords seriesFmt = getCellSeries(model, series, order, true);
        AttachedLabelRec legendEntry = seriesFmt.legendRec;

        SeriesFormat seriesFormat = getCellOrNull(model, series, order, true);
        DataLabelDoc dataLabel = getCellLabel(model, series, order, true);

        DataLabelOptionRec textFormat;

        if (seriesFormat != null && seriesFormat.shapeProps.flag6) {
            return false;
        }

        if (dataLabel != null && (textFormat = dataLabel.options) != null) {
            return textFormat.isUnderline();
        }

        if (legendEntry != null && legendEntry.isUnderline()) {
            return true;
        }

        if (seriesFormat != null && seriesFormat.seriesItem != null && (textFormat = seriesFormat.seriesItem.options) != null) {
            return textFormat.isUnderline();
        }

        if (seriesFormat != null && seriesFormat.shapeProps.flag14) {
            return true;
        }

        if (seriesFormat == null && dataLabel == null) {
            return hasLegendEntry(model);
        }
        return false;
    }

    /**
     * Reports chart-wide strikeout with the structure of hasShowValue, reading isStrikeout on the
     * legend record and on the text docs' options.
     */
    private static boolean hasSeriesLabel(ChartModel model) {
        ChartGroup2 group = getChartInfo(model);
        ChartRecords recordSet = group.records;
        AttachedLabelRec legendEntry = recordSet == null ? null : recordSet.legendRec;
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        DataLabelOptionRec textFormat;
        if (legendEntry != null && legendEntry.isStrikeout()) {
            if (valueTextDoc != null && valueTextDoc.format.seriesItem != null &&
                    (textFormat = valueTextDoc.format.seriesItem.options) != null) {
                return textFormat.isStrikeout();
            }

            if (categoryTextDoc != null && categoryTextDoc.format.seriesItem != null &&
                    (textFormat = categoryTextDoc.format.seriesItem.options) != null) {
                return textFormat.isStrikeout();
            }

            return true;
        }

        if ((valueTextDoc != null && valueTextDoc.format.seriesItem != null &&
                (textFormat = valueTextDoc.format.seriesItem.options) != null &&
                (textFormat.isStrikeout()))) {
            return true;
        }

        return ((categoryTextDoc != null && categoryTextDoc.format.seriesItem != null &&
                (textFormat = categoryTextDoc.format.seriesItem.options) != null &&
                (textFormat.isStrikeout())));
    }

    /**
     * Looks up the point's standalone format through getAxisAt; with getFromAll a missing one
     * falls back to the series format from getAxis. Without getFromAll the result is null when the
     * point's label uses that very format object, so a label's own format is not reported as a
     * standalone one.
     */
    private static SeriesFormat getCellOrNull(ChartModel model, int series, int order, boolean getFromAll) {
        SeriesFormat cellFormat = model.getAxisAt(series, order);
        DataLabelDoc cellLabel = model.getLabelAt(series, order);

        // inheriting style from parent series.
        if (getFromAll && cellFormat == null) {
            cellFormat = model.getAxis(series);
        }

        if (!getFromAll && cellLabel != null && cellLabel.format == cellFormat) {
            return null;
        }

        return cellFormat;
    }

    /**
     * With getFromAll a point without a label falls back to the series label stored at order -1;
     * for order -1 both lookups give the same label.
     */
    private static DataLabelDoc getCellLabel(ChartModel model, int series, int order, boolean getFromAll) {
        DataLabelDoc cellLabel = model.getLabelAt(series, order);

        // inheriting style from parent series.
        if (getFromAll && cellLabel == null) {
            cellLabel = model.getLabelAt(series, -1);
        }

        return cellLabel;
    }

    /**
     * Finds the ChartRecords that carry the legend record of a point, or of a series when order is
     * negative.
     */
    private static ChartRecords getCellSeries(ChartModel model, int series, int order, boolean getFromAll) {
        PlotArea plotArea = model.getSeries(series);

        // For a series, the group at gridlines.groupIndex, counted across all plots, supplies its
        // records only when getFromAll is set, the series' own chartGroup has no line format and
        // the group's records have one; otherwise the series' own chartGroup is returned.
        if (order < 0) {
            // check if format for series exists
            ChartGroup2 seriesGroup = getGroupAt(model, plotArea.gridlines.groupIndex);
            ChartRecords seriesFmt = seriesGroup == null ? null : seriesGroup.records;
            if (getFromAll && seriesFmt != null && plotArea.chartGroup.lineFormat == null && seriesFmt.lineFormat != null) {
                return seriesFmt;
            }

            return plotArea.chartGroup;
        }

        // For a point, findGroup(order) gives its own records; without getFromAll a missing record
        // set stays null, which the cell setters test to decide whether to create one.
        ChartRecords seriesFmt = plotArea.findGroup(order);
        // fall back to the series format of the plot area if the point has none
        if (getFromAll && seriesFmt == null) {
            return plotArea.chartGroup;
        }
        return seriesFmt;
    }

    /**
     * Per-point strikeout in the same order as isBold, with flag13 as the shape-level fallback and
     * hasSeriesLabel as the chart-wide answer.
     */
    public static boolean isStrikeout(ChartModel model, int series, int order) {
        ChartRecords seriesFmt = getCellSeries(model, series, order, true);
        AttachedLabelRec legendEntry = seriesFmt.legendRec;

        SeriesFormat seriesFormat = getCellOrNull(model, series, order, true);
        DataLabelDoc dataLabel = getCellLabel(model, series, order, true);

        DataLabelOptionRec textFormat;

        if (seriesFormat != null && seriesFormat.shapeProps.flag6) {
            return false;
        }

        if (dataLabel != null && (textFormat = dataLabel.options) != null) {
            return textFormat.isStrikeout();
        }

        if (legendEntry != null && legendEntry.isStrikeout()) {
            return true;
        }

        if ((seriesFormat != null && seriesFormat.seriesItem != null &&
                (textFormat = seriesFormat.seriesItem.options) != null)) {
            return textFormat.isStrikeout();
        }

        if (seriesFormat != null && seriesFormat.shapeProps.flag13) {
            return true;
        }

        if (seriesFormat == null && dataLabel == null) {
            return hasSeriesLabel(model);
        }
        return false;
    }


    /**
     * Chart-wide flag1, always false while no chart-wide style is active. Otherwise flag1 on the
     * value doc, then on the category doc, can make it true; failing both, the custom label's text
     * doc decides, even when its flag is false.
     */
    public static boolean hasVisibleLabel(ChartModel model) {
        ChartGroup2 group = getChartInfo(model);
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        if (hasAnyFormat(model)) {
            if (valueTextDoc != null && valueTextDoc.format.shapeProps.flag1) {
                return true;
            }

            if (categoryTextDoc != null && categoryTextDoc.format.shapeProps.flag1) {
                return true;
            }

            if (group.dataLabel != null && group.dataLabel.textDoc != null) {
                return group.dataLabel.textDoc.format.shapeProps.flag1;
            }
        }
        return false;
    }

    /**
     * Per-point flag1. flag6 on the resolved format forces false; an unstyled point takes the
     * chart-wide hasVisibleLabel answer, as does a styled point with neither a label format nor a
     * point format.
     */
    public static boolean isShadowed(ChartModel model, int series, int order) {
        DataLabelDoc dataLabel = getCellLabel(model, series, order, true);
        SeriesFormat seriesFormat = getCellOrNull(model, series, order, true);

        if (seriesFormat != null && seriesFormat.shapeProps.flag6) {
            return false;
        }

        if (isStyled(model, series, order)) {

            // For a styled point the label's own format wins over the standalone format.
            if (dataLabel != null && dataLabel.format != null) {
                return dataLabel.format.shapeProps.flag1;
            }

            if (seriesFormat != null) {
                return seriesFormat.shapeProps.flag1;
            }

            return hasVisibleLabel(model);
        }
        return hasVisibleLabel(model);
    }


    /**
     * Chart-wide separator. When a custom label exists, its options are used, or else the options
     * of its text doc's label; without one, the value doc's options are tried before the category
     * doc's.
     */
    private static String getDefaultSeparator(ChartModel model) {
        String text = ",";
        String fallback = null;
        ChartGroup2 group = getChartInfo(model);
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;
        // The custom label options win over its text doc's options. The text doc's series item may
        // be missing.
        DataLabelOptionRec textFormat = group.dataLabel != null ?
                (group.dataLabel.options != null ? group.dataLabel.options :
                    (group.dataLabel.textDoc != null && group.dataLabel.textDoc.format.seriesItem != null
                            ? group.dataLabel.textDoc.format.seriesItem.options : null)) :
                        null;

        // textFormat is null here when there is no custom label or it yields no options, and only
        // then are the two text docs consulted.
        if (textFormat == null) {
            if (valueTextDoc != null && valueTextDoc.format.seriesItem != null && (textFormat = valueTextDoc.format.seriesItem.options) != null) {
                fallback = textFormat.separator;
            } else if (categoryTextDoc != null && categoryTextDoc.format.seriesItem != null &&
                    (textFormat = categoryTextDoc.format.seriesItem.options) != null) {
                fallback = textFormat.separator;
            }
        } else {
            fallback = textFormat.separator;
        }
        // A null or empty separator keeps the comma default, so the result is never null.
        if (fallback != null && !fallback.equals("")) {
            text = fallback;
        }

        if (text == null) {
            text = ",";
        }
        return text;
    }

    /**
     * Per-point separator. The label's options are read first, but the format's own label options
     * are read afterwards and overwrite text, so when both exist the format's separator wins, even
     * when it is null.
     */
    public static String getSeparator(ChartModel model, int series, int order) {
        DataLabelDoc dataLabel = getCellLabel(model, series, order, true);
        SeriesFormat seriesFormat = getCellOrNull(model, series, order, true);

        DataLabelOptionRec textFormat;

        String text = null;

        if (dataLabel != null) {
            if ((textFormat = dataLabel.options) != null) {
                text = textFormat.separator;
            }
        }

        if (seriesFormat != null &&
                (seriesFormat.seriesItem != null &&
                ((textFormat = seriesFormat.seriesItem.options) != null))) {
            text = textFormat.separator;
        }

        // Only a point with neither a label nor a format uses the chart-wide default.
        if (seriesFormat == null && dataLabel == null) {
            return getDefaultSeparator(model);
        }

        // With no separator set, one style combination selects a line break: not hidden, bold, not
        // italic and underlined. Every other combination ends as a comma.
        if (text == null &&
                !isHidden(model, series, order) &&
                isBold(model, series, order) &&
                !isItalic(model, series, order) &&
                isUnderline(model, series, order)) {

            text = "\n";
        }

        if (text == null) {
            text = ",";
        }
        return text;
    }

    /**
     * True when any chart-wide style is active; the setters use it to decide whether chart-level
     * label docs are kept, and clearCellFormat uses it to choose between flagging and removing.
     */
    private static boolean hasAnyFormat(ChartModel model) {
        return hasSeriesLabel(model) || hasShowValue(model) || hasLegendEntry(model)
                || hasCustomText(model) || hasRichLabel(model);
    }

    /**
     * True when any of the five per-point styles resolves to true, including values inherited from
     * series or chart level; the setters evaluate it both before and after their changes.
     */
    public static boolean isStyled(ChartModel model, int series, int order) {
        return (isStrikeout(model, series, order) || isBold(model, series, order) || isUnderline(model, series, order) || isHidden(model, series, order) || isItalic(model, series, order));
    }

    /**
     * Writes the current chart-wide states into the options and mirrors them into shapeProps:
     * flag12 bold, flag2 italic, flag14 underline, flag13 strikeout, flag11 only when underline
     * and bold are both on, and flag1 from hasVisibleLabel. Callers then override the one style
     * they are changing.
     */
    private static void applyStyleFlags(ChartModel model, DataLabelOptionRec textFormat, ChartFormatRec shapeProps) {
        textFormat.setHidden(hasCustomText(model));
        textFormat.setBold(hasShowValue(model));
        textFormat.setItalic(hasRichLabel(model));
        textFormat.setUnderline(hasLegendEntry(model));
        textFormat.setStrikeout(hasSeriesLabel(model));
        textFormat.setSeparator(getDefaultSeparator(model));

        shapeProps.flag12 = textFormat.isBold();
        shapeProps.flag2 = textFormat.isItalic();
        shapeProps.flag11 = textFormat.isUnderline() && textFormat.isBold();
        shapeProps.flag14 = textFormat.isUnderline();
        shapeProps.flag13 = textFormat.isStrikeout();
        shapeProps.flag1 = hasVisibleLabel(model);
    }

    /**
     * Drops the custom label, both text docs and the chart records' legend record; afterwards
     * every chart-wide has* check answers false, since each reads only these sources.
     */
    private static void clearLabels(ChartModel model) {
        ChartGroup2 group = getChartInfo(model);
        group.dataLabel = null;
        group.dataLabels = null;
        group.trendLines = null;

        if (group.records != null) {
            group.records.legendRec = null;
        }
    }

    /**
     * Per-point version of applyStyleFlags: resolves each style for the point and copies it into
     * the options and the shape flags, with flag1 from isShadowed. Each resolver reads the model
     * as it stands at that moment, including these options when they are already attached to the
     * point's format.
     */
    private static void applyCellStyleFlags(ChartModel model, int seriesNo, int pointNo, DataLabelOptionRec textFormat, ChartFormatRec shapeProps) {
        textFormat.setHidden(isHidden(model, seriesNo, pointNo));
        textFormat.setBold(isBold(model, seriesNo, pointNo));
        textFormat.setItalic(isItalic(model, seriesNo, pointNo));
        textFormat.setUnderline(isUnderline(model, seriesNo, pointNo));
        textFormat.setStrikeout(isStrikeout(model, seriesNo, pointNo));
        textFormat.setSeparator(getSeparator(model, seriesNo, pointNo));

        shapeProps.flag12 = textFormat.isBold();
        shapeProps.flag2 = textFormat.isItalic();
        shapeProps.flag11 = textFormat.isUnderline() && textFormat.isBold();
        shapeProps.flag14 = textFormat.isUnderline();
        shapeProps.flag13 = textFormat.isStrikeout();
        shapeProps.flag1 = isShadowed(model, seriesNo, pointNo);
    }

    /**
     * Lookups here run without getFromAll, so only the point's own label, format and records are
     * touched, never the series-level ones.
     */
    private static void clearCellFormat(ChartModel model, int series, int order) {
        DataLabelDoc cellFormat = getCellLabel(model, series, order, false);

        SeriesFormat lineFormat = getCellOrNull(model, series, order, false);

        ChartRecords seriesFmt = getCellSeries(model, series, order, false);

        // While any chart-wide style exists, the point's label format and standalone format are
        // kept and marked with flag6, which makes the per-point getters answer false. With no
        // chart-wide style left, both are removed from the model instead.
        if (hasAnyFormat(model)) {
            if (cellFormat != null && cellFormat.format != null) {
                cellFormat.format.shapeProps.flag6 = true;
            }
            if (lineFormat != null) {
                lineFormat.shapeProps.flag6 = true;
            }
        } else {
            if (cellFormat != null) {
                model.removeLabel(cellFormat);
            }

            if (lineFormat != null) {
                model.removeAxis(lineFormat);
            }
        }

        // The point's legend record is dropped in both cases.
        if (seriesFmt != null) {
            seriesFmt.legendRec = null;
        }
    }

    /**
     * @return the chart group with the index a series' SerToCrt gives, counting the groups of all
     *         plots in order; null when there is none
     */
    private static ChartGroup2 getGroupAt(ChartModel model, int index) {
        // Example: plots with 2 and 3 groups and index 3; the first plot is skipped and index
        // becomes 1, so group 1 of the second plot is returned. Index 5 runs past both plots and
        // gives null.
        for (int i = 0; i < model.plots.size(); i++) {
            ChartPlot plot = model.getPlot(i);
            if (index < plot.groups.size()) {
                return plot.getGroup(index);
            }
            index -= plot.groups.size();
        }
        return null;
    }

    /**
     * Chart-wide label state always lives on group 0 of plot 0, so the model must have at least
     * that plot and group.
     */
    public static ChartGroup2 getChartInfo(ChartModel model) {
        return model.getPlot(0).getGroup(0);
    }

    /**
     * Sets the chart-wide hidden option to value, moves the label state onto a single carrier,
     * adjusts shape flags and repeats the value on every positioned label. setAllStyles calls it
     * with the hidden state captured before a style change, so it also re-propagates styles.
     */
    public static void setValueVisible(ChartModel model, boolean value) {
        ChartGroup2 group = getChartInfo(model);
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        DataLabelDoc dataLabel;

        // Existing docs get the new value first, so the has* checks below already see it.
        if (valueTextDoc != null && valueTextDoc.format.seriesItem != null) {
            if (valueTextDoc.format.seriesItem.options != null) {
                valueTextDoc.format.seriesItem.options.setHidden(value);
            }
        }

        if (categoryTextDoc != null && categoryTextDoc.format.seriesItem != null) {
            if (categoryTextDoc.format.seriesItem.options != null) {
                categoryTextDoc.format.seriesItem.options.setHidden(value);
            }
        }

        // The carrier is the category doc when strikeout, underline or italic is active, the value
        // doc when only bold is, and otherwise a new custom label. Missing docs and labels are
        // built from the model's dataLabels format, and each is stored only where the group slot
        // is empty.
        if (hasSeriesLabel(model) || hasLegendEntry(model) || hasRichLabel(model)) {

            if (categoryTextDoc == null) {
                categoryTextDoc = createTextFormat(model, (short) 1, model.dataLabels == null ? null : model.dataLabels.format);
            }

            dataLabel = categoryTextDoc.format.seriesItem;
            if (dataLabel == null) {
                dataLabel = createLabel(model, 4);
            }

            // applyStyleFlags rewrites the options and flags from the current state before the
            // requested hidden value is written over the resolved one.
            applyStyleFlags(model, dataLabel.options, categoryTextDoc.format.shapeProps);
            dataLabel.options.setHidden(value);

            if (group.trendLines == null) {
                group.trendLines = categoryTextDoc;
            }

            if (group.trendLines.format.seriesItem == null) {
                group.trendLines.format.seriesItem = dataLabel;
            }

            // With the category doc as carrier, the value doc and the custom label are dropped.
            group.dataLabels = null;
            group.dataLabel = null;
        } else if (hasShowValue(model)) {
            if (valueTextDoc == null) {
                valueTextDoc = createTextFormat(model, (short) 0, model.dataLabels == null ? null : model.dataLabels.format);
            }

            dataLabel = valueTextDoc.format.seriesItem;
            if (dataLabel == null) {
                dataLabel = createLabel(model, 4);
            }

            applyStyleFlags(model, dataLabel.options, valueTextDoc.format.shapeProps);
            dataLabel.options.setHidden(value);

            if (group.dataLabels == null) {
                group.dataLabels = valueTextDoc;
            }

            if (group.dataLabels.format.seriesItem == null) {
                group.dataLabels.format.seriesItem = dataLabel;
            }

            // The value-doc branch drops only the custom label; an existing category doc stays.
            group.dataLabel = null;
        } else {
            // With no other style, a custom label with a text doc and three position records
            // carries the option. With value false, hasAnyFormat below is false and clearLabels
            // removes it again; with value true it stays, because hasCustomText sees its hidden
            // option.
            dataLabel = createLabelWithShape(model, (short) 18, true, 3);
            dataLabel.options.setHidden(value);
            group.dataLabel = dataLabel;
        }

        // Empty carriers are removed before the flags are adjusted, so adjustLabelFlags works on
        // the final docs.
        if (!hasAnyFormat(model)) {
            clearLabels(model);
        }
        adjustLabelFlags(model);

        // Points with their own label get the same value through setHidden; the bound is re-read
        // on every pass, so labels added by setHidden during the loop are visited too.
        for (int i = 0; i < model.seriesStore.labelItems.size(); i++) {
            ObjectLinkRec position = model.getSpecialAxis(i).position;
            if (position != null) {
                setHidden(model, position.seriesIndex, position.pointIndex, value);
            }
        }

        // Series labels whose format links to a point are updated the same way.
        for (int i = 0; i < model.seriesStore.seriesItems.size(); i++) {
            SeriesFormat labelFormat = model.getLabel(i).format;
            if (labelFormat != null && labelFormat.position != null) {
                ObjectLinkRec position = labelFormat.position;
                setHidden(model, position.seriesIndex, position.pointIndex, value);
            }
        }
    }


    /**
     * Creates a data label with one to four placement records, depending on the count.
     */
    private static DataLabelDoc createLabel(ChartModel model, int orientation) {
        // A label starts with fresh options; the count 1 adds top, 2 adds top and bottom, 3 adds
        // top, left and right, and 4 adds all four in the order top, left, right, bottom. Any
        // other count leaves the label without position records.
        DataLabelDoc label = new DataLabelDoc(model);
        label.options = new DataLabelOptionRec();

        SecondBeginRec top = new SecondBeginRec();
        top.objectKind = 13;

        SecondBeginRec right = new SecondBeginRec();
        right.objectKind = 5;

        SecondBeginRec bottom = new SecondBeginRec();
        bottom.objectKind = 2;

        SecondBeginRec left = new SecondBeginRec();
        left.objectKind = 0;

        if (orientation == 1) {
            label.positions.add(top);
        } else if (orientation == 2) {
            label.positions.add(top);
            label.positions.add(bottom);
        } else if (orientation == 3) {
            label.positions.add(top);
            label.positions.add(left);
            label.positions.add(right);
        } else if (orientation == 4) {
            label.positions.add(top);
            label.positions.add(left);
            label.positions.add(right);
            label.positions.add(bottom);
        }
        return label;
    }

    /**
     * Wraps a label from createLabel in a parent record and begin and end records of type 18.
     * wrapText chooses between a text doc and a plain format; setHidden passes false because it
     * writes the point link into dataLabel.format.
     */
    private static DataLabelDoc createLabelWithShape(ChartModel model, short shape, boolean wrapText, int orientation) {
        DataLabelDoc label = createLabel(model, orientation);
        label.parent = new WrapperParentRec();

        WrapperBeginRec begin = new WrapperBeginRec();
        begin.recordType = 18;
        label.begin = begin;

        WrapperEndRec end = new WrapperEndRec();
        end.recordType = 18;
        label.end = end;

        if (wrapText) {
            label.textDoc = new DefaultTextDoc(model);
        } else {
            label.format = new SeriesFormat(model);
        }

        return label;
    }

    /**
     * Clears shape flags on the chart-level docs by active style: with bold active the value doc
     * loses flag13; with italic active the category doc loses flag12 and flag13, and also flag2
     * and flag11 when underline is active too. Null docs and inactive styles leave flags as they
     * are.
     */
    private static void adjustLabelFlags(ChartModel model) {

        ChartGroup2 group = getChartInfo(model);
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        boolean hasShowValue = hasShowValue(model);
        boolean hasRichLabel = hasRichLabel(model);
        boolean hasLegendEntry = hasLegendEntry(model);

        if (valueTextDoc != null && hasShowValue) {
            valueTextDoc.format.shapeProps.flag13 = false;
        }

        if (categoryTextDoc != null && hasRichLabel) {
            categoryTextDoc.format.shapeProps.flag12 = false;
            categoryTextDoc.format.shapeProps.flag13 = false;
            if (hasLegendEntry) {
                categoryTextDoc.format.shapeProps.flag2 = false;
                categoryTextDoc.format.shapeProps.flag11 = false;
            }
        }
    }

    /**
     * Runs adjustLabelFlags and then setValueVisible, which rebuilds the carrier, adjusts the
     * flags again and pushes the hidden state to every positioned label. Callers pass the hidden
     * state they captured on entry.
     */
    private static void setAllStyles(ChartModel model, boolean wereLabelsAdded) {

        adjustLabelFlags(model);

        setValueVisible(model, wereLabelsAdded);
    }

    /**
     * Point-level version of adjustLabelFlags, applied to the point's standalone format only, with
     * each style resolved through the usual fallbacks.
     */
    private static void clearCellFlags(ChartModel model, int series, int order) {
        SeriesFormat lineFormat = getCellOrNull(model, series, order, false);

        boolean isBold = isBold(model, series, order);
        boolean isItalic = isItalic(model, series, order);
        boolean isUnderline = isUnderline(model, series, order);

        if (lineFormat != null) {
            if (isBold) {
                lineFormat.shapeProps.flag13 = false;
            }

            if (isItalic) {
                lineFormat.shapeProps.flag12 = false;
                lineFormat.shapeProps.flag13 = false;

                if (isUnderline) {
                    lineFormat.shapeProps.flag2 = false;
                    lineFormat.shapeProps.flag11 = false;
                }
            }
        }
    }

    /**
     * Reapplies the hidden state through setHidden once the flags are cleared; the cell setters
     * pass the value they captured before changing anything.
     */
    private static void clearCellFormatFlags(ChartModel model, int series, int order, boolean save) {
        clearCellFlags(model, series, order);
        setHidden(model, series, order, save);
    }


    /**
     * Chart-wide bold. Existing text docs, their options and the chart records' legend record are
     * updated first; then a carrier is chosen, the legend record is made to exist, empty docs are
     * removed, all styles are re-propagated and every positioned label gets the same value.
     */
    public static void setBold(ChartModel model, boolean isBold) {

        ChartGroup2 group = getChartInfo(model);
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        // Captured before any change, so setAllStyles reapplies the hidden state the chart had on
        // entry.
        boolean hasCustom = hasCustomText(model);

        if (valueTextDoc != null) {
            // flag11 stands for underline together with bold, so it is written here only while
            // underline is active.
            if (hasLegendEntry(model)) {
                valueTextDoc.format.shapeProps.flag11 = isBold;
            }

            valueTextDoc.format.shapeProps.flag12 = isBold;
            if (valueTextDoc.format.seriesItem != null && valueTextDoc.format.seriesItem.options != null) {
                valueTextDoc.format.seriesItem.options.setBold(isBold);
            }
        }

        if (categoryTextDoc != null) {
            categoryTextDoc.format.shapeProps.flag12 = isBold;
            if (categoryTextDoc.format.seriesItem != null && categoryTextDoc.format.seriesItem.options != null) {
                categoryTextDoc.format.seriesItem.options.setBold(isBold);
            }
        }

        if (group.records != null && group.records.legendRec != null) {
            group.records.legendRec.setBold(isBold);
        }

        // The category doc carries the label when strikeout or italic is active; underline or a
        // hidden option alone selects the value doc; with none of these no carrier is built here.
        if (hasSeriesLabel(model) || hasRichLabel(model)) {
            if (categoryTextDoc == null) {
                categoryTextDoc = createTextFormat(model, (short) 1, model.dataLabels == null ? null : model.dataLabels.format);
            }

            DataLabelDoc dataLabel = categoryTextDoc.format.seriesItem;
            if (dataLabel == null) {
                dataLabel = createLabel(model, 4);
            }

            // applyStyleFlags rewrites every flag from the current state, so the requested bold is
            // written afterwards to take precedence over the resolved value.
            applyStyleFlags(model, dataLabel.options, categoryTextDoc.format.shapeProps);
            dataLabel.options.setBold(isBold);

            // flag12 is cleared on the category doc whatever isBold is.
            categoryTextDoc.format.shapeProps.flag12 = false;

            if (group.trendLines == null) {
                group.trendLines = categoryTextDoc;
            }

            if (group.trendLines.format.seriesItem == null) {
                group.trendLines.format.seriesItem = dataLabel;
            }

            group.dataLabels = null;
            group.dataLabel = null;
        } else if (hasLegendEntry(model) || hasCustomText(model)) {
            if (valueTextDoc == null) {
                valueTextDoc = createTextFormat(model, (short) 0, model.dataLabels == null ? null : model.dataLabels.format);
            }

            DataLabelDoc dataLabel = valueTextDoc.format.seriesItem;
            if (dataLabel == null) {
                dataLabel = createLabel(model, 4);
            }

            applyStyleFlags(model, dataLabel.options, valueTextDoc.format.shapeProps);
            // On the value-doc carrier flag12 is set to the requested bold after the flags were
            // rewritten.
            valueTextDoc.format.shapeProps.flag12 = isBold;
            dataLabel.options.setBold(isBold);

            // With underline active, flag11 is set true here independent of isBold.
            if (hasLegendEntry(model)) {
                valueTextDoc.format.shapeProps.flag11 = true;
            }

            if (group.dataLabels == null) {
                group.dataLabels = valueTextDoc;
            }

            if (group.dataLabels.format.seriesItem == null) {
                group.dataLabels.format.seriesItem = dataLabel;
            }

            group.trendLines = null;
            group.dataLabel = null;
        }

        // create a legend entry if needed
        ChartRecords seriesFormat = group.records;
        if (seriesFormat == null) {
            // copyFormat with no source builds records for series index 0 with display type -1 and
            // already includes a legend record, so fillMissingFormat is needed only when the group
            // had records without one.
            seriesFormat = copyFormat(model, null, (short) -1, (short) 0);
            group.records = seriesFormat;
        }

        AttachedLabelRec legendEntry = seriesFormat.legendRec;
        if (legendEntry == null) {
            fillMissingFormat(seriesFormat, null);
            legendEntry = seriesFormat.legendRec;
        }
        // The legend record is written before the emptiness check, so with isBold true
        // hasShowValue answers true unless doc options say otherwise, and hasAnyFormat keeps the
        // labels.
        legendEntry.setBold(isBold);

        // we must remove all labels if they are empty
        if (!hasAnyFormat(model)) {
            clearLabels(model);
        }

        // After setAllStyles each positioned label receives the same bold value; both loop bounds
        // are re-read on every pass, so labels added by setBoldCell are visited too.
        setAllStyles(model, hasCustom);

        // apply styles to all labels in the chart
        for (int i = 0; i < model.seriesStore.labelItems.size(); i++) {
            ObjectLinkRec position = model.getSpecialAxis(i).position;
            if (position != null) {
                setBoldCell(model, position.seriesIndex, position.pointIndex, isBold);
            }
        }

        for (int i = 0; i < model.seriesStore.seriesItems.size(); i++) {
            SeriesFormat labelFormat = model.getLabel(i).format;
            if (labelFormat != null && labelFormat.position != null) {
                ObjectLinkRec position = labelFormat.position;
                setBoldCell(model, position.seriesIndex, position.pointIndex, isBold);
            }
        }
    }


    /**
     * Chart-wide italic, following the sequence of setBold. Any of strikeout, bold, underline or a
     * hidden option selects the category doc as carrier; no value-doc carrier is built, and no
     * custom label is built either.
     */
    public static void setItalic(ChartModel model, boolean isItalic) {

        ChartGroup2 group = getChartInfo(model);
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        boolean hasCustom = hasCustomText(model);

        if (valueTextDoc != null) {

            valueTextDoc.format.shapeProps.flag2 = isItalic;
            if (valueTextDoc.format.seriesItem != null && valueTextDoc.format.seriesItem.options != null) {
                valueTextDoc.format.seriesItem.options.setItalic(isItalic);
            }
        }

        if (categoryTextDoc != null) {

            categoryTextDoc.format.shapeProps.flag2 = isItalic;
            if (categoryTextDoc.format.seriesItem != null && categoryTextDoc.format.seriesItem.options != null) {
                categoryTextDoc.format.seriesItem.options.setItalic(isItalic);
            }
        }

        if (group.records != null && group.records.legendRec != null) {
            group.records.legendRec.setItalic(isItalic);
        }

        // These checks already see the italic value written to the docs and legend record above,
        // but none of them reads italic.
        if (hasSeriesLabel(model) || hasShowValue(model) || hasLegendEntry(model) || hasCustomText(model)) {
            if (categoryTextDoc == null) {
                categoryTextDoc = createTextFormat(model, (short) 1, model.dataLabels == null ? null : model.dataLabels.format);
            }

            DataLabelDoc dataLabel = categoryTextDoc.format.seriesItem;
            if (dataLabel == null) {
                dataLabel = createLabel(model, 4);
            }

            applyStyleFlags(model, dataLabel.options, categoryTextDoc.format.shapeProps);
            // The requested italic overrides the resolved flag2, and flag12 is then cleared on the
            // category doc whatever isItalic is.
            categoryTextDoc.format.shapeProps.flag2 = isItalic;
            dataLabel.options.setItalic(isItalic);
            categoryTextDoc.format.shapeProps.flag12 = false;

            if (group.trendLines == null) {
                group.trendLines = categoryTextDoc;
            }

            if (categoryTextDoc.format.seriesItem == null) {
                categoryTextDoc.format.seriesItem = dataLabel;
            }

            // Only the custom label is dropped here; group.dataLabels stays in place, unlike in
            // setBold.
            group.dataLabel = null;
        }

        // create a legend entry for Italic if needed
        ChartRecords seriesFormat = group.records;
        if (seriesFormat == null) {
            seriesFormat = copyFormat(model, null, (short) -1, (short) 0);
            group.records = seriesFormat;
        }

        AttachedLabelRec legendEntry = seriesFormat.legendRec;
        if (legendEntry == null) {
            fillMissingFormat(seriesFormat, null);
            legendEntry = seriesFormat.legendRec;
        }
        // Written before the emptiness check, so with isItalic true hasRichLabel answers true
        // unless doc options say otherwise.
        legendEntry.setItalic(isItalic);

        // we must remove all labels if they are empty
        if (!hasAnyFormat(model)) {
            clearLabels(model);
        }

        setAllStyles(model, hasCustom);

        // apply styles to all labels in the chart
        for (int i = 0; i < model.seriesStore.labelItems.size(); i++) {
            ObjectLinkRec position = model.getSpecialAxis(i).position;
            if (position != null) {
                setItalicCell(model, position.seriesIndex, position.pointIndex, isItalic);
            }
        }

        for (int i = 0; i < model.seriesStore.seriesItems.size(); i++) {
            SeriesFormat labelFormat = model.getLabel(i).format;
            if (labelFormat != null && labelFormat.position != null) {
                ObjectLinkRec position = labelFormat.position;
                setItalicCell(model, position.seriesIndex, position.pointIndex, isItalic);
            }
        }
    }

    /**
     * Chart-wide underline. Carrier choice: the category doc when a hidden option or italic is
     * active, the value doc when only bold is, and otherwise a category doc with flag14 set to
     * true.
     */
    public static void setUnderline(ChartModel model, boolean isUnderline) {
        ChartGroup2 group = getChartInfo(model);
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        boolean hasCustom = hasCustomText(model);

        if (valueTextDoc != null) {
            valueTextDoc.format.shapeProps.flag14 = isUnderline;

            // On the value doc flag11 follows underline only while bold is active.
            if (hasShowValue(model)) {
                valueTextDoc.format.shapeProps.flag11 = isUnderline;
            }

            if (valueTextDoc.format.seriesItem != null && valueTextDoc.format.seriesItem.options != null) {
                valueTextDoc.format.seriesItem.options.setUnderline(isUnderline);
            }
        }

        if (categoryTextDoc != null) {
            categoryTextDoc.format.shapeProps.flag14 = isUnderline;

            if (categoryTextDoc.format.seriesItem != null && categoryTextDoc.format.seriesItem.options != null) {
                categoryTextDoc.format.seriesItem.options.setUnderline(isUnderline);
            }
        }

        if (group.records != null && group.records.legendRec != null) {
            group.records.legendRec.setUnderline(isUnderline);
        }

        // Underline has already been written to existing docs and the legend record, but these
        // checks read only the hidden option, italic and bold.
        if (hasCustomText(model) || hasRichLabel(model)) {
            if (categoryTextDoc == null) {
                categoryTextDoc = createTextFormat(model, (short) 1, model.dataLabels == null ? null : model.dataLabels.format);
            }

            DataLabelDoc dataLabel = categoryTextDoc.format.seriesItem;
            if (dataLabel == null) {
                dataLabel = createLabel(model, 4);
            }

            applyStyleFlags(model, dataLabel.options, categoryTextDoc.format.shapeProps);
            categoryTextDoc.format.shapeProps.flag12 = false;
            categoryTextDoc.format.shapeProps.flag14 = isUnderline;
            dataLabel.options.setUnderline(isUnderline);
            if (group.trendLines == null) {
                group.trendLines = categoryTextDoc;
            }

            if (group.trendLines.format.seriesItem == null) {
                group.trendLines.format.seriesItem = dataLabel;
            }

            group.dataLabels = null;
            group.dataLabel = null;
        } else if (hasShowValue(model)) {
            if (valueTextDoc == null) {
                valueTextDoc = createTextFormat(model, (short) 0, model.dataLabels == null ? null : model.dataLabels.format);
            }

            DataLabelDoc dataLabel = valueTextDoc.format.seriesItem;
            if (dataLabel == null) {
                dataLabel = createLabel(model, 4);
            }

            applyStyleFlags(model, dataLabel.options, valueTextDoc.format.shapeProps);
            // On the value-doc carrier flag11, flag12 and flag14 all take the requested underline
            // value after applyStyleFlags.
            valueTextDoc.format.shapeProps.flag11 = isUnderline;

            valueTextDoc.format.shapeProps.flag12 = isUnderline;
            valueTextDoc.format.shapeProps.flag14 = isUnderline;
            dataLabel.options.setUnderline(isUnderline);

            if (group.dataLabels == null) {
                group.dataLabels = valueTextDoc;
            }

            if (group.dataLabels.format.seriesItem == null) {
                group.dataLabels.format.seriesItem = dataLabel;
            }

            group.dataLabel = null;
        } else {
            // flag14 is set true whatever isUnderline is. With isUnderline false and no other
            // style, the legend record ends non-underlined and the new doc has no label, so
            // hasAnyFormat is false and clearLabels removes the doc again.
            if (categoryTextDoc == null) {
                categoryTextDoc = createTextFormat(model, (short) 1, model.dataLabels == null ? null : model.dataLabels.format);
            }

            categoryTextDoc.format.shapeProps.flag14 = true;

            if (group.trendLines == null) {
                group.trendLines = categoryTextDoc;
            }
        }

        // create a legend entry for underline if needed
        ChartRecords seriesFormat = group.records;
        if (seriesFormat == null) {
            seriesFormat = copyFormat(model, null, (short) -1, (short) 0);
            group.records = seriesFormat;
        }

        AttachedLabelRec legendEntry = seriesFormat.legendRec;
        if (legendEntry == null) {
            fillMissingFormat(seriesFormat, null);
            legendEntry = seriesFormat.legendRec;
        }
        // With isUnderline true, hasLegendEntry then answers true through the legend record while
        // no doc options override it, so the labels are kept.
        legendEntry.setUnderline(isUnderline);

        // we must remove all labels if they are empty
        if (!hasAnyFormat(model)) {
            clearLabels(model);
        }

        setAllStyles(model, hasCustom);

        // apply styles to all labels in the chart
        for (int i = 0; i < model.seriesStore.labelItems.size(); i++) {
            ObjectLinkRec position = model.getSpecialAxis(i).position;
            if (position != null) {
                setUnderlineCell(model, position.seriesIndex, position.pointIndex, isUnderline);
            }
        }

        for (int i = 0; i < model.seriesStore.seriesItems.size(); i++) {
            SeriesFormat labelFormat = model.getLabel(i).format;
            if (labelFormat != null && labelFormat.position != null) {
                ObjectLinkRec position = labelFormat.position;
                setUnderlineCell(model, position.seriesIndex, position.pointIndex, isUnderline);
            }
        }
    }



    /**
     * Chart-wide strikeout in the same sequence: the category doc when a hidden option or italic
     * is active, the value doc when only bold is, and otherwise a category doc with flag13 set to
     * true.
     */
    public static void setStrikeout(ChartModel model, boolean isStrikeout) {
        ChartGroup2 group = getChartInfo(model);
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        boolean hasCustom = hasCustomText(model);

        if (valueTextDoc != null) {
            valueTextDoc.format.shapeProps.flag13 = isStrikeout;

            if (valueTextDoc.format.seriesItem != null && valueTextDoc.format.seriesItem.options != null) {
                valueTextDoc.format.seriesItem.options.setStrikeout(isStrikeout);
            }
        }

        if (categoryTextDoc != null) {
            categoryTextDoc.format.shapeProps.flag13 = isStrikeout;

            if (categoryTextDoc.format.seriesItem != null && categoryTextDoc.format.seriesItem.options != null) {
                categoryTextDoc.format.seriesItem.options.setStrikeout(isStrikeout);
            }
        }

        if (group.records != null && group.records.legendRec != null) {
            group.records.legendRec.setStrikeout(isStrikeout);
        }

        if (hasCustomText(model) || hasRichLabel(model)) {
            if (categoryTextDoc == null) {
                categoryTextDoc = createTextFormat(model, (short) 1, model.dataLabels == null ? null : model.dataLabels.format);
            }

            DataLabelDoc dataLabel = categoryTextDoc.format.seriesItem;
            if (dataLabel == null) {
                dataLabel = createLabel(model, 4);
            }

            applyStyleFlags(model, dataLabel.options, categoryTextDoc.format.shapeProps);
            dataLabel.options.setStrikeout(isStrikeout);
            // flag13 is written after applyStyleFlags so the requested strikeout takes precedence
            // over the resolved one.
            categoryTextDoc.format.shapeProps.flag13 = isStrikeout;

            if (group.trendLines == null) {
                group.trendLines = categoryTextDoc;
            }

            if (group.trendLines.format.seriesItem == null) {
                group.trendLines.format.seriesItem = dataLabel;
            }

            group.dataLabels = null;
            group.dataLabel = null;
        } else if (hasShowValue(model)) {
            if (valueTextDoc == null) {
                valueTextDoc = createTextFormat(model, (short) 0, model.dataLabels == null ? null : model.dataLabels.format);
            }

            DataLabelDoc dataLabel = valueTextDoc.format.seriesItem;
            if (dataLabel == null) {
                dataLabel = createLabel(model, 4);
            }

            applyStyleFlags(model, dataLabel.options, valueTextDoc.format.shapeProps);
            dataLabel.options.setStrikeout(isStrikeout);
            // On the value-doc carrier the requested strikeout is written to flag12 after
            // applyStyleFlags.
            valueTextDoc.format.shapeProps.flag12 = isStrikeout;

            if (group.dataLabels == null) {
                group.dataLabels = valueTextDoc;
            }

            if (group.dataLabels.format.seriesItem == null) {
                group.dataLabels.format.seriesItem = dataLabel;
            }

            group.dataLabel = null;
        } else {
            if (categoryTextDoc == null) {
                categoryTextDoc = createTextFormat(model, (short) 1, model.dataLabels == null ? null : model.dataLabels.format);
            }

            // As in setUnderline, isStrikeout false with no other style leaves hasAnyFormat false,
            // so clearLabels below removes this doc again.
            categoryTextDoc.format.shapeProps.flag13 = true;

            if (group.trendLines == null) {
                group.trendLines = categoryTextDoc;
            }
        }

        // create a legend entry for strikethrough if needed
        ChartRecords seriesFormat = group.records;
        if (seriesFormat == null) {
            seriesFormat = copyFormat(model, null, (short) -1, (short) 0);
            group.records = seriesFormat;
        }

        AttachedLabelRec legendEntry = seriesFormat.legendRec;
        if (legendEntry == null) {
            fillMissingFormat(seriesFormat, null);
            legendEntry = seriesFormat.legendRec;
        }
        // The legend record is written before the emptiness check, so hasSeriesLabel reflects the
        // requested value there.
        legendEntry.setStrikeout(isStrikeout);

        // we must remove all labels if they are empty
        if (!hasAnyFormat(model)) {
            clearLabels(model);
        }

        setAllStyles(model, hasCustom);


        // apply styles to all labels in the chart
        for (int i = 0; i < model.seriesStore.labelItems.size(); i++) {
            ObjectLinkRec position = model.getSpecialAxis(i).position;
            if (position != null) {
                setStrikeoutCell(model, position.seriesIndex, position.pointIndex, isStrikeout);
            }
        }

        for (int i = 0; i < model.seriesStore.seriesItems.size(); i++) {
            SeriesFormat labelFormat = model.getLabel(i).format;
            if (labelFormat != null && labelFormat.position != null) {
                ObjectLinkRec position = labelFormat.position;
                setStrikeoutCell(model, position.seriesIndex, position.pointIndex, isStrikeout);
            }
        }
    }

    /**
     * Chart-wide flag1. Nothing happens while no chart-wide style is active; otherwise flag1 is
     * set true on every existing chart-level doc and, through setShadowedCell, on every positioned
     * label.
     */
    public static void setShadowed(ChartModel model, boolean shadowed) {
        ChartGroup2 group = getChartInfo(model);
        DefaultTextDoc valueTextDoc = group.dataLabels;
        DefaultTextDoc categoryTextDoc = group.trendLines;

        if (!hasAnyFormat(model)) {
            return;
        }

        if (group.dataLabel != null && group.dataLabel.textDoc != null) {
            group.dataLabel.textDoc.format.shapeProps.flag1 = true;
        }

        if (valueTextDoc != null) {
            valueTextDoc.format.shapeProps.flag1 = true;
        }

        if (categoryTextDoc != null) {
            categoryTextDoc.format.shapeProps.flag1 = true;
        }

        boolean addValueLabel = false;
        boolean addCategoryLabel = false;

        // A value doc is added only when bold is the sole active style, and likewise when italic
        // is the sole one; in both cases it gets flag12 and flag1.
        if (hasShowValue(model) && !hasSeriesLabel(model) && !hasLegendEntry(model)
                && !hasCustomText(model) && !hasRichLabel(model)) {
            addValueLabel = true;
        }

        if (hasRichLabel(model) && !hasSeriesLabel(model) && !hasLegendEntry(model)
                && !hasCustomText(model) && !hasShowValue(model)) {
            addCategoryLabel = true;
        }

        if (valueTextDoc == null && (addValueLabel || addCategoryLabel)) {
            valueTextDoc = createTextFormat(model, (short) 0, model.dataLabels == null ? null : model.dataLabels.format);
            valueTextDoc.format.shapeProps.flag12 = true;
            valueTextDoc.format.shapeProps.flag1 = true;
            group.dataLabels = valueTextDoc;
        }

        // A missing category doc is always added, with flag2 and flag1 set and flag13 and flag14
        // copied from the current strikeout and underline states.
        if (categoryTextDoc == null) {
            categoryTextDoc = createTextFormat(model, (short) 1, model.dataLabels == null ? null : model.dataLabels.format);
            categoryTextDoc.format.shapeProps.flag2 = true;
            categoryTextDoc.format.shapeProps.flag1 = true;
            categoryTextDoc.format.shapeProps.flag13 = hasSeriesLabel(model);
            categoryTextDoc.format.shapeProps.flag14 = hasLegendEntry(model);
            group.trendLines = categoryTextDoc;
        }


        // apply styles to all labels in the chart
        for (int i = 0; i < model.seriesStore.labelItems.size(); i++) {
            ObjectLinkRec position = model.getSpecialAxis(i).position;
            if (position != null) {
                setShadowedCell(model, position.seriesIndex, position.pointIndex, true);
            }
        }

        for (int i = 0; i < model.seriesStore.seriesItems.size(); i++) {
            SeriesFormat labelFormat = model.getLabel(i).format;
            if (labelFormat != null && labelFormat.position != null) {
                ObjectLinkRec position = labelFormat.position;
                setShadowedCell(model, position.seriesIndex, position.pointIndex, true);
            }
        }
    }


    /**
     * @return true if a new format was created for the cell
     */
    public static boolean setHidden(ChartModel model, int series, int order, boolean isHidden) {
        // isStyled, taken before any change, picks the branch: a styled point gets a standalone
        // format carrying a label with recomputed flags, an unstyled one gets a new positioned
        // label instead. created stays true only when a new standalone format is added.
        boolean isStyled = isStyled(model, series, order);

        SeriesFormat cellFormat = getCellOrNull(model, series, order, false);
        boolean created = true;
        boolean isNullCellFormat = cellFormat == null;

        DataLabelDoc cellLabel;

        // Lookups without getFromAll give the point's own records or null; parentSeries resolves
        // the series records with fallbacks and is the copy source for new point records.
        ChartRecords seriesFmt = getCellSeries(model, series, order, false);
        ChartRecords parentSeries = getCellSeries(model, series, -1, true);
        if (cellFormat != null && (cellLabel = cellFormat.seriesItem) != null &&
                cellLabel.options != null) {
            cellLabel.options.setHidden(isHidden);
        }

        // Hiding clears flag6 on an existing format, so the per-point getters no longer answer
        // false from it.
        if (isHidden && cellFormat != null) {
            cellFormat.shapeProps.flag6 = false;
        }

        if (isStyled) {
            // need to create a format for the point
            if (isNullCellFormat) {
                // createCellFormat links the new format to the series and point; for a point the
                // series trend info is then copied into it.
                cellFormat = createCellFormat(model, null, (short) 4, (short) series, (short) order);
                if (order >= 0) {
                    copyCellStyleFromParent(model, series, cellFormat, null);
                }
            }

            cellLabel = cellFormat.seriesItem;
            if (cellLabel == null) {
                // A label with two position records is created when the format has none, and its
                // flags are recomputed from the current state before the requested hidden value is
                // written.
                cellLabel = createLabel(model, 2);
            }

            applyCellStyleFlags(model, series, order, cellLabel.options, cellFormat.shapeProps);
            cellLabel.options.setHidden(isHidden);

            if (cellFormat.seriesItem == null) {
                cellFormat.seriesItem = cellLabel;
            }

            if (isNullCellFormat) {
                model.addAxis(cellFormat);
            } else {
                created = false;
            }
        } else {
            // Unstyled branch: a wrapped label with a plain format and one position record is
            // linked to the point by an ObjectLinkRec with link type 4 and added to the model.
            DataLabelDoc dataLabel = createLabelWithShape(model, (short) 18, false, 1);
            dataLabel.options.setHidden(isHidden);

            ObjectLinkRec position = new ObjectLinkRec();
            position.linkType = 4;
            position.seriesIndex = (short) series;
            position.pointIndex = (short) order;
            dataLabel.format.position = position;

            if (order >= 0) {
                copyCellStyleFromParent(model, series, null, dataLabel);
            }

            model.addLabel(dataLabel);

            // Missing point records are built from the series records. fillMissingFormat always
            // installs a new legend record, which is set back to null here, so only the other four
            // records get filled in.
            if (seriesFmt == null) {
                seriesFmt = copyFormat(model, parentSeries, (short) series, (short) order);
                model.getSeries(series).addGroup(seriesFmt);
            }

            if (seriesFmt.legendRec == null) {
                fillMissingFormat(seriesFmt, parentSeries);
                seriesFmt.legendRec = null;
            }
            // This branch always reports false, even though a new label was added.
            created = false;
        }

        // The point is checked again after the change; if it is now unstyled, clearCellFormat
        // flags or removes its own label and format.
        if (!isStyled(model, series, order)) {
            clearCellFormat(model, series, order);
        }

        clearCellFlags(model, series, order);

        // a change on series level is also applied to every point of the series
        if (order < 0) {

            // n is read once before the loop, so labels added by the recursive calls are not
            // visited; each recursive call has order >= 0 and so does not recurse further.
            int n = model.seriesStore.labelItems.size();
            for (int i = 0; i < n; i++) {
                ObjectLinkRec position = model.getSpecialAxis(i).position;
                if (position != null && position.seriesIndex == series && position.pointIndex >= 0) {
                    setHidden(model, series, position.pointIndex, isHidden);
                }
            }

            // The same fixed-bound pass runs over series items whose format links to a point of
            // this series.
            n = model.seriesStore.seriesItems.size();
            for (int i = 0; i < n; i++) {
                SeriesFormat labelFormat = model.getLabel(i).format;
                if (labelFormat != null && labelFormat.position != null) {
                    ObjectLinkRec position = labelFormat.position;
                    if (position.seriesIndex == series && position.pointIndex >= 0) {
                        setHidden(model, series, position.pointIndex, isHidden);
                    }
                }
            }
        }
        return created;
    }

    /**
     * @return true if a new format was created for the cell
     */
    public static boolean setBoldCell(ChartModel model, int series, int order, boolean isBold) {
        // Captures the styled and hidden states before any change; the hidden state is restored at
        // the end through clearCellFormatFlags.
        boolean styled = isStyled(model, series, order);
        boolean created = true;
        SeriesFormat cellFormat;
        cellFormat = getCellOrNull(model, series, order, false);

        ChartRecords seriesFmt = getCellSeries(model, series, order, false);
        ChartRecords parentSeries = getCellSeries(model, series, -1, true);
        boolean isNullCellFormat = cellFormat == null;

        boolean isHidden = isHidden(model, series, order);

        // An existing standalone format gets flag12 and its label options; turning bold on also
        // clears flag6, so the getters read the style again.
        if (cellFormat != null) {
            cellFormat.shapeProps.flag12 = isBold;

            if (isBold) {
                cellFormat.shapeProps.flag6 = false;
            }

            if (cellFormat.seriesItem != null && cellFormat.seriesItem.options != null) {
                cellFormat.seriesItem.options.setBold(isBold);
            }
        }

        // The point's legend record is updated too, since isBold reads it before the format's own
        // options.
        if (seriesFmt != null && seriesFmt.legendRec != null) {
            seriesFmt.legendRec.setBold(isBold);
        }

        // Without a standalone format one is created with flag12 already set, and for a point the
        // series trend info is copied into it.
        if (isNullCellFormat) {
            cellFormat = createCellFormat(model, null, (short) 4, (short) series, (short) order);
            cellFormat.shapeProps.flag12 = isBold;
            if (order >= 0) {
                copyCellStyleFromParent(model, series, cellFormat, null);
            }
        }

        // A point that was styled on entry and whose format has no label gets a new two-position
        // label with flags from the current state; any model label at the same point is removed,
        // so the format's label is the only one left.
        if (styled && cellFormat.seriesItem == null) {
            DataLabelDoc dataLabel = createLabel(model, 2);
            applyCellStyleFlags(model, series, order, dataLabel.options, cellFormat.shapeProps);
            cellFormat.shapeProps.flag12 = isBold;
            dataLabel.options.setBold(isBold);
            cellFormat.seriesItem = dataLabel;

            DataLabelDoc oldLabel = model.getLabelAt(series, order);
            if (oldLabel != null) {
                model.removeLabel(oldLabel);
            }
        }

        // Only a newly created format is added to the model; with an existing one the result is
        // false.
        if (isNullCellFormat) {
            model.addAxis(cellFormat);
        } else {
            created = false;
        }

        // Missing point records are built from the series records, and a missing legend record is
        // filled in before bold is written to it.
        if (seriesFmt == null) {
            seriesFmt = copyFormat(model, parentSeries, (short) series, (short) order);
            model.getSeries(series).addGroup(seriesFmt);
        }

        AttachedLabelRec legendEntry = seriesFmt.legendRec;
        if (legendEntry == null) {
            fillMissingFormat(seriesFmt, parentSeries);
            legendEntry = seriesFmt.legendRec;
        }
        legendEntry.setBold(isBold);

        // If the point ends up unstyled, clearCellFormat runs first; the hidden state captured on
        // entry is then reapplied.
        if (!isStyled(model, series, order)) {
            clearCellFormat(model, series, order);
        }
        clearCellFormatFlags(model, series, order, isHidden);


        // a change on series level is also applied to every point of the series
        if (order < 0) {

            // n is fixed before each loop, and every recursive call targets a point of this series
            // with order >= 0, so recursion stops after one level.
            int n = model.seriesStore.labelItems.size();
            for (int i = 0; i < n; i++) {
                ObjectLinkRec position = model.getSpecialAxis(i).position;
                if (position != null && position.seriesIndex == series && position.pointIndex >= 0) {
                    setBoldCell(model, series, position.pointIndex, isBold);
                }
            }

            n = model.seriesStore.seriesItems.size();
            for (int i = 0; i < n; i++) {
                SeriesFormat labelFormat = model.getLabel(i).format;
                if (labelFormat != null && labelFormat.position != null) {
                    ObjectLinkRec position = labelFormat.position;
                    if (position.seriesIndex == series && position.pointIndex >= 0) {
                        setBoldCell(model, series, position.pointIndex, isBold);
                    }
                }
            }
        }

        return created;
    }

    /**
     * @return true if a new format was created for the cell
     */
    public static boolean setItalicCell(ChartModel model, int series, int order, boolean isItalic) {
        // Same sequence as setBoldCell, acting on flag2, the italic option and the legend record's
        // italic.
        boolean styled = isStyled(model, series, order);
        boolean created = true;
        SeriesFormat cellFormat = getCellOrNull(model, series, order, false);

        ChartRecords seriesFmt = getCellSeries(model, series, order, false);
        ChartRecords parentSeries = getCellSeries(model, series, -1, true);

        boolean isNullCellFormat = cellFormat == null;
        boolean isHidden = isHidden(model, series, order);

        if (cellFormat != null) {
            cellFormat.shapeProps.flag2 = isItalic;

            // Turning italic on clears flag6 so the getters read the format again; turning it off
            // leaves flag6 as it was.
            if (isItalic) {
                cellFormat.shapeProps.flag6 = false;
            }

            if (cellFormat.seriesItem != null && cellFormat.seriesItem.options != null) {
                cellFormat.seriesItem.options.setItalic(isItalic);
            }
        }

        if (seriesFmt != null && seriesFmt.legendRec != null) {
            seriesFmt.legendRec.setItalic(isItalic);
        }

        if (isNullCellFormat) {
            cellFormat = createCellFormat(model, null, (short) 4, (short) series, (short) order);
            cellFormat.shapeProps.flag2 = isItalic;
            if (order >= 0) {
                copyCellStyleFromParent(model, series, cellFormat, null);
            }
        }

        // As in setBoldCell, a new label is attached only when the point was styled on entry, and
        // a model label at the same point is then removed.
        if (styled && cellFormat.seriesItem == null) {
            DataLabelDoc dataLabel = createLabel(model, 2);
            applyCellStyleFlags(model, series, order, dataLabel.options, cellFormat.shapeProps);
            cellFormat.shapeProps.flag2 = isItalic;
            dataLabel.options.setItalic(isItalic);
            cellFormat.seriesItem = dataLabel;
            DataLabelDoc oldLabel = model.getLabelAt(series, order);
            if (oldLabel != null) {
                model.removeLabel(oldLabel);
            }
        }

        if (isNullCellFormat) {
            model.addAxis(cellFormat);
        } else {
            created = false;
        }

        if (seriesFmt == null) {
            seriesFmt = copyFormat(model, parentSeries, (short) series, (short) order);
            model.getSeries(series).addGroup(seriesFmt);
        }

        AttachedLabelRec legendEntry = seriesFmt.legendRec;
        if (legendEntry == null) {
            fillMissingFormat(seriesFmt, parentSeries);
            legendEntry = seriesFmt.legendRec;
        }
        legendEntry.setItalic(isItalic);

        if (!isStyled(model, series, order)) {
            clearCellFormat(model, series, order);
        }
        // The hidden state captured on entry is reapplied after the italic flags have been
        // cleared.
        clearCellFormatFlags(model, series, order, isHidden);


        // a change on series level is also applied to every point of the series
        if (order < 0) {

            int n = model.seriesStore.labelItems.size();
            for (int i = 0; i < n; i++) {
                ObjectLinkRec position = model.getSpecialAxis(i).position;
                if (position != null && position.seriesIndex == series && position.pointIndex >= 0) {
                    setItalicCell(model, series, position.pointIndex, isItalic);
                }
            }

            n = model.seriesStore.seriesItems.size();
            for (int i = 0; i < n; i++) {
                SeriesFormat labelFormat = model.getLabel(i).format;
                if (labelFormat != null && labelFormat.position != null) {
                    ObjectLinkRec position = labelFormat.position;
                    if (position.seriesIndex == series && position.pointIndex >= 0) {
                        setItalicCell(model, series, position.pointIndex, isItalic);
                    }
                }
            }
        }

        return created;
    }

    /**
     * @return true if a new format was created for the cell
     */
    public static boolean setUnderlineCell(ChartModel model, int series, int order, boolean isUnderline) {
        // Same sequence as setBoldCell, acting on flag14, the underline option and the legend
        // record's underline.
        boolean styled = isStyled(model, series, order);
        boolean created = true;
        SeriesFormat cellFormat = getCellOrNull(model, series, order, false);

        ChartRecords seriesFmt = getCellSeries(model, series, order, false);
        ChartRecords parentSeries = getCellSeries(model, series, -1, true);

        boolean isNullCellFormat = cellFormat == null;
        boolean isHidden = isHidden(model, series, order);

        if (cellFormat != null) {
            cellFormat.shapeProps.flag14 = isUnderline;

            if (isUnderline) {
                cellFormat.shapeProps.flag6 = false;
            }

            if (cellFormat.seriesItem != null && cellFormat.seriesItem.options != null) {
                cellFormat.seriesItem.options.setUnderline(isUnderline);
            }
        }

        if (seriesFmt != null && seriesFmt.legendRec != null) {
            seriesFmt.legendRec.setUnderline(isUnderline);
        }

        // A new format starts with flag14 set to the requested value before trend info is copied
        // from the series.
        if (isNullCellFormat) {
            cellFormat = createCellFormat(model, null, (short) 4, (short) series, (short) order);
            cellFormat.shapeProps.flag14 = isUnderline;
            if (order >= 0) {
                copyCellStyleFromParent(model, series, cellFormat, null);
            }
        }

        // As in setBoldCell, a new label is attached only when the point was styled on entry.
        if (styled && cellFormat.seriesItem == null) {
            DataLabelDoc dataLabel = createLabel(model, 2);
            applyCellStyleFlags(model, series, order, dataLabel.options, cellFormat.shapeProps);
            cellFormat.shapeProps.flag14 = isUnderline;
            dataLabel.options.setUnderline(isUnderline);
            cellFormat.seriesItem = dataLabel;
            DataLabelDoc oldLabel = model.getLabelAt(series, order);
            if (oldLabel != null) {
                model.removeLabel(oldLabel);
            }
        }

        if (isNullCellFormat) {
            model.addAxis(cellFormat);
        } else {
            created = false;
        }

        if (seriesFmt == null) {
            seriesFmt = copyFormat(model, parentSeries, (short) series, (short) order);
            model.getSeries(series).addGroup(seriesFmt);
        }

        AttachedLabelRec legendEntry = seriesFmt.legendRec;
        if (legendEntry == null) {
            fillMissingFormat(seriesFmt, parentSeries);
            legendEntry = seriesFmt.legendRec;
        }
        legendEntry.setUnderline(isUnderline);

        if (!isStyled(model, series, order)) {
            clearCellFormat(model, series, order);
        }
        clearCellFormatFlags(model, series, order, isHidden);

        // a change on series level is also applied to every point of the series
        if (order < 0) {

            int n = model.seriesStore.labelItems.size();
            for (int i = 0; i < n; i++) {
                ObjectLinkRec position = model.getSpecialAxis(i).position;
                if (position != null && position.seriesIndex == series && position.pointIndex >= 0) {
                    setUnderlineCell(model, series, position.pointIndex, isUnderline);
                }
            }

            n = model.seriesStore.seriesItems.size();
            for (int i = 0; i < n; i++) {
                SeriesFormat labelFormat = model.getLabel(i).format;
                if (labelFormat != null && labelFormat.position != null) {
                    ObjectLinkRec position = labelFormat.position;
                    if (position.seriesIndex == series && position.pointIndex >= 0) {
                        setUnderlineCell(model, series, position.pointIndex, isUnderline);
                    }
                }
            }
        }

        return created;
    }

    /**
     * @return true if a new format was created for the cell
     */
    public static boolean setStrikeoutCell(ChartModel model, int series, int order, boolean isStrikeout) {
        // Same sequence as setBoldCell, acting on flag13, the strikeout option and the legend
        // record's strikeout.
        boolean styled = isStyled(model, series, order);
        boolean created = true;
        SeriesFormat cellFormat = getCellOrNull(model, series, order, false);

        boolean isNullCellFormat = cellFormat == null;
        ChartRecords seriesFmt = getCellSeries(model, series, order, false);
        ChartRecords parentSeries = getCellSeries(model, series, -1, true);
        boolean isHidden = isHidden(model, series, order);

        if (cellFormat != null) {
            cellFormat.shapeProps.flag13 = isStrikeout;

            if (isStrikeout) {
                cellFormat.shapeProps.flag6 = false;
            }

            if (cellFormat.seriesItem != null && cellFormat.seriesItem.options != null) {
                cellFormat.seriesItem.options.setStrikeout(isStrikeout);
            }
        }

        if (seriesFmt != null && seriesFmt.legendRec != null) {
            seriesFmt.legendRec.setStrikeout(isStrikeout);
        }

        if (isNullCellFormat) {
            cellFormat = createCellFormat(model, null, (short) 4, (short) series, (short) order);
            // A new format starts with flag13 set to the requested value before trend info is
            // copied from the series.
            cellFormat.shapeProps.flag13 = isStrikeout;
            if (order >= 0) {
                copyCellStyleFromParent(model, series, cellFormat, null);
            }
        }

        // As in setBoldCell, a new label is attached only when the point was styled on entry.
        if (styled && cellFormat.seriesItem == null) {
            DataLabelDoc dataLabel = createLabel(model, 2);
            applyCellStyleFlags(model, series, order, dataLabel.options, cellFormat.shapeProps);
            cellFormat.shapeProps.flag13 = isStrikeout;
            dataLabel.options.setStrikeout(isStrikeout);
            cellFormat.seriesItem = dataLabel;

            DataLabelDoc oldLabel = model.getLabelAt(series, order);
            if (oldLabel != null) {
                model.removeLabel(oldLabel);
            }
        }

        if (isNullCellFormat) {
            model.addAxis(cellFormat);
        } else {
            created = false;
        }

        if (seriesFmt == null) {
            seriesFmt = copyFormat(model, parentSeries, (short) series, (short) order);
            model.getSeries(series).addGroup(seriesFmt);
        }

        AttachedLabelRec legendEntry = seriesFmt.legendRec;
        if (legendEntry == null) {
            fillMissingFormat(seriesFmt, parentSeries);
            legendEntry = seriesFmt.legendRec;
        }
        legendEntry.setStrikeout(isStrikeout);

        if (!isStyled(model, series, order)) {
            clearCellFormat(model, series, order);
        }
        clearCellFormatFlags(model, series, order, isHidden);


        // a change on series level is also applied to every point of the series
        if (order < 0) {

            int n = model.seriesStore.labelItems.size();
            for (int i = 0; i < n; i++) {
                ObjectLinkRec position = model.getSpecialAxis(i).position;
                if (position != null && position.seriesIndex == series && position.pointIndex >= 0) {
                    setStrikeoutCell(model, series, position.pointIndex, isStrikeout);
                }
            }

            n = model.seriesStore.seriesItems.size();
            for (int i = 0; i < n; i++) {
                SeriesFormat labelFormat = model.getLabel(i).format;
                if (labelFormat != null && labelFormat.position != null) {
                    ObjectLinkRec position = labelFormat.position;
                    if (position.seriesIndex == series && position.pointIndex >= 0) {
                        setStrikeoutCell(model, series, position.pointIndex, isStrikeout);
                    }
                }
            }
        }

        return created;
    }

    /**
     * Sets flag1 for a point or series; an unstyled target is left alone. The standalone format
     * takes the flag before the label's format does.
     */
    public static void setShadowedCell(ChartModel model, int series, int order, boolean isShadowed) {

        if (!isStyled(model, series, order)) {
            return;
        }

        SeriesFormat cellFormat;
        DataLabelDoc cellLabel;

        cellFormat = getCellOrNull(model, series, order, false);

        cellLabel = getCellLabel(model, series, order, false);


        if (cellFormat != null) {
            cellFormat.shapeProps.flag1 = isShadowed;
        } else if (cellLabel != null && cellLabel.format != null) {
            cellLabel.format.shapeProps.flag1 = isShadowed;
        } else {

            // With neither one present, the current five states are read and written back
            // unchanged through the cell setters to build the point's format or label; flag1 is
            // then set on whichever now exists, and a point also receives the series trend info.
            boolean isStrikeout = isStrikeout(model, series, order);
            boolean isBold = isBold(model, series, order);
            boolean isUnderline = isUnderline(model, series, order);
            boolean isHidden = isHidden(model, series, order);
            boolean isItalic = isItalic(model, series, order);

            setStrikeoutCell(model, series, order, isStrikeout);
            setBoldCell(model, series, order, isBold);
            setUnderlineCell(model, series, order, isUnderline);
            setHidden(model, series, order, isHidden);
            setItalicCell(model, series, order, isItalic);

            cellFormat = getCellOrNull(model, series, order, false);

            cellLabel = getCellLabel(model, series, order, false);

            if (cellFormat != null) {
                cellFormat.shapeProps.flag1 = isShadowed;
            } else if (cellLabel != null) {
                cellLabel.format.shapeProps.flag1 = isShadowed;
            }

            if (order >= 0) {
                copyCellStyleFromParent(model, series, cellFormat, cellLabel);
            }
        }


        // a change on series level is also applied to every point of the series
        if (order < 0) {

            // n is fixed before each loop, so targets added during the recursion are not visited.
            int n = model.seriesStore.labelItems.size();
            for (int i = 0; i < n; i++) {
                ObjectLinkRec position = model.getSpecialAxis(i).position;
                if (position != null && position.seriesIndex == series && position.pointIndex >= 0) {
                    setShadowedCell(model, series, position.pointIndex, isShadowed);
                }
            }

            n = model.seriesStore.seriesItems.size();
            for (int i = 0; i < n; i++) {
                SeriesFormat labelFormat = model.getLabel(i).format;
                if (labelFormat != null && labelFormat.position != null) {
                    ObjectLinkRec position = labelFormat.position;
                    if (position.seriesIndex == series && position.pointIndex >= 0) {
                        setShadowedCell(model, series, position.pointIndex, isShadowed);
                    }
                }
            }
        }
    }

    /**
     * If the cell has no label options yet, its current styles are applied again first
     * so that a label exists for the text.
     */
    public static void setLabelText(ChartModel model, int series, int order, String text) {

        // Only a styled point or series takes the text, which is stored as the separator of a
        // label's options, the standalone format's label before the model label.
        if (!isStyled(model, series, order)) {
            return;
        }

        SeriesFormat cellFormat = getCellOrNull(model, series, order, false);

        DataLabelDoc cellLabel = getCellLabel(model, series, order, false);

        if (cellFormat != null && cellFormat.seriesItem != null && cellFormat.seriesItem.options != null) {
            cellFormat.seriesItem.options.setSeparator(text);
        } else if (cellLabel != null && cellLabel.options != null) {
            cellLabel.options.setSeparator(text);
        } else {

            // The states are read and written back unchanged so the cell setters build a label
            // with options, after which the separator is stored on it.
            boolean isStrikeout = isStrikeout(model, series, order);
            boolean isBold = isBold(model, series, order);
            boolean isUnderline = isUnderline(model, series, order);
            boolean isHidden = isHidden(model, series, order);
            boolean isItalic = isItalic(model, series, order);

            setStrikeoutCell(model, series, order, isStrikeout);
            setBoldCell(model, series, order, isBold);
            setUnderlineCell(model, series, order, isUnderline);
            setHidden(model, series, order, isHidden);
            setItalicCell(model, series, order, isItalic);

            cellFormat = getCellOrNull(model, series, order, false);

            cellLabel = getCellLabel(model, series, order, false);

            if (cellFormat != null && cellFormat.seriesItem != null && cellFormat.seriesItem.options != null) {
                cellFormat.seriesItem.options.setSeparator(text);
            } else if (cellLabel != null && cellLabel.options != null) {
                cellLabel.options.setSeparator(text);
            }

            if (order >= 0) {
                copyCellStyleFromParent(model, series, cellFormat, cellLabel);
            }
        }


        // a change on series level is also applied to every point of the series
        if (order < 0) {

            // As in the other cell setters, n is fixed before each loop and the recursion stops at
            // point level.
            int n = model.seriesStore.labelItems.size();
            for (int i = 0; i < n; i++) {
                ObjectLinkRec position = model.getSpecialAxis(i).position;
                if (position != null && position.seriesIndex == series && position.pointIndex >= 0) {
                    setLabelText(model, series, position.pointIndex, text);
                }
            }

            n = model.seriesStore.seriesItems.size();
            for (int i = 0; i < n; i++) {
                SeriesFormat labelFormat = model.getLabel(i).format;
                if (labelFormat != null && labelFormat.position != null) {
                    ObjectLinkRec position = labelFormat.position;
                    if (position.seriesIndex == series && position.pointIndex >= 0) {
                        setLabelText(model, series, position.pointIndex, text);
                    }
                }
            }
        }
    }

    /**
     * Copies the series-level record to the point-level format and label, if the series has one.
     */
    private static void copyCellStyleFromParent(ChartModel model, int series, SeriesFormat cellFormat, DataLabelDoc cellLabel) {
        // Only trend info is copied. The series format's trend info is applied first and the
        // series label's afterwards, so when both exist the label's clone is what remains on the
        // point.
        SeriesFormat lineFormat = getCellOrNull(model, series, -1, false);
        DataLabelDoc dataLabel = getCellLabel(model, series, -1, false);

        // copy from series level to point level.
        if (lineFormat != null && lineFormat.trendInfo != null) {

            if (cellFormat != null) {
                // Clones keep the point's trend info independent of the series-level record.
                cellFormat.trendInfo = (AxisDocument) lineFormat.trendInfo.clone();
            }

            if (cellLabel != null && cellLabel.format != null) {
                cellLabel.format.trendInfo = (AxisDocument) lineFormat.trendInfo.clone();
            }
        }

        if (dataLabel != null && dataLabel.format != null && dataLabel.format.trendInfo != null) {

            if (cellFormat != null) {
                cellFormat.trendInfo = (AxisDocument) dataLabel.format.trendInfo.clone();
            }

            if (cellLabel != null && cellLabel.format != null) {
                cellLabel.format.trendInfo = (AxisDocument) dataLabel.format.trendInfo.clone();
            }
        }
    }


    private static SeriesFormat createCellFormat(ChartModel model, String wrapper, short datalink, short series, short order) {
        SeriesFormat lineFormat = new SeriesFormat(model);

        // With order -1 the link's pointIndex is -1, which the loops in the cell setters skip
        // through their pointIndex >= 0 test.
        if (series >= 0) {
            ObjectLinkRec position = new ObjectLinkRec();
            position.linkType = 4;
            position.seriesIndex = series;
            position.pointIndex = order;
            lineFormat.position = position;
        }

        return lineFormat;
    }


    public static void applyFillColor(LineFormatRec lineFmtRec, MSOColor c, ColorPalette palette, ShapeContainer shapeContainer) {
        // Looks up a palette index for the color made fully opaque with alpha 255, then stores
        // that index, the palette's color reference for it and the original MSOColor on the
        // record.
        byte cid = palette.findColorIndex(c.toColorWithAlpha(shapeContainer, 255));
        lineFmtRec.lineColorIndex = (short) cid;
        lineFmtRec.colorIndex = palette.getColorRef(cid);
        lineFmtRec.color = c;
    }

    public static void applyLineColor(LineRecord lineRecord, MSOColor c, ColorPalette palette, ShapeContainer shapeContainer, boolean lineRect) {
        // Same palette lookup; lineRect chooses whether the foreground or the background index,
        // reference and color are written.
        byte cid = palette.findColorIndex(c.toColorWithAlpha(shapeContainer, 255));
        if (lineRect) {
            lineRecord.foreColorIndex = (short) cid;
            lineRecord.foreColor = palette.getColorRef(cid);
            lineRecord.foreColorRef = c;
        } else {
            lineRecord.backColorIndex = (short) cid;
            lineRecord.backColor = palette.getColorRef(cid);
            lineRecord.backColorRef = c;
        }
    }

    /**
     * Create series format for specific series/point in a series
     * @param type type of the format
     * @return series format for the given series
     */
    public static ChartRecords createSeriesFormat(ChartModel model, short type, short series_index) {
        ChartRecords format = new ChartRecords(model);
        // series_index becomes pageSetup.seriesIndex; copyFormat passes its mode and index
        // straight through to these two parameters.
        format.pageSetup.seriesIndex = series_index;
        // The display type goes through setDisplayMode and is also written to
        // pageSetup.displayMode.
        format.setDisplayMode(type);
        format.pageSetup.displayMode = type;
        return format;
    }
}
