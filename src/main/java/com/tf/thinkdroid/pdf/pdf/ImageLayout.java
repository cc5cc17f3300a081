/*
 * Holds image size, component count and MCU size, plus per-component sampling factors,
 * quantization indices and DC table indices. Those arrays are sized for three components, and
 * grids starts null.
 */
package com.tf.thinkdroid.pdf.pdf;

final class ImageLayout
{

	ImageLayout()
	{
		hSamp = new int[3];
		vSamp = new int[3];
		quantIndex = new int[3];
		dcTable = new int[3];
	}

	TileGroup grids[];
	int componentCount;
	int hSamp[];
	int vSamp[];
	int width;
	int height;
	int quantIndex[];
	int mcuWidth;
	int mcuHeight;
	int sampleMode;
	int dcTable[];
}
