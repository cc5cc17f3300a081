/*
 * Renders an extruded 3D shape through OpenGL ES 2.0 as a GLSurfaceView renderer. On surface
 * creation it takes a bitmap from the picture blip or from a fill of type 3. It uploads that
 * bitmap as a mipmapped power-of-two texture and picks the textured or default shader to match. On
 * resize it sets an orthographic projection from the projector's frustum. Each frame it uploads
 * the combined model-view matrix once, then draws every contour's front face, side walls and back
 * face. release clears the models and deletes the GL program, shaders and texture.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.color.operations.RgbColor;
import com.tf.drawing.geom3d.Bounds3D;
import com.tf.drawing.geom3d.BufferUtils;
import com.tf.drawing.geom3d.Frustum;
import com.tf.drawing.geom3d.GeometryUtils;
import com.tf.drawing.geom3d.Shape3DUtils;
import com.tf.drawing.geom3d.Vector3f;
import com.tf.drawing.geom3d.model.Contour;
import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;

import com.tf.awt.Color;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class ShapeRenderer implements GLSurfaceView.Renderer
{
	// Shader.
	private ShaderProgram program;
	
	// Texture.
	private TextureMapper texture;
	/**
	 * Source of the picture, fill, flip flags and 3D side colour.
	 */
	private IShape shape;
	
	// Data.
	private List<Contour> models;
	private MatrixStack matrixStack;
	
	// Provider.
	public ProjectionProvider projector;

	public ShapeRenderer(IShape shape, List<Contour> models, MatrixStack stack)
	{
		this.shape = shape;
		this.models = models;
		this.matrixStack = stack;
	}
	
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		GLES20.glClearColor(0, 0, 0, 0);
		GLES20.glClearDepthf(1.0f);
		
		Bitmap bitmap = null;
		// The picture blip is tried first; the fill blip is used only when that yields no bitmap.
		if (ShapeTypeUtil.isPictureType(Shape3DUtils.getEffectiveShapeType(shape)))
		{
			bitmap = DrawingImageManager.getBitmap(shape.getBlipFormat().getIntProperty(BlipFormat.blipIndex), shape, null);
		}
		
		if (bitmap == null)
		{
			FillFormat fillFormat = shape.getFillFormat();
			if (fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 3)
			{
				bitmap = DrawingImageManager.getBitmap(fillFormat.getIntProperty(FillFormat.BLIP), shape, null);
			}
		}
		
		int tid = 0;
		if (bitmap != null)
		{
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			// A zero name leaves tid at 0, so the default shader is used and nothing is textured.
			if (textures[0] != 0)
			{
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
				// The minification filter uses mipmaps, so the glGenerateMipmap call below is
				// required; without it the texture is incomplete.
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
						GLES20.GL_LINEAR_MIPMAP_LINEAR);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				
				int[] sizes = new int[1];
				GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, sizes, 0);
				final int max = sizes[0];
				
				Bitmap map = bitmap;
				if (bitmap != null)
				{
					int oldWidth = bitmap.getWidth();
					int oldHeight = bitmap.getHeight();
					
					// Non-power-of-two sizes are rescaled because ES 2.0 mipmapping needs
					// power-of-two sizes. With max 4096, a 300x200 bitmap becomes 512x256.
					if (!(PowerOfTwoUtil.isPowerOfTwoUpTo(oldWidth, max) & PowerOfTwoUtil.isPowerOfTwoUpTo(
							oldHeight, max)))
					{
						map = Bitmap.createScaledBitmap(bitmap, PowerOfTwoUtil.clampPowerOfTwo(oldWidth, max),
								PowerOfTwoUtil.clampPowerOfTwo(oldHeight, max), false);
					}
				}
				
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, map, 0);
				
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				
				// Only the scaled copy made here is recycled, once GL holds the pixels; the
				// original bitmap is left to its owner.
				if (map != bitmap)
				{
					map.recycle();
				}
				
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
				
				tid = textures[0];
			}
		}
		
		if (tid != 0)
		{
			program = ShaderProgram.createTextured();
			texture = new TextureMapper(program, tid);
			
			// The flip flags mirror the texture coordinates that TextureMapper computes.
			texture.flipH = shape.isFlipH();
			texture.flipV = shape.isFlipV();
		}
		else
		{
			program = ShaderProgram.createDefault();
		}
	}
	
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
		// When the program is not ready, no projection is set and onDrawFrame draws nothing.
		if (program.isReady())
		{
			Frustum frustum = projector.getProjection(models);
			float[] matrix = MatrixStack.identity();
			Matrix.orthoM(matrix, 0, frustum.left, frustum.right, frustum.bottom, frustum.top, frustum.near,
					frustum.far);
			// Slot 1 is u_Projection. The upload relies on the program made current in
			// lookupLocations.
			GLES20.glUniformMatrix4fv(program.uniformLocations[1], 1, false, matrix, 0);
		}
	}
	
	@Override
	public final void onDrawFrame(GL10 gl)
	{
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		// Draws only when there are contours and the program is ready.
		if (!(models == null || models.isEmpty() || !program.isReady()))
		{
			// Back faces are culled, and LEQUAL lets coplanar fragments drawn later still pass the
			// depth test.
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
			
			program.setVertexArrayEnabled(true);
			
			float[] matrix = matrixStack.getCombinedMatrix();
			GLES20.glUniformMatrix4fv(program.uniformLocations[0], 1, false, matrix, 0);
			
			ColorDrawer colorDrawer = new ColorDrawer(program);
			ShapeDrawer shapeDrawer = new ShapeDrawer(program);
			ContourDrawer contourDrawer = new ContourDrawer(program);
			// A null texture leaves all three drawers untextured.
			colorDrawer.texture = texture;
			shapeDrawer.vertexBinder = texture;
			contourDrawer.texture = texture;
			
			// Draw front face, sides and back face of each contour.
			int size = models.size();
			for (int i = 0; i < size; i++)
			{
				Contour contour = models.get(i);
				// A contour with a front mesh goes to ShapeDrawer, otherwise to ColorDrawer, both
				// with layer 0.
				if (contour.frontMesh != null)
				{
					shapeDrawer.drawShape((byte) 0, shape, contour);
				}
				else
				{
					colorDrawer.drawFace((byte) 0, shape, contour);
				}
				
				// Sides between the front and back outlines.
				if (contour.extrusionDepth > 0)
				{
					float[] color = new float[4];
					Shape3DFormat shape3DFormat = shape.getShape3DFormat();
					// Side colour comes from shape3dObjectKeySix when it is defined, else from the
					// fill colour. Alpha is found by applying the colour's operations to opaque
					// black and reading its alpha. For example, 0.5 gives 127, which gives about
					// 0.498.
					if (shape3DFormat.isDefined(Shape3DFormat.shape3dObjectKeySix))
					{
						DrawingMLMSOColor msoColor = (DrawingMLMSOColor) shape3DFormat.getShape3dObjectKeySix();
						Color rgb = msoColor.toColor(shape);
						int red = rgb.getRed();
						int green = rgb.getGreen();
						int blue = rgb.getBlue();
						float alpha = 0;
						RgbColor alphaHolder = new RgbColor(0f, 0f, 0f, 1f);
						msoColor.colorOperation.apply(alphaHolder);
						int alphaValue = (int) (alphaHolder.alpha * 255f);
						color[0] = red == 0 ? 0f : red / 255f;
						color[1] = green == 0 ? 0f : green / 255f;
						color[2] = blue == 0 ? 0f : blue / 255f;
						if (alphaValue != 0)
						{
							alpha = alphaValue / 255f;
						}
						color[3] = alpha;
					}
					else
					{
						color = Shape3DUtils.getFillColorRgba(shape);
					}
					contourDrawer.program.setColor(color[0], color[1], color[2], color[3]);
					
					int componentCount;
					if (contour.extrusionDepth > 0)
					{
						componentCount = 3;
					}
					else
					{
						componentCount = 2;
					}
					// Holds 4 vertices of 3 floats, reused for every quad.
					FloatBuffer vertices = BufferUtils.createFloatBuffer(4 * componentCount);
					contourDrawer.program.setVertexPointer(componentCount, vertices);
					if (contourDrawer.texture != null)
					{
						contourDrawer.texture.setTexCoordEnabled(true);
						// The back slot's coordinate buffer is created on first use, sized for 4
						// vertices.
						contourDrawer.texture.bindTexCoords(TextureMapper.BACK_SLOT, 4);
					}
					
					int pointCount = contour.xPoints.size;
					// Each step joins outline point j to point j+1 on both faces. The last point
					// wraps to 0, so with 4 points, j=3 closes the wall between points 3 and 0.
					for (int j = 0; j < pointCount; j++)
					{
						Point3D p1 = getPoint(contour, (byte) 0, j);
						Point3D p2 = getPoint(contour, (byte) 1, j);
						int last = pointCount - 1;
						Point3D p3 = getPoint(contour, (byte) 0, j < last ? j + 1 : 0);
						Point3D p4 = getPoint(contour, (byte) 1, j < last ? j + 1 : 0);
						// One normal per quad, from front j, back j and front j+1, so each wall is
						// flat-shaded.
						Vector3f normal = GeometryUtils.computeNormal(p1, p2, p3);
						contourDrawer.program.setNormal(normal);
						ContourDrawer.putVertex(vertices, p1);
						ContourDrawer.putVertex(vertices, p2);
						ContourDrawer.putVertex(vertices, p3);
						ContourDrawer.putVertex(vertices, p4);
						// Rewinds so GL reads from the start; the clear after drawing readies the
						// buffer for the next quad.
						vertices.position(0);
						if (contourDrawer.texture != null)
						{
							TextureMapper mapper = contourDrawer.texture;
							Bounds3D bounds = contour.bounds;
							FloatBuffer texCoords = mapper.buffers[TextureMapper.BACK_SLOT];
							if (texCoords != null)
							{
								texCoords.clear();
								// Walls use only the x and y of their corners, so they sample the
								// texture at the outline's position.
								mapper.putCoord(texCoords, (float)p1.getX(), (float)p1.getY(), bounds);
								mapper.putCoord(texCoords, (float)p2.getX(), (float)p2.getY(), bounds);
								mapper.putCoord(texCoords, (float)p3.getX(), (float)p3.getY(), bounds);
								mapper.putCoord(texCoords, (float)p4.getX(), (float)p4.getY(), bounds);
								texCoords.position(0);
							}
						}
						// The order front j, back j, front j+1, back j+1 forms two triangles
						// covering the quad.
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
						vertices.clear();
					}
					
					if (contourDrawer.texture != null)
					{
						contourDrawer.texture.setTexCoordEnabled(false);
					}
				}
				
				if (contour.backMesh != null)
				{
					shapeDrawer.drawShape((byte) 1, shape, contour);
				}
				else
				{
					colorDrawer.drawFace((byte) 1, shape, contour);
				}
			}
			
			// Leaves the vertex array, culling and depth state off for whatever draws next.
			program.setVertexArrayEnabled(false);
			
			GLES20.glDisable(GLES20.GL_CULL_FACE);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		}
	}
	
	public final void release()
	{
		int size = models.size();
		for (int i = 0; i < size; i++)
		{
			models.get(i);
		}
		models.clear();
		
		// Delete shaders.
		ShaderProgram shader = program;
		// After this, the ids and linkState are 0, so isReady reports false.
		if (shader.program != 0)
		{
			GLES20.glDetachShader(shader.program, shader.vertexShader);
			GLES20.glDetachShader(shader.program, shader.fragmentShader);
			GLES20.glDeleteShader(shader.vertexShader);
			GLES20.glDeleteShader(shader.fragmentShader);
			GLES20.glDeleteProgram(shader.program);
			shader.vertexShader = 0;
			shader.fragmentShader = 0;
			shader.program = 0;
		}
		shader.linkState = 0;
		
		// Delete texture.
		if (texture != null)
		{
			int tid = texture.textureId;
			if (tid != 0)
			{
				GLES20.glDeleteTextures(1, new int[] { tid }, 0);
			}
		}
	}

	/**
	 * The z of a contour's front (layer 0) or back face: the walls begin behind the front bevel
	 * (its depth, 0 without one) and run the extrusion depth back from there, as ExtrusionGeometry
	 * places the cap meshes.
	 */
	static double faceDepth(Contour contour, byte layer) {
		int front = contour.frontMesh != null ? contour.frontMesh.depth : 0;
		// With a front depth of 5 and an extrusion of 20, the front face lies at 5 and the back
		// face at 25.
		return layer == 0 ? front : front + contour.extrusionDepth;
	}

	/** The index-th outline point of a contour on its front (layer 0) or back face. */
	private static Point3D getPoint(Contour contour, byte layer, int index) {
		// x and y come from the outline lists at index, and z from faceDepth.
		return new Point3D(contour.xPoints.get(index), contour.yPoints.get(index), faceDepth(contour, layer));
	}
}
