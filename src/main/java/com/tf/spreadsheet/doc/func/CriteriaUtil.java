/*
 * Applies spreadsheet criteria such as ">=10" or "a*" to a range of cells. splitOperator peels off
 * a leading comparison as a code: 0 for equal or none, 1 greater, 2 less, 3 greater-or-equal, 4
 * less-or-equal and 5 not-equal. parseCriterion turns the remaining text into a number, boolean or
 * string, and filterCriteria walks the range, clearing the entries of a caller-owned boolean mask
 * whose cells fail. Because filterCriteria only ever clears entries, calling it once per criterion
 * on the same mask keeps only cells that pass all of them.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.EmptyValue;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.BooleanLiterals;
import com.tf.spreadsheet.doc.func.standard.text.SearchState;
import com.tf.spreadsheet.doc.util.TextUtil;

public final class CriteriaUtil {
  /**
   * Returns {code, rest}. For example, "<=5" finds '<' at index 2 of "=><", then the '=' upgrades
   * it to 4 with rest "5"; ">x" gives 1 and "x"; "=abc" gives 0 and "abc". A second character of
   * '>' gives 5, so "<>3" yields 5 and "3". Text with no leading operator, and any non-string,
   * come back unchanged under code 0.
   */
  public static Object[] splitOperator(Object o) {
    Integer operType = Integer.valueOf(0);
    if ((o instanceof String)) {
      String strCriteria = (String)o;
      if (strCriteria.length() == 0) {
        return new Object[] { operType, "" };
      }
      int testOperType = "=><".indexOf(String.valueOf(strCriteria.charAt(0)));
      if (testOperType == 0) {
        return new Object[] { operType, strCriteria.substring(1) };
      }
      if ((testOperType == 2) || (testOperType == 1)) {
        operType = Integer.valueOf(testOperType);
        // A one-character criterion of ">" or "<" has no second character to test.
        if (strCriteria.length() == 1) {
          return new Object[] { operType, "" };
        }
        int testSecOperType = "=><".indexOf(String.valueOf(strCriteria.charAt(1)));
        if (testSecOperType == 0) {
          if (operType.intValue() == 2) {
            operType = Integer.valueOf(4);
          } else if (operType.intValue() == 1) {
            operType = Integer.valueOf(3);
          }
          return new Object[] { operType, strCriteria.substring(2) };
        }
        if (testSecOperType == 1) {
          operType = Integer.valueOf(5);
          return new Object[] { operType, strCriteria.substring(2) };
        }
        return new Object[] { operType, strCriteria.substring(1) };
      }
      return new Object[] { operType, o };
    }
    return new Object[] { operType, o };
  }
  
  /**
   * Text counts as number-like when every character is a digit, a final %, or, in strings longer
   * than one character, one of $ + , - . E \ e. Number-like text is tried as a Double, then as a
   * percentage ("50%" gives 0.5), then as a date through the workbook's default cell using
   * defaultIsB.
   */
  public static Object parseCriterion(Workbook wb, boolean defaultIsB, String stringTest)
  {
    boolean numberFormat = true;
    char[] chars = stringTest.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      if (((chars[i] <= '/') || (chars[i] >= ':')) && ((chars.length <= 1) || ((chars[i] != '$') && (chars[i] != '+') && 
        (chars[i] != ',') && (chars[i] != '-') && (chars[i] != '.') && (chars[i] != 'E') && (chars[i] != '\\') && (chars[i] != 'e'))) && ((i != 
        chars.length - 1) || (chars[i] != '%'))) {
        numberFormat = false;
      }
    }
    if (numberFormat) {
      try {
        return new Double(stringTest);
      } catch (Exception e) {
        if (stringTest.endsWith("%")) {
          return new Double(Double.parseDouble(stringTest.substring(0, stringTest
            .length() - 1)) / 100.0D);
        }
        try {
          double doubleValue = wb.defaultCell.parseDate(stringTest, defaultIsB);
          
          return new Double(doubleValue);
        }
        catch (Exception e1) {}
      }
    }
    // Reached by text that is not number-like and by number-like text that every parse rejected;
    // text that matches neither boolean literal is returned as given.
    try
    {
      if (stringTest.equalsIgnoreCase(BooleanLiterals.getTrueLiteral())) {
        return Boolean.TRUE;
      }
      if (stringTest.equalsIgnoreCase(BooleanLiterals.getFalseLiteral())) {
        return Boolean.FALSE;
      }
    } catch (Exception e) {}
    return stringTest;
  }
  
  /**
   * filter holds one entry per distinct cell in iteration order and must be at least that long.
   * Only entries that are still true get tested, and a failing cell sets its entry to false, never
   * back to true. Cells come from the sheet given by a SheetCellRange's cellIndex, otherwise from
   * _ref. A criterion that ends up as neither a number, a boolean nor a string, such as null,
   * leaves filter unchanged.
   */
  public static void filterCriteria(boolean defaultIsB, Workbook workbook, int _ref, CellRange criteria_range, Object criteria, boolean[] filter)
  {
    Object[] args = splitOperator(criteria);
    Integer operator = (Integer)args[0];
    criteria = args[1];
    // The iterator mode mask that every branch passes unchanged to createIterator.
    int mode = 127;
    if ((criteria instanceof String)) {
      criteria = parseCriterion(workbook, defaultIsB, (String)criteria);
    }
    if ((criteria instanceof Number)) {
      double d = ((Number)criteria).doubleValue();
      int lastRow_ = -1;
      int operator_ = operator.intValue();
      int _ref_ = _ref;
      if ((criteria_range instanceof SheetCellRange)) {
        _ref_ = ((SheetCellRange)criteria_range).cellIndex;
      }
      CellRangeIterator i = 
        workbook.getSheet(_ref_).createIterator((byte)mode, criteria_range.firstRow, criteria_range.firstCol, criteria_range.lastRow, criteria_range.lastCol);
      int index = 0;
      short lastCol_ = -1;
      while (i.advance()) {
        CellValue c = i.cursor.currentCell();
        // skip repeated visits of the same cell
        if ((lastRow_ == i.getPosition()) && (lastCol_ == i.getColumn())) {
          continue;
        }
        lastRow_ = i.getPosition();
        lastCol_ = i.getColumn();
        if (filter[index]) {
          double cellValue;
          // Text cells still take part when Double.parseDouble accepts them, so a cell holding the
          // text "12" matches "=12". Cells that are neither numeric nor text fail.
          if (!c.isNumeric()) {
            if (!c.isText()) {
              filter[index] = false;
              index++;
              continue;
            }
            String cellText = c.getText(workbook);
            try {
              cellValue = Double.parseDouble(cellText);
            } catch (Exception e) {
              filter[index] = false;
              index++;
              continue;
            }
          } else {
            cellValue = c.getNumberValue();
          }
          if (!matchNumber(cellValue, operator_, d)) {
            filter[index] = false;
          }
        }
        index++;
      }
      return;
    }
    if ((criteria instanceof Boolean)) {
      boolean b = ((Boolean)criteria).booleanValue();
      int lastRow_ = -1;
      int operator_ = operator.intValue();
      int _ref_ = _ref;
      if ((criteria_range instanceof SheetCellRange)) {
        _ref_ = ((SheetCellRange)criteria_range).cellIndex;
      }
      CellRangeIterator i = 
        workbook.getSheet(_ref_).createIterator((byte)mode, criteria_range.firstRow, criteria_range.firstCol, criteria_range.lastRow, criteria_range.lastCol);
      int index = 0;
      short lastCol_ = -1;
      while (i.advance()) {
        CellValue c = i.cursor.currentCell();
        if ((lastRow_ == i.getPosition()) && (lastCol_ == i.getColumn())) {
          continue;
        }
        lastRow_ = i.getPosition();
        lastCol_ = i.getColumn();
        if (filter[index]) {
          // Only cells reporting isBoolean can match a boolean criterion.
          if (!c.isBoolean()) {
            filter[index] = false;
            index++;
            continue;
          }
          if (!matchBoolean(c.getBooleanValue(), operator_, b)) {
            filter[index] = false;
          }
        }
        index++;
      }
      return;
    }
    if ((criteria instanceof String)) {
      String text = (String)criteria;
      int lastRow_ = -1;
      int operator_ = operator.intValue();
      int _ref_ = _ref;
      if ((criteria_range instanceof SheetCellRange)) {
        _ref_ = ((SheetCellRange)criteria_range).cellIndex;
      }
      SpreadsheetSheet sheet = workbook.getSheet(_ref_);
      new SearchState();
      // A bare * matches on whether the cell text is empty: codes 0, 1 and 3 keep non-empty cells,
      // code 5 keeps empty ones, and codes 2 and 4 keep none because test stays false.
      if ("*".equals(text))
      {
        CellRangeIterator i = 
          sheet.createIterator((byte)mode, criteria_range.firstRow, criteria_range.firstCol, criteria_range.lastRow, criteria_range.lastCol);
        int index = 0;
        short lastCol_ = -1;
        while (i.advance()) {
          CellValue c = i.cursor.currentCell();
          if ((lastRow_ == i.getPosition()) && (lastCol_ == i.getColumn())) {
            continue;
          }
          lastRow_ = i.getPosition();
          lastCol_ = i.getColumn();
          if (filter[index]) {
            boolean test = false;
            String cellText = c.getText(workbook);
            switch (operator_) {
            case 0: 
            case 1: 
              if ("".equals(cellText)) {
                test = false;
              } else {
                test = true; }
              break;
            case 3: 
              if ("".equals(cellText)) {
                test = false;
              } else {
                test = true;
              }
              break;
            case 5: 
              if ("".equals(cellText)) {
                test = true;
              } else {
                test = false;
              }
              break;
            }
            if (!test) {
              filter[index] = false;
            }
          }
          index++;
        }
        return;
      }
      CellRangeIterator i = sheet.createIterator((byte)mode, criteria_range.firstRow, criteria_range.firstCol, criteria_range.lastRow, criteria_range.lastCol);
      int index = 0;
      short lastCol_ = -1;
      while (i.advance()) {
        CellValue c = i.cursor.currentCell();
        if ((lastRow_ == i.getPosition()) && (lastCol_ == i.getColumn())) {
          continue;
        }
        lastRow_ = i.getPosition();
        lastCol_ = i.getColumn();
        // Every other text criterion is matched against the cell's getText result by matchText.
        if (filter[index] && !matchText(c.getText(workbook), operator_, text, c)) {
          filter[index] = false;
        }
        index++;
      }
    }
  }
  
  /**
   * For equality, a cell that is not an EmptyValue but has text "" matches an empty criterion;
   * otherwise the pattern is matched against the text with one leading apostrophe removed. The
   * orderings use String.compareTo, which compares UTF-16 code units and is case-sensitive, so "b"
   * > "a" but "B" < "a". Not-equal negates the pattern match on the unstripped text, and unknown
   * codes give false.
   */
  public static boolean matchText(String cellText, int operator_, String text, CellValue c)
  {
    if (operator_ == 0) {
      if (!(c instanceof EmptyValue) && 
        text.equals("") && 
        cellText.equals("")) {
        return true;
      }
      String value = cellText;
      if (value.startsWith("'")) {
        value = value.substring(1);
      }
      if (TextUtil.matchesPattern(value, text, true)) {
        return true;
      }
    }
    else if (operator_ == 1) {
      if (cellText.compareTo(text) > 0) {
        return true;
      }
    }
    else if (operator_ == 2) {
      if (cellText.compareTo(text) < 0) {
        return true;
      }
    }
    else if (operator_ == 3) {
      if (cellText.compareTo(text) >= 0) {
        return true;
      }
    }
    else if (operator_ == 4) {
      if (cellText.compareTo(text) <= 0) {
        return true;
      }
    }
    else if ((operator_ == 5) && 
      (!TextUtil.matchesPattern(cellText, text, true))) {
      return true;
    }
    return false;
  }
  
  /**
   * Compares only row and column counts, so two ranges of equal size at different positions count
   * as the same.
   */
  public static boolean sameRange(CellRange r_a, CellRange r_b) {
    return (r_a.getRowCount() == r_b.getRowCount()) && (r_a.getColCount() == r_b.getColCount());
  }
  
  /**
   * Uses exact double comparison, so 0.1 + 0.2 does not equal 0.3; codes outside 0 to 5 give
   * false.
   */
  public static boolean matchNumber(double value, int operator_, double text) {
    if (operator_ == 0) {
      if (value == text) {
        return true;
      }
    }
    else if (operator_ == 1) {
      if (value > text) {
        return true;
      }
    }
    else if (operator_ == 2) {
      if (value < text) {
        return true;
      }
    }
    else if (operator_ == 3) {
      if (value >= text) {
        return true;
      }
    }
    else if (operator_ == 4) {
      if (value <= text) {
        return true;
      }
    }
    else if ((operator_ == 5) && 
      (value != text)) {
      return true;
    }
    
    return false;
  }
  
  /**
   * Orderings treat false as less than true, e.g. greater matches a true cell against false;
   * not-equal (5) matches the other value.
   */
  public static boolean matchBoolean(boolean value, int operator_, boolean text)
  {
    if (operator_ == 0) {
      if (value == text) {
        return true;
      }
    }
    else if (operator_ == 1) {
      if (value && !text) {
        return true;
      }
    }
    else if (operator_ == 2)
    {
      if (!value && text) {
        return true;
      }
    } else if (operator_ == 3)
    {
      // For greater-or-equal, a false criterion accepts every cell, while a true criterion accepts
      // only true cells.
      if (value || !text) {
        return true;
      }
    } else if (operator_ == 4)
    {
      // For less-or-equal, a true criterion accepts every cell, while a false criterion accepts
      // only false cells.
      if (!value || text) {
        return true;
      }
    } else if (operator_ == 5) {
      return value != text;
    }
    return false;
  }
}
