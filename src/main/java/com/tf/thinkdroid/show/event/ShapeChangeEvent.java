/*
 * Immutable event object for an edit to one shape, wrapped inside a DocumentChangeEvent.
 */
package com.tf.thinkdroid.show.event;

import com.tf.drawing.IShape;

import java.util.EventObject;

/**
 * A change to a shape of a slide, carried by a DocumentChangeEvent of type 9. type tells the kind of
 * change (1 and 7 are changes that do not show on the screen, see DocumentChangeEvent.isRelevant).
 */
public class ShapeChangeEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  /**
   * The change kind; DocumentChangeEvent.isRelevant reads it to skip changes that do not show on
   * screen.
   */
  public final int type;
  public final IShape shape;

  public ShapeChangeEvent(Object source, int type, IShape shape) {
    super(source);
    this.type = type;
    this.shape = shape;
  }
}
