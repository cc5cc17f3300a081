package com.tf.thinkdroid.common.widget.wiktionary;

/**
 * The dictionary could not be asked, or its answer was not a valid one.
 */
public class IDicContentHelper$ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public IDicContentHelper$ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
