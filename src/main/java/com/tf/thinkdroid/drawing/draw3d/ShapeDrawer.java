package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLES20;

import com.tf.drawing.IShape;
import com.tf.drawing.geom3d.BufferUtils;
import com.tf.drawing.geom3d.GeometryUtils;
import com.tf.drawing.geom3d.Shape3DUtils;
import com.tf.drawing.geom3d.Vector3f;
import com.tf.drawing.geom3d.collection.IntList;
import com.tf.drawing.geom3d.model.Contour;
import com.tf.drawing.geom3d.model.Mesh;
import com.tf.drawing.geom3d.model.Point3D;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * <p>3D shape drawer using OpenGl.</p>
 */
public final class ShapeDrawer {
  /// Vertex binding helper
  TextureMapper vertexBinder;
  private ShaderProgram glState;

  /**
   * Constructor
   * 
   * @param state OpenGl wrapper to render elements
   */
  ShapeDrawer(ShaderProgram state) {
    this.glState = state;
  }

  /**
   * Draws the triangles of the front or back mesh of given data on the OpenGl canvas.
   * 
   * @param layer 0 for the front mesh, otherwise the back mesh
   * @param shape Original shape to extract color info
   * @param contour Data that shape must be rendered
   */
  public final void drawShape(final byte layer, IShape shape, final
      Contour contour) {
    // Prepare color data
    float[] rgba = Shape3DUtils.getFillColorRgba(shape);
    // Assumes getFillColorRgba returns at least four components.
    glState.setColor(rgba[0], rgba[1], rgba[2], rgba[3]);

    // Prepare some vertex data and texture binding
    FloatBuffer vertexBuffer = BufferUtils.createFloatBuffer(9);
    glState.setVertexPointer(3, vertexBuffer);
    if (vertexBinder != null) {
      vertexBinder.setTexCoordEnabled(true);
      vertexBinder.bindTexCoords(TextureMapper.FRONT_SLOT, 3);
    }

    // Takes only triangle to render directly on OpenGl canvas
    Mesh mesh;
    if (layer == 0) {
      mesh = contour.frontMesh;
    } else {
      mesh = contour.backMesh;
    }
    IntList indices = mesh.indices;
    List<Point3D> pointList = mesh.points;
    // Indices are read in threes; the count is assumed to be a multiple of 3.
    for (int i = 0, vCount = indices.size; i < vCount; i += 3) {

      // Get all vertexes
      Point3D p1, p2, p3;
      p1 = pointList.get(indices.get(i));
      p2 = pointList.get(indices.get(i + 1));
      p3 = pointList.get(indices.get(i + 2));

      // Calculate the face normal
      Vector3f normal = GeometryUtils.computeNormal(p1, p2, p3);

      // Update OpenGl data
      glState.setNormal(normal);
      putVertex(vertexBuffer, p1);
      putVertex(vertexBuffer, p2);
      putVertex(vertexBuffer, p3);
      // Renew buffer focus
      ((Buffer) vertexBuffer).position(0);

      // Binds texture's coords for the triangle
      if (vertexBinder != null) {
        vertexBinder.writeTriangleCoords(contour.bounds, p1, p2, p3);
      }

      // Send data to OpenGl devices and reset buffer's cursor
      GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
      ((Buffer) vertexBuffer).clear();
    }

    // Unbinds texture after processing
    if (vertexBinder != null) {
      vertexBinder.setTexCoordEnabled(false);
    }
  }

  private static void putVertex(FloatBuffer buffer, Point3D pointAtt) {
    buffer.put((float) pointAtt.getX());
    buffer.put((float) pointAtt.getY());
    buffer.put((float) pointAtt.getZ());
  }
}
