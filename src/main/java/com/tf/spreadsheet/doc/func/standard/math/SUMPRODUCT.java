/*
 * Multiplies corresponding entries of equally shaped arrays and sums the products. evaluate turns
 * each argument into an ArrayValue. A Double becomes a 1×1 array and a raw Object[][] is wrapped.
 * An ErrorValue ends evaluation with its own code, and any other type gives error code 2. Every
 * array must have the first one's rows and columns, and all of them share one converter that
 * treats strings as 0. sumProducts then walks the arrays cell by cell and turns an infinite or NaN
 * total into error code 5.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * <p><b>SUMPRODUCT</b></p>
 * 
 * Multiplies the corresponding components in the given arrays, and returns the sum of those products.
 * All the arrays should be the same size.
 */
public class SUMPRODUCT extends BaseFunction {
    public SUMPRODUCT() {
		defaultType = 1;
		defaultValue = nullValue;
		argIndex = 7;
		paramCount = 17;
    }

    private static final int[] paramTypes = new int[] {
        2, 2
    };

    @Override
    public final int[] getArgumentTypes() {
        return paramTypes;
    }

	@Override
	protected final Object evaluate(final Workbook wb, Object[] args, int bookIndex,
        int col, int row, int maxRange, int resultType,
        byte functionID, boolean bVolatile) {
        try {
        	// The strict flag is read once and captured by the converter below.
        	final boolean strict = wb.getSettings().isStrict();
        	
        	ArrayValue[] av = new ArrayValue[args.length];

        	// read and convert the value; strings count as zero
        	ArrayValue.NumberConverter dc = new ArrayValue.NumberConverter() {
				// Strings count as 0 before ValueConverter sees them. Every other value goes
				// through ValueConverter with the captured strict flag.
				@Override
				public final double toNumber(Object obj) {
					if (obj instanceof String) {
						return 0.0;
					}
					return ValueConverter.toNumber(wb, strict, false, obj);
				}
            };	

            // check number of args. all should have the same Array size.
            int rows = -1;
            int columns = -1;

            for (int i = 0; i < args.length; ++i) {
            	Object obj = args[i];

            	// A plain number is wrapped on its own as a single-element array, so its size
            	// is what the shape check compares.
            	if (obj instanceof Double) {
            		av[i] = new ArrayValue(new Object[][] { { obj } });
            	} else if (obj instanceof ArrayValue) {
            		av[i] = (ArrayValue)obj;
            	} else if (obj instanceof ErrorValue) {
            		// An error value passed as an argument ends the evaluation with that error's
            		// own code.
            		throw new FunctionException(((ErrorValue)obj).getTypeCode());
            	} else if (obj instanceof Object[][]) {
            		av[i] = new ArrayValue((Object[][])obj);
            	} else {
            		throw new FunctionException((byte) 2);
            	}

            	if (rows == -1) {
            		rows = av[i].getRows();
            		columns = av[i].getColumns();
            	} else {
            		// Shapes must match exactly, so a 2×3 array paired with a 3×2 array gives
            		// error code 2.
            		if (av[i].getRows() != rows || av[i].getColumns() != columns) {
            			throw new FunctionException((byte) 2);
            		}
            	}

            	// Every array gets the same converter, so getDouble in sumProducts applies the
            	// string-as-zero rule.
            	av[i].converter = dc;
            }

            return new Double(sumProducts(av));
        	
        } catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch(Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * Generates a sumproducts of arrays.
     */
    private static double sumProducts(ArrayValue[] av) throws FunctionException {
    
    	// The first array's shape drives the loops; evaluate has already made every array match
    	// it.
    	int rows = av[0].getRows();
    	int cols = av[0].getColumns();
    	double sumprod = 0.0;
    	try {
    		for (int i = 0; i < rows; ++i) {
    			for (int j = 0; j < cols; ++j) {
    				double tmp = 1.0;
    				for (int k = 0; k < av.length; k++) {
    					double a = av[k].getDouble(i, j);
    					// A NaN entry zeroes the whole product for that cell, and later arrays are
    					// not read. For example, {1, 2} with {3, NaN} sums 1×3 + 0 = 3.
    					if (Double.isNaN(a)) {
    						tmp = 0.0;
    						break;
    					}
	    				tmp *= a;
    				}
    				sumprod += tmp;
    			}
    		}   
    		
    		if (Double.isInfinite(sumprod) || Double.isNaN(sumprod)) {
   				throw new FunctionException((byte) 5);
   			}		

    	} catch (FunctionException e) {
    		// A FunctionException is rethrown with its code intact. Any other exception raised
    		// while reading cells becomes error code 5.
    		throw e;
   		} catch (Exception e) {
   			throw new FunctionException((byte) 5);
   		}
    	return sumprod;
    }
    
	@Override
	public final int getArgCount() {
		return 1;
	}

	@Override
	public final boolean isVolatile() {
		return true;
	}

	@Override
	public final boolean isScalar() {
		return false;
	}
}
