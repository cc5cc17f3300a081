/*
 * Mutable value paired with a flag; the constructor argument is ignored.
 */
package com.tf.thinkdroid.pdf.pdf;

final class Slot
{

	private Slot()
	{
	}

	Slot(byte marker)
	{
		this();
	}

	int value;
	boolean flag;
}
