/*
 * Holds a table style id either as a TableStyleIDList value or, when that cannot be used, as the
 * raw string in temporaryID. The XML form writes whichever is present in brackets, preferring the
 * list value.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;

/**
 * CT_TableStyleID: Table Style ID
 */
public class TableStyleID extends TableElement {

	private TableStyleIDList id;
	public String temporaryID;

	public TableStyleID(String name) {
		super(name);
	}

	public TableStyleIDList getTableStyleID() {
		return id;
	}

	public void setTableStyleID(TableStyleIDList id) {
		this.id = id;
	}

	public void setTableStyleID(String styleId) {
		TableStyleIDList list = TableStyleIDList.getTableStyleID(styleId);
		// The list value is taken only if the name resolves and TableStyleFactory has a template
		// for it. Otherwise id keeps any earlier value, which appendXMLString then prints in
		// preference to the raw text.
		if(list != null 
				&& TableStyleFactory.hasTemplate(getClass().getClassLoader(), list)) {
			this.id = list;
		} else {
			// unknown or template-less style ids are kept as raw text
			this.temporaryID = styleId;
		}
	}

	@Override
	protected void appendXMLString(final StringBuilder builder,
			final int indentLevel) {
		builder.append('\n');
		appendXMLStartTag(builder, indentLevel);
		builder.append('>');

		builder.append("[");
		if (id != null)
			builder.append(id.toString());
		else
			builder.append(temporaryID);
		builder.append("]");

		builder.append('\n');
		appendXMLEndTag(builder, indentLevel);
	}
	
	public int getTableStyleIDIndex(){
		// This needs id to be set; with only temporaryID present it throws NullPointerException.
		return id.ordinal();
	}
}
