package com.tf.spreadsheet.doc;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CommentStore;
import com.tf.cvcalc.doc.ItemCollection;
import com.tf.cvcalc.doc.DataValidationList;
import com.tf.cvcalc.doc.FilterColumnContainer;
import com.tf.cvcalc.doc.PageBreakContainer;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingModelEvent;
import com.tf.drawing.Format;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.spreadsheet.filter.FormulaTables;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;

/**
 * A sheet stores its rows in blocks of 128 inherited from CellBlockTable, and it also acts as the
 * container and listener for the shapes placed on it.
 */
public class SpreadsheetSheet extends CellBlockTable 
implements com.tf.drawing.DrawingModelListener, com.tf.drawing.ShapeContainer, com.tf.drawing.RuleListener2, LimitSource
{

	/** default height of newly created rows */
	public static short defaultRowHeight = 270;
	
	public final static String sheetNamePrefix = Messages.getString("ID_OBJECT_SHEET_NAME");

	/** sheet state (low nybble) and visibility (bits 0x30) */
	protected byte visibilityFlags;
	
	public String label;
	protected Workbook workbook;
	protected ColumnSizes defaultFormat;

	protected short defaultStyleIndex;
	
	/**
     * Passed on to the row blocks when rows are looked up.
     */
    public boolean fillMissing;
    
    protected int maxColumn;
    
    protected int maxRow;
    
    /** Stores the set of merged regions for this sheet */
    public MergedCells mergedRegions;
    
    public int zOrder;
    
    /** The shapes placed on this sheet. */
    protected com.tf.drawing.ShapeCollection shapes;
    
	public com.tf.cvcalc.doc.ExtendedRangeTable extendedRange;
	
	public boolean protectedFlag;
	
    public com.tf.cvcalc.doc.ColumnModel colModel;
        
    public com.tf.cvcalc.doc.ItemCollection objectModel;
	
	private CellSelection selection;
	
	public String sheetName = "";
	
	protected short rowDefaultHeight = defaultRowHeight;
	/**
	 * 668 is 0x29C. Of the bits tested here, this sets 0x10 (show zeros) and leaves 0x20 (auto
	 * grid colour), 2 (show formulas), 0x100 (right to left) and 0x400 (page break preview)
	 * cleared.
	 */
	public short optionFlags = 668;
	
	private CellFormatRunMap rowStore = new CellFormatRunMap();
	
	public float zoomFactor = 1;
	private SolverContainer solver = new SolverContainer();
	
	public int rowBase = -1;
	public com.tf.cvcalc.doc.SheetOptions sheetOptions = new com.tf.cvcalc.doc.SheetOptions();
	
	public boolean visible = true;

	/** palette index of the sheet tab colour (xls SHEETTABCOLOR, chart record 0x862); -1 for none */
	public byte tabColor = -1;

	/** the sheet's description text, as the xls loader reads it */
	public String description;
	
	public SpreadsheetSheet( Workbook s_book, int ind ){
		super();
		setup( s_book, ind );
		// Sheet names count from 1, so index 0 gets the prefix followed by "1".
		sheetName = SpreadsheetSheet.sheetNamePrefix + (ind + 1);
	}
	
	/** 
	 * setup attributes for this sheet.
	 * @param  - s_book - workbook, - ind - sheet index
	 */
	public void setup( Workbook s_book, int ind ){

		this.workbook = s_book;
		// The view takes font 0 of the workbook, so the workbook's font table must already hold at
		// least one font.
		bindFormats(s_book);
        
        mergedRegions = new MergedCells();
        
        shapes = new ShapeRange();
		((ShapeRange) shapes).setContainer( this );
		
		extendedRange = new com.tf.cvcalc.doc.ExtendedRangeTable();
        colModel = new com.tf.cvcalc.doc.ColumnModel();
        objectModel = new com.tf.cvcalc.doc.ItemCollection();
	}
	
	/**
	 * Retrieves the sheet state kept in the low nybble of the flags
	 */
	public final byte getSheetState() {
	    return (byte) (visibilityFlags & 0x0F);
	}

	public final boolean isFormulaCell(int row, int col) {
		return getCell(row, col).isFormula();
	}
	
	public final boolean isNumericCell(int row, int col) {
		return getCell(row, col).isNumeric();
	}

	public final boolean isBlankCell(int row, int col) {
		return isBlank( getCell(row, col));
	}
			
	public static boolean isBlank(CellValue value) {
		// A cell counts as blank when it is missing, empty, or of type 0.
		return (value == null) || value.isEmpty() || (value.getType() == 0);
	}
	
	public final CellValue getCell(int row, int col)
	{
		CellFormatRun format_run = getCell(row);
		if (format_run == null) {
			// A row that was never created reads as the shared default cell, so callers never get
			// null here.
			return CellFormatRun.defaultFormat;
		}
		return format_run.getEntry(col);
	}
	
	
	/**
	 * Returns the formatted text of the cell with the embedded control
	 * sequences (introduced by '\uffff') removed.
	 */
	public final String getFormattedText(int row, int col)
	{
		char[] addrarray;
		
		CellFormatRun format_run = getCell(row);
		if (format_run == null)
		{
			addrarray = new char[]{};
		}
		else
		{
			addrarray = getCell(row).getText( getWorkbook( ), col );
		}
		if (addrarray == null)
		{
			return "";
		}
		StringBuffer stbuf = new StringBuffer();
		char c;
		for(int i = 0; i < addrarray.length; i++)
		{
			if((c = addrarray[i]) == '\uffff')
			{
				i++;
				if(addrarray[i] == '_')
				{
					i++;
				}
				else if(addrarray[i] == 'c')
				{
					i += 2;
				}
				else if(addrarray[i] == '*')
				{
					i++;
				}
			}
			else
			{
				stbuf.append(c);
			}
		}
		return stbuf.toString();
	}
	
	
	/**
	 * Get the parent workbook of this sheet
	 */
	public Workbook getWorkbook( ) {
		return workbook;
	}
	
	
	/**  Given a row and column position, returns the format for this cell.
	*/
	public final com.tf.spreadsheet.doc.format.CellFormat getCellFormat(int row, int col)
	{
		return getFormat( getStyleIndex( row, col ) );
	}

	/** The cell's format wraps its text. */
	public final boolean isCellWrapped(int row, int col) {
		return getCellFormat(row, col).isWrapText();
	}

	/** The cell's format is locked (protected when the sheet is). */
	public final boolean isCellLocked(int row, int col) {
		return getCellFormat(row, col).locked;
	}

	/**  Given a row and column position, returns the style index for this cell.
	*/
	public final short getStyleIndex(int row, int col) {
		CellFormatRun r = getCell(row);
		if (r == null) {
			OutlineRange col_format = getDefaultFormatHolder().getColumn(col);
			if (col_format == null) {
				return 0;
			}
			return getColumnStyleIndex(col_format);
		}
		
		CellValue value = r.getEntry(col);
		OutlineRange col_format = getDefaultFormatHolder().getColumn(col);
		return resolveStyleIndex(r, col_format, value);
	}
	
	
	public final short resolveStyleIndex(
			CellFormatRun run, OutlineRange col_format, CellValue value) {
		
		// An empty cell in a row without its own style takes the column style, or the default
		// style when no column info exists. Once a cell has content, its own style index wins.
		if (value.isEmpty()) {
			if (run == null || !run.isStyled()) {
				short fxf = getColumnStyleIndex(col_format);
				return fxf;
			}
			
			if (run == null) {
				return defaultStyleIndex;
			}
			return run.getFormatIndex();
		}
		else
		{
			return getCellStyleIndex(value);
		}
	}
	
	
	
	public final com.tf.spreadsheet.doc.format.CellFormat getFormat(int index) {
		return (com.tf.spreadsheet.doc.format.CellFormat)getWorkbook().formatStore.get(index);
	}
	
	
	/** 
	 * Returns the column sizes and formats of this worksheet 
	 */
	public ColumnSizes getDefaultFormatHolder() {
		return defaultFormat;
	}
	
	public final short getColumnStyleIndex(OutlineRange fColInfo) {
		if (fColInfo == null)
			return defaultStyleIndex;
		return fColInfo.getFormatIndex();
	}

	public final short getDefaultStyleIndex() {
		return defaultStyleIndex;
	}

	public final short getCellStyleIndex(CellValue caliber) {
		if (caliber != null && !caliber.isEmpty())
			return caliber.getFormatIndex();

		return getDefaultStyleIndex();
	}
	
	/** get the value at the specified coordinates */
	public final Object getValue(int row, int col) {
		return getCell(row, col).getValue(getWorkbook());
	}

	public final short getCellKind(int row, int col)
	{
		CellFormatRun r = getCell(row);
		short kind = 0;
		if (r == null)
		{
			kind = 0;
		}
		else
		{
			kind = r.getValueTypeAt(col);
		}
		
		return kind;
	}

	/**
	 * Getting the index for this sheet.
	 */
	public final int getSheetIndex() {

		// This is a linear scan by identity. It returns -1 when the sheet is not in its workbook.
		for (int i = workbook.getSheetCount() - 1; i >= 0; i--) {
			if (workbook.getSheet(i) == this) {
				return i;
			}
		}
		return -1;
	}

	/** Returns an iterator for the sheet's cells */
	public final CellRangeIterator cellIterator( byte iteratorType )
	{
		return new CellRangeIterator( this, ( byte ) 0x7C, firstCellIndex( ), ( short ) 0, lastCellIndex( ), workbook.getColumnLimit( ) );
	}
	
	/**
	 * Returns an iterator for all rows.
	 */
	public final ReferenceSpan rowIterator()
	{
		return new ReferenceSpan( this, firstCellIndex( ), lastCellIndex() );
	}


	protected void bindFormats(Workbook nbook)
	{
		defaultFormat = new ColumnSizes( nbook, this, (com.tf.spreadsheet.doc.format.FontDescriptor) nbook.fontTable.get( 0 ) );
	}
	
	
	/**
	 * Get the double value in the cell.
	 */
	public final double getNumericValue(int row, int col) {
		if (isBlankCell(row, col)) {
			return 0;
		}
		return this.getCell(row, col).getNumber();
	}
	
	
	public CellFormatRun obtainRow( int rowIndex ) {
		
		// Negative row indexes are clamped to row 0 instead of failing.
		if (rowIndex < 0) rowIndex = 0;
		
		// rows are kept in blocks of 128
		short block = (short) (rowIndex / 128);

		//if block is out of range, increase capacity
		if( blocks != null ) {
			// The block lies before the current first block, so the array grows at the front and
			// becomes the new base.
			if ( block - firstBlockIndex < 0) {
				expandTo( block );
				firstBlockIndex = block;
			} else if ( block - firstBlockIndex >= blocks.length ) {
				// An empty array starting at 0 is rebased to this block, so the array does not
				// have to cover blocks 0..block.
				if (firstBlockIndex == 0 && blocks.length == 0){
					firstBlockIndex = block;
				}
				expandTo( block );
			}
		} else {
			expandTo( block );
		}
		
		if( blocks[block - firstBlockIndex] == null ) {
			blocks[block - firstBlockIndex] = createBlock();
		}
		// For example, row 300 is in block 2, which starts at row 256, so the row is at offset 44
		// inside the block.
		int startRow = block * 128;
		
		return blocks[block - firstBlockIndex].getOrCreateRun(rowIndex - startRow, rowDefaultHeight, fillMissing);
	}

	
	/**
	 * This follows the same block lookup as obtainRow(int), but also passes the row height and
	 * kind on to the block.
	 */
	public CellFormatRun obtainRow( int rowIndex, int row_height, int kind ) {
		if (rowIndex < 0) rowIndex = 0;
		
		short block = (short) (rowIndex / 128);

		//if block is out of range, increase capacity
		if( blocks != null ) {
			if ( block - firstBlockIndex < 0) {
				expandTo( block );
				firstBlockIndex = block;
			} else if ( block - firstBlockIndex >= blocks.length ) {
				if (firstBlockIndex == 0 && blocks.length == 0){
					firstBlockIndex = block;
				}
				expandTo( block );
			}
		} else {
			expandTo( block );
		}
		
		if( blocks[block - firstBlockIndex] == null ) {
			blocks[block - firstBlockIndex] = createBlock();
		}
		int startRow = block * 128;
		
		return blocks[block - firstBlockIndex].getOrCreateRunSized(rowIndex - startRow, rowDefaultHeight, fillMissing, row_height, kind);
	}


	
	public final void setCellStyle(
			int row, 
			int col, 
			short xf, 
			boolean fUseXF8) {
		
		// The fUseXF8 argument is ignored, and the row path (bFromRow true) is always taken.
		setCellStyle(getCell(row), row, col, xf, true);
		
	}
	

	
	/** 
	 * Setting the given style to the given cell
	 */
	public final void setCellStyle(
		CellFormatRun run,
		int row, 
		int col, 
		short xft, 
		boolean bFromRow) {
		
		if (bFromRow) {
			if (run != null) { 
				run.setShortValue(workbook,col, xft);
			} else {
				ensureRow(row).setShortValue(workbook, col, xft);
			}
		} else {
			applyCellStyle(run, row, col, xft);
		}

	}

	
	/** 
	 * Setting the given style XF to the given cell.
	 */
	public final void applyCellStyle(
			CellFormatRun run, 
			int row,
			int col, 
			short xfIndex) {
		
		// When the row has its own style or the cell already exists, the style goes straight onto
		// the cell.
		if (run != null && run.isStyled()) {
			run.setShortValue(getWorkbook(), col, xfIndex);
		} else if (run != null && !run.getEntry(col).isEmpty()) {
			
			run.setShortValue(getWorkbook(), col, xfIndex);
			
		} else {
		
			OutlineRange fcol = defaultFormat.getColumn(col);

			if (fcol != null) {

				// Nothing is written when the column already carries this style, so empty cells
				// keep inheriting it.
				if (fcol.getFormatIndex() != xfIndex) {
					CellFormatRun rleRun = obtainRow( row);
					// When the row's style index equals the requested one, a copy of that format
					// is added and its new index is used instead. The cell then gets an index
					// different from the row's.
					if( rleRun.getFormatIndex() == xfIndex ){
						com.tf.spreadsheet.doc.format.CellFormatTable formatTable = getWorkbook().formatStore;
						com.tf.spreadsheet.doc.format.CellFormat format = (com.tf.spreadsheet.doc.format.CellFormat)formatTable.get(xfIndex);
						com.tf.spreadsheet.doc.format.CellFormat copied = (com.tf.spreadsheet.doc.format.CellFormat)format.clone();
						xfIndex = (short)formatTable.findOrAddIndex(copied, rleRun.getFormatIndex());
					}
					rleRun.setShortValue(getWorkbook(), col, xfIndex);		
				}
		
			} else if (getStyleIndex(row, col) != xfIndex || defaultStyleIndex != xfIndex) {

				CellFormatRun rleRun = ensureRow(row);
				rleRun.setShortValue(getWorkbook(), col, xfIndex);
			}
		}

	}

	/**
	 * Searches the row blocks backwards for the last row holding a cell
	 * between the given columns. Returns -1 if there is none.
	 */
	public final int findLastRow(
			int lastRow, 
			int firstCol, 
			int lastCol, 
			boolean forward) {
		int lastIndex = lastCellIndex();
		if (lastIndex == -1) {			return lastIndex;		}
		
		int startRow = Math.min( firstCellIndex( ), lastRow );
		// When the columns span the whole width, the last stored row is the answer and no block
		// needs scanning.
		if( firstCol == 0 && lastCol == workbook.getColumnLimit() ) {
			if (startRow > lastIndex) return -1;
			else return lastIndex;
		}
		
		short startBlock = (short) (startRow / 128);
		// Blocks are scanned from the last one back to the one holding startRow. The first hit is
		// the highest matching row.
		for (int blockNum = blocks.length - 1; blockNum >= 0 && firstBlockIndex + blockNum >= startBlock; blockNum--) {
			if (blocks[blockNum] != null) {
				int result = blocks[blockNum].findLastMatching(
						((firstBlockIndex + blockNum) * 128), firstCol, lastCol, true);
				if (result >= 0) {
					return result;
				}
			}
		}

		return -1;
	}
	
	public final void setText(int row, int col, CellValue pad, short paddingtype)
	{
		CellFormatRun rleRun = ensureRow(row);

		// The paddingtype argument is ignored.
		rleRun.putEntry(col, pad);
		
	}
	
	
	public final void setStringIndex(int row, int col, int stringIndex, short formatIndex)
	{
		CellFormatRun run = ensureRow(row);

		setStringIndex(run, col, stringIndex, formatIndex);
	}
	
	
	public final void setStringIndex(CellFormatRun run, int col, int stringIndex, short formatIndex) {
		run.setInt(getWorkbook(), col, stringIndex, formatIndex);
	}
	
		
	/**
	 * Setting a boolean value to the cell.
	 */
	public final void setBoolean(
			int row, 
			int col, 
			boolean value, 
			short formatIndex) {
        CellFormatRun rleRun = ensureRow(row);
		setBoolean(rleRun, col, value, formatIndex);
	}

	public final void setBoolean(
			CellFormatRun rleRun, 
			int col, 
			boolean value, 
			short formatIndex) {
		
		rleRun.setBoolean(getWorkbook(), col, value, formatIndex);
	}

	
	/**
	 * Error value setting for this cell.
	 */
	public final void setError(int row, int col, byte errorCode, short formatIndex) {
        CellFormatRun rleRun = ensureRow(row);
		setError(rleRun, col, errorCode, formatIndex);
	}

	public final void setError(CellFormatRun rleRun, int col, byte errorCode, short formatIndex) {
		
		rleRun.setByte(getWorkbook(), col, errorCode, formatIndex);
	}
	
	
	/**
	 * To add formula to a specified cell.
	 */
	public final void setFormula(
			int row, 
			int col, 
			byte[] token, String sForm,
			byte data_type, 
			short desc) {
		
		CellFormatRun rleRun = ensureRow(row);
		
		// Only the tokens are stored. The formula text and data type given here are not passed on.
		rleRun.setBytes(getWorkbook(), getSheetIndex(), row, col, token, null, (byte) 0, desc );		
	}
	
	
	/**
	 * Number value for this cell.
	 */
	public final void setNumber(
			int row, 
			int col, 
			double df, 
			short desc) {
		setNumber(ensureRow(row), col, df, desc);
	}

	public final void setNumber(
			CellFormatRun rleRun, 
			int ind, 
			double df, 
			short desc) {
		
		rleRun.setNumber(getWorkbook(), ind, df, desc);
	}

	
	public final void setNumber(
			int row, 
			int col, 
			double df, 
			short desc, 
			boolean isShRow) {
		
		CellFormatRun rleRun = ensureRow(row);
		// The isShRow argument is ignored, and false is always passed.
		rleRun.setNumberConverted(getWorkbook(), col, df, desc, false);
	}

	
	public final void setCell(
			int row, 
			int col, 
			CellValue blankCal)
	{
		CellFormatRun rleRun = ensureRow(row);
		rleRun.putEntry(col, blankCal);
	}
	

	/**
	 * Returns the row at the index, creating it with the default height when it is missing. It
	 * looks the row up again after setRow so that the stored instance is returned.
	 */
	private CellFormatRun ensureRow(final int row) {
		CellFormatRun rleRun = getCell(row);
		if (rleRun == null) {
			CellFormatRun rle = createRow(rowDefaultHeight, (short) 0, fillMissing);
			setCell(row, rle);
			rleRun = getCell(row);
		}

		return rleRun;
	}

	public CellFormatRun createRow( final short height, final short xf, boolean fillMissing) {
		// The xf argument is not used, and new rows always start with style 0.
		return new CellFormatRun( height, (short)0, fillMissing );
	}


	/**
	 * Retrieves the default row height
	 */
	public final short getDefaultRowHeight() {
		return rowDefaultHeight;
	}

	
	public final boolean isColumnHidden(int col) {

		OutlineRange c = getDefaultFormatHolder().getColumn(col);
		if (c == null) {
			return false;
		}

		return c.isHidden();

	}

	public final boolean isRowHidden(int rowIndex) {
		CellFormatRun rowFmtRun = getCell(rowIndex);
		if (rowFmtRun == null) {
			return false;
		}

		return rowFmtRun.isHidden();

	}

	/** Is a cell Phonetic */
	public final boolean hasPhonetic(int row, int col) {
		return getCell(row, col).hasPhonetic();
	}
			
	public final String getCellText(int row, int col) {
		return getCell(row, col).getText( workbook );
	}
	
	public final boolean getBooleanValue(int row, int col) {
		if (isBlankCell(row, col)) {
			return false;
		}

		CellValue rec = getCell(row, col);
		return rec.getBoolean();

	}

	public final boolean isTextCell(int row, int col) {
		return getCell(row, col).isText();
	}

	public final boolean isEmptyCell(int row, int col) {
		return getCell(row, col).isEmpty();
	}

	/** A text cell whose text is empty. */
	public final boolean isBlankText(int row, int col) {
		CellValue value = getCell(row, col);
		if (!value.isText()) {
			return false;
		}
		String text = value.getString(workbook);
		return text == null || text.length() == 0;
	}

	/** An iterator over the cells of rows r1..r2, columns c1..c2, in the given mode. */
	public final CellRangeIterator createCellIterator(byte mode, int r1, int c1, int r2, int c2) {
		return new CellRangeIterator(this, mode, r1, (short) c1, r2, (short) c2);
	}

	/** Points an iterator at another block of cells, to use it again. */
	public static void resetCellIterator(CellRangeIterator it, byte mode, int r1, int c1, int r2, int c2) {
		it.setBounds(mode, r1, (short) c1, r2, (short) c2);
	}
	

	/**	Setting the name of this sheet.	 */		
	public final void setSheetName(String name) {
		this.sheetName = name;
		// Listeners get null for both the old and new value and must read the name from the sheet.
		firePropertyChange("sheetName", null, null);
	}
	
	public void firePropertyChange(String changeType, Object old, Object newObj) {
		getWorkbook().fireSheetEvent(this, changeType, old , newObj);
	}

	
	/**
	 * Returns the minimum column of style info in this sheet.
	 */	
	public final short getFirstStyledColumn() {
		int maxRow = workbook.getRowLimit();
		short minCol = workbook.getColumnLimit();

		int firstRow = firstCellIndex( );
		int lastRow = Math.min(maxRow, lastCellIndex());
		
		for (int rn = Math.max(0, firstRow); rn <= lastRow; rn++) {
			CellFormatRun r = getCell(rn);
			
			if (r != null) {
				short mfc = r.getFirstIndex();

				if (minCol > mfc) {
					minCol = mfc;
				}
			}
		}

		// The lower bound comes from the first column of every row that exists between the first
		// and last stored rows, capped at the row limit, and from the first formatted column, if any.
		int firstFormatted = getDefaultFormatHolder().getFirstColumn();
		return (short) (firstFormatted < 0 ? minCol : Math.min(minCol, firstFormatted));
	}

	/**
	 * Return the maximum column that we need style info for.
	 * 
	 * @return the maximum column that contains a defined style.
	 */
	public final short getLastStyledColumn() {
		int maxRow = workbook.getRowLimit();
		int maxCol = getDefaultFormatHolder().getLastColumn();
		
		// Walks every row up to the row limit over the full column range and keeps the largest
		// last column. It starts from the view's last column.
		ReferenceSpan blankcol = createSpanReference( 0, 0 , maxRow, (int) workbook.getColumnLimit() );
		while( blankcol.nextRow() != -1 ) {
			CellFormatRun cfr = blankcol.current;
			if( cfr.getLastIndex() > maxCol ){
				maxCol = cfr.getLastIndex();
			}
		}
		
		return (short)maxCol;
	}
	

	/**
	 * Returns the last column used by the rows and by the shapes that count.
	 */
	public final int getLastUsedColumn() {
		int rn = 0;
		if(blocks != null) {
			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i] != null) {
					int temprn = blocks[i].getMaxLastIndex();
					if(temprn > rn) {
						rn = temprn;
					}
				}		
			}
		}
		
		int len = shapes.size();
		for(int i=0; i<len; i++) {
			// Shape bounds are cast to ShapeBounds, so every shape on a sheet must carry
			// cell-anchored bounds.
			com.tf.cvcalc.doc.ShapeBounds sbnd = (com.tf.cvcalc.doc.ShapeBounds)shapes.getShape( i ).getBounds();
			if(isVisibleShape(shapes.getShape(i)) && sbnd != null) {
				int srow = sbnd.anchor.lastCol;
				if(rn < srow) {
					rn = srow;
				}
			}
		}
		
		return rn;
	}
	
	/**
	 * Hidden comment shapes are not counted.
	 */
	public static boolean isVisibleShape(IShape shape) {
		boolean isComment = shape.get(CVAutoShape.COMMENT_KEY) != null;
		// Only comments can be left out, and only when they are hidden. Every other shape counts
		// even if hidden.
		return !isComment || !shape.isHidden();
	}
	

	public final int getLastRowIndex() {
		return lastCellIndex();
	}


	public final int getLastColumnIndex() {
		return getLastUsedColumn();
	}


	public final boolean isShowZeros() {
		return (optionFlags & 0x10) == 0x10;
	}
	

	public final boolean isGridColorAuto() {
		return (optionFlags & 0x20) == 0x20;
	}
	
	/**
	 * Returns the merged range holding the cell, or a range of the cell alone.
	 */
	public final CellRange getMergedRange( int row, int col) {
		CellRange start_range;
		// The merged list is searched only when merges exist and the cell's format is marked
		// merged.
		if (mergedRegions.count > 0 && getCellFormat(row, col).isMerged()) {	
			start_range = mergedRegions.getCell( row, col );
		} else {
			start_range = null;
		}
		
		// A copy is returned, so callers may change it without altering the stored merge. A cell
		// outside any merge gets a fresh 1x1 range.
		return start_range == null ? new CellRange(row, col, row, col) : start_range.copy();
	}
	
	/** returns the zoom factor for the sheet*/
	public float getZoomRatio() {
		return zoomFactor;
	}


	/** 
	 * Sets the sheet state to 2; the argument is not used.
	 */
	public final void setSheetState(byte spec_selected) {
		// Only the low nybble is replaced, and always with 2. The visibility bits are kept.
		visibilityFlags = (byte) ((visibilityFlags & 0xF0) | 2);
	}
	
	/**
	 * Gets the visibility bits of the sheet.
	 */
	public final byte getVisibility() {
		return (byte) (visibilityFlags & 0x30);
	}

	/**
	 * Getting the Selection Information.
	 */
	public final CellSelection getSelection() {
		if (selection == null) {
			selection = new CellSelection(0, 0);
			// The first call creates a selection at A1, and its extent is measured for this sheet.
			selection.sheetIndex = com.tf.spreadsheet.doc.util.TextUtil.measureWidth(this);
		}
		
		return selection;
	}
	
	/**
	 * Setting the selection information.
	 * Firing property change event for updating UI.
	 */
	public final void setSelection(CellSelection cur_sel) {
		CellSelection prevsel = null;
		if (cur_sel != null){
			if (selection == null){
				selection = new CellSelection(0, 0);
				selection.sheetIndex = com.tf.spreadsheet.doc.util.TextUtil.measureWidth(this);
			}
			// The previous selection is copied before it is replaced, so listeners get the old
			// value unchanged.
			prevsel = selection.copySelection();
		}
		
		selection = cur_sel;
		// The extent is set only when a selection is given.
		if (selection != null)
			selection.sheetIndex = com.tf.spreadsheet.doc.util.TextUtil.measureWidth(this);
		fireSelectionChanged(prevsel, cur_sel);
	}
	
	public final void fireSelectionChanged(
			CellSelection prev_sel, CellSelection cur_sel) {
		// Property change event here.
		firePropertyChange("selction", prev_sel, cur_sel);
	}
		
	/**
	 * Clearing the values that are not used anymore.
	 */
	public final void compactBlocks() {
		if (blocks != null) {
			
			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i] != null) {
					blocks[i].trim();
					// Blocks that are empty after trimming are released, and the array is then
					// shrunk at both ends.
					if(blocks[i].isEmpty()) blocks[i] = null;
				}
			}
			updateBlocks();
		}
	}
	
	
	/**
	 * Drops the empty blocks at both ends of the blocks array.
	 */
	public final void updateBlocks() {
		if (lastBlockIndex() == -1 ) {
			return;
		}
		
		int length = blocks.length;
		int i = 0;
		// Leading empty blocks are cleared. i stops at the first block that still holds data.
		for (; i < length; i++) {
			if (blocks[i] != null) {
				if (!blocks[i].isEmpty()) break;
				blocks[i] = null;
			}
		}
		
		// All blocks are null. so returns.
		if( i == blocks.length ) {
			firstBlockIndex = 0;
			blocks = null;
			return;
		}
		int j = blocks.length - 1;
		for (; j >= 0; j--) {
			if (blocks[j] != null) {
				if (!blocks[j].isEmpty()) break;
				blocks[j] = null;
			}
		}
		
		if (i > 0 || j < blocks.length - 1) {
			// The base moves by the number of blocks dropped at the front. For example, base 4
			// with 2 empty leading blocks becomes 6.
			firstBlockIndex += i;
			int newSize = j - i + 1;
			CellFormatRunMap[] copy = new CellFormatRunMap[newSize];
			System.arraycopy(blocks, i, copy, 0, newSize);

			if ((0 + newSize != copy.length) && (i + newSize != blocks.length)) {
				int dstPos = newSize - (blocks.length - j);
				int srcPos = j;
				int length2 = blocks.length - j;
				System.arraycopy(blocks, srcPos, copy, dstPos, length2);
			}

			blocks = copy;
		}
	}


	/** Sets the visibility flag for this sheet.*/
	public final void setVisibility(byte visibility) {
		// Only bits 0x30 are replaced, so the caller must pass a value within those bits.
		visibilityFlags = (byte) ((visibilityFlags & ~0x30) | visibility);
		firePropertyChange("sheetVisibility", null, null);
	}
	
	/**
	 * Allocates the blocks for the given rows and fills every slot with a sparse block.
	 */
	public final void resetBlocks(int firstRow, int lastRow) {

		allocateBlocks(firstRow, lastRow);

		if( blocks != null ) {
			for (int i = 0; i < blocks.length; i++) {
				blocks[i] = createSparseBlock( );
			}
		}
	}

	
	/**
	 * Allocates the blocks array for the given rows; -1 as last row clears it.
	 */
	public final void allocateBlocks(int firstRow, int lastRow) {
		// A last row of -1 means no rows, and the array is dropped.
		if (lastRow == -1) {
			blocks = null;
			firstBlockIndex = 0;
			return;
		}

		// Rows are mapped to blocks of 128. For example, rows 100..400 need blocks 0..3.
		ensureCapacity((short) (firstRow / 128), (short) (lastRow / 128));
	}
	
	/**
	 * Enlarging the array for the given block range.
	 */
	public void ensureCapacity(short firstBlock, short lastBlock) {

		short lastblock = lastBlockIndex();
		if (lastblock == -1) {
			// With no blocks yet, the array covers exactly the requested range.
			blocks = new CellFormatRunMap[lastBlock - firstBlock + 1];
			firstBlockIndex = firstBlock;
			return;
		}

		// The array grows only when the requested blocks fall outside the current range.
		if (firstBlock < firstBlockIndex || lastBlock > lastblock) {
			short newfirst = (short) Math.min(firstBlock, firstBlockIndex);
			
			CellFormatRunMap[] old = blocks;
			blocks = new CellFormatRunMap[Math.max(lastblock, lastBlock) - newfirst + 1];
			System.arraycopy(old, 0, blocks, firstBlockIndex - newfirst, old.length);
			firstBlockIndex = newfirst;
		}
	}

	/**
	 * Gets drawing model
	 */
	@Override
	public final com.tf.drawing.DrawingModel getModel() {
		return getWorkbook();
	}

	@Override
	public final com.tf.drawing.ShapeCollection getChildContainer() {
		return shapes;
	}

	@Override
	public final SolverContainer getSolverContainer() {
		return solver;
	}
	
	@Override
	public final long getContainerId() {
		long shapeID = getWorkbook().getDrawingIDMap().currentShapeId( this );
		return shapeID;
	}
	
	/**
	 * Get color from color table.
	 */
	@Override
	public final Color getColorAt(int idx) {
		Workbook parent = getWorkbook();
		// Indexes up to 0xF come from the theme's colour scheme when a theme exists. Others, and
		// theme lookups that give null, go through the palette.
		if (parent.theme != null && idx <= 0xF){
			MSOColor mcolor = parent.theme.getColorScheme().getColorByIndex(idx);
			if (mcolor != null){
				return mcolor.toColorWithAlpha(this, 255);
			}
		}
		byte id = FormulaTables.normalizeCode(idx);
		
		return parent.getDefaultStyles().getColor(id);
	}


	/**
	 * Gets the shape of the given id, searching nested containers too.
	 */
	@Override
	public final IShape findShapeById(long id) {
		
		int len = shapes.size();
		for (int i = 0; i < len; i++) {
			IShape shape = shapes.getShape(i);
			// Nested containers are searched only through their own findShape, and the container's
			// own id is not compared here.
			if (shape instanceof com.tf.drawing.ShapeContainer) {
				shape = ((com.tf.drawing.ShapeContainer) shape).findShapeById(id);
	            if(shape != null){
	            	return shape;
	            }
			} else if (shape.getShapeID() == id){
				return shape;
            }
			
		}
		return null;
	}

	/**
	 * Creates a new shape of the given type for this sheet without adding it.
	 * Type 201 gives a host control shape, type 202 cannot be rotated.
	 */
	@Override
	public final IShape findShape(int type,
			boolean newId, boolean copyFormat) {

		IShape newShape;
		// Type 201 gives a host control shape. Every other type gives an auto shape.
		if (type == 201) {
			newShape = new CVHostControlShape();
		} else {
			newShape = new CVAutoShape();
		}

		newShape.setShapeType(type);
		newShape.setContainer( this );

		if (newId) {
			// The base id is requested before nextId, and its result is not used.
			getContainerId();
			newShape.setShapeID(getWorkbook().getDrawingIDMap().nextShapeId( this ));
		}

		if (copyFormat) {
			newShape.putAllFrom((Format) getWorkbook().getDefaultShape().copy());
		}

		// This cast assumes CVAutoShape is a DefaultShape.
		if( type == 202 ) {
			((DefaultShape)newShape).setRotateOK( false );
		}


		return newShape;
	}
	
	/**
	 * Converts the rectangle into bounds anchored to cells.
	 */
	@Override
	public final com.tf.drawing.ShapeBounds getBoundsWithin(Rectangle twips) {
		
		// Negative positions are moved to 0. The rectangle passed in is changed in place.
		if (twips.x < 0) twips.x = 0;
		if (twips.y < 0) twips.y = 0;
		
		int left = com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixels(twips.x);
		int top = (int)com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixelsExact(twips.y);
		
		int width = com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixels(twips.width);
		// Width and height are at least 1 pixel, so the anchor never collapses.
		if (width <= 0) width = 1;
		
		int height = (int)com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixelsExact(twips.height);
		if (height <= 0) height = 1;
		
		int[] params = new int[2];
		
		com.tf.cvcalc.doc.ShapeBounds.locateRow(this, 1.0f, 0, top, params);
		int row1 = params[0];
		int yOffset1 = params[1];
		
		com.tf.cvcalc.doc.ShapeBounds.locateRow(this, 1.0f, 0, top + height, params);
		int row2 = params[0];
		int yOffset2 = params[1];
		
		// A shape that would run past row 65535 is moved up so it ends in that row at offset 255,
		// and it keeps its height.
		if(row2 > 65535) {
			
			com.tf.cvcalc.doc.ShapeBounds.locateRow(this, 1.0f, 0, com.tf.cvcalc.doc.ShapeBounds.rowsToPixels(0, 65535, 255, this, 1.0f) - height, params);
			row1 = params[0];
			yOffset1 = params[1];
			yOffset2 = 255;
			row2 = 65535;
		}
		
		
		com.tf.cvcalc.doc.ShapeBounds.locateColumn(this, 1.0f, 0, left, params);
		int col1 = params[0];
		int xOffset1 = params[1];
		
		com.tf.cvcalc.doc.ShapeBounds.locateColumn(this, 1.0f, 0, left + width, params);
		int col2 = params[0];
		int xOffset2 = params[1];
		
		// Past the column limit, the shape is moved left so it ends in the last column at offset
		// 1023, and it keeps its width.
		if(col2 > getWorkbook().getColumnLimit()) {
			
			short lastCol = getWorkbook().getColumnLimit();
			
			com.tf.cvcalc.doc.ShapeBounds.locateColumn(this, 1.0f, 0, com.tf.cvcalc.doc.ShapeBounds.columnsToPixels(0, lastCol, 1023, this, 1.0f) - width, params);
			col1 = params[0];
			xOffset1 = params[1];
			col2 = lastCol;
			xOffset2 = 1023;
		}
		
		return new com.tf.cvcalc.doc.ShapeBounds(
		        new com.tf.cvcalc.doc.CellAnchor(row1, yOffset1, col1, xOffset1, row2, yOffset2, col2, xOffset2));
		
	} 

	/**
	 * Converts a rectangle given in pixels at zoom 1 into bounds anchored to cells, as
	 * getBoundsWithin does for twips (xlsx drawing anchors). Twips are rounded up so that the
	 * conversion back to pixels gives the same pixel.
	 */
	public final com.tf.drawing.ShapeBounds toShapeBounds(Rectangle pixels) {
		return getBoundsWithin(new Rectangle(
				(int) Math.ceil(com.tf.spreadsheet.doc.util.UnitConverter.pixelsToTwipsExact(pixels.x)),
				(int) Math.ceil(com.tf.spreadsheet.doc.util.UnitConverter.pixelsToTwipsExact(pixels.y)),
				(int) Math.ceil(com.tf.spreadsheet.doc.util.UnitConverter.pixelsToTwipsExact(pixels.width)),
				(int) Math.ceil(com.tf.spreadsheet.doc.util.UnitConverter.pixelsToTwipsExact(pixels.height))));
	}

	/**
	 * Builds bounds starting at the given cell offsets with the given size.
	 */
	public final com.tf.drawing.ShapeBounds createBounds(int row1, int yOffset1, int col1, int xOffset1, int width, int height) {
		
		if(xOffset1 < 0) xOffset1 = 0;
		if(yOffset1 < 0) yOffset1 = 0;
		
		// Offsets are in 1/1024 of a column width and 1/256 of a row height. For example, offset
		// 512 in a 64-pixel column is 32 pixels.
		int width1 = (int)(getDefaultFormatHolder().getColumnPixelWidth(col1, getZoomRatio()) * (xOffset1/1024.0));
		int height1 = (int)(getRowHeightPixels(row1, getZoomRatio(), false) * (yOffset1 / 256.0));

		int width2 = (int) com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixelsExact(width);
		if(width2 <= 0) width2 = 1;
		int height2 = (int) com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixelsExact(height);
		if(height2 <= 0) height2 = 1;
		
		int[] params = new int[2];
		com.tf.cvcalc.doc.ShapeBounds.locateRow(this, 1.0f, row1, height1 + height2, params);
		int endrow = params[0];
		int endyOffset = params[1];
		
		// Shapes are clamped at row 65535 and the column limit in the same way as in
		// createBounds(Rectangle).
		if(endrow > 65535) {
			
			com.tf.cvcalc.doc.ShapeBounds.locateRow(this, 1.0f, 0, com.tf.cvcalc.doc.ShapeBounds.rowsToPixels(0, 65535, 255, this, 1.0f) - height2, params);
			row1 = params[0];
			yOffset1 = params[1];
			
			endyOffset = 255;
			endrow = 65535;
		}
		
		com.tf.cvcalc.doc.ShapeBounds.locateColumn(this, 1.0f, col1, width1 + width2, params);
		int endcolumn = params[0];
		int endxOffset = params[1];
		
		if(endcolumn > getWorkbook().getColumnLimit()) {
		
		    short lastCol = getWorkbook().getColumnLimit();
			
			com.tf.cvcalc.doc.ShapeBounds.locateColumn(this, 1.0f, 0, com.tf.cvcalc.doc.ShapeBounds.columnsToPixels(0, lastCol, 1023, this, 1.0f) - width2, params);
			col1 = params[0];
			xOffset1 = params[1];
			
			endcolumn = lastCol;
			endxOffset = 1023;
		}
		
		return new com.tf.cvcalc.doc.ShapeBounds(
		        new com.tf.cvcalc.doc.CellAnchor(row1, yOffset1, col1, xOffset1, endrow, endyOffset, endcolumn, endxOffset));
		
	}
	
	/**
	 * Registers or unregisters the sheet as listener of added and removed
	 * shapes and passes the change on to the workbook.
	 */
	@Override
	public final void onShapeListChanged(ShapeListChangeEvent event) {
		IShape oldShape = event.oldShape;
		int type = event.type;
		IShape shape = null;
		switch (type) {
			// Type 0 is an added shape. It gets listeners, and the event then carries it as the
			// new value with a null old value.
			case 0:
				addShapeListeners(oldShape);
				shape = oldShape;
				oldShape = null;
				break;
			case 1:
				// Type 1 is a removed shape. This list must match addShapeListeners, or the sheet
				// keeps getting events from shapes it no longer holds.
				oldShape.removeModelListener(IShape.SELECTED, this);
				oldShape.removeModelListener(IShape.BOUNDS, this);
				oldShape.removeModelListener(IShape.ROTATION, this);
				oldShape.removeModelListener(IShape.FILL_FORMAT, this);
				oldShape.removeModelListener(IShape.LINE_FORMAT, this);
				oldShape.removeModelListener(IShape.OUTER_SHADOW_FORMAT, this);
				oldShape.removeModelListener(IShape.FLIP_H, this);
				oldShape.removeModelListener(IShape.FLIP_V, this);
				oldShape.removeModelListener(IShape.TEXT_FORMAT, this);
				oldShape.removeModelListener(IShape.SHAPE_3D_FORMAT, this);
				for (IShape.Key k : IShape.ADJUST_KEYS) oldShape.removeModelListener(k, this);
				oldShape.removeModelListener(IShape.PATH, this);
				oldShape.removeModelListener(IShape.BLIP_FORMAT, this);
				oldShape.removeModelListener(IShape.CLIENT_TEXTBOX, this);
				oldShape.removeModelListener(CVAutoShape.HYPERLINK, this);
				oldShape.removeModelListener(IShape.LOCKED, this);
				oldShape.removeModelListener(CVAutoShape.SHAPE_NAME, this);
				oldShape.removeModelListener(CVAutoShape.ALT_TEXT, this);
				break;
			case 2:
				// Type 2 carries the same shape as both old and new value. Other types carry only
				// null.
				shape = oldShape;
				break;
			default:
				oldShape = null;
				break;
		}
		getWorkbook().fireSheetEvent(this, "shapeListChanged", oldShape, shape);
	}

	public final void addShapeListeners(IShape shape) {
		shape.addModelListener(IShape.SELECTED, this);
		shape.addModelListener(IShape.BOUNDS, this);
		shape.addModelListener(IShape.ROTATION, this);
		shape.addModelListener(IShape.FILL_FORMAT, this);
		shape.addModelListener(IShape.LINE_FORMAT, this);
		shape.addModelListener(IShape.OUTER_SHADOW_FORMAT, this);
		shape.addModelListener(IShape.FLIP_H, this);
		shape.addModelListener(IShape.FLIP_V, this);
		shape.addModelListener(IShape.TEXT_FORMAT, this);
		shape.addModelListener(IShape.SHAPE_3D_FORMAT, this);
		for (IShape.Key k : IShape.ADJUST_KEYS) shape.addModelListener(k, this);
		shape.addModelListener(IShape.PATH, this);
		shape.addModelListener(IShape.BLIP_FORMAT, this);
		shape.addModelListener(IShape.CLIENT_TEXTBOX, this);
		shape.addModelListener(CVAutoShape.HYPERLINK, this);
		shape.addModelListener(IShape.LOCKED, this);
		shape.addModelListener(CVAutoShape.SHAPE_NAME, this);
		shape.addModelListener(CVAutoShape.ALT_TEXT, this);
	}

	/**
	 * Turns a shape event into the matching sheet property change.
	 */
	@Override
	public final void onModelChanged(DrawingModelEvent event) {
		IShape.Key key = event.key;
		IShape shape = null;
		if (key == IShape.SELECTED) {
			IShape source = (IShape) event.getSource();
			// A shape that became selected is sent as the new value, and one that was deselected
			// is sent as the old value.
			if (source.isSelected()) {
				shape = source;
				source = null;
			}
			if (DebugLog.isEnabled()) {
				TFLog.debug(TFLog.Category.CALC, "Calc Shape asheet propertyChanged SHEET_SHAPE_SELECTION_CHANGED");
			}
			firePropertyChange("shapeSelection", source, shape);
			return;
		}
		if (key == IShape.BOUNDS) {
			firePropertyChange("shapeBounds", null, event.getSource());
			return;
		}
		// Every format and content key maps to "shapeProperties". Rotation and flips get their own
		// events.
		if (key != IShape.FILL_FORMAT && key != IShape.LINE_FORMAT && key != IShape.OUTER_SHADOW_FORMAT
				&& key != IShape.TEXT_FORMAT && key != IShape.SHAPE_3D_FORMAT && !java.util.Arrays.asList(IShape.ADJUST_KEYS).contains(key)
				&& key != IShape.PATH && key != IShape.BLIP_FORMAT && key != IShape.CLIENT_TEXTBOX
				&& key != CVAutoShape.HYPERLINK && key != IShape.LOCKED && key != CVAutoShape.SHAPE_NAME
				&& key != CVAutoShape.ALT_TEXT) {
			if (key == IShape.ROTATION) {
				firePropertyChange("shapeRotation", null, event.getSource());
				return;
			}
			if (key != IShape.FLIP_H && key != IShape.FLIP_V) {
				// Only keys registered in addShapeListeners are expected here. Any other key
				// throws.
				throw new IllegalArgumentException("Unknown event key : " + key);
			}
			firePropertyChange("shapeFlipChanged", null, event.getSource());
			return;
		}
		firePropertyChange("shapeProperties", null, event.getSource());
	}

	@Override
	public final int getMaxRow() {
		return getWorkbook().getMaxRow();
	}

	@Override
	public final short getMaxColumn() {
		return getWorkbook().getMaxColumn();
	}

	/**
	 * Formats the cell value with the number format of the given index.
	 * Returns null for a missing or empty value.
	 */
	public final char[] formatCellValue(CellValue value, short formatIndex) {
		if (value != null && !value.isEmpty()) {
			// When formulas are shown, format 0 is used in place of the cell's own format.
			if (isShowFormulas()) {
				formatIndex = 0;
			}
			com.tf.spreadsheet.doc.format.FormatEngine formatter = getWorkbook().defaultCellFormats;
			// string value
			if (value.getType() == 2) {
				com.tf.spreadsheet.doc.format.NamedData numberFormat = (com.tf.spreadsheet.doc.format.NamedData) getWorkbook().styleSheet.get(formatIndex);
				String text = value.getText(getWorkbook());
				String displayText = text;
				return formatter.formatText(numberFormat.data, displayText);
			}
			if (value.isNumber()) {
				return formatter.formatNumber(((com.tf.spreadsheet.doc.format.NamedData) getWorkbook().styleSheet.get(formatIndex)).data, value.getNumber(), getWorkbook().getSettings().getNumberFormat(), isShowZeros());
			}
			// boolean value
			if (value.getType() == 3) {
				return formatter.formatBoolean(((com.tf.spreadsheet.doc.format.NamedData) getWorkbook().styleSheet.get(formatIndex)).data, value.getBoolean());
			}
			// error value
			if (value.getType() == 4) {
				return com.tf.spreadsheet.doc.formula.ErrorValue.getChars(value.getError());
			}
			// A non-empty value of any other type formats as an empty array. Only a null or empty
			// value gives null.
			return new char[0];
		}
		return null;
	}

	public final boolean isShowFormulas() {
		return (optionFlags & 2) == 2;
	}
    
	/**
	 * Sums the widths of the columns from firstCol up to lastCol (exclusive).
	 */
	public final int getColumnsWidthPixels(int firstCol, int lastCol, float zoom) {
		
		// lastCol is exclusive, so (2, 5) sums columns 2, 3 and 4. It returns 0 when lastCol <=
		// firstCol.
		int tmp = 0;
		int i = firstCol;
		for (; i < lastCol; ++i) {
			tmp += getDefaultFormatHolder().getColumnPixelWidth(i, zoom);
		}
		return tmp;
	}

	/**
	 * Sums the heights of the rows from firstRow up to lastRow (exclusive).
	 */
	public final int getRowsHeightPixels(int firstRow, int lastRow, float zoom, boolean ignoreSheetHidden) {
		int tmp = 0;
		int i = firstRow;
		for (; i < lastRow; ++i) {
			tmp += getRowHeightPixels(i, zoom, ignoreSheetHidden);
		}
		return tmp;

	}

	public final int getRowHeightPixels(int row, float zoom, boolean ignoreSheetHidden) {
		// Rounds to the nearest pixel, so 17.6 becomes 18.
		return (int) (computeRowHeight(row, zoom, ignoreSheetHidden) + 0.5);
	}

	/**
	 * Height of the row scaled by the zoom; 0 for hidden rows.
	 */
	public final double computeRowHeight(final int row, float zoom, boolean ignoreSheetHidden ) {
		
		boolean isHidden = false;
		// A hidden sheet gives every row a height of 0 unless ignoreSheetHidden is set. The row's
		// own hidden flag always applies.
		if( !ignoreSheetHidden ) isHidden = isSheetHidden();
		
		CellFormatRun rence = null;

		if( !isHidden ) {
			rence = getCell( row );
			isHidden = (rence != null && rence.isHidden());
		}
		
		if( isHidden ) {
			return 0;
		}
		
		// Missing rows use the sheet's default height.
		return com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixels( getRowHeight( rence ) ) * zoom;
	}

	public final short getRowHeight( CellFormatRun rence ) {
		short h;
		if (rence == null) {
			// rence is null for a missing row, or when the sheet is hidden and hidden sheets are
			// not ignored.
			h = rowDefaultHeight;
		} else {
			h = rence.getType();
		}
		
		return h;
	}

	public final boolean isSheetHidden() {
		byte sheetVisibility = getVisibility();

		return (sheetVisibility == 32) || (sheetVisibility == 48);
	}
	
	public final com.tf.spreadsheet.doc.format.FontDescriptor getFont(
		com.tf.spreadsheet.doc.format.CellFormat fmt) {
		
		return (com.tf.spreadsheet.doc.format.FontDescriptor) workbook.fontTable.get(fmt.fillIndex);
	}

	public final void setPageBreakPreview(boolean enabled) {
		if (enabled) {
			optionFlags |= 0x400;
			return;
		}
		optionFlags &= ~0x400;
	}

	public final void setDefaultRowHeight(short height) {
		rowDefaultHeight = height;
	}

	public final boolean isRightToLeft() {
		return (optionFlags & 0x100) == 0x100;
	}

	public final void setRightToLeft(boolean rightToLeft) {
		boolean old = isRightToLeft();
		if (rightToLeft) {
			optionFlags |= 0x100;
		} else {
			optionFlags &= ~0x100;
		}
		firePropertyChange("viewCurrentSheetRightToLeft", Boolean.valueOf(old), Boolean.valueOf(rightToLeft));
	}

	/**
	 * Sets the zoom factor of this spreadsheet.
	 */
	public void setZoom(float factor) {
		this.zoomFactor = factor;
	}

	@Override
	public final com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl getDrawingImpl() {
		return getWorkbook().theme;
	}
    
    /**
     * Searches the row blocks forwards for the first row holding a cell
     * between the given columns. Returns 0 if there is none.
     */
    public final int findFirstRow(int firstCol, int lastCol){
    	
    	// Blocks are scanned from first to last, so the first hit is the lowest matching row. 0 is
    	// returned both for no match and for row 0.
    	if( lastBlockIndex() != -1 ) {
			for (int i = 0; i < this.blocks.length; i++) {
				if (this.blocks[i] != null) {
					int tmp = blocks[i].findFirstMatching((i + this.firstBlockIndex)
							* 128, firstCol,
							lastCol, true);
					if (tmp >= 0) {
						return tmp;
					}
				}
			}
    	}
    	return 0;
    }    

    public static void initStatics() {
    }

	public FilterColumnContainer getFilterColumns(CellRange range) {
		return null;
	}
    
    public void notifyChange(byte eventType){
    }

	public void setChart(com.tf.cvchart.doc.ChartModel chartModel) {
	}

	@Override
	public final void onChildChanged(IShape s) {		
	}

	public void setTabColor(short color) {
	}

	public com.tf.cvcalc.doc.filter.FormatCodeParser getFormatCodeParser(byte cellObjectType, boolean isSheetScope) {
		return null;
	}

	public void setShowGridlines(boolean show) {
	}

	public void setFirstVisibleRow(int row) {
	}

	public void setShowHeaders(boolean show) {
	}

	public void setFirstVisibleColumn(int col) {
	}

	public void setShowOutline(boolean show) {
	}

	public void setShowRuler(boolean show) {
	}

	@Override
	public final IShape getOutermostShape() {
		return null;
	}

	public void setActiveRow(int row) {
	}

	public void setShowFormulaBar(boolean show) {
	}

	public void setActiveColumn(int col) {
	}

	public void setShowSheetTabs(boolean show) {
	}

	public void setShowScrollBars(boolean show) {
	}

	public void setPrintScale(int scale) {
	}

	public void setFitToWidth(int pages) {
	}

	public FilterColumnContainer getAutoFilter() {
		return null;
	}

	public DataValidationList getDataValidations() {
		return null;
	}

	public PageBreakContainer getRowPageBreaks() {
		return null;
	}

	public PageBreakContainer getColumnPageBreaks() {
		return null;
	}
	
	public CommentStore getComments() {	
		return null;
	}

	public ItemCollection getConditionalFormats() {
		return null;
	}
}
