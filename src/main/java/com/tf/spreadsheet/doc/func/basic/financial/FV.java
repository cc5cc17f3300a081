package com.tf.spreadsheet.doc.func.basic.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * Function FV().
 * <p>
 * 고정금리와 주기적이고 일정한 지급액, 기간 및 현재 값을 기초로 투자 금액의 미래 금액을 계산한다.
 * <p>
 * 입력 : <br>
 * arg0 - double, 기간당 이자율 <br>
 * arg1 - double, 투자기간 동안 지급할 총 기간 수 <br>
 * arg2 - double, 매기간 지급할 금액. 일반적인 경우 이 인수는 원금과 이자로 구성된다. <br>
 * arg3 - (optional) double, 기본값은 0. 투자의 현재 값. <br>
 * arg4 - (optional) double, 기본값은 0. 지급기일. 0이 아니면 기초, 0은
 * 기말에 지급함을 의미한다.
 * <p>
 * 출력 : <br>
 * java.lang.Double, 지정기간 동안 투자한 금액의 미래 값
 */
public class FV extends FFunction {
  
  private static final int[] argFlags = { 1, 1, 1, 1, 1 };
  
  /**
   * FV() 함수를 생성한다.
   */
  public FV() {
    this.defaultType = 1;
    LocaleSymbols dataFormat = new LocaleSymbols();
    char sepcode = dataFormat.currencyDecimalSeparator;
    this.argIndex = 28;
    
    paramCount = 1;
    
    if (sepcode == '2') {
      formatIndex = 8;
    } else {
      formatIndex = 6;
    }
  }
    
  @Override
  public final int[] getArgumentTypes() {
    return argFlags;
  }

  @Override
  protected final Object evaluate(Workbook book, Object[] arg, int col, int row,
      int startCol, int startRow, int endCol, byte option, boolean compute) {
    try {
      NumericArgument numArg = getNumericArgument(book);
      numArg.apply(col, row, startCol);
      double rate = numArg.toDouble(arg[0]);
      double nper = numArg.toDouble(arg[1]);
      double pmt = numArg.toDouble(arg[2]);
      double pv = 0;
      double type = 0;
      
      if (arg.length >= 4) {
        pv = numArg.toDouble(arg[3]);
      }
      if (arg.length >= 5) {
        type = numArg.toDouble(arg[4]);
      }
            
      double result = futureValue(rate, nper, pmt, pv, type);
      return new Double(result);
    } catch (FunctionException fe) {
      return new ErrorValue(fe.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
  
  /**
   * 투자 금액의 미래 값을 계산한다.
   * 
   * @param rate double, 기간당 이자율
   * @param nper double, 투자기간 동안 지급할 총 기간 수
   * @param pmt double, 매기간 지급할 금액. 일반적인 경우 이 인수는 원금과 이자로 구성된다.
   * @param pv double, 투자의 현재 값.
   * @param type double, 지급기일. 0이 아니면 기초, 0은 기말에 지급함을 의미한다.
   * @return double, 지정기간 동안 투자한 금액의 미래 값
   * @throws FunctionException 결과가 무한대이거나 NaN일 때 발생.
   */
  static public final double futureValue(double rate, double nper, double pmt, double pv, 
      double type) throws FunctionException {

    // Any nonzero type counts as payment at the start of each period.
    if (type != 0) {
      type = 1;
    }
    
    double result;
    
    // A zero rate would divide by zero in the annuity factor, so the value is the plain sum of pv
    // and all payments, with the sign flipped.
    if (rate == 0.0) {
      result = -(pv + pmt * nper);
    } else {
      double p = Math.pow((1 + rate), nper);
      // Sign convention: money paid out and money received have opposite signs. For example, rate
      // 0.1, nper 2, pmt -100, pv 0, type 0 gives p = 1.21 and a result of 100 * 2.1 = 210.
      result = -((pv * p) + pmt * (1 + rate * type) * ((p - 1) / rate));
    }
    
    // Overflow from a large nper or rate, or a NaN from a negative base with a fractional nper, is
    // reported as error code 5.
    if (Double.isInfinite(result) || Double.isNaN(result)) {
      throw new FunctionException((byte) 5);
    }
    
    return result;    
  }
  
  /**
   * @see FFunction#getArgCount()
   */
  @Override
  public final int getArgCount() {
    return 1;
  }
}
