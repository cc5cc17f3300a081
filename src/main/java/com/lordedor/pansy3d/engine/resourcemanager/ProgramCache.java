/*
 * Caches linked shader programs, one per vertex and fragment shader pair. A program is loaded, and
 * its attribute and uniform locations recorded, only the first time its pair is asked for.
 * getProgram issues GL calls, so it needs context set and a current GL context on the calling
 * thread.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.opengl.GLES20;

import java.util.HashMap;

public final class ProgramCache {

	public HashMap<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();
	public Context context;

	/**
	 * The key combines the vertex and fragment shader indices, so each pair of shaders gets its
	 * own cached entry.
	 */
	public final ShaderProgram getProgram(int vertexShaderIndex, int fragmentShaderIndex) {
		ShaderProgram shaderProgram = null;
		try {
			// Vertex shader 3 with fragment shader 7 gives the key "3_7".
			String programKey = "" + vertexShaderIndex + "_" + fragmentShaderIndex;
			ShaderProgram shader = programs.get(programKey);
			if (shader == null) {
				shader = new ShaderProgram();
				// The entry is stored before load runs. If load or a location lookup throws, later
				// calls for the same pair return this object without loading again.
				programs.put(programKey, shader);
				shader.load(context, vertexShaderIndex, fragmentShaderIndex);
				// glGetAttribLocation and glGetUniformLocation return -1 for a name that is not an
				// active input of the linked program, so such fields read -1.
				shader.positionLocation = GLES20.glGetAttribLocation(shader.handle, "Position");
				GLES20.glBindAttribLocation(shader.handle, shader.positionLocation, "Position");
				shader.position2Location = GLES20.glGetAttribLocation(shader.handle, "Position2");
				GLES20.glBindAttribLocation(shader.handle, shader.position2Location, "Position2");
				shader.normalLocation = GLES20.glGetAttribLocation(shader.handle, "Normal");
				GLES20.glBindAttribLocation(shader.handle, shader.normalLocation, "Normal");
				shader.texCoordLocation = GLES20.glGetAttribLocation(shader.handle, "TextureCoord");
				GLES20.glBindAttribLocation(shader.handle, shader.texCoordLocation, "TextureCoord");
				shader.worldMatrixLocation = GLES20.glGetUniformLocation(shader.handle, "WorldMatrix");
				shader.modelviewLocation = GLES20.glGetUniformLocation(shader.handle, "Modelview");
				shader.samplerLocation = GLES20.glGetUniformLocation(shader.handle, "Sampler");
				shader.vertexAlphaLocation = GLES20.glGetAttribLocation(shader.handle, "VertexAlpha");
				GLES20.glBindAttribLocation(shader.handle, shader.vertexAlphaLocation, "VertexAlpha");
			}
			shaderProgram = shader;
			return shaderProgram;
		} catch (Exception e) {
			return null;
		}

	}
}
