package com.tf.spreadsheet.doc.func.extended.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CriteriaUtil;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * To count the number of cells that satisfy given several criteria (conditions).
 * 
 * <pre>
 * COUNTIFS(criteria_range1; criteria1; [criteria_range2; criteria2]; …) 
 * 
 * EX] criteria_r1 : B2:B20 //range of cells for the first criterion
 *     criteria1 : "SF" //criterion
 *     criteria_range2 : C2:C20
 *     criteria2 : "male"  
 * 
 * =COUNTIFS(B2:B20,"SF",C2:C20,"male")
 * </pre>
 */
public class COUNTIFS extends BaseFunction {

	/**  
	 * COUNTIFS: criteria_range1 criteria1 [criteria_range2 criteria2] …
	 */
	private static final int[] argumentTypes = {7};
	/**  COUNTIF: range criteria */
	private static final int[] criteriaTypes = {3, 1};
	
	public COUNTIFS() {
		this.defaultType = 1;
		this.argIndex = 107;
        this.paramCount = 29;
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
	 * {@inheritDoc}
	 */
	@Override
	protected final Object evaluate(Workbook book, Object[] args, int sheetIndex, int cellRow,
			int cellCol, int outputRow, int outputCol, byte type, boolean splitResult) {
		try {
		// check the case sensitivity
		boolean isCaseSensitive = book.getSettings().isCaseSensitive();
		
		boolean[] checked = null; // is cell's value matched?
		CellRange reference = null;
		// Arguments are read in pairs starting at index 0. The ++i below consumes each criterion
		// after its range.
		for (int i = 0; i < args.length; i++) {
			// criteria_range
			if (args[i] instanceof CellRange && !(args[i] instanceof ReferenceToken)) {
				CellRange criteriaRange = (CellRange) args[i];
				// The first range fixes the shape. Each later range is compared with the previous
				// one, so all ranges must share one shape to index the shared checked array.
				if (reference != null) { // When reference == null, skip to check.
					if (!CriteriaUtil.sameRange(reference, criteriaRange)) {
						return new ErrorValue((byte) 2);
					}
				}
				// criteria
				Object criteria = args[++i] instanceof Number ? (Number) args[i] : ValueConverter.toText(args[i]);
				if (checked == null) {
					// All flags start out true, and each criterion clears the cells that fail it.
					// For example, with 10 cells, 6 passing the first criterion and 4 of those
					// passing the second, the count is 4.
					checked = new boolean[criteriaRange.getRowCount() * criteriaRange.getColCount()];
					for (int j = 0; j < checked.length; j++) {
						checked[j] = true;
					}
				}
				// get the result of a criterion
				CriteriaUtil.filterCriteria(isCaseSensitive, book, sheetIndex, criteriaRange, criteria, checked);
				reference = criteriaRange;
			} else if (args[i] instanceof ReferenceToken) {
				return new ErrorValue((byte) 3);
			} else {
				return new ErrorValue((byte) 2);
			}
		}
		
		int count = 0;
		// The count is the number of cells that satisfied every criterion.
		for (int j = 0; j < checked.length; j++) {
			if (checked[j]) {
				count++;
			}
		}

		return new Double(count);
			
		} catch (FunctionException e){
            // Any failure here yields a count of 0, not an error value.
            return new Double(0);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new Double(0);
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
