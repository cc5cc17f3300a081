/*
 * Returns the smallest value among its arguments, gathering literal arrays, regions, cell ranges
 * and single values into one running minimum. Literal arrays are scanned in place. Regions and
 * cell ranges are fed through RangeEvaluator into a MinAAccumulator, and its min is merged in at
 * the end. A minimum that never drops below its starting value is reported as 0, and in array mode
 * the number is wrapped in a 1x1 array.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.RangeEvaluator;

public class MINA extends BaseFunction {

    private static final int argTypes[] = {

    6
    };

    

    public MINA()

    {
        defaultType = 1;
        argIndex = 5;
        paramCount = 1;
        valueCollector = new RangeEvaluator();
    }
    public final int[] getArgumentTypes()

    {
        return argTypes;
    }

    protected final Object evaluate(Workbook wb, Object args[], int row, int col, int sheetIndex, int param_index, int extern_index, byte op, boolean order)

    {       
        try
        {
	        boolean strict = wb.getSettings().isStrictMode();
	        MinAAccumulator accumulator = new MinAAccumulator((byte)0);
	        // Starts at the largest finite double so that any real value replaces it; an empty
	        // literal array leaves its own dRMin at this value and so changes nothing.
	        double dMin = Double.MAX_VALUE;
	        for(int i = 0; i < args.length; i++)
	        {
	            Object value = args[i];
	            if(value instanceof ArrayValue)
	                value = ((ArrayValue)value).getValue();
	            if(value instanceof Object[][])
	            {
	                Object arrayData[][] = (Object[][])value;
	                double dRMin = Double.MAX_VALUE;
	                for(int y = 0; y < arrayData.length; y++)
	                {
	                    for(int x = 0; x < arrayData[y].length; x++)
	                    {
	                        Object current = arrayData[y][x];
	                        // Inside a literal array only Number elements count. A ReferenceToken
	                        // element aborts with its own type code, and any other element, such
	                        // as text, is ignored.
	                        if(current instanceof Number)
	                            dRMin = Math.min(dRMin, ((Number)current).doubleValue());
	                        else
	                        if(current instanceof ReferenceToken)
	                            throw new FunctionException(((ReferenceToken)current).getTypeCode());
	                    }
	
	                }
	
	                dMin = Math.min(dMin, dRMin);
	            } else
	            if(value instanceof CVRegion)
	            {
	                CVRegion region = (CVRegion)value;
	                for(int j = 0; j < region.getCount(); j++)
	                    RangeEvaluator.evaluateRange(wb, row, region.getRange(j), accumulator);
	
	            } else
	            if((value instanceof CellRange) && !(value instanceof ReferenceToken))
	                RangeEvaluator.evaluateRange(wb, row, (CellRange)value, accumulator);
	            else
	            if(value instanceof MissingArgument)
	                dMin = Math.min(dMin, 0.0D);
	            else
	                dMin = Math.min(dMin, ValueConverter.toNumber(wb, strict, false, value));
	        }
	
	        // Values that came from regions and cell ranges were collected only in the
	        // accumulator, so they join the minimum here.
	        dMin = Math.min(dMin, accumulator.min);
	        // If no value fell below Double.MAX_VALUE, for example when every argument was an
	        // empty range, the result is 0.
	        if(dMin == Double.MAX_VALUE)
	            dMin = 0.0D;
	        Object result = new Double(dMin);
	        if(FormulaValues.isArrayMode(op))
	            result = (new Object[][] {
	                        { result
	                        }
	                    });
	        return result;
        }
        catch(FunctionException e)
        {
            return new ErrorValue(e.m_error);
        }
        catch(Throwable e)
        {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte)2);
        }
            
    }

	public final int getArgCount() {
		return 1;
	}

	public final boolean isVolatile() {
		return true;
	}

    public final boolean isScalar() {
        return false;
    }
    
    private RangeEvaluator valueCollector;

}
