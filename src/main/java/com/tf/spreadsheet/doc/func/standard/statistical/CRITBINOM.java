package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class CRITBINOM extends BaseFunction {

	private static final int[] argTypes = new int[] { 1, 1, 1 };

    public CRITBINOM() {
        super();
        argIndex = 10;
        defaultType = 1;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
    	return argTypes;
    }
    
	@Override
	protected final Object evaluate(Workbook wb, Object[] args, int i, int j, int k, int m, int l, byte mode, boolean flag) {
        try {
            NumericArgument numericargument = getNumericArgument(wb);
            numericargument.apply(i, j, k);
            // The trial count is truncated to an int before the range check is made.
            int trials = toInt(numericargument.toDouble(args[0]));
            double probability = numericargument.toDouble(args[1]);
            double criteria = numericargument.toDouble(args[2]);
            return new Double(binomialInverse(trials, probability, criteria));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * For the specified number of trials (trials), individual probability (p)
     * and criteria (criteria), find the smallest number of successes for
     * which the cumulative binomial distribution is at least as large as
     * criteria.
     * 
     * @param trials
     *        the number of trials; must be a non-negative integer.
     * @param p
     *        individual probability; must be within the exclusive range 0
     *        .. 1.
     * @param criteria
     *        value to use as a criteria; must be within the exclusive range 0
     *        .. 1.
     * @return the number of successes, or the accumulated probability if the
     *         criteria is never reached.
     * @throws FunctionException
     *         thrown if the probability can't be calculated, generally because
     *         one or more of the preconditions have been violated.
     * @see Binomial#binomialCoefficient(int, int)
     */
    private static double binomialInverse(int trials, double p, double criteria) throws FunctionException {
        // Both the probability and the criteria must lie strictly between 0 and 1; trials of 0 are
        // allowed and return 0 at once when the first term reaches criteria.
        if (trials < 0 || p <= 0.0D || p >= 1.0D || criteria <= 0.0D || criteria >= 1.0D) {
            throw new FunctionException((byte) 5);
        }

        double result = 0.0D;
        for (int i = 0; i <= trials; i++) {
            // The binomial terms are added up from 0 successes upward. For trials 2 and p 0.5 the
            // running sums are 0.25, 0.75 and 1, so a criteria of 0.6 returns 1.
            result += Binomial.binomialCoefficient(i, trials) * Math.pow(p, i) * Math.pow(1.0D - p, trials - i);
            if (result >= criteria) {
                return i;
            } else if (Double.isInfinite(result) || Double.isNaN(result)) {
                throw new FunctionException((byte) 5);
            }
        }
        // This is reached only when rounding leaves the total below criteria, and it then returns
        // the probability, not a count.
        return result;
    }

	@Override
	public final int getArgCount() {
		return 1;
	}
}
