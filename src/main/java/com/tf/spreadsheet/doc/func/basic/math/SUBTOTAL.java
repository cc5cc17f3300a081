/*
 * Evaluates a subtotal over cell ranges, with the aggregate chosen by a numeric id in the first
 * argument. The public evaluate flattens every remaining argument into one CellRange array. The
 * private evaluate then decodes the id, builds a RangeArg through the RefEvaluator created in the
 * constructor, and hands it to the matching statistical or math helper. Failures at either stage
 * come back as ErrorValues.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.RefEvaluator;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.ArgConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;
import com.tf.spreadsheet.doc.func.basic.statistical.COUNTA;
import com.tf.spreadsheet.doc.func.basic.statistical.MAX;
import com.tf.spreadsheet.doc.func.basic.statistical.MIN;
import com.tf.spreadsheet.doc.func.basic.statistical.STDEV;
import com.tf.spreadsheet.doc.func.basic.statistical.VAR;
import com.tf.spreadsheet.doc.func.standard.math.PRODUCT;
import com.tf.spreadsheet.doc.func.standard.statistical.STDEVP;
import com.tf.spreadsheet.doc.func.standard.statistical.VARP;

import java.util.ArrayList;
import java.util.List;

public class SUBTOTAL extends BaseFunction {
	
	private static final int[] argTypes = {1, 6};
	
	/**
	 * This evaluator is built once per instance in the constructor, with a reference to this
	 * function. It turns the collected ranges into a RangeArg.
	 */
	private RefEvaluator evaluator;
	
    public SUBTOTAL() {
    	defaultType = 1;
    	defaultValue = nullValue;
        argIndex = 82;
        paramCount = 4;
        evaluator = new ReferenceResolver(this);
    }

	/**
	 * Returns the argument types of this function.
	 */
	@Override
	public final int[] getArgumentTypes() {
		return argTypes;
	}
    
    @Override
    protected final Object evaluate(Workbook book, Object[] values, int curBook, int curSheet, int curRow,
    		int curCol, int endTermIndex, byte goalType, boolean useRuntime) {
	    try {
	        boolean hasCorrectBugForOOo = book.getSettings().hasCorrectBugForOOo();
	        
	        double argFuncValue = ArgConverter.toNumber(book, hasCorrectBugForOOo, false, values[0]);
	        // The id is converted to an int by toInt; a value such as 109 later selects the
	        // aggregate for 9, with hidden rows ignored.
	        int funcId = toInt(argFuncValue);
	        
	        List list = new ArrayList();
	        for (int i = 1; i < values.length; i++) {
	            Object val = values[i];
	            if (val instanceof ArrayValue) {
	                val = ((ArrayValue)val).getValue(); 
	            }
	            // A multi-area region contributes each of its ranges separately. Any argument that
	            // is neither a region nor a range, even after array unwrapping, stops evaluation
	            // with error code 3.
	            if (val instanceof CVRegion) {
	            	CVRegion range = (CVRegion)val;
	                for (int j = 0; j < range.getRangeCount(); j++) {
	                    list.add(range.getRange(j));
	                }
	            } else if (val instanceof CellRange) {
	            	CellRange cr = (CellRange)val;
	                list.add(cr);
	            } else {
	                return new ErrorValue((byte) 3);
	            }
	        }
	        CellRange[] ranges = new CellRange[list.size()];
	        list.toArray(ranges);

	        double result = evaluate(book, curBook, funcId, ranges);
	        return new Double(result);
	    } catch (FunctionException fe) {
	        return new ErrorValue(fe.m_error);
	    } catch (Throwable t) {
	        TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
	        return new ErrorValue((byte) 2);
	    }
	}
    
    private final double evaluate(Workbook book, int sheetIdx, int func, CellRange[] ranges) {
        
    	// function numbers 101 to 111 map to 1 to 11 with the hidden-rows flag set
    	boolean ignoreHiddenRows = false;
    	// Ids outside 101 to 111 pass through unchanged, so 100 or 112 later reach the default
    	// case. For example, 109 becomes 9 with ignoreHiddenRows true.
    	if (func < 101 || func > 111) {
            ignoreHiddenRows = false;
        } else {
            ignoreHiddenRows = true;
            func = func - 100;
        }
        try {
        	RangeArg arg;
            // Counting ids are handled before the shared RangeArg is built. Id 3 counts non-empty
            // cells directly on the sheet, using the hidden-rows flag. Id 2 builds its own
            // RangeArg, with false as the first flag, and counts values.
            if (func == 2 || func == 3) {
                if (func == 3) {
                    return COUNTA.countNonEmptyCells(book.getSheet(sheetIdx), ranges, ignoreHiddenRows);
                } else {
                    arg = evaluator.toRangeArg(book, sheetIdx, ranges, false, true);
                    return FunctionArgs.countValues(arg);
                }
            }
            arg = evaluator.toRangeArg(book, sheetIdx, ranges, true, true);
            switch (func) {
            case 1:
                return AVERAGE.meanOfRange(arg);
            case 4:
                return MAX.maxOfIterator(arg);
            case 5:
                return MIN.minOfIterator(arg);
            case 6:
                return PRODUCT.productOfRefs(arg);
            case 7:
                return STDEV.sampleStdDevOfIterator(arg);
            case 8:
                return STDEVP.populationStdevRef(arg);
            case 9:
                return SUM.sumRange(arg);
            case 10:
                return VAR.rangeVariance(arg);
            case 11:
                return VARP.populationVariance(arg);
            default:
            	// Ids that match no aggregate, such as 0 or 12, give error code 2.
            	throw new FunctionException((byte) 2);
            }
            
        } catch (final FunctionException e) {
            // The exception is rethrown so the public evaluate converts it into an ErrorValue with
            // its code.
            throw e;
        }
    }
    
    @Override
    public final int getArgCount() {
        return 1;
    }
}
