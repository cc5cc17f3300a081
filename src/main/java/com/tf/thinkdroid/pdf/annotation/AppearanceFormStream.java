/*
 * Appearance dictionary whose value is an indirect reference to a given object, used as a
 * generated /AP.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PdfRef;

final class AppearanceFormStream extends AppearanceDict {
	final ButtonAppearanceStateWriter owner;

	AppearanceFormStream(ButtonAppearanceStateWriter owner, PdfRef ref) {
		super(null);
		this.owner = owner;
		this.value = new IndirectObject(ref);
	}	
}
