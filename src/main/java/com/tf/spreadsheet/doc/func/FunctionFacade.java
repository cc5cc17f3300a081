/*
 * Exposes statistical, math and date computations through the IFunction interface. Each method
 * passes its arguments unchanged to one static method of a function class and returns that
 * method's result. The single instance is created lazily by getInstance under the class lock, and
 * the facade holds no other state.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.dex.IFunction;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.func.basic.statistical.STDEV;
import com.tf.spreadsheet.doc.func.basic.statistical.TREND;
import com.tf.spreadsheet.doc.func.basic.statistical.VAR;
import com.tf.spreadsheet.doc.func.extended.date.WORKDAY;
import com.tf.spreadsheet.doc.func.standard.math.PRODUCT;
import com.tf.spreadsheet.doc.func.standard.statistical.GROWTH;
import com.tf.spreadsheet.doc.func.standard.statistical.LINEST;
import com.tf.spreadsheet.doc.func.standard.statistical.STDEVP;
import com.tf.spreadsheet.doc.func.standard.statistical.VARP;

public class FunctionFacade implements IFunction {
	
	// /////////////////////////////////////////////////////////////////////////
	// // static members

	static private IFunction instance;

	// ///////////////////////////////////////////////////////////////////////////
	// // constructors

	private FunctionFacade() {
		
	}

	/**
	 * The object is created on the first call only, and every later call returns the same object.
	 */
	static public IFunction getInstance() {
		synchronized (FunctionFacade.class) {
			if (instance == null) {
				instance = new FunctionFacade();
			}
		}
		return instance;
	}

	/**
	 * Interface names pair a function with an operation, but the targets have their own names: for
	 * example, PRODUCT_product calls PRODUCT.productOfValues.
	 */
	@Override
	public Object[][] GROWTH_growth(ArrayValue knownY, ArrayValue knownX, ArrayValue newX,
			boolean b) throws FunctionException {
		return GROWTH.computeGrowth(knownY, knownX, newX, b);
	}

	@Override
	public Double[][] LINEST_createColumnVector(int size1) {
		return LINEST.createIndexColumn(size1);
	}

	@Override
	public Object[][] LINEST_linest(ArrayValue knownY, ArrayValue knownX, boolean _const, boolean getStats)  throws FunctionException {
		return LINEST.computeRegression(knownY, knownX, _const, getStats);
	}

	@Override
	public Object[] LINEST_dbl2DToDbl2DObjects(Object[] res) throws FunctionException {
		return LINEST.convertArgs(res);
	}

	@Override
	public double PRODUCT_product(double[] values) throws FunctionException {
		return PRODUCT.productOfValues(values);
	}

	@Override
	public double STDEV_stdev(double[] values) throws FunctionException {
		return STDEV.sampleStdDev(values);
	}

	@Override
	public double STDEVP_stdevp(double[] values) throws FunctionException {
		return STDEVP.populationStdev(values);
	}

	@Override
	public Object[][] TREND_trend(ArrayValue knownY, ArrayValue knownX, ArrayValue newX, boolean b) throws FunctionException {
		return TREND.computeTrend(knownY, knownX, newX, b);
	}

	@Override
	public Object[] TREND_preProcessing(Object[] xArgs) throws FunctionException {
		return TREND.prepareLinestArgs(xArgs);
	}

	@Override
	public double[][] TREND_trend(Object[] doubleArgs) throws FunctionException {
		return TREND.toDoubleMatrix(doubleArgs);
	}

	@Override
	public double VAR_var(double[] values) throws FunctionException {
		return VAR.sampleVariance(values);
	}

	@Override
	public double VARP_varp(double[] values) throws FunctionException {
		return VARP.populationVariance(values);
	}

	/**
	 * All four arguments go to WORKDAY.workday in the same order, and no checks are made here.
	 */
	@Override
	public double WORKDAY_workday(boolean b, double cur_sn, long t_day, double[] t_disn)  throws FunctionException {
		return WORKDAY.workday(b, cur_sn, t_day, t_disn);
	}
}
