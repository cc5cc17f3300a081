/*
 * Returns the second argument when the first has evaluated to an error value, and the first
 * argument otherwise.
 */
package com.tf.spreadsheet.doc.func.extended.logical;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;

public class IFERROR extends BaseFunction {
	/** Argument types for function evaluation. */
    private static final int[] argTypes = { 1, 1 };

    public IFERROR() {
        defaultType = 2;
        argIndex = 90;
        paramCount = 38;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    protected final Object evaluate(Workbook workbook, Object[] args, int stRow, int stCol, int sheetNo, int rows, int cols, byte stdReturnType, boolean isStrictStdReturnType) {
        // Only exactly two arguments are accepted, and any other count gives error code 2.
        // Whichever argument is chosen is passed back unchanged, with no conversion.
        if(args.length == 2) {
        	return (args[0] instanceof ErrorValue)? args[1]: args[0];
        }
        return new ErrorValue((byte) 2);
    }
}
