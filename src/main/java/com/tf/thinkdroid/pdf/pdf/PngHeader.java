/*
 * Plain holder for image header values; the byte constructor argument is ignored.
 */
package com.tf.thinkdroid.pdf.pdf;

final class PngHeader
{

	private PngHeader()
	{
	}

	PngHeader(byte marker)
	{
		this();
	}

	int width;
	int height;
	int bitDepth;
	int colorType;
	int compression;
	int filter;
	int interlace;
}
