/*
 * Stores one table grid column's width as an STCoordinate attribute under the key "w", and can
 * build a separate copy of the column.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.type.STCoordinate;

/**
 * CT_TableCol: Column Definition
 */
public class TableGridColumn extends TableElement {

	@ElementInfo("com.tf.show.doc.table.type.STCoordinate")
	private static final String Width = "w";
	
	public TableGridColumn(String name) {
		super(name);
	}
	
	public void setWidth(STCoordinate w) {
		setAttribute(Width, w);
	}
	
	public STCoordinate getWidth() {
		Object value = getAttribute(Width);
		if(value != null) {
			return (STCoordinate) value;
		}
		return null;
	}
	
	public TableGridColumn copyTableGridColumn() {
		// The copy is always named "gridCol", whatever this column's name is. Its width is a copy
		// made through STCoordinate.copy(). A width must be set beforehand, or getWidth() returns
		// null and the copy call throws.
		TableGridColumn column = new TableGridColumn("gridCol");
		column.setWidth(getWidth().copy());
		return column;
	}
}
