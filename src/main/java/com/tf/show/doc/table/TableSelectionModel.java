package com.tf.show.doc.table;

import com.tf.show.ShowConfig;
import com.tf.show.doc.text.DefaultStyledDocument;

import com.tf.awt.Point;
import com.tf.awt.Rectangle;
import java.util.ArrayList;

/**
 * table 로 부터 선택된 th table 의 데이타 객체
 */
public class TableSelectionModel {
	
	private ShowTableShape table;

	private Rectangle selectedGrid;
	
	private TableSelectionModel(ShowTableShape table) {
		this.table = table;
	}
	
	public static TableSelectionModel createSelectionModel(ShowTableShape table) {
		TableSelectionModel tm = new TableSelectionModel(table);
		TableElementList<TableRow> rowList = table.getTableRowList();
		for(int i=0; i<rowList.size(); i++) {
			TableRow row = rowList.get(i);
			TableElementList<TableCell> cellList = row.getTableCellList();
			for(int j=0; j<cellList.size(); j++) {
				TableCell cell = cellList.get(j);
				// Each selected cell contributes its whole merged block, so a selected
				// continuation cell brings in its merge origin too.
				if(cell.isSelected()) {
					Rectangle rect = tm.createSelectedGrid(i, j);
					if(tm.selectedGrid == null) {
						tm.selectedGrid = rect;
					} else {
						int x = tm.selectedGrid.x;
						int y = tm.selectedGrid.y;
						int width = tm.selectedGrid.width;
						int height = tm.selectedGrid.height;
						// The union is skipped only when the current grid already covers both
						// corners of the new rectangle.
						if(!tm.selectedGrid.contains(rect.x, rect.y) || !tm.selectedGrid.contains(rect.x+rect.width-1, rect.y+rect.height-1)) {
							// Bounding-box union, for example: current grid x=1, y=0, w=1, h=1 and
							// new rect x=0, y=2, w=1, h=1 give gx=0 and gy=0. The right edge is
							// max(2,1)=2, so the width is 2. The bottom edge is max(1,3)=3, so the
							// height is 3.
							int gx = Math.min(tm.selectedGrid.x, rect.x);
							int gy = Math.min(tm.selectedGrid.y, rect.y);
							int gw = Math.max(tm.selectedGrid.x + tm.selectedGrid.width, rect.x + rect.width);
							int gh = Math.max(tm.selectedGrid.y + tm.selectedGrid.height, rect.y + rect.height);
							gw = gw - gx;
							gh = gh - gy;
							tm.selectedGrid = new Rectangle(gx, gy, gw, gh);
						}
					}
				}
			}
		}
		return tm;
	}
	
	/**
	 * Selects the merged block containing the given cell, regardless of that cell's selected flag.
	 */
	public static TableSelectionModel createSelectionModel(ShowTableShape table, int row, int col) {
		TableSelectionModel tm = new TableSelectionModel(table);
		tm.selectedGrid = tm.createSelectedGrid(row, col);
		return tm;
	}

	public boolean isRectangle() {
		// Returns true when every cell inside the bounding box is selected. With no selection the
		// list is empty and the result is true.
		ArrayList<TableCell> cellList = toCellList();
		for(int i=0; i<cellList.size(); i++) {
			TableCell cell = cellList.get(i);
			if(!cell.isSelected()) {
				return false;
			}
		}
		return true;
	}
	
	public int getCol() {
		int col = 0;
		if(selectedGrid != null) {
			col = selectedGrid.x;
		}
		return col;
	}
	
	public int getRow() {
		int row = 0;
		if(selectedGrid != null) {
			row = selectedGrid.y;
		}
		return row;
	}
	
	public int getWidth() {
		int width = 0;
		if(selectedGrid != null) {
			width = selectedGrid.width;
		}
		return width;
	}
	
	public int getHeight() {
		int height = 0;
		if(selectedGrid != null) {
			height = selectedGrid.height;
		}
		return height;
	}
	
	public boolean hasSelection() {
		return (selectedGrid != null)?true:false;
	}
	
	/**
	 * Table 의 cell 중 선택된 영역의 cell 을 ArrayList 형태로 반환한다.
	 * @return ArrayList 선택된 영역의 cell 의 list
	 */
	public ArrayList<TableCell> toCellList() {
		ArrayList<TableCell> cellList = new ArrayList<TableCell>();
		if(selectedGrid != null) {
			TableElementList<TableRow> rowList = table.getTableRowList();
			for(int i=selectedGrid.y; i<(selectedGrid.y + selectedGrid.height) ; i++) {
				// When ShowConfig.checkBounds is set, rows and columns past the table's end are
				// skipped; otherwise the indexes are used unchecked.
				if(!ShowConfig.checkBounds || i < rowList.size()) {
					TableRow row = rowList.get(i);
					TableElementList<TableCell> tcList = row.getTableCellList();
					for(int j=selectedGrid.x; j<(selectedGrid.x + selectedGrid.width) ; j++) {
						if(!ShowConfig.checkBounds || j < tcList.size()) {
							TableCell cell = tcList.get(j);
							cellList.add(cell);
						}
					}
				}
			}
		}
		return cellList;
	}
	
	/**
	 * 선택된 cell list 의 location 을 반환한다
	 * @return ArrayList
	 */
	public ArrayList<Point> toLocationList() {
		ArrayList<Point> gridList = new ArrayList<Point>();
		if(selectedGrid != null) {
			TableElementList<TableRow> rowList = table.getTableRowList();
			for(int i=selectedGrid.y; i<(selectedGrid.y + selectedGrid.height) ; i++) {
				if(!ShowConfig.checkBounds || i < rowList.size()) {
					TableRow row = rowList.get(i);
					TableElementList<TableCell> tcList = row.getTableCellList();
					for(int j=selectedGrid.x; j<(selectedGrid.x + selectedGrid.width) ; j++) {
						if(!ShowConfig.checkBounds || j < tcList.size()) {
							TableCell cell = tcList.get(j);
							if(cell.isSelected()){
								// Points are (row, column), the reverse of the grid rectangle's
								// order, where x is the column and y the row.
								Point grid = new Point(i, j);
								gridList.add(grid);
							}
						}
					}
				}
			}
		}
		return gridList;
	}
	
	/**
	 * 실제 화면에 표시되는 집합을 list location 형태로 반환한다.
	 * @return ArrayList
	 */
	public ArrayList<Point> toViewLocationList() {
		ArrayList<Point> gridList = new ArrayList<Point>();
		if(selectedGrid != null) {
			TableElementList<TableRow> rowList = table.getTableRowList();
			for(int i=selectedGrid.y; i<(selectedGrid.y + selectedGrid.height) ; i++) {
				// Bounds are always checked here, whatever ShowConfig.checkBounds says.
				if(i < rowList.size()) {
					TableRow row = rowList.get(i);
					TableElementList<TableCell> tcList = row.getTableCellList();
					for(int j=selectedGrid.x; j<(selectedGrid.x + selectedGrid.width) ; j++) {
						if(j < tcList.size()) {
							TableCell cell = tcList.get(j);
							// Merged continuation cells are left out, so each merged block appears
							// once, at its origin.
							if(cell.isSelected() && !cell.isVerticalMerge() && !cell.isHorizontalMerge()){
								Point grid = new Point(i, j);
								gridList.add(grid);
							}
						}
					}
				}
			}
		}
		return gridList;
	}
	
	public ArrayList<DefaultStyledDocument> toDocumentList() {
		ArrayList<DefaultStyledDocument> docList = new ArrayList<DefaultStyledDocument>();
		
		int startRow = 0;
		int endRow = 0;
		int startCol = 0;
		int endCol = 0;
		if(selectedGrid != null) {
			startRow = selectedGrid.y;
			endRow = selectedGrid.y + selectedGrid.height;
			startCol = selectedGrid.x;
			endCol = selectedGrid.x + selectedGrid.width;
		} else {
			// Without a selection, the whole table is collected: rows 0 to getRowSize() and
			// columns 0 to getColumnSize().
			endRow = table.getRowSize();
			endCol = table.getColumnSize();
		}
		
		TableElementList<TableRow> rowList = table.getTableRowList();
		for(int i=startRow; i<endRow ; i++) {
			if(!ShowConfig.checkBounds || i < rowList.size()) {
				TableRow row = rowList.get(i);
				TableElementList<TableCell> tcList = row.getTableCellList();
				for(int j=startCol; j<endCol ; j++) {
					if(!ShowConfig.checkBounds || j < tcList.size()) {
						TableCell cell = tcList.get(j);
						// Cells here are not filtered by selection or merge state, so every cell
						// in range adds its document.
						docList.add(cell.getTextBody().doc);
					}
				}
			}
		}
		return docList;
	}
	
	private Rectangle createSelectedGrid(int row, int col) {
		// The block starts as 1x1. The first search moves its corner to the merge origin, and the
		// second grows it by the origin's continuation cells.
		Rectangle rect = new Rectangle(0, 0, 1, 1);
		
		searchFirstElement(rect, row, col);
		searchElementSize(rect);
		
		return rect;
	}
	
	private void searchFirstElement(Rectangle rect, int row, int col) {
		TableElementList rowList = table.getTableRowList();
		TableRow tableRow = (TableRow)rowList.get(row);
		TableElementList<TableCell> cellList = tableRow.getTableCellList();
		TableCell cell = cellList.get(col);
		
		rect.y = row;
		// For a vertical continuation, the walk goes up the same cell index. A cell with rowSpan >
		// 1 is the origin, and any non-merged cell stops the walk and leaves y at the starting
		// row. For example, with rowSpan 3 at row 0 and continuations at rows 1 and 2, starting at
		// row 2 passes row 1 and sets y = 0.
		if(cell.isVerticalMerge()) {
			int index = cellList.indexOf(cell);
			while(row > 0) {
				row--;
				TableRow pRow = (TableRow)rowList.get(row);
				TableCell pCell = pRow.getTableCellList().get(index);
				if(pCell.getRowSpan() > 1) {
					rect.y = row;
					break;
				} else if(!pCell.isVerticalMerge()) {
					break;
				}
			}
		}
		
		rect.x = col;
		// The same walk runs leftward along the row, using gridSpan and the horizontal merge flag.
		if(cell.isHorizontalMerge()) {
			int index = cellList.indexOf(cell);
			while(index > 0) {
				index--;
				TableCell pCell = cellList.get(index);
				if(pCell.getGridSpan() > 1) {
					rect.x = index;
					break;
				} else if(!pCell.isHorizontalMerge()) {
					break;
				}
			}
		}
	}
	
	private void searchElementSize(Rectangle rect) {
		TableElementList rowList = table.getTableRowList();
		TableRow tableRow = (TableRow)rowList.get(rect.y);
		TableElementList<TableCell> cellList = tableRow.getTableCellList();
		TableCell cell = cellList.get(rect.x);
		
		// The width grows by one for each consecutive horizontal continuation after the origin, so
		// gridSpan 3 followed by two continuation cells gives width 3. The span value itself only
		// decides whether counting happens.
		if(cell.getGridSpan() > 1) {
			int index = cellList.indexOf(cell);
			while(index < (cellList.size()-1)) {
				TableCell pCell = cellList.get(++index);
				if(pCell.isHorizontalMerge()) {
					rect.width++;
				} else {
					break;
				}
			}
		}
		
		// The height grows the same way over the consecutive vertical continuations below, at the
		// same cell index.
		if(cell.getRowSpan() > 1) {
			int row = rect.y;
			int index = cellList.indexOf(cell);
			while(row < (rowList.size()-1)) {
				TableElementList tcList = ((TableRow)rowList.get(++row)).getTableCellList();
				TableCell pCell = (TableCell)tcList.get(index);
				if(pCell.isVerticalMerge()) {
					rect.height++;
				} else {
					break;
				}
			}
		}
	}
}
