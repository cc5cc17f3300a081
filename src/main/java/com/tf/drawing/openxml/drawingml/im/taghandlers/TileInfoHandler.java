/*
 * Parses tiling settings into DrawingMLCTTileInfoProperties. tx and ty are read as coordinates, sx
 * and sy as percentages, and flip and algn are copied as strings. All values come from attributes
 * in start, because no child elements are handled.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import org.xml.sax.Attributes;

public final class TileInfoHandler extends TagHandler<DrawingMLCTTileInfoProperties> {

    public TileInfoHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String namespaceURI, Attributes attrs) {
        super.start(namespaceURI, attrs);
        object = new DrawingMLCTTileInfoProperties();
        // Each attribute is parsed only when present. A missing one leaves its model field at the
        // default instead of passing null to a parser, so an element with only sx and sy sets just
        // those two fields.
        if(attrs.getValue("tx") != null) {
            object.tx = DrawingMLSTCoordinate.parse(attrs.getValue("tx"));
        }
        if(attrs.getValue("ty") != null) {
            object.ty = DrawingMLSTCoordinate.parse(attrs.getValue("ty"));
        }
        if(attrs.getValue("sx") != null) {
            object.sx = DrawingMLSTPercentage.parse(attrs.getValue("sx"));
        }
        if(attrs.getValue("sy") != null) {
            object.sy = DrawingMLSTPercentage.parse(attrs.getValue("sy"));
        }
        if(attrs.getValue("flip") != null) {
            object.flip = attrs.getValue("flip");
        }
        if(attrs.getValue("algn") != null) {
            object.algn = attrs.getValue("algn");
        }
    }
    
}
