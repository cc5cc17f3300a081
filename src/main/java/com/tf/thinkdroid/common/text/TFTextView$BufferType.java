package com.tf.thinkdroid.common.text;

/**
 * How a TFTextView keeps its text: as given (NORMAL), with spans (SPANNABLE), or editable.
 */
public enum TFTextView$BufferType {
    NORMAL, SPANNABLE, EDITABLE
}
