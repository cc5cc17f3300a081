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
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.util.TextUtil;

/**
* 표본의 확률 값이 주어졌을때 그것이 얻어질수 있는 확률을 구할때 사용한다.
* 
*/
public class PROB extends BaseFunction {
	private static final int[] argTypes = {2, 2, 1, 1};
	
	/**
	 * 기본 생성자.
	 * 
	 */	
	public PROB(){
		defaultType = 1;
		argIndex = 44;
		paramCount = 18;
	}
	
	@Override
	public final int getArgCount() {
		return 1;
	}
	
	@Override
	public final int[] getArgumentTypes() {
		return argTypes;
	}
	
	private static double probabilityInRange(
			RangeArg rngX,
			RangeArg rngP,
			double lowerLimit,
			double upperLimit
	) throws FunctionException {
		
		ValueIterator valueIter = rngP.values();
		int countX = 0;
		double sum = 0;
		int countP = 0;
		
		double probabilities = 0;
		
		// 확률의 경우 0이상 1이하로 다 더하면 1 이 나와야 한다
		while (valueIter.next()) {
			try {
				double p = valueIter.value();
				
				// Any probability outside [0,1] fails immediately with error code 5.
				if (p < 0. || p > 1.) {
					throw new FunctionException ((byte) 5);
				}
				
				probabilities += p;
				countP++;

			} catch(SkipException se) {
				// 무시
			}
		}
		/////// 혹시 모를 에러를 위해 float 오차를 제거 합시다.
		probabilities = TextUtil.cleanFloatNoise(probabilities);
		// probabilities 가 1이 아닌 경우 num 에러
		if (probabilities != 1.){
			throw new FunctionException ((byte) 5);
		}
				
		ValueIterator vitX = rngX.values();
		// A fresh iterator over rngP is paired with rngX in a second pass, because the first
		// iterator was used up by the sum check.
		ValueIterator vitP = rngP.values();
		
		while (vitX.next()) {
			try {
				// Advancing vitP before reading keeps it aligned with vitX. A skip in either cell
				// drops the pair and leaves countX unchanged.
				vitP.next();
				
				double x = vitX.value();
				double p = vitP.value();
				
				if (lowerLimit <= x && x <= upperLimit) {
					sum += p;	// 구간 안에 있는 X일때만 확률을 더해준다.
				}
				countX++;

			} catch(SkipException se) {
				// 무시
			}
		}
		
		// Two empty ranges give error code 6, while one empty range gives error code 5.
		if (countX == 0 && countP == 0) {
			throw new FunctionException((byte) 6);		
		}
		
		if (countX == 0 || countP == 0) {
			throw new FunctionException((byte) 5);		
		}
		// The counts of paired values and of probabilities must match; otherwise the sizes differ
		// and error code 6 is returned.
		if (countX != countP) {
			throw new FunctionException((byte) 6);		
		}
		
		if (Double.isInfinite(sum) || Double.isNaN(sum)) {
			throw new FunctionException((byte) 5);
		}
		
		return sum;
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
	protected final Object evaluate(Workbook book, Object[] argValues,
			int row, int column, int relativeRow, int relativeColumn,
			int sheetIdx, byte lastDocIndex, boolean checkType) 
	{
		try {
			ArgumentCollector arg = getFirstCollector(book);
			arg.apply(
				row,
				1073741824,
				0
			);
			RangeArg rngX = FunctionArgs.evaluateArgs(book, row, new Object[] { argValues[0] }, arg);
			RangeArg rngP = FunctionArgs.evaluateArgs(book, row, new Object[] { argValues[1] }, arg);
			
			NumericArgument nArg = getNumericArgument(book);
			nArg.apply(row, column, relativeRow);
			double lowerLimit = nArg.toDouble(argValues[2]);
			double upperLimit;

			// Without an upper limit, the range collapses to the single point lowerLimit.
			if (argValues.length == 4 && argValues[3] != nullValue) {
				upperLimit = nArg.toDouble(argValues[3]);
			} else {
				upperLimit = lowerLimit;
			}
			
			return new Double(
				probabilityInRange(
					rngX,
					rngP,
					lowerLimit,
					upperLimit
				)
			);
		} catch(FunctionException fe) {
			return new ErrorValue(fe.m_error);
    	} catch(Throwable e) {
	        TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
	        return new ErrorValue((byte) 2);
    	}
	}
}
