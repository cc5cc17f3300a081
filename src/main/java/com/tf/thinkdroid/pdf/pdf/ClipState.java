package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * state for the clip operators
 */
final class ClipState {
  /**
   * parent clip
   */
  ClipState parent;

  /**
   * clipping Shape
   */
  com.tf.thinkdroid.pdf.render.ElementGroup shape;

  /**
   * clip Items
   */
  Vector<com.tf.thinkdroid.pdf.render.RenderNode> clipItems;

  /**
   * clip paths
   */
  Vector<com.tf.thinkdroid.pdf.render.RenderNode> clipPaths;

  ColorSpace state;

  /**
   * if true clipping is active
   */
  boolean active;
}
