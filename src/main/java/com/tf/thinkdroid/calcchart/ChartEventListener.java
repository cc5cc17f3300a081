/*
 * Single callback for PropertyChangeEvents; an implementer receives each event and applies it, and
 * has no return value to report whether it handled it.
 */
package com.tf.thinkdroid.calcchart;

import java.beans.PropertyChangeEvent;

/**
 * Takes the events a part of the sheet view (headers, helper layers) raises and hands them on to
 * the view that applies them.
 */
public interface ChartEventListener {
    void handleEvent(PropertyChangeEvent event);
}
