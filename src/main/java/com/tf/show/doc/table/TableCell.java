/*
 * Models one table cell whose span and merge flags are stored as attributes and whose formatting
 * and text are child elements. Span setters keep only values above 1, and merge setters keep only
 * true. An absent attribute therefore reads back as a span of 1 or as false. setTextBody links the
 * text document to the cell properties, copyCell rebuilds a cell through these accessors, and two
 * static helpers compare a covering cell's span with one in the neighbouring row or column.
 */
package com.tf.show.doc.table;

import com.tf.base.TFLog;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.util.ArrayList;

public class TableCell extends TableElement {
	@ElementInfo("java.lang.Integer")
	private static final String GridSpan = "gridSpan";
	@ElementInfo("java.lang.Boolean")
	private static final String HorizontalMerge = "hMerge";
	@ElementInfo("java.lang.Integer")
	private static final String RowSpan = "rowSpan";
	@ElementInfo("com.tf.show.doc.table.TableCellProperties")
	private static final String TableCellProperties = "tcPr";
	@ElementInfo("com.tf.show.doc.table.CTTextBody")
	private static final String TextBody = "txBody";
	@ElementInfo("java.lang.Boolean")
	private static final String VerticalMerge = "vMerge";

	/**
	 * Kept as a field rather than an attribute, so it reaches XML output only through
	 * appendXMLStartTag.
	 */
	private boolean isSelected;

	public TableCell(String name) {
		super(name);

		createTextBox();
	}

	private void createTextBox() {

	}

	/**
	 * Stores the span only when it exceeds 1; passing 1 or less removes the attribute, so
	 * getGridSpan falls back to 1.
	 */
	public void setGridSpan(Integer gridSpan) {
		if (gridSpan > 1) {
			this.setAttribute(GridSpan, gridSpan);
		} else {
			removeAttribute(GridSpan);
		}
	}

	public Integer getGridSpan() {
		Object ret = getAttribute(GridSpan);
		return ret != null ? (Integer) ret : 1;
	}

	/**
	 * A cell that already spans several columns cannot also be marked horizontally merged; passing
	 * false only removes the flag.
	 */
	public void setHorizontalMerge(Boolean hMerge) {
		if (hMerge && this.getGridSpan() > 1) {
			throw new IllegalArgumentException();
		}

		if (hMerge) {
			this.setAttribute(HorizontalMerge, hMerge);
		} else {
			removeAttribute(HorizontalMerge);
		}
	}

	public Boolean isHorizontalMerge() {
		Object ret = getAttribute(HorizontalMerge);
		return ret != null ? (Boolean) ret : false;
	}

	/**
	 * True whenever a rowSpan attribute exists, which setRowSpan leaves only for values above 1.
	 */
	public Boolean isRowSpan() {
		Boolean ret = false;
		if (getAttribute(RowSpan) != null) {
			ret = (Boolean) true;
		}
		return ret;
	}

	public void setRowSpan(Integer rowSpan) {
		if (rowSpan > 1) {
			this.setAttribute(RowSpan, rowSpan);
		} else {
			removeAttribute(RowSpan);
		}
	}

	public Integer getRowSpan() {
		Object ret = getAttribute(RowSpan);
		return ret != null ? (Integer) ret : 1;
	}

	public void setVerticalMerge(Boolean vMerge) {
		if (vMerge && this.getRowSpan() > 1) {
			throw new IllegalArgumentException();
		}

		if (vMerge) {
			this.setAttribute(VerticalMerge, vMerge);
		} else {
			removeAttribute(VerticalMerge);
		}
	}

	public Boolean isVerticalMerge() {
		Object ret = getAttribute(VerticalMerge);
		return ret != null ? (Boolean) ret : false;
	}

	/**
	 * Drops every child whose class is exactly TableCellProperties, then appends the new one at
	 * the end of the child list.
	 */
	public void setTableCellProperties(TableCellProperties props) {
		ArrayList<TableElement> list = this.getChildren(TableCellProperties.class);
		for (TableElement ele : list) {
			this.removeChild(ele);
		}
		this.appendChild(props);
	}

	/**
	 * When there is no properties child, a fresh unattached instance is returned, so changes to it
	 * persist only if it is passed to setTableCellProperties.
	 */
	public TableCellProperties getTableCellProperties() {
		TableCellProperties ret = null;
		
		ArrayList<TableElement> list = this.getChildren(TableCellProperties.class);
		if (list.size() > 0) {
			ret = (TableCellProperties) list.get(0);
		} else {
			ret = new TableCellProperties(TableCellProperties);
		}
		return ret;
	}

	public void setSelected(Boolean selected) {
		isSelected = selected;
	}

	public Boolean isSelected() {
		return isSelected;
	}

	public TextBody getTextBody() {

		ArrayList<TableElement> list = this.getChildren(TextBody.class);

		TextBody ret = null;
		if (list.size() > 0) {
			ret = (TextBody) list.get(0);
		}
		return ret;
	}

	/**
	 * Points the text document's format at the cell properties, then inserts the body at index 0
	 * so it comes before the properties child.
	 */
	public void setTextBody(TextBody textBody) {
		TableCellProperties props = getTableCellProperties();
		if (props != null) {
			textBody.doc.textFormat = getTableCellProperties();
		}

		this.appendChild(0, textBody);
	}

	@Override
	protected void appendXMLStartTag(StringBuilder sb, int indent) {
		super.appendXMLStartTag(sb, indent);
		if (isSelected) {
			sb.append(" selected=\"" + isSelected + "\"");
		}
	}

	/**
	 * Only properties children are taken, each replacing any earlier one; every other element type
	 * is ignored here.
	 */
	@Override
	public void addChildElement(TableElement element) {
		if (element instanceof TableCellProperties) {
			setTableCellProperties((TableCellProperties) element);
		}
	}

	/**
	 * Clones the properties, copies spans and then merge flags, and clones the text body, which
	 * must exist. With isCopyTextBody false the cloned document is emptied, keeping formatting but
	 * not text. A failed removal is only logged.
	 */
	public TableCell copyCell(boolean isCopyTextBody) {
		TableCell ret = new TableCell(this.getName());

		ret.setTableCellProperties((TableCellProperties) getTableCellProperties().clone());

		if (getGridSpan() > 1) {
			ret.setGridSpan(getGridSpan().intValue());

		}
		if (isHorizontalMerge())
			ret.setHorizontalMerge(true);

		if (getRowSpan() > 1) {
			ret.setRowSpan(getRowSpan().intValue());
		}

		if (isVerticalMerge()) {
			ret.setVerticalMerge(true);
		}

		TextBody newBody = (TextBody) this.getTextBody().clone();
		if (!isCopyTextBody) {
			DefaultStyledDocument doc = newBody.doc;
			if (doc.getLength() > 0) {
				try {
					doc.remove(0, doc.getLength());
				} catch (BadLocationException e) {
					TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
				}
			}

		}
		ret.setTextBody(newBody);
		return ret;
	}
	
	
	/**
	 * Finds the nearest cell spanning columns left of columnPos in row rowPos, then scans the row
	 * above leftward from columnPos, skipping merged cells and stopping at a plain one. Example:
	 * columnPos 2, row 1 column 0 spans 3, row 0 columns 2 and 1 are merged and column 0 spans 3,
	 * giving true.
	 */
	public static boolean hasSameGridSpanValue(ShowTableShape shape, int rowPos, int columnPos) {
		TableElementList<TableRow> list = shape.getTableRowList();
		
		TableElementList<TableCell> cells = list.get(rowPos).getTableCellList();
		
		// No lower bound: a spanning cell must exist left of columnPos, or get(-1) throws.
		for (int i = columnPos - 1; ; i--) {
			TableCell cell = cells.get(i);
			
			if (cell.getGridSpan() > 1) {
				int value = cell.getGridSpan();
				if (rowPos > 0) {
					cells = list.get(rowPos - 1).getTableCellList();
					
					for (int j = columnPos; ; j--) {
						cell = cells.get(j);
						
						if (cell.getGridSpan() > 1) {
							return (value == cell.getGridSpan()) ? true : false;
						} else if (!(cell.isHorizontalMerge()) && cell.getGridSpan() == 1) {
							return false;
						}
					}
				}
				return false;
			}
		}
	}



	/**
	 * Same check turned sideways: walks up column columnPos from rowPos - 1 to the nearest cell
	 * spanning rows, then up column columnPos - 1 from rowPos. Vertically merged cells are
	 * skipped. Column 0 yields false.
	 */
	public static boolean hasSameRowSpanValue(ShowTableShape shape, int rowPos,
			int columnPos) {
		TableElementList<TableRow> list = shape.getTableRowList();

		TableRow initRow;
		TableElementList<?> cellArray;
		
		for (int i = rowPos - 1; ; i--) {
			initRow = list.get(i);
			cellArray = initRow.getTableCellList();
			
			TableCell cell = (TableCell) cellArray.get(columnPos);
			
			if (cell.getRowSpan() > 1) {
				int value = cell.getRowSpan();
				if (columnPos > 0) {
					for (int j = rowPos; ; j--) {
						initRow = list.get(j);
						cellArray = initRow.getTableCellList();
						
						cell = (TableCell) cellArray.get(columnPos - 1);
						
						if (cell.getRowSpan() > 1) {
							return (value == cell.getRowSpan().intValue()) ? true : false;
						} else {
							if (!cell.isVerticalMerge() &&  cell.getRowSpan().intValue() == 1 ) {
								return false;
							}
						}
					}
				}
				return false;
			}
		} 
	}

}
