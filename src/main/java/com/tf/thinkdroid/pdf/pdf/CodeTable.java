/*
 * Plain holder for a code table: a size plus parallel arrays of values, lengths and codes; the
 * byte constructor argument is ignored.
 */
package com.tf.thinkdroid.pdf.pdf;

final class CodeTable
{

	private CodeTable()
	{
	}

	CodeTable(byte marker)
	{
		this();
	}

	int size;
	int values[];
	int lengths[];
	int codes[];
}
