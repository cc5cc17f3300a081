/*
 * Turns an a:fld element into field data for a text run. startElement picks a FieldData from the
 * type attribute. endElement attaches it, when present, to the current run attributes, adds the
 * run to the text builder and clears the run attributes. Slide number and date fields get fixed
 * codes; any other type uses code 4087 with the index from TextFieldType.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.base.TFLog;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.xml.type.TextFieldType;

import org.xml.sax.Attributes;

/**
 * <a:fld> (Text Field)
 */
final class TextFieldHandler extends ParseContextDrawingHandler {
	/**
	 * Per element; reset on every start so a field without a type does not reuse the previous
	 * field's data.
	 */
	private FieldData fieldData = null;

	public TextFieldHandler(HandlerContext context) {
	    super(context, new String[0]);
	}
	
    @Override
    public final void endElement(String uri) {
        SimpleAttributeSet attrset = getState().runAttrs;
        
        // The run is added even without field data, so an unknown field type still keeps its text.
        if(fieldData != null)
            TextAttributes.setFieldData(attrset, fieldData);
        
        getState().textBuilder.addRun(attrset);
        // Cleared so the next run starts from new attributes rather than this field's.
        getState().runAttrs = null;
    }

    @Override
    public final void startElement(String uri, Attributes attrs) {	
        fieldData = null;		
        
        String type = attrs.getValue("type");
        if(type != null) {
            if(type.equals(TextFieldType.SLIDE_NUMBER.value)) {
                fieldData = new FieldData(4056, -1);
            } else if(type.equals(TextFieldType.DATETIME_FIGURE_OUT.value)) {
                fieldData = new FieldData(4088, 0);
            } else {
                // Types that TextFieldType cannot resolve are logged at debug level and leave the
                // field data null, as does a negative index.
                try {
                    TextFieldType fieldType = TextFieldType.fromValue(type);
                    int fieldValue = fieldType.index;
                    if(fieldValue >= 0)
                        fieldData = new FieldData(4087, fieldValue);
                } catch (Throwable e) {
                    TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
                }
            }
        }
    }
}
