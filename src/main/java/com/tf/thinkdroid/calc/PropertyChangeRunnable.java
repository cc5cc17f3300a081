package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.beans.PropertyChangeEvent;

/**
 * Delivers a property change to CalcViewerActivity.propertyChange when run. The event is copied
 * into a pooled CVMutableEvent at construction and recycled after delivery, so each instance
 * should run only once.
 */
final class PropertyChangeRunnable implements Runnable {
  private final CalcViewerActivity activity;
  private final CVMutableEvent event;

  PropertyChangeRunnable(CalcViewerActivity activity, PropertyChangeEvent propertyChangeEvent) {
    this.activity = activity;
    this.event = CVMutableEvent.obtain(propertyChangeEvent.getSource(), propertyChangeEvent.getPropertyName(), 
        propertyChangeEvent.getOldValue(), propertyChangeEvent.getNewValue());
  }

  public final void run() {
    activity.propertyChange(event);
    event.recycle();
  }
}
