package com.tf.thinkdroid.common.app;

/**
 * Marker interface.
 * 
 */
public interface EmptyMarker {

}
