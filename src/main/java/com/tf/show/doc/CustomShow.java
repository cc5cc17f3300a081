package com.tf.show.doc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomShow {

	/** The actual name of this custom show. */
	public final String name;
	
	/** Slide id list of this custom show. */
	private final List<Integer> values;
	
	/**
	 * constructs a CustomShow obj with name. 
	 * @param name The actual name of this custom show.
	 * @param values Slide ID List of this custom show.
	 */
	public CustomShow(String name, Integer[] values) {
		// A null name is rejected up front because equals and toString read it without a null
		// check. A null values array fails one line later with a NullPointerException instead.
		if(name==null) throw new IllegalArgumentException("The name of a custom show cannot be null.");
		this.name = name;
		// The ids are copied into a private list, so changes to the caller's array later do not
		// affect this show.
		this.values = new ArrayList<Integer>(values.length);
		Collections.addAll(this.values, values);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "CustomShow("+name+"): "+values;
	}

	@Override
	public boolean equals(Object that) {
		if(that instanceof CustomShow) {
			CustomShow thatCustomShow = (CustomShow) that;
			// Two shows are equal only if the names match and the slide ids are the same, in the
			// same order.
			return name.equals(thatCustomShow.name) && values.equals(thatCustomShow.values);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Every instance hashes to the same constant. This agrees with equals but sends all shows
		// to one bucket.
		return CustomShow.class.hashCode();
	}
}
