/*
 * Implemented by the views a zoom scroller drives. DefaultShowScroller calls only setOffset, with
 * its vertical offset.
 */
package com.tf.thinkdroid.show.common.view;

/**
 * A view that a zoom scroller scales: it is given the new scale (returning the scale it took) and
 * the scroll offset along its axis.
 */
public interface ZoomListener {

    float setScale(float scale);

    void setOffset(int offset);
}
