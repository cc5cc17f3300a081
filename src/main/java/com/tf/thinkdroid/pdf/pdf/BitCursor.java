/*
 * Holds a read position in a MonoBitmap for nextBit: a byte index, a bit index within that byte,
 * and a running pixel count.
 */
package com.tf.thinkdroid.pdf.pdf;

final class BitCursor
{

	BitCursor()
	{
	}

	int byteIndex;
	int bitIndex;
	int count;
}
