/*
 * Controls a text label bound to a SeriesFormat. It caches a font index at construction and builds
 * or refreshes a TextModel from the cell text and the format's order, alignment, rotation and
 * rich-text runs. It also rescales the format's font when the chart scale changes. updateText
 * reuses an existing TextModel, so properties set on it earlier persist between calls.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.awt.Rectangle;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.FontxRec;
import com.tf.cvchart.view.ChartElementView;
import com.tf.cvchart.view.ChartHost;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.cvchart.view.ctrl.text.TextModel;
import com.tf.cvchart.view.ctrl.util.ScaleAware;
import com.tf.cvchart.view.util.ChartTextUtil;
import com.tf.spreadsheet.doc.format.FontTable;

public class TextLabelController extends ViewNode implements ScaleAware {

    private short type;
    public boolean autoSize;
    public byte labelType;
	public TextModel text;
	public LayoutBox anchor;

    public TextLabelController(ChartDocument doc, ViewNode parent) {
        super(doc, parent);
        // The index is read once here; applyScale scales fonts by this cached value.
        type = SeriesFormat.resolveIndex((com.tf.cvchart.doc.SeriesFormat)data);
        if (((SeriesFormat) data) != null && ((SeriesFormat) data).shapeProps != null) {
            // autoSize is the inverse of flag6, and a null format or null shape properties turn it
            // off.
            this.autoSize = !((SeriesFormat)data).shapeProps.flag6;
        } else {
            this.autoSize = false;
        }
        renderer = new ChartElementView(this);
    }

    public final void updateText() {
    	ChartHost view = getView();
    	SeriesFormat format = (SeriesFormat) data;
        if(anchor == null) {
        	// The anchor is taken from the view only on the first call; later calls keep whatever
        	// anchor is already set.
        	anchor = view.getLayout();
        }
    	String text_ = computeAbsoluteOrigin();        
    	if(text == null) {
    		text = new TextModel(text_);
    	} else {
	        text.text = text_;
    	}
    	text.order = SeriesFormat.resolveOrder((com.tf.cvchart.doc.SeriesFormat)  data);
    	// Alignment and rotation are only taken from the format when it has shape properties.
    	if (format.shapeProps != null) {
    		text.horizontalAlign = ((SeriesFormat) data).shapeProps.lineStyle;
    		text.verticalAlign = ((SeriesFormat) data).shapeProps.markerStyle;
    		text.rotation = ((SeriesFormat) data).shapeProps.angle;
    	}
    	text.runs = format.richText;
        
        // The four listed label types share one branch. wrap is only ever set true here, so a
        // reused model keeps wrap from an earlier call even if labelType changes.
        switch(labelType) {
            case 6:
            case 9:
            case 10:
            case 11:
                text.wrap = true;                
        }
    }

    public String computeAbsoluteOrigin() {
    	return ChartTextUtil.getCellText((com.tf.cvchart.doc.SeriesFormat)data, getView());
    }

	public final short getLabelType() {
    	return SeriesFormat.resolveIndex((com.tf.cvchart.doc.SeriesFormat) data);
    }

    /** Get the bounds */
    public Rectangle getBounds3() {
    	Rectangle bounds = getBounds();
    	return bounds;
    }

    @Override
    public final void applyScale(FontTable ft, float scale) {
        SeriesFormat format = (SeriesFormat)data;
        // Invisible formats keep their current font size, and a missing font record is left
        // untouched too.
        if (!SeriesFormat.isVisible(format)) {
            return;
        }
        FontxRec itemRec = format.dataInfo;
        if (itemRec != null) {
            itemRec.size = ft.scaleFont(type, scale);
        }
    }

}
