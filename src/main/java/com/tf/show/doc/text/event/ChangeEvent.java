/*
 * An event whose source is cleared to null after construction, because EventObject refuses a null
 * source.
 */
package com.tf.show.doc.text.event;

import java.util.EventObject;

public class ChangeEvent extends EventObject {
	
	
	protected ChangeEvent() {
		super(new Object());
		source = null;
	}
}
