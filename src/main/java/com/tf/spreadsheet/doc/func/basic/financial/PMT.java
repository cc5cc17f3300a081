package com.tf.spreadsheet.doc.func.basic.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * PMT: the constant payment per period that takes the loan to fv over totPmt periods.
 */
public class PMT extends FFunction {
 
  private final static int[] argFlags = { 1, 1, 1, 1, 1 };
  
  public PMT() {
    this.defaultType = 1;
    LocaleSymbols dataFormat = new LocaleSymbols();
    char sepcode = dataFormat.currencyDecimalSeparator;
    this.argIndex = 28;
    
    paramCount = 1;
    
    if (sepcode == '2') {
      formatIndex = 8;
    } else  {
      formatIndex = 6;
    }
  }
    
  @Override
  public final int[] getArgumentTypes() {
    return argFlags;
  }
        
  @Override
  protected final Object evaluate(Workbook book, Object[] arg,
      int col, int row, int startCol, int startRow, int endCol, byte option, boolean compute) {
    try {
      NumericArgument numArg = getNumericArgument(book);
      numArg.apply(col, row, startCol);
      double rate = numArg.toDouble(arg[0]);
      double totPmt = numArg.toDouble(arg[1]);
      
      // A zero period count would make the divisor zero, so error code 1 is returned before any
      // other argument is read.
      if (totPmt == 0) {
        return new ErrorValue((byte) 1);
      }
      
      double loan = numArg.toDouble(arg[2]);
      double fv = 0;
      int type = 0;
      
      if (arg.length >= 4) {
        fv = numArg.toDouble(arg[3]);
      }
      
      if (arg.length >= 5) {
        type = toInt(Double.valueOf(numArg.toDouble(arg[4])));
      }
            
      return new Double(payment(rate, totPmt, loan, fv, type));
    } catch (FunctionException fe) {
      return new ErrorValue(fe.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
  
  /**
   * rate와 총 기간수를 기초로 정기 지급액을 계산한다. 
   * 
   * @param rate 이자율
   * @param totPmt 총 기간수
   * @param loan 현재 대차 대조표 금액 
   * @param fv 마지막 기간이 끝날 때의 현금 잔액 
   * @param type 지급기일 (0이 아니면 각 기간 시작, 0: 각 기간 끝) 
   * @return 정기 지급액
   * @throws FunctionException 계산 도중 문제가 발생한 경우
   */
  static public double payment(double rate, double totPmt, double loan, double fv, int type)
    throws FunctionException {
    // Any nonzero type counts as payment at the start of each period.
    if (type != 0) {
      type = 1;
    }
    
    double rateP1 = 1 + rate;
    double pow = Math.pow(rateP1, totPmt);
    
    if (Double.isInfinite(pow) || Double.isNaN(pow)) {
      throw new FunctionException((byte) 5);
    }
    
    double div = pow - 1;
    
    // At zero rate the divisor is the period count itself. For example, totPmt 12 gives 12. If
    // totPmt is 0, the check below yields error code 1.
    if (rate == 0.0) {
      double denominator = totPmt;
      
      div = denominator;
      
      if (Double.isInfinite(div) || Double.isNaN(div)) {
        throw new FunctionException((byte) 5);
      }
    } else {
      // This is the annuity factor ((1+rate)^n - 1)/rate. For example, rate 0.1 and n 2 gives 0.21
      // / 0.1 = 2.1.
      div /= rate;
      
      if (Double.isInfinite(div) || Double.isNaN(div)) {
        throw new FunctionException((byte) 5);
      }
    }

    if (div == 0) {
      throw new FunctionException((byte) 1);      
    }
    
    // For example, rate 0.1, n 2, loan 1000, fv 0, type 0 gives -1210 / 2.1 = -576.19.
    double result = (-1 * loan * pow - fv) / ((1 + rate * type) * div);
    
    if (Double.isInfinite(result) || Double.isNaN(result)) {
      throw new FunctionException((byte) 5);
    }
    
    return result;
  }
      
  @Override
  public final int getArgCount() {
    return 1;
  }
}
