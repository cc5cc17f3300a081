/*
 * Holds the wall program and an optional texture mapper; its static putVertex also fills
 * ColorDrawer's face buffers.
 */
package com.tf.thinkdroid.drawing.draw3d;

import com.tf.drawing.geom3d.model.Point3D;

import java.nio.FloatBuffer;

/**
 * Draws the side walls of an extruded contour: the renderer hands it the quads between the front
 * and back outlines, one edge at a time, through its program; texture coordinates go to the
 * texture mapper's back slot when the shape is textured.
 */
final class ContourDrawer {

	/** the GL program the walls are drawn with (colour, normal, vertex pointer) */
	final ShaderProgram program;
	/** null for an untextured shape */
	TextureMapper texture;

	ContourDrawer(ShaderProgram program) {
		this.program = program;
	}

	/** Appends one vertex (x, y, z) to the buffer. */
	static void putVertex(FloatBuffer buffer, Point3D point) {
		// Each coordinate is narrowed to float and the buffer advances by three, so at least three
		// floats must remain.
		buffer.put((float) point.getX());
		buffer.put((float) point.getY());
		buffer.put((float) point.getZ());
	}
}
