/*
 * Declares the one setter that hands a view part the ChartEventListener it reports events through.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.thinkdroid.calcchart.ChartEventListener;

/**
 * A part of the sheet view that raises events: it is given the listener to raise them to.
 */
public interface ViewEventListener {
    void setEventNotifier(ChartEventListener listener);
}
