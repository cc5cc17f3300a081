package com.tf.thinkdroid.calc;

/**
 * Empty holder with no members; it adds no behaviour.
 */
final class CalcUtils {

}
