/*
 * Plain record for one clipping level, chained to the enclosing level through previous, holding
 * the clip group, contents, saved target, backdrop and recording flag.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * state for the clip operators
 */
final class ClipState {
  /**
   * parent clip
   */
  ClipState previous;

  /**
   * clipping Shape
   */
  com.tf.thinkdroid.pdf.render.ElementGroup group;

  /**
   * clip Items
   */
  Vector<com.tf.thinkdroid.pdf.render.RenderNode> contents;

  /**
   * clip paths
   */
  Vector<com.tf.thinkdroid.pdf.render.RenderNode> savedTarget;

  ColorSpace backdrop;

  /**
   * if true clipping is active
   */
  boolean recording;
}
