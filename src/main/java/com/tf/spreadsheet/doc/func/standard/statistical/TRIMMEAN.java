package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class TRIMMEAN extends BaseFunction {

    private static final int[] argTypes = { 3,
    1 };

    public TRIMMEAN()
    {
        this.defaultType = 1;
        this.argIndex = 42;
        this.paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {

        return TRIMMEAN.argTypes;
    }
    
    @Override
    public final Object[][] toArrayParams(Object[] all)
    {
        return FormulaValues.createArrayFromArgs(this, all);
    }
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] params, int col, int row, int width, int height,
            int originCol, byte paramClass, boolean forDefinedName) {

        try {
        	
            ArgumentCollector argCollector = getFirstCollector(workbook);
            argCollector.setArg(col, params[0]);

            double[] r = argCollector.evaluate();

            NumericArgument checker = getNumericArgument(workbook);
            checker.apply(col, row, width);
            
            double percent = checker.toDouble(params[1]);

            return new Double(trimmedMean(r, percent));
        }
        catch (FunctionException f) {
            return new ErrorValue(f.m_error);
        }
        catch (Throwable t) {        	
        	TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Returns the mean of the array of numbers with a percent buffer on the
     * upper and lower ends of the distribution. With no trimming (0) it is
     * the same as the function AVERAGE.
     * 
     * @param values
     *            a list of double values
     * @param percent
     *            the fraction of values to trim, in the range [0, 1)
     * @return the mean of the array of numbers, possibly trimmed
     * @throws FunctionException
     *             with error code 5 if percent is out of range or the mean is
     *             infinite or NaN, 1 if no values remain
     */
    private static synchronized double trimmedMean(double[] values,
            double percent) throws FunctionException {
        double mean = 0.0;

        // trimming 1 will trim everything, so don't allow
        if (percent < 0 || percent >= 1) throw new FunctionException((byte) 5);
        // Values are sorted first so the trimmed ends are the smallest and largest numbers.
        values = DoubleSorter.sort(values);

        // trim off the top and bottom numbers
        int trimmer = (int) ((values.length * percent) / 2);
        for (int i = trimmer; i < values.length - trimmer; ++i) {
            mean += values[i];
        }
        // Only an empty input can reach a count of zero here, because percent < 1 always leaves at
        // least one value.
        if (values.length - 2 * trimmer == 0)
            throw new FunctionException((byte) 1);
        mean = mean / (values.length - 2 * trimmer);
        if (Double.isInfinite(mean) || Double.isNaN(mean)) {
            throw new FunctionException((byte) 5);
        }

        return mean;
    }

    @Override
    public final int getArgCount() {

        return 1;
    }
}
