package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.formula.CellValueConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Spreadsheet LN: natural logarithm of the single argument.
 */
public class LN extends BaseFunction {
   private static final int[] argTypes = { 1 };

   public LN() {
      minArgs = 0;
      maxArgs = 1;
   }

   private static synchronized double ln(double number) {
      // Zero and negative inputs give error 5 before Math.log runs, since Math.log would return
      // negative infinity or NaN.
      if (number <= 0.0D) {
         throw new FunctionException((byte) 5);
      } else {
         number = Math.log(number);
         // The result is checked again so infinity or NaN never escape as a numeric value.
         if (!Double.isInfinite(number) && !Double.isNaN(number)) {
            return number;
         } else {
            throw new FunctionException((byte) 5);
         }
      }
   }

   protected final Object evaluate(CalcContext ctx, Object[] arguments, int regCol, int regRow, int refCol, int refRow, int axisIndex, byte resultClasses, boolean overrideReturnClass) {
      Object output;

      try {
         double number = CellValueConverter.toNumber(ctx, ctx.getFlags().isRefMode(), false, arguments[0]);
         number = ln(number);
         output = new Double(number);
      } catch (FunctionException e) {
         output = new ErrorValue(e.m_error);
      } catch (Throwable th) {
         TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
         output = new ErrorValue((byte) 2);
      }

      return output;
   }

   public final int[] getArgTypes() {
      return argTypes;
   }

   public final int getArgCount() {
      return 1;
   }
}
