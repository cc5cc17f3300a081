package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * 표준 정규 분포의 누적 분포를 반환한다.
 * 
 */
public class NORMSDIST extends BaseFunction {
	private static final int[] argTypes = {1};
	
	/**
	 * 기본 생성자.
	 * 
	 */
	public NORMSDIST() {
		super();
		argIndex = 25;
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
	 * 표준 정규 분포의 누적 분포에서의 함수값을 계산한다.
	 * 
	 * @param z  정규 분포
	 * @return 함수값
	 * @throws FunctionException 
	 */
	public static synchronized double normsDist(double z) throws FunctionException {
		// Delegates to NORMDIST with mean 0, standard deviation 1 and the cumulative flag set, so
		// z is taken as a standard score.
		double value = NORMDIST.normalDistribution(z, 0, 1, true);
		// Any non-finite result from the cumulative calculation is reported as error code 5 rather
		// than returned as a number.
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
			// The single argument is read as a number before the standard cumulative value is
			// computed.
			double z = arg.toDouble(argValues[0]);
			
			Double result = new Double(normsDist(z));
			return result;

		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
