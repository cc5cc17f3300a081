/*
 * Colour and vertex pointer are set once, then each index triple becomes three points at one depth
 * with their face normal, copied into a nine-float buffer and drawn as one GL triangle. The buffer
 * is bound before it is filled, so each pass rewinds it before drawing and clears it after. When
 * the shape is textured, texture coordinates are switched on at the start and off at the end.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLES20;

import com.tf.drawing.IShape;
import com.tf.drawing.geom3d.BufferUtils;
import com.tf.drawing.geom3d.GeometryUtils;
import com.tf.drawing.geom3d.Shape3DUtils;
import com.tf.drawing.geom3d.Vector3f;
import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.collection.IntList;
import com.tf.drawing.geom3d.model.Contour;
import com.tf.drawing.geom3d.model.Point3D;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Draws the flat front or back face of a contour that has no bevel mesh on that side: the
 * contour's own triangulation (triangleIndices over its outline points) in the shape's fill
 * colour, at the z where the side walls begin (front) or end (back).
 */
final class ColorDrawer {

	private final ShaderProgram program;
	/** null for an untextured shape */
	TextureMapper texture;

	ColorDrawer(ShaderProgram program) {
		this.program = program;
	}

	/**
	 * @param layer 0 for the front face, otherwise the back face
	 */
	final void drawFace(byte layer, IShape shape, Contour contour) {
		// An untriangulated contour has null indices and returns before any GL state changes.
		IntList indices = contour.triangleIndices;
		if (indices == null)
			return;
		float[] rgba = Shape3DUtils.getFillColorRgba(shape);
		program.setColor(rgba[0], rgba[1], rgba[2], rgba[3]);

		// Nine floats are one triangle of three x, y, z vertices; this buffer is refilled for
		// every triangle.
		FloatBuffer vertices = BufferUtils.createFloatBuffer(9);
		program.setVertexPointer(3, vertices);
		if (texture != null) {
			texture.setTexCoordEnabled(true);
			texture.bindTexCoords(TextureMapper.FRONT_SLOT, 3);
		}

		double z = ShapeRenderer.faceDepth(contour, layer);
		FloatList xs = contour.xPoints;
		FloatList ys = contour.yPoints;
		// i + 2 < size drops a trailing partial triple, e.g. 7 indices draw two triangles, from
		// indices 0-2 and 3-5.
		for (int i = 0; i + 2 < indices.size; i += 3) {
			int a = indices.get(i);
			// the back face is wound the other way so that it faces out of the model
			int b = indices.get(layer == 0 ? i + 1 : i + 2);
			int c = indices.get(layer == 0 ? i + 2 : i + 1);
			Point3D p1 = new Point3D(xs.get(a), ys.get(a), z);
			Point3D p2 = new Point3D(xs.get(b), ys.get(b), z);
			Point3D p3 = new Point3D(xs.get(c), ys.get(c), z);

			Vector3f normal = GeometryUtils.computeNormal(p1, p2, p3);
			program.setNormal(normal);
			ContourDrawer.putVertex(vertices, p1);
			ContourDrawer.putVertex(vertices, p2);
			ContourDrawer.putVertex(vertices, p3);
			((Buffer) vertices).position(0);
			if (texture != null)
				texture.writeTriangleCoords(contour.bounds, p1, p2, p3);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
			((Buffer) vertices).clear();
		}

		if (texture != null)
			texture.setTexCoordEnabled(false);
	}
}
