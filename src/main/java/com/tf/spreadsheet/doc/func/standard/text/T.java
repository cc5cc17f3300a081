/*
 * Returns its single argument as unescaped text, produced by the workbook's text converter. Unlike
 * the other text functions here, it prepares the converter with setRange and two stringText calls
 * that pass an empty string before converting. It also overrides getParamTypes with a type array
 * separate from the one getArgumentTypes returns. Conversion failures come back as ErrorValue
 * objects, and other exceptions are logged and reported as error value 2.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class T extends BaseFunction {
   private static final int[] argTypes = new int[]{3};
   private static final int[] refArgTypes = new int[]{1};

   public T() {
      this.paramCount = 19;
      this.argIndex = 25;
   }

   @Override
   public final int[] getArgumentTypes() {
      return argTypes;
   }

   @Override
   public final int[] getParamTypes() {
      return refArgTypes;
   }

   @Override
   protected final Object evaluate(Workbook book, Object[] args, int row, int col, int sheet, int baseRow, int baseCol, byte evalType, boolean arrayMode) {
      TextValueConverter converter = null;

      try {
         converter = getTextConverter(book);
         // These three calls must come before toText, since they configure the converter that then
         // converts args[0].
         converter.setRange(row, col, sheet, 2176, 2176);
         converter.stringText(1, "");
         converter.stringText(3, "");
         String text = converter.toText(args[0]);
         text = FunctionArgs.unescapeText(text);
         return text;
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable e) {
         TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
         return new ErrorValue((byte) 2);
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
