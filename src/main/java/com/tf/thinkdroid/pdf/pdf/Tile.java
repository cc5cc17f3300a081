/*
 * Field holder for a tile's position, size, MCU coordinates, block frames and DC/AC slot arrays.
 */
package com.tf.thinkdroid.pdf.pdf;

final class Tile
{

	private Tile()
	{
	}

	Tile(byte marker)
	{
		this();
	}

	JpegFrameInfo blocks[];
	int width;
	int height;
	int x;
	int y;
	Slot dcSlots[];
	Slot acSlots[];
	int blockCount;
	int mcuY;
	int mcuX;
}
