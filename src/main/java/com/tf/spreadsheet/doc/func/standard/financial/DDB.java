/*
 * Computes one period's depreciation by the declining-balance method, with a default factor of 2.
 * evaluate converts cost, salvage, life, period and the optional factor with the workbook's
 * NumericArgument and calls ddbDepreciation. That method is public static, so it can be used
 * without a DDB instance. Each period's amount is the value not yet depreciated times factor/life,
 * and the result is never negative.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class DDB extends FFunction {

    private static final int[] argumentTypes = { 1, 1, 1, 1, 1 };

    public DDB() {
        defaultType = 1;
        char decimalSep = (new LocaleSymbols()).currencyDecimalSeparator;
        argIndex = 27;
        paramCount = 1;
        if (decimalSep == '2') {
            formatIndex = 8;
        } else {
            formatIndex = 6;
        }
    }

    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object args[], int row,
            int iShtIdx, int iFuncIdx, int column, int paramCount,
            byte fmlaType, boolean isRelative) {
        try {

            NumericArgument na = getNumericArgument(wb);
            na.apply(row, iShtIdx, iFuncIdx);

            double cost = na.toDouble(args[0]);
            double salv = na.toDouble(args[1]);
            double life = na.toDouble(args[2]);
            double per = na.toDouble(args[3]);
            double factor;

            if (args.length == 5) {
                factor = na.toDouble(args[4]);
            } else {
                factor = 2;
            }
            // A zero factor is rejected here because ddbDepreciation rejects only negative ones.
            if (factor == 0) {
                return new ErrorValue((byte) 5);
            }
            return new Double(ddbDepreciation(cost, salv, life, per, factor));

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * The loop repeats the calculation for periods 1, 2, and so on, and returns on reaching the
     * requested integer period. That period's amount is capped only by cost minus salvage. With
     * cost 1000, salvage 100, life 5 and factor 2, the rate is 0.4, giving 400, 240, 144 and 86.4
     * for periods 1 to 4.
     */
    public static double ddbDepreciation(double cost, double salv, double life, double period, double factor) throws FunctionException {
        if (cost < 0 || salv < 0 || life < 1 || period <= 0 || factor < 0) {
            throw new FunctionException((byte) 5);
        }
        double book = cost;
        double depre = 0;
        double totDepre = 0;
        double depreAfterSalv = cost - salv; // A depreciation may not fall below the salvage value.

        for (int i = 0; i < life - 1; i++) {
            depre = (cost - totDepre) * (factor / life);

            // Depreciation of the requested period, limited to cost minus
            // salvage value.
            if (period - 1 == i) {
                depre = Math.min(depre, depreAfterSalv); // depre is never
                // less than 0
                return Math.max(0, depre);
            }

            totDepre += depre; // book value falls...
        }
        // This is reached for the final period, a period beyond the loop, or a non-integer period,
        // and takes the book value left above salvage. In the example, book is 1000 - 870.4 =
        // 129.6, so period 5 gives 29.6.
        book = cost - totDepre;
        depre = Math.min(depreAfterSalv, book - salv);
        return Math.max(0, depre);
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
