package com.tf.spreadsheet.doc.func.standard.statistical;

/**
 * Sorts the given array in place and returns the same array.
 */
public final class DoubleSorter {

	public static final synchronized double[] sort(final double[] data){
		final int    links  =  0;
		final int    rechts =  data.length - 1;
		if (links < rechts)
			return quickSort(data, links, rechts);
		else return data;
	}


	/**
	 * Durchsorien eines Arrays mit QuickSort
	 *
	 * @param data  -   Die zu sortierenden Daten
	 * @param links  - Anfang der Liste
	 * @param rechts - Ende der Liste
	 */
	private final static synchronized double[] quickSort
	(double[]     data,
			final int    links,
			final int    rechts){
		int    l     = links;
		int    r     = rechts;
		// Takes the pivot from the middle index; the unsigned shift keeps the index non-negative
		// even if links + rechts overflows.
		final double middleData =
			data[(links + rechts) >>> 1];

		do{
			while ((l < rechts) &&
					(data[l] < middleData))
				l++;
			while ((r > links) &&
					(data[r] > middleData))
				r--;
			// Equal elements are also swapped, so both indices keep moving and the loop ends even
			// when every value is the same.
			if (l <= r){
				final double
				handData = data[l];
				data[l] = data[r];
				data[r] = handData;
				l++;
				r--;
			}
		}while (!(l > r));

		if (links < r)
			data = quickSort(data, links, r);
		if (l < rechts)
			data = quickSort(data, l, rechts);
		return data;
	}



}
