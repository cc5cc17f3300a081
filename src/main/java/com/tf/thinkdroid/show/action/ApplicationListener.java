/*
 * Holds nothing but a static field. The private constructor keeps anyone from creating instances,
 * so the clipboard is reached only through the class.
 */
package com.tf.thinkdroid.show.action;

/**
 * Holds the presentation viewer's internal clipboard for the whole application (every document
 * window copies into and reads from the same one): the last copied shapes, text or slide.
 */
public final class ApplicationListener {

    /** The internal clipboard; null until something is copied. */
    public static ClipboardHolder clipboard;

    private ApplicationListener() {
    }
}
