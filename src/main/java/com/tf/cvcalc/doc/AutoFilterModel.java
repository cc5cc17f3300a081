package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternNameTable;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents an auto filter over a range of cells in a CVSheet; methods in this class
 * simulate the action of a live filter against the cell data.
 */
public final class
	AutoFilterModel
		implements
			FilterColumnContainer {
	
    public transient List<CVHostControlShape> filterShapes;
	protected boolean[] columnVisible;
	protected AutoFilterColumn[] columns;
	protected CVSheet sheet;
	//	cached expanded filter range; it becomes the filter range once committed
	private transient CellRange cachedRange;
	
	protected AutoFilterModel() { }
	
	@Override
	public FilterColumnHost getHostColumn(int index) {
	    return getFilterColumn(index);
	}

    /**
     * Constructs a model with the given number of columns over the filter range stored
     * for the sheet.  All rows start out visible.
     */
	public AutoFilterModel(CVSheet aSheet, int ColumnCount) {
		sheet = aSheet;

		//	All rows in the model start out visible
		columnVisible = new boolean[findFilterRange().getRowCount() - 1];
		Arrays.fill(columnVisible, true);

		this.columns = new AutoFilterColumn[ColumnCount];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = createColumn(i, columnVisible.length);
		}
	}

    /**
     * Constructs a model based on a CellRange, creating a filter shape for each header cell
     * and storing the range into the FilterDatabase name.
     */
	public AutoFilterModel(CVSheet aSheet, CellRange filterRange, boolean createShapes) {
		sheet = aSheet;

		//	All rows in the model start out visible
		columnVisible = new boolean[filterRange.getRowCount() - 1];
		Arrays.fill(columnVisible, true);
		
		this.columns = new AutoFilterColumn[filterRange.getColCount()];
		final AutoFilterColumn[] fCreated = this.columns;
		for (int i = 0; i < columns.length; i++) {
			int startCol = filterRange.firstCol + i;
			CellRange firstColMergedCells = sheet.mergedRegions.getCell(filterRange.firstRow, startCol);
			//	the last cell of a merged header uses the column offset of the merged range's first cell
			int columnOffset = i;
			if (firstColMergedCells != null && startCol == firstColMergedCells.lastCol) { 
				columnOffset = firstColMergedCells.firstCol - filterRange.firstCol; 
			}
			
			AutoFilterColumn filterColumn = createColumn(columnOffset , filterRange.getRowCount() - 1);
			
			int columnIndex = filterRange.firstCol + i;
			CellRange mergedCells = sheet.mergedRegions.getCell(filterRange.firstRow, columnIndex);
			// Only unmerged headers and the last column of a merged header get a drop-down shape,
			// so a merged header shows a single button at its right edge.
			if (mergedCells == null || columnIndex == mergedCells.lastCol) {
				CVHostControlShape filterShape = (CVHostControlShape)sheet.findShape(201, true, true);
				filterShape.put(CVAutoShape.OBJECT_POSITION, 1);
				
				// The first column of a merged header is created in an earlier pass and has no
				// shape; when it is present the shape is bound to that column's criteria.
				if (mergedCells == null || fCreated[mergedCells.firstCol - filterRange.firstCol] == null) {
					// The shape is laid out over the single header cell, not over the whole merged
					// range.
					mergedCells = new CellRange(filterRange.firstRow, columnIndex, filterRange.firstRow, columnIndex);
					filterShape.setControlModel(filterColumn);
					filterColumn.setShape(filterShape);
				} else {
					AutoFilterColumn originColumn = fCreated[mergedCells.firstCol - filterRange.firstCol];
					filterShape.setControlModel(originColumn);
					filterColumn.setShape(filterShape);
				}
				
				CellRange rng = mergedCells;
				filterColumn.updateShapeBounds(rng);
				sheet.getChildContainer().add(filterShape);
			}

			this.columns[i] = filterColumn;
		}

		// Persisting the range last means findFilterRange reads this range from then on.
		saveFilterDatabase(filterRange);
	}
	
	/**
	 * Returns the "filter range" as defined by this.findFilterRange().
	 * If this.findFilterRange() return a range with row count = 1, then additional range is searched.
	 * */
	public CellRange getFilterRange() {
		final CellRange filterRange = findFilterRange();
		// A range of only the header row is widened over the data below it. The result is also
		// cached, so a later commitRange would adopt it.
		if (filterRange.isSingleRow()) {
			final RangeExpander expander = new RangeExpander();
			expander.setSheet(this.sheet);
			return cachedRange = expander.expandRange(filterRange);
		}
		return filterRange;
	}
	/** Discover the range of header cells selected by this filter. */
	private CellRange findFilterRange() {
		DefinedName filterColumn = getColumn();
		if (filterColumn != null) {
			CVRegion region = filterColumn.asName();
			if (region != null) {
				CellRange range = region.getRange(0);
				return range;
			}
		}
		// Callers dereference the result, so the sheet must already hold a _FilterDatabase name.
		return null;
	}

	/**
     * Stores the current range into the FilterDatabase internal name.
     */
	private void saveFilterDatabase(CellRange filterRange) {
		// A sheet-qualified range is first re-pointed to the extern name index for this sheet, so
		// the serialized name refers back to its own sheet.
		if (filterRange instanceof SheetCellRange) {			
			final ExternNameTable externNameTable = sheet.getWorkbook().evaluator;
			final int sheetIndex = sheet.getSheetIndex();
			int nameIndex = externNameTable.lookupIndex(sheetIndex, sheetIndex);
			SheetCellRange scr = (SheetCellRange) filterRange;
			scr.setSheetIndex(nameIndex);
		}
		// This name replaces the filter range that findFilterRange reads.
		CVRegion r = new CVRegion(TextUtil.measureWidth(this.sheet), filterRange);
		r.setFlagAll(true);
		byte[] ptg = new com.tf.spreadsheet.doc.formula.FormulaParser2(this.sheet.getWorkbook(), new com.tf.spreadsheet.doc.formula.ReferenceParser(this.sheet.getWorkbook()), false, java.util.Locale.US).compileArray(r);
		this.sheet.getWorkbook().getHelper().storeName("_FilterDatabase", ptg, this.sheet.getSheetIndex(), (short) 33, false);
	}
	
	/** Creates a column within this model. */
	protected AutoFilterColumn createColumn(int cIndex,int rowCount) {
		return new AutoFilterColumn(this, cIndex, rowCount);
	}
	
	/**
	 * Return a cell range which selects all non-filter-header rows.  When the range holds
	 * only the header row, this will return null.
	 */
	public CellRange getExpandedRange() {
		// A range cached by an expansion that was not yet committed takes precedence over the
		// stored name.
		CellRange originalRange = cachedRange;
		if (originalRange == null) { originalRange = findFilterRange(); }

		//	when there's no "real" range specified, e.g. it's a single row, we go expand it
		if (originalRange.isSingleRow()) {
			RangeExpander expander = new RangeExpander();
			expander.setSheet(this.sheet);
			originalRange = expander.expandRange(originalRange);
		}

		//	return a selection the width of the filter, but less the header row
		if (originalRange.getRowCount() > 1 ) {
			SheetCellRange range = new SheetCellRange(
					this.sheet.getSheetIndex(),
					originalRange.firstRow + 1,
					originalRange.firstCol,
					originalRange.lastRow,
					originalRange.lastCol
				);

			ExternNameTable externNameTable = this.sheet.getWorkbook().evaluator;
			final int sheetIndex = this.sheet.getSheetIndex();
			int nameIndex = externNameTable.lookupIndex(sheetIndex, sheetIndex);
			range.setSheetIndex(nameIndex);
			return range;
		}
		return null;
	}
		
	public DefinedName getColumn() {
		return sheet.getWorkbook().getHelper().findName("_FilterDatabase", sheet.getSheetIndex());
	}
	
	/** Returns the specified filter column. */
	public AutoFilterColumn getFilterColumn(int index) {
		if (columns == null || index >= columns.length || index < 0) 
			return null;
		return columns[index];
	}
	
	public CVSheet getSheet() { return sheet; }
	
	/** For each row in the filter, updates whether that row should be visible. */
	protected void updateVisibility() {
		List<AutoFilterColumn> filterColumns = new ArrayList<AutoFilterColumn>();
		for (int i = 0; i < columns.length; i++) {
			if ( columns[i].isFiltering() ) { filterColumns.add(columns[i]); }
		}

		//	when no filters are in place, show all rows; that is, we have no filter at all
		if ( filterColumns.size() == 0 ) {
			Arrays.fill(columnVisible, true);
			return;
		}

		// A row stays visible only if every filtering column accepts it; all column maps must be
		// at least columnVisible.length long.
		for (int i = 0; i < columnVisible.length; i++) {
			boolean visible = true;
			for (int n = 0; n < filterColumns.size(); n++)
			{
				if (!filterColumns.get(n).getVisibleRows()[i]) { 
					visible = false; 
					break; 
				}
			}
			columnVisible[i] = visible;
		}
	}
	
	/** Examines each column's criteria and updates the visible rows for the filter. */
	public void applyFilter() {
		CellRange filterRange = getFilterRange();
		// Every column's map is rebuilt first, because updateVisibility combines them.
		for (int i = 0; i < columns.length; i++) { columns[i].filterRows(filterRange); }
		updateVisibility();
    }
	
	/**
	 * Returns the set of visible records that would result from the number of filters, except
	 * the specified filter has not yet been applied.
	 */
	boolean[] getVisibilityExcluding(AutoFilterColumn column) {
		boolean[] workingSet = new boolean[columnVisible.length];
		Arrays.fill(workingSet, true);

		List<AutoFilterColumn> wantedColumns = new ArrayList<AutoFilterColumn>();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].isFiltering() && columns[i] != column)
				wantedColumns.add(columns[i]);
		}

		//	when no filters are in place, show all rows; that is, we have no filter at all
		if (wantedColumns.size() == 0) { return workingSet; }

		for (int i = 0; i < workingSet.length; i++) {
			boolean visible = true;
			for (int n = 0; n < wantedColumns.size(); n++) {
				if (!wantedColumns.get(n).getVisibleRows()[i]) { 
					visible = false; 
					break; 
				}
			}
			workingSet[i] = visible;
		}

		return workingSet;
	}

	/** Apply the new criteria specified in the filter. */
	protected void reapplyFilter() { hideRows(getFilterRange()); }

	protected void hideRows(CellRange filterRange) {
		int linei = 0;
		// linei indexes the visibility map while row starts just below the header. The range must
		// have no more data rows than columnVisible holds.
		for (int row = filterRange.firstRow+1; row <= filterRange.lastRow; row++,linei++) {
			if (columnVisible[linei]) { 	            
				sheet.setRangeHidden(row, row, false); 
			} 
			else { 
				sheet.setRangeHidden(row, row, true); 
			}
		}
		sheet.fireChange("autoFilterApplied", null, null);
	}
	
	/** Returns true if any filter is specified; returns false when no filter in place. */
	public boolean hasActiveFilter() {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].isFiltering())
				return true;
		}
		return false;
	}

	/** Return true if a row in the model is visible. */
	final boolean isColumnVisible(int index) { return columnVisible[index]; }

    /** Returns the number of columns in this model. */	    
	@Override
	public int getColumnCount() { return columns.length; }

	/**
	 * Expands an existing range downward over the following rows that still hold data,
	 * and caches the widened range.
	 */
	public CellRange expandRange(CellRange filterRange, CellRange range) {
		short fromCol = filterRange.firstCol;
		short toCol = filterRange.lastCol;
		
		// The row search covers only the filter's own columns.
		int maxRow = sheet.indexOfCell(fromCol, toCol);
		int curRow = filterRange.lastRow;

		if (maxRow > curRow) {
			for (int i = filterRange.lastRow + 1; i <= maxRow; i++) {
				RowInfo row = sheet.findRow(i);
				if (row == null) { break; }
				
				boolean containsValue = false;
				for (int colIdx = fromCol; colIdx <= toCol; colIdx++) {
					// A row stops the expansion at the first row with no value in any filter
					// column, or at a missing row, so the range grows only over contiguous data.
					if (!row.isRangeBlank(colIdx, colIdx)) { containsValue = true; break; }
				}
				if (!containsValue) { break; }
				
				curRow = i;
			}

			if (curRow > filterRange.lastRow) {
				// The cache spans the columns of range but the returned value keeps the filter's
				// width. Rows 1..1 grown to 1..8 return 1..8 over the same columns.
				cachedRange = new CellRange(filterRange.firstRow, range.firstCol, curRow, range.lastCol);
				return new CellRange(cachedRange.firstRow, filterRange.firstCol, cachedRange.lastRow, filterRange.lastCol);
			}
		}
		return filterRange;
	}
	
	/** Makes the range cached by expandRange the filter range of this model. */
	final void commitRange() {
		if (cachedRange != null) {
			// With a cached range of rows 1..8 the map becomes 7 long; rows added below keep
			// visible = true and existing entries are kept.
			int visMapSize = cachedRange.getRowCount() - 1;

			// Columns grow first so that their maps match the new length before updateVisibility
			// indexes them.
			for (int i = 0; i < columns.length; i++) { columns[i].growVisibility(visMapSize); }

			boolean[] newVisMap = new boolean[visMapSize];
			System.arraycopy(columnVisible, 0, newVisMap, 0, columnVisible.length);
			for (int i = columnVisible.length; i < newVisMap.length; i++) { newVisMap[i] = true; }

			columnVisible = newVisMap;
			saveFilterDatabase(cachedRange);
			// Clearing the cache stops getExpandedRange from favouring a range that is now the
			// stored one.
			this.cachedRange = null;
		}
	}
}
