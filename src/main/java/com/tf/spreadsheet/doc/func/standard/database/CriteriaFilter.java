/*
 * Filters the records of a cell range, whose first row holds field headers, by a second range of
 * criteria, and extracts one column of the surviving records for database functions. filterRows
 * tests every criteria row against every data row through matchesRow and matchesCriterion. It
 * returns a new instance over the same range whose rowIndexes list the matching record positions.
 * getColumn narrows that instance to one column and keeps the selection, so getRow and getRowCount
 * see only the chosen records, and the numeric and counting methods read from that view.
 * Error-valued criteria have their separators rewritten by localizeFormula and localizeArray
 * before matching.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.PackedCell;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.FormulaReferenceShifter;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.spreadsheet.doc.formula.ValueRange;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.nio.channels.IllegalSelectorException;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

public final class CriteriaFilter {

  private Workbook doc;
  /**
   * Row 0 of this range is the header row and records start at row 1, which is why getRow adds
   * one.
   */
  private com.tf.spreadsheet.doc.formula.ArrayValue range;
  private FormulaEvaluator evaluator;
  /**
   * Sheet used when evaluating criterion formulas and when parsing comparison formulas in
   * compareValues.
   */
  private int sheetIndex;

  /**
   * Identity tokens for the localizeFormula scanner, compared only with ==.
   */
  private final Object stateNone = new Object();
  private final Object stateOperand = new Object();
  private final Object stateNumber = new Object();
  private final Object stateParen = new Object();
  /**
   * Separators of the default locale, which localizeFormula replaces with the ones held by
   * usFormat.
   */
  LocaleSymbols defaultFormat = new LocaleSymbols();
  LocaleSymbols usFormat = new LocaleSymbols(new Locale("en_US"));
  
  /**
   * When set, getRow passes a true flag to each row it returns; filterRows and getColumn copy it
   * into the instances they create.
   */
  private boolean textOnly;

  /** turns headers and cells into text */
  private CellTextConverter textConverter;

  /**
   * Null selects every record in order; otherwise each entry is a record position counted from the
   * first row below the header, in the order getRow serves them.
   */
  private int[] rowIndexes;

  public CriteriaFilter(Workbook doc, int sheetIndex, CellRange rangeRef, 
        FormulaEvaluator evaluator, boolean text) {
    this.setup(doc, sheetIndex, new com.tf.spreadsheet.doc.formula.ArrayValue(doc.getSheet(sheetIndex), rangeRef), 
        evaluator);
    this.textOnly = text;
  }

  /**
   * Shares an already built range; getColumn uses it and copies the row selection afterwards.
   */
  private CriteriaFilter(Workbook doc, int sheetIndex, com.tf.spreadsheet.doc.formula.ArrayValue rng, 
        FormulaEvaluator evaluator) {
    this.setup(doc, sheetIndex, rng, evaluator);
  }

  /**
   * Used by filterRows to wrap the same range with the selected record positions.
   */
  private CriteriaFilter(Workbook doc, int sheetIndex, com.tf.spreadsheet.doc.formula.ArrayValue rng, 
        FormulaEvaluator evaluator, int[] rowIndexes) {
    this.setup(doc, sheetIndex, rng, evaluator);
    this.rowIndexes = rowIndexes;
  }

  public CriteriaFilter(Workbook doc, int sheetIndex, CellRange rangeRef, 
      FormulaEvaluator evaluator) {
    this(doc, sheetIndex, rangeRef, evaluator, false);
  }

  private void setup(final Workbook doc, int sheetIndex, com.tf.spreadsheet.doc.formula.ArrayValue rng, 
        FormulaEvaluator evaluator) {
    this.doc = doc;
    this.sheetIndex = sheetIndex;
    this.range = rng;
    this.evaluator = evaluator;
    // Unwraps nested cell values through their formatted text until a plain object remains. Null
    // stays null and other objects give their toString, so matchesRow sees null for an empty
    // header.
    this.textConverter = new CellTextConverter() {
        @Override
        public final String toText(Object cell) {
          while (cell instanceof CellValue) {
            cell = ((CellValue)cell).getFormattedText(doc, true);
          }
          if (cell == null || cell instanceof String) {
            return (String)cell;
          } else {
            return cell.toString();
          }
        }
      };
  }
  
  /**
   * Edits the formula text in place, swapping the default locale's decimal, function argument and
   * array row separators for usFormat's, and returns the result. The state says whether the scan
   * is inside a number or an operand such as a name or reference. parenStack records, for each
   * open parenthesis, whether it follows an operand and so opens a function call. A number running
   * into another character, such as 12X, throws, and an unmatched ')' fails on the empty stack.
   */
  private String localizeFormula(char[] stack) throws Exception {
    char defaultDecimal = defaultFormat.decimalSeparator;
    char defaultArgument = defaultFormat.argumentSeparator;
    char defaultArrayRow = defaultFormat.arrayRowSeparator;

    char usArgument = usFormat.argumentSeparator;
    char usDecimal = usFormat.decimalSeparator;
    char usArrayRow = usFormat.arrayRowSeparator;

    // parse string
    Stack parenStack = new Stack();
    Object state = stateNone;
    int index = 0;
    while (index < stack.length) {
      char c = stack[index];

      // skip quoted string
      if (c == '"') {
        index = skipQuoted(stack, index);
        index++;
        continue;
      }
      // paren affects number parsing
      else if (c == '(') {
        // A parenthesis right after an operand opens a function's argument list, so separators
        // directly inside it are argument separators.
        if (state == stateOperand) {
          parenStack.push(stateParen);
        } else {
          parenStack.push(stateNone);
        }
        state = stateNone;
        index++;
        continue;
      } else if (c == ')') {
        parenStack.pop();
        state = stateNone;
        index++;
        continue;
      }
      // constant array is tricky
      else if (c == '{') {
        // Arrays follow their own separator rules; the scan resumes after the returned closing
        // brace.
        index = localizeArray(stack, index, defaultFormat, usFormat);
        index++;
        continue;
      }

      // a number can have ONE decimal separator
      else if (state == stateNumber && c == defaultDecimal) {
        stack[index] = usDecimal;
        index++;
        continue;
      }
      // a number's exponential is written with an E; a lower-case e is always skipped
      else if ((state == stateNumber && c == 'E') || c == 'e') {
        // we don't know what locale used in this part, is it?
        index++;
        continue;
      }
      // argument separator resets number/operand states
      else if (c == defaultArgument && parenStack.size() > 0 && 
          parenStack.peek() == stateParen) {
        stack[index] = usArgument;
        state = stateNone;
        index++;
        continue;
      }

      else if (state == stateOperand && c == defaultArrayRow) {
        stack[index] = usArrayRow;
        state = stateNone;
        index++;
        continue;
      }
      // operator resets number/operand states
      else if (isOperatorChar(c)) {
        state = stateNone;
        index++;
        continue;
      }
      // state change : number continues
      else if (Character.isDigit(c)) {
        // Digits after an operand stay part of it, so the 1 in A1 does not start a number.
        if (state == stateOperand || state == stateNumber) {
          // continue
        } else {
          state = stateNumber;
        }
      }
      // any unknown character is regard as operand
      else {
        // A letter right after digits cannot be localized; the callers catch this and keep the
        // criterion cell unchanged.
        if (state == stateNumber) {
          throw new Exception();
        } else {
          state = stateOperand;
        }
      }
      index++;
    }

    return new String(stack);
  }

  /**
   * Converts the constant array whose '{' is at startIndex from sourceFormat to destFormat
   * separators and returns the index of its closing '}'. Column and union separators are swapped
   * anywhere outside quotes. A decimal separator is swapped only when every character on both
   * sides, up to a column separator, brace or operator, is a digit or a space; otherwise it
   * throws. With ',' as the source decimal, {1,5} is converted, while {A,5} throws.
   */
  private int localizeArray(char[] stack, int startIndex, LocaleSymbols sourceFormat, LocaleSymbols destFormat) 
        throws Exception {
    char sourceDecimal = sourceFormat.decimalSeparator;
    char sourceColumn = sourceFormat.arrayColumnSeparator;
    char sourceUnion = sourceFormat.unionSeparator;
    char destUnion = destFormat.unionSeparator;
    char destColumn = destFormat.arrayColumnSeparator;
    char destDecimal = destFormat.decimalSeparator;
    int index = startIndex;
    while (index < stack.length - 1) {
      char c = stack[index];
      // end of array
      if (c == '}') {
        return index;
      }
      // skip quoted string
      else if (c == '"') {
        index = skipQuoted(stack, index);
        index++;
        continue;
      }
      // decimal separator would NOT be alone
      else if (c == sourceDecimal) {
        // is it alone ?
        int preIndex = index - 1;
        boolean alone = true;
        while (preIndex >= 0) {
          char pre = stack[preIndex];
          if (pre == sourceColumn 
              || pre == '{' 
              || isOperatorChar(pre)) {
            break;
          } else if (Character.isDigit(pre) || pre == ' ') {
            preIndex--;
          } else {
            alone = false;
            break;
          }
        }
        int postIndex = index + 1;
        while (alone && postIndex < stack.length) {
          char post = stack[postIndex];
          if (post == sourceColumn 
              || post == '}' 
              || isOperatorChar(post)) {
            break;
          } else if (Character.isDigit(post) || post == ' ') {
            postIndex++;
          } else {
            alone = false;
            break;
          }
        }
        if (alone) {
          stack[index] = destDecimal;
        } else {
          throw new Exception();
        }
      }
      // separator
      else if (c == sourceColumn) {
        stack[index] = destColumn;
      } else if (c == sourceUnion) {
        stack[index] = destUnion;
      }
      index++;
    }
    // invalid array
    return stack.length - 1;
  }

  /**
   * Parses a number written in the workbook's number formats (localized separators, percent,
   * currency); throws NumberFormatException when the text is no number.
   */
  private double parseLocalNumber(String text) {
    // Reuses the workbook's scratch parser, whose value field holds the outcome of the latest
    // parse, so the value is read straight after parsing.
    com.tf.spreadsheet.doc.util.NumberParser parser = doc.scratchBuffer;
    parser.parseWithFormats(null, text.toCharArray());
    return parser.value;
  }

  /**
   * Characters that end a number or operand in the localizing scanners; a space, ',' and ';' count
   * as well.
   */
  private static boolean isOperatorChar(char c) {
    return (c == ' '
    || c == '+' 
    || c == ';' 
    || c == '&' 
    || c == ',' 
    || c == '-' 
    || c == '*' 
    || c == '/' 
    || c == '%' 
    || c == '^' 
    || c == '=' 
    || c == '(' 
    || c == ')' 
    || c == ':' 
    || c == '>' 
    || c == '<');
  }
  /**
   * Returns the index of the quote that closes the string opened at startIndex, treating a doubled
   * quote as an escaped one. An unterminated string gives length−1. Stopping before length−1 keeps
   * the look-ahead at index+1 inside the array.
   */
  private static int skipQuoted(char[] stack, int startIndex) {
    int index = startIndex;
    while (true) {
      index++;
      if (index >= stack.length - 1) {
        return stack.length - 1;
      }
      char c = stack[index];
      if (c == '"') {
        if (stack[index + 1] == '"') {
          // ignore escaped quote
          index++;
        } else {
          return index;
        }
      }
    }
  }

  /**
   * Numeric values of the named field in the records selected by filters. Gives null when no
   * header matches or filters has no rows.
   */
  public final double[] getNumericValues(String fieldName, CriteriaFilter filters) {
    return getNumericValuesAt(findFieldIndex(fieldName), filters);
  }

  /** The same for the field given by its 1-based column number. */
  public final double[] getNumericValues(int columnNumber, CriteriaFilter filters) {
    return getNumericValuesAt(columnNumber - 1, filters);
  }

  /**
   * Returns null for a field index outside the range or for empty criteria. Otherwise it makes two
   * passes: the first counts values whose text parses as a Java double, and the second fills an
   * array of exactly that size in row order. Empty cells and unparsable values such as text are
   * skipped, so a column 1, x, 3 gives {1, 3}.
   */
  private double[] getNumericValuesAt(int fieldIndex, CriteriaFilter filters) {
    if (fieldIndex < 0 || fieldIndex >= range.getColumnCount()) {
      return null;
    } else {
      CriteriaFilter filtered = filterRows(filters);
      if (filtered == null) {
        return null;
      }
      CriteriaFilter columnValues = filtered.getColumn(fieldIndex);
      int count = 0;
      int columnLength = columnValues.getRowCount();
      java.lang.Object value;
      for (int i = 0; i < columnLength; i++) {
        value = columnValues.getRow(i).getValue(0);
        if (value != null) {
          try {
            new Double(value.toString());
            count++;
          } catch (NumberFormatException e) { }
        }
      }
      double[] rtn = new double[count];
      int index = 0;
      ValueRange tempRow;
      for (int i = 0; i < columnLength; i++) {
        tempRow = columnValues.getRow(i);
        if (tempRow.getValue(0) != null) {
          try {
            rtn[index] = (Double.valueOf(tempRow.getValue(0).toString())).doubleValue();
            index++;
          } catch (NumberFormatException e) { }
        }
      }
      return rtn;
    }
  }

  /**
   * Unlike getNumericValues, every selected value must parse. One empty or non-numeric cell throws
   * inside the loop and turns the whole result into an empty array, so a column 1, x, 3 gives {}.
   * A column number below 1 gives null.
   */
  public final double[] getColumnValues(int columnNumber, CriteriaFilter filters) {
    if (columnNumber <= 0) {
      return null;
    } else {
      double[] rtn = null;
      CriteriaFilter filtered = filterRows(filters);
      if (filtered == null) {
        return null;
      }
      CriteriaFilter columnValues = filtered.getColumn(columnNumber - 1);
      rtn = new double[columnValues.getRowCount()];
      try {
        for (int i = 0; i < rtn.length; i++) {
          rtn[i] = (Double.valueOf(columnValues.getRow(i).getValue(0).toString())).doubleValue();
        }
      } catch (Exception e) {
        rtn = new double[0];
      }
      return rtn;
    }
  }

  /**
   * Criteria rows are alternatives, and all cells within one row must hold. A record is kept when
   * any criteria row matches it, and addIndexOnce stops a record matched by several rows from
   * repeating. Positions keep first-match order: if criteria row 0 matches records 3 and 5 and row
   * 1 matches 1 and 3, the result is 3, 5, 1. Returns null when filter has no rows, which callers
   * turn into an error.
   */
  public final CriteriaFilter filterRows(CriteriaFilter filter) {
    Vector matchRows = new Vector();
    if (filter.getRowCount() == 0) {
      return null;
    }
    for (int i = 0; i < filter.getRowCount(); i++) {
      for (int j = 0; j < this.getRowCount(); j++) {
        if (matchesRow(filter, i, this, j)) {
          addIndexOnce(matchRows, j);
        }
      }
    }
    int[] rtnRows = new int[matchRows.size()];
    for (int i = 0; i < rtnRows.length; i++) {
      rtnRows[i] = ((Integer)matchRows.elementAt(i)).intValue();
    }
    CriteriaFilter rtn = new CriteriaFilter(doc, sheetIndex, range, evaluator, 
        rtnRows);
    rtn.textOnly = this.textOnly;
    return rtn;
  }

  /**
   * One-column view over the 0-based column columnIndex. It keeps this instance's row selection
   * and text flag, so row i of the view is the same record as row i here.
   */
  public final CriteriaFilter getColumn(int columnIndex) {
    com.tf.spreadsheet.doc.formula.ArrayValue rng = range.subRange(columnIndex, 1, false);
    CriteriaFilter rtn = new CriteriaFilter(doc, sheetIndex, rng, 
        evaluator);
    rtn.rowIndexes = this.rowIndexes;
    rtn.textOnly = this.textOnly;
    return rtn;
  }

  /**
   * Maps the position through rowIndexes when there is a selection, then adds one to skip the
   * header. With rowIndexes {3, 5, 1}, position 1 reads range row 6.
   */
  public final ValueRange getRow(int rowNumber){
    int newRowNumber;
    if (rowIndexes != null) {
      newRowNumber = rowIndexes[rowNumber];
    } else {
      newRowNumber = rowNumber;
    }
    ValueRange row = range.getRow(newRowNumber + 1, true);
    if(textOnly){
      row.setFlag( true);
    }
    return row;
  }

  /**
   * Counts the selected records, or every row below the header when there is no selection.
   */
  public final int getRowCount() {
    if (rowIndexes != null) {
      return rowIndexes.length;
    } else {
      return range.size() - 1;
    }
  }

  /**
   * Exact, case-sensitive comparison of each header cell's text; the first match wins, and -1
   * means none.
   */
  public final int findFieldIndex(String fieldName) {
    for (int i = 0; i < range.getColumnCount(); i++) {
      Object cell = range.getCell(0, i);
      if (cell != null) {
        if (cell.toString().compareTo(fieldName) == 0) {
          return i;
        }
      }
    }
    return -1;
  }

  // utilities
  private static void addIndexOnce(Vector collection, int value) {
    for (int i = 0; i < collection.size(); i++) {
      int tmp = ((Integer)collection.elementAt(i)).intValue();
      if (tmp == value) {
        return;
      }
    }
    collection.addElement(value);
  }

  /**
   * @param filter the filter
   * @param sourceRow the source row number to match.
   * @param source the CriteriaFilter to match
   * @param fromRow the row of the CriteriaFilter to match
   * @return <code>true</code> if the rows match, <code>false</code> otherwise.
   */
  private final boolean matchesRow(CriteriaFilter filter, int sourceRow, 
      CriteriaFilter source, int fromRow) {
    // Checks each cell of the criteria row in turn and returns false on the first one that fails;
    // an empty criteria cell sets no condition.
    ValueRange sourceRec = filter.getRow(sourceRow);
    ValueRange match = source.getRow(fromRow);
    
    // test each cell
    for (int i = 0; i < sourceRec.count(); i++) {
      // The criteria column's header names the database field it tests; a null header sends the
      // cell down the formula branch below.
      Object header = filter.range.getCell(0, i);
      if (filter.textConverter == null) {
        throw new IllegalSelectorException();
      }
      String fieldName = filter.textConverter.toText(header);
      Object pk = sourceRec.getValue(i);
      
      // if cell in filter empty, skip
      if (pk instanceof CellValue 
        && (((CellValue)pk).isEmpty() || ((CellValue)pk).isBlank())) {
        pk = null;
      } else {
        // Normalizes the criterion: an error becomes its formatted text run through
        // localizeFormula, text stays text, and anything else becomes its number as a Double. If
        // localizing throws, the cell itself is kept.
        if (pk instanceof CellValue) {
          if (pk instanceof PackedCell) {
            // parse PackedCell from Objects[]
            PackedCell pc_pk = (PackedCell) pk;
            
            if (fieldName != null) {
              // unpack boolean cell or number cell
              if (pc_pk.isError()) {
                try {
                  String pkStr = pc_pk.getFormattedText(doc, true);
                  pk = localizeFormula(pkStr.toCharArray());
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                pk = new Double(pc_pk.getNumber());
              }
            }
          } else if (((CellValue)pk).isError()) {
            try {
              String pkStr = ((CellValue)pk).getFormattedText(doc, true);
              pk = localizeFormula(pkStr.toCharArray());
            }catch (Exception e) {
              e.printStackTrace();
            }
          } else if (((CellValue)pk).isText()) {
            // a text criterion (">2", "pen") is matched as its text
            pk = ((CellValue)pk).getString(doc);
          } else {
            pk = new Double(((CellValue)pk).getNumber());
          }
        }
      }
      if (fieldName != null || pk != null) {
        if (fieldName == null) {
          // without header
          
          if (pk instanceof PackedCell) {
            PackedCell pc_pk = (PackedCell)pk;
            byte[] tempRaw = pc_pk.getRawData();
            
            // shift the formula references by the row offset
            byte[] f = null;
            // Moves the formula's references down by fromRow, so the same criterion is evaluated
            // against each record in turn. The shift works on a copy and leaves the cell's stored
            // bytes untouched; record 0 needs no shift and uses them directly.
            if (fromRow > 0) {
              f = new byte[tempRaw.length];
              System.arraycopy(tempRaw, 0, f, 0, tempRaw.length);
              FormulaReferenceShifter.shiftFormulaReferences(doc, f, pc_pk.getAuxInt(), 
                  pc_pk.getAuxShort(), 0, fromRow, false);
            } else {
              f = tempRaw;
            }
            
            try {
              // TRUE moves on to the next criteria cell and FALSE rejects the record. Any other
              // result, or a LabelFormulaException, falls through to the rejection below.
              Object result = evaluator.evaluateWithSheet(100, null, f, 
                  sheetIndex, pc_pk.getAuxInt(), pc_pk.getAuxShort());
              if (result instanceof Boolean) {
                if (((Boolean)result).booleanValue()) {
                  continue;
                }
                return false;
              }
            } catch (LabelFormulaException e) {
            }
          } else {
            // A plain value without a header settles the record at once: a Number accepts it and
            // anything else rejects it.
            return pk instanceof Number;
          }
          return false;
        } else {
          // The criteria header must equal a database header exactly. A header missing from the
          // database passes only a TRUE Boolean or a Number criterion.
          int fromIndex = source.findFieldIndex(fieldName);
          if (fromIndex >= 0) {
            if (!matchesCriterion(pk, match.getValue(fromIndex))) {
              return false;
            }
          } else {
            if ((!(pk instanceof Boolean && ((Boolean)pk).booleanValue()) 
              && !(pk instanceof Number))) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * @param fact the criteria Object
   * @param arg the Object to match
   * @return <code>true</code> if the Object matches the criteria, <code>false</code> otherwise.
   */
  private final boolean matchesCriterion(Object fact, Object arg) {
    // no criteria, match
    if (fact == null) {
      return true;
    }

    String criteria = fact.toString();

    String str;
    // An empty record cell is compared as 0.
    if (arg == null) {
      str = "0";
    } else {
      str = arg.toString();
    }

    // comparisons
    try{
      // Two-character operators are searched first because '<' and '>' also occur in <=, >= and
      // <>. The text after the operator is the operand, and the code tells compareValues which
      // test to make: >=10 gives code 2 with operand 10.
      int index = criteria.indexOf("<=");
      if(index != -1){
        return compareValues(1, criteria.substring(index + 2), str);
      } 
      else{
        index = criteria.indexOf(">=");
        if(index != -1){
          return compareValues(2, criteria.substring(index + 2), str);
        }
        else{
          index = criteria.indexOf("<>");
          if(index != -1){
            return compareValues(3, criteria.substring(index + 2), str);
          } 
          else{
            index = criteria.indexOf('<');
            if(index != -1){
              return compareValues(4, criteria.substring(index + 1), str);
            }
            else{
              index = criteria.indexOf('>');
              if(index != -1){
                return compareValues(5, criteria.substring(index + 1), str);
              }
              else{
                // With no comparison operator, an optional leading '=' is dropped and the
                // criterion is matched against the value's text, ignoring case.
                if(criteria.startsWith("=")){
                  criteria = criteria.substring(1);
                }
                return TextUtil.matchesPattern(str.toLowerCase(), criteria.toLowerCase(), false);
              }
            }
          }
        }
      }
    }
    catch(StringIndexOutOfBoundsException e){
      return false;
    }
  }

  /**
   * Codes 1 to 5 stand for <=, >=, <>, < and >, with the criterion on the left: for <5 and value
   * 3, code 4 checks 5 > 3 and passes. Each side is parsed as a Java double, then in the
   * workbook's number formats. If either side fails to parse, the same mirrored comparison is
   * built as a formula and evaluated.
   */
  private final boolean compareValues(int code, String criteria, String value){
    double num1;
    double num2;
    boolean isNumber = true;
    try {
      num1 = Double.parseDouble(criteria);
    } catch (NumberFormatException e) {
      try{
        // localized number
        num1 = parseLocalNumber(criteria);
      } catch (NumberFormatException e2){
        num1 = 0;
        isNumber = false;
      }
    }
    if(isNumber){
      try {
        num2 = Double.parseDouble(value);
      } catch (NumberFormatException e) {
        try{
          // localized number
          num2 = parseLocalNumber(value);
        } catch (NumberFormatException e2){
          num2 = 0;
          isNumber = false;
        }
      }
      if(isNumber){
        switch(code){
        case 1:
          if(num1 >= num2){
            return true;
          }
          return false;
        case 2:
          if(num1 <= num2){
            return true;
          } 
          return false;
        case 3:
          if(num1 != num2){
            return true;
          }
          return false;
        case 4:
          if(num1 > num2){
            return true;
          } 
          return false;
        case 5:
          if(num1 < num2){
            return true;
          }
          return false;
        default:
          return false;
        }
      }
    }
    // Reached only when a side did not parse as a number. The mirrored operator keeps the
    // criterion on the left, as in the numeric branch.
    try{
      byte[] formula = null;
      switch(code){
      case 1:
        formula = doc.getFormulaParser().getParser().parse(
            "=" + criteria + ">=" + value, sheetIndex, true);
        break;
      case 2:
        formula = doc.getFormulaParser().getParser().parse(
            "=" + criteria + "<=" + value, sheetIndex, true);
        break;
      case 3:
        formula = doc.getFormulaParser().getParser().parse(
            "=" + criteria + "<>" + value, sheetIndex, true);
        break;
      case 4:
        formula = doc.getFormulaParser().getParser().parse(
            "=" + criteria + ">" + value, sheetIndex, true);
        break;
      case 5:
        formula = doc.getFormulaParser().getParser().parse(
            "=" + criteria + " < " + value, sheetIndex, true);
        break;
      default:
        return false;
      }
      // A non-Boolean result fails the cast and is caught below as no match.
      return ((Boolean)evaluator.evaluateKind(100, formula, sheetIndex)).booleanValue();
    }
    catch(Exception e2){
      return false;
    }
  }

  /**
   * Counts selected records whose field value is a Number object. A missing field or an empty
   * criteria range raises FunctionException with code 2.
   */
  public final int countNumbers(String fieldName, CriteriaFilter filters) throws FunctionException {
    int fieldIndex = findFieldIndex(fieldName);
    if (fieldIndex == -1) {
      throw new FunctionException((byte) 2);
    }
    CriteriaFilter filtered = filterRows(filters);
    if (filtered == null) {
      throw new FunctionException((byte) 2);
    }
    CriteriaFilter columnValues = filtered.getColumn(fieldIndex);
    Object fact;
    int count = 0;
    for (int i = 0; i < columnValues.getRowCount(); i++) {
      fact = columnValues.getRow(i).getValue(0);
      if (fact instanceof Number) {
        count++;
      }
    }
    return count;
  }

  /**
   * The same count for a 1-based column number; numbers below 1 raise the same error.
   */
  public final int countNumbersInColumn(int columnIndex, CriteriaFilter filters) throws FunctionException {
    if (columnIndex <= 0) {
      throw new FunctionException((byte) 2);
    } else {
      CriteriaFilter filtered = filterRows(filters);
      if (filtered == null) {
        throw new FunctionException((byte) 2);
      }
      CriteriaFilter columnValues = filtered.getColumn(columnIndex - 1);
      Object fact;
      int count = 0;
      for (int i = 0; i < columnValues.getRowCount(); i++) {
        fact = columnValues.getRow(i).getValue(0);
        if (fact instanceof Number) {
          count++;
        }
      }
      return count;
    }
  }

  /**
   * Number of records matched by filters, or an error when the criteria range has no rows.
   */
  public final int countRows(CriteriaFilter filters) throws FunctionException {
    CriteriaFilter filtered = filterRows(filters);
    if (filtered == null) {
      throw new FunctionException((byte) 2);
    }
    return filtered.getRowCount();
  }

  /**
   * Counts selected records whose field value is not null.
   */
  public final int countNonEmpty(String fieldName, CriteriaFilter filters) throws FunctionException {
    int fieldIndex = findFieldIndex(fieldName);
    if (fieldIndex == -1) {
      throw new FunctionException((byte) 2);
    }
    CriteriaFilter filtered = filterRows(filters);
    if (filtered == null) {
      throw new FunctionException((byte) 2);
    }
    CriteriaFilter columnValues = filtered.getColumn(fieldIndex);
    int count = 0;
    for (int i = 0; i < columnValues.getRowCount(); i++) {
      if (columnValues.getRow(i).getValue(0) != null) {
        count++;
      }
    }
    return count;
  }

  /**
   * The same count for a 1-based column number; numbers below 1 raise code 2.
   */
  public final int countNonEmptyInColumn(int columnIndex, CriteriaFilter filters) throws FunctionException {
    if (columnIndex <= 0) {
      throw new FunctionException((byte) 2);
    } else {
      CriteriaFilter filtered = filterRows(filters);
      if (filtered == null) {
        throw new FunctionException((byte) 2);
      }
      CriteriaFilter columnValues = filtered.getColumn(columnIndex - 1);
      int count = 0;
      for (int i = 0; i < columnValues.getRowCount(); i++) {
        if (columnValues.getRow(i).getValue(0) != null) {
          count++;
        }
      }
      return count;
    }
  }

  public final int countEntries(CriteriaFilter filters) throws FunctionException {
    return countRows(filters);
  }

  /** Turns a header or cell of the range into text. */
  interface CellTextConverter {
    String toText(Object cell);
  }
}
