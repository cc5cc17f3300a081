/*
 * Polling contract; the value is meant to lie between getProgressMin and getProgressMax.
 */
package com.tf.cvcalc.filter;

/**
 * A loader that reports its progress (a value between a minimum and a maximum).
 */
public interface IProgressCheckable {
	int getProgressMax();

	int getProgressMin();

	int getProgressValue();
}
