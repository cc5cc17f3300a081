/*
 * Finds the interest rate per period at which a loan or annuity balances, by root-finding rather
 * than a closed formula. evaluate reads nper, pmt and pv plus the optional fv, type and guess.
 * solveRate then copies these into the fields of a fresh RATE instance and hands it to Bisect,
 * with value giving the balance to drive to zero.
 */
package com.tf.spreadsheet.doc.func.basic.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.financial.Bisect;
import com.tf.spreadsheet.doc.func.standard.financial.Bisect.NonComputableException;
import com.tf.spreadsheet.doc.func.standard.financial.UnivariateFunction;

public class RATE extends FFunction implements UnivariateFunction {
 
  private final static int[] argFlags = { 1, 1, 1, 1, 1, 1 };
  
  /**
   * Inputs read by value; solveRate sets all of them before the solver is started.
   */
  private double nper;
  private double pmt;
  private double pv;
  private double fv;
  private int type;
  
  public RATE() {
    this.defaultType = 1;
    this.argIndex = 32;
    this.formatIndex = 9;
    
    this.paramCount = 1;
    this.flags = 1;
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
      double nper = numArg.toDouble(arg[0]);
      double pmt = numArg.toDouble(arg[1]);
      double pv = numArg.toDouble(arg[2]);
      double fv = 0;
      int type = 0;
      // Starting guess, used when the sixth argument is omitted.
      double guess = 0.1;
      
      if (arg.length >= 4) {
        fv = numArg.toDouble(arg[3]);
      }
      
      if (arg.length >= 5) {
        type = toInt(Double.valueOf(numArg.toDouble(arg[4])));
      }
      
      if (arg.length == 6) {
        guess = numArg.toDouble(arg[5]);
      }
            
      double result = solveRate(nper, pmt, pv, fv, type, guess);
      
      return new Double(result);
    } catch (FunctionException fe) {
      return new ErrorValue(fe.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
  
  /**
   * Returns the balance pv*(1+r)^nper + pmt*(1+r*type)*((1+r)^nper-1)/r + fv, which is zero at the
   * sought rate. For example, nper 2, pmt 0, pv -100 and fv 121 give -121 + 121 = 0 at rate 0.1.
   */
  @Override
  public final double value(double rate) {
    // At zero the annuity factor would divide by zero, so its limit, nper, is used directly.
    if (rate == 0.0) {
      return pv + pmt * nper + fv;
    } else {
      double p = Math.pow((1 + rate), nper);
      return pv * p + pmt * (1 + rate * type) * ((p - 1) / rate) + fv;
    }
  }
  
  private static double solveRate(double nper, double pmt, double currentLoanAmount,
    double riskDiscountRate, int type, double guess) throws FunctionException {
    if (type != 0) {
      type = 1;
    }
    
    // A new instance holds the parameters, so the fields of the instance running evaluate are
    // never written.
    RATE rateFunc = new RATE();
 
    rateFunc.nper = nper;
    rateFunc.pmt = pmt;
    rateFunc.pv = currentLoanAmount;
    rateFunc.fv = riskDiscountRate;
    rateFunc.type = type;
    
    Bisect bisect = new Bisect(rateFunc);
    bisect.lowerBound = -1.1;
    bisect.upperBound = 1.0;
    // set the guess!
    bisect.setGuess (guess);
    bisect.tolerance = 1e-8;
    
    // findBracket supplies the pair of bounds passed to solve. A NonComputableException from
    // either call becomes error code 5.
    try {
      double[] bound = bisect.findBracket();
      double result = bisect.solve(bound[0], bound[1]);    
      return result;
    } catch (NonComputableException nce) {
      throw new FunctionException((byte) 5);
    }
  }
  
  @Override
  public final int getArgCount() {
    return 1;
  }
}
