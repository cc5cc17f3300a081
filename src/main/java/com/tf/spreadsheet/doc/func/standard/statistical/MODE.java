/*
 * Finds the most frequent number among the collected arguments. The arguments are first gathered
 * into a RangeArg by FunctionArgs.evaluateArgs using the configured collector. computeMode then
 * counts, for each value, how many values equal it, and returns the first value with the highest
 * count. An empty collection, or one where no value repeats, gives error code 6.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;

public class MODE extends BaseFunction {

    private static final int argTypes[] = {
    5
    };

    

    public MODE()

    {
        defaultType = 1;
        defaultValue = nullValue;
        argIndex = 5;
        paramCount = 17;
            
    }
    public final int[] getArgumentTypes()

    {
        return argTypes;
    }

    protected final Object evaluate(Workbook wb, Object args[], int row, int col, int sheet, int param_index, int extern_index, byte op, boolean order)

    {
        try
        {
	        ArgumentCollector collector = getFirstCollector(wb);
	        collector.apply(row, 0x40000404, 0x40000404);
	        RangeArg range = FunctionArgs.evaluateArgs(wb, row, args, collector);
	        Object result = new Double(computeMode(range));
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

    /**
     * Takes quadratic time because each value is compared with every value, itself included; a
     * value that appears once therefore gets a count of 1.
     */
    private final double computeMode(RangeArg range)
        throws FunctionException
    {
        int n = range.getCount();
        if(n == 0)
            throw new FunctionException((byte)6);
        // data[k] counts how often the k-th value occurs
        int data[] = new int[range.getCount()];
        int k = 0;
        for(ValueIterator iteri = range.getValues(); iteri.hasNext();)
            try {
                double aj = iteri.nextDouble();
                for(ValueIterator iterj = range.getValues(); iterj.hasNext();)
                    try {
                        double ak = iterj.nextDouble();
                        if(aj == ak)
                            data[k]++;
                    } catch(SkipException e) { }
            } catch(SkipException e) { }
            finally{
                // k advances in finally so that it stays aligned with the value's position even
                // when the outer read is skipped; a skipped position keeps a count of 0.
                k++;
            }


        // Starting at Integer.MIN_VALUE and comparing with a strict greater-than keeps the
        // earliest index among tied counts. For values 2, 3, 3, 2 every count is 2, so index 0 is
        // kept and the result is 2.
        int max = 0x80000000;
        int index = 0;
        try
        {
	        for(int i = 0; i < data.length; i++)
	            if(data[i] > max)
	            {
	                max = data[i];
	                index = i;
	            }
	
	        // A top count of 1 means every value is distinct, so there is no mode.
	        if(max == 1)
	            throw new FunctionException((byte)6);
        }
        catch(FunctionException e)
        {
            throw e;
        }
        
        return range.getNumber(index);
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

}
