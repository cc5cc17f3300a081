/*
 * Works with the text builder in two steps. The start records where the run's text begins. The end
 * turns everything appended since then into one run, using the current run attributes. The t and
 * rPr children must therefore run between the two calls.
 */
package com.tf.show.filter.drawingml.importer;

import org.xml.sax.Attributes;

/**
 * a:r: a text run. The run starts where the text stands now; at its end the text its t child
 * appended becomes one run with the character attributes its rPr read (ShapeSaxHandler's twin of
 * HandlerContext's EffectContainerHandler).
 */
final class TextRunHandler extends BaseDrawingHandler {
    public TextRunHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        TextBuilder textBuilder = getShapeProperties().textBuilder;
        // Saves the builder's current length, so addRun can measure the text appended after this
        // point.
        textBuilder.currentRunStart = textBuilder.length();
    }

    @Override
    public final void onEndElement(String localName) {
        getShapeProperties().textBuilder.addRun(getShapeProperties().runAttributes);
        // The attributes are cleared after use, so a following run without its own rPr does not
        // inherit them.
        getShapeProperties().runAttributes = null;
    }
}
