/*
 * Computes a modified internal rate of return from a range of cash flows, a finance rate and a
 * reinvestment rate. evaluate gathers the first argument into a RangeArg through the workbook's
 * ArgumentCollector, converts both rates and calls modifiedIrr. modifiedIrr splits the flows into
 * a negative and a non-negative series, takes each series' present value with NPV.presentValue at
 * its own rate, and combines them into an n-th-root growth rate. Unexpected throwables are logged
 * as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

import java.util.Vector;

public class MIRR extends FFunction {

    private static final int[] argumentTypes = { 3, 1, 1 };

    public MIRR() {
        defaultType = 1;
        argIndex = 71;
        formatIndex = 9;
        paramCount = 27;
        flags = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object args[], int row,
            int sheetIndex, int fIndex, int column, int paramCounts,
            byte fmlaType, boolean isRelative) {
        try {
            
            ArgumentCollector ac = getFirstCollector(wb);
            ac.apply(row, 0x40000404, 0);
            
            RangeArg numArg = FunctionArgs.evaluateArgs(wb, row,
                    new Object[] { args[0] }, ac);

            NumericArgument na = getNumericArgument(wb);
            na.apply(row, sheetIndex, fIndex);

            double financeRate = na.toDouble(args[1]);
            double reinvestRate = na.toDouble(args[2]);
            double result = modifiedIrr(numArg, financeRate, reinvestRate);
            if (Double.isInfinite(result))
                return new ErrorValue((byte) 1);
            if (Double.isNaN(result))
                return new ErrorValue((byte) 5);
            else
                
                return new Double(result);

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    private static double modifiedIrr(RangeArg vals, double financeRate, final double reinvestRate)
            throws FunctionException {

        // Both lists grow together: each value goes into one list and 0.0 into the other. A flow
        // therefore keeps its position in both series, and each list ends with nodOfValues
        // entries.
        final Vector negCashFlows = new Vector(5);
        final Vector posCashFlows = new Vector(5);
        int nodOfValues = 0;
        int negCount = 0;

        ValueIterator iter = vals.iterator();
        // Spreads negative and positive cash flows into the respective lists
        while (iter.hasNext()) {
            try {
                // Entries that raise SkipException are skipped without being counted. A zero value
                // counts as non-negative.
                double value = iter.nextDouble();
                if (value < 0) {
                    negCashFlows.addElement(new Double(value));
                    posCashFlows.addElement(new Double(0.0));
                    negCount++;
                } else {
                    posCashFlows.addElement(new Double(value));
                    negCashFlows.addElement(new Double(0.0));
                }
                nodOfValues++;
            }catch(SkipException ex){
        }
        }
        if (nodOfValues == 0)
            throw new FunctionException((byte) 1);

        // At least one negative and one non-negative value are required, otherwise error code 1.
        // This also guarantees that nodOfValues is at least 2, so the exponent 1 / (nodOfValues -
        // 1) never divides by zero.
        if ((negCount <= 0) ||
                (negCount >= nodOfValues))
            throw new FunctionException((byte) 1);

        final double[] negCashFlowsArray = new double[negCashFlows.size()];

        for (int i = 0; i < negCashFlowsArray.length; i++) {
            negCashFlowsArray[i] = ((Double) negCashFlows.elementAt(i)).doubleValue();
        }

        final double[] posCashFlowsArray = new double[posCashFlows.size()];

        for (int i = 0; i < posCashFlowsArray.length; i++) {
            posCashFlowsArray[i] = ((Double) posCashFlows.elementAt(i)).doubleValue();
        }
        // The non-negative present value is scaled by (1 + reinvestRate) raised to the number of
        // flows, and the negative one by (1 + financeRate). Their negated ratio is raised to 1 /
        // (n - 1); for -100 and 120, n is 2 and the exponent is 1. A negative ratio with a
        // fractional exponent gives NaN from Math.pow.
        double presentVal = Math.pow(-NPV.presentValue(reinvestRate, posCashFlowsArray) *
                Math.pow(reinvestRate + 1.0, posCashFlowsArray.length) / (NPV.presentValue(
                        financeRate, negCashFlowsArray) * (financeRate + 1.0)), 1.0 / (nodOfValues - 1));
        // Non-finite values become error code 5. These include that NaN and a zero divisor, such
        // as a financeRate of -1.
        if (Double.isInfinite(presentVal) || Double.isNaN(presentVal)) {
            throw new FunctionException((byte) 5);
        }
        double mIRR = presentVal - 1.0;
        return mIRR;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
