package com.tf.show.extra.simple;

import java.util.LinkedList;

/**
 * The List class that stores parsed text items and finds them by id.
 */
public final class ElementList {
	
	public LinkedList<TextItem> elements;
	
	public ElementList() {
		elements = new LinkedList<TextItem>();
	}
	
	public final void add(final TextItem te) {
		elements.add(te);
	}
	
	/**
	 * Linear scan in insertion order; returns the first item with a matching id, or null when none
	 * matches or the list is empty.
	 */
	public final TextItem findById(final int id) {
		for (TextItem te : elements) {
			if (te.getId() == id)
				return te;
		}
		
		return null;
	}
	
}
