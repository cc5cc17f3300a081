package com.tf.spreadsheet.doc.func.basic.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.format.CurrencySettings;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ArgumentEvaluator;

public class FV extends FFunction {

    private static final int[] argumentTypes = {
            1,         /* Rate */
            1,         /* Nper */
            1,         /* Pmt */
            1,         /* PV */
            1          /* Type */
        };

    public FV() {
        valueType = 1;
        char currencyType = new CurrencySettings().currencyType;
        functionGroup = 28;
        evalMode = 1;

        /* the result format depends on the currency type */
        if (currencyType == '2') {
            resultFormat = 8;
        }
        else {
            resultFormat = 6;
        }
    }

    public static final double computeFutureValue(double  dRate, double  dNper, double  dPmt, double  dPv, double  dType) {
        double  dFv;  // result

        // Any nonzero type counts as 1, meaning payments at the beginning of each period.
        dType = (dType == 0) ? 0 : 1;

        if (dRate == 0.0) {
            // With zero rate there is no compounding, e.g. pmt -100, nper 10, pv 0 gives 1000.
            dFv = -(dPmt * dNper + dPv);
        } else {
            // Closed-form annuity formula; the factor (1 + rate * type) shifts every payment one
            // period earlier when type is 1.
            dFv = -(Math.pow(1.0 + dRate, dNper) * dPv +
                            (1.0 + dRate * dType) * dPmt *
                            ((Math.pow(1.0 + dRate, dNper) - 1.0) / dRate));
        }

        // Overflow or an undefined result, such as a large nper, becomes error code 5 instead of a
        // non-finite number.
        if (Double.isInfinite(dFv) || Double.isNaN(dFv)) {
            throw new FunctionException((byte) 5);
        }

        return dFv;
    }

    /**
     * Main function.
     **/
    protected final Object evaluate(CalcContext context, Object[] oParams, int currentRow, int currentCol, int currentSheet, int currentWorkBook,
                                    int currentSheetOffset, byte cellType, boolean isArray) {
        Object oMain;

        try {
            ArgumentEvaluator evaluator = getEvaluator(context);
            evaluator.setPosition(currentRow, currentCol, currentSheet);

            /* get each arg for FV search */
            double  dRate = evaluator.getDouble(oParams[0]);    /* Interest rate of investment. */
            double  dNper = evaluator.getDouble(oParams[1]);    /* number of payment periods */
            double  dPmt = evaluator.getDouble(oParams[2]);     /* payment */
            // Pv and type default to 0 when omitted.
            double  dPv = (oParams.length >= 4) ? evaluator.getDouble(oParams[3]) : 0; /* present payment */
            double  dType = (oParams.length >= 5) ? evaluator.getDouble(oParams[4]) : 0; /* Payments occur at the beginning/end of a period */

            oMain = new Double(computeFutureValue(dRate, dNper, dPmt, dPv, dType));
        }
        catch (FunctionException e) {
            oMain = new ErrorValue(e.m_error);
        }
        catch (Throwable t) {
            TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
            oMain = new ErrorValue((byte) 2);
        }

        return  oMain;
    }

    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    public final int getMinimumArgCount() {
        return 1;
    }
}
