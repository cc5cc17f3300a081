package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.NumericOperand;

/**
 * Converts argument values to numbers and booleans. The methods throw a
 * FunctionException for an unexpected type.
 */
public final class ArgConverter {

    /**
     * A single parser is shared by all calls, and its result is read from the parser's value field
     * after parsing. Calls made at the same time on different threads could mix their results.
     */
    private static com.tf.spreadsheet.doc.util.NumberParser numberParser = new com.tf.spreadsheet.doc.util.NumberParser();

    /**
     * Converts an object to a double value like this: <pre>
     * Number -> double
     * NumericOperand -> double
     * ReferenceToken -> throws an exception
     * String -> parsed as a number
     * Boolean -> 1 or 0
     * other -> throws an exception
     * </pre>
     */
    public static final double toNumber(Workbook book, boolean textStock, boolean speak0to9, Object o) {
        try {
            if (o instanceof Number)
                return ((Number) o).doubleValue();
            else if (o instanceof NumericOperand)
                return ((NumericOperand) o).getNumber();
            else if (o instanceof ReferenceToken)
                throw new FunctionException(((ReferenceToken) o).getTypeCode());
            else if (o instanceof String)
                return parseNumber(book, textStock, (String) o);
            else if (o instanceof Boolean)
                return ((Boolean) o).booleanValue() ? 1 : 0;
            else {
                // Null and any type not handled above fail with the shared name error instance.
                throw FunctionConstants.nameError; // null and other types
            }
        } catch (FunctionException e) {
            throw rethrow(e);
        }
    }

    /**
     * Converts an object to a boolean value like this: <pre>
     * Number -> double != 0
     * ReferenceToken -> throws an exception
     * Boolean -> boolean
     * other -> throws an exception
     * </pre>
     */
    public static final boolean toBoolean(boolean textStock, Object o) {
        try {
            if (o instanceof Boolean)
                return ((Boolean) o).booleanValue();
            else if (o instanceof Number)
                return ((Number) o).doubleValue() != 0;
            else if (o instanceof ReferenceToken)
                throw new FunctionException(((ReferenceToken) o).getTypeCode());
            else {
                throw FunctionConstants.nameError; // null and other types
            }
        } catch (FunctionException e) {
            throw rethrow(e);
        }
    }

    /**
     * Parses a number from a string, falling back to the number parser and
     * then to the book's own parsing.
     */
    public static final double parseNumber(Workbook book, boolean textStock, String s) {
        try {
            double val;

            try {
                // Parsing happens in three stages: plain Java parsing, then the number parser,
                // then the book's own cell parsing. The next stage is tried only when the one
                // before fails.
                val = Double.parseDouble(s);
            } catch (Exception e) {
                try {
                    try {
                        numberParser.parseWithFormats(null, s.toCharArray());
                        val = numberParser.value;
                    } catch (NumberFormatException e2) {
                        // This stage runs only when the parser throws NumberFormatException. Any
                        // other failure, from either stage, becomes the name error below.
                        val = book.defaultCell.parseDate(s, textStock);
                    }
                } catch (Exception e2) {
                    throw FunctionConstants.nameError;
                }
            }

            return val;
        } catch (FunctionException e) {
            throw rethrow(e);
        }
    }

    /**
     * Throws {@code thrown} without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
