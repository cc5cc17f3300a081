/*
 * Base class for views of one series point. index and pointIndex select the series and the point,
 * and getDepth combines the series number and point index into a code through CodeTable. The
 * grandparent must be a PlotController. When the point's own records are hidden, visibility falls
 * back to the chart group's data-label format. Subclasses supply draw.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.util.CodeTable;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.data.PaintOptions;

public abstract class SeriesView extends ViewNode {
    public int index;
    public int pointIndex;
    public boolean enabled = true;

    public SeriesView(ChartDocument document, ViewNode parent) {
        super(document, parent);
    }

    public final int getSeriesCount() {
        // The number comes from the chart group of the series at index, not from index itself.
        return ((PlotController) this.parent.parent)
                .getSeries(this.index).series.chartGroup.pageSetup.seriesNumber;
    }

    public int getDepth() {
        int i;

        PlotController plot = (PlotController) this.parent.parent;

        // With a single row, the plot's redraw flag is always passed on. With several rows, only
        // the four listed chart kinds pass it, and every other kind passes false.
        if (plot.data2.getRowCount() == 1) {
            return CodeTable.lookupCode((byte) 0, this.getSeriesCount(),
                    this.pointIndex, plot.needsRedraw());
        } else {
            int seriesIndex = this.getSeriesCount();
            i = this.pointIndex;
            byte chartKind = plot.getChartKind();

            switch (chartKind) {
                case 8:
                case 10:
                case 15:
                case 4:
                    return CodeTable.lookupCode((byte) 0, seriesIndex, i, plot.needsRedraw());
            }

            return CodeTable.lookupCode((byte) 0,
                    seriesIndex, i, false);
        }
    }

    public PaintOptions createPaintOptions() {
        return new PaintOptions();
    }

    public final short getGridType() {
        int paletteOrder = this.getSeriesCount();
        return GridControl.typeOf(paletteOrder);
    }

    /**
     * A point hidden by its own records is still shown when its chart group has data labels with a
     * visible format.
     */
    public boolean isVisible() {
        ChartRecords chartRecords = (ChartRecords) this.data;
        if (chartRecords.isVisible()) {
            return true;
        } else {
            ChartGroup2 group2 = (ChartGroup2) this.parent.parent.data;
            if (group2.dataLabels != null) {
                return SeriesFormat.isVisible(group2.dataLabels.format);
            }

            return false;
        }
    }

    public abstract void draw(ChartRenderer<?> renderer);

    public int getSubIndex() {
        return 0;
    }
}
