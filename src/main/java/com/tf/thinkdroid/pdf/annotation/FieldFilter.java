/*
 * Callback that a field tree walk calls for each field. Implementations return true for each field
 * the walk should keep.
 */
package com.tf.thinkdroid.pdf.annotation;

/**
 * Chooses the form fields a field tree walk returns.
 */
public interface FieldFilter {
    boolean accept(FormField field);
}
