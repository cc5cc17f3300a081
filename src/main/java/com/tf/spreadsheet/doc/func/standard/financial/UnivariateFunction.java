/*
 * Gives Bisect the value of the function to solve at one point.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

/**
 * A real function of one variable, whose root Bisect finds (e.g. the NPV of IRR's cash flows as a
 * function of the rate).
 */
public interface UnivariateFunction {

    double value(double x);
}
