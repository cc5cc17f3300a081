/*
 * Handles an element with no behavior of its own: startElement only defers to the parent class,
 * and nothing else is overridden.
 */
package com.tf.show.filter.drawingml.importer;

import org.xml.sax.Attributes;

final class PassThroughHandler extends ParseContextDrawingHandler {
  public PassThroughHandler(HandlerContext context) {
    super(context, new String[0]);
  }
  
  @Override
  public final void startElement(String name, Attributes attributes) {
    super.startElement(name, attributes);
  }
}
