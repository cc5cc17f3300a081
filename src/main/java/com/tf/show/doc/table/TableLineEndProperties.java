/*
 * Holds the three attributes of a line end, its length, type and width, under the keys "len",
 * "type" and "w" in the inherited attribute store, and reads each back through a typed getter.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.type.STLineEndLength;
import com.tf.show.doc.table.type.STLineEndType;
import com.tf.show.doc.table.type.STLineEndWidth;

/**
 * CT_LineEndProperties: Line End Properties
 */
public class TableLineEndProperties extends TableElement {

	@ElementInfo("com.tf.show.doc.table.type.STLineEndLength")
	private static final String Length = "len";

	@ElementInfo("com.tf.show.doc.table.type.STLineEndType")
	private static final String Type = "type";

	@ElementInfo("com.tf.show.doc.table.type.STLineEndWidth")
	private static final String Width = "w";
	
	public TableLineEndProperties(String name) {
		super(name);
	}
	
	public void setLength(STLineEndLength len) {
		setAttribute(Length, len);
	}
	
	public STLineEndLength getLength() {
		// Each getter casts whatever is stored under its key, so a value of another type stored
		// there fails with ClassCastException. An unset key gives null.
		Object value = getAttribute(Length);
		if(value != null) {
			return (STLineEndLength) value;
		}
		return null;
	}
	
	public void setType(STLineEndType type) {
		setAttribute(Type, type);
	}
	
	public STLineEndType getType() {
		Object value = getAttribute(Type);
		if(value != null) {
			return (STLineEndType) value;
		}
		return null;
	}

	public void setWidth(STLineEndWidth w) {
		setAttribute(Width, w);
	}
	
	public STLineEndWidth getWidth() {
		Object value = getAttribute(Width);
		if(value != null) {
			return (STLineEndWidth) value;
		}
		return null;
	}
	
}
