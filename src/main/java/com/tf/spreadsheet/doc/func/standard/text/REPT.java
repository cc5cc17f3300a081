/*
 * Repeats a text a given number of times. evaluate converts the first argument to unescaped text
 * and the second to an int through the numeric argument helper, and repeatText builds the result.
 * Exceptions from either step come back as ErrorValue objects, and unexpected ones are logged and
 * reported as error value 2.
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

public class REPT extends BaseFunction {
   private static final int[] argTypes = new int[]{1, 1};

   public REPT() {
      this.paramCount = 13;
      this.argIndex = 24;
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
         NumericArgument numeric = getNumericArgument(book);
         numeric.apply(row, col, sheet);

         double times = numeric.toDouble(args[1]);
         return repeatText(text, toInt(Double.valueOf(times)));
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable e) {
         TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
         return new ErrorValue((byte) 2);
      }
   }

   /**
    * A negative count, or a product of length and count above 32767, is rejected with error value
    * 2 before any limit is applied; a count of 0 yields an empty string.
    */
   private static synchronized String repeatText(String text, int times) throws FunctionException {
      try {
         if (times < 0) {
            throw new FunctionException((byte) 2);
         } else {
            int length = text.length();
            if (length * times > '\u7fff') {
               throw new FunctionException((byte) 2);
            } else if (length == 0) {
               return "";
            } else {
               // the result is cut to at most 255 characters, but a longer text is kept once
               times = Math.min(Math.max(1, 255 / length), times);
               StringBuffer buffer = new StringBuffer(length * times);

               for(int index = 0; index < times; ++index) {
                  buffer.append(text);
               }

               return buffer.toString();
            }
         }
      } catch (FunctionException e) {
         throw e;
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
