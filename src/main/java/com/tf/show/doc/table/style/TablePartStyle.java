/*
 * Styles one part of a table through two attributes on TableElement: a TableStyleTextStyle under
 * "tcTxStyle" for cell text and a TableStyleCellStyle under "tcStyle" for the cells. Both getters
 * return null when the attribute is missing, so callers must check before use.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.table.ElementInfo;
import com.tf.show.doc.table.TableElement;

public class TablePartStyle extends TableElement {

	public TablePartStyle(String localName) {
		super(localName);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.TableStyleTextStyle")
	private static final String TableCellTextStyle = "tcTxStyle";
	
	public void setTableCellTextStyle(TableStyleTextStyle tableCellTextStyle) {
		setAttribute(TableCellTextStyle, tableCellTextStyle);
	}
	
	public TableStyleTextStyle getTableCellTextStyle() {
		Object tableCellTextStyle = getAttribute(TableCellTextStyle);
		if (tableCellTextStyle != null) {
			return (TableStyleTextStyle) tableCellTextStyle;
		}
		return null;
	}
	
	@ElementInfo("com.tf.show.doc.table.style.TableStyleCellStyle")
	private static final String TableCellStyle = "tcStyle";
	
	public void setTableCellStyle(TableStyleCellStyle tableCellStyle) {
		setAttribute(TableCellStyle, tableCellStyle);
	}
	
	public TableStyleCellStyle getTableCellStyle() {
		Object tableCellStyle = getAttribute(TableCellStyle);
		if (tableCellStyle != null) {
			return (TableStyleCellStyle) tableCellStyle;
		}
		return null;
	}
}
