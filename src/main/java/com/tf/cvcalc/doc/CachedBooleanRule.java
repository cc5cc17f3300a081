package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A formula rule whose results are calculated once per cell and cached
 */
public final class CachedBooleanRule extends Criteria{
	/**
	 *  Maps CellRanges to cached values
	 */
	private Map<CellRange, CellCache> cache;
	
	/**
	 * Unparsed record data
	 */
	private byte[] data;

	/**
	 * Constructor
	 */
	public CachedBooleanRule(SpreadsheetSheet sheet, int index, byte[] data){
		this.data = data;
		cache = new HashMap<CellRange, CellCache>();
		
		// One cache block for each range of the rule's region, keyed by the range.
		CVRegion refs = sheet.objectModel.getRange(index);
		for (int i=0; i < refs.getRangeCount(); i++){
			CellRange range = refs.getRange(i);
			cache.put(range, new CellCache(range));
		}
	}

	/**
	 * Search the cache or calculate the boolean result of this rule for the
	 * input cell
	 * @see com.tf.cvcalc.doc.Criteria#evaluate(Workbook, int, int, int)
	 */
	@Override
	public final boolean evaluate(Workbook wb, int sheetRef, int row, int col) {
		// With no formula data, no cell matches.
		if (data == null)
			return false;
		
		// Get the range containing the cell
		CellCache block = null;
		for (Iterator<CellRange> it=cache.keySet().iterator(); it.hasNext();){
			CellRange rng = it.next();
			if (rng.contains(row, col)){
				block = cache.get(rng);
				break;
			}
		}
		
		// Has the result already been calculated?
		Object result = block.values[row - block.rowOffset][col - block.colOffset];
		// null means not yet calculated; a stored result is reused without calculating again.
		if (result == null){
			// Perform the actual calculation and store the result
			result = wb.getFormulaParser().getEvaluator().evaluateRange(data, sheetRef, row, col);
			
			block.values[row - block.rowOffset][col - block.colOffset] = result;
		}
		
		boolean boolRes = false;
		// Only a Boolean true or a nonzero Number counts as a match; other results, such as text,
		// give false.
		if (result instanceof Boolean)
			boolRes = ((Boolean)result).booleanValue();
		else if (result instanceof Number)
			boolRes = (((Number)result).doubleValue() != 0);
		
		return boolRes;
	}
}
