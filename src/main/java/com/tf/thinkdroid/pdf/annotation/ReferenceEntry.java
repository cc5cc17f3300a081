/*
 * Pairs a widget with a flag so that lookup by reference string and attachment to a field share
 * one record. The attached flag starts false.
 */
package com.tf.thinkdroid.pdf.annotation;

/**
 * A widget annotation of a page registered with the form (AcroForm.fieldMap, keyed by the string
 * of its reference) until the field it belongs to takes it (FormField.attachWidget).
 */
final class ReferenceEntry {
    final WidgetAnnotation widget;
    /** Set once a field has taken the widget, so that it is attached at most once. */
    boolean attached;

    ReferenceEntry(WidgetAnnotation widget) {
        this.widget = widget;
    }
}
