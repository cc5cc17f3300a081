/*
 * Computes the cumulative beta distribution at x for shape parameters alpha and beta on the
 * interval [lower, upper], which defaults to [0, 1]. evaluate reads three to five numeric
 * arguments, and betaDistribution validates them and rescales x onto [0, 1]. regularizedBeta then
 * forms the prefactor and chooses which tail to evaluate, and betaContinuedFraction evaluates the
 * continued fraction iteratively. A FunctionException becomes an ErrorValue carrying its code, and
 * any other Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class BETADIST extends BaseFunction {
   private static final int[] argumentCounts = new int[]{1, 1, 1, 1, 1};

   public BETADIST() {
      this.defaultType = 1;
      this.argIndex = 28;
      this.paramCount = 1;
   }

   @Override
   public final int[] getArgumentTypes() {
      return argumentCounts;
   }

   @Override
   protected final Object evaluate(Workbook book, Object[] args, int sheetIndex, int rowIndex, int columnIndex, int rowSpan, int columnSpan, byte evalType, boolean arrayFormula) {
      try {
         NumericArgument numeric = this.getNumericArgument(book);
         numeric.apply(sheetIndex, rowIndex, columnIndex);
         double x = numeric.toDouble(args[0]);
         double alpha = numeric.toDouble(args[1]);
         double beta = numeric.toDouble(args[2]);
         double lower = 0.0D;
         if(args.length >= 4) {
            lower = numeric.toDouble(args[3]);
         }

         double upper = 1.0D;
         if(args.length == 5) {
            // The helper's markLeftDirty flag is set only when a fifth argument is present, and it
            // is set before that argument is converted.
            numeric.markLeftDirty(true);
            upper = numeric.toDouble(args[4]);
         }

         return new Double(betaDistribution(x, alpha, beta, lower, upper));
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   private static synchronized double betaDistribution(double x, double alpha, double beta, double lower, double upper) throws FunctionException {
      // Because x must lie within [lower, upper] and lower must differ from upper, any call that
      // passes needs lower < upper.
      if(alpha <= 0.0D || beta <= 0.0D || x < lower || x > upper || lower == upper) {
         throw new FunctionException((byte)5);
      } else {
         // Example: x = 2 on [1, 3] scales to 0.5.
         double scaled = (x - lower) / (upper - lower);
         double result = regularizedBeta(alpha, beta, scaled);
         if(Double.isInfinite(result) || Double.isNaN(result)) {
            throw new FunctionException((byte)5);
         }

         return result;
      }
   }

   /**
    * At x = 0 or x = 1 the factor stays 0, so the branch chosen below yields exactly 0 or exactly
    * 1. Any exception leaves the result at 0.
    */
   public static synchronized double regularizedBeta(double alpha, double beta, double x) {
      double result = 0.0D;
      double factor = 0.0D;

      try {
         if(x != 0.0D && x != 1.0D) {
            double logBeta = GAMMALN.gammaLn(alpha + beta) - GAMMALN.gammaLn(alpha) - GAMMALN.gammaLn(beta);
            // The exponent combines the gammaLn terms for alpha+beta, alpha and beta with alpha·ln
            // x and beta·ln(1−x). When gammaLn is the log-gamma, this makes the prefactor x^alpha
            // (1−x)^beta divided by the beta function.
            factor = Math.exp(logBeta + Math.log(x) * alpha + Math.log(1.0D - x) * beta);
         }

         double threshold = (alpha + 1.0D) / (alpha + beta + 2.0D);
         double value;
         // Below the threshold the fraction is evaluated directly. At or above it, the symmetry
         // I_x(a,b) = 1 − I_(1−x)(b,a) swaps the roles of alpha and beta. Example: alpha 2 and
         // beta 3 give a threshold of 3/7 ≈ 0.43, so x = 0.3 takes the direct branch.
         if(x < threshold) {
            value = factor * betaContinuedFraction(alpha, beta, x) / alpha;
         } else {
            value = 1.0D - factor * betaContinuedFraction(beta, alpha, 1.0D - x) / beta;
         }

         result = value;
      } catch (Exception e) {
      }

      return result;
   }

   /**
    * Each pass applies one even term and one odd term, updates the running numerator and
    * denominator ratios, and multiplies their product into result. It stops once a pass's final
    * factor is within 1e-7 of 1, or after 100 passes, and in that case it returns the current
    * value without an error.
    */
   private static synchronized double betaContinuedFraction(double alpha, double beta, double x) {
      int maxIterations = 100;
      double epsilon = 1.0E-7D;
      double tiny = 1.401298464324817E-45D;
      double sum = alpha + beta;
      double alphaPlusOne = alpha + 1.0D;
      double alphaMinusOne = alpha - 1.0D;
      double denominator = 1.0D - sum * x / alphaPlusOne;
      // A ratio near zero is replaced by tiny so that the reciprocal taken below stays finite.
      if(Math.abs(denominator) < tiny) {
         denominator = tiny;
      }

      double numerator = 1.0D;
      denominator = 1.0D / denominator;
      double result = denominator;

      double delta;
      for(int m = 1; m <= maxIterations; ++m) {
         double twoM = (double)(2 * m);
         double alphaPlusTwoM = alpha + twoM;
         // even step of the continued fraction
         double coefficient = (beta - (double)m) * (double)m * x / ((alphaMinusOne + twoM) * alphaPlusTwoM);
         denominator = 1.0D + coefficient * denominator;
         if(Math.abs(denominator) < tiny) {
            denominator = tiny;
         }

         numerator = 1.0D + coefficient / numerator;
         if(Math.abs(numerator) < tiny) {
            numerator = tiny;
         }

         denominator = 1.0D / denominator;
         result *= denominator * numerator;
         // odd step of the continued fraction
         coefficient = -(alpha + (double)m) * ((double)m + sum) * x / (alphaPlusTwoM * (alphaPlusOne + twoM));
         denominator = denominator * coefficient + 1.0D;
         if(Math.abs(denominator) < tiny) {
            denominator = tiny;
         }

         numerator = coefficient / numerator + 1.0D;
         if(Math.abs(numerator) < tiny) {
            numerator = tiny;
         }

         denominator = 1.0D / denominator;
         delta = denominator * numerator;
         result *= delta;
         if(Math.abs(delta - 1.0D) < epsilon) {
            break;
         }
      }

      return result;
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
