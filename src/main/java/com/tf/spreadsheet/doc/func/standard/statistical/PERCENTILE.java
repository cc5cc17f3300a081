package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * 배열 범주 내에서 k번째 백분위수를 반환한다.
 * 
 */
public class PERCENTILE extends BaseFunction {
private static final int[] argTypes = {3/*array*/, 1};
	
	/**
	 * 기본 생성자.
	 * 
	 */
	public PERCENTILE() {
		defaultType = 1;
		argIndex = 88;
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
	 * 배열 내에서 백분위수 값을 계산한다.
	 * 
	 * @param values  배열 값
	 * @param percent  백분위
	 * @return 함수값
	 * @throws FunctionException 
	 */
	private static synchronized double percentileValue(double[] values, double percent) throws FunctionException {
		double value = 0;
		
		int valSize = values.length;
		// The data must have 1 to 8191 values; an empty or larger set fails with error code 5.
		if (valSize == 0 || valSize > 8191) throw new FunctionException((byte) 5);			// value의 size가 0이거나 8191보다 크면.
		// The percentile is a fraction from 0 to 1 inclusive.
		if (percent < 0 || percent > 1) throw new FunctionException((byte) 5);		// percent 범위 지정.
		
		try{
			// 정렬된 배열에서 백분위에 해당하는 (실수) 위치를 구한다.
			int last = valSize - 1;
			// This reduces to percent * last, the fractional position in the sorted array. For
			// example, with 5 values and percent 0.3, the position is 1.2.
			double tempPercent = (percent * 100) / (100.0 / last); 
			
			int idx = (int)tempPercent; 	// index
			// A single value needs no sort; the position is always 0 here.
			if (valSize == 1) value = values[idx];		// 값이 한개면 그냥 개당 값 반환.
			else{
				values = DoubleSorter.sort(values);
				// At the top position, there is no idx + 1 element to interpolate with, so the
				// last value is returned directly.
				if (Math.abs(tempPercent - last) < 0.0000001) return values[last];		// tempPercent랑  valSize - 1값하고 같을 경우 last 값을 반환한다.	
				else value = values[idx] + ((values[idx + 1] - values[idx]) / 100.0) * ((tempPercent - idx) * 100.0); 
			}
		} catch (ArrayIndexOutOfBoundsException aie){
			// Out-of-range indexing is reported as error code 5.
			throw new FunctionException((byte) 5);
		}	
			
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
			ArgumentCollector argCollector = getFirstCollector(book);
			Object arg0 = argValues[0];
			
			argCollector.setArg(row, arg0);
			double[] args = argCollector.evaluate();
			
			
			NumericArgument arg = getNumericArgument(book);
			arg.apply(row, column, relativeRow);
			
			
			double percent = arg.toDouble(argValues[1]);

			Double result = new Double(percentileValue(args, percent));
			return result;

		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
