package com.tf.thinkdroid.drawing.draw3d;

import com.tf.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import com.tf.drawing.geom3d.Bounds3D;
import com.tf.drawing.geom3d.Frustum;
import com.tf.drawing.geom3d.model.Contour;
import com.tf.drawing.geom3d.model.Point3D;

/**
 * <p>Computes projection and bounds from the transformed corners
 * of a model.</p>
 */
public final class ModelProjectionProvider
  implements ProjectionProvider {
  /// Transform matrix
  private MatrixStack transform;
  
  /// Quick access to cached bounds, this value is computed from 8 corners of 3D model
  private float maxX, maxY, maxZ, minX, minY, minZ;
  private boolean computed;


  /**
   * Constructor
   * 
   * @param transform Transform of the model
   */
  public ModelProjectionProvider(MatrixStack transform) {
    this.transform = transform;
    this.computed = false;
  }

  /**
   * Create 8 corners from model bounds
   * 
   * @param contour Model bounds
   * @return Result
   */
  private static List<Point3D> buildCorners(Bounds3D contour) {
    List<Point3D> corners = new ArrayList<Point3D>();
    
    // Read current bounds and extend corners as possible
    double minX, minY, minZ, maxX, maxY, maxZ;
    minX = contour.x;
    maxX = contour.x + contour.width;
    minY = contour.y;
    maxY = contour.y + contour.height;
    minZ = contour.z;
    maxZ = contour.z + contour.depth;
    
    // Front corners
    corners.add(new Point3D(minX, minY, minZ));
    corners.add(new Point3D(minX, maxY, minZ));
    corners.add(new Point3D(maxX, maxY, minZ));
    corners.add(new Point3D(maxX, minY, minZ));

    // Back corners
    if (contour.depth != 0) {
      corners.add(new Point3D(minX, minY, maxZ));
      corners.add(new Point3D(minX, maxY, maxZ));
      corners.add(new Point3D(maxX, maxY, maxZ));
      corners.add(new Point3D(maxX, minY, maxZ));
    }

    return corners;
  }

  /**
   * Apply transform to all vertexes
   *
   * @param corners Points to transform
   */
  private void computeBounds(List<Point3D> corners) {
    float[] m = this.transform.getCombinedMatrix();
    for (int i=0, max=corners.size(); i<max; i++) {
      Point3D p = corners.get(i);
      float ax = (float) p.getX(), ay = (float) p.getY(), az = (float) p.getZ();

      // Calculate needed scales
      float nx, ny, nz; 
      // Column-major 4x4 times (x, y, z, 1); the w row is ignored, so this assumes an affine
      // transform.
      nx = m[ 0 ] * ax + m[ 4 ] * ay + m[ 8 ] * az + m[ 12 ] * 1.0f;
      ny = m[ 1 ] * ax + m[ 5 ] * ay + m[ 9 ] * az + m[ 13 ] * 1.0f;
      nz = m[ 2 ] * ax + m[ 6 ] * ay + m[ 10 ] * az + m[ 14 ] * 1.0f;
      
      // Store cached values to swapped variables
      if (i == 0) {
        this.maxX = this.minX = nx;
        this.maxY = this.minY = ny;
        this.maxZ = this.minZ = nz;
        continue;
      }
      
      // Update cache easily
      if (nx < this.minX) {
        this.minX = nx;
      } else if (this.maxX < nx) {
        this.maxX = nx;
      }
      if (ny < this.minY) {
        this.minY = ny;
      } else if (this.maxY < ny) {
        this.maxY = ny;
      }
      if (nz < this.minZ) {
        this.minZ = nz;
      } else if (this.maxZ < nz) {
        this.maxZ = nz;
      }
    }

    // With extra one for boundary
    this.minX -= 1;
    this.minY -= 1;
    this.minZ -= 1;
    this.maxX += 1;
    this.maxY += 1;
    this.maxZ += 1;

    this.computed = true;
  }

  /**
   * Renders all vertexes from model to find best bounding box
   * and return them for later calculation of projection matrix.
   *
   * @param contourList List of model to create OpenGl projection matrix
   */
  @Override
  public final Frustum getProjection(List<Contour> contourList) {
    // Bounds come only from the first contour and are cached after the first call; later transform
    // changes are not seen.
    if (!this.computed) {
      Contour contour = contourList.get(0);
      // List of all corners after applying user transformation
      List<Point3D> corners = buildCorners(contour.bounds);
      this.computeBounds(corners);
    }
    
    // Android renders at negative Z that's why we have to flip Z values
    float left = this.minX;
    float right = this.maxX;
    float bottom = this.minY;
    float top = this.maxY;
    // Negating flips the order, so the largest Z becomes near.
    float near = this.maxZ * -1.0f;
    float far = this.minZ * -1.0f;
    
    // Fix possibility that 2 dimensions share the same value
    if (near == far) {
      far = far - 1.0f;
    }

    return new Frustum(left, right, bottom, top, near, far);
  }
  
  /**
   * Renders all vertexes from model to find best bounding
   * box and return them as a clip rectangle.
   * 
   * @param contourList List of model to create coordinates
   */
  @Override
  public final Rectangle getBounds(List<Contour> contourList) {
    Contour contour = contourList.get(0);
    if (!this.computed) {
      List<Point3D> corners = buildCorners(contour.bounds);
      this.computeBounds(corners);
    }
    Bounds3D rect = contour.bounds;
    
    // Bottom Y since it's clip rectangle setup
    float t = rect.height - this.maxY;
    Rectangle bounds = new Rectangle();
    bounds.setRect(this.minX, t, this.maxX - this.minX, this.maxY - this.minY);
    
    return bounds;
  }
}
