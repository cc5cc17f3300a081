/*
 * Models a slide table as a drawing shape made of table properties, a grid of column widths and a
 * list of rows of cells, each cell with its own properties and text body. Fill reads and writes go
 * over the cells selected in TableSelectionModel, or over all cells when nothing is selected. A
 * fill read first consults the table style part that applies to the first such cell. copyTable
 * deep-copies either the whole table or the selected rectangle, resizing bounds to fit, and change
 * events go out through changeSupport under one of four keys.
 */
package com.tf.show.doc.table;

import com.tf.drawing.DrawingModelEvent;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;

import com.tf.awt.Color;
import com.tf.awt.Point;
import com.tf.awt.Rectangle;
import java.util.Iterator;

public class ShowTableShape extends ShowAutoShape implements Cloneable {

	/*
	 * List of the table's grid columns.
	 */
	public TableGrid tableGrid;

	private TableProperties tableProperties;

	/**
	 * Row heights set from outside; hasViewValue counts them as usable only when there is one more
	 * entry than there are rows.
	 */
	private Integer[] rowHeightList = null;

	/**
	 * Table rows, each holding its list of TableCell elements.
	 */
	private TableElementList<TableRow> tableRowList = new TableElementList<TableRow>();

	/**
	 * The four event keys use distinct powers of two: 1, 2, 4 and 8.
	 */
	public static final IShape.Key BOUNDSCHANGE = new IShape.Key(1L, 0);

	public static final IShape.Key CELLCHANGE = new IShape.Key(2L, 0);

	public static final IShape.Key TEXTCHANGE = new IShape.Key(4L, 0);

	public static final IShape.Key SELECTCHANGE = new IShape.Key(8L, 0);

	/**
	 * Element name constants, each annotated with a class name through ElementInfo.
	 */
	@ElementInfo(value = "com.tf.show.doc.table.CTTableProperties")
	private static final String TableProperties = "tblPr";

	@ElementInfo(value = "com.tf.show.doc.table.CTTableGrid")
	private static final String TableGrid = "tblGrid";

	@ElementInfo(value = "com.tf.show.doc.table.CTTableRow")
	private static final String TableRow = "tr";

	public ShowTableShape() {
	}

	/**
	 * Fires a bounds change event on every call, including during construction in ShowTableFactory
	 * before the table has a container.
	 */
	public void setTableProperties(TableProperties tableProperties) {
		this.tableProperties = tableProperties;

		fireTableBoundsChangeEvent();
	}

	public TableProperties getTableProperties() {
		return this.tableProperties;
	}

	/**
	 * The field keeps its own list object and takes in the given rows through setElement instead
	 * of being reassigned.
	 */
	public void setTableRowList(TableElementList<TableRow> tableRowList) {
		this.tableRowList.setElement(tableRowList);
	}

	public void fireTableBoundsChangeEvent() {
		changeSupport.dispatchEvent(new DrawingModelEvent(this, BOUNDSCHANGE, null));
	}

	public void fireTableCellChangeEvent() {
		changeSupport.dispatchEvent(new DrawingModelEvent(this, CELLCHANGE, null));
	}

	public void fireTableTextChangeEvent(Point pt) {
		changeSupport.dispatchEvent(new DrawingModelEvent(this, TEXTCHANGE, pt));
	}

	public void fireTableSelectChangeEvent(){
		changeSupport.dispatchEvent(new DrawingModelEvent(this, SELECTCHANGE, null));
	}

	public TableElementList<TableRow> getTableRowList() {
		return tableRowList;
	}

	public Integer getRowSize() {
		return tableRowList.size();
	}

	/**
	 * Counts the first row's cells, so every row is taken to be as wide as the first; the result
	 * is 0 when there are no rows.
	 */
	public Integer getColumnSize() {
		Integer columnSize = 0;
		Integer rowSize = getRowSize();
		if (rowSize.intValue() > 0) {
			TableRow tableRow = getTableRowList().get(0);
			columnSize = tableRow.size();
		}

		return columnSize;
	}

	@Override
	public void fireModelChange(DrawingModelEvent e) {
		super.fireModelChange(e);
	}

	/**
	 * Sets the bounds of the shape.
	 * 
	 * @param bounds
	 *            the bounds for this shape
	 */
	@Override
	public void setBounds(ShapeBounds bounds) {
		super.setBounds(bounds);
	}

	@Override
	public String toString() {
		StringBuffer sbuffer = new StringBuffer();

		sbuffer.append(super.toString());
		sbuffer.append(toXMLString());

		return sbuffer.toString();
	}

	/**
	 * tableProperties and tableGrid must both be set, or a NullPointerException is thrown.
	 */
	public String toXMLString() {
		StringBuffer sbuffer = new StringBuffer();

		sbuffer.append("\n<tbl>");
		sbuffer.append(tableProperties.toString());
		sbuffer.append(tableGrid.toString());

		Iterator<TableRow> it = tableRowList.iterator();
		while (it.hasNext()) {
			TableRow row = it.next();
			sbuffer.append(row.toString());
		}

		sbuffer.append("\n</tbl>");

		return sbuffer.toString();
	}

	/**
	 * The argument is ignored and false is always passed up.
	 */
	@Override
	public void setRotateOK(boolean z) {
		/* Tables never rotate */
		super.setRotateOK(false);
	}

	@Override
	public boolean isFillOK() {
		return true;
	}

	@Override
	public boolean isRotateOK() {
		return false;
	}

	@Override
	public boolean isStrokeOK() {
		return true;
	}

	/**
	 * Looks for one fill shared by the target cells, meaning the selected ones, or all cells
	 * without a selection. The first pass records the first target cell's row and column and
	 * clears firstContext at the first cell whose fill differs, but the recorded position stays.
	 */
	@Override
	public FillFormat getFillFormat() {
		FillFormat fillFormat = null;

		TableFillContext firstContext = null;

		int col = -1;
		int row = -1;
		int index0i = -1;
		int index0t = -1;

		TableSelectionModel model = TableSelectionModel.createSelectionModel(this);

		loop0:
			for (TableRow tableRow : getTableRowList()) {
				++index0i;
				index0t = -1;

				for (TableCell tableCell : tableRow.getTableCellList()) {
					++index0t;

					if (model.hasSelection() && !tableCell.isSelected()) {
						continue;
					}

					TableCellProperties tableCellProperties = tableCell.getTableCellProperties();
					TableFillContext tempContext = tableCellProperties.getFillContext();

					if (firstContext == null) {
						row = index0i;
						col = index0t;
						firstContext = tempContext;
					} else if (firstContext.equals(tempContext) == false) {
						firstContext = null;
						break loop0;
					}
				}
			}

		// When a first target cell exists, the style part for that cell takes priority over the
		// cells' own fills: a gradient style returns at once, and a background color gives a solid
		// fill whose transparency is alpha / 255, so 51 gives 0.2.
		fillFormat = new FillFormat();
		if (col != -1 && row != -1) {
			// check table style first
			TableStyleContext styleContext = getTableStyleContext(this, row, col);

			if (styleContext.isGradientFillStyle()) {
				return convertStyleContextToFillFormat(this, styleContext);
			}

			Color color = styleContext.getBackgroundColor(this);

			if (color != null) { 
				MSOColor tempColor = new MSOColor(color);
				fillFormat.setColor(tempColor);
				fillFormat.setBackColor(tempColor);
				Integer alpha = styleContext.alpha;
				if (alpha != null) {
					fillFormat.setDoubleKey1((float) alpha / 255f);
				}
				// intKey1 is 0 on this path and -1 further down when no common fill is found.
				fillFormat.setIntKey1(0);
				return fillFormat;
			}

			// firstContext 를 다시 초기화 
			firstContext = null;

			// With no style color, a second pass repeats the uniformity check over the same target
			// cells.
			loop0:
				for (TableRow tableRow : getTableRowList()) {
					for (TableCell tableCell : tableRow.getTableCellList()) {
						if (model.hasSelection() && !tableCell.isSelected()) {
							continue;
						}

						TableCellProperties tableCellProperties = tableCell.getTableCellProperties();
						TableFillContext tempContext = tableCellProperties.getFillContext();
						if (firstContext == null) {
							firstContext = tempContext;
						} else if (firstContext.equals(tempContext) == false) {
							firstContext = null;
							break loop0;
						}
					}
				}
		}

		// A common fill is turned back into a FillFormat; otherwise the empty format is returned
		// with intKey1 -1.
		if (firstContext != null) {
			fillFormat = TableFillContext.fillContextToFillFormat(firstContext);
		} else {
			fillFormat.setIntKey1(-1);
		}

		return fillFormat;
	}

	private FillFormat convertStyleContextToFillFormat(ShowTableShape containerShape, TableStyleContext styleContext) {
		FillFormat fillFormat = new FillFormat();

		fillFormat.setGradient(styleContext.getGradientProperty(containerShape));

		return fillFormat;
	}

	/**
	 * Picks the style part for one cell. Row rules run after column rules, so a first or last row
	 * overrides a first or last column. Banding applies only when neither matched: with a header
	 * row, rows count from 0, so row 1 is odd and takes Band_1_Horizontal; without one, rows count
	 * from 1, so row 0 takes Band_1. Whole_Table is the fallback.
	 */
	private TableStyleContext getTableStyleContext(ShowTableShape containerShape, int row, int col) {
		TableProperties prop = containerShape.getTableProperties();

		DefaultTableStyle tableStyle = TableStyleHandler.getTableStyle(containerShape);

		TableStyleContext styleContext = null;

		// columns
		if (prop.isFirstColumn() && isFirstCol(col)) {
			styleContext = getTableStyleContext(tableStyle, TableStyleElement.First_Colume);
		} else if (prop.isLastColumn() && isLastCol(containerShape, col)) {
			styleContext = getTableStyleContext(tableStyle, TableStyleElement.Last_Colume);
		}

		// rows
		if (prop.isFirstRow() && isFirstRow(row)) {
			styleContext = getTableStyleContext(tableStyle, TableStyleElement.First_Row);
		} else if (prop.isLastRow() && isLastRow(containerShape, row)) {
			styleContext = getTableStyleContext(tableStyle, TableStyleElement.Last_Row);
		}

		if (styleContext == null) {
			// banded rows or columns
			if (prop.isBandedRows()) {
				int rowVal = row;
				if (prop.isFirstRow() == false) {
					rowVal += 1;
				}

				TableStyleElement bandRow = null;
				if ((rowVal % 2) == 0) {
					bandRow = TableStyleElement.Band_2_Horizontal;
				} else {
					bandRow = TableStyleElement.Band_1_Horizontal;
				}

				styleContext = getTableStyleContext(tableStyle, bandRow);

			} else if (prop.isBandedColumns()) {
				TableStyleElement bandCol = null;

				int colVal = col;
				if (prop.isFirstColumn() == false) {
					colVal += 1;
				}

				if ((colVal % 2) == 0) {
					bandCol = TableStyleElement.Band_2_Vertical;
				} else {
					bandCol = TableStyleElement.Band_1_Vertical;
				}

				styleContext = getTableStyleContext(tableStyle, bandCol);
			}

			// When rows and columns are both banded, a column that counts as odd replaces the row
			// band with Band_1_Vertical.
			if (prop.isBandedRows() && prop.isBandedColumns()) {
				int colVal = col;
				if (prop.isFirstColumn() == false) {
					colVal += 1;
				}
				if ((colVal % 2) == 1) {
					// TODO different style context between row and col
					styleContext = getTableStyleContext(tableStyle, TableStyleElement.Band_1_Vertical);
				}
			}
		}

		// default
		if (styleContext == null) { 
			styleContext = getTableStyleContext(tableStyle, TableStyleElement.Whole_Table);
		}

		return styleContext;
	}

	private boolean isLastRow(ShowTableShape containerShape, int row) {
		return (containerShape.getRowSize().intValue() - 1) == row;
	}

	private boolean isLastCol(ShowTableShape containerShape, int col) {
		return (containerShape.getColumnSize().intValue() - 1) == col;
	}

	private TableStyleContext getTableStyleContext(DefaultTableStyle tableStyle, TableStyleElement ele) {
		return tableStyle.getTableStyleContext(ele);
	}

	/**
	 * The format is converted once, and that single context object is set on every target cell.
	 */
	@Override
	public void setFillFormat(FillFormat fillFormat) {
		TableFillContext tableFillContext = TableFillContext.fillFormatToFillContext(fillFormat);

		TableSelectionModel model = TableSelectionModel.createSelectionModel(this);

		for (TableRow tableRow : getTableRowList()) {
			for (TableCell tableCell : tableRow.getTableCellList()) {
				if (model.hasSelection() && !tableCell.isSelected()) {
					continue;
				}

				TableCellProperties tableCellProperties = tableCell.getTableCellProperties();
				tableCellProperties.setFillContext(tableFillContext);
			}
		}
	}

	@Override
	public LineFormat getLineFormat() {
		return super.getLineFormat();
	}

	@Override
	public void setLineFormat(LineFormat lineFormat) {
		super.setLineFormat(lineFormat);
	}

	@Override
	public TextFormat getTextFormat() {
		TextFormat textFormat = super.getTextFormat();

		// A non-constant horizontal format has its orientation forced to 0; vertical formats are
		// left as they are.
		if (textFormat.isConstant() == false && !textFormat.isVertical()) {
			// currently only horizontal format is supported
			textFormat.setOrientation((byte) 0);
		}

		return textFormat;
	}

	@Override
	public ShapeClientTextbox getClientTextbox() {
		return super.getClientTextbox();
	}

	/**
	 * Always copies the whole table, whatever is selected.
	 */
	@Override
	public IShape copy() {
		return copyTable(true);
	}

	/**
	 * returns the copied table shape with consideration of selection model
	 * @param isCopyTable is true, then a copied shape is a whole table regardless of selection. 
	 * 		  if false, then a copied shape is just selected cells.
	 * @return the copied table shape
	 */
	public ShowTableShape copyTable(boolean isCopyTable){
		// super.copy() supplies the new shape, whose table parts are then set from copies of this
		// shape's parts. With isCopyTable false and no selection, the whole table is still copied.
		ShowTableShape newShape = (ShowTableShape)super.copy();

		TableSelectionModel model = TableSelectionModel.createSelectionModel(this);

		if(isCopyTable || !model.hasSelection()){
			newShape.setTableProperties(this.getTableProperties().copyTableProperties());

			newShape.tableGrid = this.tableGrid.copyTableGrid();

			// Row & Cell would be deep copied
			newShape.setTableRowList(this.getTableRowList().copyList());

			// Copied cell documents are repointed to the new shape, since createTable points each
			// cell document at its own table.
			Iterator<TableRow> rowItr = newShape.getTableRowList().iterator();
			while (rowItr.hasNext()) {
				TableRow nextRow = rowItr.next();
				TableElementList<TableCell> colList = nextRow.getTableCellList();

				Iterator<TableCell> colItr = colList.iterator();
				while (colItr.hasNext()) {
					TableCell tableCell = colItr.next();

					TextBody txBody = tableCell.getTextBody();
					if (txBody != null) {
						if (txBody.doc != null) {
							txBody.doc.setShapeObject(newShape);
						}
					}
				}
			}
		} else { 
			// copy only the selected part of the table
			newShape.setTableProperties(this.getTableProperties().copyTableProperties());

			Long width = 0L;
			Long height = 0L;

			// region setting for the table.
			TableGrid tableGrid = new TableGrid(this.tableGrid.getName());
			TableElementList<TableGridColumn> tableGridCols = this.tableGrid.getGridColumnList();

			// The selection is a rectangle given by the model's col, row, width and height, and
			// the copied column widths are summed: columns of 100 and 150 give width 250.
			for(int i = model.getCol(); i < model.getCol() + model.getWidth(); ++i){
				TableGridColumn tableGridCol = tableGridCols.get(i);

				width += tableGridCol.getWidth().getValue();

				tableGrid.addGridColumn(tableGridCol.copyTableGridColumn());
			}
			newShape.tableGrid = tableGrid;

			TableElementList<TableRow> rowList = new TableElementList<TableRow>();
			TableElementList<TableRow> oldRowList = this.getTableRowList();

			// Row & Cell would be deep copied
			for(int i = model.getRow(); i < model.getRow() + model.getHeight(); ++i){

				TableRow oldRow = oldRowList.get(i);

				// Row heights are summed the same way to give the new height.
				height += oldRow.getRowHeight().getValue();

				TableRow newRow = new TableRow(oldRow.getName());
				newRow.setRowHeight(oldRow.getRowHeight().copy());

				TableElementList<TableCell> oldTableCellList = oldRow.getTableCellList();

				TableElementList<TableCell> tableCellList = new TableElementList<TableCell>();
				for(int j = model.getCol(); j < model.getCol() + model.getWidth(); ++j){
					TableCell oldCell = oldTableCellList.get(j);
					tableCellList.add(oldCell.copyCell(true));
				}

				newRow.setTableCellList(tableCellList);

				rowList.add(newRow);
			}

			newShape.setTableRowList(rowList);

			// change bounds
			RectangularBounds orgBounds = (RectangularBounds)this.getBounds();
			// The new bounds keep the original top-left corner with the summed size, and bounds
			// are set to null before the new ones are applied.
			Rectangle oldRect = new Rectangle(orgBounds.getX(), orgBounds.getY(), width.intValue(), height.intValue());
			newShape.setBounds(null);
			newShape.setBounds( new RectangularBounds(oldRect));
		}

		return newShape;
	}

	/**
	 * value must be non-null; a copy of the array is stored, while the getter hands back the
	 * stored array itself.
	 */
	public void setRowHeightList(Integer[] value) {
		this.rowHeightList = new Integer[value.length];
		System.arraycopy(value, 0, rowHeightList, 0, value.length);
	}

	public Integer[] getRowHeightList() {
		return rowHeightList;
	}

	/**
	 * True only when the list has exactly one entry more than the row count, such as 4 heights for
	 * 3 rows.
	 */
	public boolean hasViewValue() {
		if (rowHeightList != null && getRowSize().intValue() == (rowHeightList.length - 1)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isFirstCol(int col) { return col == 0; }

	private boolean isFirstRow(int row) { return row == 0; }

}
