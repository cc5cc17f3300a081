/*
 * An immutable description of one paper size. id and index are separate numbers: id is the list
 * position and index is the file code. The constructor takes id first, while the fields list index
 * first, so argument order matters.
 */
package com.tf.cvcalc.doc;

/**
 * A paper size of the page setup: its place in the list (id, what PageSetup2.paperCode holds), its
 * BIFF paper code (index), its name, its print media name and its size in points.
 */
public final class PaperSize {
	/** the paper code of the file formats (9 for A4) */
	public final int index;
	/** the place in PageSetup2.PAPER_SIZES */
	public final int id;
	public final String name;
	public final String mediaName;
	public final double width;
	public final double height;

	public PaperSize(int id, int index, String name, String mediaName, double width, double height) {
		this.index = index;
		this.id = id;
		this.name = name;
		this.mediaName = mediaName;
		this.width = width;
		this.height = height;
	}
}
