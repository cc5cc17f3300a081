/*
 * Plain holder for a table with a count and parallel arrays of values, lengths and codes; the byte
 * constructor argument is ignored.
 */
package com.tf.thinkdroid.pdf.pdf;

final class HuffmanTable2
{

	private HuffmanTable2()
	{
	}

	HuffmanTable2(byte marker)
	{
		this();
	}

	int count;
	int values[];
	int lengths[];
	int codes[];
}
