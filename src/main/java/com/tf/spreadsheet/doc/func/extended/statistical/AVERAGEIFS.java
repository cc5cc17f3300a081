/*
 * Averages the numeric cells of a sum range that meet every condition given as range and criterion
 * pairs. evaluate checks that the first argument is a plain CellRange, then reads the remaining
 * arguments in pairs. Each criteria range must pass CriteriaUtil.sameRange against the sum range.
 * Its criterion, kept as a Number or else converted to text, is applied by filterCriteria to one
 * shared boolean array. The sum range is then iterated, and each numeric cell whose flag is still
 * set adds to the mean.
 */
package com.tf.spreadsheet.doc.func.extended.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CriteriaUtil;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * To calculate an average value that depends on several given criteria (conditions).
 * 
 * <pre>
 * AVERAGEIFS (average_range; criteria_r1; criteria1; [criteria_range2; criteria2]; …)
 * 
 * EX] sum_range : B2:B20
 *     criteria_r1 : D2:D20
 *     criteria1 : "SF"
 *     criteria_range2 : C2:C20
 *     criteria2 : "female"
 * 
 * =AVERAGEIFS(B2:B20,D2:D20,"SF",C2:C20,"female")
 * </pre>
 */
public class AVERAGEIFS extends BaseFunction {

	private static final int[] argumentTypes = {3, 7};
	/**  COUNTIF: range criteria */
	private static final int[] criteriaTypes = {3, 1};
	
	public AVERAGEIFS() {
		this.defaultType = 1;
		this.argIndex = 108;
        this.paramCount = 37;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.BaseFunction#getArgumentTypes()
	 */
	@Override
	public final int[] getArgumentTypes() {
		return argumentTypes;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.BaseFunction#getSubTypes()
	 */
	@Override
	protected final int[] getSubTypes() {
		return criteriaTypes;
    }
    
    /**
     * @see com.tf.spreadsheet.doc.func.BaseFunction#getStartIndex()
     */
    @Override
    protected final int getStartIndex() {
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Object evaluate(Workbook book, Object[] args, int sheetIndex, int cellRow,
			int cellCol, int outputRow, int outputCol, byte type, boolean splitResult) {
		try {
		// test the arguemnts
		if(args[0] instanceof CellRange) {
			if (args[0] instanceof ReferenceToken) {
				return new ErrorValue((byte) 3);
        	}
		} 
		else {
			return new ErrorValue((byte) 2);
		}
		
		CellRange sumRange = (CellRange)args[0]; //the range of cells to sum
		
		// check the case sensitivity
		boolean isCaseSensitive = book.getSettings().isCaseSensitive();
	
		//check criteriaRanges and criterias
		boolean[] checked = null; //is cell's value matched?
		// Each pass consumes two arguments: the range at i, then the criterion through the ++i
		// below.
		for(int i=1; i<args.length; i++) {
			//criteria_range
			if(args[i] instanceof CellRange && !(args[i] instanceof ReferenceToken)) {
				CellRange criteriaRange = (CellRange)args[i];
        		if(!CriteriaUtil.sameRange(sumRange, criteriaRange)) {
        			return new ErrorValue((byte) 2);
        		}
				//criteria
        		Object criteria = args[++i] instanceof Number ? (Number)args[i] : ValueConverter.toText(args[i]);
        		
        		// The array is created only once, from the first criteria range, sized rows times
        		// columns and set to all true. Later pairs reuse it instead of making a new one.
        		if(checked == null) {
        			checked = new boolean[criteriaRange.getRowCount() * criteriaRange.getColCount()];
        			for(int j=0; j<checked.length; j++) {
        				checked[j] = true;
        			}
        		}
        		
        		//get the result of a criterion
        		CriteriaUtil.filterCriteria(isCaseSensitive, book, sheetIndex, criteriaRange, criteria, checked);
       		}
			else if(args[i] instanceof ReferenceToken) {
				return new ErrorValue((byte) 3);
			}
			else {
				return new ErrorValue((byte) 2);
			}
       	}

		// ii walks checked in step with the iterator, so each flag is read for the sum cell
		// visited at that position.
		CellRangeIterator itr = book.getSheet(sheetIndex).createIterator((byte) 127,
				sumRange.firstRow, sumRange.firstCol, sumRange.lastRow, sumRange.lastCol);

		double sum = 0.0;
		int count = 0;
		int ii = 0;
		while(itr.advance()) {
			CellValue cellValue = itr.cursor.currentCell();
			if(checked[ii++] && cellValue.isNumeric()) {
				sum += cellValue.getDoubleValue();
				count++;
			}
		}
		
		// For example, flagged numeric cells 3 and 5 give 8 / 2 = 4.0. With no flagged numeric
		// cell the result is error code 1.
		if(count > 0) {
			return new Double(sum/count);
		}
		else {
			return new ErrorValue((byte) 1);
			}
		} catch (FunctionException e){
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            // Failures other than FunctionException are logged at debug level and reported as
            // error code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        } 
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getArgCount() {
		return 1;
	}

	
}
