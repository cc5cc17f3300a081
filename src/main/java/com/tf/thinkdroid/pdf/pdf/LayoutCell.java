/*
 * Row and column position paired with a freshly constructed ImageInfo.
 */
package com.tf.thinkdroid.pdf.pdf;

final class LayoutCell
{

	LayoutCell()
	{
		info = new ImageInfo();
	}

	ImageInfo info;
	int rowIndex;
	int colIndex;
}
