/*
 * Finds a wildcard pattern in a text and returns the 1-based position where the first match
 * starts. evaluate converts the pattern and text arguments, reads an optional start position that
 * defaults to 1, checks it against the text length, and calls findPosition without a state object.
 * findPosition can also record the matched span in a SearchState, first resetting its start and
 * end fields to -1. Letters a to z match either case, and all other characters must be equal.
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
import com.tf.spreadsheet.doc.util.CharWidthUtil;

public class SEARCH extends BaseFunction {
   private static final int[] argTypes = new int[]{1, 1, 1};

   public SEARCH() {
      this.paramCount = 15;
      this.argIndex = 19;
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
         String pattern = converter.toText(args[0]);
         pattern = FunctionArgs.unescapeText(pattern);
         int start = 1;
         String text = converter.toText(args[1]);
         text = FunctionArgs.unescapeText(text);
         if (args.length == 3) {
            NumericArgument numeric = getNumericArgument(book);
            numeric.apply(row, col, sheet);

            double value = numeric.toDouble(args[2]);
            start = toInt(Double.valueOf(value));
         }

         // A start below 1 or past the end of the text is error value 2, so an empty text is
         // always an error; finding no match also gives error value 2.
         if (start > 0 && start <= text.length()) {
            int position = findPosition(null, pattern, text, start);
            return position == -1 ? new ErrorValue((byte) 2) : new Double((double)position);
         } else {
            return new ErrorValue((byte) 2);
         }
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable e) {
         TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
         return new ErrorValue((byte) 2);
      }
   }

   // Wildcard search: '?' matches one character, '*' any run, '~' escapes the next character.
   // Returns the 1-based position of the match or -1.
   public static final int findPosition(SearchState state, String pattern, String text, int from) {
      char[] patternChars = pattern.toCharArray();
      char[] textChars = text.toCharArray();
      if (state != null) {
         state.start = -1;
         state.end = -1;
      }

      // Each candidate start is tried in turn. starPattern and starText remember the pattern index
      // just after the latest '*' and the text index it was tried from, so a later mismatch can
      // retry that pattern index one text character further on.
      for(int start = from - 1; start < textChars.length; ++start) {
         int textPos = start;
         int patternPos = 0;
         int starPattern = -1;
         int starText = -1;

         while(patternPos < patternChars.length && textPos < textChars.length) {
            if (patternChars[patternPos] == '?') {
               ++patternPos;
               ++textPos;
               continue;
            }

            int escaped;
            // An escaped character is compared exactly, without case folding. If '~' is the last
            // pattern character, reading patternChars[escaped] throws and the catch is empty, so
            // patternPos becomes escaped below; that ends the pattern, and a trailing '~' counts
            // as matched without consuming any text.
            if (patternChars[patternPos] == '~') {
               escaped = patternPos + 1;
               try {
                  if (patternChars[escaped] == textChars[textPos]) {
                     patternPos += 2;
                     ++textPos;
                     continue;
                  }

                  if (starPattern >= 0) {
                     patternPos = starPattern;
                     textPos = ++starText;
                     continue;
                  }

                  break;
               } catch (Exception e) {
                  // a trailing '~' has nothing to escape
               }
            } else {
               if (patternChars[patternPos] != '*') {
                  char patternChar = patternChars[patternPos];
                  char textChar = textChars[textPos];
                  // Only ASCII lowercase is shifted to uppercase, so "ABC" matches "abc", while
                  // other letters must match exactly.
                  if (patternChar >= 97 && patternChar <= 122) {
                     patternChar = (char)(patternChar - 32);
                  }

                  if (textChar >= 97 && textChar <= 122) {
                     textChar = (char)(textChar - 32);
                  }

                  if (patternChar != textChar) {
                     if (starPattern >= 0) {
                        patternPos = starPattern;
                        textPos = ++starText;
                        continue;
                     }

                     break;
                  }

                  ++patternPos;
                  ++textPos;
                  continue;
               }

               // A run of '*' is stepped over in one call. If nothing follows it, the match
               // succeeds at once and the recorded end is the end of the text.
               patternPos = CharWidthUtil.skipAsterisks(patternChars, patternPos + 1, '*');
               if (patternPos == patternChars.length) {
                  if (state != null) {
                     state.start = start + 1;
                     state.end = textChars.length;
                  }

                  return start + 1;
               }

               // Example: pattern "b*d" against "abxcd" from 1. Start 0 fails on 'a'. Start 1
               // matches 'b', then after the '*' the text is scanned from 'x' to 'd', the 'd'
               // matches, and the result is 2.
               starPattern = patternPos;
               starText = textPos;
               if (patternChars[patternPos] == '?') {
                  ++patternPos;
                  ++textPos;
                  continue;
               }

               if (patternChars[patternPos] != '~') {
                  // After '*', moves to the next text character equal to the next pattern
                  // character, compared with the same ASCII case folding; if none is left, the loop
                  // stops at the end of the text.
                  while(toUpperAscii(textChars[textPos]) != toUpperAscii(patternChars[patternPos])) {
                     ++textPos;
                     if (textPos == textChars.length) {
                        break;
                     }
                  }

                  starText = textPos;
                  continue;
               }

               escaped = patternPos + 1;
               try {
                  if (patternChars[escaped] == textChars[textPos]) {
                     patternPos += 2;
                     ++textPos;
                     continue;
                  }

                  if (starPattern >= 0) {
                     patternPos = starPattern;
                     textPos = ++starText;
                     continue;
                  }

                  break;
               } catch (Exception e) {
                  // a trailing '~' has nothing to escape
               }
            }

            patternPos = escaped;
         }

         // The text may run out while the pattern still has trailing '*' characters; those are
         // skipped here so the match still holds. state.end is the text length after trailing
         // stars and otherwise textPos, which equals the 1-based position of the last matched
         // character: "bc" in "abcd" gives start 2 and end 3.
         int patternEnd = CharWidthUtil.skipAsterisks(patternChars, patternPos, '*');
         if (patternChars.length == patternEnd) {
            if (state != null) {
               state.start = start + 1;
               if (patternEnd != patternPos) {
                  state.end = textChars.length;
               } else {
                  state.end = textPos;
               }
            }

            return start + 1;
         }
      }

      return -1;
   }

   /**
    * Uses the same folding as the inline comparisons: only a to z are shifted to A to Z.
    */
   private static char toUpperAscii(char c) {
      return c >= 97 && c <= 122 ? (char)(c - 32) : c;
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
