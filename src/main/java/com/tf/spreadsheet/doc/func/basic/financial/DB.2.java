package com.tf.spreadsheet.doc.func.basic.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.format.CurrencySettings;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ArgumentEvaluator;

/**
 * Returns the depreciation of an asset for a specified period using the fixed-declining balance method.
 * The asset has an initial cost of Cost and a salvage value of salvage 
 * and the useful life of the asset is life years.
 *   If the month argument is less than 12, the first-year depreciation is prorated.
 */
public class DB extends FFunction {

    /**
     * Each argument slot holds the same type code; six entries are listed although only five
     * arguments are read.
     */
    private static final int[] argumentTypes = {
            1,         /* Cost */
            1,         /* Salvage */
            1,         /* Life */
            1,         /* Period */
            1,         /* Month */
            1
        };

    /** Compute the Depreciation. */
    private static double computeDecliningBalance(double  dCost,
                                                  double  dSalvage,
                                                  double  dLife,
                                                  double  dPeriod,
                                                  double  dMonth)
    {
        /* Reject invalid arguments. */
        if ((dCost < 0.0) ||
            (dSalvage < 0.0) ||
            (dLife < 1.0) ||
            (dPeriod <= 0.0) ||
            ((dPeriod > dLife) && (dMonth == 12.0)) || /* 'Period' > 'Life' in case Month == 12 */
            ((dMonth < 12.0) && (dPeriod > (dLife + 1))) ||
            ((dMonth < 1.0) || (dMonth > 12.0)))
        {
            // Any argument outside the accepted ranges yields the error code 5 instead of a
            // number.
            throw new FunctionException((byte) 5);
        }

        double  dOldValue;

        /* If value of asset becomes 0, returns always 0 depreciation */
        if (dCost == 0.0)
        {
            dOldValue = 0.0;
        }
        else
        {
            // Rate from the ratio of salvage to cost, e.g. cost 1000, salvage 100, life 10 gives 1
            // - 0.1^0.1, about 0.206.
            double  dRate = 1.0 - Math.pow(dSalvage / dCost, 1.0 / dLife);

            /* round the rate to three decimals */
            boolean bNegative = (dRate < 0.0);
            // Rounds the magnitude half up to three decimals so a negative rate rounds
            // symmetrically; 0.2057 becomes 0.206.
            dRate = Math.floor(Math.abs(dRate) * 1000.0 + 0.5) / 1000.0;
            if (bNegative == true)
            {
                dRate = -dRate;
            }

            // The first period is prorated by month; with month 6 only half a year of depreciation
            // is charged.
            dOldValue = dCost * dRate * dMonth / 12.0; /* first period */

            double  dDepreciation = dOldValue; /* 1st period is set as pre-initialized value */

            /* Compute depreciation to the required period. */
            for (int i = 1; i < dPeriod; i++)
            {
                // Only when month is below 12 can period reach life + 1; that extra period takes
                // the remaining 12 - month months.
                if ((i + 1 == dPeriod) && (dPeriod == dLife + 1) && (dMonth < 12)) {
                    // 12 - dMonth and 12 are doubles here, so the fraction is not truncated by
                    // integer division.
                    dOldValue = (dCost - dDepreciation) * dRate * ((12 - dMonth) / 12);
                } else {
                    dOldValue = (dCost - dDepreciation) * dRate;
                }
                // Running total of depreciation; each later period applies the rate to cost minus
                // this total.
                dDepreciation += dOldValue;
            }
        }

        // Holds the depreciation of the last period computed, which is the requested period, or 0
        // when cost is 0.
        return dOldValue;
    }

    /**
     * constructor
     */
    public DB() {
    	valueType = 1;
        // The currency setting is read once here, so the result format is fixed when the function
        // object is built.
        char currencyType = new CurrencySettings().currencyType;
        functionGroup = 27;
        evalMode = 1;
        /* the result format depends on the currency type */
        if (currencyType == '2') {
            resultFormat = 8;
        }
        else {
            resultFormat = 6;
        }
    }

    /**
     * Main function.
     **/
    protected final Object evaluate(CalcContext context, Object[] oParams, int currentRow, int currentCol, int currentSheet, int currentWorkBook,
                                    int currentSheetOffset, byte cellType, boolean isArray)
    {
    	Object oMain;

        try {
    		ArgumentEvaluator evaluator = getEvaluator(context);
    		evaluator.setPosition(currentRow, currentCol, currentSheet);

            /* get each arg */
            double  dCost = evaluator.getDouble(oParams[0]);   /* initial cost of asset */
            double  dSalvage = evaluator.getDouble(oParams[1]);   /* value at end of depreciation */
            double  dLife = evaluator.getDouble(oParams[2]);   /* number of periods in overall depreciation */
            double  dPeriod = evaluator.getDouble(oParams[3]);   /* period to calculate depreciation for */
            /* optional argument */
            double  dMonth = (oParams.length >= 5) ? evaluator.getDouble(oParams[4]) : 12.0;
            // Month defaults to 12 when fewer than five arguments are given, which means no
            // first-year proration.
            oMain = new Double(computeDecliningBalance(dCost, dSalvage, dLife, dPeriod,
                                                       dMonth));
        }
        catch (FunctionException e) {
            oMain = new ErrorValue(e.m_error);
        }
    	catch (Throwable t) {
    		TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
    		// Any unexpected failure is logged and turned into error code 2 so evaluation never
    		// throws.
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
