/*
 * Holds the texture id and two texture-coordinate buffers, one per slot (front 0, back 1), each
 * created on first bind. It maps outline x and y to 0..1 texture space relative to a Bounds3D,
 * mirrored when flipH or flipV is set. A slot must be bound with bindTexCoords before writes to it
 * do anything; writeTriangleCoords is a no-op until then.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLES20;

import com.tf.drawing.geom3d.Bounds3D;
import com.tf.drawing.geom3d.BufferUtils;
import com.tf.drawing.geom3d.model.Point3D;

import java.nio.FloatBuffer;

// Used to hand texture coordinates to GL shaders.
public final class TextureMapper
{
	/**
	 * Has no initialiser, so it is 0.
	 */
	public static byte FRONT_SLOT;
	public static byte BACK_SLOT = 1;
	private static byte BUFFER_COUNT = 2;
	
	FloatBuffer[] buffers;
	private ShaderProgram program;
	int textureId;
	
	boolean flipH,
			flipV;
	
	private static float mapCoordinate(float coord, float length, boolean flip)
	{
		// x=30 over a width of 120 gives 0.25, or 0.75 when flipped. A zero length yields infinity
		// or NaN.
		float ratio = coord / length;
		return flip ? 1 - ratio : ratio;
	}
	
	public TextureMapper(ShaderProgram shader, int tid)
	{
		this.program = shader;
		this.textureId = tid;
		buffers = new FloatBuffer[BUFFER_COUNT];
		flipH = false;
		flipV = false;
	}
	
	public final void setTexCoordEnabled(boolean enabled)
	{
		if (enabled)
		{
			GLES20.glEnableVertexAttribArray(program.attribLocations[3]);
		}
		else
		{
			GLES20.glDisableVertexAttribArray(program.attribLocations[3]);
		}
	}
	
	public final void bindTexCoords(byte slot, int capacity)
	{
		if (slot >= 0 && slot < BUFFER_COUNT)
		{
			FloatBuffer fb = buffers[slot];
			if (fb == null)
			{
				// capacity counts vertices, two floats each. Later calls keep the existing buffer
				// even if they ask for more.
				fb = BufferUtils.createFloatBuffer(capacity * 2);
				buffers[slot] = fb;
			}
			GLES20.glVertexAttribPointer(program.attribLocations[3], 2, GLES20.GL_FLOAT, false, 0, fb);
			
			ShaderProgram program1 = program;
			int i = textureId;
			// Every bind puts this texture on unit 0 and points the sampler uniform at unit 0.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
			GLES20.glUniform1i(program1.uniformLocations[2], 0);
		}
	}
	
	public final void writeTriangleCoords(Bounds3D geometry, Point3D pa, Point3D pb, Point3D pc)
	{
		FloatBuffer fb = buffers[FRONT_SLOT];
		if (fb != null)
		{
			fb.clear();
			putCoord(fb, (float)pa.getX(), (float)pa.getY(), geometry);
			putCoord(fb, (float)pb.getX(), (float)pb.getY(), geometry);
			putCoord(fb, (float)pc.getX(), (float)pc.getY(), geometry);
			fb.position(0);
		}
	}
	
	void putCoord(FloatBuffer fxy, float x, float y, Bounds3D gs)
	{
		float s = mapCoordinate(x, gs.width, flipH);
		float t = mapCoordinate(y, gs.height, flipV);
		fxy.put(s);
		fxy.put(t);
	}
}
