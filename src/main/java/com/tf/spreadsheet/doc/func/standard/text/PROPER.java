/*
 * Implements a proper-case text function. The single argument is converted to text through the
 * workbook's text converter, unescaped with FunctionArgs.unescapeText, and passed to toProperCase.
 * toProperCase lowercases the whole string, then capitalises its first character and every letter
 * that directly follows a non-letter. FunctionException codes are returned as ErrorValue objects,
 * and any other failure is logged and becomes error value 2.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class PROPER extends BaseFunction {
   private static final int[] argTypes = new int[]{1};

   public PROPER() {
      this.paramCount = 12;
      this.argIndex = 11;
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
         return toProperCase(text);
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable e) {
         TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
         return new ErrorValue((byte) 2);
      }
   }

   /**
    * Example: "hELLO wORLD-x2y" lowercases to "hello world-x2y" and comes out as "Hello
    * World-X2Y", since the digit 2 counts as a non-letter too. An empty string returns at once,
    * before chars[0] would be read.
    */
   private static synchronized String toProperCase(String text) throws FunctionException {
      try {
         if (text.length() == 0) {
            return "";
         } else {
            char[] chars = text.toLowerCase().toCharArray();
            chars[0] = Character.toUpperCase(chars[0]);
            int index = 0;

            // a letter that follows a non-letter starts a new word
            for(int last = chars.length - 1; index < last; ++index) {
               if (!Character.isLetter(chars[index]) && Character.isLetter(chars[index + 1])) {
                  chars[index + 1] = Character.toUpperCase(chars[index + 1]);
               }
            }

            text = new String(chars);
            return text;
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
