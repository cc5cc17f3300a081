/*
 * Computes fixed-declining-balance depreciation for one period. evaluate converts the cell
 * arguments through a NumericArgument, supplies a default first-year month count, and passes the
 * values to fixedDecliningBalance. That method validates the inputs, rounds a constant rate, and
 * then walks the periods one by one. Each period's depreciation therefore depends on the running
 * sum of the periods before it, and failures come back as ErrorValue objects rather than
 * exceptions.
 */
package com.tf.spreadsheet.doc.func.basic.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class DB extends FFunction {
  
  private final static int[] argFlags = { 1, 1, 1, 1, 1, 1 };
  
  public DB() {
    this.defaultType = 1;
    LocaleSymbols dataFormat = new LocaleSymbols();
    char sepcode = dataFormat.currencyDecimalSeparator;
    this.argIndex = 27;
    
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
  protected final Object evaluate(Workbook book, Object[] arg,
      int col, int row, int startCol, int startRow, int endCol, byte option, boolean compute) {
    try {
      NumericArgument numArg = getNumericArgument(book);
      numArg.apply(col, row, startCol);
      double cost = numArg.toDouble(arg[0]);
      double salvage = numArg.toDouble(arg[1]);
      double life = numArg.toDouble(arg[2]);
      double period = numArg.toDouble(arg[3]);
      
      // When the fifth argument is absent, the first year counts as a full twelve months.
      double month = 12;
            
      if (arg.length >= 5) {
        month = numArg.toDouble(arg[4]);
      }
      
      double result = fixedDecliningBalance(cost, salvage, life, period, month);
      
      return new Double(result);
      
    } catch (FunctionException fe) {
      return new ErrorValue(fe.m_error);
    } catch (Throwable e) {
      // Any failure other than a FunctionException is logged and reported as error code 2.
      TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
  
  private static double fixedDecliningBalance(double cost, double salvage, double life,
      double period, double month) throws FunctionException {
    // Month must lie in 1..12. With a full first year, period may not exceed life; a partial first
    // year allows one extra period, up to life + 1.
    if (cost < 0 || salvage < 0 || life < 1 || period <= 0 || period > life && month == 12 ||
        month < 12 && period > life + 1 || month < 1 || month > 12) {
      throw new FunctionException((byte) 5);
    }
    // Returning here also keeps salvage / cost below from dividing by zero.
    if (cost == 0) {
      return 0;
    }
    // Step 1: Calculate and round rate, the constant rate for calculation
    double dRate1 = 1 - (Math.pow(salvage / cost, (1 / life)));
    boolean fNeg = (dRate1 < 0);
    // Rounds the magnitude to three decimals. For example, cost 1000, salvage 100 and life 10 give
    // 1 - 0.1^0.1 ≈ 0.2057, which rounds to 0.206.
    dRate1 = Math.floor(Math.abs(dRate1) * 1000 + 0.5) / 1000;
    if (fNeg) {
      dRate1 = -dRate1;
    }
    // Step 2: first period, prorated by month
    double dCost = cost;
    double dDepr = cost * dRate1 * month / 12;
    double dDeprSum = dDepr;
    // Step 3: iterate
    for (int iPer = 1; iPer < period;) {
      iPer++;
      // Step 4: partial final period
      if (iPer == period && period == life + 1 && month < 12) {
        dDepr = (dCost - dDeprSum) * dRate1 * ((12 - month) / 12);
      } else {
        // Step 5: normal year
        dDepr = (dCost - dDeprSum) * dRate1;
      }
      dDeprSum += dDepr;
    }
    return dDepr;
  }
    
  @Override
  public final int getArgCount() {
    return 1;
  }
}
