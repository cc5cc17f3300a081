/*
 * Truncates a number toward zero to a given count of decimal digits, defaulting to 0 digits.
 * evaluate converts both arguments non-strictly with ValueConverter.toNumber, turns the count into
 * an int with toInt, and passes them to truncate, which makes the cut in BigDecimal arithmetic.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.math.BigDecimal;

public class TRUNC extends BaseFunction {
   private static final int[] paramKinds = new int[]{1, 1};

   public TRUNC() {
      this.defaultType = 1;
      this.argIndex = 6;
      this.paramCount = 1;
   }

   @Override
   public final int[] getArgumentTypes() {
      return paramKinds;
   }

   @Override
   protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int col, int baseRow, int baseCol, byte resultMode, boolean isArrayFormula) {
      try {
         // makes the catch legal: the conversions throw FunctionException without declaring it
         if(false) {
            throw (FunctionException)null;
         }
         boolean strictConversion = false;
         boolean date1904 = workbook.getSettings().isDate1904();
         double number = ValueConverter.toNumber(workbook, date1904, strictConversion, args[0]);
         int digits = 0;
         if(args.length == 2) {
            Double digitsValue = new Double(ValueConverter.toNumber(workbook, date1904, strictConversion, args[1]));
            digits = toInt(digitsValue);
         }

         double result = truncate(number, digits);
         return new Double(result);
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable e) {
         TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
         return new ErrorValue((byte)2);
      }
   }

   public static synchronized double truncate(double number, int digits) {
      // Digit counts outside -20..20 are clamped, so 25 acts as 20.
      if(digits > 20) {
         digits = 20;
      } else if(digits < -20) {
         digits = -20;
      }

      // new BigDecimal keeps the exact binary value; a NaN or infinite number makes it throw
      // NumberFormatException, which evaluate turns into error code 2.
      BigDecimal value = new BigDecimal(number);
      // a tiny nudge away from zero absorbs binary representation error before cutting the digits
      value = value.movePointRight(digits).add(BigDecimal.valueOf(number < 0 ? -10L : 10L, 10)).setScale(0, 1).movePointLeft(digits);
      return value.doubleValue();
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
