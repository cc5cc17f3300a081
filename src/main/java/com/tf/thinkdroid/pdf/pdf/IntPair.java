/*
 * Mutable pair of integers x and y, both zero on construction.
 */
package com.tf.thinkdroid.pdf.pdf;

final class IntPair
{

	IntPair()
	{
		x = 0;
		y = 0;
	}

	int x;
	int y;
}
