/*
 * Holds one plot's records together with its chart groups and series. Most format records are
 * created when the object is built, while chartGroup, plotProperties, legendInfo, dataTable and
 * plotSettings start null until assigned. groups and series are filled through addGroup and
 * addSeries and searched linearly by id, and getRowCount and getColumnCount read chartGroup's page
 * setup. copy builds a copy bound to another ChartModel.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.FillFormatRec;
import com.tf.cvchart.doc.rec.SerAuxErrBarRec;
import com.tf.cvchart.doc.rec.SerAuxTrendRec;
import com.tf.cvchart.doc.rec.SerParentRec;
import com.tf.cvchart.doc.rec.SerToCrtRec;
import com.tf.cvchart.doc.rec.SeriesBaseRec;
import com.tf.cvchart.doc.rec.SeriesTextRec;

import java.util.ArrayList;

public final class PlotArea extends ChartObject {

    public SeriesBaseRec frameSettings = new SeriesBaseRec();
    public FillFormatRec titleFormat = new FillFormatRec((byte) 0);
    public SeriesTextRec plotProperties;
    public FillFormatRec axisFormat = new FillFormatRec((byte) 2);
    public FillFormatRec valueFormat = new FillFormatRec((byte) 1);
    public FillFormatRec wallFormat = new FillFormatRec((byte) 3);
    public ChartRecords chartGroup;
    /**
     * An ordered list of ChartRecords. findGroup returns the first entry whose pageSetup id
     * matches, so a group added later with a duplicate id is never found.
     */
    public ArrayList groups = new ArrayList();
    public SerToCrtRec gridlines = new SerToCrtRec();
    /**
     * An ordered list of LegendEntry objects; findSeries returns the first whose data id matches,
     * or null.
     */
    public ArrayList series = new ArrayList();
    public SerParentRec legendInfo;
    public SerAuxErrBarRec dataTable;
    public SerAuxTrendRec plotSettings;

    public PlotArea(ChartModel model) {
        super(model);
    }

    public final void addGroup(ChartRecords graph) {
        groups.add(graph);
    }

    public final ChartRecords findGroup(int groupId) {
        for (int i = 0, length = groups.size(); i < length; i++) {
            ChartRecords grp = (ChartRecords) groups.get(i);

            if (grp.pageSetup.id == groupId) {
                return grp;
            }
        }
        return null;
    }

    public final void addSeries(LegendEntry ser) {
        series.add(ser);
    }

    public final LegendEntry findSeries(int id) {
        for (int i = 0, length = series.size(); i < length; i++) {
            LegendEntry ser = (LegendEntry) series.get(i);

            if (ser.data.id == id) {
                return ser;
            }
        }
        return null;
    }

    /**
     * Requires chartGroup to have been assigned: it is null after construction and is dereferenced
     * here without a check.
     */
    public final int getRowCount() {
        return chartGroup.pageSetup.seriesNumber;
    }

    public final int getColumnCount() {
        // Reads displayMode from the same page setup, so the same non-null chartGroup precondition
        // applies.
        return chartGroup.pageSetup.displayMode;
    }

    public final short getStyle() {
        return gridlines.style;
    }

    @Override
    public final Object copy(ChartModel model) {
        PlotArea pa = new PlotArea(model);

        // Records created at declaration are cloned without null checks, while the slots that
        // start null are cloned only when set. A public field set to null therefore makes this
        // clone fail.
        pa.frameSettings = (SeriesBaseRec) frameSettings.clone();
        pa.titleFormat = (FillFormatRec) titleFormat.clone();
        if (plotProperties != null) {
            pa.plotProperties = (SeriesTextRec) plotProperties.clone();
        }
        pa.axisFormat = (FillFormatRec) axisFormat.clone();
        pa.valueFormat = (FillFormatRec) valueFormat.clone();
        pa.wallFormat = (FillFormatRec) wallFormat.clone();
        if (chartGroup != null) {
            pa.chartGroup = (ChartRecords) chartGroup.copy(model);
        }

        // Each group goes through copy(model) and then addGroup in the original order, so
        // findGroup on the copy resolves duplicate ids the same way.
        for (int i = 0; i < groups.size(); i++) {
            ChartRecords rcs = (ChartRecords) groups.get(i);

            pa.addGroup((ChartRecords) rcs.copy(model));
        }

        pa.gridlines = (SerToCrtRec) gridlines.clone();

        if (legendInfo != null) {
            pa.legendInfo = (SerParentRec) legendInfo.clone();
        }

        if (dataTable != null) {
            pa.dataTable = (SerAuxErrBarRec) dataTable.clone();
        }

        if (plotSettings != null) {
            pa.plotSettings = (SerAuxTrendRec) plotSettings.clone();
        }

        // Series are appended to the list directly, which has the same effect as addSeries and
        // keeps the original order for findSeries.
        for (int i = 0; i < series.size(); i++) {
            LegendEntry ser = (LegendEntry) series.get(i);

            pa.series.add(ser.copy(model));
        }

        return pa;
    }
}
