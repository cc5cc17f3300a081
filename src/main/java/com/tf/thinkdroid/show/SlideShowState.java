/*
 * Holds the viewer's mode and slide show flags as public fields that other code writes directly,
 * and combines them into answers. isPlaying needs both running and presenting. isInputLocked joins
 * locked with trackerLocked. isBusy joins a gesture with a running show, and isZoomDisabled joins
 * a running show with locked input. stop and clearTransientState reset separate groups of flags,
 * and both clear active. The class also keeps the attached view and the flow scroller for callers.
 * Subclasses decide only isNoteMode.
 */
package com.tf.thinkdroid.show;

import android.view.View;

import com.tf.thinkdroid.show.common.view.FlowViewScroller;

/**
 * What the viewer is doing besides showing slides, as its gesture, key and view code ask: the
 * slide show (running, presenting, its controls, immersive mode), the edit mode (mode), and the
 * transient touch state (locked input, a tracked shape, a pen drawing). ShowTextEditController,
 * the activity's state object, carries it with the text editing state.
 */
public abstract class SlideShowState {

  /** The view mode (0 idle, 1 view, 2 edit, 3 note, 4 action mode), set by the slide show actions. */
  public int mode;
  /** A slide show is running. */
  public boolean running;
  /** The slide show is presenting a slide (not between slides or on its menu). */
  public boolean presenting;
  /** Touches are ignored (a dialog or an animation holds the screen). */
  public boolean locked;
  /** A gesture (drag, fling, pinch) is under way. */
  public boolean active;
  /** The slide show controls are on the screen. */
  public boolean controlsVisible;
  /** The system bars are hidden. */
  public boolean isImmersive;
  /** The shape tracker does not follow touches. */
  public boolean trackerLocked;
  /** The last touch fell inside the visible rectangle of a tracked shape. */
  public boolean visibleRectHit;
  /** A pen (scribble) drawing is under way on the slide. */
  public boolean directDrawing;
  /** The slides show their animation effects. */
  public boolean effectMode;

  private View attachedView;
  private FlowViewScroller flowScroller;

  public final boolean isSlideShowRunning() {
    return running;
  }

  /**
   * Gives the same answer as isSlideShowRunning; both read running.
   */
  public final boolean isRunning() {
    return running;
  }

  public final boolean isPlaying() {
    return running && presenting;
  }

  /** A slide show is on (the note mode the viewer enters for it) or a gesture is under way. */
  public final boolean isActive() {
    // Because note mode counts, isActive can be true while active is false, so clearing active
    // alone does not make it false.
    return active || isNoteMode();
  }

  /** The viewer is in its slide show (note) mode. */
  public abstract boolean isNoteMode();

  public final boolean isLocked() {
    return locked;
  }

  public final boolean isInputLocked() {
    return locked || trackerLocked;
  }

  public final boolean isBusy() {
    return active || running;
  }

  public final boolean isDirectDrawing() {
    return directDrawing;
  }

  public final boolean isZoomDisabled() {
    return running || locked;
  }

  public final boolean isEffectMode() {
    return effectMode;
  }

  public final int getViewMode() {
    return mode;
  }

  /** Ends the slide show state: nothing runs or is presented, no gesture is under way. */
  public final void stop() {
    running = false;
    presenting = false;
    // stop leaves locked, mode and the other flags as they are, so isLocked and isInputLocked
    // still report true after stop if locked was set.
    active = false;
  }

  /** Forgets the state of the last touch. */
  public final void clearTransientState() {
    visibleRectHit = false;
    trackerLocked = false;
    // clearTransientState leaves directDrawing unchanged, so a pen drawing under way survives it.
    active = false;
  }

  /** The window view whose system bars the slide show hides. */
  public final void attachView(View view) {
    attachedView = view;
  }

  public final View getAttachedView() {
    return attachedView;
  }

  public final void setFlowScroller(FlowViewScroller scroller) {
    flowScroller = scroller;
  }

  public final FlowViewScroller getFlowScroller() {
    return flowScroller;
  }
}
