/*
 * Lays out a chart's data table. computeAbsoluteOrigin rebuilds a single AxisNode child from the
 * document's legend model, then fills one reused TextModel with that node's font size, order and a
 * colour index taken from the chart format or its defaults. getBounds2 grows the base bounds by
 * the frame's line weight. hasAxisView and isReversedOrder look at the first axis group of the
 * parent plot area, so the parent must be a PlotAreaController. The static helpers format a cell
 * number through the host's style and fetch a series' number format index.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.awt.Rectangle;

import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.DataTableDoc;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.ChartHost;
import com.tf.cvchart.view.TableGridPainter;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.cvchart.view.ctrl.text.TextModel;
import com.tf.spreadsheet.doc.format.NamedData;

public final class DataTableView extends CompositeController {
    public Rectangle tableBounds = new Rectangle();
    public String[] rowHeaders;
    public String[][] cellValues;
    public boolean[][] cellFlags;
    public Rectangle columnBounds;
    public Rectangle scratchBounds;
    public Rectangle rowBounds;
    public Rectangle headerBounds;
    public LayoutBox layoutBox;
    public boolean showLabels;
    public boolean inverted;
    public TextModel textModel;

    public DataTableView(ChartDocument document, ViewNode parent) {
        super(document, parent);
        this.headerBounds = new Rectangle();
        this.rowBounds = new Rectangle();
        this.columnBounds = new Rectangle();
        this.scratchBounds = new Rectangle();
        this.renderer = new TableGridPainter(this);

        // The document must be a DataTableDoc. A null anywhere along legend, text and shapeProps
        // turns labels off instead of failing.
        ChartModel2 modelGroup = ((DataTableDoc) document).legend;
        if (modelGroup != null
                && modelGroup.text != null
                && modelGroup.text.shapeProps != null) {
            this.showLabels = modelGroup.text.shapeProps.flag1; // BIFF Text fShowKey
        } else {
            this.showLabels = false;
        }
    }

    @Override
    public final void computeAbsoluteOrigin() {
        // Old children are dropped first so that axisNode(), which reads child 0, returns the node
        // built below on every pass.
        this.clearChildren();

        AxisNode axisNode = new AxisNode(((DataTableDoc) data).legend, this);

        // Visibility comes from a single bit of the table's flags, tested with ChartMath.hasBitAt.
        axisNode.visible = ChartMath.hasBitAt(((DataTableDoc) this.data).flags, (short) 8, 3);

        this.addChild(axisNode);

        // The child lays itself out before its font size and format are read below.
        axisNode.computeAbsoluteOrigin();
        // The layout box and text model are created on the first pass only. Later passes refresh
        // their fields in place.
        if (this.layoutBox == null) {
            this.layoutBox = this.getView().getLayout();
        }

        if (this.textModel == null) this.textModel = new TextModel("");

        TextModel text = this.textModel;
        short fontSize = this.axisNode().getFontSize();
        short order = SeriesFormat.resolveOrder(((ChartModel2) axisNode().data).text);
        AxisNode axisView = axisNode();
        ChartModel2 chart = (ChartModel2) axisView.data;
        SeriesFormat defaultFormat =
                ((ChartModel2) axisView.data).model.dataLabels.format;
        short style;
        // Takes the style from the chart's own format when it has its font record, and otherwise
        // from the owner's defaults.
        if (SeriesFormat.hasData(chart.text)) {
            style = chart.text.shapeProps.spacing; // the text colour index
        } else {
            style = defaultFormat.shapeProps.spacing;
        }
        short textStyle = style;
        text.fontSize = fontSize;
        text.order = order;
        text.horizontalAlign = 2;
        text.verticalAlign = 2;
        text.textStyle = textStyle;
        text.multiLine = true;
    }

    public final boolean hasAxisView() {
        // Assumes the parent's group list starts with an AxisGroupView. Axis view 0 is looked up
        // twice, and a null first lookup short-circuits to false before isMajorVisible is reached.
        AxisGroupView axisGroup = (AxisGroupView) ((PlotAreaController) this.parent).getGroupList().getChild(0);
        return axisGroup.getAxisView((byte) 0) != null
                && axisGroup.getAxisView((byte) 0).isMajorVisible();
    }

    /** True when the category axis runs reversed: the table's columns are mirrored to match it. */
    public final boolean isReversedOrder() {
        AxisGroupView axisGroup = (AxisGroupView) ((PlotAreaController) this.parent).getGroupList().getChild(0);
        return axisGroup.getAxisView((byte) 0) != null && axisGroup.getAxisView((byte) 0).isReversed();
    }

    public final AxisNode axisNode() {
        return (AxisNode) this.getChild(0);
    }

    @Override
    public final Rectangle getBounds2() {
        // i is added to both width and height: 1 by default, 2 for line weight 1 and 3 for line
        // weight 2. For example, base bounds of 100 by 50 with weight 2 come back as 103 by 53. A
        // missing frame or line format counts as weight 0.
        int i = 1;
        AxisDocument axisRecord = ((ChartModel2) this.axisNode().data).frame;

        LineFormatRec lineFormat;
        if (axisRecord != null) {
            lineFormat = axisRecord.lineFormat;
        } else {
            lineFormat = null;
        }

        // thicker outlines widen the bounds
        switch (lineFormat == null ? (short) 0 : lineFormat.lineWeight) {
            case 1:
                i = 2;
                break;
            case 2:
                i = 3;
                break;
        }

        // Every call returns the same scratch rectangle, so a caller holding an earlier result
        // sees it change.
        this.scratchBounds.setBounds(super.getBounds());
        this.scratchBounds.width += i;
        this.scratchBounds.height += i;
        return this.scratchBounds;
    }

    public static String formatCell(ChartHost chartHost, int componentType, double value) {
        // The style entry for componentType must be NamedData. The host's enabled flag is passed
        // as the remove-zero option to the number formatter, and the returned characters are
        // copied into a new String.
        NamedData namedData = (NamedData) chartHost.getStyle().get(componentType);
        boolean removeZero = chartHost.isEnabled();
        return new String(chartHost.getAttributes().formatNumberWithDefaults(namedData.data, value, removeZero));
    }

    public static int cellIndex(ChartHost chartHost, int row, int componentType) {
        // the series' values number format (BIFF BRAI ifmt of the values link, FillFormatRec.width)
        return chartHost.getDocument().getSeries(row).valueFormat.width;
    }
}
