package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExtendedCellRange;
import com.tf.spreadsheet.doc.Workbook;

public final class RangeUtil{

	/**
	 * 	Return the bounding range of two ranges; a bound is absolute
	 * 	only if it is absolute in both ranges.
	 */
	public static CellRange unionRange(CellRange range1, CellRange range2) {
		// The bounds come from min/max of the ends, so a range between two disjoint ones is also
		// covered.
		final int sr = Math.min(range1.firstRow, range2.firstRow);
		final int sc = Math.min(range1.firstCol, range2.firstCol);
		final int er = Math.max(range1.lastRow, range2.lastRow);
		final int ec = Math.max(range1.lastCol, range2.lastCol);
		// A bound stays absolute only if both inputs are absolute there, e.g. $A1 with A1 gives a
		// relative start column.
		final boolean startRowAbs = !(range1.isFirstRowRel() || range2.isFirstRowRel());
		final boolean startColAbs = !(range1.isFirstColRel() || range2.isFirstColRel());
		final boolean endRowAbs = !(range1.isLastRowRel() || range2.isLastRowRel());
		final boolean endColAbs = !(range1.isLastColRel() || range2.isLastColRel());
		
		// The argument order here (row, col, then end row, end col) must match the constructor of
		// CellRange.
		return new CellRange(startRowAbs, sr, endRowAbs, sc, startColAbs, er, endColAbs, ec);
	}

	
	/**
	 * creates a CellRange which reference the range formed by the union of the RangeBases passed in as parameters.
	 * @param aRanges RangeBase[] contains the RangeBases to join.
	 * @return CellRange, Range union of the ranges.
	 */
	public final static CellRange unionRanges(ExtendedCellRange[] aRanges) {
		CellRange retRange = null;
		
		// An empty array throws at aRanges[0]; only null returns null.
		if(aRanges == null){
			return retRange;
		}
		
		retRange = new CellRange(aRanges[0].getFirstRow(), aRanges[0].getFirstCol(), aRanges[0].getLastRow(), aRanges[0].getLastCol());

		if ( aRanges.length == 1 ) {
			return retRange;
		}
			
		// One scratch range is reused for non-CellRange entries, so include() must not keep a
		// reference to it.
		CellRange tmpRange = new CellRange();
		for (int i = 1; i < aRanges.length; i++) {
			if(aRanges[i] instanceof CellRange){
				retRange.extendTo((CellRange)aRanges[i]);
			} else {
				tmpRange.setRange(false, aRanges[i].getFirstRow(), false, aRanges[i].getFirstCol(), false, aRanges[i].getLastRow(), false, aRanges[i].getLastCol());
				retRange.extendTo(tmpRange);
			}

		}
		return retRange;
	}
	
	/**
	 * 	Shifts the relative parts of the range forward by the given row and
	 * 	column offsets, wrapping past the workbook's last row or column.
	 */
	public final static void offsetRange(Workbook workbook, CellRange range, int drow, int dcol) {
		int val, end;
		
		if (drow != 0) {
			end = workbook.getMaxRow();
				
				// Each shift is gated by a different flag than the field it moves: lastRow by
				// isFirstColRel, firstCol by isLastRowRel.
				if (range.isFirstRowRel()) {
					val = range.firstRow;
					val = RangeUtil.shiftIndexForward(val, drow, end);
					range.firstRow = val;
				}
				
				if (range.isFirstColRel()) {
					val = range.lastRow;
					val = RangeUtil.shiftIndexForward(val, drow, end);
					range.lastRow = val;
				}
		}
		
		if (dcol != 0) {
			end = workbook.getMaxCol();
			
			if (range.isLastRowRel()) {
				val = range.firstCol;
				val = RangeUtil.shiftIndexForward(val, dcol, end);
				// Columns are stored as short, so values over 32767 would wrap.
				range.firstCol = (short)val;
			}
			
			if (range.isLastColRel()) {
				val = range.lastCol;
				val = RangeUtil.shiftIndexForward(val, dcol, end);
				range.lastCol = (short)val;
			}
		}

	}

	/**
	 *  Shifts the relative parts of the range back by the given row and
	 *  column offsets, wrapping below zero to the end.
	 */
	public final static void shiftRangeReverse(Workbook workbook, CellRange range, int drow, int dcol) {
		int val, end;

		if (drow != 0) {
			end = workbook.getMaxRow();

				if (range.isFirstRowRel()) {
					val = range.firstRow;
					val = RangeUtil.shiftIndexBack(val, drow, end);
					range.firstRow = val;
				}

				if (range.isFirstColRel()) {
					val = range.lastRow;
					val = RangeUtil.shiftIndexBack(val, drow, end);
					range.lastRow = val;
				}
		}

		if (dcol != 0) {
			end = workbook.getMaxCol();

			if (range.isLastRowRel()) {
				val = range.firstCol;
				val = RangeUtil.shiftIndexBack(val, dcol, end);
				range.firstCol = (short)val;
			}

			if (range.isLastColRel()) {
				val = range.lastCol;
				val = RangeUtil.shiftIndexBack(val, dcol, end);
				range.lastCol = (short)val;
			}
		}

	}


	/**
	 * 	Shift an index based on a fixed offset and maximum value.
	 * 
	 * 	@param	val		The index to shift.
	 * 	@param	dval	The offset.
	 * 	@param	max		The maximum value for the index (0 based).
	 * 
	 *	@return	The adjusted index.
	 */
	private final static int shiftIndexForward(final int val,
									final int dval,
									final int max) {
		int result = val;
		
		switch (dval) {
		case 0:
			break;		
		default:
			result += dval;
			// Wraps once past max, e.g. max 99: 98 + 5 -> 103 -> 3. An offset larger than max+1 is
			// not fully wrapped.
			if (result > max) {
			    result = result - max - 1;
			}
			break;
		}
		return result;
	}
	
	/**
	 * 	Shift an index based on a fixed offset and maximum value.
	 * 
	 * 	@param	val		The index to shift.
	 * 	@param	dval	The offset.
	 * 	@param	max		The maximum value for the index (0 based).
	 * 
	 *	@return	The adjusted index.
	 */
	private final static int shiftIndexBack(final int val,
												final int dval,
												final int max) {
		int result = val;
		int temp;
			
		if (dval == 0)
		{
			result = val;
		}
		else
		{
			temp = val - dval;
			// A result of exactly 0 sets the index to 0. Below
			// zero wraps once, e.g. max 99: 2 - 5 -> -3 -> 97.
			if (temp >= 0)				// still inside range
			{  
				result = temp; 
			}
			else if (temp < 0)	// outside range
			{ 
				result = temp + max + 1; 
			}
		}

		return result;
	}

}
