/*
 * Returns the k-th smallest number of a set. evaluate collects the first argument into a double
 * array and turns the second into an integer k. kthSmallest then sorts that array in place with a
 * quicksort made of partialSort and partition, and reads position k − 1. Errors become ErrorValue
 * results; unexpected throwables are logged and become error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class SMALL extends BaseFunction
{
    public SMALL()
    {
        this.defaultType = 1;
        this.argIndex = 42;
        this.paramCount = 1;
    }

    private static final int[] paramTypes =
    { 3, 1 };

    @Override
    public final int[] getArgumentTypes()
    {
        return paramTypes;
    }

    @Override
    public final Object[][] toArrayParams(Object params[])
    {
        return FormulaValues.createArrayFromArgs(this, params);
    }

    @Override
    protected final Object evaluate(Workbook book, Object[] params,
        int session, int cell, int row, int sheetIndex, int sharedCount,
        byte type, boolean isIntersection)
    {
        try
        {
            ArgumentCollector ac = getFirstCollector(book);
            ac.setArg(session, params[0]);
            double[] input = ac.evaluate();
            
            NumericArgument na = getNumericArgument(book);
            na.apply(session, cell, row);
            na.markLeftDirty(true);
            
            int k = toInt(Double.valueOf(na.toDouble(params[1])));

            return new Double(kthSmallest(input, k));
        }
        catch (FunctionException ex)
        {
            return new ErrorValue(ex.m_error);
        }
        catch (Throwable ee)
        {
            TFLog.debugWithThrowable(Category.CALC, ee.getMessage(), ee);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * k must run from 1 to the number of values, otherwise error code 5; for {5, 1, 4} and k = 2
     * the array is sorted to {1, 4, 5} and the result is 4.
     */
    private static synchronized double kthSmallest(double[] input, int k)
        throws FunctionException
    {
        if (k <= 0 || input.length == 0 || input.length < k)
        {
            throw new FunctionException((byte) 5);
        }
        return partialSort(input, 0, input.length - 1)[k - 1];
    }

    // in-place quicksort of arr[left..right]
    public static synchronized double[] partialSort(double[] arr, int left,
        int right)
    {
        if (left < right)
        {
            final int p = partition(arr, left, right);
            // Gather values equal to the pivot next to it so they are not sorted again.
            int q = p;
            // After partition, arr[p+1..right] holds values not below the pivot; with the equal
            // ones moved into p+1..q, the right-hand recursion starts at q + 1 and sorts the whole
            // range, returning the same array.
            for (int i = p + 1; i <= right; i++)
            {
                if (arr[i] == arr[p])
                {
                    q++;
                    double temp = arr[q];
                    arr[q] = arr[i];
                    arr[i] = temp;
                }
            }
            partialSort(arr, left, p - 1);
            partialSort(arr, q + 1, right);
        }
        return arr;
    }

    /**
     * Uses the middle element as pivot, parks it at left, swaps every smaller value into the block
     * ending at latest_left, then swaps the pivot to the end of that block and returns its index.
     * Example: {2, 3, 1} takes pivot 3, both other values are smaller, and the final swap gives
     * {1, 2, 3} with index 2.
     */
    private static synchronized int partition(double[] arr, int left, int right)
    {
        // The unsigned shift halves the sum correctly even if left + right passes
        // Integer.MAX_VALUE.
        final int mid = (left + right) >>> 1;
        double pivot = arr[mid];
        arr[mid] = arr[left];
        arr[left] = pivot;
        
        int latest_left = left;
        
        for (int k = left + 1; k <= right; k++)
        {
            if (arr[k] < pivot)
            {
                latest_left++;
                
                double temp = arr[latest_left];
                arr[latest_left] = arr[k];
                arr[k] = temp;
            }
        }
        
        double temp = arr[left];
        arr[left] = arr[latest_left];
        arr[latest_left] = temp;
        
        return latest_left;
    }

    @Override
    public final int getArgCount()
    {
        return 1;
    }
}
