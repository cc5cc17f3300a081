package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.PropertyChangeHandler;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.util.CharOrderComparator;
import com.tf.spreadsheet.doc.util.NumberParser;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.beans.PropertyChangeEvent;

public final class ComparisonCondition extends CellFormatItem implements PropertyChangeHandler {

    /**
     * The operator specified in the comparison condition:
     * 0 between, 1 not between, 2 equal, 3 not equal, 4 greater, 5 smaller,
     * 6 greater or equal, 7 smaller or equal
     */
    public byte operator;

    /** Token data */
    public byte[] data;

    /** Second token data (used when the condition is in BETWEEN or NOT BETWEEN mode) */
    public byte[] secondaryData;

    /**
     * Constructs a new ComparisonCondition instance
     * @param index The index of the range the condition applies to
     */
    public ComparisonCondition(int index) {
        super(index);
    }

    @Override
	public final boolean matches(Workbook book, int sheetIndex, int row, int col) {
        CellValue value = book.getSheet(sheetIndex).getCellValue(row, col);

        // First, we check whether cell contains no value at all.
        // If that's the case, the validation result is always false
        if(value.isEmpty()) return false;

        // Now we have to get the values we should compare the value with
        Object val1 = book.getFormulaParser().getEvaluator().evaluateRange(data, sheetIndex, row, col);
        // The second operand is evaluated only when secondaryData is set; otherwise val2 stays
        // null.
        Object val2 = (secondaryData != null ? book.getFormulaParser().getEvaluator().evaluateRange(secondaryData, sheetIndex, row, col) : null);

        // Figure out whether the value is of a certain type
        if(value.isFormula() || value.isNumeric()) {
            // Formula and numeric cells are compared by their numeric value.
            return compareNumeric(book, operator, value.getNumericValue(), val1, val2);
        } else if(value.isText()) {
            String val = value.getText(book);
            return compareText(book, operator, val, val1, val2);
        } else if(value.isBoolean()) {
            Object val = val1;

            // Perform a different action depending on the value stored in the cell and the parameters
            byte op = operator;
            boolean curVal = value.getBooleanValue();
            boolean v1b = val1 instanceof Boolean;
            boolean v2b = val2 instanceof Boolean;
            // With two boolean bounds, BETWEEN always holds and NOT BETWEEN never does.
            if(v1b && v2b) {
                // BETWEEN yields true, NOT BETWEEN false
                if(op == 0 || op == 1) {
                    return op == 0;
                } else {
                    // For the other operators we have to do the comparison
                    return compareBoolean(op, val, curVal);
                }
            } else if(v1b && val2 == null) {
                // BETWEEN and NOT BETWEEN need two parameters
                if(op == 1 || op == 0) return false;
                // A single boolean operand is compared with the ordering false < true.
                return compareBoolean(op, val, curVal);
            } else {
                // No comparison when the parameters are not booleans
                return op == 1 || op == 3;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares a number with the values of the condition.
     * @param opId The comparison type
     * @param num The cell's value
     * @param val1 The first value
     * @param val2 The second value
     * @return The comparison result
     */
    private boolean compareNumeric(Workbook book, byte opId, double num, Object val1, Object val2) {
        boolean result = true;
        // Text operands of the single-value operators are converted first
        if(opId != 0 && opId != 1 && val1 instanceof String) val1 = ValueConverter.parseValue(book, (String)val1);
        switch(opId) {
            case 0:
            case 1:
                if(val1 instanceof ErrorValue) return false;
                double v1 = Double.MAX_VALUE, v2 = Double.MAX_VALUE;
                boolean v1b = val1 instanceof Boolean;
                // A boolean first operand skips both conversions, so both bounds stay at
                // MAX_VALUE.
                if(!v1b) v1 = toNumber(book, val1);
                if(val2 instanceof ErrorValue) return false;
                if(!v1b) v2 = toNumber(book, val2);
                // Afterwards v2 holds the lower and v1 the upper bound
                if(!(v1 > v2)) { double tmp = v2; v2 = v1; v1 = tmp; }
                if(opId == 0) result = (num >= v2 && num <= v1);
                else result = (num < v2 || num > v1);
                break;

            case 2:
                return matchesNumber(num, val1);

            case 3:
                return !matchesNumber(num, val1);

            default:
                if(val1 instanceof ErrorValue) return false;
                // In this branch a boolean ranks above any number, so only the smaller operators 5
                // and 7 hold.
                if(val1 instanceof Boolean)
                    return opId == 5 || opId == 7;
                if(val1 instanceof String) {
                    // Text left after conversion ranks above numbers, so only strict smaller (5)
                    // holds.
                    return opId == 5;
                }

                return compareDoubles(opId, num, toNumber(book, val1));
        }
        return result;
    }

    /**
     * Compares two boolean values
     * @param opId The comparison operator
     * @param val The acceptable value which is stored by the user in the comparison condition
     * @param value The value that is currently stored in the cell to which the comparison condition is applied
     * @return true, if the comparison condition applies, otherwise false
     */
    private static boolean compareBoolean(byte opId, Object val, boolean value) {
        // The caller must pass a Boolean; any other type throws ClassCastException.
        boolean test = ((Boolean)val).booleanValue();
        switch(opId) {
            case 2: return (value == test);
            case 3: return !(value == test);
            case 4: return value && !test;
            case 5: return !value && test;
            // With false < true, value >= test holds for every value when test is false.
            case 6: return value || !test;
            case 7: return !value || test;
            default: return false;
        }
    }

    private boolean compareTextToNumber(Workbook wb, byte operator, String value, Object v2) {
        if(v2 instanceof ErrorValue) return false;
        // A boolean ranks above text, so only the smaller operators 5 and 7 hold.
        if(v2 instanceof Boolean) return operator == 5 || operator == 7;
        String s = value;
        if(v2 instanceof Double) {
            try {
                s = TextUtil.trimNbsp(value);
                // After trimming, blank text matches only greater (4) and greater or equal (6)
                // against a number.
                if(s.length() == 0) {
                    return (operator == 4 || operator == 6);
                }

                return compareDoubles(operator,
                        Double.parseDouble(s),
                        ((Double)v2).doubleValue());
            } catch(Exception e) {
                // Try the number parser
                try {
                    // The workbook's shared scratch parser is reused here, so it holds state
                    // between calls.
                    NumberParser p = wb.scratchBuffer;
                    p.parseWithFormats(wb.styleSheet, s.toCharArray());
                    return compareDoubles(operator, p.value, ((Double)v2).doubleValue());
                } catch(Exception ex) {
                    // Fall-through in case of error
                }
            }
        }

        // If both parses fail, or v2 is not a Double, the check falls back to a string comparison
        // with v2's text form.
        return compareStrings(operator, s, CalcContext.getResources(), toText(v2));
    }

    private boolean compareText(Workbook wb, byte operator, String value, Object v1, Object v2) {
        // Text holding a number is compared numerically first.
        // If that fails, text comparison rules apply.

        try {
            String s = TextUtil.trimNbsp(value);
            NumberParser p2 = wb.scratchBuffer;
            p2.parseWithFormats(wb.styleSheet, s.toCharArray());
            // The parse throws on text that is not numeric; that exception selects the text rules
            // below.
            return compareNumeric(wb, operator, p2.value, v1, v2);
        } catch(Exception e) {
            // Fall-through in case of error
            if(operator == 0 || operator == 1) {
                if(v1 instanceof ErrorValue) return false;
                if(v2 instanceof ErrorValue) return false;
                boolean v1b = v1 instanceof Boolean, v2b = v2 instanceof Boolean;
                if(v1 == null) v1 = "";
                if(v2 == null) v2 = "";
                if(v1b || v2b) {
                    if(v1b && !v2b) {
                        // Use the non-boolean value
                        v1 = v2;
                    } else if(v1b && v2b) {
                        // Both are boolean values
                        if(operator == 1) return true;
                        else return false;
                    }

                    // Compare the text with the remaining value
                    String strOfV1 = toText(v1);
                    // With one boolean bound, BETWEEN only tests that the text sorts after the
                    // other bound.
                    boolean res = CalcContext.getResources().compare(value, strOfV1) > 0;

                    if(operator == 0) return res;
                    else return !res;
                } else {
                    // We compare two string values
                    CharOrderComparator strcmp = CalcContext.getResources();
                    // This flag is set on the shared comparator and is never restored here.
                    strcmp.charRankEnabled = false; // Disable character ranking

                    String strOfV1 = null, strOfV2 = null;

                    if((v1 instanceof String) && (v2 instanceof String)) {
                        strOfV1 = (String)v1;
                        strOfV2 = (String)v2;

                        // Make sure that strOfV1 contains the lower and strOfV2 the upper border string
                        if(strcmp.compare(strOfV1, strOfV2) > 0) {
                            String tmp = strOfV2;
                            strOfV2 = strOfV1;
                            strOfV1 = tmp;
                        }

                        // BETWEEN: value lies between strOfV1 (lower border) and strOfV2 (upper border)
                        // NOT BETWEEN: value comes before strOfV1 or after strOfV2
                        if(operator == 0) return strcmp.compare(value, strOfV1) >= 0 && strcmp.compare(value, strOfV2) <= 0;
                        else return strcmp.compare(value, strOfV1) < 0 || strcmp.compare(value, strOfV2) > 0;
                    } else if((v1 instanceof String) && !(v2 instanceof String)) {
                        // One string and a non-string
                        if(operator == 1) return false;
                        // A single string bound is checked as "less or equal" through the
                        // text-to-number path.
                        return compareTextToNumber(wb, (byte) 7, value, v1);
                    } else if(!(v1 instanceof String) && (v2 instanceof String)) {
                        // One non-string and a string
                        if(operator == 1) return false;
                        return compareTextToNumber(wb, (byte) 7, value, v2);
                    } else {
                        if(v1 instanceof String && v2 == null) {
                            if(operator == 1) return false;
                            else return compareStrings(operator, value, strcmp, (String)v1);
                        }
                    }

                    // Anything not handled above matches only the negating operators 1 and 3.
                    return operator == 1 || operator == 3;
                }
            } else {
                return compareTextToNumber(wb, operator, value, v1);
            }
        }
    }

    private static boolean compareDoubles(byte opId, double num, double test) {
        switch(opId) {
            case 2:
                return num == test;
            case 3:
                return num != test;
            case 4:
                return num > test;
            case 5:
                return num < test;
            case 6:
                return num >= test;
            case 7:
                return num <= test;
            default:
                return false;
        }
    }

    private static boolean matchesNumber(double num, Object operand) {
        if(operand == null) {
            // A missing operand compares equal to zero.
            return num == 0;
        }

        if(operand instanceof String && ((String)operand).length() == 0) {
            return num == 0;
        }

        if(operand instanceof Number) {
            // Float noise is cleaned from the operand before the exact comparison.
            return TextUtil.cleanFloatNoise(((Number)operand).doubleValue()) == num;
        }
        return false;
    }

    private static double toNumber(Workbook wb, Object value) {
        double number = 0d;
        if(value instanceof Number) {
            number = ((Number)value).doubleValue();
        } else if(value instanceof String) {
            try {
                String v = TextUtil.trimNbsp((String)value);
                NumberParser p = wb.scratchBuffer;
                p.parseWithFormats(wb.styleSheet, v.toCharArray());
                number = p.value;
            } catch(Exception e) {
                String v = (String)value;
                // Unparsable text is ranked by its first character
                if(v.length() != 0) number = (double)v.charAt(0);
                else number = 0;
            }
        }

        return number;
    }

    private static String toText(Object value) {
        String text = "";
        // Only Double and String have a text form; any other type becomes "".
        if(value instanceof Double) text = ((Double)value).toString();
        else if(value instanceof String) text = (String)value;
        return text;
    }

    private static boolean compareStrings(byte opId, String val1, CharOrderComparator strcmp, String val2) {
        switch(opId) {
            case 2:
                return strcmp.compare(val1, val2) == 0;
            case 3:
                return strcmp.compare(val1, val2) != 0;
            case 4:
                return strcmp.compare(val1, val2) > 0;
            case 5:
                return strcmp.compare(val1, val2) < 0;
            case 6:
                return strcmp.compare(val1, val2) >= 0;
            case 7:
                return strcmp.compare(val1, val2) <= 0;
            default:
                return false;
        }
    }

    /**
     * Copies the instance to another instance
     * @return A copy of this record
     */
    @Override
	public final ItemBase copy() {
        ComparisonCondition copy = new ComparisonCondition(index);
        copyTo(copy);
        return copy;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
    }

    @Override
    public final int getOperator() {
        return operator;
    }

    @Override
    public final byte[] getValues() {
        return data;
    }

    @Override
    public final void setValues(byte[] values) {
        this.data = values;
    }

    @Override
    public final byte getType() {
        return 0;
    }

    /**
     * Copies the data to another ComparisonCondition instance.
     * This is used when the instance is cloned
     * @param target The new instance
     */
    @Override
    protected final void copyTo(ItemBase target) {
        super.copyTo(target);
        ComparisonCondition copy = (ComparisonCondition)target;
        copy.operator = operator;
        // data must be non-null here; secondaryData is copied only when present.
        copy.data = new byte[data.length];
        System.arraycopy(data, 0, copy.data, 0, data.length);
        if(secondaryData != null) {
            copy.secondaryData = new byte[secondaryData.length];
            System.arraycopy(secondaryData, 0, copy.secondaryData, 0, secondaryData.length);
        }
    }

    @Override
    public final Object clone() {
        return copy();
    }
}
