/*
 * Builds a diagram graphic frame while a graphicData element is parsed. On a relIds child,
 * startElement reads the diagram relationship targets, creates the frame shape and attaches it to
 * the current group or slide, then opens diagram and group state in the shared ParseContext.
 * endElement matches the data, colors, layout and drawing targets against the current part's
 * relationships and parses each part it finds, setting the matching loading flag around the call.
 * It then moves the drawing's child shapes into place and clears the context's per-diagram lists,
 * current group and current diagram. The fields carry the frame shape, its bounds and its parent
 * from startElement to endElement.
 */
package com.tf.show.filter.xml.handler;

import com.tf.common.framework.context.ContextKeys;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.openxml.types.OpenXmlRelationship;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.show.util.ShapeUtils;

import com.tf.awt.geom.Rectangle2D;

import org.xml.sax.Attributes;

final class GraphicDataHandler extends BaseElementHandler {
  
  private DiagramRelsHandler relsHandler = null;
  /**
   * Frame shape created in startElement; endElement copies its shape ID onto the finished drawing
   * group.
   */
  private IShape graphicShape = null;
  /**
   * Bounds of the frame shape as created; their type decides whether children are shifted by
   * absolute coordinates or by a rectangle derived from the parent group's ratios.
   */
  private ShapeBounds bounds = null;
  private ParseContext parseContext = null;
  /**
   * Container returned by getDgInfo at start; endElement attaches the group to it when a drawing
   * path has no matching relationship.
   */
  private ShapeContainer parent = null;
  
  GraphicDataHandler(ParseContext context) {
    super(context, new String[] { "graphicData" });
    parseContext = context;
  }

	@Override
	public final void endElement(String uri) {
    // Relationships of the part currently being parsed; each target path is compared with the
    // diagram paths from DiagramRelsHandler.
    OpenXmlRelationship[] rels = parseContext.pptxHandler.getCurrentPart().getRelationships();
    // the found part id is reset before the colors, layout and drawing lookups below
    String partId = null;
    // A null path skips both the lookup and the parse for that part.
    String data = DiagramRelsHandler.getDataPath();
    if (data != null) {
      for (int i = 0; i < rels.length; i++) {
        if (rels[i].target.getPath().equals(data)) {
          partId = rels[i].id;
          break;
        }
      }
      if (partId != null) {
        // dataLoading is true only for the duration of this parsePart call and is lowered right
        // after it.
        parseContext.dataLoading = true;
        parseContext.pptxHandler.parsePart(partId, PptxPartTypes.DIAGRAM_DATA_PART, PptxPartTypes.DIAGRAM_DATA_REL);
        parseContext.dataLoading = false;
      }
    }
    
    partId = null;
    String colors = DiagramRelsHandler.getColorsPath();
    if (colors != null) {
      for (int i = 0; i < rels.length; i++) {
        if (rels[i].target.getPath().equals(colors)) {
          partId = rels[i].id;
          break;
        }
      }
      if (partId != null) {
        parseContext.colorsLoading = true;
        parseContext.pptxHandler.parsePart(partId, PptxPartTypes.DIAGRAM_COLORS_PART, PptxPartTypes.DIAGRAM_COLORS_REL);
        parseContext.colorsLoading = false;
      }
    }
    
    partId = null;
    String layout = DiagramRelsHandler.getLayoutPath();
    if (layout != null) {
      for (int i = 0; i < rels.length; i++) {
        if (rels[i].target.getPath().equals(layout)) {
          partId = rels[i].id;
          break;
        }
      }
      if (partId != null) {
        parseContext.layoutLoading = true;
        parseContext.pptxHandler.parsePart(partId, PptxPartTypes.DIAGRAM_LAYOUT_PART, PptxPartTypes.DIAGRAM_LAYOUT_REL);
        parseContext.layoutLoading = false;
      }
    }
    
    partId = null;
    String drawing = DiagramRelsHandler.getDrawingPath();
    if (drawing != null) {
      for (int i = 0; i < rels.length; i++) {
        if (rels[i].target.getPath().equals(drawing)) {
          partId = rels[i].id;
          break;
        }
      }
      if (partId != null) {
        parseContext.pptxHandler.parsePart(partId, PptxPartTypes.DIAGRAM_DRAWING_PART, PptxPartTypes.DIAGRAM_DRAWING_REL);
        // After the drawing part is parsed, the context's current shape is cast to GroupShape, and
        // its children are repositioned below.
        GroupShape targetShape = (GroupShape) parseContext.getCurrentShape();
        double dx = 0.0;
        double dy = 0.0;
        Rectangle2D.Double rect = null;
        // With absolute bounds the frame's x and y become dx and dy, which the child loop adds to
        // each child's position; e.g. a frame at (100, 50) moves a child at (10, 20) to (110, 70).
        if (bounds instanceof RectangularBounds) {
          dx = ((RectangularBounds) bounds).getX();
          dy = ((RectangularBounds) bounds).getY();
          double width = ((RectangularBounds) bounds).getWidth();
          double height = ((RectangularBounds) bounds).getHeight();
          rect = new Rectangle2D.Double(dx, dy, width, height);
        } else if (bounds instanceof ChildBounds) {
          ShapeContainer targetContainer = targetShape.getContainer();
          if (targetContainer instanceof GroupShape) {
            Rectangle2D parent_bounds = ShapeUtils.getGroupRect((GroupShape) targetContainer);
            RatioBounds ratio = ((ChildBounds) bounds).ratioBounds;
            double x = parent_bounds.getX() + (parent_bounds.getWidth() * ratio.left);
            double y = parent_bounds.getY() + (parent_bounds.getHeight() * ratio.top);
            double width = parent_bounds.getWidth()
                    * (ratio.right - ratio.left);
            double height = parent_bounds.getHeight()
                    * (ratio.bottom - ratio.top);

            // A right ratio smaller than the left one gives a negative width, which is normalized
            // by shifting x and flipping the sign; e.g. x 150 with width -100 becomes x 50 with
            // width 100.
            if (width < 0) {
              x += width;
              width = -width;
            }
            if (height < 0) {
              y += height;
              height = -height;
            } 
            rect = new Rectangle2D.Double(x, y, width, height);
          } else {
            rect = null;
          }
        }
        // The computed rectangle goes to the shared bounds holder, while the frame's own bounds
        // object is set on the current group shape.
        parseContext.getBoundsHolder().bounds = rect;
        parseContext.getCurrentShape().setBounds(bounds);
        int len = targetShape.getChildCount();
        int i;
        // Each child gets new absolute bounds and the next value of the context's shape ID
        // counter, so the IDs follow child order.
        for (i = 0; i < len; i++) {
          IShape shape = targetShape.getChild(i);
          ShapeBounds shapeBounds = shape.getBounds();
          
          // Child bounds are read as RectangularBounds, so every child of the drawing group must
          // carry that bounds type.
          double shapeX = ((RectangularBounds) shapeBounds).getX();
          double shapeY = ((RectangularBounds) shapeBounds).getY();
          // For ratio frames the children are offset by the computed rectangle's origin; dx and dy
          // stay 0 in that case, so only one offset applies.
          if (bounds instanceof ChildBounds) {
            shapeX += rect.x;
            shapeY += rect.y;
          }
          
          double width = ((RectangularBounds) shapeBounds).getWidth();
          double height = ((RectangularBounds) shapeBounds).getHeight();
          Rectangle2D.Double childRect = new Rectangle2D.Double(shapeX + dx, shapeY + dy, width, height);
          FloatRectangularBounds rb = new FloatRectangularBounds(childRect);
          
          context.shapeIdCounter++;
          shape.setShapeID(context.shapeIdCounter);
          shape.setBounds(rb);
        }
        
        // The group takes the frame's shape ID when startElement created a frame.
        if (graphicShape != null)
            parseContext.getCurrentShape().setShapeID(graphicShape.getShapeID());
        parseContext.finishShape();
      } else {
        GroupShape shape = (GroupShape) parseContext.getCurrentShape();
        parseContext.finishShape();
        if (parent instanceof GroupShape) {
          GroupShape container = (GroupShape) parent;
          container.addChild(shape);
        } else {
          parseContext.currentSlide.getShapes().append(shape);
        }
      }
    }
    // Per-diagram state in the context is cleared at every end of graphicData, whether or not any
    // diagram part was found.
    parseContext.pendingShapes.clear();
    parseContext.drawingIds.clear();
    parseContext.connectors.clear();
    parseContext.currentGroup = null;
    parseContext.currentDiagram = null;
	}

	@Override
  public final void startElement(String uri, Attributes attr) {
    // Only the relIds child starts a diagram; other child elements are ignored here.
    if (uri.equals("relIds")) {
      relsHandler = new DiagramRelsHandler(parseContext);
      relsHandler.readDiagramRels(attr);
      // The frame shape and its bounds are taken before any diagram part is parsed, so endElement
      // can place the drawing relative to them.
      graphicShape = parseContext.createShape();
      bounds = graphicShape.getBounds();
      // A group container gets the frame as a child; anything else sends the frame to the current
      // slide's shape list.
      parent = parseContext.getDgInfo();
      if (parent instanceof GroupShape) {
        GroupShape container = (GroupShape) parent;
        container.addChild(graphicShape);
      } else {
        parseContext.currentSlide.getShapes().append(graphicShape);
      }
      // Opens the diagram and group state in the context; endElement casts the current shape to
      // GroupShape after these calls.
      super.context.startDiagram();
      parseContext.prepareGroup();
      DocumentContext ctx = getPptxHandler().showDoc.getContext();
      // The DIAGRAM key is added to the document context only once, however many diagrams are
      // read.
      if (!ctx.contains(ContextKeys.DIAGRAM)) {
        ctx.add(ContextKeys.DIAGRAM);
      }
    }
	}
}
