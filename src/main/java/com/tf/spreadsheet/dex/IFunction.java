/*
 * Declares spreadsheet statistics and date calculations (variance, standard deviation, product,
 * trend and regression fits, growth, workday), which FunctionFacadeLoader obtains by reflection
 * from a FunctionFacade instance. Every method signals bad input with FunctionException except
 * LINEST_createColumnVector.
 */
package com.tf.spreadsheet.dex;

import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.func.FunctionException;

public interface IFunction {
	
	public double VAR_var(double[] data) throws FunctionException;
	
	public double VARP_varp(double[] data) throws FunctionException;
	
	public double STDEV_stdev(double[] data) throws FunctionException;
	
	public double STDEVP_stdevp(double[] data) throws FunctionException;
	
	public double PRODUCT_product(double[] data) throws FunctionException;
	
	public Object[][] TREND_trend(ArrayValue argy, ArrayValue argx, ArrayValue argNewX, boolean _const) throws FunctionException;
	
	/**
	 * Array-argument overload of TREND_trend that returns a plain double grid instead of Object
	 * cells.
	 */
	public double[][] TREND_trend(Object[] argArr) throws FunctionException;
	
	public Object[] TREND_preProcessing(Object[] arr) throws FunctionException;
	
	public Object[] LINEST_dbl2DToDbl2DObjects(Object[] statArr) throws FunctionException;
	
	public Object[][] LINEST_linest(ArrayValue argKnown_y, ArrayValue argKnown_x, boolean _const, boolean getStats) throws FunctionException;
	
	public Double[][] LINEST_createColumnVector(int vectorSize);
	
	public Object[][] GROWTH_growth(ArrayValue known_y, ArrayValue known_x, ArrayValue new_x, boolean _const) throws FunctionException;
	
	
	public double WORKDAY_workday(boolean isMonday1904, double days, long nIncMonths, double[] holidays) throws FunctionException;
}
