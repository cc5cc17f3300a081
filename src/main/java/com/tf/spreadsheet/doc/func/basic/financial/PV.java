/*
 * Computes the present value of a series of equal payments plus a future lump sum. evaluate reads
 * up to five arguments, with fv and type defaulting to 0. It evaluates either a zero-rate sum or
 * the discounted annuity formula, and it turns infinite or NaN results into error code 5.
 */
package com.tf.spreadsheet.doc.func.basic.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class PV extends FFunction {
  
  private static final int[] argFlags = { 1, 1, 1, 1, 1 };
  
  public PV() {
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
      double nper = numArg.toDouble(arg[1]);
      double pmt = numArg.toDouble(arg[2]);
      double fv = 0;
      int type = 0;
      
      if (arg.length >= 4) {
        fv = numArg.toDouble(arg[3]);
      }
      
      if (arg.length >= 5) {
        type = toInt(Double.valueOf(numArg.toDouble(arg[4])));
      }
            
      // A rate of -1 or less makes 1 + rate zero or negative, which the power below cannot
      // discount by.
      if (rate <= -1.0) {
        throw new FunctionException((byte) 5);
      }
      
      double result = 0.0;
      
      if (rate == 0) {
        // For example, nper 10, pmt -100 and fv 0 give 1000.
        result = -(fv + pmt * nper);
      } else {
        // Any type other than 0 or 1 counts as payment at the start of each period. This is
        // applied only on the nonzero-rate path, which is the only place type is used.
        if (type != 0 && type != 1) {
          type = 1;
        }

        double pow = Math.pow(1 + rate, nper);
        // For example, rate 0.1, nper 2, pmt -100, fv 0 and type 0 give a pow of 1.21 and a result
        // of (100 * 2.1) / 1.21 ≈ 173.55.
        result = (-pmt * (1 + rate * type) * ((pow - 1) / rate) - fv) / pow;
      }
      
      if (Double.isInfinite(result) || Double.isNaN(result)) {
        throw new FunctionException((byte) 5);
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
