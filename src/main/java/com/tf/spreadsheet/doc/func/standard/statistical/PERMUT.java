package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * 주어진 개체의 수에 대한 순열의 개수를 반환한다.
 * 
 */
public class PERMUT extends BaseFunction {
	private static final int[] argTypes = {	1, 1};
	
	/**
	 * 기본 생성자.
	 * 
	 */
	public PERMUT() {
		defaultType = 1;
		argIndex = 1;
		paramCount = 1;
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
	 * 주어진 개체의 수를 기반으로 순열의 개수를 계산한다. 
	 * 
	 * @param n  개체의 개수
	 * @param k  관찰된 개체의 개수
	 * @return 함수값
	 * @throws FunctionException 
	 */
	private static synchronized double permutations(double n, double k) throws FunctionException {
		double value = 1;
		
		// n, k가 int 범위 안의 음이 아닌 값일 때만 계산한다.
		if (!(n > Integer.MAX_VALUE) && !(n < Integer.MIN_VALUE) && !(k > Integer.MAX_VALUE) && !(k < Integer.MIN_VALUE)
			&& !(n < 0) && !(k < 0)) {
			int intN = (int)n;
			int intK = (int)k;
			
			if (intN >= intK) {
				// This computes n!/(n−k)! as the product of the top k integers. For example, n = 5
				// and k = 2 gives 4*5 = 20.
				for (double i = (double)(intN - intK + 1); i <= intN; i++) 
					value *=  i;
				
				if (Double.isInfinite(value) || Double.isNaN(value)) 
					throw new FunctionException((byte) 5);		// 함수값이 infinite일 때 에러처리.
				
				return value;
			}
		}
		
		// Any other case, such as k > n or negative or huge inputs, fails with error code 5 unless
		// both values truncate to 0.
		if ((int)n != 0 || (int)k != 0) throw new FunctionException((byte) 5);
		
		return value;
	}
	
	/**
	 * 해당 수식에 대한 연산을 수행한다.
	 * @param book  XBook
	 * @param argValues  실제 인자값
	 * @param row  row
	 * @param column  column
	 * @param relativeRow  수식 item의 row
	 * @param relativeColumn  수식 item의 column
	 * @param sheetIdx  sheet index
	 * @param lastDocIndex  문서의 index
	 * @param checkType  타입 검사 여부
	 * @return 결과 값
	 */
	@Override
	protected final Object evaluate(Workbook book, Object[] argValues
		, int row, int column, int relativeRow, int relativeColumn
		, int sheetIdx, byte lastDocIndex, boolean checkType) {
			
		try {
			NumericArgument arg = getNumericArgument(book);
			arg.apply(row, column, relativeRow);
			
			double n = arg.toDouble(argValues[0]);
			double k = arg.toDouble(argValues[1]);
			
			Double result = new Double(permutations(n, k));
			return result;

		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
