/*
 * Converts a non-negative whole number into a string of numeral characters from the tables below,
 * and only for workbooks whose country code resolves to Korea, Japan or China. evaluate first maps
 * book.countryCode to a Locale and rejects every other locale, then converts the number and format
 * arguments to long values. Formats 1 and 2 write the number by four-digit groups, with place
 * units from smallUnits and group units from largeUnits, drawing characters from row 0 or row 1 of
 * each table. Format 3 spells each digit with no units. Conversion failures come back as
 * ErrorValue objects instead of exceptions.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.Locale;
import java.util.Stack;

public class NUMBERSTRING extends BaseFunction {
   private static final int[] argTypes = new int[]{1, 1};
   /**
    * Indexed as [script][digit]: row 0 holds the Hangul characters emitted for digit values 0 to
    * 9, and row 1 the characters used when format is 2.
    */
   static final char[][] digitChars = new char[][]{{'영', '일', '이', '삼', '사', '오', '육', '칠', '팔', '구'}, {'\uf9b2', '\u58f9', '\u8cb3', '\uf96b', '\u56db', '\u4e94', '\uf9d1', '\u4e03', '\u516b', '\u4e5d'}};
   /**
    * Indexed by the place inside a four-digit group, with 3 as the highest place; index 0 is never
    * read because the units place gets no small unit.
    */
   static final char[][] smallUnits = new char[][]{{'일', '십', '백', '천'}, {'\u58f9', '\uf973', '\u767e', '\u9621'}};
   /**
    * Indexed by group number counted from the lowest four digits; index 0 is never read because a
    * group unit is added only when group is above 0, and a long has at most 19 digits, so group
    * never goes beyond 4, the last index.
    */
   static final char[][] largeUnits = new char[][]{{'일', '만', '억', '조', '경'}, {'\u58f9', '\u842c', '\u5104', '\u5146', '\u4eac'}};

   public NUMBERSTRING() {
      this.paramCount = 34;
      this.argIndex = 104;
   }

   @Override
   public final int[] getArgumentTypes() {
      return argTypes;
   }

   @Override
   protected final Object evaluate(Workbook book, Object[] args, int row, int col, int sheet, int baseRow, int baseCol, byte evalType, boolean arrayMode) {
      Locale locale;
      // Only codes 81, 82 and 86 get past the check below; the other listed codes build locales
      // that are then rejected, and unlisted codes are rejected through null.
      switch(book.countryCode) {
      case 1:
         locale = new Locale("en", "US");
         break;
      case 33:
         locale = new Locale("fr", "FR");
         break;
      case 34:
         locale = new Locale("es", "ES");
         break;
      case 39:
         locale = new Locale("it", "IT");
         break;
      case 44:
         locale = new Locale("en", "GB");
         break;
      case 49:
         locale = new Locale("de", "DE");
         break;
      case 52:
         locale = new Locale("es", "MX");
         break;
      case 55:
         locale = new Locale("pt", "BR");
         break;
      case 61:
         locale = new Locale("en", "AU");
         break;
      case 81:
         locale = Locale.JAPAN;
         break;
      case 82:
         locale = Locale.KOREA;
         break;
      case 86:
         locale = Locale.CHINA;
         break;
      case 354:
         locale = new Locale("is", "IS");
         break;
      case 886:
         locale = new Locale("zh", "TW");
         break;
      default:
         locale = null;
      }

      if (locale == null || (!locale.equals(Locale.KOREA) && !locale.equals(Locale.JAPAN) && !locale.equals(Locale.CHINA))) {
         return new ErrorValue((byte)4);
      } else if (args[1] instanceof MissingArgument) {
         return new ErrorValue((byte)5);
      } else if (args[0] instanceof MissingArgument) {
         return "";
      } else {
         Object numberArg = args[0];
         Object formatArg = args[1];
         try {
            boolean date1904 = book.getSettings().isDate1904();
            long number = toLong(Double.valueOf(ValueConverter.toNumber(book, date1904, false, numberArg)));
            // A zero number yields an empty string rather than a zero numeral, and a negative one
            // an error, before the format is converted at all.
            if (number < 0L) {
               return new ErrorValue((byte)5);
            } else if (number == 0L) {
               return "";
            } else {
               long format = toLong(Double.valueOf(ValueConverter.toNumber(book, date1904, false, formatArg)));
               // Only formats 1, 2 and 3 are accepted; any other value returns the same error
               // value as a negative number.
               if (format > 0L && format < 4L) {
                  // digits are pushed from the lowest place, so popping yields them from the highest
                  Stack digits = new Stack();

                  while(number > 0L) {
                     digits.push((byte)((int)(number % 10L)));
                     number /= 10L;
                  }

                  StringBuilder builder = new StringBuilder();
                  if (format != 1L && format != 2L) {
                     // Format 3 always uses row 0 and emits one character per digit, zeros
                     // included, so 1204 becomes the characters for 1, 2, 0 and 4 with no units.
                     if (format == 3L) {
                        while(!digits.isEmpty()) {
                           builder.append(digitChars[0][(Byte)digits.pop()]);
                        }

                        return builder.toString();
                     } else {
                        return new ErrorValue((byte) 5);
                     }
                  } else {
                     boolean unitPending = false;
                     // Format 1 selects table row 0 and format 2 selects row 1.
                     byte script = (byte)((int)(format - 1L));
                     // group: index of the four-digit group, position: place inside that group
                     int group = (byte)(digits.size() / 4);
                     // Example: 5 digits give group 1 and position 0, so the first digit carries
                     // the first group unit; 4 digits give position -1, which is corrected below
                     // to group 0 and position 3.
                     int position = (byte)(digits.size() % 4 - 1);
                     if (position < 0) {
                        group = (byte)(group - 1);
                        position = 3;
                     }

                     if (group < 0) {
                        return new ErrorValue((byte) 5);
                     } else {
                        while(!digits.isEmpty()) {
                           byte digit = (Byte)digits.pop();
                           if (digit != 0) {
                              // A digit 1 is written only in the units place; in higher places
                              // only the unit appears, so 1234 in format 1 gives "천이백삼십사",
                              // starting with the thousands unit alone.
                              if (digit != 1 || position == 0) {
                                 builder.append(digitChars[script][digit]);
                                 unitPending = true;
                              }

                              if (position != 0) {
                                 builder.append(smallUnits[script][position]);
                                 unitPending = true;
                              }
                           }

                           // A group unit is added only if something was written since the last
                           // one. Example: 100000000 has 9 digits, giving group 2 and position 0,
                           // so it yields "일억", and the all-zero groups after it add nothing.
                           if (position == 0) {
                              if (unitPending && group > 0) {
                                 builder.append(largeUnits[script][group]);
                                 unitPending = false;
                              }

                              group = (byte)(group - 1);
                              position = 3;
                           } else {
                              position = (byte)(position - 1);
                           }
                        }

                        return builder.toString();
                     }
                  }
               } else {
                  return new ErrorValue((byte) 5);
               }
            }
         } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
         } catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
         }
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
