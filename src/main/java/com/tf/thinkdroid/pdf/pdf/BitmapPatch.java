/*
 * Records that a source bitmap should be drawn at an offset with a combine mode.
 * MonoBitmap.addPatch queues these, and drawBitmap later blits each patch's shortData at its
 * offset.
 */
package com.tf.thinkdroid.pdf.pdf;

final class BitmapPatch
{

	BitmapPatch(JBIG2Stream s, MonoBitmap b, int dx, int dy, int o)
	{
		owner = s;
		source = b;
		offsetX = dx;
		offsetY = dy;
		drawMode = o;
	}

	MonoBitmap source;
	int offsetX;
	int offsetY;
	int drawMode;
	final JBIG2Stream owner;
}
