package com.tf.show.filter.drawingml.importer;

import org.xml.sax.Attributes;

/**
 * a:br: a soft line break inside a paragraph, a vertical tab (U+000B) in the text, as a run of its
 * own with the attributes of its rPr (ParagraphHandler looks for it at the end of a paragraph).
 */
final class LineBreakHandler extends BaseDrawingHandler {
    public LineBreakHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        TextBuilder textBuilder = getShapeProperties().textBuilder;
        textBuilder.currentRunStart = textBuilder.length();
        textBuilder.position = textBuilder.length();
        textBuilder.recording = true;
        textBuilder.appendChar('\u000b', true);
        textBuilder.recording = false;
    }

    @Override
    public final void onEndElement(String localName) {
        getShapeProperties().textBuilder.addRun(getShapeProperties().runAttributes);
        getShapeProperties().runAttributes = null;
    }
}
