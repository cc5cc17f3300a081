/*
 * Pairs a freshly constructed PngHeader with a count.
 */
package com.tf.thinkdroid.pdf.pdf;

final class ImageInfo
{

	ImageInfo()
	{
		header = new PngHeader((byte)0);
	}

	PngHeader header;
	int count;
}
