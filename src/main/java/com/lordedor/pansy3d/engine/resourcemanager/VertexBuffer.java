/*
 * Holds a mesh's vertex data in direct, native-order NIO buffers that GL reads from client memory,
 * and draws the data as unindexed triangles. vertexCount must be set before the setters run,
 * because it sizes each buffer, and it also sets how many vertices draw submits. The empty hook
 * methods are left for subclasses to override for initialization, program binding and layer
 * changes.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class VertexBuffer {
	protected FloatBuffer positions;
	protected FloatBuffer normals;
	protected FloatBuffer texCoords;
	protected int vertexCount = 0;
	protected ShortBuffer indices;
	/**
	 * setIndices reserves room for indexCount * 3 shorts, so an indexCount of 4 gives 12 shorts in
	 * 24 bytes.
	 */
	protected int indexCount = 0;

	public void onLayerChanged(int layer) {
	}

	public void initialize(Context context) {
	}

	public void onProgramBound(ShaderProgram program) {
	}

	public void onProgramUnbound(ShaderProgram program) {
	}

	public final void bindPositions(int positionSlot) {

		// Reads three floats per vertex, tightly packed (stride 0), from the buffer's current
		// position, which the setters leave at 0.
		GLES20.glVertexAttribPointer(positionSlot, 3, GLES20.GL_FLOAT, false, 0, positions);
	}

	public final void bindTexCoords(int texCoordsSlot) {
		GLES20.glVertexAttribPointer(texCoordsSlot, 2, GLES20.GL_FLOAT, false, 0, this.texCoords);
	}

	public final void draw() {
		// Each three consecutive vertices form one triangle, so a vertexCount of 6 draws 2
		// triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
	}

	public static FloatBuffer createFloatBuffer(float[] f, int ln) {
		FloatBuffer floatBuffer;
		try {

			// Reserves room for ln floats at 4 bytes each. If f holds more than ln values, the put
			// overflows and null is returned.
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(ln * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			floatBuffer = byteBuffer.asFloatBuffer();
			floatBuffer.put(f);
			floatBuffer.position(0);
			return floatBuffer;
		} catch (Exception e) {
			e.toString();
		}
		return null;
	}

	/**
	 * A direct short buffer of capacity ln holding s, read from the start: its limit is s's length,
	 * so a shape shorter than the capacity reports its own size.
	 */
	public static ShortBuffer createShortBuffer(short[] s, int ln) {
		try {
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(ln * 2);
			byteBuffer.order(ByteOrder.nativeOrder());
			ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
			shortBuffer.put(s);
			shortBuffer.flip();
			return shortBuffer;
		} catch (Exception e) {
			e.toString();
		}
		return null;
	}

	public final void setPositions(float[] position) {
		try {

			// A vertexCount of 4 gives 48 bytes, room for 12 floats. A longer array makes the put
			// fail; the exception is swallowed, and positions has already been replaced by the new
			// buffer.
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			positions = byteBuffer.asFloatBuffer();
			positions.put(position);
			positions.position(0);
		} catch (Exception e) {
			e.toString();
		}
	}

	public final void setNormals(float[] normal) {
		try {
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			normals = byteBuffer.asFloatBuffer();
			normals.put(normal);
			normals.position(0);
		} catch (Exception e) {
			e.toString();
		}
	}

	public final void setTexCoords(float[] texCoord) {
		try {
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			texCoords = byteBuffer.asFloatBuffer();
			texCoords.put(texCoord);
			texCoords.position(0);
		} catch (Exception e) {
			e.toString();
		}
	}

	public final void setIndices(short[] index) {
		try {
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indexCount * 3 * 2);
			byteBuffer.order(ByteOrder.nativeOrder());
			indices = byteBuffer.asShortBuffer();
			indices.put(index);
			indices.position(0);

		} catch (Exception e) {
			e.toString();
		}

	}

	public final void clearBuffers() {
		// clear only resets position and limit; the stored values stay in the buffers.
		if (positions != null) {
			positions.clear();
		}
		if (normals != null) {
			normals.clear();
		}
		if (texCoords != null) {
			texCoords.clear();
		}
		if (indices != null) {
			indices.clear();
		}
	}
}
