/*
 * Shared base for spreadsheet functions: it resolves the expected type of each argument, reshapes
 * arguments into a 2D array, forwards the final evaluateImpl entry to the subclass's evaluate,
 * rounds nearly whole numbers to int or long, and hands out the workbook's shared argument
 * converters. isRef and getMaxArgCount read the paramTable row chosen by argIndex, so argIndex
 * must name a valid row before either is called.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.FormulaValues;

public abstract class BaseFunction implements FunctionTable, FunctionConstants {
  
  protected byte defaultType = 2;
  
  protected Object defaultValue = BaseFunction.zeroValue;
  
  protected byte flags = 0;
  
  public byte getFlags() {
    return this.flags;
  }
  
  /** The token class of the result (see FunctionPtg); most functions give 1. */
  public int getArgCount() {
    return 1;
  }
  
  public byte argIndex = 0;
  
  public byte paramCount = 0;
  
  public boolean isVolatile() {
    return false;
  }
  
  public boolean isScalar() {
    return true;
  }
  
  public boolean needsRange() {
    return false;
  }
  
  public boolean isArrayLike() {
    return false;
  }
  
  /**
   * Defaults to getArgumentTypes, so getTypeAt and getTypeAtOrDefault agree unless a subclass
   * overrides this.
   */
  public int[] getParamTypes() {
    return getArgumentTypes();
  }
  
  public abstract int[] getArgumentTypes();
  
  /**
   * Any function whose type list contains 7 must override this with a non-empty array, since
   * resolveType indexes into it.
   */
  protected int[] getSubTypes() {
    return null;
  }
  
  protected int getStartIndex() {
    return 0;
  }
  
  public final int getTypeAt(int paramIdx) {
    return resolveType(getParamTypes(), paramIdx);
  }
  
  public final int getTypeAtOrDefault(int argIdx) {
    return resolveType(getArgumentTypes(), argIdx);
  }
  
  /**
   * An index past the end reuses the last type, so the array must be non-empty. Codes 4, 5 and 6
   * fold to 1, 2 and 3, and code 7 cycles through getSubTypes starting at getStartIndex. For
   * example, subtypes {1, 3}, start 1 and argIdx 4 give (4 - 1) % 2 = 1, which selects 3.
   */
  private int resolveType(int[] types, int argIdx) {
    int type;
    if (argIdx >= types.length) {
      type = types[types.length - 1];
    } else {
      type = types[argIdx];
    }
    if (type == 4) {
      return 1;
    }
    if (type == 5) {
      return 2;
    }
    if (type == 6) {
      return 3;
    }
    if (type == 7) {
      int[] subTypes = getSubTypes();
      return subTypes[(argIdx - getStartIndex()) % subTypes.length];
    }
    return type;
  }
  
  protected abstract Object evaluate(Workbook workbook, Object[] args, int start, int end, int row, int col, int rowIndex, byte type, boolean needVolatile);
  
  /**
   * Array-like functions are reshaped only when they declare a single type 6 argument that holds a
   * 2D array with a CellRange at [0][0]. Every other non-scalar case yields a 1x1 array holding
   * null.
   */
  public Object[][] toArrayParams(Object[] args) {
    if (isScalar()) {
      return FormulaValues.createArrayFromArgs(this, args);
    }
    if (isArrayLike()) {
      int[] types = getArgumentTypes();
      if ((types.length == 1) && (types[0] == 6) && (args.length > 0) && ((args[0] instanceof Object[][]))) {
        Object[][] arg = (Object[][])args[0];
        if ((arg.length > 0) && (arg[0].length > 0) && ((arg[0][0] instanceof CellRange))) {
          return FormulaValues.createArrayFromArgs(this, args);
        }
      }
    }
    return new Object[1][1];
  }
  
  /** The entry the evaluator calls; each function computes its result in evaluate. */
  public final Object evaluateImpl(Workbook workbook, Object[] args, int start, int end, int row, int col, int rowIndex, byte type, boolean needVolatile) {
    return evaluate(workbook, args, start, end, row, col, rowIndex, type, needVolatile);
  }
  
  public final boolean isRef() {
    return paramTable[this.argIndex][0] == 33;
  }
  
  /** The kind of result (defaultType, e.g. 1 for a number). */
  public int getResultType() {
    return this.defaultType;
  }
  
  /** The most arguments the function takes. */
  public final int getMaxArgCount() {
    return paramTable[this.argIndex][2];
  }
  
  /**
   * Snaps a value lying within 0.00000024 of the next whole number away from zero onto that
   * number. For example, 2.9999999 truncates to 2, epsi 0.9999999 exceeds 0.99999976, and the
   * result is 3; -2.9999999 likewise gives -3. Other fractions truncate, so 2.5 gives 2, and
   * saturated intValue results come back unchanged.
   */
  public static int toInt(Number n) {
    if ((n instanceof Integer)) {
      return n.intValue();
    }
    int i = n.intValue();
    double d = n.doubleValue();
    if ((i == Integer.MAX_VALUE) || (i == Integer.MIN_VALUE)) {
      return i;
    }
    double epsi = d - i;
    if (d > 0)
    {
      if (epsi > 0.99999976D) {
        i++;
      }
    }
    else if (epsi <= -0.99999976D) {
      i--;
    }
    return i;
  }
  
  public static long toLong(Number n) {
    // Long and Integer hold no fraction, so they skip the snapping.
    if (((n instanceof Long)) || ((n instanceof Integer))) {
      return n.longValue();
    }
    long l = n.longValue();
    double d = n.doubleValue();
    if ((l == Long.MAX_VALUE) || (l == Long.MIN_VALUE)) {
      return l;
    }
    double epsi = d - l;
    // Zero counts as non-negative, so 0.9999999 becomes 1 but, unlike toInt, -0.9999999 becomes 0.
    if (l >= 0L)
    {
      if (epsi > 0.99999976D) {
        l += 1L;
      }
    }
    else if (epsi <= -0.99999976D) {
      l -= 1L;
    }
    return l;
  }
  
  /**
   * Each accessor returns a field of the converters held by the workbook's formula parser, so
   * every caller on one workbook gets the same objects.
   */
  protected static NumericArgument getNumericArgument(Workbook wb) {
    return wb.getFormulaParser().getArgumentConverters().numericArgument;
  }
  
  protected static ArgumentCollector getSecondCollector(Workbook wb) {
    return wb.getFormulaParser().getArgumentConverters().secondCollector;
  }
  
  protected static ArgumentCollector getFirstCollector(Workbook wb) {
    return wb.getFormulaParser().getArgumentConverters().firstCollector;
  }
  
  protected static NumericArgument getSecondNumericArgument(Workbook wb) {
    return wb.getFormulaParser().getArgumentConverters().secondNumericArgument;
  }
  
  protected static TextArgFunction getTextArgument(Workbook wb) {
    return wb.getFormulaParser().getArgumentConverters().textArgument;
  }
  
  protected static TextValueConverter getTextConverter(Workbook wb) {
    return wb.getFormulaParser().getArgumentConverters().textConverter;
  }
  
  /**
   * Returns the same textConverter as getTextConverter.
   */
  protected static TextValueConverter getTextValueConverter(Workbook wb) {
    return wb.getFormulaParser().getArgumentConverters().textConverter;
  }
  
  protected static BoolArgFunction getBoolArgument(Workbook wb) {
    return wb.getFormulaParser().getArgumentConverters().boolArgument;
  }
}
