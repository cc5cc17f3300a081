package com.tf.spreadsheet.doc.func.standard.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;

/**
 *
 * <p> NA </p>
 */

public class NA extends BaseFunction
{
  /**
   * The function takes no arguments, so the type list is empty even though getMinArgs reports one.
   */
  private static final int[] argTypes = new int[0];

  /**
   * Creates a new instance of NA
   */
  public NA()
  {
    this.category = 3;
    this.flags = 0;
  }

  /*
   * @see com.tf.spreadsheet.doc.func.BaseFunction#evaluate(CalcContext, Object[], int, int, int, int, int, byte, boolean)
   */
  protected final Object evaluate(CalcContext a_context, Object a_args[], int sheet,
                            int a_x, int a_y, int x, int y, byte retType, boolean arrayArg)
  {
    try
    {
      // Every call yields the same error code 6; no argument or cell position is read.
      return new ErrorValue((byte) 6);
    }
    catch (Throwable t)
    {
      // The error code 6 is built before this handler, so it is reached only if building that
      // value throws.
      TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte) 2);
    }
  }

  /*
   * @see com.tf.spreadsheet.doc.func.BaseFunction#getArgTypes()
   */
  public final int[] getArgTypes()
  {
    return argTypes;
  }
  
  /*
   * @see com.tf.spreadsheet.doc.func.BaseFunction#getMinArgs()
   */
  public final int getMinArgs()
  {
    // This value does not match the empty argument type list above.
    return 1;
  }
}
