/*
 * Turns a diagram graphic frame into a group shape. When the relIds element starts, the handler
 * records the diagram's part names, attaches the frame's shape to the enclosing group or to the
 * current slide, and opens a group on the owner's stack. When an end element arrives, it parses
 * the data, colors and layout parts and then the drawing part. It then converts the drawn children
 * to absolute bounds on that frame, gives each child a new shape ID and closes the group. Fields
 * set in startElement carry the frame's shape, bounds and parent into endElement, so relIds must
 * be seen first.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.ItemSet;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.show.util.ShapeUtils;

import com.tf.awt.geom.Rectangle2D;

import org.xml.sax.Attributes;

final class GraphicDataHandler2 extends BaseElementHandler {

    GraphicDataHandler2(ShowXmlHandler owner) {
        super(owner, new String[] { "graphicData" });
        this.context = owner;
    }

    /**
     * Holds the relIds read in startElement; endElement reads the part paths back through static
     * getters of DiagramPartNames.
     */
    private DiagramPartNames diagramRelHandler = null;
    private IShape graphicShape = null;
    private ShapeBounds shapeBounds = null;
    /**
     * The same object as the inherited xmlHandler; both names refer to the owner passed to the
     * constructor.
     */
    private ShowXmlHandler context = null;
    /**
     * The container that was current when relIds began; endElement adds the closed group here when
     * no drawing part is found.
     */
    private ShapeContainer parentContainer = null;

    @Override
    public void startElement(String localName, Attributes atts) {

        if (localName.equals("relIds")) {
            diagramRelHandler = new DiagramPartNames(context);
            diagramRelHandler.loadRelIds(atts);
            graphicShape = context.getContextShape();
            shapeBounds = graphicShape.getBounds();

            parentContainer = context.currentContainer();
            // The frame joins the enclosing group when there is one; otherwise it goes straight
            // onto the current slide.
            if (parentContainer instanceof GroupShape) {
                GroupShape parentGroupShape = (GroupShape)parentContainer;
                parentGroupShape.containsChild(graphicShape);
            } else {
                context.currentSlide.addShape(graphicShape);
            }

            xmlHandler.clearTextState();

            // Opens the group that endElement fetches with getStackShape and closes with
            // finishGroup.
            context.createGroupShape();

            final ItemSet is = getPptxHandler().showDoc.getFrameworkContext();
            // Marks the document as holding a diagram; the check makes sure the item is added only
            // once.
            if (!is.contains(ContextItem.DIAGRAM)) {
                is.add(ContextItem.DIAGRAM);
            }
        }
    }

    @Override
    public void endElement(String localName) {

        // Relationships of the current package; each lookup below matches a target path against
        // these to get a relationship id.
        OpenXmlPart[] relationship = context.pptxHandler.getCurrentPackage().getParts();

        // Shared by all four lookups and reset before each, so a path that finds no match parses
        // nothing.
        String modelRelId = null;  
        final String dmPath = DiagramPartNames.getDmPath();
        if (dmPath != null) {      
            for (int i = 0; i < relationship.length; i++) {
                // The first relationship whose target path equals the data path wins;
                // parseRelatedPart takes the id, not the path.
                if (relationship[i].target.getPath().equals(dmPath)) {
                    modelRelId = relationship[i].id;
                    break;
                }
            }

            if (modelRelId != null) {                
                // The flag is on only while the data part is parsed, so the owner's handlers can
                // see that data content is being read.
                context.parsingDiagramData = true;
                context.pptxHandler.parseRelatedPart(modelRelId, ShowConstants.diagramDataRelType, ShowConstants.diagramDataContentType);
                context.parsingDiagramData = false;              
            }
        }
       
        //find and parse colors part of the diagram
        modelRelId = null;
        final String colorStylePath = DiagramPartNames.getColorStylePath();
        if (colorStylePath != null) {
            for (int i = 0; i < relationship.length; i++) {
                if (relationship[i].target.getPath().equals(colorStylePath)) {
                    modelRelId = relationship[i].id;
                    break;
                }
            }
            if (modelRelId != null) {
            	context.parsingDiagramColors = true;
                context.pptxHandler.parseRelatedPart(modelRelId, ShowConstants.diagramColorsRelType, ShowConstants.diagramColorsContentType);
                context.parsingDiagramColors = false;

            }
        }

        //find and parse layout of the diagram
        modelRelId = null;
        final String layoutPath = DiagramPartNames.getLayoutPath();
        if (layoutPath != null) {
            for (int i = 0; i < relationship.length; i++) {
                if (relationship[i].target.getPath().equals(layoutPath)) {
                    modelRelId = relationship[i].id;
                    break;
                }
            }
            if (modelRelId != null) {
            	context.parsingDiagramLayout = true;
                context.pptxHandler.parseRelatedPart(modelRelId, ShowConstants.diagramLayoutRelType, ShowConstants.diagramLayoutContentType);
                context.parsingDiagramLayout = false;
            }
        }

      //find and parse diagramDrawing of the diagram
        modelRelId = null;
        final String drawingPath = DiagramPartNames.getDrawingPath();
        if (drawingPath != null) {
            for (int i = 0; i < relationship.length; i++) {
                if (relationship[i].target.getPath().equals(drawingPath)) {
                    modelRelId = relationship[i].id;
                    break;
                }
            }

            if (modelRelId != null) {
                // Parsing the drawing part fills the group opened in startElement with its shapes,
                // whose bounds are rewritten below.
                context.pptxHandler.parseRelatedPart(modelRelId, ShowConstants.diagramDrawingRelType, ShowConstants.diagramDrawingContentType);

                final GroupShape groupShape = (GroupShape)context.getStackShape();
                final int size = groupShape.getChildCount();
                double offsetX = 0;
                double offsetY = 0;
                Rectangle2D groupRect = null;
                Rectangle2D.Double groupRectD = null;
                double boundsX = 0;
                double boundsY = 0;
                double boundsW = 0;
                double boundsH = 0;
                if(shapeBounds instanceof RectangularBounds){
                    // the children are moved by the position of the frame
                    offsetX = ((RectangularBounds)shapeBounds).getX();
                    offsetY = ((RectangularBounds)shapeBounds).getY();
                    boundsW = ((RectangularBounds)shapeBounds).getWidth();
                    boundsH = ((RectangularBounds)shapeBounds).getHeight();
                    groupRectD = new Rectangle2D.Double(offsetX, offsetY, boundsW, boundsH);
                }else if(shapeBounds instanceof ChildBounds){
                    Object parent = groupShape.getContainer();
                    if(parent instanceof GroupShape){
                        groupRect = ShapeUtils.getBoundsRectangle((GroupShape)parent);
                        ChildBounds cb = (ChildBounds)shapeBounds;
                        RatioBounds rb = cb.ratioBounds;
                        boundsX = groupRect.getX() + groupRect.getWidth() * rb.left;
                        boundsY = groupRect.getY() + groupRect.getHeight() * rb.top;
                        boundsW = groupRect.getWidth() * (rb.right - rb.left);
                        boundsH = groupRect.getHeight() * (rb.bottom - rb.top);
                        // A flipped frame (right less than left) yields a negative width; shifting
                        // x by it and negating keeps the same rectangle. For example, left 0.75
                        // and right 0.25 on that parent give x=400, w=-200, which becomes x=200,
                        // w=200.
                        if(boundsW < 0.0){
                            boundsX += boundsW;
                            boundsW = -boundsW;
                        }

                        if(boundsH < 0.0){
                            boundsY += boundsH;
                            boundsH = -boundsH;
                        }

                        groupRectD = new Rectangle2D.Double(boundsX, boundsY, boundsW, boundsH);
                    }
                }

                // The group's shape context keeps the absolute frame rectangle, while the group
                // itself takes the frame's own bounds object.
                context.currentShapeContext().rect = groupRectD;
                context.getStackShape().setBounds(shapeBounds);

                for(int i = 0; i < size; i++){
                    IShape child = groupShape.getChild(i);
                    // Each child must carry RectangularBounds, as the cast assumes; its
                    // coordinates are relative to the frame.
                    RectangularBounds rec = (RectangularBounds)child.getBounds();
                    boundsX = rec.getX();
                    boundsY = rec.getY();
                    // Only one shift applies. For ChildBounds, offsetX and offsetY stay 0 and the
                    // computed rectangle's origin is added; for RectangularBounds, the frame
                    // origin comes in through offsetX and offsetY. For example, a child at (10,20)
                    // in a frame at (1000,500) ends at (1010,520).
                    if(shapeBounds instanceof ChildBounds){
                        boundsX += groupRectD.x;
                        boundsY += groupRectD.y;
                    }

                    boundsW = rec.getWidth();
                    boundsH = rec.getHeight();
                    Rectangle2D.Double childRect = new Rectangle2D.Double(boundsX + offsetX, boundsY + offsetY, boundsW, boundsH);
                    FloatRectangularBounds bounds = new FloatRectangularBounds(childRect);
                    // The limit is raised before use, so each child gets an ID one above the last
                    // one handed out.
                    xmlHandler.shapeIdLimit++;
                    child.setShapeID(xmlHandler.shapeIdLimit);
                    child.setBounds(bounds);
                }

                // The group reuses the frame's ID rather than drawing a new one from shapeIdLimit.
                if (graphicShape != null)
                    context.getStackShape().setShapeID(graphicShape.getShapeID());

                context.finishGroup();
            } else  {
                final GroupShape groupShape = (GroupShape)context.getStackShape();                
                context.finishGroup();

                if (parentContainer instanceof GroupShape)
                    ((GroupShape)parentContainer).containsChild(groupShape);
                else
                    context.currentSlide.addShape(groupShape);
            }
        }

        /*
         * Clear the state collected while this graphic was parsed.
         */
        context.layoutTextStyles.clear();
        context.layoutKeyRotations.clear();
        context.idToLayoutKey.clear();
        context.currentLayoutKey = null;
        context.layoutUrn = null;
    }
}
