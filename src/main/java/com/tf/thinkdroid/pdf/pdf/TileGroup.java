/*
 * Holds an array of Tile objects with its row and column counts and overall size.
 */
package com.tf.thinkdroid.pdf.pdf;

final class TileGroup
{

	private TileGroup()
	{
	}

	TileGroup(byte marker)
	{
		this();
	}

	Tile tiles[];
	int rows;
	int columns;
	int width;
	int height;
}
