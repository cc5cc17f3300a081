/*
 * Writes a widget's /AP and /AS entries into its annotation dictionary. /AP is written when the
 * widget has a normal appearance. /AS then follows the field value: a structured value becomes
 * /AS, or /Off when it doesn't match onState. Without one, the widget's own /AS is copied, if any.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.io.DataOutputStream;
import java.io.IOException;

class AppearanceStateWriter {
	final WidgetAnnotation owner;
	WidgetAnnotation widget;
	
	void writeState(DataOutputStream out) throws IOException {
		if (widget.normalAppearance != null) {
			out.writeBytes("/AP");
			widget.normalAppearance.write(out, widget.getStringWriter());
		}		
		
		FieldValue fv = widget.formField.findValue();		
		NameObject state;
		if (fv != null && fv.hasStructuredValue()) {
			out.writeBytes("/AS ");
			state = fv.structuredValue;
			// A null onState counts as a mismatch, so the state is written as /Off rather than the
			// field's value.
			if (widget.onState == null ? true : !state.value5.equals(widget.onState.value5)) {
				new NameObject("/Off").write(out, null);
				return;
			}
		} else {
			if (widget.appearanceState == null) {
				return;
			}
			
			out.writeBytes("/AS ");
			state = widget.appearanceState;			
		}
		
		state.write(out, null);
	}
	
	AppearanceStateWriter(WidgetAnnotation owner, WidgetAnnotation widget) {
		this.owner = owner;
		this.widget = widget;
	}	
}
