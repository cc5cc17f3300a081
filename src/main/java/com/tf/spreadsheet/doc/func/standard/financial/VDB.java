/*
 * Variable declining balance depreciation between two periods that may be fractional. evaluate
 * reads cost, salvage, life, start and end. The factor defaults to 2 and the switch flag to false,
 * and a call with every number zero and a false flag returns an error. variableDecliningBalance
 * sums DDB.ddbDepreciation over whole periods and adds or removes pro rata shares for fractional
 * ends. When switchToSL is false, it returns the larger of that sum and SLN's straight-line amount
 * for the same span.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class VDB extends FFunction {
	
	private static final int[] argTypes = new int[] { 1, 1, 1, 1, 1, 1, 1 };
	
	public VDB() {
		defaultType = 1;
		char localeKind = new LocaleSymbols().currencyDecimalSeparator;
		argIndex = 34;
		paramCount = 11;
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
		return VDB.argTypes;
	}

	
	@Override
	protected final Object evaluate(Workbook workbook, Object args[], int sheetIndex, int row, int col, int refRow, int refCol, byte type,
            boolean flag) {

    	try {
    		final NumericArgument numarg = getNumericArgument(workbook);
    	    numarg.apply(sheetIndex, row, col);

    	    final double cost = numarg.toDouble(args[0]);
    	    final double salvage = numarg.toDouble(args[1]);
    	    final double life = numarg.toDouble(args[2]);
    	    final double startPeriod = numarg.toDouble(args[3]);
    	    final double endPeriod = numarg.toDouble(args[4]);

    	    final double factor = args.length >= 6 
    	    		? numarg.toDouble(args[5]) 
    	    		: 2.0D;

    	    final BoolArgFunction barg = getBoolArgument(workbook);
    	    barg.apply(sheetIndex, row, col);
            // The flag is read only when exactly seven arguments are present, through the
            // workbook's boolean converter bound to the same cell.
            final boolean switchToSL = args.length == 7 
            		? barg.toBoolean(args[6]) 
            		: false;

            // This check runs before the range checks, so an all-zero call gets this code rather
            // than the one variableDecliningBalance would throw for a zero life.
            if (cost == 0 && salvage == 0 && life == 0 && startPeriod == 0 && endPeriod == 0 && 
            		factor == 0 && !switchToSL)  {
	
            	return new ErrorValue((byte) 1);
            }
        	
            return new Double(variableDecliningBalance(cost, salvage, life, 
            		startPeriod, endPeriod, factor, switchToSL));
	    } catch (FunctionException ex) {
    
	       return new ErrorValue(ex.m_error);
	    } catch (Throwable err) {
    
	       TFLog.debugWithThrowable(Category.CALC, err.getMessage(), err);
	    }
    	return new ErrorValue((byte) 2);
    
	}

	
    private static double variableDecliningBalance(double cost, double salvage, double life, double startPeriod,
            double endPeriod, double factor, boolean switchToSL) throws FunctionException {

        try {
            // salvage is not range-checked here.
            if (cost < 0.0D || life <= 0.0D) {

            	throw new FunctionException((byte) 5);
            }
        
            if (cost < salvage)	{

            	// With salvage above cost, no declining balance is computed: the result is the
            	// negative gap times the span, e.g. cost 100, salvage 150, periods 1 to 3 give
            	// -100.
            	return (cost - salvage) * (endPeriod - startPeriod);
            }
        
            // The casts truncate, and the whole periods startPeriodDecl..endPeriodDecl are summed:
            // start 0.5 and end 2.5 cover periods 1 and 2, and start 0 and end 1 cover period 1
            // only.
            int endPeriodDecl = (int) endPeriod;
            int startPeriodDecl = (int) startPeriod + 1;
            double vdb = 0.0D;
        
            for (int period = startPeriodDecl; period <= endPeriodDecl; period++) {

            	final double period_2 = period;
            	
            	vdb += DDB.ddbDepreciation(cost, salvage, life, period_2, factor);
            }
        
            // This is the fractional part of endPeriod. That share of the next period's
            // depreciation is added; the same share of the first period is subtracted for startPeriod.
            final double nextPeriod = (endPeriod - endPeriodDecl);
            final double startFraction = (startPeriod - (startPeriodDecl - 1));
        
            // For start 0.5, startFraction is 0.5, so half of period 1's depreciation is removed;
            // with end 2.5, half of period 3 is added, leaving a span of two periods in all.
            if (startFraction != 0.0D)	{

            	vdb -= startFraction
            			* DDB.ddbDepreciation(cost, salvage, life, startPeriodDecl, factor);
            }
        
            if (nextPeriod != 0.0D)	{

            	vdb += nextPeriod
            			* DDB.ddbDepreciation(cost, salvage, life, (endPeriodDecl + 1), factor);
            }
	            
            if (!switchToSL) {
            	
            	// The straight-line amount is the per-period value times the span; life > 0 is
            	// already checked, so SLN's zero-life error cannot arise here.
            	final double sl = SLN.straightLineDepreciation(cost, salvage, life)
            			* (endPeriod - startPeriod);           
            	
            	return Math.max(sl, vdb);
            }       
            
            return vdb;
        } catch(ArithmeticException ex) {
        	
        	// An ArithmeticException from the helpers is reported with the same code as invalid
        	// inputs.
        	throw new FunctionException((byte) 5);		        
        }
    }
}
