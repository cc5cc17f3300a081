/*
 * PdfObject of type 1 holding tileCount MonoBitmap slots, all null at first, plus two
 * ByteArrayPair references that also start null.
 */
package com.tf.thinkdroid.pdf.pdf;

final class PdfStreamObject extends PdfObject
{

	PdfStreamObject(JBIG2Stream s, int n, int ns)
	{
		super(s, n);
		owner5 = s;
		tileCount = ns;
		tiles = new MonoBitmap[tileCount];
		headRef = null;
		tailRef = null;
	}

	@Override
	final int getType()
	{
		return 1;
	}

	MonoBitmap tiles[];
	int tileCount;
	ByteArrayPair headRef;
	ByteArrayPair tailRef;
	final JBIG2Stream owner5;
}
