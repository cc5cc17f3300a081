/*
 * Reads a text field's type attribute into FieldData when the element starts. When it ends, the
 * handler attaches that data to the current run attributes and closes the run in the text builder.
 * fieldData is reset at each start, so a field with a missing or unrecognised type still adds a
 * run, just without field data.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.base.TFLog;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.xml.type.TextFieldType;

import org.xml.sax.Attributes;

final class FieldHandler extends BaseDrawingHandler {
    private FieldData fieldData;
    
    public FieldHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
        fieldData = null;
    }

    @Override
    public final void startElement(final String name, final Attributes attributes) {
        fieldData = null;

        // Slide-number and date-time-figure-out types get fixed FieldData values. Any other type
        // is looked up through TextFieldType and uses its index, and a negative index leaves
        // fieldData null.
        String type = attributes.getValue("type");
        if (type != null) {
            if (type.equals(TextFieldType.SLIDE_NUMBER.value)) {
                fieldData = new FieldData(4056, -1);
            } else if (type.equals(TextFieldType.DATETIME_FIGURE_OUT.value)) {
                fieldData = new FieldData(4088, 0);
            } else {
                try {
                    int indexType = TextFieldType.fromValue(type).index;
                    if (indexType >= 0) {
                        fieldData = new FieldData(4087, indexType);
                    }
        
                // TextFieldType may throw for an unknown type
                } catch(Throwable ex) {
                    // The failure is only logged, so parsing continues and endElement still adds
                    // the run without field data.
                    TFLog.warnWithThrowable(TFLog.Category.SHOW, ex.getMessage(), ex);
                }
            }
        }
    }
    
    @Override
    public final void endElement(String name) {
        SimpleAttributeSet runAttrs = shapeProperties().runAttributes;
        
        if(fieldData != null) {
            TextAttributes.setFieldData(runAttrs, fieldData);
        }

        // The run covers the text from currentRunStart to the current end. runAttributes is
        // cleared afterwards so the next run starts with a fresh set.
        shapeProperties().textBuilder.addRun(runAttrs);
        shapeProperties().runAttributes = null;
    }
}
