/*
 * Reads one geometry guide's name and fmla attributes. In picture import they go into a GeomGuide,
 * with the formula already parsed by DrawingMLFormula.parse. In other imports they go into a
 * DrawingMLCTGeomGuide that keeps fmla as the raw string. GeomGuideListHandler reads the guide
 * field in picture mode and getObject otherwise.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/** CT_GeomGuide */
public final class GeomGuideHandler extends TagHandler<DrawingMLCTGeomGuide> {
    
	/**
	 * Filled only in picture mode, where object is not assigned by this class, so picture-mode
	 * callers read this field.
	 */
	GeomGuide guide = null;
	
    public GeomGuideHandler(DrawingMLImportContext context) {
        super(context);
    }

    
    
    @Override
    public void start(final String name, final Attributes atts) {
        super.start(name, atts);

        if(getContext().type==Type.PICTURE){
        	guide = new GeomGuide();
        	String nameValue = atts.getValue("name");
        	
            if (nameValue != null) {
            	guide.name = nameValue;
            }
            String fmlaValue = atts.getValue("fmla");
            if (fmlaValue != null) {
            	guide.formula = DrawingMLFormula.parse(fmlaValue);
            }
            
        }else{
        	
        	// The non-picture path stores fmla unparsed.
        	object = new DrawingMLCTGeomGuide();
        	
            String nameValue = atts.getValue("name");
            if (nameValue != null) {
                
                object.name = nameValue;
 
            }
            String fmlaValue = atts.getValue("fmla");
            if (fmlaValue != null) {
                object.fmla = fmlaValue;
            }
        }
    }

}
