/*
 * Builds one paragraph in the shared text builder. Start marks where the paragraph's text begins
 * and takes a fresh attribute set. End appends the paragraph's newline and files its attributes
 * and collected runs under that start offset. The attribute set in paragraphAttributes is the link
 * between the two calls, and end does nothing when it is null.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class ParagraphHandler extends BaseDrawingHandler
{

    public ParagraphHandler(ShapeSaxHandler handlercontext)
    {
        super(handlercontext, new String[0]);
    }

    @Override
    public final void endElement(String s)
    {
        // A null set means no matching start was seen, or the paragraph was already closed, so the
        // end is skipped.
        SimpleAttributeSet simpleattributeset = getShapeProperties().paragraphAttributes;
        if(simpleattributeset != null)
        {
            // A nested attribute set stored under key 100 is filed separately, in
            // attributesByPosition, at the paragraph's start offset.
            if(simpleattributeset.isDefined(100))
            {
                SimpleAttributeSet nestedAttributes = (SimpleAttributeSet)simpleattributeset.getAttribute(100);
                TextBuilder textbuilder = getShapeProperties().textBuilder;
                textbuilder.attributesByPosition.put(textbuilder.runStart, nestedAttributes);
            }
            TextBuilder textbuilder = getShapeProperties().textBuilder;
            // i is the text length before the newline. Comparing it with runStart tells whether
            // the paragraph added any text.
            int i = textbuilder.text.length();
            boolean flag;
            // '\013' is a vertical tab, i.e. a soft line break
            if(i > 0 && textbuilder.text.charAt(i - 1) == '\013')
            {
                flag = true;
            } else
            {
                flag = false;
            }
            // recording is on only while the newline is appended.
            textbuilder.recording = true;
            textbuilder.position = i;
            // An empty paragraph or one ending in a soft break gets a newline of its own plus a
            // null run. For example, a paragraph started at 12 and ended with length still 12
            // takes this path, while one holding "Hi" from 10 to 12 appends a plain newline.
            if(i == textbuilder.runStart || flag)
            {
                textbuilder.currentRunStart = textbuilder.position;
                textbuilder.appendChar('\n', true);
                textbuilder.addRun(null);
            } else
            {
                textbuilder.appendChar('\n', false);
            }
            textbuilder.recording = false;
            TextBuilder textbuilder1 = getShapeProperties().textBuilder;
            // A level of -1 drops attribute key 0 before the set is stored.
            if(simpleattributeset.getLevel() == -1)
            {
                simpleattributeset.removeAttributeKey(0);
            }
            // Paragraph attributes, nested attributes and runs are all keyed by the same start
            // offset, runStart.
            textbuilder1.runAttributes.put(textbuilder1.runStart, simpleattributeset);
            TextBuilder textbuilder2 = getShapeProperties().textBuilder;
            if(textbuilder2.runs.size() > 0)
            {
                textbuilder2.runsByPosition.put(textbuilder2.runStart, textbuilder2.runs);
                // A new list is made rather than the old one being cleared, because the old list
                // is now held in runsByPosition.
                textbuilder2.runs = new ArrayList();
            }
            // Cleared so that a repeated end, or text arriving before the next start, does not
            // reuse this set.
            getShapeProperties().paragraphAttributes = null;
        }
    }

    @Override
    public final void startElement(String s, Attributes attributes)
    {
        // runStart is the current text length, so the paragraph's offsets continue from the end of
        // any earlier text.
        ShapeProperties shapestate = getShapeProperties();
        shapestate.textBuilder.runStart = shapestate.textBuilder.length();
        shapestate.paragraphAttributes = AttributeSetCache.obtain();
    }
}
