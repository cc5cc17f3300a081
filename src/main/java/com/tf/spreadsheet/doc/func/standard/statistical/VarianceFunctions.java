/*
 * Computes sample variance with the one-pass formula (n·Σx² − (Σx)²) / (n(n−1)), taking sums from
 * SUM and squared sums from SUMSQ, for one range or for two paired ranges. Both methods are static
 * and synchronized on the class, and report failures as FunctionException codes.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.formula.ValueRange;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;

public final class VarianceFunctions {

  public static synchronized double sampleVariance(ValueRange r) {
    try {
      double dSum = SUM.sumRange(r);
      double dSumOfSq = SUMSQ.sumSquaresRange(r);
      int n = r.count();
      // Example: values 1, 2, 3 give sum 6, sum of squares 14 and n 3, so (3·14 − 36) / (3·2) = 1.
      double numerator = (n * dSumOfSq) - (dSum * dSum);
      double denominator = (double) n * (n - 1);
      // Zero when n is 0 or 1, so fewer than two values raise code 1 before any division.
      if (denominator == 0)
        throw new FunctionException((byte) 1);

      double variance = numerator / denominator;
      if ( Double.isInfinite(variance) || Double.isNaN(variance) )
        throw new FunctionException((byte) 5);

      return variance;
    } catch (FunctionException e) {
      throw e;
    }
  }

  /**
   * Computes the sample variances of both ranges into result[0] and result[1].
   * @return the number of values used
   */
    public static synchronized int sampleVariances(ValueRange x1, ValueRange x2, double[] result) {
    try {
      double[] dSums = new double[2];
      double[] dSumOfSqs = new double[2];
      // Both variances use this one returned count n.
      int n = SUM.sumPairedRanges(x1, x2, dSums);
      SUMSQ.sumSquaresPairs(x1, x2, dSumOfSqs);

      //variance1
      double numerator1 = (n * dSumOfSqs[0]) - (dSums[0] * dSums[0]);
      double denominator1 = (double) (n - 1) * n;
      //variance2
      double numerator2 = (n * dSumOfSqs[1]) - (dSums[1] * dSums[1]);
      double denominator2 = (double) (n - 1) * n;
      if ( (denominator1 == 0) || (denominator2 == 0) )
        throw new FunctionException((byte) 1);
      
      result[0] = numerator1 / denominator1;
      result[1] = numerator2 / denominator2;
      // result[0] and result[1] are already written when this check throws.
      if ( Double.isInfinite(result[0]) || Double.isNaN(result[0]) || 
         Double.isInfinite(result[1]) || Double.isNaN(result[1]) )
        throw new FunctionException((byte) 5);
      return n;
    } catch (FunctionException e) {
      throw e;
    }
  }
}
