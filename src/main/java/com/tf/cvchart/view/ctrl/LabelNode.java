/*
 * View node for one axis label. It sits under an AxisLabelsNode whose parent is an AxisNode, and
 * that axis decides whether a child AxisLabelController is created and which format applies. Font
 * size and alignment are resolved through a fallback chain: first the label's own legend entry,
 * when the axis is not an overlay; then the axis text format; then the chart's data-label format.
 * The text model and layout box are built on the first computeAbsoluteOrigin call and kept
 * afterwards.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.DataRef;
import com.tf.cvchart.doc.LegendEntry;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.FontxRec;
import com.tf.cvchart.view.ChartHost;
import com.tf.cvchart.view.TextPainter;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.cvchart.view.ctrl.text.TextModel;
import com.tf.cvchart.view.ctrl.util.ScaleAware;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.awt.Rectangle;

/**
 * Label Node
 */
public final class LabelNode extends CompositeController implements ScaleAware {

    /**
     * Position among the visible labels, assigned by AxisLabelsNode and copied to the label
     * controller.
     */
    public int index;
    public String text;
    public TextModel textModel;
    public LayoutBox layoutBox;

    private int childIndex = -1;
    public Rectangle labelBounds = new Rectangle();

    /**
     * Captured once, after the superclass constructor has set data and parent. applyScale scales
     * from this value, so repeated scaling does not compound.
     */
    private short fontSize = getFontSize();

    public boolean visible;

    public LabelNode(ChartDocument document, ViewNode parentNode) {
        super(document, parentNode);
        // The grandparent must be an AxisNode. A label is not visible when the axis text or its
        // shape properties are missing; otherwise it is visible unless flag6 is set.
        AxisNode axis = ((AxisNode) parent.parent);
        ChartModel2 source = (ChartModel2) axis.data;

        if (source.text != null && source.text.shapeProps != null) {
            visible = !source.text.shapeProps.flag6;
        } else {
            visible = false;
        }

        renderer = new TextPainter(this);
    }

    @Override
    public final void computeAbsoluteOrigin() {
        clearChildren();

        DataRef source = (DataRef) data;
        AxisNode axis = (AxisNode) parent.parent;

        // The controller is added only for a visible axis. It copies the axis display settings at
        // this point.
        if (axis.visible) {
            AxisLabelController handleBounds = new AxisLabelController(source, this);
            handleBounds.index = index;
            handleBounds.reversed = axis.hasLabels;
            handleBounds.type = axis.isOverlay() ? (byte) 1 : (byte) 0;
            handleBounds.displayMode = axis.labelPosition;

            childIndex = addChild(handleBounds);
        }
        
        ChartHost view = getView();
        // Both objects are created only once, so a later change of text does not reach an existing
        // textModel. Alignment, wrap and the two align values are still reset on every call.
        if (layoutBox == null) {
        	layoutBox = view.getLayout();
        }
        
        if (textModel == null) {
        	textModel = new TextModel(text);
        }
        
        textModel.alignment = getAlignment();
        textModel.wrap = true;
        textModel.horizontalAlign = 1;
        textModel.verticalAlign = 2;
    }

    public final AxisLabelController getLabelController() {
        return (AxisLabelController) getChild(childIndex);
    }

    @Override
    public final void applyScale(FontTable format, float scale) {
        // isVisible() ensures getSourceValue() is not null before its format is read.
        boolean hasOwnFormat = isVisible();
        FontxRec fontData = null;
        SeriesFormat formatEntry = hasOwnFormat ? getSourceValue().format : null;

        if (formatEntry != null && formatEntry.dataInfo != null) {
        	fontData = formatEntry.dataInfo;
        }else{
	        formatEntry = ((ChartModel2) this.parent.parent.data).text;
	
	        if (formatEntry != null && formatEntry.dataInfo != null) {
	        	fontData = formatEntry.dataInfo;
	        }
        }

        // The data-label default is used when neither the label's own entry nor the axis text has
        // font data.
        if ((formatEntry == null || fontData == null))
            fontData = getDefaultFormat().dataInfo;

        // Invisible font data leaves the size untouched.
        if(!fontData.visible) {
            return;
        }

        LegendEntry textFormat = getSourceValue();
        // Only the label's own entry receives the scaled size, so labels that rely on the axis or
        // default format are not changed here.
        if (textFormat == null || textFormat.format == null
        		|| textFormat.format.dataInfo == null)
            return;

        textFormat.format.dataInfo.fontSize = format.scaleFont(fontSize, scale);
    }

    @Override
    public final void reset() {
        // Change current invalid index(-1)
        childIndex = -1;
    }

    /* Returns the label font size */
    public final short getFontSize() {
        boolean hasOwnFormat = isVisible();
        FontxRec fontData = null;
        SeriesFormat formatEntry = hasOwnFormat ? getSourceValue().format : null;

        if (formatEntry != null && formatEntry.dataInfo != null) {
        	fontData = formatEntry.dataInfo;
        }else{
	        formatEntry = ((ChartModel2) this.parent.parent.data).text;
	
	        if (formatEntry != null && formatEntry.dataInfo != null) {
	        	fontData = formatEntry.dataInfo;
	        }
        }

        if ((formatEntry == null || fontData == null))
            fontData = getDefaultFormat().dataInfo;
        
        return (short) fontData.fontSize;
    }

    /* Returns the text alignment */
    public final short getAlignment() {
        boolean hasOwnFormat = isVisible();
        SeriesFormat result = hasOwnFormat ? getSourceValue().format : null;

        if (result == null) {
            result = ((ChartModel2) this.parent.parent.data).text;
        }

        // The label's own format is used unless it is null. An own format without shape properties
        // goes straight to the default and skips the axis text.
        if (result == null || result.shapeProps == null)
            result = getDefaultFormat();

        return result.shapeProps.lineStyle;
    }

    /* True when the axis is no overlay and this label has its own entry */
    private boolean isVisible() {
        // True when the axis is not an overlay and getSourceValue() finds an entry.
        AxisNode axis = (AxisNode) parent.parent;

        return (!axis.isOverlay() && getSourceValue() != null);
    }

    private LegendEntry getSourceValue() {
        DataRef source = (DataRef) data;
        PlotArea pathSource = source.series;
        AxisNode axis = (AxisNode) parent.parent;

        // Mode 0 labels stand for whole series, so they read the series-level entry (-1). Other
        // modes read the entry of the point at the DataRef index.
        return (axis.labelPosition == 0) ? pathSource.findSeries(-1) : pathSource.findSeries(source.index);
    }

    private SeriesFormat getDefaultFormat() {

        return ((DataRef) data).model.dataLabels.format;
    }

}
