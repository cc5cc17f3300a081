package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * 피어슨 상관 계수를 반환한다.
 * 
 */
public class PEARSON extends BaseFunction {

	private static final int[] argTypes = {	2/*x array*/, 2/*y array*/};

	/**
	 * 기본 생성자.
	 * 
	 */
	public PEARSON() {
		super();
		defaultType = 1;
		defaultValue = nullValue;
		argIndex = 9;
		paramCount = 17;
	}
	
	@Override
	public final int getArgCount() {
		return 1;
	}

	@Override
	public final int[] getArgumentTypes() {
		return argTypes;
	}
	
	@Override
	public final boolean isVolatile() {
		 return true;
	}
	
	@Override
	public final boolean isScalar() {
		return false;
	}
	
	private static synchronized double correlation(RangeArg xRange, RangeArg yRange) throws FunctionException {
		int validatedSize = 0;
		
		// The ranges are compared by size before iterating, so ranges of different shapes fail
		// with error code 6 even if their numeric cell counts match.
		if (xRange.size() != yRange.size()) throw new FunctionException((byte) 6);
		
		ValueIterator valuesX = xRange.values();
		ValueIterator valuesY = yRange.values();
		
		double sumX = 0;
		double sumY = 0;
		double sumXY = 0;
		double sumXX = 0;
		double sumYY = 0;
		
		while (valuesX.next()) {
			// Both iterators advance together so that x and y stay paired by position.
			valuesY.next();

			double x;
			try {
				x = valuesX.value();
			} catch (SkipException se) {
				// x가 noise value면 y 값만 읽고 넘어간다
				try {
					valuesY.value();
				} catch (SkipException ignored) {
				}
				continue;
			}

			// A pair counts only when both x and y yield values; a skipped y drops the whole pair.
			try {
				double y = valuesY.value();
				sumXY += x * y;
				sumXX += x * x;
				sumYY += y * y;
				
				sumX += x;
				sumY += y;
				validatedSize++;
				
			} catch (SkipException se){
				// noise value 무시
				continue;
			}
		}

		// The standard computational form of the Pearson coefficient is used: n*Σxy − Σx*Σy over
		// the square root of (n*Σx² − (Σx)²)(n*Σy² − (Σy)²).
		double numerator = (validatedSize * sumXY) - (sumX * sumY);	// 분자 구함
		double denominator = ((validatedSize * sumXX) - (sumX * sumX)) * (validatedSize * sumYY - (sumY * sumY));	// 분모 구함
		
		// A zero denominator, such as no valid pairs or all x or all y equal, returns error code 1
		// instead of dividing by zero.
		if (denominator == 0) 
			throw new FunctionException((byte) 1);
		
		return (numerator / Math.sqrt(denominator));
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
			ArgumentCollector collector = getFirstCollector(book);
            collector.apply(row, 1073742852, 16777473);
            collector.invalidateDE(true);
            
            Object xArg = argValues[0];
            // Each array argument is evaluated on its own, so the two ranges can be iterated in
            // parallel.
            RangeArg xRange = FunctionArgs.evaluateArgsWithFallback(book, row, new Object[]{xArg},
					                                                      collector, null);
            
            Object yArg = argValues[1];
            RangeArg yRange = FunctionArgs.evaluateArgsWithFallback(book, row, new Object[]{yArg},
                    											 collector, null);
            
			Double result = new Double(correlation(xRange, yRange));
			return result;

		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
