/*
 * Fits an exponential curve by taking the natural log of the y values, running the linear
 * regression shared with LINEST on those logs, and mapping the coefficient row back with exp. The
 * y array is required. The x array, the intercept flag and the statistics flag are optional; when
 * the x array is absent, a generated vector sized to the count of y elements is used instead. A
 * FunctionException raised at any step becomes an ErrorValue carrying its error code.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class LOGEST extends BaseFunction {

    private static final int argRefTypes[] = {

    3, 3, 3, 3};

    

    public LOGEST()

    {
        defaultType = 1;
        argIndex = 0x45;
        paramCount = 31;
    }
    private static final int argFlags[] = {
        2, 2, 1, 1
    };

    public final int[] getArgumentTypes()

    {
        return argRefTypes;
    }

    public final int[] getParamTypes()

    {
        return argFlags;
    }

    protected final Object evaluate(Workbook wb, Object args[], int row, int col, int sheet, int param_index, int extern_index, byte op, boolean order)

    {
        
        ArrayValue xVec;
        try
        {
        	ArrayValue yVec = MatrixFunctions.toMatrix(wb, row, args[0]);
    	    // A short argument list, a null entry or a MissingArgument all leave xVec null, so the
    	    // generated vector below takes its place.
    	    xVec = (args.length < 2 || args[1] == null || (args[1] instanceof MissingArgument)) ? null : MatrixFunctions.toMatrix(wb, row, args[1]);
            boolean useIntercept = true;
            boolean useStatistics = false;
    
            // Each flag keeps its default, intercept on and statistics off, when its argument is
            // absent or a MissingArgument.
            if(args.length > 2)
            {
                if(!(args[2] instanceof MissingArgument))
                    useIntercept = ValueConverter.toBoolean(false, FormulaValues.evaluateWithMode(100, wb, row, (byte)64, args[2], 0, 0));
    
                if(args.length > 3 && !(args[3] instanceof MissingArgument))
                    useStatistics = ValueConverter.toBoolean(false, FormulaValues.evaluateWithMode(100, wb, row, (byte)64, args[3], 0, 0));
            }

            // both arrays read their elements as numbers of this workbook
            ArrayValue.NumberConverter converter = yVec.converter = new ArrayValue.NumberConverter() {
                public double toNumber(Object value) throws FunctionException {
                    return ValueConverter.toNumber(wb, false, false, value);
                }
            };
            if(xVec == null)
                xVec = MatrixFunctions.sequenceVector(MatrixFunctions.countElements(yVec));
            // The x array reads its elements through the same converter as y, so both sides of the
            // regression convert values the same way.
            xVec.converter = converter;
            Object tempResult[][] = LINEST.computeRegression(MatrixFunctions.logMatrix(yVec, 0), xVec, useIntercept, useStatistics);
            // result is the same array object as tempResult, so the exp and error rewrites below
            // land in the value that is returned.
            Object result[][] = tempResult;
            // Every coefficient cell in the first row goes back through exp, because the
            // regression ran on ln(y); for example, a fitted slope of ln 2 becomes a growth factor
            // of 2.
            for(int c = 0; c < result[0].length; c++)
                result[0][c] = new Double(Math.exp(((Double)result[0][c]).doubleValue()));
            // Any NaN left in any cell, including the statistics rows, is replaced by error code 6
            // instead of being returned as a number.
            for(int r = 0; r < result.length; r++)
            {
                for(int c = 0; c < result[0].length; c++)
                    if(Double.isNaN(((Number)result[r][c]).doubleValue()))
                        result[r][c] = new ErrorValue((byte)6);
            }
    
            return tempResult;
        }
        catch(FunctionException e)
        {
            return new ErrorValue(e.m_error);
        }
    }

	public final int getArgCount() {
		return 2;
	}

}
