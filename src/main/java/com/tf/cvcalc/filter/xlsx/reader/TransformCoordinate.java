/*
 * A plain holder of four longs with no behaviour: x and y hold the child offset, and cx and cy
 * hold the child extent.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The child coordinate space of an open group (a:chOff and a:chExt of its a:xfrm, in EMU): the shapes of
 * the group are placed as fractions of it.
 */
public class TransformCoordinate {

	public long x;
	public long y;
	public long cx;
	public long cy;
}
