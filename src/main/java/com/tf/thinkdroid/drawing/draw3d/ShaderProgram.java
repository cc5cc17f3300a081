/*
 * Compiles and links one of two GLSL program pairs, an untextured lit one or a textured one, and
 * caches uniform and attribute locations for the drawing code. A factory method links the chosen
 * sources and, only if linking succeeds, looks up the locations. linkState moves from 0 (nothing
 * linked) to 1 (linked) to 2 (locations known). Callers test isReady before using the location
 * arrays, because the setters index them without checks. The default sources come from class-path
 * resources when these load, and from the built-in strings otherwise.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLES20;

import com.tf.drawing.geom3d.Vector3f;

import java.nio.FloatBuffer;

public class ShaderProgram
{
	// Shader program.
	int program = 0;
	int vertexShader = 0;
	int fragmentShader = 0;
	/**
	 * 0 means no program, 1 means linked without locations, 2 means ready. release in
	 * ShapeRenderer resets it to 0.
	 */
	int linkState = 0;
	
	// Textured shader programs.
	private static String texturedVertexSource = new StringBuilder().
			append("uniform mat4 u_ModelView;").
			append("uniform mat4 u_Projection;").
			append("attribute vec4 a_Vertex;").
			append("attribute vec2 a_TextureCoordinates;").
			append("varying vec2 v_TextureCoordinates;").
			append("void main() {").
			append("\tv_TextureCoordinates = a_TextureCoordinates;").
			append("\tgl_Position = u_Projection * u_ModelView * a_Vertex;").
			append("}").toString();
	
	private static String texturedFragmentSource = new StringBuilder().
			append("precision mediump float;").
			append("varying vec2 v_TextureCoordinates;").
			append("uniform sampler2D u_Texture;").
			append("void main() {").
			append("\tgl_FragColor = texture2D(u_Texture, v_TextureCoordinates);").
			append("}").toString();
	
	// Default shader programs.
	private static String defaultVertexSource;
	private static String defaultFragmentSource;
	
	/**
	 * Runs once per class load. A null result from loadSource selects the built-in fallback for
	 * that stage alone, so one resource can load while the other falls back.
	 */
	static
	{
		final ClassLoader cl = ShaderProgram.class.getClassLoader();
		String dir = "com/tf/thinkdroid/drawing/draw3d/resources/";
		
		String src;
		if ((src = ShaderUtils.loadSource(cl, dir, "default.vs")) == null)
		{
			defaultVertexSource = new StringBuilder().
			append("uniform mat4 u_ModelView;").
			append("uniform mat4 u_Projection;").
			append("attribute vec4 a_Vertex;").
			append("attribute vec4 a_Color;").
			append("attribute vec3 a_Normal;").
			append("varying vec4 v_Color;").
			append("varying vec3 v_Normal;").
			append("void main() {").
			append("v_Color = a_Color;").
			append("v_Normal = normalize(mat3(u_ModelView) * a_Normal);").
			append("gl_Position = u_Projection * u_ModelView * a_Vertex;").
			append("}").toString();
		}
		else
		{
			defaultVertexSource = src;
		}
		
		if ((src = ShaderUtils.loadSource(cl, dir, "default.fs")) == null)
		{
			// The fallback lights along -z. A normal facing the viewer, (0,0,1), gives intensity
			// 1, so the output is the vertex colour plus 0.1 ambient. Alpha is always 1.
			defaultFragmentSource = new StringBuilder().
			append("precision mediump float;").
			append("varying vec4 v_Color;").
			append("varying vec3 v_Normal;").
			append("void main() {").
			append("vec3 lightDirection = vec3(0.0, 0.0, -1.0);").
			append("vec3 normal = normalize(v_Normal);").
			append("float intensity = dot(-lightDirection, normal);").
			append("vec3 diffuse = clamp(intensity * vec3(v_Color), 0.0, 1.0);").
			append("vec3 ambient = vec3(0.1, 0.1, 0.1);").
			append("gl_FragColor = vec4(diffuse + ambient, 1.0);").
			append("}").toString();
		}
		else
		{
			defaultFragmentSource = src;
		}
	}
	
	// Locations of uniforms and attributes.
	int[] uniformLocations;
	int[] attribLocations;
	
	public static ShaderProgram createDefault()
	{
		final ShaderProgram shader = new ShaderProgram();
		// If linking fails, locations are never looked up and isReady stays false; the object is
		// still returned.
		if (shader.linkProgram(defaultVertexSource, defaultFragmentSource))
		{
			shader.lookupLocations();
		}
		return shader;
	}
	
	public static ShaderProgram createTextured()
	{
		final ShaderProgram shader = new ShaderProgram();
		if (shader.linkProgram(texturedVertexSource, texturedFragmentSource))
		{
			shader.lookupLocations();
		}
		return shader;
	}
	
	private ShaderProgram()
	{
	}
	
	/**
	 * Compiles the vertex shader, then the fragment shader. Any failure deletes the shaders
	 * compiled so far and leaves every field at 0.
	 */
	private boolean linkProgram(String vertexSource, String fragmentSource)
	{
		final int vid = ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vid == 0)
		{
			return false;
		}
		
		final int fid = ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (fid == 0)
		{
			GLES20.glDeleteShader(vid);
			return false;
		}
		
		int pid = GLES20.glCreateProgram();
		if (pid != 0)
		{
			GLES20.glAttachShader(pid, vid);
			GLES20.glAttachShader(pid, fid);
			GLES20.glLinkProgram(pid);
			
			int[] linked = new int[1];
			GLES20.glGetProgramiv(pid, GLES20.GL_LINK_STATUS, linked, 0);
			if (0 == linked[0])
			{
				GLES20.glGetProgramInfoLog(pid);
				GLES20.glDeleteProgram(pid);
				pid = 0;
			}
		}
		
		// Covers both a failed glCreateProgram and a failed link.
		if (pid == 0)
		{
			GLES20.glDeleteShader(vid);
			GLES20.glDeleteShader(fid);
			return false;
		}
		
		program = pid;
		vertexShader = vid;
		fragmentShader = fid;
		linkState = 1;
		return true;
	}
	
	// Must be called in GL thread.
	private void lookupLocations()
	{
		// glUseProgram makes this program current. The glUniform calls elsewhere act on the
		// current program, and this is where the shown code makes it current.
		if (linkState == 1)
		{
			GLES20.glUseProgram(program);
			// Uniform slots are 0 model-view, 1 projection, 2 texture. Attribute slots are 0
			// vertex, 1 colour, 2 normal, 3 texture coordinates. Names the linked program lacks
			// come back as -1, such as u_Texture in the default program.
			uniformLocations = new int[3];
			attribLocations = new int[4];
			uniformLocations[0] = GLES20.glGetUniformLocation(program, "u_ModelView");
			uniformLocations[1] = GLES20.glGetUniformLocation(program, "u_Projection");
			uniformLocations[2] = GLES20.glGetUniformLocation(program, "u_Texture");
			attribLocations[0] = GLES20.glGetAttribLocation(program, "a_Vertex");
			attribLocations[1] = GLES20.glGetAttribLocation(program, "a_Color");
			attribLocations[2] = GLES20.glGetAttribLocation(program, "a_Normal");
			attribLocations[3] = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
			linkState = 2;
		}
	}
	
	public final boolean isReady()
	{
		return linkState == 2;
	}
	
	public final void setVertexPointer(int size, FloatBuffer vertices)
	{
		// size is the number of components per vertex. Stride 0 means tightly packed, and GL reads
		// from the buffer's current position.
		GLES20.glVertexAttribPointer(attribLocations[0], size, GLES20.GL_FLOAT, false, 0, vertices);
	}

	public final void setColor(float r, float g, float b, float a)
	{
		// Sets a constant attribute value, applied to every vertex while the colour array is
		// disabled.
		GLES20.glVertexAttrib4f(attribLocations[1], r, g, b, a);
	}
	
	public final void setNormal(Vector3f normal)
	{
		GLES20.glVertexAttrib3f(attribLocations[2], normal.x, normal.y, normal.z);
	}
	
	public final void setVertexArrayEnabled(boolean enabled)
	{
		if (enabled)
		{
			GLES20.glEnableVertexAttribArray(attribLocations[0]);
		}
		else
		{
			GLES20.glDisableVertexAttribArray(attribLocations[0]);
		}
	}
}
