package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * Spreadsheet ATAN2 function: the angle of the point (x, y) in radians, taking x as the first
 * argument and y as the second.
 */
public class ATAN2 extends BaseFunction {
    private static final int[] argTypes = new int[] {
        1, 
        1 };

    public ATAN2() {
        this.argIndex = 1;
        this.paramCount = 1;
        this.defaultType = 1;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

	/**
	 * Evaluates the function while its parameters were pre-evaluated
	 * 
	 * @param book	The book object
	 * @param params	The parameters of the function
	 * @param sheet	The current sheet index
	 * @param row	The current row index
	 * @param col	The current col index
	 * @param cellRow	The cell row index that requires this evaluation
	 * @param cellCol	the cell col index that requires this evaluation
	 * @param cellSheet	the cell sheet index that requires this evaluation
	 * @param isArray Determines if this function should be calculated as an array
	 * @return	The evaluated object
	 */
    @Override
    protected final Object evaluate(Workbook book, Object[] params,
            int sheet, int row, int col, 
            int cellRow, int cellCol, byte cellSheet, boolean isArray) {
        
        try{
            NumericArgument arg = getNumericArgument(book);
            arg.apply(sheet, row, col);
            double x = arg.toDouble(params[0]);
            double y = arg.toDouble(params[1]);
            
            double value = 0.0d;
            // When x is 0, y/x cannot be computed, so the result is +pi/2 or -pi/2 depending on
            // the sign of y. When both are 0 the angle is undefined and error code 1 is returned.
            if (x == 0) {
            	if (y == 0) {
            		throw new FunctionException((byte) 1);
            	}                
            	if (y < 0) {
                    value = - Math.PI / 2;
                } else {
                    value = Math.PI / 2;
                }
            } else {
            	// atan(y/x) only covers (-pi/2, pi/2), so for x < 0 the result is moved by pi into
            	// the correct half-plane. For example, (-1, 1) gives -pi/4 + pi = 3pi/4.
            	value = Math.atan(y / x);
            	if (x < 0) {
            		if (y < 0) {
            			value -= Math.PI;
            		} else {
            			value += Math.PI;
            		}
            	}
            	if (Double.isNaN(value) || Double.isInfinite(value)) {
                    throw new FunctionException((byte) 2);
                 }
            }
           			
            return new Double(value);
        }catch(FunctionException e){
            byte errorCode = e.m_error;
            return new ErrorValue(errorCode);
        }catch(Throwable e){
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

}
