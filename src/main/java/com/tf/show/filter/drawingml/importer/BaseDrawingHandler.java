package com.tf.show.filter.drawingml.importer;

import com.tf.common.openxml.TagHandler;
import com.tf.drawing.IShape;

public class BaseDrawingHandler extends TagHandler implements DrawingTagHandler {
  HandlerContext context;
  
  public BaseDrawingHandler(HandlerContext context, String[] tagNames) {
    super(tagNames);
    this.context = context;
  }
  
  /**
   * These four tags are the style-sheet parents that get explicit paragraph defaults.
   */
  protected static boolean isStyleTag(String tagName) {
    return (tagName.equals("defaultTextStyle") || 
      tagName.equals("bodyStyle") || 
      tagName.equals("otherStyle") || 
      tagName.equals("titleStyle"));
  }
  
  /**
   * Only "1" and "true" are true; a null value throws.
   */
  protected static boolean parseBoolean(String value) {
    return (value.equals("1") || value.equals("true"));
  }
  
  protected final IShape getShape() {
    return this.context.parseContext.getCurrentShape();
  }
  
  protected final IShape getTargetShape() {
    return this.context.parseContext.getTargetShape();
  }
  
  /**
   * Handlers act on the parent element's tag, not on their own element name.
   */
  protected final String getTagName() {
    return this.context.parseContext.documentRef.getParentTag();
  }
  
  protected final ShapeState getState() {
    return this.context.state;
  }
}
