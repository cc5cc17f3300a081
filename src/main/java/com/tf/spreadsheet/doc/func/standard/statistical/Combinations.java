package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * COMBIN:
 * The number of combinations for a given number of items.
 * COMBIN(number,number_chosen)
 * Number is the number of items.
 * Number_chosen is the number of items in each combination.
 */
public final class Combinations {

	/**
	 * Returns the number of combinations for a given number of p elements in n.
	 * @param p The number of elements
	 * @param n The number of n
	 * @return the number of combinations
	 */
	public static synchronized double combinations(long p, long n) {
		double result = 1;

		// C(n, p) = C(n, n-p), so the shorter loop is used; e.g. C(10, 8) runs as C(10, 2) = 45.
		if (p > n / 2) {
			p = n - p;
		}

	    // In order to minimize Double.MAX_VALUE error,
		// the following is used instead of using factorial and calculating the results.
		for (int i=1; i <= p; i++) {
			result = result * (n - i + 1);
			result /= i;
		}

		if (Double.isInfinite(result) || Double.isNaN(result)) {
		 	throw new FunctionException((byte) 5);
		}

		return result;
	}
}
