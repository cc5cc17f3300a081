/*
 * Replaces a run of characters in a text, given by a 1-based start position and a character count,
 * with a replacement text. evaluate reads the text and the replacement through the text converter,
 * and the start and count through the numeric argument helper, each after apply(row, col, sheet).
 * It then hands all four values to replaceText. Errors raised there, including index failures,
 * surface as ErrorValue objects.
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

public class REPLACE extends BaseFunction {
   private static final int[] argTypes = new int[]{1, 1, 1, 1};

   public REPLACE() {
      this.paramCount = 16;
      this.argIndex = 23;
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

         int start = toInt(Double.valueOf(numeric.toDouble(args[1])));
         int count = toInt(Double.valueOf(numeric.toDouble(args[2])));
         String replacement = converter.toText(args[3]);
         replacement = FunctionArgs.unescapeText(replacement);
         return replaceText(text, start, count, replacement);
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable e) {
         TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
         return new ErrorValue((byte) 2);
      }
   }

   /**
    * Example: "abcdef" with start 2, count 3 and "XY" keeps "a", adds "XY", then adds "ef", giving
    * "aXYef". A start beyond the text length appends the replacement to the end, and a count that
    * reaches past the end drops the whole tail.
    */
   private static String replaceText(String text, int start, int count, String replacement) throws FunctionException {
      try {
         if (start >= 0 && count >= 0) {
            if (text.length() < start) {
               return text + replacement;
            } else {
               // A start of 0 passes the check above but becomes -1 here, so substring throws and
               // the catch reports error value 2, the same result as a negative start or count.
               start -= 1;
               StringBuffer buffer = new StringBuffer();
               buffer.append(text.substring(0, start));
               buffer.append(replacement);
               if (start + count < text.length()) {
                  buffer.append(text.substring(start + count));
               }

               return buffer.toString();
            }
         } else {
            throw new FunctionException((byte) 2);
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
