package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartDoc;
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

/**
 * Lays out the data-table overlay under the plot: its axis node, value and category areas, cell
 * sizes and the formatted cell texts.
 */
public final class AxisLabelLayout extends LabelLayout {

    public AxisLabelLayout(ChartLayoutManager parent) {
        super(parent);
    }

    @Override
    public final void positionAxis(ChartController root) {
        PlotAreaController plot = root.getPlot();
        DataTableView table = plot.getOverlay();
        if (table == null)
            return;


        // The table is laid out only when every plot item is simple; otherwise the overlay is left
        // where it was.
        if (!plot.allItemsSimple())
            return;

        {
            arrangeItems(table.getAxisNode());

            int dx = ((AxisGroupView) plot.getGroupList().getChild(0)).getLegendView().width + table.getAxisNode().width;
            table.moveBy(dx, table.height);

        }

        PlotAreaController plotArea = (PlotAreaController) table.parent;

        AxisGroupView aGroup = (AxisGroupView) plotArea.getGroupList().getChild(0);

        ChartSeriesController seriesView = aGroup.getLegendView();

        // In reversed groups with labels shown, no explode, and a value axis not bound to series,
        // the table lines up with the axis label boxes: left of the value labels and below the
        // category labels.
        if (aGroup.isReversed()) {
            Projector3D coord = aGroup.coordinates.data;

            boolean isValue = aGroup.getAxisView((byte) 0).isSeriesBound();

            if (!plotArea.hasExplode() && coord.hasLabel() && !isValue) {

                AxisView valueAxis = aGroup.getAxisView((byte) 0);
                AxisView categoryAxis = aGroup.getAxisView((byte) 1);

                int offsetX = (int) Math.min(valueAxis.getLayout().labelBox.start().getX(),
                        valueAxis.getLayout().labelBox.end().getX()) - table.getAxisNode().getBounds().width;

                int offsetY = (int) Math.max(categoryAxis.getLayout().labelBox.start().getY(),
                        categoryAxis.getLayout().labelBox.end().getY());

                table.setLocation(offsetX, offsetY);

            } else {
                int offsetY = plotArea.height - table.height;
                table.setLocation(0, offsetY);
            }
        } else {
            int offsetX = seriesView.getAbsoluteX() + seriesView.x
                    - (plotArea.getAbsoluteX() + plotArea.x)
                    - table.getAxisNode().width;


            int offsetY = plotArea.height - table.height;

            // The offset is clamped at 0 so a wide axis node never pushes the table past the plot
            // area's left edge.
            table.setLocation(Math.max(offsetX, 0), offsetY);
        }


        {

            AxisNode axis = table.getAxisNode();
            // The axis node moves down by the height of the first depth row, which also serves as
            // the header-row height and the cell height.
            axis.setLocation(0, axis.getDepth().getChild(0).height);

            Rectangle bounds = axis.getBounds();
            table.labelView.setBounds(bounds);
            table.labelView.moveBy(table.x + bounds.x, table.y + bounds.y);

            AxisNode axisNode = table.getAxisNode();

            // table.parent and the first group are read again after positioning, so the rest of
            // the method uses the same objects as the placement step.
            plotArea = (PlotAreaController) table.parent;


            aGroup = (AxisGroupView) plotArea.getGroupList().getChild(0);


            table.valueArea.height = axisNode.getDepth().getChild(0).height;


            if (aGroup.isReversed()) {
                Projector3D coord = aGroup.coordinates.data;

                boolean isValue = aGroup.getAxisView((byte) 0).isSeriesBound();

                if (!plotArea.hasExplode() && coord.hasLabel() && !isValue) {

                    AxisView valueAxis = aGroup.getAxisView((byte) 0);
                    AxisView categoryAxis = aGroup.getAxisView((byte) 1);

                    table.valueArea.width = (int) Math.abs(valueAxis.getLayout().labelBox.start().getX() -
                            valueAxis.getLayout().labelBox.end().getX());

                    table.valueArea.x = (int) Math.min(valueAxis.getLayout().labelBox.start().getX(),
                            valueAxis.getLayout().labelBox.end().getX());
                    table.valueArea.y = (int) Math.max(categoryAxis.getLayout().labelBox.start().getY(),
                            categoryAxis.getLayout().labelBox.end().getY());
                } else {
                    table.valueArea.width = aGroup.getLegendView().width - axisNode.width;
                    table.valueArea.x = table.x + table.getAxisNode().getBounds().x + table.getAxisNode().getBounds().width;
                    table.valueArea.y = table.y + table.getAxisNode().getBounds().y - table.valueArea.height;
                }
            } else {

                table.valueArea.width = aGroup.getLegendView().width;
                table.valueArea.x = table.x + table.getAxisNode().getBounds().x + table.getAxisNode().getBounds().width;
                table.valueArea.y = table.y + table.getAxisNode().getBounds().y - table.valueArea.height;
            }


            table.categoryArea.x = table.valueArea.x;
            table.categoryArea.y = table.valueArea.y + table.valueArea.height;
            table.categoryArea.width = table.valueArea.width;
            table.categoryArea.height = table.height - table.getAxisNode().getDepth().getChild(0).height;

            int axCount = ((ChartDoc) table.getHost().getController().data).getMaxPointCount();


            // Each column gets an equal share of the category width, rounded. This divides by zero
            // when the document reports no points.
            table.cellBounds.width = Math.round((float) table.categoryArea.width / axCount);


            table.cellBounds.height = table.getAxisNode().getDepth().getChild(0).height;

            table.labelStyle.labelType = table.getAxisNode().getFontSize();
            table.labelStyle.numberFormat = table.getHost().getCanvas().scale;

            table.headerTexts = table.getHost().getLabels(0, true);

            // In reversed order the headers are mirrored, so the first label becomes the last, to
            // match the mirrored cell columns below.
            if (table.headerTexts != null && table.isReversedOrder()) {
                String[] headerText = table.headerTexts;
                String[] newcat = new String[headerText.length];
                int column = headerText.length;
                for (int i = 0; i < column; i++) {
                    newcat[column - 1 - i] = headerText[i];
                }
                table.headerTexts = newcat;
            }


            ChartHost host = table.getHost();
            int rowCount = host.getDocument().getRowCount();
            // One row per document row. A row stays null when getValues returns null, so readers
            // must allow for missing rows.
            table.cellTexts = new String[rowCount][];
            table.cellWrapped = new boolean[rowCount][];

            boolean inverse = table.isReversedOrder();
            ChartRenderer<?> canvas = host.getCanvas();
            short fontSize = table.getAxisNode().getFontSize();

            for (int i = 0; i < table.cellTexts.length; i++) {
                Double[] values = host.getValues(i);
                if (values == null)
                    continue;

                table.cellTexts[i] = new String[values.length];
                table.cellWrapped[i] = new boolean[values.length];
                int column = table.cellTexts[i].length;

                if (inverse) {
                    // Columns are walked from last to first and stored at column - j, which
                    // mirrors each row. cellBounds.x still follows the source column j.
                    column--;
                    for (int j = column; j >= 0; j--) {

                        table.cellBounds.x = table.categoryArea.x + table.cellBounds.width * j;

                        int formatId = DataTableView.getFormatId(host, i, j);

                        if (values[j] != null) {
                            table.cellTexts[i][column - j] = DataTableView.formatCell(host, formatId, values[j]);
                        } else {

                            // A null value becomes an empty cell, so wrap checks and drawing never
                            // meet null text.
                            table.cellTexts[i][column - j] = "";
                        }

                        // A cell is marked for wrapping when its measured text width is wider than
                        // the shared cell width.
                        table.cellWrapped[i][column - j] = canvas.getTextWidth(fontSize, table.cellTexts[i][column - j]) > table.cellBounds.width;
                    }
                } else {
                    for (int j = 0; j < column; j++) {

                        table.cellBounds.x = table.categoryArea.x + table.cellBounds.width * j;

                        int formatId = DataTableView.getFormatId(host, i, j);

                        if (values[j] != null) {
                            table.cellTexts[i][j] = DataTableView.formatCell(host, formatId, values[j]);
                        } else {

                            table.cellTexts[i][j] = "";
                        }

                        table.cellWrapped[i][j] = canvas.getTextWidth(fontSize, table.cellTexts[i][j]) > table.cellBounds.width;
                    }
                }
            }
        }
    }

    /**
     * Lays out the items of the axis node, then shifts the table by the plot width and down by the
     * smaller of the axis-node-plus-header height and the title bounds height.
     */
    @Override
    public final void layoutTicks(ChartController root) {
        PlotAreaController plotView = root.getPlot();

        DataTableView table = plotView.getOverlay();

        if (table == null)
            return;

        if (!plotView.allItemsSimple())
            return;


        layoutItems(table.getAxisNode(), true);

        int offsetY = Math.min(
                table.getAxisNode().height + table.getAxisNode().getDepth().getChild(0).height,
                RectangleCache.getTitleBounds(root).height
        );

        table.moveBy(plotView.width, offsetY);
    }


}
