package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.common.util.RomanConverter;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * The ROMAN function.
 *
 * Returns: the roman numeral of the argument.
 *
 * The optional second argument selects the form of the numeral.
 * It may be a number between -1 and 4, or a logical value where
 * TRUE selects form 0 and FALSE selects form 4.
 * The default form is 0.
 */
public class ROMAN extends BaseFunction {

	private static final int[] paramTypes = new int[] {
		1,
		1,
	};

	@Override
	public final int[] getArgumentTypes() {
		return paramTypes;
	}

	public ROMAN(){
		defaultType = 1;
		argIndex = 6;
		paramCount = 1;
	}

	@Override
	protected final Object evaluate(Workbook wb, Object[] args, int bookIndex,
        int col, int row, int maxRange, int resultType,
        byte functionID, boolean bVolatile) {
		try {
			NumericArgument arg = getNumericArgument(wb);
			arg.apply(bookIndex, col, row);
			
			int form = 0;
			Double number = Double.valueOf(arg.toDouble(args[0]));
			// The number is converted to int before conversion. Values the converter rejects
			// become error code 2 below.
			int iRoman = toInt(number);

			// With one argument the form stays 0.
			if (args.length == 2){
				// Numeric form values are truncated to int, so 2.9 becomes form 2, then
				// range-checked.
				if (args[1] instanceof Number){
					Double formValue = Double.valueOf(arg.toDouble(args[1]));
					form = toInt(formValue);
					//If form is out of range(-1~4), return error.
					if((form < -1) || (form > 4))
						throw new FunctionException((byte) 2);
				}else if (args[1] instanceof Boolean){
					// TRUE keeps form 0 and FALSE selects form 4.
					if (((Boolean)args[1]).booleanValue() == false){
						form = 4;
					}
				}else{
					// Anything other than a number or logical, for example text, gives error code
					// 4.
					throw new FunctionException((byte) 4);
				}
			}
			
			try{
				// Any exception from the converter becomes error code 2 rather than reaching the
				// generic handler.
				return RomanConverter.toRoman(iRoman, form);
			}catch(Exception e){
				throw new FunctionException((byte) 2);
			}
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch(Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
    }
	
	/**
	 * Overriding getArgCount().
	 */
	@Override
	public final int getArgCount() {
		return 1;
	}
}
