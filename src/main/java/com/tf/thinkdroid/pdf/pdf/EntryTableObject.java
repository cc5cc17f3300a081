/*
 * PdfObject of type 3 that carries a HuffmanEntry table under an object id for its owning
 * JBIG2Stream.
 */
package com.tf.thinkdroid.pdf.pdf;

final class EntryTableObject extends PdfObject
{

	EntryTableObject(JBIG2Stream s, int n, HuffmanEntry table[])
	{
		super(s, n);
		owner3 = s;
		entries = table;
	}

	@Override
	final int getType()
	{
		return 3;
	}

	HuffmanEntry entries[];
	final JBIG2Stream owner3;
}
