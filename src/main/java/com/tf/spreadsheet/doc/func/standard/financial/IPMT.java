/*
 * Computes the interest part of a periodic payment for one period. evaluate converts rate, period,
 * number of periods and present value, plus an optional future value (default 0) and type (default
 * 0, truncated to int), and calls interestPayment. That method gets the level payment from
 * PMT.payment and the balance after the previous period from FV.futureValue, then takes one
 * period's interest on that balance.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.basic.financial.FV;
import com.tf.spreadsheet.doc.func.basic.financial.PMT;

public class IPMT extends FFunction {

    private static final int[] argumentTypes = { 1, 1, 1, 1, 1, 1 };

    public IPMT() {
        defaultType = 1;
        char decimalSep = (new LocaleSymbols()).currencyDecimalSeparator;
        argIndex = 29;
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
            double rate = na.toDouble(args[0]);
            double per = na.toDouble(args[1]);
            double nper = na.toDouble(args[2]);
            double pv = na.toDouble(args[3]);
            double fv = (args.length >= 5) ? na.toDouble(args[4]) : 0.0;            
            int type = (args.length >= 6)? toInt(Double.valueOf(na.toDouble(args[5]))):0;
            
            return new Double(interestPayment(rate,per,nper,pv,fv,type));

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }
    
    

    public static double interestPayment(final double rate, final double per, final double nper, 
            final double pv, final double fv, int type)
            throws FunctionException {
        // Periods count from 1, so per must lie in 1..nper. For type 1 the first period returns 0.
        // This shortcut matches only a literal 1, because any other nonzero type is turned into 1
        // after it.
        if (per < 1 || nper <= 0 || per > nper)
            throw new FunctionException((byte) 5);
        if ((type == 1) && (per < 2))
            return 0.0;
        if (type != 0)
            type = 1;

        final double payment = PMT.payment(rate, nper, pv, fv, type);
        final double prevPeriod = per - 1.0;
        // This is the balance after per - 1 periods; the interest for period per accrues on it.
        final double sum = FV.futureValue(rate, prevPeriod, payment, pv, type);

        double interestRate = rate;

        // For payments at the beginning of the period (type == 1), the
        // future value is discounted by one period.
        if (type == 1) {
            return (sum / (interestRate + 1)) * interestRate;
        }

        // With sum 1000 and rate 0.1, type 0 returns 100, while type 1 returns 1000 / 1.1 * 0.1,
        // about 90.91.
        return sum * interestRate;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
