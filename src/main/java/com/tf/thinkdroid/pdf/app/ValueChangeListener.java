/*
 * Whichever of the two methods an implementation overrides receives calls made to either, because
 * the other default forwards to it.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * Told of a value the user picked (a colour, a size). The two names are one callback (the
 * screens use either): an implementation overrides one of them.
 */
interface ValueChangeListener {
    default void onChoice(int value) {
        onValueChanged(value);
    }

    default void onValueChanged(int value) {
        onChoice(value);
    }
}
