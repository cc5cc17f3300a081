/*
 * Declares an empty marker type with no members.
 */
package com.tf.thinkdroid.calc;

public interface CalcMarker {}
