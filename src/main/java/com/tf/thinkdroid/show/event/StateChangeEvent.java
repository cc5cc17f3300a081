/*
 * Generic event that reports a move from an old state to a new one, with an optional extra value
 * and flags for whether a transition is used, its direction, and whether a slide count is shown.
 * Listeners read the public fields directly.
 */
package com.tf.thinkdroid.show.event;

import java.util.EventObject;

public class StateChangeEvent<T> extends EventObject {

  private static final long serialVersionUID = 1L;

  public final T oldState;
  public final T newState;
  /**
   * Both flags default to true, and only the six-argument constructor sets them or the slide-count
   * flag.
   */
  public boolean transition = true;
  public boolean horizontalDirection = true;

  private final T value;
  private boolean isShowSlideCount = true;
  
  public StateChangeEvent(Object source, T oldState, T newState) {
    super(source);
    this.oldState = oldState;
    this.newState = newState;
    value = null;
  }

  public StateChangeEvent(Object source, T oldState, T newState, T value) {
    super(source);
    this.oldState = oldState;
    this.newState = newState;
    this.value = value;
  }

  public StateChangeEvent(Object source, T oldState, T newState, boolean useTransition,
      boolean horizontalDirection, boolean isShowSlideCount) {
    super(source);
    this.oldState = oldState;
    this.newState = newState;
    transition = useTransition;
    this.horizontalDirection = horizontalDirection;
    this.value = null;
    this.isShowSlideCount = isShowSlideCount;
  }

  @Override
  public String toString() {
    // The text shows value and transition but leaves out horizontalDirection and the slide-count
    // flag.
    return getClass().getName() + "[source=" + source + "|old=" + oldState + "|new:" + newState +
        "|value:" + value + "|transition:" + transition + "]";
  }

}
