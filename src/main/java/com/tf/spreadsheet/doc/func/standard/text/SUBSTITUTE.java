/*
 * Replaces occurrences of one text inside another. evaluate converts the text, the text to find
 * and its replacement through the text converter. With a fourth argument it replaces only that
 * occurrence; otherwise substituteText replaces all of them. Both paths locate matches with
 * findOccurrences, which lists the start indices of non-overlapping matches from left to right. An
 * empty search text leaves the text unchanged, and errors come back as ErrorValue objects.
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

import java.util.Vector;

public class SUBSTITUTE extends BaseFunction {
   private static final int[] argTypes = new int[]{1, 1, 1, 1};

   public SUBSTITUTE() {
      this.paramCount = 12;
      this.argIndex = 26;
      this.defaultType = 1;
      this.defaultValue = "";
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
         String oldText = converter.toText(args[1]);
         oldText = FunctionArgs.unescapeText(oldText);
         String newText = converter.toText(args[2]);
         newText = FunctionArgs.unescapeText(newText);
         if (args.length == 4) {
            NumericArgument numeric = getNumericArgument(book);
            numeric.apply(row, col, sheet);

            double value = numeric.toDouble(args[3]);
            int occurrence = toInt(Double.valueOf(value));
            // The occurrence number is checked before the search text, so 0 or a negative value is
            // error value 2 even when the search text is empty; a number beyond the match count
            // returns the text unchanged.
            if (occurrence <= 0) {
               throw new FunctionException((byte) 2);
            } else if (oldText.equals("")) {
               return text;
            } else {
               String result = "";
               Vector positions = findOccurrences(text, oldText);
               if (occurrence > positions.size()) {
                  return text;
               } else {
                  // Example: "a-b-c" with "-", "+" and occurrence 2 finds positions 1 and 3. It
                  // keeps "a-b", adds "+", then appends the part after index 3, giving "a-b+c".
                  int position = ((Integer)positions.elementAt(occurrence - 1)).intValue();
                  if (position != 0) {
                     result = text.substring(0, position);
                  }

                  // matchEnd is the index of the last matched character, so the tail starts at
                  // matchEnd + 1; since matchEnd stays below the length, the tail is always
                  // appended, possibly as an empty string.
                  int matchEnd = position + oldText.length() - 1;
                  result = result + newText;
                  int length = text.length();
                  if (matchEnd != length) {
                     result += text.substring(matchEnd + 1, length);
                  }

                  return result;
               }
            }
         } else {
            return this.substituteText(text, oldText, newText);
         }
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable e) {
         TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
         return new ErrorValue((byte) 2);
      }
   }

   /**
    * Builds the prefix, then for each match the replacement plus the text up to the next match,
    * then the replacement plus the rest. Example: "a-b-c" with "-" and "+" gives "a" + "+b" + "+c"
    * = "a+b+c".
    */
   private String substituteText(String text, String oldText, String newText) {
      StringBuffer buffer = new StringBuffer("");
      if (oldText != null && oldText.length() != 0) {
         Vector positions = findOccurrences(text, oldText);
         int size = positions.size();
         if (size == 0) {
            return text;
         } else {
            int first = ((Integer)positions.elementAt(0)).intValue();
            if (first != 0) {
               buffer.append(text.substring(0, first));
            }

            for(int index = 0; index < size - 1; ++index) {
               int current = ((Integer)positions.elementAt(index)).intValue();
               int next = ((Integer)positions.elementAt(index + 1)).intValue();
               int afterMatch = current + oldText.length() - 1;
               afterMatch = afterMatch + 1;
               buffer.append(newText);
               buffer.append(text.substring(afterMatch, next));
            }

            int last = ((Integer)positions.elementAt(size - 1)).intValue();
            int matchEnd = last + oldText.length() - 1;
            int afterMatch = matchEnd + 1;
            int length = text.length();
            if (matchEnd == length) {
               buffer.append(newText);
            } else {
               buffer.append(newText);
               buffer.append(text.substring(afterMatch, length));
            }

            return buffer.toString();
         }
      } else {
         return text;
      }
   }

   /**
    * Searching resumes after each match, so matches never overlap: "aaa" searched for "aa" yields
    * only position 0. Callers must pass a non-empty search text, as both do; with an empty one,
    * found + 0 would never move from forward.
    */
   private static Vector findOccurrences(String text, String search) {
      Vector positions = new Vector();

      int from;
      int found;
      for(from = 0; (found = text.indexOf(search, from)) != -1; from = found + search.length()) {
         positions.addElement(found);
      }

      return positions;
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
