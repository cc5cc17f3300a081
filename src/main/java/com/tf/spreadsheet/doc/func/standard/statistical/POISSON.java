package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * 포아송(Poisson) 분포를 반환한다.
 * 
 */
public class POISSON extends BaseFunction {

	/**
	 * Factorials up to 12 are preset. Later slots are filled lazily by factorial(), which writes
	 * to this shared array.
	 */
	private final static double factorials[] = {
		1, 1, 2, 6, 24, 120, 720, 5040, 40320, 362880, 3628800, 39916800, 479001600, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	}; // 0 항목은 미리 구하지 않음.

	private static final int[] argTypes = {	1, 1, 1 };
	
	/**
	 * 기본 생성자.
	 */	
	public POISSON(){
		defaultType = 1;
		argIndex = 36;
		paramCount = 8;	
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
	 * 포아송(Poisson) 분포를 구한다.
	 * 
	 * @param x 포아송 분포를 구할 X 값.
	 * @param lambda 샘플값들의 평균.
	 * @param isCumulative 누적형이면 ture, 아니면 false.
	 * @return X 값에 대한 포아송(Poisson) 분포.
	 * @throws FunctionException
	 */
	
	private static double poisson(int x, double lambda, boolean isCumulative) throws FunctionException {
		
		double value = 0;

		// The limit of 170 keeps x! within double range.
		if (x < 0 || x > 170 || lambda < 0) {
			throw new FunctionException((byte) 5);
		} else {
			double preValue = Math.exp(-lambda);
			if(isCumulative) {
				for (int i = 0; i <= x; i++) {
					// The cumulative result sums each term from 0 to x, each term recomputed from
					// scratch.
					value += (Math.pow(lambda, (double)i) * preValue) / factorial(i);
				}
			} else {
				value = (Math.pow(lambda, (double)x) * preValue) / (factorial(x));
			}
		}
				
		if (Double.isInfinite(value) || Double.isNaN(value))
			throw new FunctionException((byte) 5);
		
		return value;
	}
		
	/**
	 * X (단, X <= 170)의 팩토리얼(!)을 구함.
	 * 
	 * @param x 팩토리얼!를 구할 값.
	 * @return x!의 값.
	 */
	
	private static synchronized double factorial(int x) {
		
		double res = 0;
		
		try {
			// Above 32, the table would run past its 34 slots, so the log-gamma form is used. For
			// example, x = 40 gives exp(lnΓ(41)).
			if (x > 32) return Math.exp(logGamma((double)x + 1)); // 로그 감마 함수로 계산
			// The table is extended from index 13 up to x; it is recomputed on each call.
			for (int i = 12; i < x; ++i) {
				factorials[i + 1] = factorials[i] * (i + 1);
			}
			res = factorials[x];
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * 감마함수를 구했을때 오버플로우가 나는 것을 미연에 방지하기 위한 로그 감마 함수.
	 * 
	 * @param x 로그감마함수를 구할 값
	 * @return x(단, x > 0)에 대한 로그감마 값
	 * @throws FunctionException 
	 */
	
	private static synchronized double logGamma(double x) throws FunctionException {

		double res = 0;
			
		double cof[] = {
			76.18009172947146,	-86.50532032941678,	24.01409824083091,	-1.231739572450155, 0.1208650973866179e-2,
			-.5395239384953e-5, 1.000000000190015
		};
	
		double x1 = x + 5.5, tmp = x;
	
		// This is the Lanczos-style series form: x1 becomes (x + 5.5) − (x + 0.5) * ln(x + 5.5),
		// with its sign flipped at the end.
		x1 -= (x + 0.5) * Math.log(x1);
	
		double ser = cof[cof.length - 1];
	
		for (int y = 0; y < cof.length - 1; ++y) {
			ser += cof[y] / (++tmp);
		}
	
		res = -x1 + Math.log(2.5066282746310007 * ser / x);
	
		if (Double.isInfinite(res) || Double.isNaN(res))
			throw new FunctionException((byte) 5);
		
		return res;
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
			NumericArgument args = getNumericArgument(book);
			args.apply(row, column, relativeRow);

			// x is converted with toInt before use, so a fractional count is converted to an int.
			int x = toInt(Double.valueOf(args.toDouble(argValues[0])));
			double lambda = args.toDouble(argValues[1]);

			BoolArgFunction boolArg = getBoolArgument(book);
			boolArg.apply(row, column, relativeRow);
			boolean isCumulative = boolArg.toBoolean(argValues[2]);

			Double result = new Double(poisson(x, lambda, isCumulative));
			return result;

		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
