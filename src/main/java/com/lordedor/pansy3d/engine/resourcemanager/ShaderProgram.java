/*
 * Compiles and links a GLES 2.0 program from a vertex slot index and a fragment slot index, then
 * wraps the calls made while drawing with it. load needs a current GL context and runs once; begin
 * makes the program current, and because glUniform calls act on the current program, bindTexture
 * and the uniform setters belong after begin and before end. The attribute and uniform location
 * fields start at -1, and every helper skips a location below zero, so a program that lacks some
 * input still draws. All slot indices map onto the same two source texts.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.scene.Scene;

import java.nio.Buffer;

/**
 * GL engine stand-in (the pansy3d renderer is not rebuilt): a GLES 2.0 program as the transition
 * models call it. The shader constants are indices into a small source table; every vertex index
 * gives the one textured vertex shader and every fragment index the one textured fragment shader
 * with the uniforms the models set (TextureAlpha, UseTextureAlpha, UseColor). It is only reached
 * once RenderEngine has a GL context, which this host does not give (see RenderEngine).
 */
public class ShaderProgram {

    public static final int ALPHA_FRAGMENT_SOURCE = 0;
    public static final int ALPHA_VERTEX_SOURCE = 1;
    public static final int BASIC_FRAGMENT_SHADER = 2;
    public static final int BASIC_VERTEX_SHADER = 3;
    public static final int COLORED_FRAGMENT_SHADER = 4;
    public static final int COLORED_VERTEX_SHADER = 5;
    public static final int COLOR_FRAGMENT = 6;
    public static final int COLOR_VERTEX = 7;
    public static final int DIRECTIONAL_FLIP_FRAGMENT_SHADER = 8;
    public static final int DIRECTIONAL_FLIP_VERTEX_SHADER = 9;
    public static final int FLIP_ALPHA_FRAGMENT_SHADER = 10;
    public static final int FLIP_ALPHA_VERTEX_SHADER = 11;
    public static final int FLIP_FRAGMENT = 12;
    public static final int FLIP_VERTEX = 13;
    public static final int FRAGMENT_SHADER = 14;
    public static final int FRAGMENT_SOURCE = 15;
    public static final int HIVE_FRAGMENT_SHADER = 16;
    public static final int HIVE_VERTEX_SHADER = 17;
    public static final int LAYER_FRAGMENT_SOURCE = 18;
    public static final int LAYER_VERTEX_SOURCE = 19;
    public static final int PAGE_CURL_FRAGMENT_SHADER = 20;
    public static final int PAGE_CURL_VERTEX_SHADER = 21;
    public static final int PAGE_FRAGMENT = 22;
    public static final int PAGE_VERTEX = 23;
    public static final int QUAD_FRAGMENT_SHADER = 24;
    public static final int QUAD_VERTEX_SHADER = 25;
    public static final int SHADED_FRAGMENT_SHADER = 26;
    public static final int SHADED_VERTEX_SHADER = 27;
    public static final int SHADOW_FRAGMENT_SHADER = 28;
    public static final int SHADOW_VERTEX_SHADER = 29;
    public static final int SHAPE_FRAGMENT_SHADER = 30;
    public static final int SHAPE_VERTEX_SHADER = 31;
    public static final int SIMPLE_FRAGMENT_SHADER = 32;
    public static final int SIMPLE_VERTEX_SHADER = 33;
    public static final int TEXTURE_FRAGMENT = 34;
    public static final int TEXTURE_FRAGMENT_SHADER = 35;
    public static final int TEXTURE_FRAGMENT_SOURCE = 36;
    public static final int TEXTURE_VERTEX = 37;
    public static final int TEXTURE_VERTEX_SHADER = 38;
    public static final int TEXTURE_VERTEX_SOURCE = 39;
    public static final int TILE_FRAGMENT_SHADER = 40;
    public static final int TILE_VERTEX_SHADER = 41;
    public static final int TRANSITION_FRAGMENT_SHADER = 42;
    public static final int TRANSITION_VERTEX_SHADER = 43;
    public static final int VERTEX_SHADER = 44;
    public static final int VERTEX_SOURCE = 45;
    public static final int alphaFragmentShader = 46;
    public static final int alphaVertexShader = 47;
    public static final int circleFragmentShader = 48;
    public static final int circleVertexShader = 49;
    public static final int texCoordFragmentShader = 50;
    public static final int texCoordVertexShader = 51;
    public static final int textureFragmentShader = 52;
    public static final int textureVertexShader = 53;

    /**
     * Marks each slot constant above as a vertex or a fragment shader; sourceOf consults it only
     * to reject a slot passed for the wrong stage.
     */
    private static final boolean[] IS_VERTEX = { false, true, false, true, false, true, false, true, false, true, false, true, false, true, false, false, false, true, false, true, false, true, false, true, false, true, false, true, false, true, false, true, false, true, false, false, false, true, true, true, false, true, false, true, true, true, false, true, false, true, false, true, false, true };

    /**
     * Applies Modelview first and WorldMatrix after, matching applyTransform's two uploads, and
     * hands the texture coordinate on to the fragment stage.
     */
    static final String VERTEX_SOURCE_TEXT =
            "uniform mat4 Modelview;\n"
            + "uniform mat4 WorldMatrix;\n"
            + "attribute vec4 Position;\n"
            + "attribute vec2 TextureCoord;\n"
            + "attribute float VertexAlpha;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vTexCoord = TextureCoord;\n"
            + "  gl_Position = WorldMatrix * Modelview * Position;\n"
            + "}\n";

    /**
     * UseColor 1 draws opaque black instead of the texture, and UseTextureAlpha 1 multiplies the
     * alpha by TextureAlpha; any other value leaves the sample as it is.
     */
    static final String FRAGMENT_SOURCE_TEXT =
            "precision mediump float;\n"
            + "uniform sampler2D Sampler;\n"
            + "uniform float TextureAlpha;\n"
            + "uniform int UseTextureAlpha;\n"
            + "uniform int UseColor;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vec4 c = UseColor == 1 ? vec4(0.0, 0.0, 0.0, 1.0) : texture2D(Sampler, vTexCoord);\n"
            + "  if (UseTextureAlpha == 1) c.a *= TextureAlpha;\n"
            + "  gl_FragColor = c;\n"
            + "}\n";

    /**
     * 0 while no program is linked; load sets it and release returns it to 0.
     */
    public int handle;
    public int positionLocation = -1;
    public int position2Location = -1;
    public int normalLocation = -1;
    public int texCoordLocation = -1;
    public int worldMatrixLocation = -1;
    public int modelviewLocation = -1;
    public int samplerLocation = -1;
    public int vertexAlphaLocation = -1;

    /**
     * Scratch copy of the scene's view-projection, reused on each upload.
     */
    private final float[] worldMatrix = new float[16];

    public ShaderProgram() {
    }

    static String sourceOf(int index, boolean vertex) {
        // A slot index outside the table passes unchecked; an index inside it must belong to the
        // requested stage, or an IllegalArgumentException is thrown before any GL call.
        if (index >= 0 && index < IS_VERTEX.length && IS_VERTEX[index] != vertex) {
            throw new IllegalArgumentException("shader " + index + " is not a " + (vertex ? "vertex" : "fragment") + " shader");
        }
        // Every accepted index yields the same text for its stage.
        return vertex ? VERTEX_SOURCE_TEXT : FRAGMENT_SOURCE_TEXT;
    }

    /** Compiles and links the program of the two shader indices. */
    public final void load(Context context, int vertexShaderIndex, int fragmentShaderIndex) {
        // Both shaders compile before the program is created, so a compile failure throws before
        // any program handle exists.
        int vs = compile(GLES20.GL_VERTEX_SHADER, sourceOf(vertexShaderIndex, true));
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, sourceOf(fragmentShaderIndex, false));
        handle = GLES20.glCreateProgram();
        GLES20.glAttachShader(handle, vs);
        GLES20.glAttachShader(handle, fs);
        GLES20.glLinkProgram(handle);
        int[] status = new int[1];
        GLES20.glGetProgramiv(handle, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link deletes the program and leaves handle 0, so a later release finds nothing
        // to delete.
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(handle);
            GLES20.glDeleteProgram(handle);
            handle = 0;
            throw new IllegalStateException("link failed: " + log);
        }
    }

    /**
     * Creates, fills and compiles one shader, throwing with GL's info log when compilation fails.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("compile failed: " + log);
        }
        return shader;
    }

    /**
     * Looked up on the linked handle, so the answer only means something after load; GL answers -1
     * for a name the program does not use.
     */
    public final int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(handle, name);
    }

    public final int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(handle, name);
    }

    public final void begin() {
        // Makes this the current program and enables whichever of the position and
        // texture-coordinate arrays exist; end disables the same two.
        GLES20.glUseProgram(handle);
        if (positionLocation >= 0) {
            GLES20.glEnableVertexAttribArray(positionLocation);
        }
        if (texCoordLocation >= 0) {
            GLES20.glEnableVertexAttribArray(texCoordLocation);
        }
    }

    public final void end() {
        if (positionLocation >= 0) {
            GLES20.glDisableVertexAttribArray(positionLocation);
        }
        if (texCoordLocation >= 0) {
            GLES20.glDisableVertexAttribArray(texCoordLocation);
        }
    }

    public final void release() {
        // The handle check makes a second release do nothing.
        if (handle != 0) {
            GLES20.glDeleteProgram(handle);
            handle = 0;
        }
    }

    /** Points the position and texture-coordinate attributes at the mesh's arrays. */
    public final void bindMesh(VertexBuffer mesh) {
        // A null mesh is ignored; otherwise positions and texture coordinates are pointed only at
        // locations that were found, and the mesh is then told which program it is bound to.
        if (mesh == null) {
            return;
        }
        if (positionLocation >= 0) {
            mesh.bindPositions(positionLocation);
        }
        if (texCoordLocation >= 0) {
            mesh.bindTexCoords(texCoordLocation);
        }
        mesh.onProgramBound(this);
    }

    public final void bindTexture(Texture texture) {
        bindTexture(texture, 0);
    }

    public final void bindTexture(Texture texture, int unit) {
        if (texture == null) {
            return;
        }
        // The unit is added to GL_TEXTURE0 to pick the active unit, while the sampler uniform
        // receives the plain unit number.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id);
        if (samplerLocation >= 0) {
            GLES20.glUniform1i(samplerLocation, unit);
        }
    }

    /** Uploads the model's transform and the scene's view-projection. */
    public final void applyTransform(ModelTransform transform, Scene scene, Matrix4 extra) {
        // A null transform draws with the identity matrix.
        Matrix4 model = transform != null ? transform.compose() : new Matrix4();
        if (extra != null) {
            Matrix4 combined = new Matrix4();
            // Computes extra * model, so extra is applied after the model's own transform.
            combined.multiply(extra, model);
            model = combined;
        }
        if (modelviewLocation >= 0) {
            // transpose is false because Matrix4 already stores column-major values, the layout GL
            // reads.
            GLES20.glUniformMatrix4fv(modelviewLocation, 1, false, model.values, 0);
        }
        if (worldMatrixLocation >= 0 && scene != null) {
            // updateMatrices is called on the scene before its viewProjection is read; with a null
            // scene no WorldMatrix is uploaded, so the uniform keeps whatever value the program
            // last had.
            scene.updateMatrices();
            System.arraycopy(scene.viewProjection.values, 0, worldMatrix, 0, 16);
            GLES20.glUniformMatrix4fv(worldMatrixLocation, 1, false, worldMatrix, 0);
        }
    }

    /**
     * setUniform and setUniformInt send one int, and the float variants one float, to whichever
     * program is current.
     */
    public static void setUniform(int location, int value) {
        GLES20.glUniform1i(location, value);
    }

    public static void setUniform(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    public static void setUniformInt(int location, int value) {
        GLES20.glUniform1i(location, value);
    }

    public static void setUniformFloat(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    /** The page shaders' TextureAlpha uniform. */
    public static void setTextureAlpha(int location, float alpha) {
        // Takes effect only when UseTextureAlpha is set to 1 in the same program.
        GLES20.glUniform1f(location, alpha);
    }

    public static void setVertexAttribPointer(int location, int size, Buffer buffer) {
        if (location < 0 || buffer == null) {
            return;
        }
        // GL reads a client-side buffer from its current position, so the buffer is rewound to 0
        // first.
        buffer.position(0);
        // Stride 0 means size floats per vertex packed with no gap; the array is also enabled
        // here.
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glEnableVertexAttribArray(location);
    }
}
