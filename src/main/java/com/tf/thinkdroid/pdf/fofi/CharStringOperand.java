/*
 * A tagged element: isNumber decides whether value or operator is meaningful.
 */
package com.tf.thinkdroid.pdf.fofi;

/** An element of a Type 1 charstring: a number or an operator (12 x 256 + b for escaped ones). */
final class CharStringOperand {
    boolean isNumber;
    int operator;
    int value;
}
