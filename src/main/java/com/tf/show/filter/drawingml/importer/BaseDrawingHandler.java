package com.tf.show.filter.drawingml.importer;

import com.tf.common.openxml.TagHandler;
import com.tf.drawing.IShape;

public class BaseDrawingHandler extends TagHandler {
  /**
   * The ShapeSaxHandler whose table the handler belongs to (the pptx importer's path); filter is
   * the same object under the name some of those handlers use. Null for the handlers of the older
   * HandlerContext table, which extend ParseContextDrawingHandler.
   */
  ShapeSaxHandler saxHandler;
  ShapeSaxHandler filter;

  /** For ParseContextDrawingHandler (the HandlerContext table). */
  BaseDrawingHandler(String[] tagNames) {
    super(tagNames);
  }

  public BaseDrawingHandler(ShapeSaxHandler saxHandler, String[] tagNames) {
    super(tagNames);
    this.saxHandler = saxHandler;
    this.filter = saxHandler;
  }

  /** The ShapeProperties that ShapeSaxHandler fills (its styles); null on the HandlerContext path. */
  protected final ShapeProperties getShapeProperties() {
    return saxHandler != null ? saxHandler.styles : null;
  }

  protected final ShapeProperties shapeProperties() {
    return getShapeProperties();
  }

  protected final ShapeProperties getContext() {
    return getShapeProperties();
  }

  /**
   * The enclosing element's name: the importer's part-name stack holds the current element on
   * top, so this is the entry below it.
   */
  protected final String getParentTag() {
    if (saxHandler == null) {
      return getTagName();
    }
    return saxHandler.importer.pptxHandler.getCurrentPartName();
  }

  protected final String getContainerName() {
    return getParentTag();
  }

  protected final String getCurrentName() {
    return getParentTag();
  }

  protected final String getParentName() {
    return getParentTag();
  }

  protected final String currentElement() {
    return getParentTag();
  }

  protected final IShape currentShape() {
    return getShape();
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
  
  /** The shape being read (the importer's shapeContext; a group's own shape is getStackShape()). */
  protected IShape getShape() {
    return saxHandler.importer.getContextShape();
  }
  
  /**
   * Handlers act on the parent element's tag, not on their own element name.
   */
  protected String getTagName() {
    return getParentTag();
  }
}
