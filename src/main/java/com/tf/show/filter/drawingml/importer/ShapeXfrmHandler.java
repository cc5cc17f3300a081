/*
 * Handles three children selected by getTagName(). For extLst it appends an extension carrying the
 * uri attribute to state.extensionList, which must already exist. For xfrm it reads cx and cy in
 * EMU, sets the coordinate space to a rectangle of that raw size at 0,0, and sets the bounds to
 * the sizes converted by CSS2UnitValue. For txXfrm it updates only the bounds. State fields that
 * are null are skipped.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;

import org.xml.sax.Attributes;

/**
 * Handles the child element of 'extLst', 'xfrm' and 'txXfrm'.
 */
final class ShapeXfrmHandler extends ParseContextDrawingHandler {
	public ShapeXfrmHandler(HandlerContext context) {
	    super(context, new String[0]);
	}

    @Override
    public final void startElement(String uri, Attributes attrs) {
        String qname = getTagName();
        if (qname.equals("extLst")) {
            DrawingMLCTOfficeArtExtension ext = new DrawingMLCTOfficeArtExtension();
            if(attrs.getValue("uri") != null)
                ext.uri = attrs.getValue("uri");

            // Adds the extension to the current extension list.
            getState().extensionList.add(ext);
        }
        else if(qname.equals("xfrm")) {
            // A missing cx or cy stays 0, giving a zero-size space and bounds; a non-numeric value
            // makes Long.parseLong throw.
            long CX = 0;
            float _CX = 0;
            if(attrs.getValue("cx") != null) {
                CX = Long.parseLong(attrs.getValue("cx"));
                // The long is rendered as text for CSS2UnitValue, so cx="914400" is passed as
                // "914400.0" with the EMU unit.
                String value = Double.toString(CX);
                _CX = CSS2UnitValue.convert(value, CSS2UnitValue.Unit.EMU);
            }	
            long CY = 0;
            float _CY = 0;
            if(attrs.getValue("cy") != null) {
                CY = Long.parseLong(attrs.getValue("cy"));
                String value = Double.toString(CY);
                _CY = CSS2UnitValue.convert(value, CSS2UnitValue.Unit.EMU);
            }
            CoordinateSpace coordSpace = getState().coordinateSpace;
            if(coordSpace != null) {
                // The space keeps the raw EMU numbers; the int cast wraps sizes above
                // Integer.MAX_VALUE.
                Rectangle2D rect = new Rectangle(0, 0, (int) CX, (int) CY);
                coordSpace.space = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            }
            
            FloatRectangularBounds bounds = getState().bounds;
            if(bounds != null) {
                // The bounds get the converted sizes, not the raw EMU values used for the
                // coordinate space.
                bounds.setWidth(_CX);
                bounds.setHeight(_CY);
            }
        }
        else if(qname.equals("txXfrm")) {
            // Unlike xfrm, the text transform leaves the coordinate space untouched.
            FloatRectangularBounds bounds = getState().bounds;
            float _CX = 0;
            if(attrs.getValue("cx") != null) {
                long CX = Long.parseLong(attrs.getValue("cx"));
                String value = Double.toString(CX);
                _CX = CSS2UnitValue.convert(value, CSS2UnitValue.Unit.EMU);
            }	
            float _CY = 0;
            if(attrs.getValue("cy") != null) {
                long CY = Long.parseLong(attrs.getValue("cy"));
                String value = Double.toString(CY);
                _CY = CSS2UnitValue.convert(value, CSS2UnitValue.Unit.EMU);
            }
            if(bounds != null) {
                bounds.setWidth(_CX);
                bounds.setHeight(_CY);
            }
        }
    }
}
