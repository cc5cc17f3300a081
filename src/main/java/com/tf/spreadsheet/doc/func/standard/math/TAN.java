/*
 * Returns the tangent of a single numeric argument, and treats an input that is too large or a
 * result that is not finite as an error. evaluate converts args[0] through the numeric helper
 * prepared for the calling cell. checkedTan then either returns the value or throws a
 * FunctionException, which evaluate turns into an ErrorValue. Any other Throwable is logged and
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

public class TAN extends BaseFunction {
   private static final int[] argumentCounts = new int[]{1};

   public TAN() {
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
         return new Double(checkedTan(value));
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   private static synchronized double checkedTan(double value) throws FunctionException {
      // Only inputs greater than this bound are refused, and they are refused before Math.tan is
      // called.
      if(value > 1.34217727E8D) {
         throw new FunctionException((byte)5);
      } else {
         double tan = Math.tan(value);
         // Math.tan yields NaN for a NaN or infinite input, so those inputs also end here as error
         // 5. An input of 0, for example, returns 0.
         if(!Double.isInfinite(tan) && !Double.isNaN(tan)) {
            return tan;
         } else {
            throw new FunctionException((byte)5);
         }
      }
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
