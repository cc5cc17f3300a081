/*
 * Mutable start/end integer pair, both zero on construction.
 */
package com.tf.thinkdroid.pdf.pdf;

final class IntRange
{

	IntRange()
	{
		start = 0;
		end = 0;
	}

	int start;
	int end;
}
