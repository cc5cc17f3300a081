/*
 * Holds one child of a form field, either a nested FormField or a WidgetAnnotation, chosen by the
 * runtime type of the given value. Any other value leaves both null.
 */
package com.tf.thinkdroid.pdf.annotation;

public final class FieldKid {
    final FormField owner;
    FormField kid;
    WidgetAnnotation widget;
    
    public FieldKid(FormField owner, Object value) {
        this.owner = owner;
        if (value instanceof FormField) {
            this.kid = (FormField) value;
        } else if (value instanceof WidgetAnnotation) {
            this.widget = (WidgetAnnotation) value;
        }
    }

    public final boolean hasKid() {
        return kid != null;
    }
}
