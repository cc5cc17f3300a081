/*
 * Records a text-warp preset from the prst attribute and, at the element's end, stores it as the
 * text of the TextFormat's body properties, together with one TextParagraph per collected adjust
 * guide. presetName carries the value from onStartElement to onEndElement; it is overwritten on
 * each start and becomes null when prst is absent.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.TextBodyProperties;
import com.tf.drawing.TextFormat;
import com.tf.drawing.TextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

final class TextBodyHandler extends BaseDrawingHandler {

    private String presetName;

    public TextBodyHandler(ShapeSaxHandler psh) {
        super(psh, new String[0]);
        presetName = null;
    }

    @Override
    public final void onStartElement(String qName, Attributes attributes) {
        presetName = attributes.getValue("prst");
    }

    @Override
    public final void onEndElement(String localName) {
        if (presetName != null) {

            TextFormat format = getShapeProperties().textFormat;

            TextBodyProperties bodyProperties;
            // Existing body properties are reused so earlier settings survive; otherwise a new set
            // is attached to the format.
            if (format.isDefined(TextFormat.bodyProperties)) {
                bodyProperties = format.getBodyProperties();
            } else {
                bodyProperties = new TextBodyProperties();
                format.setBodyProperties(bodyProperties);
            }

            bodyProperties.setText(presetName);

            Collection<GeomGuide> adjustValues = getShapeProperties().adjustValues;

            if (adjustValues != null) {
                ArrayList<TextParagraph> paragraphs = new ArrayList<TextParagraph>();

                for (GeomGuide guide : adjustValues) {
                    String name = guide.name;
                    // The formula's string form has "val " stripped before parsing, so "val 50000"
                    // becomes 50000; any remainder that is not an integer throws
                    // NumberFormatException.
                    String value = guide.formula.toString();
                    if (value.contains("val"))
                        value = value.replace("val ", "");

                    TextParagraph paragraph = TextBodyProperties.createParagraph();
                    paragraph.name = name;
                    paragraph.value = Integer.parseInt(value);

                    paragraphs.add(paragraph);
                }

                bodyProperties.setParagraphs(paragraphs);
                // Cleared only when a preset and guides were both present; otherwise the guides
                // stay in ShapeProperties.
                getShapeProperties().adjustValues = null;
            }
        }
    }
}
