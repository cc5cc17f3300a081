package com.tf.thinkdroid.drawing.draw3d;

import com.tf.awt.Rectangle;
import java.util.List;

import com.tf.drawing.geom3d.Frustum;
import com.tf.drawing.geom3d.model.Contour;

/**
 * <p>This interface defines set of methods to have best projection
 * and bounds to view 3D models.</p>
 */
public interface ProjectionProvider {
  /**
   * Retrieves the best projection to view given data
   * @param contourList List of model to create OpenGl projection matrix
   */
  public Frustum getProjection(List<Contour> contourList);
  
  /**
   * Retrieves the bounds the model can be placed into on Android canvas
   * @param contourList List of model to create coordinates
   * @return Bounds of the model
   */
  public Rectangle getBounds(List<Contour> contourList);
}
