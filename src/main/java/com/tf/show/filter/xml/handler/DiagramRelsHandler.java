package com.tf.show.filter.xml.handler;

import com.tf.common.openxml.types.StreamRels;

import org.xml.sax.Attributes;

public final class DiagramRelsHandler extends BaseElementHandler {

    /**
     * Static fields are shared by all instances and parses; the last call overwrites them for
     * everyone.
     */
    private static String dataPath = null;
    private static String drawingPath = null;
    private static String layoutPath = null;
    private static String colorsPath = null;
    
    /**
     * Get the diagram data path.
     * @return the diagram data path
     */
    public static String getDataPath() {
        return dataPath;
    }
    
    /**
     * Get the diagram drawing path.
     * @return the diagram drawing path
     */
    public static String getDrawingPath() {
        return drawingPath;
    }
    
    /**
     * Get the diagram layout path.
     * @return the diagram layout path
     */
    public static String getLayoutPath() {
        return layoutPath;
    }
    
    /**
     * Get the diagram colors path.
     * @return the diagram colors path
     */
    public static String getColorsPath() {
        return colorsPath;
    }
    /**
     * Create new instance.
     * @param xmlHandler PowerPoint format specific xml handler
     */
    public DiagramRelsHandler(ParseContext xmlHandler) {
        super(xmlHandler, null);
    }
    
    /**
     * Read the diagram relation for drawing document.
     * @param attributes attributes
     */
    public final void readDiagramRels(Attributes attributes) {
        // Without the data relation nothing is updated, so earlier paths stay in effect.
        if (attributes.getValue("r:dm") == null) {
            return;
        }
        StreamRels rels = super.context.pptxHandler.getCurrentPart();
        dataPath = rels.getRelation(attributes.getValue("r:dm")).targetUri.toString();
        // Assumes r:lo and r:cs are present whenever r:dm is; a missing one throws.
        layoutPath = rels.getRelation(attributes.getValue("r:lo")).targetUri.toString();

        // Derived by replacing every "data" in the path, e.g. "../diagrams/data1.xml" becomes
        // "../diagrams/drawing1.xml".
        drawingPath = dataPath.replace("data", "drawing");
        
        colorsPath = rels.getRelation(attributes.getValue("r:cs")).targetUri.toString();
    }
}
