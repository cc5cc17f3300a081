/*
 * Represents one table row. Its child list may hold any TableElement, but its cells are only the
 * children that are TableCell instances, and the row height is an STCoordinate attribute under
 * "h". Cell access filters the children into a new list on each call, so cell indexes count cells
 * only. Copies rebuild the height and each cell through copyCell.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.type.STCoordinate;

/**
 * CT_TableRow: A row in a table
 */
public class TableRow extends TableElement {

    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String Height = "h";

    @ElementInfo("com.tf.show.doc.table.TableCell")
    private static final String TableCell = "tc";

    public TableRow(String name) {
        super(name);
    }

    /**
     * Counts only TableCell children, so a row with three cells and one other child returns 3.
     */
    public int size() {
        TableElementList<TableElement> children = getChildren();
        int size = children.size();
        int ret = 0;
        for (int i = 0; i < size; ++i) {
            if (children.get(i) instanceof TableCell)
                ret++;
        }
        return ret;
    }

    public void setRowHeight(STCoordinate h) {
        setAttribute(Height, h);
    }

    public STCoordinate getRowHeight() {
        Object value = getAttribute(Height);
        if (value != null) {
            return (STCoordinate) value;
        }
        return null;
    }

    public void setTableCellList(TableElementList<TableCell> cellList) {
        // Clears every child, non-cell ones included, before adding the given cells.
        getChildren().clear();
        getChildren().addAll(cellList);
    }

    public TableElementList<TableCell> getTableCellList() {
        return getTableCells();
    }

    public void addTableCell(TableCell cell) {
        appendChild(cell);
    }

    public void addTableCell(int index, TableCell cell) {
        appendChild(index, cell);
    }

    /**
     * The index counts cells, not raw children, and is looked up in a freshly filtered list.
     */
    public void removeTableCell(int index) {
        removeChild(getTableCells().get(index));
    }

    public boolean hasSelectedCell() {
        for (TableCell cell : getTableCells()) {
            // isSelected() is a Boolean that may be null, and null counts as not selected.
            if (cell.isSelected() != null && cell.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addChildElement(TableElement element) {
        // Elements that are not cells are ignored rather than added.
        if (element instanceof TableCell) {
            addTableCell((TableCell) element);
        }
    }

    @Override
    public TableElement copyElement() {
        // A plain element copy passes true as copyCell's withNullShape flag.
        return copyRow(true);
    }

    public TableRow copyRow(boolean withNullShape) {
        TableRow row = new TableRow(getName());
        if (this.getRowHeight() != null) {
            row.setRowHeight(this.getRowHeight().copy());
        }

        for (TableCell cell : getTableCells()) {
            row.addTableCell(cell.copyCell(withNullShape));
        }

        return row;
    }

    private TableElementList<TableCell> getTableCells() {
        TableElementList<TableCell> cellList = new TableElementList<TableCell>();
        TableElementList<TableElement> xmlList = getChildren();
        int size = xmlList.size();
        for (int i = 0; i < size; i++) {
            TableElement child = xmlList.get(i);
            if (child instanceof TableCell) {
                cellList.add((TableCell) child);
            }
        }
        return cellList;
    }
}
