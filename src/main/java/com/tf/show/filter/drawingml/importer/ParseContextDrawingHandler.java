/*
 * Routes the base handler's lookups through the HandlerContext given at construction. Shapes, the
 * tag name and the shape state all come from its ParseContext, so every subclass reads the same
 * shared parse state instead of a ShapeSaxHandler.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.IShape;

/**
 * Base of the handlers of HandlerContext's table (the older DrawingML handler generation, which
 * works through the xml.handler ParseContext and keeps its state in a ShapeState). Kept apart from
 * BaseDrawingHandler so that ShapeSaxHandler's table (the importer generation) does not depend on
 * HandlerContext and ParseContext.
 */
class ParseContextDrawingHandler extends BaseDrawingHandler {
  HandlerContext context;

  public ParseContextDrawingHandler(HandlerContext context, String[] tagNames) {
    super(tagNames);
    this.context = context;
  }

  @Override
  protected final IShape getShape() {
    // The current shape comes from getCurrentShape, while getTargetShape below uses getShape;
    // these are two separate ParseContext calls, and each subclass picks the one it writes to.
    return this.context.parseContext.getCurrentShape();
  }

  protected final IShape getTargetShape() {
    return this.context.parseContext.getShape();
  }

  /**
   * Handlers act on the parent element's tag, not on their own element name.
   */
  @Override
  protected final String getTagName() {
    java.util.Stack stack = this.context.parseContext.pptxHandler.elementStack;
    // The top of the element stack is this handler's own element, so the entry one below it is the
    // parent. For example, the stack [spPr, ln] gives spPr. With no stack, or fewer than two
    // entries, the result is null.
    return stack != null && stack.size() >= 2 ? (String) stack.get(stack.size() - 2) : null;
  }

  protected final ShapeState getState() {
    return this.context.shapeState;
  }
}
