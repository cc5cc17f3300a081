/*
 * Returns the last characters of a text. evaluate converts the first argument to unescaped text
 * and, only when a second argument is present, converts that argument into the character count;
 * otherwise the count stays 1. rightText cuts the tail, and any failure comes back as an
 * ErrorValue.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class RIGHT extends BaseFunction {
   private static final int[] argTypes = new int[]{1, 1};

   public RIGHT() {
      this.paramCount = 13;
      this.argIndex = 21;
      this.defaultType = 1;
   }

   @Override
   public final int[] getArgumentTypes() {
      return argTypes;
   }

   @Override
   protected final Object evaluate(Workbook book, Object[] args, int row, int col, int sheet, int baseRow, int baseCol, byte evalType, boolean arrayMode) {
      TextValueConverter converter = null;

      try {
         converter = getTextConverter(book);
         converter.apply(row, col, sheet);
         String text = converter.toText(args[0]);
         text = FunctionArgs.unescapeText(text);
         int count = 1;
         if (args.length == 2) {
            NumericArgument numeric = getNumericArgument(book);
            numeric.apply(row, col, sheet);

            double value = numeric.toDouble(args[1]);
            count = toInt(Double.valueOf(value));
         }

         return rightText(text, count);
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable e) {
         TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
         return new ErrorValue((byte) 2);
      }
   }

   /**
    * A count larger than the length returns the text unchanged; otherwise the tail starts at the
    * length minus the count, so "spreadsheet" with 5 gives "sheet" and with 0 gives "". A negative
    * count pushes the start index past the length, so substring throws and the catch turns this
    * into error value 2.
    */
   private static synchronized String rightText(String text, int count) throws FunctionException {
      try {
         if (count > text.length()) {
            return text;
         } else {
            String result = text.substring(text.length() - count);
            return result;
         }
      } catch (Exception e) {
         throw new FunctionException((byte) 2);
      }
   }

   @Override
   public final boolean needsRange() {
      return true;
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
