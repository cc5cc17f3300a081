/*
 * Lays out the data table that a plot area may carry as an overlay, in two passes that both read
 * from a ChartController. layoutTicks lays out the table's axis node and gives the table the plot
 * width and a capped height. positionAxis then widens the table, places it, and derives its row,
 * header, body and column rectangles, together with formatted cell strings and per-cell overflow
 * flags. Both passes do nothing when the plot has no overlay or when not all of its items are
 * simple.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisNode;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.ChartSeriesController;
import com.tf.cvchart.view.ctrl.DataTableView;
import com.tf.cvchart.view.ctrl.PlotAreaController;
import com.tf.cvchart.view.ctrl.chart3d.Projector3D;
import com.tf.cvchart.view.ChartHost;

import com.tf.awt.Rectangle;

public final class AxisLabelLayout extends LabelLayout {

    public AxisLabelLayout(ChartLayoutManager parent) {
        super(parent);
    }

    /**
     * The table is positioned first, and every rectangle after that is derived from its position,
     * so the location steps must run before the bounds steps that add table.x and table.y.
     * Throughout, the first entry of the group list is read as an AxisGroupView.
     */
    @Override
    public final void positionAxis(ChartController root) {
        PlotAreaController plot = root.getPlot();
        DataTableView table = plot.getOverlay();
        if (table == null)
            return;


        if (!plot.allItemsSimple())
            return;

        {
            // The axis node is laid out first because its width feeds the table width just below;
            // the table's current height is kept.
            arrangeItems(table.axisNode());

            int dx = ((AxisGroupView) plot.getGroupList().getChild(0)).getLegendControl().width + table.axisNode().width;
            table.setSize(dx, table.height);

        }

        // From here on, the table's parent is treated as the plot area, and all offsets are
        // relative to it.
        PlotAreaController plotArea = (PlotAreaController) table.parent;

        AxisGroupView aGroup = (AxisGroupView) plotArea.getGroupList().getChild(0);

        ChartSeriesController seriesView = aGroup.getLegendControl();

        // Placement depends on the first group. If it is reversed, has no explode, its projector
        // shows labels and axis 0 is not series bound, the table hangs from the axes. Otherwise it
        // is pinned to the bottom of the plot area.
        if (aGroup.isReversed()) {
            Projector3D coord = aGroup.coordinates.projector;

            boolean isValue = aGroup.getAxisView((byte) 0).isSeriesBound();

            if (!plotArea.hasExplode() && coord.hasLabel() && !isValue) {

                AxisView valueAxis = aGroup.getAxisView((byte) 0);
                AxisView categoryAxis = aGroup.getAxisView((byte) 1);

                // The right edge of the axis node meets the left end of axis 0's line, and the top
                // sits on the lowest point of axis 1's line. For example, an axis 0 line from x
                // 120 to 480 with a node 60 wide gives offsetX 60.
                int offsetX = (int) Math.min(valueAxis.getLayout().line.x1,
                        valueAxis.getLayout().line.x2) - table.axisNode().getBounds().width;

                int offsetY = (int) Math.max(categoryAxis.getLayout().line.y1,
                        categoryAxis.getLayout().line.y2);

                table.setLocation(offsetX, offsetY);

            } else {
                int offsetY = plotArea.height - table.height;
                table.setLocation(0, offsetY);
            }
        } else {
            // This converts the legend control's left edge into plot-area coordinates and
            // subtracts the node width, so the node ends where the series area starts. For
            // example, a control at absolute 150 with x 10, a plot area at 20 with x 20 and a node
            // 70 wide give 50.
            int offsetX = seriesView.getAbsoluteX() + seriesView.x
                    - (plotArea.getAbsoluteX() + plotArea.x)
                    - table.axisNode().width;


            int offsetY = plotArea.height - table.height;

            // The clamp at 0 keeps the table from starting left of the plot area; its bottom
            // aligns with the plot area's bottom.
            table.setLocation(Math.max(offsetX, 0), offsetY);
        }


        {

            AxisNode axis = table.axisNode();
            // Inside the table, the axis node is pushed down by the height of the first label
            // child, leaving room for the header row above it.
            axis.setLocation(0, axis.getLabelsNode().getChild(0).height);

            Rectangle bounds = axis.getBounds();
            table.rowBounds.setBounds(bounds);
            // rowBounds takes the node's size but moves it from table-relative coordinates into
            // the space the table's own location uses.
            table.rowBounds.setLocation(table.x + bounds.x, table.y + bounds.y);

            AxisNode axisNode = table.axisNode();

            plotArea = (PlotAreaController) table.parent;


            aGroup = (AxisGroupView) plotArea.getGroupList().getChild(0);


            table.headerBounds.height = axisNode.getLabelsNode().getChild(0).height;


            if (aGroup.isReversed()) {
                Projector3D coord = aGroup.coordinates.projector;

                boolean isValue = aGroup.getAxisView((byte) 0).isSeriesBound();

                if (!plotArea.hasExplode() && coord.hasLabel() && !isValue) {

                    AxisView valueAxis = aGroup.getAxisView((byte) 0);
                    AxisView categoryAxis = aGroup.getAxisView((byte) 1);

                    table.headerBounds.width = (int) Math.abs(valueAxis.getLayout().line.x1 -
                            valueAxis.getLayout().line.x2);

                    table.headerBounds.x = (int) Math.min(valueAxis.getLayout().line.x1,
                            valueAxis.getLayout().line.x2);
                    table.headerBounds.y = (int) Math.max(categoryAxis.getLayout().line.y1,
                            categoryAxis.getLayout().line.y2);
                } else {
                    // Otherwise the header starts at the node's right edge and sits directly above
                    // it. In this reversed branch, its width excludes the node width.
                    table.headerBounds.width = aGroup.getLegendControl().width - axisNode.width;
                    table.headerBounds.x = table.x + table.axisNode().getBounds().x + table.axisNode().getBounds().width;
                    table.headerBounds.y = table.y + table.axisNode().getBounds().y - table.headerBounds.height;
                }
            } else {

                table.headerBounds.width = aGroup.getLegendControl().width;
                table.headerBounds.x = table.x + table.axisNode().getBounds().x + table.axisNode().getBounds().width;
                table.headerBounds.y = table.y + table.axisNode().getBounds().y - table.headerBounds.height;
            }


            // The body lies directly under the header, with the same x and width, and fills the
            // table height that remains after one label row.
            table.tableBounds.x = table.headerBounds.x;
            table.tableBounds.y = table.headerBounds.y + table.headerBounds.height;
            table.tableBounds.width = table.headerBounds.width;
            table.tableBounds.height = table.height - table.axisNode().getLabelsNode().getChild(0).height;

            int axCount = ((ChartModel) table.getView().getController().data).getMaxPointCount();


            // Every column gets the same rounded share. For example, a body 500 wide with at most
            // 6 points per series gives Math.round(83.33) = 83.
            table.columnBounds.width = Math.round((float) table.tableBounds.width / axCount);


            table.columnBounds.height = table.axisNode().getLabelsNode().getChild(0).height;

            table.textModel.fontSize = table.axisNode().getFontSize();
            table.textModel.scale = table.getView().getCanvas().scale;

            // Row headers come from the labels of index 0. In reversed order they are copied back
            // to front into a new array, and the array returned by getLabels is not modified.
            table.rowHeaders = table.getView().getLabels(0, true);

            if (table.rowHeaders != null && table.isReversedOrder()) {
                String[] headerText = table.rowHeaders;
                String[] newcat = new String[headerText.length];
                int column = headerText.length;
                for (int i = 0; i < column; i++) {
                    newcat[column - 1 - i] = headerText[i];
                }
                table.rowHeaders = newcat;
            }


            ChartHost host = table.getView();
            int rowCount = host.getDocument().getSeriesCount();
            // There is one row per series in the document. A series whose values are null keeps a
            // null row in both arrays.
            table.cellValues = new String[rowCount][];
            table.cellFlags = new boolean[rowCount][];

            boolean inverse = table.isReversedOrder();
            ChartRenderer<?> canvas = host.getCanvas();
            short fontSize = table.axisNode().getFontSize();

            for (int i = 0; i < table.cellValues.length; i++) {
                Double[] values = host.getValues(i);
                if (values == null)
                    continue;

                table.cellValues[i] = new String[values.length];
                table.cellFlags[i] = new boolean[values.length];
                int column = table.cellValues[i].length;

                // In reversed order j walks down from the last index and each value is stored at
                // column - j, mirroring the row. With 4 values, values[3] lands in slot 0 and
                // values[0] in slot 3, while the format id still uses the original j.
                if (inverse) {
                    column--;
                    for (int j = column; j >= 0; j--) {

                        table.columnBounds.x = table.tableBounds.x + table.columnBounds.width * j;

                        int formatId = DataTableView.cellIndex(host, i, j);

                        if (values[j] != null) {
                            table.cellValues[i][column - j] = DataTableView.formatCell(host, formatId, values[j]);
                        } else {

                            table.cellValues[i][column - j] = "";
                        }

                        // The flag marks cells whose text, measured at the axis font size, is
                        // wider than one column.
                        table.cellFlags[i][column - j] = canvas.getTextWidth(fontSize, table.cellValues[i][column - j]) > table.columnBounds.width;
                    }
                } else {
                    for (int j = 0; j < column; j++) {

                        table.columnBounds.x = table.tableBounds.x + table.columnBounds.width * j;

                        int formatId = DataTableView.cellIndex(host, i, j);

                        if (values[j] != null) {
                            table.cellValues[i][j] = DataTableView.formatCell(host, formatId, values[j]);
                        } else {

                            table.cellValues[i][j] = "";
                        }

                        table.cellFlags[i][j] = canvas.getTextWidth(fontSize, table.cellValues[i][j]) > table.columnBounds.width;
                    }
                }
            }
        }
    }

    /**
     * In the first pass, the axis node's items are laid out and the table is given the full plot
     * width with a provisional height; positionAxis later replaces the width.
     */
    @Override
    public final void layoutTicks(ChartController root) {
        PlotAreaController plotView = root.getPlot();

        DataTableView table = plotView.getOverlay();

        if (table == null)
            return;

        if (!plotView.allItemsSimple())
            return;


        layoutItems(table.axisNode(), true);

        // The height is the axis node plus one label row, capped by the title bounds height. For
        // example, 80 + 20 against a title height of 90 gives 90.
        int offsetY = Math.min(
                table.axisNode().height + table.axisNode().getLabelsNode().getChild(0).height,
                RectangleCache.getTitleBounds(root).height
        );

        table.setSize(plotView.width, offsetY);
    }


}
