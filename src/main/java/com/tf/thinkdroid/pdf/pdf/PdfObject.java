/*
 * Base for objects owned by a JBIG2Stream: it records the owner and an id, and each subclass
 * reports its kind through getType.
 */
package com.tf.thinkdroid.pdf.pdf;

abstract class PdfObject
{

	PdfObject(JBIG2Stream s, int n)
	{
		owner = s;
		objectId = n;
	}

	abstract int getType();

	final JBIG2Stream owner;
	int objectId;
}
