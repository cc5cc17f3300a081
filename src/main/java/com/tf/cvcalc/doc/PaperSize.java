package com.tf.cvcalc.doc;

/**
 * A paper size of the page setup: its place in the list, its BIFF paper code, its name, its print
 * media name and its size in points.
 */
public final class PaperSize {
	public final int index;
	/** the paper code of the file formats (9 for A4) */
	public final int id;
	public final String name;
	public final String mediaName;
	public final double width;
	public final double height;

	public PaperSize(int index, int id, String name, String mediaName, double width, double height) {
		this.index = index;
		this.id = id;
		this.name = name;
		this.mediaName = mediaName;
		this.width = width;
		this.height = height;
	}
}
