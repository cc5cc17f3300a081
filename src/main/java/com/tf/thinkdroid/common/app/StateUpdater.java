package com.tf.thinkdroid.common.app;

/**
 * The viewer state updater made by ActionFrameWorkActivity.createStateUpdater() (the PDF viewer's name
 * for EmptyMarker).
 */
public interface StateUpdater extends EmptyMarker {
}
