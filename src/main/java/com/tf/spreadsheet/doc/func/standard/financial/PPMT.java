/*
 * Computes the principal part of one loan payment. It takes the total payment from PMT.payment and
 * subtracts the interest part from IPMT.interestPayment for the same period. evaluate reads the
 * rate, the period, the period count and the present value. It sets the future value and the
 * timing kind to 0 when they are absent. FunctionException and any other failure are turned into
 * error values.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.basic.financial.PMT;

public class PPMT extends FFunction {

    private static final int[] argFlags = new int[] { 1, 1, 1, 1, 1, 1 };

    public PPMT() {
        defaultType = 1;
        char localeKind = new LocaleSymbols().currencyDecimalSeparator;
        argIndex = 29;
        paramCount = 1;
        if (localeKind == '2') {
        	formatIndex = 8;
        } else {
        	formatIndex = 6;
        }
    }

    @Override
    public final int getResultType() {
        return 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return PPMT.argFlags;
    }


    @Override
    protected final Object evaluate(Workbook workbook, Object args[], int sheetIndex, int row, int col, int refRow, int refCol, byte type, boolean flag) {

        try {
            NumericArgument numarg = getNumericArgument(workbook);
            numarg.apply(sheetIndex, row, col);

            final double rate = numarg.toDouble(args[0]);
            final double per = numarg.toDouble(args[1]);
            final double nper = numarg.toDouble(args[2]);
            final double pv = numarg.toDouble(args[3]);
            final double fv = args.length >= 5 ? numarg.toDouble(args[4]) : 0.0D;
            // kind goes through toInt, and principalPayment only tests whether it is zero.
            final int kind = args.length >= 6 ? toInt(Double.valueOf(numarg.toDouble(args[5]))) : 0;

            return new Double(principalPayment(rate, per, nper, pv, fv, kind));
        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable err) {
            TFLog.debugWithThrowable(Category.CALC, err.getMessage(), err);
        }
        return new ErrorValue((byte) 2);
    }

    public static final double principalPayment(double rate, double per, double nper, double pv, double fv, int kind)
            throws FunctionException {

        // Rejects a negative period count, one above 85528, and a period outside 1..nper; e.g. per
        // 0, or per 5 with nper 4, throws numError before any payment is computed.
        if ((nper < 0.0D) || (nper > 85528.0D) || (per > nper) || (per < 1.0D))
            throw numError;

        // Any nonzero kind, such as 2 or -1, becomes 1, so both helpers get the same 0/1 flag.
        int due = kind != 0 ? 1 : 0;
        
        // Both helpers get identical inputs, so their difference is the principal part of the
        // requested period.
        return PMT.payment(rate, nper, pv, fv, due) - IPMT.interestPayment(rate, per, nper, pv, fv, due);
    }
}
