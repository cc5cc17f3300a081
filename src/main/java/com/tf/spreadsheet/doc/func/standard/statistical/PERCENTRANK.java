package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.basic.math.TRUNC;

/**
 * 배열 내에서 특정 값의 백분위 순위를 반환한다.
 * 
 */
public class PERCENTRANK extends BaseFunction {
	private static final int[] argTypes = {3/*array*/, 1, 1};
	
	/**
	 * 기본 생성자.
	 * 
	 */
	public PERCENTRANK() {
        argIndex = 89;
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
	 * 백분위수 값을 계산한다.
	 * 
	 * @param values  배열 값
	 * @param x  순위를 구할 값
	 * @param sig  보여줄 유효 자릿수
	 * @return 함수값
	 * @throws FunctionException 
	 */
	private static synchronized double percentRankValue(double[] values, double x, int sig) throws FunctionException {
		double value = 0;				// 결과값
		if (values.length == 0) throw new FunctionException((byte) 5);		// value의 사이즈가 0이면
		else if (sig <= 0) throw new FunctionException((byte) 5);				// sig value가 0 이하이면
		else {
			// Sorting makes the interval search and linear interpolation valid.
			values = DoubleSorter.sort(values);		// 배열을 sort한 이유는 interpolate 수행할때 필요하기 때문에...
			
			double yLeft = 0;				// 선형 보간법을 위한 변수
			double yRight = 0;				// 선형 보간법을 위한 변수
			int trend = findInterval(values, x);
			
			// A trend of -1 means x equals the largest value only, which gives rank 1.
			if (trend == -1) value = 1;				// x가 가장 큰 값과 같으면.
			else if (trend == -2) throw new FunctionException((byte) 6);
			else{
				yLeft = values[trend];
				yRight = values[trend + 1];
				// Rank is interpolated inside the interval. For example, with sorted values
				// {1,2,4,5} and x = 3, trend is 1 and c becomes 1.5, giving 1.5/3 = 0.5.
				double c = x - yLeft != 0 ? (x - yLeft) / (yRight - yLeft) : 0;		// 선형 보간법을 위한 식	
				c += trend;
				
				value = (100.0 / (values.length - 1) * c) / 100;
				
				// The result is truncated, not rounded, to sig digits.
				value = TRUNC.truncate(value, sig);
			}
		}	
		
		if (Double.isInfinite(value) || Double.isNaN(value)) 
			throw new FunctionException((byte) 5);		// 함수값이 infinite일 때 에러처리.
    			
		return value;
	}
	
	/**
	 * values 범주 내에서 idx 값이 속하는 구간을 찾는다 
	 * 
	 * @param values  검색 범주
	 * @param idx  찾는 수
	 */
	private static final synchronized int findInterval(double[] values, double idx) {
		// Returns the first interval containing x, so a value repeated in the data maps to its
		// lowest index.
		for (int i = 0; i < values.length - 1; i++){
			if (values[i] <= idx  && values[i + 1] >= idx)
				return i;
		}
		if (values[values.length - 1] == idx) return -1;
		
		return -2;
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
			ArgumentCollector argCollector = getFirstCollector(book);
			Object arg0 = argValues[0];
			
			argCollector.setArg(row, arg0);
			double[] args = argCollector.evaluate();
			
			NumericArgument arg = getNumericArgument(book);
			arg.apply(row, column, relativeRow);
			
			double x = arg.toDouble(argValues[1]);		// 순위를 구할 값
			// Significance defaults to 3 digits when only two arguments are given.
			int sig = 3;		// 보여줄 소수점 자리수
			if (argValues.length == 3)				// 3개일 경우는...
				sig = toInt(Double.valueOf(arg.toDouble(argValues[2])));			
			
			Double result = new Double(percentRankValue(args, x, sig));
			return result;

		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
