/*
 * Computes interest accrued from an issue date to a settlement date as par * rate * days / year
 * length under the chosen day-count basis. evaluate reads the arguments, defaults par and basis,
 * rejects a non-positive rate or par, and leaves the day arithmetic to DayCount.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.financial.DayCount;

public class ACCRINTM extends BaseFunction {
   private static final int[] argFlags = new int[]{1, 1, 1, 1, 1};

   private static final int[] argTypes = new int[]{3, 3, 3, 3, 3};

   public ACCRINTM() {
      this.argIndex = 85;
      super.paramCount = 1;
      super.flags = 1;
   }

   @Override
   public final int[] getArgumentTypes() {
      return argTypes;
   }

   @Override
   public final int[] getParamTypes() {
      return argFlags;
   }

   @Override
   protected final Object evaluate(Workbook book, Object[] args, int row, int column, int sheet, int index, int lastCol, byte xlsBook, boolean isArrayType) {
      try {
         NumericArgument evaluator = this.getNumericArgument(book);
         evaluator.setOffsets(row, column, sheet, 0, 0);
         int basis = 0;
         double _issue = evaluator.toDouble(args[0]);
         double settlement = evaluator.toDouble(args[1]);
         double rate = evaluator.toDouble(args[2]);
         double par = 1000.0D;
         // Par is optional. Both a short argument list and a MissingArgument in the fourth slot
         // leave it at 1000.
         if(args.length > 3 && !(args[3] instanceof MissingArgument)) {
            par = evaluator.toDouble(args[3]);
         }

         // A zero or negative rate or par yields error code 5. The check runs after defaulting, so
         // an omitted par always passes.
         if(rate <= 0.0D || par <= 0.0D) {
            return new ErrorValue((byte)5);
         } else {
            if(args.length > 4 && !(args[4] instanceof MissingArgument)) {
               basis = toInt(new Double(evaluator.toDouble(args[4])));
            }

            boolean is1904 = book.getSettings().is1904();
            // Both day counts use the same issue, settlement and basis. Example: par 1000, rate
            // 0.1 and 180 days in a 360-day year give 1000 * 0.1 * 180 / 360 = 50.
            double r = par * rate * DayCount.daysBetween(is1904, _issue, settlement, basis) / DayCount.daysInYear(is1904, _issue, settlement, basis);
            return new Double(r);
         }
      } catch (FunctionException ex) {
         return new ErrorValue(ex.m_error);
      } catch (Throwable t) {
         // An unexpected throwable is logged under the calculation category and reported as error
         // code 2.
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
