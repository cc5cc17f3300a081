/*
 * Two static helpers: one reads shader text from the class path, the other compiles it through
 * GLES20, which needs a current GL context. Both report failure as null or 0 instead of throwing.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loading and compiling of the GLSL shaders of the 3D shape renderer.
 */
final class ShaderUtils
{
	private ShaderUtils()
	{
	}

	/**
	 * @return the text of the resource dir + name, or null when there is no such resource or it
	 *         cannot be read
	 */
	static String loadSource(ClassLoader cl, String dir, String name)
	{
		// A null class loader is treated like a missing resource.
		final InputStream in = (cl == null) ? null : cl.getResourceAsStream(dir + name);
		if (in == null)
		{
			return null;
		}
		try
		{
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			// A failure to close is swallowed so that it cannot replace the text or null already
			// being returned.
			try
			{
				in.close();
			}
			catch (IOException ignored)
			{
			}
		}
	}

	/**
	 * @return the id of the compiled shader, or 0 when it could not be created or compiled
	 */
	static int compileShader(int type, String source)
	{
		final int id = GLES20.glCreateShader(type);
		if (id == 0)
		{
			return 0;
		}
		GLES20.glShaderSource(id, source);
		GLES20.glCompileShader(id);
		final int[] status = new int[1];
		GLES20.glGetShaderiv(id, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0)
		{
			// The info log is read before the shader is deleted, because the log belongs to the
			// shader object.
			Log.e("ShaderUtils", GLES20.glGetShaderInfoLog(id));
			GLES20.glDeleteShader(id);
			return 0;
		}
		return id;
	}
}
