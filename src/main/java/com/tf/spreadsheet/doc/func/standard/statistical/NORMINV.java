package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * 정규 누적 분포의 역함수를 반환한다.
 * 
 */
public class NORMINV extends BaseFunction {
private static final int[] argTypes = {1,1,1};
	
	/**
	 * 기본 생성자.
	 * 
	 */
	public NORMINV() {
		defaultType = 1;
		argIndex = 10;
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
	 * 정해진 평균과 표준 편차의 정규 누적 분포의 역함수를 계산한다.
	 * 
	 * @param probability  확률
	 * @param mean  평균
	 * @param stdDev  표준 편차
	 * @return 함수값을 반환한다.
	 * @throws FunctionException 
	 */
	public static synchronized double normInv(double probability, double mean, double stdDev) throws FunctionException {
		// Only a strictly positive standard deviation is accepted; zero or negative fails with
		// error code 5 before any inversion is tried.
		if (stdDev <= 0) throw new FunctionException((byte) 5);
		// The probability must lie strictly between 0 and 1, because the inverse at 0 or 1 would
		// be infinite.
		if (probability <= 0 || probability >= 1) throw new FunctionException((byte) 5);
		
		// The inversion is delegated to BETAINV.inverseCdf with mean and standard deviation passed
		// through, so the result is already scaled to the requested distribution.
		double value = BETAINV.inverseCdf(mean, stdDev, 1, 1, probability, 3);
		if (Double.isInfinite(value) || Double.isNaN(value))
			throw new FunctionException((byte) 5);	// 함수값이 infinite일 때 에러처리.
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

			// Arguments are read in the order probability, mean, standard deviation, matching the
			// parameters of normInv.
			double probability = arg.toDouble(argValues[0]);
			double mean = arg.toDouble(argValues[1]);
			double stdDev = arg.toDouble(argValues[2]);

			Double result = new Double(normInv(probability, mean, stdDev));
			return result;

		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
