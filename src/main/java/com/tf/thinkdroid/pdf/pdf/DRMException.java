/*
 * A plain checked exception carrying only an optional message; callers must catch or declare it.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The file is wrapped by a DRM scheme the viewer cannot read.
 */
public class DRMException extends Exception {
    public DRMException() {
        super();
    }

    public DRMException(String message) {
        super(message);
    }
}
