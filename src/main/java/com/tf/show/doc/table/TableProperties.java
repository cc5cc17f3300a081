/*
 * Models a table's property element. The seven display flags (banded rows and columns, first and
 * last row and column, and the one under "rtl") are Boolean attributes, the fill lives in the
 * public fillContext field, and the style id is a TableStyleID child element rather than an
 * attribute. Flag getters fall back to false when the attribute is unset, so they never return
 * null. copyTableProperties rebuilds all three parts in a new element of the same name.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.style.factory.TableStyleIDList;

import java.util.ArrayList;

/**
 * CT_TableProperties: Table Properties
 */
public class TableProperties extends TableElement {
	
	@ElementInfo("java.lang.Boolean")
	private static final String LeftToRight = "rtl";

	@ElementInfo("java.lang.Boolean")
	private static final String FirstRow = "firstRow";
	
	@ElementInfo("java.lang.Boolean")
	private static final String LastRow = "lastRow";
	
	@ElementInfo("java.lang.Boolean")
	private static final String FirstColumn = "firstCol";

	@ElementInfo("java.lang.Boolean")
	private static final String LastColumn = "lastCol";
	
	@ElementInfo("java.lang.Boolean")
	private static final String BandedRows = "bandRow";

	@ElementInfo("java.lang.Boolean")
	private static final String BandedColumns = "bandCol";
	
	@ElementInfo("com.tf.show.doc.table.CTTableStyle")
	private static final String TableStyle = "tableStyle";
	
	@ElementInfo("com.tf.show.doc.table.TableStyleID")
	private static final String TableStyleId = "tableStyleId";
	
	public TableFillContext fillContext;

	public TableProperties(String name) {
		super(name);
	}
	
	/**
	 * The name is resolved through TableStyleIDList first. If that lookup gives null, a new child
	 * is still created, holding a null id.
	 */
	public void setTableStyleId(String value) {
		setTableStyleId(TableStyleIDList.getTableStyleID(value));
	}
	
	public void setTableStyleId(TableStyleIDList value) {
		// The old child is removed before the new one is added, so one TableStyleID child stays,
		// since getTableStyleId only ever reads the first of them.
		TableStyleID id = getTableStyleId();
		if(id != null) {
			removeChild(id);
		}
		id = new TableStyleID(TableStyleId);
		id.setTableStyleID(value);
		addChildElement(id);
	}
	
	public TableStyleID getTableStyleId() {
		ArrayList<TableElement> ids = getChildren(TableStyleID.class);
		if(!ids.isEmpty()) {
			return (TableStyleID) ids.get(0);
		}
		return null;
	}

	public void setBandedColumns(Boolean bandedColumn) {
		setAttribute(BandedColumns, bandedColumn);
	}
	
	public Boolean isBandedColumns() {
		Object value = getAttribute(BandedColumns);
		if(value != null) {
			return (Boolean) value;
		}
		// An unset flag reads as false; for example, a fresh TableProperties reports
		// isBandedRows() as false.
		return false;
	}

	public void setBandedRows(Boolean bandedRow) {
		setAttribute(BandedRows, bandedRow);
	}

	public Boolean isBandedRows() {
		Object value = getAttribute(BandedRows);
		if(value != null) {
			return (Boolean) value;
		}
		return false;
	}
	
	public void setFirstColumn(Boolean firstCol) {
		setAttribute(FirstColumn, firstCol);
	}
	
	public Boolean isFirstColumn() {
		Object value = getAttribute(FirstColumn);
		if(value != null) {
			return (Boolean) value;
		}
		return false;
	}
	
	public void setFirstRow(Boolean firstRow) {
		setAttribute(FirstRow, firstRow);
	}
	
	public Boolean isFirstRow() {
		Object value = getAttribute(FirstRow);
		if(value != null) {
			return (Boolean) value;
		}
		return false;
	}
	
	public void setLastColumn(Boolean lastCol) {
		setAttribute(LastColumn, lastCol);
	}
	
	public Boolean isLastColumn() {
		Object value = getAttribute(LastColumn);
		if(value != null) {
			return (Boolean) value;
		}
		return false;
	}
	
	public void setLastRow(Boolean lastRow) {
		setAttribute(LastRow, lastRow);
	}
	
	public Boolean isLastRow() {
		Object value = getAttribute(LastRow);
		if(value != null) {
			return (Boolean) value;
		}
		return false;
	}
	
	public void setLeftToRight(Boolean rtl) {
		setAttribute(LeftToRight, rtl);
	}
	
	public Boolean isLeftToRight() {
		Object value = getAttribute(LeftToRight);
		if(value != null) {
			return (Boolean) value;
		}
		return false;
	}

	public TableProperties copyTableProperties() {
		TableProperties prop = new TableProperties(this.getName());
		if(this.fillContext != null) {
			prop.fillContext = this.fillContext.copy();
		}
		
		// This needs a TableStyleID child on this object; otherwise getTableStyleId returns null
		// and this line throws NullPointerException.
		prop.setTableStyleId(this.getTableStyleId().getTableStyleID());

		// Each flag is read through its defaulting getter, so the copy gets all seven flags set
		// explicitly, with the source's unset ones stored as false.
		prop.setBandedRows(this.isBandedRows());
		prop.setBandedColumns(this.isBandedColumns());
		prop.setFirstColumn(this.isFirstColumn());
		prop.setFirstRow(this.isFirstRow());
		prop.setLastRow(this.isLastRow());
		prop.setLastColumn(this.isLastColumn());
		prop.setLeftToRight(this.isLeftToRight());
		
		return prop;
	}
}
