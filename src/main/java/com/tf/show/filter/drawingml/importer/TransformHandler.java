/*
 * Handles transform-related elements according to the enclosing element. Under extLst it appends
 * an extension with its uri to the shared extension list. Under xfrm and txXfrm it reads the cx
 * and cy extents in EMU, converts them to twips and writes them as the width and height of the
 * shared bounds. For xfrm, the raw EMU extents also set the coordinate space size.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;

import org.xml.sax.Attributes;

final class TransformHandler extends BaseDrawingHandler {
    public TransformHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }
    
    @Override
    public final void startElement(String name, Attributes attributes) {
        String current = currentElement();
        
        if(current.equals("extLst")) {
            DrawingMLCTOfficeArtExtension ext = new DrawingMLCTOfficeArtExtension();
            if (attributes.getValue("uri") != null) {
                ext.uri = attributes.getValue("uri");
            }
            // extensionList must already exist; Shape3DHandler creates it when its element starts.
            shapeProperties().extensionList.addExtension(ext);
        } else if(current.equals("xfrm")) {
            // A missing cx or cy leaves that size at 0. A non-numeric value makes Long.parseLong
            // throw NumberFormatException.
            float cx = 0, cy = 0;
            long cxLong = 0, cyLong = 0;
            
            if (attributes.getValue("cx") !=null) {
                cxLong = Long.parseLong(attributes.getValue("cx"));
                // The long is turned back into text because toTwips takes a string, so cx=914400
                // is passed as "914400.0" with the emu unit.
                cx = CSS2UnitValue.toTwips(Double.toString(cxLong), CSS2UnitValue.Unit.emu);
            }
            if (attributes.getValue("cy") !=null) {
                cyLong = Long.parseLong(attributes.getValue("cy"));
                cy = CSS2UnitValue.toTwips(Double.toString(cyLong), CSS2UnitValue.Unit.emu);
            }
            
            CoordinateSpace cs = shapeProperties().coordinateSpace;
            if (cs !=null) {
                // Unlike the bounds, the coordinate space uses the raw EMU values at origin 0,0.
                // They are cast to int, so a value above Integer.MAX_VALUE wraps.
                Rectangle2D rect = new Rectangle(0, 0, (int) cxLong, (int) cyLong);
                cs.space = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            }
            
            FloatRectangularBounds b = shapeProperties().bounds;
            if (b !=null) {
                b.setWidth2(cx);
                b.setHeight2(cy);
            }
        } else if(current.equals("txXfrm")) {
            float cx = 0, cy = 0;
            
            if (attributes.getValue("cx") != null) {
                long cxLong = Long.parseLong(attributes.getValue("cx"));
                cx = CSS2UnitValue.toTwips(Double.toString(cxLong), CSS2UnitValue.Unit.emu);
            }
            if (attributes.getValue("cy") !=null) {
                long cyLong = Long.parseLong(attributes.getValue("cy"));
                cy = CSS2UnitValue.toTwips(Double.toString(cyLong), CSS2UnitValue.Unit.emu);
            }
            
            // txXfrm writes the same bounds that xfrm does but leaves the coordinate space
            // unchanged.
            FloatRectangularBounds b = shapeProperties().bounds;
            if (b !=null) {
                b.setWidth2(cx);
                b.setHeight2(cy);
            }
        }
    }
}
