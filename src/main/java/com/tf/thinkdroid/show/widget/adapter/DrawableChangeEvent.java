/*
 * An EventObject that carries a change type and a slide index to a DrawableChangeListener. Both
 * ints are fixed at construction, and the source is the object that raised the event.
 */
package com.tf.thinkdroid.show.widget.adapter;

import java.util.EventObject;

/**
 * A change of a slide's drawable: type 1 is "the bitmap of the slide at index is loaded"
 * (index -1 when not tied to one slide).
 */
public class DrawableChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int type;
	private final int index;

	public DrawableChangeEvent(Object source, int type, int index) {
		super(source);
		this.type = type;
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}
}
