package com.tf.spreadsheet.doc.func.basic.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.format.CurrencySettings;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ArgumentEvaluator;

public class PV extends FFunction {

    private static final int[] argumentTypes = {
            1,         /* Rate */
            1,         /* Nper */
            1,         /* Pmt */
            1,         /* FV */
            1          /* Type */
        };

    public PV() {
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

    /* Execute the function. */
    protected final Object evaluate(CalcContext context, Object[] oParameters, int currentRow, int currentCol, int currentSheet, int currentWorkBook,
                                    int currentSheetOffset, byte cellType, boolean isArray)
    {
        Object oMain;

        try {
            ArgumentEvaluator evaluator = getEvaluator(context);
            evaluator.setPosition(currentRow, currentCol, currentSheet);

            /* get each arg for payment search */
            double  dRate = evaluator.getDouble(oParameters[0]);    /* interest rate per period */
            double  dNper = evaluator.getDouble(oParameters[1]);    /* number of payment periods */
            double  dPmt = evaluator.getDouble(oParameters[2]);     /* payment */

            /** amount desired/ value of future investment. */
            double  dFv = (oParameters.length >= 4) ? evaluator.getDouble(oParameters[3]) : 0;

            /** 0 = end, 1 = beginning of each period. */
            int  dType = (oParameters.length >= 5) ? toInt(evaluator.getDouble(oParameters[4])) : 0;

            /* Compute Present Value */
            double  dPv;

            // A rate of -1 or less would make 1 + rate zero or negative, so it gives error code 5.
            if (dRate <= -1)
            {
                throw new FunctionException((byte) 5);
            }
            else if (dRate == 0.0)
            {
                // Zero rate has no discounting, e.g. pmt -100, nper 10, fv 0 gives 1000.
                dPv = -(dFv + dPmt * dNper);
            }
            else
            {
                /* Adjust type of payment if invalid. */
                if ((dType != 0) && (dType != 1))
                {
                    // Only for a nonzero rate is any type other than 0 or 1 mapped to 1; the
                    // zero-rate formula ignores type.
                    dType = 1;
                }

                double  dExp = Math.pow(1.0 + dRate, dNper);
                // Discounts the annuity value and fv back by the growth factor dExp to the
                // present.
                dPv = ((dExp - 1.0) / dRate * (-dPmt * (1.0 + dType * dRate)) - dFv) / dExp;
            }

            // Non-finite results, for example from a huge nper, are reported as error code 5.
            if (Double.isInfinite(dPv) || Double.isNaN(dPv)) {
                throw new FunctionException((byte) 5);
            }

            oMain = new Double(dPv);
        }
        catch (FunctionException e) {
            oMain = new ErrorValue(e.m_error);
        }
        catch (Throwable t) {
            TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
            oMain = new ErrorValue((byte) 2);
        }

        return oMain;
    }

    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    public final int getMinimumArgCount() {
        return 1;
    }
}
