/*
 * Decides a rule by counting cells, in each visible range of a stored token list, that satisfy a
 * criterion read from a cell, and then testing the total against an operator code. evaluate reads
 * the criterion and passes it to parseCriterion, which splits off a comparison code and an
 * operand. parseOperand then turns a string operand into a Double or Boolean where it can. The
 * count for each range comes from countNumeric, a boolean loop or a text loop; the text loop uses
 * matchWildcard for equality. The fields matchCount and cell are written during the range loop and
 * read by the final switch, so one evaluate call fills and consumes them.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.EmptyValue;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.TokenList;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.BooleanLiterals;
import com.tf.spreadsheet.doc.util.CharWidthUtil;
import com.tf.spreadsheet.doc.util.NumberParser;

public final class CountIfCriteria extends Criteria
{
  private SpreadsheetSheet sheet;
  /**
   * Index handed to objectModel.getRange to fetch the token list whose visible ranges are scanned.
   */
  private int range;
  /**
   * Outcome rule checked after counting; only codes 7 and 27 can make evaluate return true.
   */
  private int operator;
  /**
   * Running sum over all visible ranges, reset to zero at the start of every evaluate call.
   */
  private int matchCount;
  /**
   * Criterion cell, assigned inside the range loop; its hasValue result sets the emptiness used by
   * the final switch.
   */
  private CellValue cell;
  
  public CountIfCriteria(SpreadsheetSheet sheet, int operator, int range)
  {
    this.sheet = sheet;
    this.range = range;
    this.operator = operator;
  }
  
  @Override
  public final boolean evaluate(Workbook workbook, int columnIndex, int rowIndex, int sheetIndex)
  {
    // The stored range index names a token list; each visible range is counted in turn, and the
    // counts of all ranges are summed.
    TokenList arg = this.sheet.objectModel.getRange(this.range);
    int sz = arg.countVisible();
    this.matchCount = 0;
    for (int j = 0; j < sz; j++)
    {
      CellRange range = arg.getVisible(j);
      this.cell = this.sheet.getCellValue(rowIndex, sheetIndex);
      int i = 0;
      boolean bCaseSensitinve = workbook.getSettings().isCaseSensitive();
      
      int wbIdx = workbook.getActiveSheetIndex();
      // parseCriterion returns {operator code, operand}; an operand that trims to a plain double
      // is already a Double here, and any other string goes to parseOperand.
      Object[] pair = parseCriterion(this.cell.getValue(workbook));
      Integer opType = (Integer)pair[0];Object object = pair[1];
      if ((object instanceof String)) {
        object = parseOperand(workbook, bCaseSensitinve, (String)object);
      }
      // A numeric operand is counted by countNumeric, which also reads numbers stored as text.
      if ((object instanceof Number))
      {
        i = countNumeric(workbook, wbIdx, range, ((Number)object).doubleValue(), opType.intValue());
      }
      else
      {
        int count;
        CellRangeIterator cri;
        if ((object instanceof Boolean))
        {
          boolean val = ((Boolean)object).booleanValue();
          int op = opType.intValue();
          // A SheetCellRange names its own sheet through cellIndex; any other range is read from
          // the active sheet.
          wbIdx = range instanceof SheetCellRange ? ((SheetCellRange)range).cellIndex : wbIdx;
          SpreadsheetSheet aWSheet1 = workbook.getSheet(wbIdx);
          
          count = 0;
          for (cri = aWSheet1.createCellIterator((byte)16, range.firstRow, range.firstCol, range.lastRow, range.lastCol); cri.advance();)
          {
            boolean booleanValue = cri.cursor.currentCell().getBoolean();
            // Codes 1 to 4 compare booleans as if FALSE were below TRUE; for example ">" with FALSE
            // as operand counts only TRUE cells.
            if ((op == 0) && (booleanValue == val)) {
              count++;
            } else if ((op == 1) && (booleanValue && !val)) {
              count++;
            } else if ((op == 2) && (!booleanValue && val)) {
              count++;
            } else if ((op == 3) && ((booleanValue) || (!val))) {
              count++;
            } else if ((op == 4) && ((!booleanValue) || (val))) {
              count++;
            } else if ((op == 5) && (booleanValue != val)) {
              count++;
            }
          }
          i = count;
        }
        else if ((object instanceof String))
        {
          String token = (String)object;
          int op = opType.intValue();
          wbIdx = range instanceof SheetCellRange ? ((SheetCellRange)range).cellIndex : wbIdx;
          SpreadsheetSheet aWSheet1 = workbook.getSheet(wbIdx);
          MatchResult mr = new MatchResult();
          // A lone "*" counts by whether the cell text is empty: "=", ">" and ">=" count non-empty
          // cells, "<>" counts empty ones, and "<" and "<=" count nothing.
          if ("*".equals(token))
          {
            count = 0;
            for (cri = aWSheet1.createCellIterator((byte)11, range.firstRow, range.firstCol, range.lastRow, range.lastCol); cri.advance();)
            {
              String value = cri.cursor.currentCell().getText(workbook);
              if ((op == 0) || (op == 1))
              {
                if (!"".equals(value)) {
                  count++;
                }
              }
              else if (op == 3)
              {
                if (!"".equals(value)) {
                  count++;
                }
              }
              else if (op == 5) {
                if ("".equals(value)) {
                  count++;
                }
              }
            }
            i = count;
          }
          else
          {
            count = 0;
            for (cri = aWSheet1.createCellIterator((byte)10, range.firstRow, range.firstCol, range.lastRow, range.lastCol); cri.advance();)
            {
              CellValue cval = cri.cursor.currentCell();
              String cellString = cval.getText(workbook);
              if (op == 0)
              {
                // The wildcard test is bypassed only when the operand and the cell text are both
                // empty and the cell is not an EmptyValue; that case counts at once.
                if (((cval instanceof EmptyValue)) || (!token.equals("")) || (!cellString.equals("")))
                {
                  // A leading apostrophe is dropped from the cell text before matching.
                  if (cellString.startsWith("'")) {
                    cellString = cellString.substring(1);
                  }
                  matchWildcard(mr, token, cellString, 1);
                  // A hit needs the match to start at the first character and run to the end of
                  // the text; e.g. start 1 and end 3 on "ABC" counts, while start 2 does not.
                  if ((mr.start == 1) && (mr.end == cellString.length())) {
                    count++;
                  }
                }
                else
                {
                  count++;
                }
              }
              else if (op == 1)
              {
                // Ordering codes use String.compareTo, which compares UTF-16 code units with case,
                // unlike the case-folded wildcard match; e.g. "b" compares greater than "B".
                if (cellString.compareTo(token) > 0) {
                  count++;
                }
              }
              else if (op == 2)
              {
                if (cellString.compareTo(token) < 0) {
                  count++;
                }
              }
              else if (op == 3)
              {
                if (cellString.compareTo(token) >= 0) {
                  count++;
                }
              }
              else if (op == 4)
              {
                if (cellString.compareTo(token) <= 0) {
                  count++;
                }
              }
              else if ((op == 5) && 
                (cellString.compareTo(token) != 0)) {
                count++;
              }
            }
            i = count;
          }
        }
      }
      this.matchCount += i;
    }
    boolean ret = false;
    // Emptiness comes from the criterion cell as last read in the loop.
    boolean empty = !this.cell.hasValue();
    switch (this.operator)
    {
    // Operator 7 is true only for exactly one match and a non-empty criterion cell; 27 for more than
    // one match and a non-empty cell; any other operator yields false.
    case 7: 
      ret = (this.matchCount == 1) && (!empty);
      break;
    case 27: 
      ret = (this.matchCount > 1) && (!empty);
    }
    return ret;
  }
  
  /**
   * Counts the cells of one range whose value satisfies the operator code against value. Numeric
   * cells give their number, and text cells take part only if Double.parseDouble accepts them. Any
   * other cell the iterator yields is compared as 0.0, so "=0" counts it.
   */
  private static int countNumeric(Workbook workbook, int sheetIndex, CellRange range, double value, int opType)
  {
    int count = 0;
    int wbIdx = sheetIndex;
    wbIdx = range instanceof SheetCellRange ? ((SheetCellRange)range).cellIndex : wbIdx;
    SpreadsheetSheet aWSheet1 = workbook.getSheet(wbIdx);
    CellRangeIterator cri = aWSheet1.createCellIterator((byte)12, range.firstRow, range.firstCol, range.lastRow, range.lastCol);
    while (cri.advance())
    {
      CellValue cval = cri.cursor.currentCell();
      double a = 0.0D;
      if (cval.isNumeric())
      {
        a = cval.getNumericValue();
      }
      else if (cval.isText())
      {
        String str = cval.getText(workbook);
        try
        {
          a = Double.parseDouble(str);
        }
        catch (Exception e)
        {
          // Text that does not parse is skipped rather than treated as zero.
          continue;
        }
      }
      if (opType == 0)
      {
        if (a == value) {
          count++;
        }
      }
      else if (opType == 1)
      {
        if (a > value) {
          count++;
        }
      }
      else if (opType == 2)
      {
        if (a < value) {
          count++;
        }
      }
      else if (opType == 3)
      {
        if (a >= value) {
          count++;
        }
      }
      else if (opType == 4)
      {
        if (a <= value) {
          count++;
        }
      }
      else if ((opType == 5) && 
        (a != value)) {
        count++;
      }
    }
    return count;
  }
  
  /**
   * Gives a Double when the operand looks numeric and one of the parsers accepts it. Otherwise it
   * checks the operand against the boolean literal and, failing that, returns the string
   * unchanged.
   */
  private Object parseOperand(Workbook workbook, boolean bCaseSensitinve, String object)
  {
    char[] chars = object.toCharArray();
    boolean possibleNumber = true;
    int iCounter = 0;
    while (iCounter < chars.length)
    {
      // Digits always pass. '$', '+', ',', '-', '.', 'E', 'e' and '\\' pass only when the string
      // has more than one character, so a lone "-" or "." is never tried as a number.
      if (((chars[iCounter] > '/') && (chars[iCounter] < ':')) || ((chars.length > 1) && ((chars[iCounter] == '$') || (chars[iCounter] == '+') || (chars[iCounter] == ',') || (chars[iCounter] == '-') || (chars[iCounter] == '.') || (chars[iCounter] == 'E') || (chars[iCounter] == '\\') || (chars[iCounter] == 'e'))))
      {
        iCounter++;
      }
      else
      {
        possibleNumber = false;
        break;
      }
    }
    Double dvalue = null;
    if (possibleNumber) {
      // Double's parser is tried first, then the workbook's scratch NumberParser, then the default
      // cell's date parser. The first that does not throw supplies the value; if all throw, the
      // operand falls through as text.
      try
      {
        dvalue = new Double(object);
      }
      catch (Exception ex)
      {
        try
        {
          // scratchBuffer is shared by the workbook, and its value field is read right after
          // parse.
          NumberParser p = workbook.scratchBuffer;
          p.parse(object.toCharArray());
          double value = p.value;
          dvalue = new Double(value);
        }
        catch (Exception ex2)
        {
          try
          {
            double d = workbook.defaultCell.parseDate(object, bCaseSensitinve);
            dvalue = new Double(d);
          }
          catch (Exception e) {}
        }
      }
    }
    if (dvalue != null) {
      return dvalue;
    }
    // Any exception from the literal lookup is swallowed, leaving the string as the result.
    try
    {
      if (object.equalsIgnoreCase(BooleanLiterals.getLiteral())) {
        return Boolean.TRUE;
      }
      if (object.equalsIgnoreCase(BooleanLiterals.getLiteral())) {
        return Boolean.FALSE;
      }
    }
    catch (Exception ex) {}
    return object;
  }
  
  // Splits a leading comparison operator off the criterion:
  // 0 "=", 1 ">", 2 "<", 3 ">=", 4 "<=", 5 "<>"
  private static Object[] parseCriterion(Object object)
  {
    // A non-string input skips the splitting and keeps code 0 with the object itself as operand.
    Integer opType = Integer.valueOf(0);
    if ((object instanceof String))
    {
      String str = (String)object;
      if (str.length() == 0)
      {
        opType = Integer.valueOf(0);
        object = "";
      }
      else
      {
        // The first character's position in "=><" picks the branch: 0 for '=', 1 for '>', 2 for
        // '<', -1 for anything else. E.g. "<>5" gives idx 2, then idx2 1, so code 5 with operand
        // "5".
        int idx = "=><".indexOf(String.valueOf(str.charAt(0)));
        if (idx == 0)
        {
          opType = Integer.valueOf(0);
          object = str.substring(1);
        }
        else if (idx == 2)
        {
          // A one-character "<" or ">" leaves an empty operand.
          int idx2 = str.length() > 1 ? "=><".indexOf(String.valueOf(str.charAt(1))) : -1;
          if (idx2 == 0)
          {
            opType = Integer.valueOf(4);
            object = str.substring(2);
          }
          else if (idx2 == 1)
          {
            opType = Integer.valueOf(5);
            object = str.substring(2);
          }
          else
          {
            opType = Integer.valueOf(2);
            object = str.substring(1);
          }
        }
        else if (idx == 1)
        {
          int idx2 = str.length() > 1 ? "=><".indexOf(String.valueOf(str.charAt(1))) : -1;
          if (idx2 == 0)
          {
            opType = Integer.valueOf(3);
            object = str.substring(2);
          }
          else
          {
            opType = Integer.valueOf(1);
            object = str.substring(1);
          }
        }
        else
        {
          // With no leading operator, code 0 applies and the whole string stays the operand.
          opType = Integer.valueOf(0);
        }
      }
    }
    // The operand is then tried as a plain double after trimming; e.g. ">= 10" becomes code 3 with
    // operand " 10", which turns into 10.0.
    if ((object instanceof String))
    {
      String temp = ((String)object).trim();
      try
      {
        object = new Double(Double.parseDouble(temp));
      }
      catch (Exception e) {}
    }
    return new Object[] { opType, object };
  }
  
  // Matches a pattern with '?', '*' and '~' escapes against the string (ASCII letters
  // compared case-insensitively); stores the 1-based start and the end of the match.
  private static int matchWildcard(MatchResult result, String pattern, String string, int index)
  {
    char[] charPattern = pattern.toCharArray();
    char[] charString = string.toCharArray();
    
    int strLen = charString.length;
    int patternLen = charPattern.length;
    
    int tempIndex = 0;
    result.start = -1;
    result.end = -1;
    
    // Each start offset x is tried in turn, and the first offset whose walk uses up the pattern
    // ends the search with start x + 1.
    for (int x = 0; x < strLen; x++)
    {
      tempIndex = x;
      int curPat = 0;
      while ((curPat < patternLen) && (tempIndex < strLen)) {
        if ((charPattern[curPat] == '?') && (tempIndex < strLen))
        {
          curPat++;
          tempIndex++;
        }
        else
        {
          // '~' makes the next pattern character match exactly, without case folding. A '~' at the
          // pattern's end throws on the array read and is simply stepped over.
          if (charPattern[curPat] == '~')
          {
            try
            {
              if (charPattern[(curPat + 1)] == charString[tempIndex])
              {
                curPat++;
                curPat++;
                tempIndex++;
              }
              else
              {
                break;
              }
            }
            catch (Exception ex)
            {
              curPat++;
            }
          }
          else if (charPattern[curPat] != '*')
          {
            int t1 = charPattern[curPat];
            int t2 = charString[tempIndex];
            // Lower-case ASCII letters are moved to upper case by subtracting 32 on both sides;
            // e.g. 'a' (97) becomes 'A' (65), and other characters compare exactly.
            if ((t1 >= 97) && (t1 <= 122)) {
              t1 = (char)(t1 - ' ');
            }
            if ((t2 >= 97) && (t2 <= 122)) {
              t2 = (char)(t2 - ' ');
            }
            if (t1 == t2)
            {
              curPat++;
              tempIndex++;
            }
            else
            {
              break;
            }
          }
          else
          {
            curPat++;
            curPat = CharWidthUtil.skipAsterisks(charPattern, curPat, '*');
            // If the pattern ends after the asterisks, the rest of the string matches and the
            // search stops at this offset.
            if (curPat == patternLen)
            {
              result.start = (x + 1);
              result.end = strLen;
              return x + 1;
            }
            if (charPattern[curPat] == '?')
            {
              curPat++;
              tempIndex++;
            }
            else
            {
              if (charPattern[curPat] == '~') {
                try
                {
                  if (charPattern[(curPat + 1)] == charString[tempIndex])
                  {
                    curPat++;
                    curPat++;
                    tempIndex++;
                  }
                  else
                  {
                    break;
                  }
                }
                catch (Exception ex)
                {
                  curPat++;
                }
              }
              else
              {
                // Otherwise the string is scanned forward to the next exact occurrence of the
                // pattern character, stopping if the end is reached.
                while (charString[tempIndex] != charPattern[curPat])
                {
                  tempIndex++;
                  if (tempIndex == strLen)
                  {
                    break;
                  }
                }
              }
            }
          }
        }
      }
      // The pattern counts as matched when catchUp reaches patternLen. If asterisks remain, the
      // end stretches to the string length; otherwise it is where the walk stopped.
      int catchUp = CharWidthUtil.skipAsterisks(charPattern, curPat, '*');
      if (patternLen == catchUp)
      {
        if (catchUp != curPat)
        {
          result.start = (x + 1);
          result.end = strLen;
          return x + 1;
        }
        result.start = (x + 1);
        result.end = tempIndex;
        return x + 1;
      }
    }
    // No offset matched, and start and end stay -1; an empty string always lands here because the
    // outer loop never runs.
    return -1;
  }

  /** Where matchWildcard found the pattern: the 1-based start and the end, -1 when it did not match. */
  private static final class MatchResult
  {
    int start = -1;
    int end = -1;
  }
}
