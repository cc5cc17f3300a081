/*
 * Overrides writeState to emit only /AP, never /AS. An existing normal appearance is written as
 * is. Otherwise, when the field value has text or was modified, /AP becomes an indirect reference
 * to owner.objRefs[0]. Its own owner field shadows the base one, and both hold the same widget.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.io.DataOutputStream;
import java.io.IOException;

final class ButtonAppearanceStateWriter extends AppearanceStateWriter {
	final WidgetAnnotation owner;

	@Override
	final void writeState(DataOutputStream out) throws IOException {
		if (this.widget.normalAppearance != null) {
			out.writeBytes("/AP");
			this.widget.normalAppearance.write(out, widget.getStringWriter());		
		} else {
			FieldValue val = this.owner.formField.findValue();
			if (val != null && (val.hasText() || val.modified)) {	// Has text
				if (this.widget.normalAppearance == null) {	// No N dict
					out.writeBytes("/AP");
					// objRefs[0] is the object number that WidgetAnnotation.buildAppearanceStream
					// writes its generated Form XObject under, so this reference resolves to that
					// stream.
					AppearanceDict fs2 = new AppearanceFormStream(this, this.owner.objRefs[0]);
					fs2.write(out, this.widget.getStringWriter());
				}
			}
		}		
	}	
	
	ButtonAppearanceStateWriter(WidgetAnnotation owner, WidgetAnnotation widget) {
		super(owner, widget);
		this.owner = owner;
	}	
}
