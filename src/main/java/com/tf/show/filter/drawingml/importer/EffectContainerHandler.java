/*
 * Marks a text run. startElement records the text builder's current length as the run start, and
 * endElement adds a run with the state's pending run attributes, then clears them.
 */
package com.tf.show.filter.drawingml.importer;

import org.xml.sax.Attributes;

final class EffectContainerHandler extends ParseContextDrawingHandler {
  public EffectContainerHandler(HandlerContext context) {
    super(context, new String[0]);
  }
  
  @Override
  public final void endElement(String name) {
    getState().textBuilder.addRun(getState().runAttrs);
    getState().runAttrs = null;
  }
  
  @Override
  public final void startElement(String name, Attributes attributes) {
    ShapeState state = getState();
    state.textBuilder.runStart = state.textBuilder.currentRunStart = state.textBuilder.length();
  }
}
