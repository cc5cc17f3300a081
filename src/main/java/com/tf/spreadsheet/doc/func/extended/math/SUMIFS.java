package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CriteriaUtil;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Returns a sum of cells that meet the specified criteria from a given range. 
 */
public class SUMIFS extends BaseFunction {

	/** arguments are passed as a sum range followed by Range, {criteria} pairs */
	private static final int[] argTypes = {3, 7};
	
	/** Referenced argument types. */
	private static final int[] refArgTypes = { 3, 1 };

	public SUMIFS() {
		defaultType = 1;
		argIndex = 108;
		paramCount = 37;
    }
	
	@Override
	public final int[] getArgumentTypes() {
		return argTypes;
	}

	@Override
	public final int getArgCount() {
		return 1;
	}
	
	@Override
	protected final int getStartIndex(){
		return 1;
	}
	
	@Override
	protected final int[] getSubTypes() {
		return refArgTypes;
	}

	@Override
	protected final Object evaluate(Workbook workbook, Object[] args,int stRow, int stCol, int sheetNo,
			                        int rows, int cols, byte stdReturnType, boolean isStrictStdReturnType) {
		try {
			int i = 0;
			
			// The sum range must be a CellRange that is not a ReferenceToken. A ReferenceToken
			// yields error code 3; anything else yields error code 2.
			if(args[0] instanceof CellRange) {
				if(args[0] instanceof ReferenceToken) {
					return new ErrorValue((byte) 3);
				}

				CellRange sum_range = (CellRange)args[0];
				boolean caseSensitive = workbook.getSettings().isCaseSensitive();

				boolean[] criteria = null;
				// The remaining arguments are read as (criteria range, criterion) pairs, i
				// advancing by 2. An odd count makes args[i+1] fail, and that is caught below as
				// error code 2.
				for(i = 1; i < args.length; ) {
					if(!(args[i] instanceof CellRange) || args[i] instanceof ReferenceToken) {
						return new ErrorValue(args[i] instanceof ReferenceToken? 
		                                               (byte) 3: (byte) 2);
					}
					
					CellRange criteria_range = (CellRange)args[i];
					// Each criteria range must match the sum range as judged by
					// CriteriaUtil.sameRange, or the call gives error code 2.
					if(!CriteriaUtil.sameRange(sum_range, criteria_range)) {
						return new ErrorValue((byte) 2);
					}
					
					// A numeric criterion is kept as a Number; any other is converted to text.
					Object value = args[i+1] instanceof Number? 
							          (Number)args[i+1]: ValueConverter.toText(args[i+1]);
					// The mask starts all true at the first pair and is shared across pairs, so
					// the conditions combine as AND.
					if(criteria == null) {
						criteria = new boolean[criteria_range.getRowCount() * criteria_range.getColCount()];
						for(int j = 0; j < criteria.length; j++) {
							criteria[j] = true;
						}
					}
					CriteriaUtil.filterCriteria(caseSensitive, workbook, stRow, criteria_range, value, criteria);
					i += 2;
				}
				
				// A sheet-qualified sum range is read on its own sheet, as CriteriaUtil reads the
				// criteria ranges.
				CellRangeIterator sum_iter = workbook.getSheet(sum_range instanceof SheetCellRange ? ((SheetCellRange)sum_range).cellIndex : stRow)
					                                 .createIterator((byte)127, sum_range.firstRow, sum_range.firstCol, 
		                                                             sum_range.lastRow, sum_range.lastCol);
				double sum = 0.0;
				int cell = 0;
				// Every cell is visited, empty ones too, so cell is the grid position that the
				// mask was filled by. With no pairs, criteria is null; a numeric cell then throws,
				// which gives error code 2.
				while(sum_iter.advance()) {
					CellValue sum_cv = sum_iter.cursor.currentCell();
					if(sum_cv.isNumber()) {
						if(criteria[cell]) sum += sum_cv.getNumber();
					}
					cell++;
				}
				return new Double(sum);
			} else return new ErrorValue((byte) 2);
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
