/*
 * Prices a security that pays interest at maturity. Interest from issue to maturity is added to
 * 100 and discounted by the yield over settlement to maturity. Interest accrued from issue to
 * settlement is then subtracted. All day counts and the year length come from DayCount for the
 * chosen basis. FunctionException codes become ErrorValues, and other Throwables are logged as
 * code 2.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.financial.DayCount;

public class PRICEMAT extends BaseFunction
{
  @Override
  protected final Object evaluate(Workbook workbook, Object[] argv, int idx, int type, int curCol, int curRow, int curSheet, byte op, boolean skipBlank)
  {
    try
    {
      NumericArgument numArg = getNumericArgument(workbook);
      numArg.setOffsets(idx, type, curCol, 0, 0);
      int basis = 0;

      double settlement = numArg.toDouble(argv[0]);
      double maturity = numArg.toDouble(argv[1]);
      double issue = numArg.toDouble(argv[2]);
      double rate = numArg.toDouble(argv[3]);
      double yield = numArg.toDouble(argv[4]);
      if (argv.length == 6 && !(argv[5] instanceof MissingArgument))
        basis = toInt(Double.valueOf(numArg.toDouble(argv[5])));
      boolean isDate1904 = workbook.getSettings().isDate1904();

      // Negative rates and a settlement day on or after the maturity day are rejected; the issue
      // date is not checked against settlement here.
      if ((rate < 0.0D) || (yield < 0.0D) || (Math.floor(settlement) >= Math.floor(maturity)))
      {
        throw new FunctionException((byte) 5);
      }

      int isi = DayCount.daysBetween(isDate1904, issue, settlement, basis);
      // The year length is taken for the issue-to-settlement span and reused for all three ratios
      // below.
      double yi = DayCount.daysInYear(isDate1904, issue, settlement, basis);
      int sim = DayCount.daysBetween(isDate1904, settlement, maturity, basis);
      double im = DayCount.daysBetween(isDate1904, issue, maturity, basis);

      // isi and sim are ints, but dividing by the double yi keeps the fractions. Example: rate
      // 0.06, yield 0.05, yi 360, im 360, sim 180 and isi 180 give 106 / 1.025 − 3 ≈ 100.415.
      double price = (100.0D + im / yi * rate * 100.0D) / (1.0D + sim / yi * yield) - isi / yi * rate * 100.0D;
      return new Double(price);
    }
    catch (FunctionException fe)
    {
      byte errCode = fe.m_error;
      return new ErrorValue(errCode);
    }
    catch (Throwable t)
    {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte) 2);
    }
  }

  @Override
  public final int getArgCount()
  {
    return 1;
  }

  /**
   * Holds six entries, one per argument position, the last being the optional basis.
   */
  private static final int TYPES[] =
  {
    3,
    3,
    3,
    3,
    3,
    3
  };

  private static final int FLAGS[] =
  {
    1,
    1,
    1,
    1,
    1,
    1
  };

  @Override
  public final int[] getArgumentTypes()
  {
    return TYPES;
  }

  @Override
  public final int[] getParamTypes()
  {
    return FLAGS;
  }

  public PRICEMAT()
  {
    paramCount = 1;
    argIndex = 53;
    defaultType = 1;
  }
}
