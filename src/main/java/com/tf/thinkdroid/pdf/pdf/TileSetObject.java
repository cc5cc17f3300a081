/*
 * PdfObject of type 2 holding tileCount MonoBitmap slots, all null until filled elsewhere.
 */
package com.tf.thinkdroid.pdf.pdf;

final class TileSetObject extends PdfObject
{

	TileSetObject(JBIG2Stream s, int n, int ns)
	{
		super(s, n);
		owner4 = s;
		tileCount = ns;
		tiles = new MonoBitmap[tileCount];
	}

	@Override
	final int getType()
	{
		return 2;
	}

	MonoBitmap tiles[];
	int tileCount;
	final JBIG2Stream owner4;
}
