/*
 * Sets the border lines of table cells and keeps shared edges consistent by writing the matching
 * line onto the adjacent cell. setBorder writes each requested side through createCellBorder, then
 * asks getNeighborCell for the cell across that edge and gives it the opposite side. Every line
 * property comes from createLineProperties, which names it after the border's DrawingML tag and
 * stores the result of context.copy() rather than the passed object. checkImportedTableBorderState
 * fills in missing edge lines of merged cells along the outer rows and columns by copying them
 * from the preceding cell. TableBorderType ties each side to its element name.
 */
package com.tf.show.doc.table.context;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableRow;

/**
 * A TableBorder is a helper class to set the border lines of table cells.
 */
public class TableBorder {
	
	/**
	 * Sets the border to the cell by the specified parameters.
	 *
	 * @param shape
	 * @param rowIdx
	 * @param columnIdx
	 * @param context
	 * @param types
	 */
	public static void setBorder(ShowTableShape shape, int rowIdx, int columnIdx, TableLineContext context, TableBorderType... types) {
		// rowIdx and columnIdx are not range-checked here; they index directly into the row and
		// cell lists.
		TableRow row = shape.getTableRowList().get(rowIdx);
		TableCell cell = row.getTableCellList().get(columnIdx);
		// Each type first sets this cell's own side. The diagonal types have no case in the switch
		// below, so they change only this cell and never a neighbor.
		for (TableBorderType type : types) {
			TableBorder.createCellBorder(cell, context, type);

			TableCell neighborCell = null;
			switch (type) {
			case Left:
				// The left edge of this cell is the right edge of the cell before it, so that
				// neighbor gets a Right line built from the same context. For example, setting
				// Left on cell (2,3) also sets Right on cell (2,2).
				neighborCell = getNeighborCell(shape, rowIdx, columnIdx, TableBorderType.Left);
				if (neighborCell != null) {
					TableLineProperties lineProp = TableBorder.createLineProperties(TableBorderType.Right, context);
					neighborCell.getTableCellProperties().setRightBorderLineProperties(lineProp);
				}
				break;
			case Right:
				neighborCell = getNeighborCell(shape, rowIdx, columnIdx, TableBorderType.Right);
				if (neighborCell != null) {
					TableLineProperties lineProp = TableBorder.createLineProperties(TableBorderType.Left, context);
					neighborCell.getTableCellProperties().setLeftBorderLineProperties(lineProp);
				}
				break;
			case Top:
				// Vertical edges mirror the same way: setting Top on cell (2,3) also sets Bottom
				// on cell (1,3), while a Top in row 0 finds no neighbor and changes only the cell
				// itself.
				neighborCell = getNeighborCell(shape, rowIdx, columnIdx, TableBorderType.Top);
				if (neighborCell != null) {
					TableLineProperties lineProp = TableBorder.createLineProperties(TableBorderType.Bottom, context);
					neighborCell.getTableCellProperties().setBottomBorderLineProperties(lineProp);
				}
				break;
			case Bottom:
				neighborCell = getNeighborCell(shape, rowIdx, columnIdx, TableBorderType.Bottom);
				if (neighborCell != null) {
					TableLineProperties lineProp = TableBorder.createLineProperties(TableBorderType.Top, context);
					neighborCell.getTableCellProperties().setTopBorderLineProperties(lineProp);
				}
				break;
			}
		}
	}

	/**
	 * Returns the neighbor cell of the border type.
	 *
	 * @param shape
	 * @param rowIdx
	 * @param columnIdx
	 * @param borderType
	 * @return the neighbor cell of the cell specified by rowIdx, columnIdx, or null if there is none
	 */
	private static TableCell getNeighborCell(ShowTableShape shape, int rowIdx, int columnIdx, TableBorderType borderType) {
		// neighborCell stays null when the edge lies on the table's outer boundary or the type is
		// a diagonal, and setBorder skips the mirroring in that case.
		TableRow row;
		TableCell neighborCell = null;
		int neighborRowIndex;
		int neighborColumnIndex;

		switch (borderType) {
		case Left:
			neighborColumnIndex = columnIdx - 1;
			if (neighborColumnIndex >= 0) {
				row = shape.getTableRowList().get(rowIdx);
				neighborCell = row.getTableCellList().get(neighborColumnIndex);
			}
			break;
		case Right:
			// getColumnSize is a count, so the last valid index is one less. With 4 columns,
			// columnIdx 3 gives a neighbor index of 4, which fails 4 <= 3, so no right neighbor is
			// returned.
			int lastColumnIndex = shape.getColumnSize();

			neighborColumnIndex = columnIdx + 1;
			if (neighborColumnIndex <= lastColumnIndex - 1) {
				row = shape.getTableRowList().get(rowIdx);
				neighborCell = row.getTableCellList().get(neighborColumnIndex);
			}
			break;
		case Top:
			neighborRowIndex = rowIdx - 1;
			if (neighborRowIndex >= 0) {
				row = shape.getTableRowList().get(neighborRowIndex);
				// The row above is indexed with the same column position, so this assumes its cell
				// list lines up column by column with the current row.
				neighborCell = row.getTableCellList().get(columnIdx);
			}
			break;
		case Bottom:
			int lastRowIndex = shape.getRowSize();

			neighborRowIndex = rowIdx + 1;
			if (neighborRowIndex <= lastRowIndex - 1) {
				row = shape.getTableRowList().get(neighborRowIndex);
				neighborCell = row.getTableCellList().get(columnIdx);
			}
			break;
		}

		return neighborCell;
	}

	/**
	 * Creates the border to the cell with the
	 * specified TableBorderType.
	 *
	 * @param cell
	 * @param context
	 * @param types
	 */
	public static void createCellBorder(TableCell cell, TableLineContext context, TableBorderType... types) {
		// Only unwraps the cell's properties; the per-type work happens in the overload below.
		TableCellProperties cellProp = cell.getTableCellProperties();
		createCellBorder(cellProp, context, types);
	}

	/**
	 * Creates the border to the cell properties by the specified context.
	 *
	 * @param cellProp
	 * @param context
	 * @param types
	 */
	public static void createCellBorder(TableCellProperties cellProp, TableLineContext context, TableBorderType... types) {
		TableLineProperties lineProp;
		for (TableBorderType type : types) {
			// A fresh line property is built for every type, so two sides of one cell never hold
			// the same property object. A null context still yields a named property with no line
			// context.
			lineProp = TableBorder.createLineProperties(type, context);
			switch (type) {
			case Left:
				cellProp.setLeftBorderLineProperties(lineProp);
				break;
			case Right:
				cellProp.setRightBorderLineProperties(lineProp);
				break;
			case Top:
				cellProp.setTopBorderLineProperties(lineProp);
				break;
			case Bottom:
				cellProp.setBottomBorderLineProperties(lineProp);
				break;
			case TopLeftToBottomRight:
				cellProp.setTopLefttoBottomRightBorderLineProperties(lineProp);
				break;
			case BottomLeftToTopRight:
				cellProp.setBottomLefttoTopRightBorderLineProperties(lineProp);
				break;
			}
		}
	}

	/**
	 * Creates the line properties from the TableBorderType and the TableLineContext.
	 * The name of the line properties will be set to the name of the passed TableBorderType.
	 *
	 * @param borderType
	 * @param context
	 * @return the line properties
	 */
	public static TableLineProperties createLineProperties(TableBorderType borderType, TableLineContext context) {
		// The name is the type's tag from toString, for example Left gives "lnL".
		TableLineProperties lineProps = new TableLineProperties(borderType.toString());
		if(context != null){
			lineProps.lineContext = context.copy();
		}
		return lineProps;
	}

	/**
	 * Adjust the border of the loaded table because the imported table may not have some border lines.
	 *
	 * @param shape
	 */
	public static void checkImportedTableBorderState(ShowTableShape shape) {
		TableElementList<TableRow> tableRowList = shape.getTableRowList();
		// An empty table has no edge cells to adjust, and the row lookups below would have nothing
		// to read.
		if(tableRowList.size() == 0){
			return;
		}
		// the first row
		{
			TableElementList<TableCell> tableCellList = tableRowList.get(0).getTableCellList();

			// First row: a horizontally merged cell with no top or right line takes those lines
			// from the cell just before it, so the merged span shows one continuous top edge.
			Integer colSize = shape.getColumnSize();
			for(int i=0; i<colSize; i++){
				TableCell cell = tableCellList.get(i);

				if(cell.isHorizontalMerge()){
					if(cell.getTableCellProperties().getTopBorderLineProperties() == null){
						TableLineProperties topLineProps = tableCellList.get(i-1).getTableCellProperties().getTopBorderLineProperties();
						if(topLineProps != null){
							topLineProps = (TableLineProperties)topLineProps.copyElement();
							cell.getTableCellProperties().setTopBorderLineProperties(topLineProps);
						}
					}

					if(cell.getTableCellProperties().getRightBorderLineProperties() == null){
						TableLineProperties rightLineProps = tableCellList.get(i-1).getTableCellProperties().getRightBorderLineProperties();
						if(rightLineProps != null){
							rightLineProps = (TableLineProperties)rightLineProps.copyElement();
							cell.getTableCellProperties().setRightBorderLineProperties(rightLineProps);
						}
					}
				}
			}
		}

		// the last row
		{
			// Last row: same as the first row, but the bottom line is copied as well. When the
			// table has only one row, both blocks work on that same row.
			TableElementList<TableCell> tableCellList = tableRowList.get(tableRowList.size()-1).getTableCellList();

			Integer colSize = shape.getColumnSize();
			for(int i=0; i<colSize; i++){
				TableCell cell = tableCellList.get(i);

				if(cell.isHorizontalMerge()){
					if(cell.getTableCellProperties().getTopBorderLineProperties() == null){
						TableLineProperties topLineProps = tableCellList.get(i-1).getTableCellProperties().getTopBorderLineProperties();
						if(topLineProps != null){
							topLineProps = (TableLineProperties)topLineProps.copyElement();
							cell.getTableCellProperties().setTopBorderLineProperties(topLineProps);
						}
					}

					if(cell.getTableCellProperties().getBottomBorderLineProperties() == null){
						TableLineProperties bottomLineProps = tableCellList.get(i-1).getTableCellProperties().getBottomBorderLineProperties();
						if(bottomLineProps != null){
							bottomLineProps = (TableLineProperties)bottomLineProps.copyElement();
							cell.getTableCellProperties().setBottomBorderLineProperties(bottomLineProps);
						}
					}
					if(cell.getTableCellProperties().getRightBorderLineProperties() == null){
						TableLineProperties rightLineProps = tableCellList.get(i-1).getTableCellProperties().getRightBorderLineProperties();
						if(rightLineProps != null){
							rightLineProps = (TableLineProperties)rightLineProps.copyElement();
							cell.getTableCellProperties().setRightBorderLineProperties(rightLineProps);
						}
					}
				}
			}
		}


		// the first column and the last column
		for(int i=0; i<tableRowList.size(); i++){
			// Every row is checked: a vertically merged cell in the first column with no left line
			// takes the left line of the cell above it in column 0.
			TableElementList<TableCell> tableCellList = tableRowList.get(i).getTableCellList();

			// the first column
			{
				TableCell cell = tableCellList.get(0);
				if(cell.isVerticalMerge()){
					if(cell.getTableCellProperties().getLeftBorderLineProperties() == null){
						TableLineProperties leftLineProps = tableRowList.get(i-1).getTableCellList().get(0).getTableCellProperties().getLeftBorderLineProperties();
						if(leftLineProps != null){
							leftLineProps = (TableLineProperties)leftLineProps.copyElement();
							cell.getTableCellProperties().setLeftBorderLineProperties(leftLineProps);
						}
					}
				}
			}
			// the last column
			{
				// The last column here is the last entry of this row's cell list, and the row
				// above is read at that same index for its right line.
				TableCell cell = tableCellList.get(tableCellList.size()-1);
				if(cell.isVerticalMerge()){
					if(cell.getTableCellProperties().getRightBorderLineProperties() == null){
						TableLineProperties rightLineProps = tableRowList.get(i-1).getTableCellList().get(tableCellList.size()-1).getTableCellProperties().getRightBorderLineProperties();
						if(rightLineProps != null){
							rightLineProps = (TableLineProperties)rightLineProps.copyElement();
							cell.getTableCellProperties().setRightBorderLineProperties(rightLineProps);
						}
					}
				}
			}
		}

	}

    /** A border line of a cell, named by its DrawingML element. */
    public enum TableBorderType {
        /**
         * Each tag is the DrawingML element name for that cell line; toString returns it, and
         * createLineProperties uses it as the property's name.
         */
        Left("lnL"),
        Right("lnR"),
        Top("lnT"),
        Bottom("lnB"),
        TopLeftToBottomRight("lnTlToBr"),
        BottomLeftToTopRight("lnBlToTr");

        private final String tag;

        TableBorderType(String tag) {
            this.tag = tag;
        }

        /** The border of the element name, or null. */
        public static TableBorderType getBorderType(String tag) {
            // Linear search over the six values; an unknown tag, or null, matches nothing and
            // yields null.
            for (TableBorderType t : values()) {
                if (t.tag.equals(tag)) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // Returning the tag instead of the constant name means any change here also renames
            // every line property created by createLineProperties.
            return tag;
        }
    }
}
