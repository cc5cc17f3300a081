/*
 * Collects the styles a table applies to its regions, each kept as an attribute on TableElement
 * under a key such as "tblBg", "wholeTbl", "band1H" or "nwCell". Every region has a has method
 * that asks hasAttribute about its key, a setter that stores the object, and a getter that casts
 * it back or returns null. The background, whole table and four band regions are typed
 * TableBackgroundStyle, while first and last rows and columns and the four corner cells are typed
 * TablePartStyle. Regions are independent; nothing here merges one into another.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.table.ElementInfo;
import com.tf.show.doc.table.TableElement;

public class TableStyle extends TableElement {

	public TableStyle(String localName) {
		super(localName);
	}
	
	/**
	 * Asks hasAttribute directly instead of fetching the value and testing it for null.
	 */
	public boolean hasTableBackgroundStyle() {
		return hasAttribute(TableBackGroundStyle);
	}
	
	/**
	 * Key shared by hasTableBackgroundStyle, its setter and its getter, so changing it renames the
	 * attribute for all three; a static final may be read in methods declared above it.
	 */
	@ElementInfo("com.tf.show.doc.table.style.CT_TableBackgroundStyle")
	private static final String TableBackGroundStyle = "tblBg";
	
	public void setTableBackgroundStyle(TableBackgroundStyle tableBackgroundStyle) {
		setAttribute(TableBackGroundStyle, tableBackgroundStyle);
	}
	
	public TableBackgroundStyle getTableBackgroundStyle() {
		Object tableBackgroundStyle = getAttribute(TableBackGroundStyle);
		if (tableBackgroundStyle != null) {
			return (TableBackgroundStyle) tableBackgroundStyle;
		}
		return null;
	}
	
	/**
	 * Checked separately from the background key, so having one region says nothing about the
	 * other.
	 */
	public boolean hasWholeTableStyle() {
		return hasAttribute(WholeTableStyle);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TableBackgroundStyle")
	private static final String WholeTableStyle = "wholeTbl";
	
	public void setWholeTableStyle(TableBackgroundStyle wholeTableStyle) {
		setAttribute(WholeTableStyle, wholeTableStyle);
	}
	
	public TableBackgroundStyle getWholeTableStyle() {
		Object wholeTableStyle = getAttribute(WholeTableStyle);
		if (wholeTableStyle != null) {
			return (TableBackgroundStyle) wholeTableStyle;
		}
		return null;
	}
	
	public boolean hasBand1Horizontal() {
		return hasAttribute(Band1Horizontal);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TableBackgroundStyle")
	private static final String Band1Horizontal = "band1H";
	
	public void setBand1Horizontal(TableBackgroundStyle band1Horizontal) {
		setAttribute(Band1Horizontal, band1Horizontal);
	}
	
	/**
	 * Getters test the fetched value rather than calling the matching has method.
	 */
	public TableBackgroundStyle getBand1Horizontal() {
		Object band1Hor = getAttribute(Band1Horizontal);
		if (band1Hor != null) {
			return (TableBackgroundStyle) band1Hor;
		}
		return null;
	}
	
	public boolean hasBand2Horizontal() {
		return hasAttribute(Band2Horizontal);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TableBackgroundStyle")
	private static final String Band2Horizontal = "band2H";
	
	public void setBand2Horizontal(TableBackgroundStyle band2Horizontal) {
		setAttribute(Band2Horizontal, band2Horizontal);
	}
	
	public TableBackgroundStyle getBand2Horizontal() {
		Object band2Hor = getAttribute(Band2Horizontal);
		if (band2Hor != null) {
			return (TableBackgroundStyle) band2Hor;
		}
		return null;
	}
	
	public boolean hasBand1Vertical() {
		return hasAttribute(Band1Vertical);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TableBackgroundStyle")
	private static final String Band1Vertical = "band1V";
	
	public void setBand1Vertical(TableBackgroundStyle band1Vertical) {
		setAttribute(Band1Vertical, band1Vertical);
	}
	
	public TableBackgroundStyle getBand1Vertical() {
		Object band1V = getAttribute(Band1Vertical);
		if (band1V != null) {
			return (TableBackgroundStyle) band1V;
		}
		return null;
	}
	
	public boolean hasBand2Vertical() {
		return hasAttribute(Band2Vertical);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TableBackgroundStyle")
	private static final String Band2Vertical = "band2V";
	
	public void setBand2Vertical(TableBackgroundStyle band2Vertical) {
		setAttribute(Band2Vertical, band2Vertical);
	}
	
	public TableBackgroundStyle getBand2Vertical() {
		Object band2Ver = getAttribute(Band2Vertical);
		if (band2Ver != null) {
			return (TableBackgroundStyle) band2Ver;
		}
		return null;
	}
	
	public boolean hasLastColumn() {
		return hasAttribute(LastColumn);
	}
	
	/**
	 * From here on the keys carry the CT_TablePartStyle annotation and the accessors use
	 * TablePartStyle, unlike the band and background keys above.
	 */
	@ElementInfo("com.tf.show.doc.table.style.CT_TablePartStyle")
	private static final String LastColumn = "lastCol";
	
	public void setLastColumn(TablePartStyle lastCol) {
		setAttribute(LastColumn, lastCol);
	}
	
	public TablePartStyle getLastColumn() {
		Object lastCol = getAttribute(LastColumn);
		if (lastCol != null) {
			return (TablePartStyle) lastCol;
		}
		return null;
	}
	
	public boolean hasFirstColumn() {
		return hasAttribute(FirstColumn);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TablePartStyle")
	private static final String FirstColumn = "firstCol";
	
	public void setFirstColumn(TablePartStyle firstCol) {
		setAttribute(FirstColumn, firstCol);
	}
	
	public TablePartStyle getFirstColumn() {
		Object firstCol = getAttribute(FirstColumn);
		if (firstCol != null) {
			return (TablePartStyle) firstCol;
		}
		return null;
	}
	
	public boolean hasLastRow() {
		return hasAttribute(LastRow);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TablePartStyle")
	private static final String LastRow = "lastRow";
	
	public void setLastRow(TablePartStyle lastRow) {
		setAttribute(LastRow, lastRow);
	}
	
	public TablePartStyle getLastRow() {
		Object lastRow = getAttribute(LastRow);
		if (lastRow != null) {
			return (TablePartStyle) lastRow;
		}
		return null;
	}
	
	/**
	 * The four corner cells use the keys seCell, swCell, neCell and nwCell, each with its own has,
	 * set and get methods.
	 */
	public boolean hasSoutheastCell() {
		return hasAttribute(SoutheastCell);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TablePartStyle")
	private static final String SoutheastCell = "seCell";
	
	public void setSoutheastCell(TablePartStyle seCell) {
		setAttribute(SoutheastCell, seCell);
	}
	
	public TablePartStyle getSoutheastCell() {
		Object seCell = getAttribute(SoutheastCell);
		if (seCell != null) {
			return (TablePartStyle) seCell;
		}
		return null;
	}
	
	public boolean hasSouthwestCell() {
		return hasAttribute(SouthwestCell);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TablePartStyle")
	private static final String SouthwestCell = "swCell";
	
	public void setSouthwestCell(TablePartStyle swCell) {
		setAttribute(SouthwestCell, swCell);
	}
	
	public TablePartStyle getSouthwestCell() {
		Object swCell = getAttribute(SouthwestCell);
		if (swCell != null) {
			return (TablePartStyle) swCell;
		}
		return null;
	}
	
	public boolean hasFirstRow() {
		return hasAttribute(FirstRow);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TablePartStyle")
	private static final String FirstRow = "firstRow";
	
	public void setFirstRow(TablePartStyle firstRow) {
		setAttribute(FirstRow, firstRow);
	}
	
	public TablePartStyle getFirstRow() {
		Object firstRow = getAttribute(FirstRow);
		if (firstRow != null) {
			return (TablePartStyle) firstRow;
		}
		return null;
	}
	
	public boolean hasNortheastCell() {
		return hasAttribute(NortheastCell);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TablePartStyle")
	private static final String NortheastCell = "neCell";
	
	public void setNortheastCell(TablePartStyle neCell) {
		setAttribute(NortheastCell, neCell);
	}
	
	public TablePartStyle getNortheastCell() {
		Object neCell = getAttribute(NortheastCell);
		if (neCell != null) {
			return (TablePartStyle) neCell;
		}
		return null;
	}
	
	public boolean hasNorthwestCell() {
		return hasAttribute(NorthwestCell);
	}
	
	@ElementInfo("com.tf.show.doc.table.style.CT_TablePartStyle")
	private static final String NorthwestCell = "nwCell";
	
	public void setNorthwestCell(TablePartStyle nwCell) {
		setAttribute(NorthwestCell, nwCell);
	}
	
	public TablePartStyle getNorthwestCell() {
		Object nwCell = getAttribute(NorthwestCell);
		if (nwCell != null) {
			return (TablePartStyle) nwCell;
		}
		return null;
	}
}
