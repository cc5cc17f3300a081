/*
 * Supplies ready-made path segments instead of parsing path text: segments are appended with
 * addSegment, and parse returns them as an array in the order they were added.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.VmlPathParser;

import java.util.ArrayList;

/**
 * @see VmlPathParser
 */
public class DrawingMLPathParser extends VmlPathParser {
	private ArrayList<PathSegment> segments = new ArrayList<PathSegment>();

	public DrawingMLPathParser () {
		super("");
	}
	
	public final void addSegment(PathSegment segment) {
		segments.add(segment);
	}

	@Override
	public final PathSegment[] parse() {
		return segments.toArray(new PathSegment[segments.size()]);
	}
}
