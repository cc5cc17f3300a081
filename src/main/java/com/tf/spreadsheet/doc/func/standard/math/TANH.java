/*
 * Computes the hyperbolic tangent of one numeric argument as (e^(2v) − 1)/(e^(2v) + 1). The
 * argument is converted through the numeric helper prepared for the calling cell. A
 * FunctionException becomes an ErrorValue carrying its code, and any other Throwable is logged and
 * becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class TANH extends BaseFunction {
   private static final int[] argumentCounts = new int[]{1};

   public TANH() {
      this.argIndex = 0;
      this.paramCount = 1;
   }

   @Override
   public final int[] getArgumentTypes() {
      return argumentCounts;
   }

   @Override
   protected final Object evaluate(Workbook book, Object[] args, int sheetIndex, int rowIndex, int columnIndex, int rowSpan, int columnSpan, byte evalType, boolean arrayFormula) {
      try {
         NumericArgument numeric = this.getNumericArgument(book);
         numeric.apply(sheetIndex, rowIndex, columnIndex);
         double value = numeric.toDouble(args[0]);
         // Example: v = 0 gives exp = 1, and the result is 0/2 = 0.
         double exp = Math.exp(value + value);
         // If exp overflows to infinity, the quotient would be infinity/infinity = NaN, so 1 is
         // returned instead, which is the limit for large v. For very negative v, exp tends to 0
         // and the formula already gives −1.
         return new Double(Double.isInfinite(exp)?1.0D:(exp - 1.0D) / (exp + 1.0D));
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
