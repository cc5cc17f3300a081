/*
 * Answers the push-button and radio tests for button fields (type 1 in FormField.create) from the
 * type and flags inherited through parents. A radio needs bit 32768 set and bit 65536 clear.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PdfRef;

public final class ButtonField extends FormField {
    @Override
    public final FieldValue findValue() {
    	return super.findValue();
    }
    
    @Override
    public final boolean isPushButton() {
        return getFieldType() == 1 && hasFlag(65536);
    }
    
    @Override
    public final boolean isRadio() {
        return getFieldType() == 1 && isNotPushButton(65536) && hasFlag(32768);
    }

    ButtonField(PdfRef objectRef, int fieldType, FormField parent) {
        super(objectRef, fieldType, parent);
    }
}
