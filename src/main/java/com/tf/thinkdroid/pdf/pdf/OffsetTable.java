/*
 * Mutable holder of four package-visible fields; construction leaves them at default values.
 */
package com.tf.thinkdroid.pdf.pdf;

final class OffsetTable
{

	private OffsetTable()
	{
	}

	OffsetTable(byte marker)
	{
		this();
	}

	int count;
	int size;
	int sizes[];
	int offsets[];
}
