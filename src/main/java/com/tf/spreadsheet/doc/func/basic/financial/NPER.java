/*
 * Solves for the number of periods needed to move a present value to a future value with a fixed
 * payment per period. evaluate reads the arguments and rejects unusable rate and payment
 * combinations. It uses a linear formula at zero rate and a logarithmic one otherwise.
 */
package com.tf.spreadsheet.doc.func.basic.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class NPER extends BaseFunction {
  
  private final static int[] argFlags = { 1, 1, 1, 1, 1 };
  
  public NPER() {
    this.defaultType = 1;
    this.argIndex = 79;
    
    paramCount = 1;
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
      double rate = numArg.toDouble(arg[0]);
      // Arguments are read out of slot order: pv comes from the third slot, and the second slot is
      // the payment, which defaults to 0 when left empty.
      double pv = numArg.toDouble(arg[2]);
      double pmt = 0;
      
      if (!(arg[1] instanceof MissingArgument)) {
        pmt = numArg.toDouble(arg[1]);
      }
      
      double fv = 0;
      double result = 0;
      
      if (rate < 0) {
        throw new FunctionException((byte) 5);
      }
      
      // With no interest and no payment there is no period count, so error code 1 is returned
      // before fv is even read.
      if (rate == 0.0 && pmt == 0.0) {
        throw new FunctionException((byte) 1);
      }
      
      if (arg.length >= 4) {
        fv = numArg.toDouble(arg[3]);
      }
      
      int type = 0;
      
      // type is read only when all five arguments are present.
      if (arg.length == 5) {
        type = toInt(Double.valueOf(numArg.toDouble(arg[4])));
      }
            
      if (rate == 0.0) {
        // For example, pv 1000, pmt -100 and fv 0 give 10.
        result = -(fv + pv) / pmt;
      } else {

        if (type != 0) {
          type = 1;
        }

        double pmtM = pmt * (1 + rate * type);
        double b = ((pmtM - fv * rate) / (pv * rate + pmtM));
        
        // The logarithm needs a positive ratio. For example, rate 0.1, pmt -100, pv 500, fv 0 and
        // type 0 give b = -100 / (50 - 100) = 2, and a result of ln 2 / ln 1.1 ≈ 7.27.
        if (b <= 0) {
          throw new FunctionException((byte) 5);
        }
        
        result = Math.log(b) / Math.log(1 + rate);
      }                  
      return new Double(result);      
    } catch (FunctionException fe) {
      return new ErrorValue(fe.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
    
  @Override
  public final int getArgCount() {
    return 1;
  }
}
