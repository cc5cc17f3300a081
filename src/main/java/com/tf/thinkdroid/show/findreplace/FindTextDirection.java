/*
 * Two-value enum that chooses a forward or a backward search.
 */
package com.tf.thinkdroid.show.findreplace;

/** Which way a find goes from the current position. */
public enum FindTextDirection {
  ON_NEXT,
  ON_PREVIOUS
}
