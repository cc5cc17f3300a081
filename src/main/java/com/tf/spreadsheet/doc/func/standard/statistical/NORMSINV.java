package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * 표준 정규 누적 분포의 역함수를 반환한다.
 * 
 */
public class NORMSINV extends BaseFunction {

	private static final int[] argTypes = {1};

	/**
	 * 기본 생성자.
	 * 
	 */
	public NORMSINV() {
		super();
		argIndex = 0;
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
	 * 표준 정규 누적 분포의 역함수를 계산한다.
	 * 
	 * @param probability  확률
	 * @return 함수값을 반환한다.
	 * @throws FunctionException 
	 */
	public static synchronized double normsInv(double probability) throws FunctionException {
		// The range check is repeated here so that 0, 1 and values outside them fail with error
		// code 5 without calling NORMINV.
		if (probability <= 0 || probability >= 1) throw new FunctionException((byte) 5);
		
		// Reuses NORMINV with mean 0 and standard deviation 1; for example, a probability of 0.5
		// maps to the mean, 0.
		double value = NORMINV.normInv(probability, 0, 1);
		if (Double.isInfinite(value) || Double.isNaN(value)) 
			throw new FunctionException((byte) 5);		// 함수값이 infinite일 때 에러처리.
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
			// Only the first argument is used, as a probability.
			double probability = arg.toDouble(argValues[0]);

			Double result = new Double(normsInv(probability));
			return result;

		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
