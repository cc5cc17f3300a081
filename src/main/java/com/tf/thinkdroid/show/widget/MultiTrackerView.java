/*
 * Holds gesture trackers in a sparse array keyed by track number, draws them all over the view in
 * key order, and routes touches among them. The current tracker gets every touch first. If it
 * declines, the others are tried in key order, and a TrackerTouchFilter tracker is tried only when
 * it accepts the event. The first tracker to take the event becomes current, and the change is
 * reported to trackListener. Each tracker's bounds follow the view's size through onLayout.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.widget.track.GestureTracker;

/**
 * A view with several selection trackers laid over it, one per track number (track 0 holds the
 * shape gestures, track 1 the comments). The trackers are drawn on top of the view; a touch goes
 * to the current tracker first, then to the others in track order, and the one that takes it
 * becomes the current tracker.
 */
public class MultiTrackerView extends View {

  /**
   * SparseArray keeps its keys sorted, so drawing and touch routing go in track-number order. For
   * example, track 1 is drawn over track 0, and track 0 is tried first for touches.
   */
  private final SparseArray<GestureTracker<?>> tracks = new SparseArray<GestureTracker<?>>();

  /** The tracker that took the last touch. */
  protected GestureTracker<?> currentTracker;

  /** Told when the current tracker changes. */
  public SlideTrackListener trackListener;

  public MultiTrackerView(Context context) {
    super(context);
  }

  public final void setTrack(int index, GestureTracker<?> tracker) {
    GestureTracker<?> old = tracks.get(index);
    // If the replaced tracker was current, the new one takes its place, or null when removing.
    // This way currentTracker never points at a tracker that is no longer in the array.
    if (old == currentTracker && old != null) {
      setCurrentTracker(tracker);
    }
    if (tracker == null) {
      tracks.remove(index);
    } else {
      tracks.put(index, tracker);
      tracker.setCallback(this);
    }
    invalidate();
  }

  public final GestureTracker<?> getTrack(int index) {
    return tracks.get(index);
  }

  /**
   * Does the same lookup as getTrack.
   */
  public final GestureTracker<?> getTracker(int index) {
    return tracks.get(index);
  }

  /** Sizes every tracker to the view and redraws them. */
  public final void updateTracks() {
    for (int i = 0; i < tracks.size(); i++) {
      GestureTracker<?> tracker = tracks.valueAt(i);
      // Every tracker covers the whole view, from (0,0) to the current width and height.
      tracker.setBounds(0, 0, getWidth(), getHeight());
      tracker.refresh();
    }
    invalidate();
  }

  /** Makes the tracker of the given track the current one (the first to get touches). */
  public final void setSelectedTracker(int index) {
    // An index with no tracker sets the current tracker to null, so touches then go only through
    // the key-order search.
    setCurrentTracker(tracks.get(index));
  }

  protected void setCurrentTracker(GestureTracker<?> newTracker) {
    GestureTracker<?> old = currentTracker;
    currentTracker = newTracker;
    // The listener hears only real changes; setting the same tracker again makes no call.
    if (old != newTracker && trackListener != null) {
      trackListener.onTrackChanged(old, newTracker);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Runs only when the bounds changed, so a plain relayout does not reset the trackers.
    if (changed) {
      updateTracks();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (int i = 0; i < tracks.size(); i++) {
      tracks.valueAt(i).draw(canvas);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The current tracker is asked without the TrackerTouchFilter check, so it gets the event even
    // where accepts would refuse it.
    if (currentTracker != null && currentTracker.onTouch(this, event)) {
      return true;
    }
    for (int i = 0; i < tracks.size(); i++) {
      GestureTracker<?> tracker = tracks.valueAt(i);
      if (tracker instanceof TrackerTouchFilter && !((TrackerTouchFilter) tracker).accepts(event)) {
        continue;
      }
      // The current tracker is skipped here because it already declined this event above.
      if (tracker != currentTracker && tracker.onTouch(this, event)) {
        setCurrentTracker(tracker);
        return true;
      }
    }
    // No tracker took the event, so plain View handling decides the result.
    return super.onTouchEvent(event);
  }
}
