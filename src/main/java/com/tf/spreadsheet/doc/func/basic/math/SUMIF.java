/*
 * Sums the cells of a sum range whose matching cells in a criteria range meet a criteria argument,
 * as in a spreadsheet SUMIF. evaluate first checks the ranges. It then splits a text criteria into
 * an operator code and an operand, turns the operand into a number, boolean or text with
 * parseValue, and dispatches to one of the sumMatching scanners by operand type; an empty operand
 * goes to sumAll or sumNonBlank instead. Every scanner resolves both ranges to sheets with
 * resolveRow and walks the criteria range row by row, no further than the sheet's lastCellIndex.
 * Each one reads the sum cell at the same offset from the sum range's top-left corner and adds
 * only number cells.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellFormatRun;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.BooleanLiterals;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.util.TextUtil;

public class SUMIF extends BaseFunction {
   private static final int[] paramKinds = new int[]{3, 1, 3};

   public SUMIF() {
      this.defaultType = 1;
      this.argIndex = 51;
      this.paramCount = 30;
   }

   @Override
   public final int[] getArgumentTypes() {
      return paramKinds;
   }

   @Override
   protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int col, int baseRow, int baseCol, byte resultMode, boolean isArrayFormula) {
      try {
         Integer operator;
         CellRange criteriaRange;
         Object criteria;
         Object condition;
         // The first argument must be a plain cell range: any other value gives error code 2, and
         // a ReferenceToken range gives 3.
         if(args[0] instanceof CellRange) {
            boolean isToken = args[0] instanceof ReferenceToken;
            if(isToken) {
               return new ErrorValue((byte)3);
            }

            criteriaRange = (CellRange)args[0];
            criteria = args[1];
            CellRange sumRange;
            // With only two arguments the criteria range is also the sum range, so ">0" over a
            // column sums that column's positive numbers.
            if(args.length == 3) {
               if(!(args[2] instanceof CellRange)) {
                  return new ErrorValue((byte)2);
               }

               isToken = args[2] instanceof ReferenceToken;
               if(isToken) {
                  return new ErrorValue((byte)3);
               }

               sumRange = (CellRange)args[2];
            } else {
               sumRange = criteriaRange;
            }

            boolean date1904 = workbook.getSettings().isDate1904();
            if(criteria instanceof String) {
               String text = (String)criteria;
               // operator codes: 0 =, 1 >, 2 <, 3 >=, 4 <=, 5 <>
               int code = 3;
               // An empty text keeps equality with an empty operand, which later takes the sumAll
               // path.
               if(text.length() == 0) {
                  criteria = "";
                  code = 0;
               } else {
                  // indexOf gives 0 for a leading '=', 1 for '>', 2 for '<' and -1 for anything
                  // else. A leading '=' is stripped and means equality, while text with no
                  // operator char is compared whole, e.g. "abc" gives code 0 with operand "abc".
                  int first = "=><".indexOf(String.valueOf(text.charAt(0)));
                  if(first == 0) {
                     criteria = text.substring(1);
                     code = first;
                  } else if(first != 2 && first != 1) {
                     criteria = text;
                     code = 0;
                  } else {
                     // A two-char operator is recognised from the second char: ">=" gives 3, "<="
                     // gives 4 and "<>" gives 5, each with both chars removed, e.g. ">=10" gives
                     // code 3 with operand "10".
                     int second = "=><".indexOf(String.valueOf(text.charAt(1)));
                     if(second == 0) {
                        criteria = text.substring(2);
                        if(first == 2) {
                           code = 4;
                        } else if(first != 1) {
                           code = first;
                        }
                     } else if(second == 1) {
                        criteria = text.substring(2);
                        code = 5;
                     } else {
                        // A single '>' or '<' keeps its own index as the code and has one char
                        // removed, e.g. "<5" gives code 2 with operand "5".
                        criteria = text.substring(1);
                        code = first;
                     }
                  }
               }

               operator = code;
            } else {
               // A non-text criteria such as a number, boolean or error token is always tested for
               // equality.
               operator = 0;
            }

            Object[] parsed = new Object[]{operator, criteria};
            Integer parsedOperator = (Integer)parsed[0];
            condition = parsed[1];
            double sum = 0.0D;
            if(condition instanceof String) {
               // An empty condition takes a separate path through sumAll, or sumNonBlank for "<>",
               // instead of comparing values.
               if(((String)condition).equals("")) {
                  // An empty operand skips parseValue. "<>" sums the cells beside non-empty
                  // criteria cells, and any other operator, e.g. "" or "=", goes to sumAll; both
                  // return without the finite check below.
                  if(parsedOperator.intValue() == 5) {
                     return new Double(this.sumNonBlank(workbook, sheetIndex, criteriaRange, sumRange));
                  }

                  sum = this.sumAll(workbook, sheetIndex, criteriaRange, sumRange);
                  return new Double(sum);
               }

               // Text such as "10" becomes the number 10 here, so "=10" matches number cells
               // rather than text cells.
               condition = this.parseValue(workbook, date1904, (String)condition);
            }

            // Dispatch follows the operand's type; an operand of any other type matches nothing
            // and leaves the sum at 0.
            if(condition instanceof Number) {
               sum = this.sumMatchingNumbers(workbook, sheetIndex, criteriaRange, sumRange, ((Number)condition).doubleValue(), parsedOperator.intValue());
            } else if(condition instanceof Boolean) {
               sum = this.sumMatchingBooleans(workbook, sheetIndex, criteriaRange, sumRange, ((Boolean)condition).booleanValue(), parsedOperator.intValue());
            } else if(condition instanceof String) {
               sum = this.sumMatchingStrings(workbook, sheetIndex, criteriaRange, sumRange, (String)condition, parsedOperator.intValue());
            } else if(condition instanceof ReferenceToken) {
               ReferenceToken token = (ReferenceToken)condition;
               // For an error operand, the code to compare comes from the token's subtype and is
               // checked against each criteria cell's error code.
               byte errorCode = token.getSubType();
               sum = this.sumMatchingErrors(workbook, sheetIndex, criteriaRange, sumRange, errorCode, parsedOperator.intValue());
            }

            // A total that overflows to infinity or NaN is reported as error code 5 through the
            // catch below.
            if(!Double.isInfinite(sum) && !Double.isNaN(sum)) {
               return new Double(sum);
            } else {
               throw new FunctionException((byte)5);
            }
         } else {
            return new ErrorValue((byte)2);
         }
      } catch (FunctionException e) {
         // Includes code 2, thrown by the scanners when a range does not resolve to a single sheet
         // index.
         byte error = e.m_error;
         return new ErrorValue(error);
      } catch (Throwable e) {
         TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
         return new ErrorValue((byte)2);
      }
   }

   /**
    * Sums only the blank, locked cells of the criteria range. Each value is read from the sum cell
    * at the same offset from the sum range's top-left corner, and only number cells are added.
    */
   private double sumAll(Workbook workbook, int sheetIndex, CellRange criteriaRange, CellRange sumRange) throws FunctionException {
      int criteriaSheetIndex = resolveRow(sheetIndex, criteriaRange);
      SpreadsheetSheet criteriaSheet = workbook.getSheet(criteriaSheetIndex);
      int rowIndex = criteriaRange.firstRow;
      int lastRow = criteriaRange.lastRow;
      int firstCol = criteriaRange.firstCol;
      int maxRow = criteriaSheet.lastCellIndex();
      // Rows beyond the criteria sheet's lastCellIndex are never scanned, even when the range
      // reaches further.
      if(lastRow > maxRow) {
         lastRow = maxRow;
      }

      int sumSheetIndex = resolveRow(sheetIndex, sumRange);
      // If either range resolves to -1 in resolveRow, the call ends with error code 2.
      if(criteriaSheetIndex != -1 && sumSheetIndex != -1) {
         int lastCol = criteriaRange.lastCol;
         double sum = 0.0D;
         SpreadsheetSheet sumSheet = workbook.getSheet(sumSheetIndex);

         while(rowIndex <= lastRow) {
            CellFormatRun run = criteriaSheet.getCell(rowIndex);
            // A row for which getCell returns null is skipped entirely, and within a row only the
            // columns up to the smaller of the range's last column and run.getLastIndex() are
            // checked.
            if(run != null) {
               int endCol = Math.min(lastCol, run.getLastIndex());

               for(int colIndex = firstCol; colIndex <= endCol; ++colIndex) {
                  // The sum cell is found by offset. With the criteria range starting at row 3,
                  // column 0 and the sum range at row 10, column 2, criteria cell (5, 1) pairs
                  // with sum cell (12, 3). Only the sum range's top-left corner is used, so its
                  // own size does not matter.
                  CellValue sumCell = sumSheet.getCellValue(rowIndex - criteriaRange.firstRow + sumRange.firstRow, colIndex - firstCol + sumRange.firstCol);
                  if(criteriaSheet.isBlankCell(rowIndex, colIndex) && criteriaSheet.isCellLocked(rowIndex, colIndex) && sumCell.isNumber()) {
                     sum += sumCell.getNumber();
                  }
               }
            }

            ++rowIndex;
         }

         return sum;
      } else {
         throw new FunctionException((byte)2);
      }
   }

   // Sums the sum cells whose criteria cell holds a value, for the "<>" criteria.
   private double sumNonBlank(Workbook workbook, int sheetIndex, CellRange criteriaRange, CellRange sumRange) throws FunctionException {
      int criteriaSheetIndex = resolveRow(sheetIndex, criteriaRange);
      int sumSheetIndex = resolveRow(sheetIndex, sumRange);
      // Resolution is checked here before any sheet is fetched.
      if(criteriaSheetIndex == -1 || sumSheetIndex == -1) {
         throw new FunctionException((byte)2);
      }

      SpreadsheetSheet criteriaSheet = workbook.getSheet(criteriaSheetIndex);
      SpreadsheetSheet sumSheet = workbook.getSheet(sumSheetIndex);
      // Uses the same row limit, null-row skipping and column limit as sumAll.
      int lastRow = Math.min(criteriaRange.lastRow, criteriaSheet.lastCellIndex());
      double sum = 0.0D;

      for(int rowIndex = criteriaRange.firstRow; rowIndex <= lastRow; ++rowIndex) {
         CellFormatRun run = criteriaSheet.getCell(rowIndex);
         if(run != null) {
            int endCol = Math.min(criteriaRange.lastCol, run.getLastIndex());

            for(int colIndex = criteriaRange.firstCol; colIndex <= endCol; ++colIndex) {
               CellValue criteriaCell = criteriaSheet.getCellValue(rowIndex, colIndex);
               CellValue sumCell = sumSheet.getCellValue(rowIndex - criteriaRange.firstRow + sumRange.firstRow, colIndex - criteriaRange.firstCol + sumRange.firstCol);
               // A criteria cell counts as non-blank when it holds a number, text, boolean or
               // error; blank cells and any other kind are passed over.
               if((criteriaCell.isNumber() || criteriaCell.isText() || criteriaCell.isBoolean() || criteriaCell.isError()) && sumCell.isNumber()) {
                  sum += sumCell.getNumber();
               }
            }
         }
      }

      return sum;
   }

   /**
    * Turns a criteria operand into a Double, a Boolean or the unchanged text. Text made only of
    * digits, or, when longer than one char, of digits mixed with the number punctuation the scan
    * accepts, is parsed with new Double and, if that fails, with parseDate under the given 1904
    * setting. Otherwise, or if both parses fail, a case-insensitive match with the true and false
    * literals gives a Boolean. Examples: "-5" becomes -5.0; a lone "-" fails the scan, because
    * punctuation needs a length above one, and stays text; "abc" stays "abc".
    */
   private Object parseValue(Workbook workbook, boolean date1904, String text) {
      boolean numeric = false;
      char[] chars = text.toCharArray();

      int pos;
      // skip digits and, in text longer than one char, number punctuation
      for(pos = 0; pos < chars.length && (chars[pos] > 47 && chars[pos] < 58 || chars.length > 1 && (chars[pos] == 36 || chars[pos] == 43 || chars[pos] == 44 || chars[pos] == 45 || chars[pos] == 46 || chars[pos] == 69 || chars[pos] == 92 || chars[pos] == 101)); ++pos) {
         ;
      }

      // pos reaches the end only if every char passed the scan, so "12a" is never treated as
      // numeric.
      if(pos == chars.length) {
         numeric = true;
      }

      if(numeric) {
         try {
            Double parsed = new Double(text);
            return parsed;
         } catch (Exception e) {
            try {
               double value = workbook.defaultCell.parseDate(text, date1904);
               Double converted = new Double(value);
               return converted;
            } catch (Exception e1) {
               // Text that fails both parses falls through to the literal check and may be
               // returned as text.
               ;
            }
         }
      }

      try {
         if(text.equalsIgnoreCase(BooleanLiterals.trueLiteral())) {
            return Boolean.TRUE;
         }

         if(text.equalsIgnoreCase(BooleanLiterals.falseLiteral())) {
            return Boolean.FALSE;
         }
      } catch (Exception e) {
         ;
      }

      return text;
   }

   // -1 when the range spans more than one index
   private static int resolveRow(int sheetIndex, CellRange range) {
      // A range without its own sheet reference resolves to the caller's sheetIndex; the scanners
      // pass the result straight to workbook.getSheet.
      int resolved;
      if(range instanceof SheetCellRange) {
         SheetCellRange sheetRange = (SheetCellRange)range;
         if(sheetRange.cellIndex != sheetRange.baseIndex) {
            return -1;
         }

         resolved = sheetRange.cellIndex;
      } else {
         resolved = sheetIndex;
      }

      return resolved;
   }

   /**
    * Adds the sum cells whose criteria cell is a number that passes the operator test against
    * target; criteria cells holding text, even text like "10", are not compared. Equality is an
    * exact double comparison. Example: target 10 with code 3 adds the cells beside criteria values
    * 10 and 12 but not 9.5.
    */
   private double sumMatchingNumbers(Workbook workbook, int sheetIndex, CellRange criteriaRange, CellRange sumRange, double target, int operator) throws FunctionException {
      int criteriaSheetIndex = resolveRow(sheetIndex, criteriaRange);
      SpreadsheetSheet criteriaSheet = workbook.getSheet(criteriaSheetIndex);
      int firstRow = criteriaRange.firstRow;
      int lastRow = criteriaRange.lastRow;
      int firstCol = criteriaRange.firstCol;
      int endRow = criteriaSheet.lastCellIndex();
      // endRow becomes the smaller of the range's last row and the sheet's lastCellIndex.
      if(lastRow <= endRow) {
         endRow = lastRow;
      }

      int sumSheetIndex = resolveRow(sheetIndex, sumRange);
      int sumFirstRow = sumRange.firstRow;
      int sumFirstCol = sumRange.firstCol;
      // -1 from either resolveRow ends the call with code 2.
      if(criteriaSheetIndex != -1 && sumSheetIndex != -1) {
         int lastCol = criteriaRange.lastCol;
         double sum = 0.0D;
         SpreadsheetSheet sumSheet = workbook.getSheet(sumSheetIndex);

         for(int rowIndex = firstRow; rowIndex <= endRow; ++rowIndex) {
            CellFormatRun run = criteriaSheet.getCell(rowIndex);
            if(run != null) {
               int endCol = Math.min(lastCol, run.getLastIndex());

               for(int colIndex = firstCol; colIndex <= endCol; ++colIndex) {
                  CellValue criteriaCell = criteriaSheet.getCellValue(rowIndex, colIndex);
                  // Uses the same top-left offset mapping as sumAll.
                  int sumRow = rowIndex - firstRow + sumFirstRow;
                  int sumCol = colIndex - firstCol + sumFirstCol;
                  CellValue sumCell = sumSheet.getCellValue(sumRow, sumCol);
                  if(criteriaCell.isNumber() && sumCell.isNumber()) {
                     double cellValue = ((Double)criteriaCell.getValue(workbook)).doubleValue();
                     double addend;
                     if(operator == 0 && cellValue == target) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 1 && cellValue > target) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 2 && cellValue < target) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 3 && cellValue >= target) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 4 && cellValue <= target) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 5 && cellValue != target) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     }
                  }
               }
            }
         }

         return sum;
      } else {
         throw new FunctionException((byte)2);
      }
   }

   /**
    * For text, "=" and "<>" use pattern matching while the other operators compare strings with compareTo,
    * which is case-sensitive and ordered by char code.
    */
   private double sumMatchingStrings(Workbook workbook, int sheetIndex, CellRange criteriaRange, CellRange sumRange, String target, int operator) throws FunctionException {
      int criteriaSheetIndex = resolveRow(sheetIndex, criteriaRange);
      SpreadsheetSheet criteriaSheet = workbook.getSheet(criteriaSheetIndex);
      int firstRow = criteriaRange.firstRow;
      int lastRow = criteriaRange.lastRow;
      int firstCol = criteriaRange.firstCol;
      int endRow = criteriaSheet.lastCellIndex();
      if(lastRow <= endRow) {
         endRow = lastRow;
      }

      int sumSheetIndex = resolveRow(sheetIndex, sumRange);
      int sumFirstRow = sumRange.firstRow;
      int sumFirstCol = sumRange.firstCol;
      if(criteriaSheetIndex != -1 && sumSheetIndex != -1) {
         int lastCol = criteriaRange.lastCol;
         double sum = 0.0D;
         SpreadsheetSheet sumSheet = workbook.getSheet(sumSheetIndex);

         for(int rowIndex = firstRow; rowIndex <= endRow; ++rowIndex) {
            CellFormatRun run = criteriaSheet.getCell(rowIndex);
            if(run != null) {
               int endCol = Math.min(lastCol, run.getLastIndex());

               for(int colIndex = firstCol; colIndex <= endCol; ++colIndex) {
                  CellValue criteriaCell = criteriaSheet.getCellValue(rowIndex, colIndex);
                  int sumRow = rowIndex - firstRow + sumFirstRow;
                  int sumCol = colIndex - firstCol + sumFirstCol;
                  CellValue sumCell = sumSheet.getCellValue(sumRow, sumCol);
                  // Only text criteria cells are compared, so for a text operand the number,
                  // boolean and blank criteria cells never match, even under "<>".
                  if(criteriaCell.isText() && sumCell.isNumber()) {
                     String cellText = criteriaCell.getText(workbook);
                     double addend;
                     if(operator == 0 && TextUtil.matchesPattern(cellText, target, true)) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 1 && cellText.compareTo(target) > 0) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 2 && cellText.compareTo(target) < 0) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 3 && cellText.compareTo(target) >= 0) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 4 && cellText.compareTo(target) <= 0) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 5 && !TextUtil.matchesPattern(cellText, target, true)) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     }
                  }
               }
            }
         }

         return sum;
      } else {
         throw new FunctionException((byte)2);
      }
   }

   /**
    * Adds the sum cells beside error cells whose error code equals target. Only equality can
    * match: under any other operator code the test fails for every cell and the result is 0.
    */
   private double sumMatchingErrors(Workbook workbook, int sheetIndex, CellRange criteriaRange, CellRange sumRange, byte target, int operator) throws FunctionException {
      int criteriaSheetIndex = resolveRow(sheetIndex, criteriaRange);
      SpreadsheetSheet criteriaSheet = workbook.getSheet(criteriaSheetIndex);
      int firstRow = criteriaRange.firstRow;
      int lastRow = criteriaRange.lastRow;
      int firstCol = criteriaRange.firstCol;
      int endRow = criteriaSheet.lastCellIndex();
      if(lastRow <= endRow) {
         endRow = lastRow;
      }

      int sumSheetIndex = resolveRow(sheetIndex, sumRange);
      int sumFirstRow = sumRange.firstRow;
      int sumFirstCol = sumRange.firstCol;
      if(criteriaSheetIndex != -1 && sumSheetIndex != -1) {
         int lastCol = criteriaRange.lastCol;
         double sum = 0.0D;
         SpreadsheetSheet sumSheet = workbook.getSheet(sumSheetIndex);

         for(int rowIndex = firstRow; rowIndex <= endRow; ++rowIndex) {
            CellFormatRun run = criteriaSheet.getCell(rowIndex);
            if(run != null) {
               int endCol = Math.min(lastCol, run.getLastIndex());

               for(int colIndex = firstCol; colIndex <= endCol; ++colIndex) {
                  CellValue criteriaCell = criteriaSheet.getCellValue(rowIndex, colIndex);
                  int sumRow = rowIndex - firstRow + sumFirstRow;
                  int sumCol = colIndex - firstCol + sumFirstCol;
                  CellValue sumCell = sumSheet.getCellValue(sumRow, sumCol);
                  if(criteriaCell.isError() && sumCell.isNumber() && operator == 0 && criteriaCell.getErrorCode() == target) {
                     double addend = sumCell.getNumber();
                     sum += addend;
                  }
               }
            }
         }

         return sum;
      } else {
         throw new FunctionException((byte)2);
      }
   }

   /**
    * Compares booleans with false ordered below true. Example: target TRUE with "<" (code 2) adds
    * only beside FALSE cells, and with ">=" (code 3) only beside TRUE cells; target FALSE with
    * ">=" adds beside every boolean cell.
    */
   private double sumMatchingBooleans(Workbook workbook, int sheetIndex, CellRange criteriaRange, CellRange sumRange, boolean target, int operator) throws FunctionException {
      int criteriaSheetIndex = resolveRow(sheetIndex, criteriaRange);
      SpreadsheetSheet criteriaSheet = workbook.getSheet(criteriaSheetIndex);
      int firstRow = criteriaRange.firstRow;
      int lastRow = criteriaRange.lastRow;
      int firstCol = criteriaRange.firstCol;
      int endRow = criteriaSheet.lastCellIndex();
      if(lastRow <= endRow) {
         endRow = lastRow;
      }

      int sumSheetIndex = resolveRow(sheetIndex, sumRange);
      int sumFirstRow = sumRange.firstRow;
      int sumFirstCol = sumRange.firstCol;
      if(criteriaSheetIndex != -1 && sumSheetIndex != -1) {
         int lastCol = criteriaRange.lastCol;
         double sum = 0.0D;
         SpreadsheetSheet sumSheet = workbook.getSheet(sumSheetIndex);

         for(int rowIndex = firstRow; rowIndex <= endRow; ++rowIndex) {
            CellFormatRun run = criteriaSheet.getCell(rowIndex);
            if(run != null) {
               int endCol = Math.min(lastCol, run.getLastIndex());

               for(int colIndex = firstCol; colIndex <= endCol; ++colIndex) {
                  CellValue criteriaCell = criteriaSheet.getCellValue(rowIndex, colIndex);
                  int sumRow = rowIndex - firstRow + sumFirstRow;
                  int sumCol = colIndex - firstCol + sumFirstCol;
                  CellValue sumCell = sumSheet.getCellValue(sumRow, sumCol);
                  if(criteriaCell.isBoolean() && sumCell.isNumber()) {
                     boolean cellValue = criteriaCell.getBoolean();
                     double addend;
                     if(operator == 0 && cellValue == target) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 1 && cellValue && !target) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 2 && !cellValue && target) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 3 && (cellValue || !target)) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 4 && (!cellValue || target)) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     } else if(operator == 5 && cellValue != target) {
                        addend = sumCell.getNumber();
                        sum += addend;
                     }
                  }
               }
            }
         }

         return sum;
      } else {
         throw new FunctionException((byte)2);
      }
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
