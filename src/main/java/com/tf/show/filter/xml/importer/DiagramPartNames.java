package com.tf.show.filter.xml.importer;

import com.tf.common.openxml.types.OpenXmlPartTypes;

import org.xml.sax.Attributes;

public final class DiagramPartNames extends BaseElementHandler {
	/** dm rel id frm relation */
	private static String dmPath;
	/** drawing rel id frm relation */
	private static String drawingPath;
	/** layout Path rel id frm relation */
	private static String layoutPath;
	/** colorStyle rel id frm relation */
	private static String colorStylePath;
	
    public DiagramPartNames(ShowXmlHandler xmlHandler) {
        super(xmlHandler, null);
    }
    
    /**
     * Load diagram Rel ids
     * 
     * @param attrs
     */
    public final void loadRelIds(Attributes attrs) {
    	if (attrs.getValue("r:dm") != null) {
	        PptxHandler pptxHandler = xmlHandler.pptxHandler;
	        OpenXmlPartTypes partTypes = pptxHandler.getCurrentPackage();
	    	
	    	// Reads the paths only when "r:dm" is present; "r:lo" and "r:cs" are then assumed to
	    	// exist too.
	    	dmPath = partTypes.getRelation(attrs.getValue("r:dm")).target.toString();
	    	layoutPath = partTypes.getRelation(attrs.getValue("r:lo")).target.toString();
	    	
	    	// the drawing part is derived from the data part's path
	    	drawingPath = dmPath.replace("data", "drawing");
	    	
	    	colorStylePath = partTypes.getRelation(attrs.getValue("r:cs")).target.toString();
    	}
    }
    
    public static String getDmPath() {
		return dmPath;
	}
    
    public static String getDrawingPath() {
		return drawingPath;
	}
    
    public static String getLayoutPath() {
		return layoutPath;
	}
    
    public static String getColorStylePath() {
		return colorStylePath;
	}
    
}
