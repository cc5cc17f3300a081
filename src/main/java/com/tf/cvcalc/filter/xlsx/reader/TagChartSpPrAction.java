/*
 * Turns a chart shape-properties element into formatting records on the chart document. start()
 * puts a fresh AutoShape with a FillFormat on the shared importer. end() reads the importer's
 * flags, colour contexts and that shape, and routes each kind of formatting (line, solid fill,
 * gradient or pattern, picture, shadow, no fill) to a record. The record is chosen by the name
 * getParent() returns and, for titles, gridlines and markers, by getAncestor(). Target records are
 * created lazily, so a missing series format, data point format, data label doc or axis line is
 * built before it is written. Each flag and context is cleared after use and the shape is dropped
 * in end(), so every end() needs a start() before it; pivot charts are skipped by both.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.imageutil.TFPicture;
import com.tf.cvchart.ChartDrawingContext;
import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.AxisLine;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLineFormat;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.DropBarDoc;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.doc.rec.LineRecord;
import com.tf.cvchart.doc.rec.PICFRec;
import com.tf.cvchart.doc.rec.SerFmtRec;
import com.tf.cvchart.doc.util.ChartStyleUtil;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.PictureTable;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import com.tf.awt.Color;

import org.xml.sax.Attributes;

/**
 * Keeps no state of its own beyond the importer reference. Every method reads and writes the
 * importer's fields, so one instance can serve successive elements as long as start() and end()
 * alternate.
 */
class TagChartSpPrAction extends TagAction {
  /**
   * The importer's shape, has*Information flags, colour contexts, chartDoc, book and
   * axisInformation are both the input and the output of this action.
   */
  private final DrawingMLChartImporter drawingMLChartImporter;

  /**
   * Only stores the importer; nothing is read from it until start() or end() runs.
   */
  TagChartSpPrAction(DrawingMLChartImporter drawingMLChartImporter) {
    this.drawingMLChartImporter = drawingMLChartImporter;

  }

  @Override
  public void start(String uri, Attributes attrs) {
    // For pivot charts the importer's current shape is left as it is, and end() returns on the
    // same test, so nothing is written for them.
    if (drawingMLChartImporter.axisInformation.isPivot) {
      return;
    }

    // A new shape for each element keeps line, fill and blip settings from carrying over from the
    // previous element; end() sets it back to null.
    drawingMLChartImporter.shape = new AutoShape();
    drawingMLChartImporter.shape.setFillFormat(new FillFormat());
  }

  /**
   * Handles each flag in a fixed order and clears each flag and context right after its handler,
   * so the next element starts with all of them off.
   */
  @Override
  public void end(String uri) {
    if (drawingMLChartImporter.axisInformation.isPivot) {
      return;
    }

    // Marker properties go to the marker record of a series or data point instead of the line and
    // area records. processMarkerFormat clears its own flags because this branch returns before
    // the clearing below.
    if (drawingMLChartImporter.getParent().equals("marker")) {
      processMarkerFormat();
      drawingMLChartImporter.shape = null;
      return;
    }

    // Order matters where two handlers write the same area record: no fill runs last, so with both
    // solid fill and no fill flagged the area ends with auto false and pattern 0 after the solid
    // colour has been written.
    if (drawingMLChartImporter.hasLineFormatInformation) {
      processLineFormatInformation();
      drawingMLChartImporter.hasLineFormatInformation = false;
    }

    if (drawingMLChartImporter.hasSolidFillFormatInformation) {
      processSolidFillFormatInformation();
      drawingMLChartImporter.hasSolidFillFormatInformation = false;
      // The context is nulled together with its flag so a later element cannot pick up this
      // element's colour.
      drawingMLChartImporter.solidFillColorContext = null;
    }

    if (drawingMLChartImporter.hasGradPatternFormatInformation) {
      processGradPatternFormatInformation();
      drawingMLChartImporter.hasGradPatternFormatInformation = false;
      // The gradient context is dropped here because processGradPatternFormatInformation installs
      // the context's format on the target shape.
      drawingMLChartImporter.gradPatternFillFormatContext = null;
    }

    if (drawingMLChartImporter.hasBlipFillFormatInformation) {
      processBlipFormatInformation();
      drawingMLChartImporter.hasBlipFillFormatInformation = false;
    }

    if (drawingMLChartImporter.hasShadowFormatInformation) {
      processShadowFormatInformation();
      drawingMLChartImporter.hasShadowFormatInformation = false;
    }

    if (drawingMLChartImporter.hasNoFillInformation) {
      processNoFillInformation();
      drawingMLChartImporter.hasNoFillInformation = false;
    }

    // Reached on every non-pivot path, so the next element must go through start() to get a shape
    // again.
    drawingMLChartImporter.shape = null;
  }

  /**
   * Picks the LineFormatRec for the name getParent() returns, creating the owning record and the
   * line format when absent, then copies the shape's line settings into it through
   * setupLineFormatValue. Unknown parents, and titles, axes or gridlines under an ancestor it
   * doesn't recognise, clear hasLineFormatInformation and write nothing.
   */
  private void processLineFormatInformation() {
    LineFormatRec lineFormatRec;

    if (drawingMLChartImporter.getParent().equals("ser")) {
      // Series properties always go to the series with the highest index, getSeriesCount() - 1,
      // with its ChartRecords and line format created if missing.
      PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(drawingMLChartImporter.chartDoc.getSeriesCount() - 1);
      if (pa.chartGroup == null) pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
      if (pa.chartGroup.lineFormat == null) pa.chartGroup.lineFormat = new LineFormatRec();

      lineFormatRec = pa.chartGroup.lineFormat;

    } else if (drawingMLChartImporter.getParent().equals("trendline")) {
      // Trendlines are located in the special series by the size of barItems minus one, so they
      // format the newest entry of that list.
      PlotArea pa = drawingMLChartImporter.chartDoc.getSpecialSeries(drawingMLChartImporter.chartDoc.seriesStore.barItems
          .size() - 1);
      if (pa.chartGroup == null) pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
      if (pa.chartGroup.lineFormat == null) pa.chartGroup.lineFormat = new LineFormatRec();

      lineFormatRec = pa.chartGroup.lineFormat;

    } else if (drawingMLChartImporter.getParent().equals("errBars")) {
      // Error bars are located by the size of lineItems. When there are at least two entries and
      // the second-to-last has the same row count as the last, it receives the same line settings;
      // for example two entries of 5 rows each both get this element's line.
      PlotArea pa = drawingMLChartImporter.chartDoc.getSpecialSeriesValues(drawingMLChartImporter.chartDoc.seriesStore.lineItems.size() - 1);
      if (pa.chartGroup == null) pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
      if (pa.chartGroup.lineFormat == null) pa.chartGroup.lineFormat = new LineFormatRec();

      lineFormatRec = pa.chartGroup.lineFormat;

      if (drawingMLChartImporter.chartDoc.seriesStore.lineItems.size() > 1 &&
          drawingMLChartImporter.chartDoc.getSpecialSeriesValues(drawingMLChartImporter.chartDoc.seriesStore.lineItems.size() - 2)
              .getRowCount() == pa.getRowCount()) {
        PlotArea pa2 = drawingMLChartImporter.chartDoc.getSpecialSeriesValues(drawingMLChartImporter.chartDoc.seriesStore.lineItems
            .size() - 2);
        if (pa2.chartGroup == null) pa2.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
        if (pa2.chartGroup.lineFormat == null) pa2.chartGroup.lineFormat = new LineFormatRec();

        // The second-to-last entry is written here, before the last one, which gets its values
        // from the shared call at the end of the method.
        setupLineFormatValue(pa2.chartGroup.lineFormat);
      }

    } else if (drawingMLChartImporter.getParent().equals("dPt") ||
        drawingMLChartImporter.getParent().equals("bandFmt")) {
      // bandFmt always formats series 0 while dPt formats the last series. In both cases the point
      // group is looked up by currentDataIdx and built with makeDataPointFormat when missing.
      int seriesIndex = 0;
      if (!drawingMLChartImporter.getParent().equals("bandFmt")) {
        seriesIndex = drawingMLChartImporter.chartDoc.getSeriesCount() - 1;
      }

      PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(seriesIndex);
      ChartRecords pointFormat = pa.findGroup(drawingMLChartImporter.axisInformation.currentDataIdx);

      if (pointFormat == null) {
        pointFormat = drawingMLChartImporter.makeDataPointFormat(pa);
      }
      if (pointFormat.lineFormat == null) {
        pointFormat.lineFormat = new LineFormatRec();
      }

      lineFormatRec = pointFormat.lineFormat;

    } else if (drawingMLChartImporter.getParent().equals("chartSpace")) {
      // The chart area's line is kept in titleStyle.axisDoc and created on first use.
      lineFormatRec = drawingMLChartImporter.chartDoc.titleStyle.axisDoc.lineFormat;
      if (lineFormatRec == null) {
        lineFormatRec = new LineFormatRec();
        drawingMLChartImporter.chartDoc.titleStyle.axisDoc.lineFormat = lineFormatRec;
      }

    } else if (drawingMLChartImporter.getParent().equals("plotArea")) {
      // Only plot 0 holds the plot area frame, whatever currentChartGroupIndex is.
      lineFormatRec = drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.lineFormat;
      if (lineFormatRec == null) {
        lineFormatRec = new LineFormatRec();
        drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.lineFormat = lineFormatRec;
      }

    } else if (drawingMLChartImporter.getParent().equals("legend")) {
      // The legend frame belongs to the model that findFirstFormulaSource() returns.
      ChartModel2 cm = drawingMLChartImporter.chartDoc.findFirstFormulaSource();
      if (cm.frame.lineFormat == null) cm.frame.lineFormat = new LineFormatRec();

      lineFormatRec = cm.frame.lineFormat;

    } else if (drawingMLChartImporter.getParent().equals("floor")) {
      // The floor uses axis slot 1 of plot 0 and needs an AxisLine with code 3 in errorBars before
      // its line format can be set.
      if (drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).errorBars == null) {
        drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).errorBars = new AxisLine((short) 3);
      }

      lineFormatRec = drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).errorBars.lineFormat;
      if (lineFormatRec == null) {
        lineFormatRec = new LineFormatRec();
        drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).errorBars.lineFormat = lineFormatRec;
      }

    } else if (drawingMLChartImporter.getParent().equals("backWall") ||
        drawingMLChartImporter.getParent().equals("sideWall")) {
      // backWall and sideWall share slot 0, so both write into one record and whichever is read
      // later sets the final values.
      if (drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).errorBars == null) {
        drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).errorBars = new AxisLine((short) 3);
      }

      lineFormatRec = drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).errorBars.lineFormat;
      if (lineFormatRec == null) {
        lineFormatRec = new LineFormatRec();
        drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).errorBars.lineFormat = lineFormatRec;
      }

    } else if (drawingMLChartImporter.getParent().equals("title")) {
      SeriesFormat ts;

      // A chart title's line sits on chartDoc.axis.trendInfo. An axis title's line sits on the
      // SeriesFormat of the axis slot, which is made here with the default font colour when the
      // axis has none yet.
      if (drawingMLChartImporter.getAncestor().equals("chart")) {
        lineFormatRec = drawingMLChartImporter.chartDoc.axis.trendInfo.lineFormat;
        if (lineFormatRec == null) {
          lineFormatRec = new LineFormatRec();
          drawingMLChartImporter.chartDoc.axis.trendInfo.lineFormat = lineFormatRec;
        }

      } else {
        // catAx and dateAx share slot 0, valAx uses 1 and serAx 2, the same slot mapping used by
        // every axis branch in this file.
        if (drawingMLChartImporter.getAncestor().equals("catAx") ||
            drawingMLChartImporter.getAncestor().equals("dateAx")) {
          ts = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
              .getAxisSlotAxis((byte) 0);
          if (ts == null) {
            ts = new SeriesFormat(drawingMLChartImporter.chartDoc);
            drawingMLChartImporter.applyDefaultStyleFontColorToTextDoc(ts);
            drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
                .setAxisSlotAxis((byte) 0, ts);
          }

        } else if (drawingMLChartImporter.getAncestor().equals("valAx")) {
          ts = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
              .getAxisSlotAxis((byte) 1);
          if (ts == null) {
            ts = new SeriesFormat(drawingMLChartImporter.chartDoc);
            drawingMLChartImporter.applyDefaultStyleFontColorToTextDoc(ts);
            drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
                .setAxisSlotAxis((byte) 1, ts);
          }

        } else if (drawingMLChartImporter.getAncestor().equals("serAx")) {
          ts = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
              .getAxisSlotAxis((byte) 2);
          if (ts == null) {
            ts = new SeriesFormat(drawingMLChartImporter.chartDoc);
            drawingMLChartImporter.applyDefaultStyleFontColorToTextDoc(ts);
            drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
                .setAxisSlotAxis((byte) 2, ts);
          }

        } else {
          drawingMLChartImporter.hasLineFormatInformation = false;
          return;
        }

        // Trend info and its line format are created on demand, so a SeriesFormat made just above
        // can be written too.
        if (ts.trendInfo == null) ts.trendInfo = new AxisDocument(drawingMLChartImporter.chartDoc);

        AxisDocument td = ts.trendInfo;

        lineFormatRec = td.lineFormat;
        if (lineFormatRec == null) {
          lineFormatRec = new LineFormatRec();
          td.lineFormat = lineFormatRec;
        }
      }

    } else if (drawingMLChartImporter.getParent().equals("catAx") ||
        drawingMLChartImporter.getParent().equals("valAx") ||
        drawingMLChartImporter.getParent().equals("serAx") ||
        drawingMLChartImporter.getParent().equals("dateAx")) {
      ChartGroup ld;

      // An axis element's own line goes into baseFormat of its slot, which starts as an AxisLine
      // with code 0.
      if (drawingMLChartImporter.getParent().equals("catAx") ||
          drawingMLChartImporter.getParent().equals("dateAx")) {
        ld = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlot((byte) 0);
      } else if (drawingMLChartImporter.getParent().equals("valAx")) {
        ld = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlot((byte) 1);
      } else if (drawingMLChartImporter.getParent().equals("serAx")) {
        ld = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlot((byte) 2);
      } else {
        drawingMLChartImporter.hasLineFormatInformation = false;
        return;
      }

      if (ld.baseFormat == null) {
        AxisLine newAxisLine = new AxisLine((short) 0);
        // The new axis line is installed through resolveAxis rather than a plain assignment.
        ld.baseFormat = ChartGroup.resolveAxis(ld.baseFormat, newAxisLine);
      }
      if (ld.baseFormat.lineFormat == null) {
        ld.baseFormat.lineFormat = new LineFormatRec();
      }

      lineFormatRec = ld.baseFormat.lineFormat;

    } else if (drawingMLChartImporter.getParent().equals("minorGridlines")) {
      ChartGroup ld;
      if (drawingMLChartImporter.getAncestor().equals("catAx") ||
          drawingMLChartImporter.getAncestor().equals("dateAx")) {
        ld = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlot((byte) 0);
      } else if (drawingMLChartImporter.getAncestor().equals("valAx")) {
        ld = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlot((byte) 1);
      } else if (drawingMLChartImporter.getAncestor().equals("serAx")) {
        ld = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlot((byte) 2);
      } else {
        drawingMLChartImporter.hasLineFormatInformation = false;
        return;
      }

      // Minor gridlines use secondaryAxis with AxisLine code 2; the major gridline branch below
      // uses primaryAxis with code 1. Both install through the setter rather than the field.
      if (ld.secondaryAxis == null) {
        ld.setSecondaryAxis(new AxisLine((short) 2));
      }
      if (ld.secondaryAxis.lineFormat == null) {
        lineFormatRec = new LineFormatRec();
        ld.secondaryAxis.lineFormat = lineFormatRec;
      } else {
        lineFormatRec = ld.secondaryAxis.lineFormat;
      }

    } else if (drawingMLChartImporter.getParent().equals("majorGridlines")) {
      ChartGroup ld;
      if (drawingMLChartImporter.getAncestor().equals("catAx") ||
          drawingMLChartImporter.getAncestor().equals("dateAx")) {
        ld = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlot((byte) 0);
      } else if (drawingMLChartImporter.getAncestor().equals("valAx")) {
        ld = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlot((byte) 1);
      } else if (drawingMLChartImporter.getAncestor().equals("serAx")) {
        ld = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlot((byte) 2);
      } else {
        drawingMLChartImporter.hasLineFormatInformation = false;
        return;
      }

      if (ld.primaryAxis == null) {
        ld.setPrimaryAxis(new AxisLine((short) 1));
      }
      if (ld.primaryAxis.lineFormat == null) {
        lineFormatRec = new LineFormatRec();
        ld.primaryAxis.lineFormat = lineFormatRec;
      } else {
        lineFormatRec = ld.primaryAxis.lineFormat;
      }

    } else if (drawingMLChartImporter.getParent().equals("dLbls") ||
        drawingMLChartImporter.getParent().equals("dLbl")) {
      short dataIdx;
      // dLbls formats the series-wide labels, looked up with data index -1, and dLbl formats the
      // single label at currentDataIdx. A missing label doc is made by makeDataLabelTextDoc for
      // the last series.
      if (drawingMLChartImporter.getParent().equals("dLbls")) {
        dataIdx = -1;
      } else {
        dataIdx = drawingMLChartImporter.axisInformation.currentDataIdx;
      }

      SeriesFormat td = drawingMLChartImporter.chartDoc.getAxisAt(drawingMLChartImporter.chartDoc
          .getSeriesCount() - 1, dataIdx);
      if (td == null) {
        td = drawingMLChartImporter.makeDataLabelTextDoc((short) 4, (short) (drawingMLChartImporter.chartDoc
            .getSeriesCount() - 1), dataIdx);
      }
      lineFormatRec = td.trendInfo.lineFormat;
      if (lineFormatRec == null) {
        lineFormatRec = new LineFormatRec();
        td.trendInfo.lineFormat = lineFormatRec;
      }

    } else if (drawingMLChartImporter.getParent().equals("hiLowLines")) {
      // hiLowLines, serLines, leaderLines and dropLines each use a different ChartLineFormat of
      // the chart group found by chartOrder: fillFormat, borderFormat, markerFormat and lineFormat
      // respectively.
      ChartLineFormat leaderLinesInfo = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder).fillFormat;
      lineFormatRec = leaderLinesInfo.lineFormat;
      if (lineFormatRec == null) {
        lineFormatRec = new LineFormatRec();
        leaderLinesInfo.lineFormat = lineFormatRec;
      }

    } else if (drawingMLChartImporter.getParent().equals("serLines")) {
      ChartLineFormat chf = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder).borderFormat;
      lineFormatRec = chf.lineFormat;
      if (lineFormatRec == null) {
        lineFormatRec = new LineFormatRec();
        chf.lineFormat = lineFormatRec;
      }

    } else if (drawingMLChartImporter.getParent().equals("leaderLines")) {
      ChartLineFormat leaderLinesInfo = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder).markerFormat;
      lineFormatRec = leaderLinesInfo.lineFormat;
      if (lineFormatRec == null) {
        lineFormatRec = new LineFormatRec();
        leaderLinesInfo.lineFormat = lineFormatRec;
      }

    } else if (drawingMLChartImporter.getParent().equals("dropLines")) {
      ChartLineFormat chf = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder).lineFormat;
      lineFormatRec = chf.lineFormat;
      if (lineFormatRec == null) {
        lineFormatRec = new LineFormatRec();
        chf.lineFormat = lineFormatRec;
      }

    } else if (drawingMLChartImporter.getParent().equals("upBars") ||
        drawingMLChartImporter.getParent().equals("downBars")) {
      // Up bars live in the chart group's leftAxis drop bar and down bars in its rightAxis.
      DropBarDoc d;
      if (drawingMLChartImporter.getParent().equals("upBars")) {
        d = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder).leftAxis;
      } else {
        d = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder).rightAxis;
      }

      lineFormatRec = d.lineFormat;
      if (lineFormatRec == null) {
        lineFormatRec = new LineFormatRec();
        d.lineFormat = lineFormatRec;
      }

    } else if (drawingMLChartImporter.getParent().equals("dTable")) {
      // The data table writes into the line format already on the plot area legend frame.
      lineFormatRec = drawingMLChartImporter.chartDoc.plotArea.legend.frame.lineFormat;

    } else {
      // Any other parent leaves every record untouched.
      drawingMLChartImporter.hasLineFormatInformation = false;
      return;
    }

    // Single write point for all branches that picked a record, so the conversion rules live in
    // one place.
    setupLineFormatValue(lineFormatRec);
  }

  /**
   * Copies colour, dash pattern, weight and visibility from the importer's shape line format into
   * the record. isAuto is cleared first so the record holds explicit values.
   */
  private void setupLineFormatValue(LineFormatRec lineFormatRec) {
    LineFormat lf = drawingMLChartImporter.shape.getLineFormat();

    lineFormatRec.isAuto = false;
    // The colour passes through adjustMSOColor before it is applied, so low scheme indices are
    // remapped for sheet and chart hosts.
    ChartStyleUtil.applyFillColor(lineFormatRec, adjustMSOColor(lf.getLineColor()), drawingMLChartImporter.book.getDefaultStyles(), drawingMLChartImporter.chartDoc.drawingHost);

    // Dash types fold into five line patterns: 0 gives 0; 1, 6 and 7 give 1; 2 and 5 give 2; 3, 8
    // and 9 give 3; 4 and 10 give 4. Any other value keeps the pattern already on the record.
    int ls = lf.getIntProperty(LineFormat.dashType);
    if (ls == 0) {
      lineFormatRec.linePattern = 0;

    } else if (ls == 1 || ls == 6 || ls == 7) {
      lineFormatRec.linePattern = 1;

    } else if (ls == 2 || ls == 5) {
      lineFormatRec.linePattern = 2;

    } else if (ls == 3 || ls == 9 || ls == 8) {
      lineFormatRec.linePattern = 3;

    } else if (ls == 4 || ls == 10) {
      lineFormatRec.linePattern = 4;
    }

    // a pattern picture on the line overrides the dash pattern
    if (lf.getIntProperty(LineFormat.lineStyle) > 0) {
      // The lineStyle value is a picture id in the workbook picture table; that picture is turned
      // into a fill-effect pattern index that replaces the dash-derived pattern.
      lineFormatRec.linePattern = XlsxReadUtil.getFillEffectPatternIndex(drawingMLChartImporter.book.pictures.getPicture(lf.getIntProperty(LineFormat.lineStyle)));
    }

    ls = lf.getIntProperty(LineFormat.compoundType);
    if (ls == 1) {
      lineFormatRec.lineWeight = 1;
    } else if (ls == 2) {
      lineFormatRec.lineWeight = 1;
    } else if (ls == 3) {
      lineFormatRec.lineWeight = 1;
    } else if (ls == 4) {
      lineFormatRec.lineWeight = 2;
    } else if (ls == 0) {
      lineFormatRec.lineWeight = 0;
    }

    // Width thresholds set the weight: 3.0 or more gives 2, from 2.0 gives 1, from 1.0 gives 0 and
    // anything thinner gives -1. For example 2.5 gives 1 and 0.75 gives -1.
    if (lf.getDoubleProperty(LineFormat.lineWidth) >= 3.0) {
      lineFormatRec.lineWeight = 2;
    } else if (lf.getDoubleProperty(LineFormat.lineWidth) >= 2.0) {
      lineFormatRec.lineWeight = 1;
    } else if (lf.getDoubleProperty(LineFormat.lineWidth) >= 1.0) {
      lineFormatRec.lineWeight = 0;
    } else {
      lineFormatRec.lineWeight = -1;
    }

    // An invisible line resets the record after every value has been written, so the reset wins
    // over colour, pattern and weight.
    if (!lf.getBooleanProperty(LineFormat.visible)) {
      lineFormatRec.reset();
    }
  }

  /**
   * Writes the solid colour to the target's fill effect shape and to its area format. Either may
   * be absent for a given parent, and each is written only when present.
   */
  private void processSolidFillFormatInformation() {
    if (drawingMLChartImporter.solidFillColorContext == null) return;

    drawingMLChartImporter.solidFillColorContext.toDrawingColor();
    // Passing null also clears the picture record on targets that hold one, so a picture record
    // left from an earlier fill is dropped.
    FillEffectRec fillEffectRec = getFillEffectFormat(null);
    if (fillEffectRec != null) {
      if (fillEffectRec.shape == null) {
        fillEffectRec.shape = new DefaultShape();
        fillEffectRec.shape.setContainer(drawingMLChartImporter.chartDoc.drawingHost);
      }
      // A missing or constant fill format is replaced by a new FillFormat(false) before the colour
      // is set on it.
      if (fillEffectRec.shape.getFillFormat() == null || fillEffectRec.shape.getFillFormat().isConstant()) {
        fillEffectRec.shape.setFillFormat(new FillFormat(false));
      }

      FillFormat fillFmt = fillEffectRec.shape.getFillFormat();
      fillFmt.setColor(adjustMSOColor(drawingMLChartImporter.solidFillColorContext.toDrawingColor()));
      // Alpha is stored as a fraction: an alphaValue of 255 gives 1.0 and 128 gives about 0.502.
      fillFmt.setDoubleKey1(drawingMLChartImporter.solidFillColorContext.alphaValue() / 255d);

    }

    AreaFormatRec af = getAreaFormat(false);
    if (af != null) {
      af.auto = false;

      // The area format gets the colour at alpha 255, both as RGB and as the index getColorIndex
      // returns for it in the book's default styles.
      Color c = drawingMLChartImporter.solidFillColorContext.toDrawingColor().toColorWithAlpha(drawingMLChartImporter.chartDoc.drawingHost, 255);
      af.foreRgb = c.getRGB();
      af.foreColorIndex = (short) drawingMLChartImporter.book.getDefaultStyles().getColorIndex(c);
    }
  }

  /**
   * Returns the AreaFormatRec for the parent, creating it when absent, or null for parents with no
   * area here. With isNoFill true it also nulls the target's fill-effect record.
   */
  private AreaFormatRec getAreaFormat(boolean isNoFill) {
    AreaFormatRec af;

    // For ser and dPt the fill effect lives in titleRec of the ChartRecords, which is what
    // isNoFill clears.
    if (drawingMLChartImporter.getParent().equals("ser")) {
      PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(drawingMLChartImporter.chartDoc.getSeriesCount() - 1);
      if (pa.chartGroup == null) pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
      if (pa.chartGroup.fillFormat == null) pa.chartGroup.fillFormat = new AreaFormatRec();

      af = pa.chartGroup.fillFormat;
      if (isNoFill) pa.chartGroup.titleRec = null;

    } else if (drawingMLChartImporter.getParent().equals("dPt") ||
        drawingMLChartImporter.getParent().equals("bandFmt")) {
      int seriesIndex = 0;
      if (!drawingMLChartImporter.getParent().equals("bandFmt")) {
        seriesIndex = drawingMLChartImporter.chartDoc.getSeriesCount() - 1;
      }

      PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(seriesIndex);
      ChartRecords pointFormat = pa.findGroup(drawingMLChartImporter.axisInformation.currentDataIdx);

      if (pointFormat == null) {
        pointFormat = drawingMLChartImporter.makeDataPointFormat(pa);
      }
      if (pointFormat.fillFormat == null) {
        pointFormat.fillFormat = new AreaFormatRec();
      }

      af = pointFormat.fillFormat;
      if (isNoFill) pointFormat.titleRec = null;

    } else if (drawingMLChartImporter.getParent().equals("chartSpace")) {
      af = drawingMLChartImporter.chartDoc.titleStyle.axisDoc.areaFormat;
      if (af == null) {
        af = new AreaFormatRec();
        drawingMLChartImporter.chartDoc.titleStyle.axisDoc.areaFormat = af;
      }
      if (isNoFill) drawingMLChartImporter.chartDoc.titleStyle.axisDoc.fillEffect = null;

    } else if (drawingMLChartImporter.getParent().equals("plotArea")) {
      af = drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.areaFormat;
      if (af == null) {
        af = new AreaFormatRec();
        drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.areaFormat = af;
      }
      if (isNoFill) drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.fillEffect = null;

    } else if (drawingMLChartImporter.getParent().equals("legend")) {
      ChartModel2 cm = drawingMLChartImporter.chartDoc.findFirstFormulaSource();
      if (cm.frame.areaFormat == null) cm.frame.areaFormat = new AreaFormatRec();

      af = cm.frame.areaFormat;
      if (isNoFill) cm.frame.fillEffect = null;

    } else if (drawingMLChartImporter.getParent().equals("floor")) {
      // In the floor and wall slots the area format is held in dataLabels and the fill effect in
      // trendline, the same fields getFillEffectFormat uses.
      af = drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).dataLabels;
      if (af == null) {
        af = new AreaFormatRec();
        drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).dataLabels = af;
      }
      if (isNoFill) drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).trendline = null;

    } else if (drawingMLChartImporter.getParent().equals("backWall") ||
        drawingMLChartImporter.getParent().equals("sideWall")) {
      af = drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).dataLabels;
      if (af == null) {
        af = new AreaFormatRec();
        drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).dataLabels = af;
      }
      if (isNoFill) drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).trendline = null;

    } else if (drawingMLChartImporter.getParent().equals("title")) {
      AxisDocument td;

      if (drawingMLChartImporter.getAncestor().equals("chart")) {
        td = drawingMLChartImporter.chartDoc.axis.trendInfo;
        af = td.areaFormat;
        if (af == null) {
          af = new AreaFormatRec();
          drawingMLChartImporter.chartDoc.axis.trendInfo.areaFormat = af;
          drawingMLChartImporter.chartDoc.axis.trendInfo.fillEffect = null;
        }

      } else {
        // Axis titles use the same slot mapping as the line path and read the area from trendInfo
        // of the slot's SeriesFormat.
        if (drawingMLChartImporter.getAncestor().equals("catAx") ||
            drawingMLChartImporter.getAncestor().equals("dateAx")) {
          td = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
              .getAxisSlotAxis((byte) 0).trendInfo;
        } else if (drawingMLChartImporter.getAncestor().equals("valAx")) {
          td = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
              .getAxisSlotAxis((byte) 1).trendInfo;
        } else if (drawingMLChartImporter.getAncestor().equals("serAx")) {
          td = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
              .getAxisSlotAxis((byte) 2).trendInfo;
        } else {
          return null;
        }

        af = td.areaFormat;
        if (af == null) {
          af = new AreaFormatRec();
          td.areaFormat = af;
        }
        if (isNoFill) td.fillEffect = null;
      }

    } else if (drawingMLChartImporter.getParent().equals("dLbls") ||
        drawingMLChartImporter.getParent().equals("dLbl")) {
      short dataIdx;
      if (drawingMLChartImporter.getParent().equals("dLbls")) {
        dataIdx = -1;
      } else {
        dataIdx = drawingMLChartImporter.axisInformation.currentDataIdx;
      }

      SeriesFormat td = drawingMLChartImporter.chartDoc.getAxisAt(drawingMLChartImporter.chartDoc
          .getSeriesCount() - 1, dataIdx);
      if (td == null) {
        td = drawingMLChartImporter.makeDataLabelTextDoc((short) 4, (short) (drawingMLChartImporter.chartDoc
            .getSeriesCount() - 1), dataIdx);
      }

      af = td.trendInfo.areaFormat;
      if (af == null) {
        af = new AreaFormatRec();
        td.trendInfo.areaFormat = af;
      }
      if (isNoFill) td.trendInfo.fillEffect = null;

    } else if (drawingMLChartImporter.getParent().equals("upBars") ||
        drawingMLChartImporter.getParent().equals("downBars")) {
      DropBarDoc d;
      if (drawingMLChartImporter.getParent().equals("upBars")) {
        d = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder).leftAxis;
      } else {
        d = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder).rightAxis;
      }

      af = d.areaFormat;
      if (af == null) {
        af = new AreaFormatRec();
        d.areaFormat = af;
      }
      if (isNoFill) d.fillEffect = null;

    } else {
      // Other parents, such as axes, gridlines and lines of a chart group, get null, and every
      // caller treats null as nothing to write.
      af = null;
    }

    return af;
  }

  /**
   * Turns the target's area into no fill: not automatic and pattern 0. Targets without an area format
   * are skipped.
   */
  private void processNoFillInformation() {
    // getAreaFormat(true) also drops the target's fill effect, so a gradient or picture set on it
    // earlier is discarded.
    AreaFormatRec a = getAreaFormat(true);
    if (a == null) return;

    a.auto = false;
    a.pattern = 0;
  }

  /**
   * Installs the gradient or pattern fill from gradPatternFillFormatContext on the target's fill
   * effect shape. It writes only when the parent has both an area format and a fill effect.
   */
  private void processGradPatternFormatInformation() {
    AreaFormatRec af = getAreaFormat(false);
    // As in the solid path, null clears any picture record on the target.
    FillEffectRec fillEffectRec = getFillEffectFormat(null);

    if (af != null && fillEffectRec != null) {
      // auto is cleared here as in the solid and no-fill paths.
      af.auto = false;

      if (fillEffectRec.shape == null) {
        fillEffectRec.shape = new DefaultShape();
        fillEffectRec.shape.setContainer(drawingMLChartImporter.chartDoc.drawingHost);
      }

      // The format returned by the context is installed on the shape; end() nulls the context
      // afterwards.
      FillFormat fillFormat = drawingMLChartImporter.gradPatternFillFormatContext.getFormat();
      // A positive intKey2 is a picture id. After the move intKey2 is -1 either way; when the id
      // is absent from the table no additional property is added.
      if (fillFormat.getIntProperty(FillFormat.intKey2) > 0) {
        int picId = fillFormat.getIntProperty(FillFormat.intKey2);

        // move the picture out of the workbook table into the fill format itself
        TFPicture picture = drawingMLChartImporter.book.pictures.getPicture(picId);
        PictureTable picTable = drawingMLChartImporter.book.pictures;
        picTable.pictureById.remove(Integer.valueOf(picId));
        picTable.pictureRefCounts.remove(Integer.valueOf(picId));

        fillFormat.setIntKey2(-1);
        if (picture != null)
          fillFormat.putAdditionalProperty(FillFormat.intKey2, picture);
      }

      fillEffectRec.shape.setFillFormat(fillFormat);

      // Only fill type 5 with a fill-to rectangle of exactly 0.5 on all four sides switches
      // intKey1 to 6. Any other value, for example left 0.4, keeps the context's intKey1.
      if (drawingMLChartImporter.gradPatternFillFormatContext.fillType.intValue() == 5 &&
          drawingMLChartImporter.gradPatternFillFormatContext.gradientFillToRect != null &&
          drawingMLChartImporter.gradPatternFillFormatContext.gradientFillToRect.bottom == 0.5 &&
          drawingMLChartImporter.gradPatternFillFormatContext.gradientFillToRect.top == 0.5 &&
          drawingMLChartImporter.gradPatternFillFormatContext.gradientFillToRect.left == 0.5 &&
          drawingMLChartImporter.gradPatternFillFormatContext.gradientFillToRect.right == 0.5) {

        fillEffectRec.shape.getFillFormat().setIntKey1(6);
      }

      // Scheme colours on the shape are converted to RGB once the format and intKey1 are settled.
      XlsxReadUtil.convertSchemeColorToRGB(fillEffectRec.shape);
    }
  }

  /**
   * Turns the shape's picture fill into a PICFRec on the target and a new FillFormat on the fill
   * effect shape that carries the picture object.
   */
  private void processBlipFormatInformation() {
    // The picture record starts with scale NaN, every flag false and pictureType 0x01.
    // getFillEffectFormat stores it in the target's picture slot, except for up and down bars,
    // which have none.
    PICFRec pictureRec = new PICFRec();
    pictureRec.formula = false;
    pictureRec.scale = Double.NaN;
    pictureRec.backFront = false;
    pictureRec.leftRight = false;
    pictureRec.topBottom = false;
    pictureRec.pictureType = 0x01;

    FillEffectRec fillEffectRec = getFillEffectFormat(pictureRec);
    // Parents without a fill effect get nothing, and the record built above is then unused.
    if (fillEffectRec == null) return;

    if (fillEffectRec.shape == null) {
      fillEffectRec.shape = new DefaultShape();
      fillEffectRec.shape.setContainer(drawingMLChartImporter.chartDoc.drawingHost);
    }

    // A new FillFormat is built instead of reusing the shape's. Setting intKey2 to -1 and adding
    // the picture as an additional property follows the same layout as the gradient path.
    FillFormat fillFormat = new FillFormat();
    fillFormat.setIntKey2(-1);

    int blipId = drawingMLChartImporter.shape.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
    // Unlike the gradient path, the picture stays in the workbook table and is only referenced
    // here.
    TFPicture picture = drawingMLChartImporter.book.pictures.getPicture(blipId);
    if (picture != null)
      fillFormat.putAdditionalProperty(FillFormat.intKey2, picture);

    fillFormat.setIntKey1(3);
    fillFormat.setFilled(true);
    // A doubleKey1 of 1.0 equals what the solid path writes for alpha 255.
    fillFormat.setDoubleKey1(1.0);

    fillEffectRec.shape.setFillFormat(fillFormat);
  }

  /**
   * Finds or creates the FillEffectRec for the parent and stores pictureRec, null included, in
   * that target's picture field. For every target except up and down bars it also makes sure an
   * area format exists: a new default one when absent, otherwise setAreaFormatDefaultParameter on
   * the existing one. Returns null for unknown parents and for titles under an ancestor it doesn't
   * recognise.
   */
  private FillEffectRec getFillEffectFormat(PICFRec pictureRec) {
    FillEffectRec fillEffectRec = null;

    if (drawingMLChartImporter.getParent().equals("ser")) {
      PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(drawingMLChartImporter.chartDoc.getSeriesCount() - 1);
      if (pa.chartGroup == null) pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
      // ser and dPt keep the picture in textRec and the fill effect in titleRec of their
      // ChartRecords.
      pa.chartGroup.textRec = pictureRec;

      fillEffectRec = pa.chartGroup.titleRec;
      if (fillEffectRec == null) {
        fillEffectRec = new FillEffectRec();
        pa.chartGroup.titleRec = fillEffectRec;
      }
      if (pa.chartGroup.fillFormat == null) {
        pa.chartGroup.fillFormat = makeDefaultAreaFormatRec();
      } else {
        drawingMLChartImporter.setAreaFormatDefaultParameter(pa.chartGroup.fillFormat);
      }

    } else if (drawingMLChartImporter.getParent().equals("dPt") ||
        drawingMLChartImporter.getParent().equals("bandFmt")) {
      // Same series choice as the line path: series 0 for bandFmt and the last series for dPt.
      int seriesIndex = 0;
      if (!drawingMLChartImporter.getParent().equals("bandFmt")) {
        seriesIndex = drawingMLChartImporter.chartDoc.getSeriesCount() - 1;
      }

      PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(seriesIndex);
      ChartRecords pointFormat = pa.findGroup(drawingMLChartImporter.axisInformation.currentDataIdx);

      if (pointFormat == null) {
        pointFormat = drawingMLChartImporter.makeDataPointFormat(pa);
      }
      pointFormat.textRec = pictureRec;

      fillEffectRec = pointFormat.titleRec;
      if (fillEffectRec == null) {
        fillEffectRec = new FillEffectRec();
        pointFormat.titleRec = fillEffectRec;
      }
      if (pointFormat.fillFormat == null) {
        pointFormat.fillFormat = makeDefaultAreaFormatRec();
      } else {
        drawingMLChartImporter.setAreaFormatDefaultParameter(pointFormat.fillFormat);
      }

    } else if (drawingMLChartImporter.getParent().equals("chartSpace")) {
      drawingMLChartImporter.chartDoc.titleStyle.axisDoc.picture = pictureRec;
      fillEffectRec = drawingMLChartImporter.chartDoc.titleStyle.axisDoc.fillEffect;
      if (fillEffectRec == null) {
        fillEffectRec = new FillEffectRec();
        drawingMLChartImporter.chartDoc.titleStyle.axisDoc.fillEffect = fillEffectRec;
      }
      if (drawingMLChartImporter.chartDoc.titleStyle.axisDoc.areaFormat == null) {
        drawingMLChartImporter.chartDoc.titleStyle.axisDoc.areaFormat = makeDefaultAreaFormatRec();
      } else {
        drawingMLChartImporter.setAreaFormatDefaultParameter(drawingMLChartImporter.chartDoc.titleStyle.axisDoc.areaFormat);
      }

    } else if (drawingMLChartImporter.getParent().equals("plotArea")) {
      drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.picture = pictureRec;
      fillEffectRec = drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.fillEffect;
      if (fillEffectRec == null) {
        fillEffectRec = new FillEffectRec();
        drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.fillEffect = fillEffectRec;
      }
      if (drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.areaFormat == null) {
        drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.areaFormat = makeDefaultAreaFormatRec();
      } else {
        drawingMLChartImporter.setAreaFormatDefaultParameter(drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.areaFormat);
      }

    } else if (drawingMLChartImporter.getParent().equals("legend")) {
      ChartModel2 cm = drawingMLChartImporter.chartDoc.findFirstFormulaSource();
      fillEffectRec = cm.frame.fillEffect;
      if (fillEffectRec == null) {
        fillEffectRec = new FillEffectRec();
        cm.frame.fillEffect = fillEffectRec;
      }
      cm.frame.picture = pictureRec;
      if (cm.frame.areaFormat == null) {
        cm.frame.areaFormat = makeDefaultAreaFormatRec();
      } else {
        drawingMLChartImporter.setAreaFormatDefaultParameter(cm.frame.areaFormat);
      }

    } else if (drawingMLChartImporter.getParent().equals("floor")) {
      // The floor and walls keep the picture in the legend field of their axis slot and the area
      // in dataLabels.
      fillEffectRec = drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).trendline;
      if (fillEffectRec == null) {
        fillEffectRec = new FillEffectRec();
        drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).trendline = fillEffectRec;
      }
      drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).legend = pictureRec;
      if (drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).dataLabels == null) {
        drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).dataLabels = makeDefaultAreaFormatRec();
      } else {
        drawingMLChartImporter.setAreaFormatDefaultParameter(drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 1).dataLabels);
      }

    } else if (drawingMLChartImporter.getParent().equals("backWall") ||
        drawingMLChartImporter.getParent().equals("sideWall")) {
      fillEffectRec = drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).trendline;
      if (fillEffectRec == null) {
        fillEffectRec = new FillEffectRec();
        drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).trendline = fillEffectRec;
      }
      drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).legend = pictureRec;
      if (drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).dataLabels == null) {
        drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).dataLabels = makeDefaultAreaFormatRec();
      } else {
        drawingMLChartImporter.setAreaFormatDefaultParameter(drawingMLChartImporter.chartDoc.getPlot(0).getAxisSlot((byte) 0).dataLabels);
      }

    } else if (drawingMLChartImporter.getParent().equals("title")) {
      AxisDocument td;

      if (drawingMLChartImporter.getAncestor().equals("chart")) {
        td = drawingMLChartImporter.chartDoc.axis.trendInfo;

      } else if (drawingMLChartImporter.getAncestor().equals("catAx") ||
          drawingMLChartImporter.getAncestor().equals("dateAx")) {
        td = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlotAxis((byte) 0).trendInfo;

      } else if (drawingMLChartImporter.getAncestor().equals("valAx")) {
        td = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlotAxis((byte) 1).trendInfo;

      } else if (drawingMLChartImporter.getAncestor().equals("serAx")) {
        td = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
            .getAxisSlotAxis((byte) 2).trendInfo;

      } else {
        return null;
      }

      // The chart title and the axis titles all hold fill effect, picture and area on an
      // AxisDocument, so one block handles them after the ancestor has chosen it.
      fillEffectRec = td.fillEffect;
      if (fillEffectRec == null) {
        fillEffectRec = new FillEffectRec();
        td.fillEffect = fillEffectRec;
      }
      td.picture = pictureRec;
      if (td.areaFormat == null) {
        td.areaFormat = makeDefaultAreaFormatRec();
      } else {
        drawingMLChartImporter.setAreaFormatDefaultParameter(td.areaFormat);
      }

    } else if (drawingMLChartImporter.getParent().equals("dLbls") ||
        drawingMLChartImporter.getParent().equals("dLbl")) {
      short dataIdx;
      if (drawingMLChartImporter.getParent().equals("dLbls")) {
        dataIdx = -1;
      } else {
        dataIdx = drawingMLChartImporter.axisInformation.currentDataIdx;
      }

      SeriesFormat td = drawingMLChartImporter.chartDoc.getAxisAt(drawingMLChartImporter.chartDoc
          .getSeriesCount() - 1, dataIdx);
      if (td == null) {
        td = drawingMLChartImporter.makeDataLabelTextDoc((short) 4, (short) (drawingMLChartImporter.chartDoc
            .getSeriesCount() - 1), dataIdx);
      }

      fillEffectRec = td.trendInfo.fillEffect;
      if (fillEffectRec == null) {
        fillEffectRec = new FillEffectRec();
        td.trendInfo.fillEffect = fillEffectRec;
      }
      td.trendInfo.picture = pictureRec;
      if (td.trendInfo.areaFormat == null) {
        td.trendInfo.areaFormat = makeDefaultAreaFormatRec();
      } else {
        drawingMLChartImporter.setAreaFormatDefaultParameter(td.trendInfo.areaFormat);
      }

    } else if (drawingMLChartImporter.getParent().equals("upBars") ||
        drawingMLChartImporter.getParent().equals("downBars")) {
      // Up and down bars get only a fill effect; their picture and area format stay as they are.
      DropBarDoc d;
      if (drawingMLChartImporter.getParent().equals("upBars")) {
        d = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder).leftAxis;
      } else {
        d = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder).rightAxis;
      }

      fillEffectRec = d.fillEffect;
      if (fillEffectRec == null) {
        fillEffectRec = new FillEffectRec();
        d.fillEffect = fillEffectRec;
      }
    }

    return fillEffectRec;
  }

  /**
   * Builds a fresh record on each call so targets never share one area format object; every target
   * gets the same constructor values.
   */
  private AreaFormatRec makeDefaultAreaFormatRec() {
    AreaFormatRec result = new AreaFormatRec(-1, -1, (short) 1, (short) 0x27, (short) 0x27, false, false);
    return result;
  }

  /**
   * Records a shadow on the target. Series and data points set shadow on their SerFmtRec, while
   * legend, titles, data labels, chart area and plot area set frameTypeIndex 0x04 on their frame
   * record. bandFmt, floor, walls and other parents are left unchanged.
   */
  private void processShadowFormatInformation() {
    if (drawingMLChartImporter.getParent().equals("ser")) {
      PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(drawingMLChartImporter.chartDoc.getSeriesCount() - 1);
      if (pa.chartGroup == null) pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
      if (pa.chartGroup.seriesRec == null) pa.chartGroup.seriesRec = new SerFmtRec();

      pa.chartGroup.seriesRec.setShadow(true);

    } else if (drawingMLChartImporter.getParent().equals("dPt")) {
      // Only dPt is handled here, and it always uses the last series, with the point group made if
      // missing.
      PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(drawingMLChartImporter.chartDoc.getSeriesCount() - 1);
      ChartRecords pointFormat = pa.findGroup(drawingMLChartImporter.axisInformation.currentDataIdx);

      if (pointFormat == null) {
        pointFormat = drawingMLChartImporter.makeDataPointFormat(pa);
      }
      if (pointFormat.seriesRec == null) {
        pointFormat.seriesRec = new SerFmtRec();
      }

      pointFormat.seriesRec.setShadow(true);

    } else if (drawingMLChartImporter.getParent().equals("legend")) {
      drawingMLChartImporter.chartDoc.findFirstFormulaSource().frame.frameRec.frameTypeIndex = 0x04;

    } else if (drawingMLChartImporter.getParent().equals("title")) {
      AxisDocument td;

      if (drawingMLChartImporter.getAncestor().equals("chart")) {
        drawingMLChartImporter.chartDoc.axis.trendInfo.frameRec.frameTypeIndex = 0x04;

      } else {
        if (drawingMLChartImporter.getAncestor().equals("catAx") ||
            drawingMLChartImporter.getAncestor().equals("dateAx")) {
          td = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
              .getAxisSlotAxis((byte) 0).trendInfo;
        } else if (drawingMLChartImporter.getAncestor().equals("valAx")) {
          td = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
              .getAxisSlotAxis((byte) 1).trendInfo;
        } else if (drawingMLChartImporter.getAncestor().equals("serAx")) {
          td = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex)
              .getAxisSlotAxis((byte) 2).trendInfo;
        } else {
          // An axis title under any other ancestor leaves all frames untouched.
          return;
        }

        td.frameRec.frameTypeIndex = 0x04;
      }

    } else if (drawingMLChartImporter.getParent().equals("dLbls") ||
        drawingMLChartImporter.getParent().equals("dLbl")) {
      short dataIdx;
      if (drawingMLChartImporter.getParent().equals("dLbls")) {
        dataIdx = -1;
      } else {
        dataIdx = drawingMLChartImporter.axisInformation.currentDataIdx;
      }

      // Same label lookup as the line and area paths: index -1 for dLbls and currentDataIdx for
      // dLbl, with the doc made when missing.
      SeriesFormat td = drawingMLChartImporter.chartDoc.getAxisAt(drawingMLChartImporter.chartDoc
          .getSeriesCount() - 1, dataIdx);
      if (td == null) {
        td = drawingMLChartImporter.makeDataLabelTextDoc((short) 4, (short) (drawingMLChartImporter.chartDoc
            .getSeriesCount() - 1), dataIdx);
      }

      td.trendInfo.frameRec.frameTypeIndex = 0x04;

    } else if (drawingMLChartImporter.getParent().equals("chartSpace")) {
      drawingMLChartImporter.chartDoc.titleStyle.axisDoc.frameRec.frameTypeIndex = 0x04;

    } else if (drawingMLChartImporter.getParent().equals("plotArea")) {
      drawingMLChartImporter.chartDoc.getPlot(0).axisDocument.frameRec.frameTypeIndex = 0x04;

    }

  }

  /**
   * Applies line, solid fill and no-fill settings to the marker record of the last series or of
   * one of its data points, chosen by getAncestor(). Gradient, picture and shadow flags are
   * cleared without changing the marker.
   */
  private void processMarkerFormat() {
    PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(drawingMLChartImporter.chartDoc.getSeriesCount() - 1);

    ChartRecords pointFormat;

    // Any other ancestor leaves the marker record untouched.
    if (drawingMLChartImporter.getAncestor().equals("ser")) {
      pointFormat = pa.chartGroup;
      if (pointFormat == null) {
        pointFormat = new ChartRecords(drawingMLChartImporter.chartDoc);
        pa.chartGroup = pointFormat;
      }

    } else if (drawingMLChartImporter.getAncestor().equals("dPt")) {
      pointFormat = pa.findGroup(drawingMLChartImporter.axisInformation.currentDataIdx);

      if (pointFormat == null) {
        pointFormat = drawingMLChartImporter.makeDataPointFormat(pa);
      }
    } else {
      return;
    }

    if (pointFormat.markerRec == null) {
      // A missing marker starts from the importer's default marker record before it is changed.
      pointFormat.markerRec = drawingMLChartImporter.getDefaultMarkerFormatRec();
    }

    LineRecord markerRec = pointFormat.markerRec;
    if (drawingMLChartImporter.hasLineFormatInformation) {
      // The line colour is applied with the final flag true; the solid fill colour below uses
      // false.
      markerRec.lineVisible = false;

      ChartStyleUtil.applyLineColor(markerRec, adjustMSOColor(drawingMLChartImporter.shape.getLineFormat().getLineColor()), drawingMLChartImporter.book.getDefaultStyles(),
          drawingMLChartImporter.chartDoc.drawingHost, true);

      drawingMLChartImporter.hasLineFormatInformation = false;
    }

    if (drawingMLChartImporter.hasSolidFillFormatInformation) {
      markerRec.filled = false;
      markerRec.noFill = false;

      ChartStyleUtil.applyLineColor(markerRec, adjustMSOColor(drawingMLChartImporter.solidFillColorContext.toDrawingColor()), drawingMLChartImporter.book.getDefaultStyles(),
          drawingMLChartImporter.chartDoc.drawingHost, false);

      // The flag and context are cleared here because end() returns right after this method.
      drawingMLChartImporter.hasSolidFillFormatInformation = false;
      drawingMLChartImporter.solidFillColorContext = null;
    }

    // No fill is checked after solid fill, so when both are flagged the marker ends with noFill
    // true and filled false.
    if (drawingMLChartImporter.hasNoFillInformation) {
      markerRec.filled = false;
      markerRec.noFill = true;
      drawingMLChartImporter.hasNoFillInformation = false;
    }

    // Gradient, picture and shadow settings have no marker equivalent here, so only their flags
    // and the gradient context are reset.
    if (drawingMLChartImporter.hasGradPatternFormatInformation) {
      drawingMLChartImporter.hasGradPatternFormatInformation = false;
      drawingMLChartImporter.gradPatternFillFormatContext = null;
    }

    if (drawingMLChartImporter.hasBlipFillFormatInformation) {
      drawingMLChartImporter.hasBlipFillFormatInformation = false;
    }

    if (drawingMLChartImporter.hasShadowFormatInformation) {
      drawingMLChartImporter.hasShadowFormatInformation = false;
    }

  }

  /**
   * Changes the passed colour object in place and returns it, so the caller's MSOColor holds the
   * remapped value afterwards. Other containers, other types and values of 4 or more are returned
   * unchanged.
   */
  private MSOColor adjustMSOColor(MSOColor mc) {
    ShapeContainer container = drawingMLChartImporter.chartDoc.drawingHost;
    // scheme colors 0..3 are remapped for sheet and chart containers
    if ((container instanceof SpreadsheetSheet || container instanceof ChartDrawingContext) && mc.type == 8 && mc.value < 4) {
      mc.value = XlsxReadUtil.convertSchemeIndex(mc.value);
    }

    return mc;
  }
}
