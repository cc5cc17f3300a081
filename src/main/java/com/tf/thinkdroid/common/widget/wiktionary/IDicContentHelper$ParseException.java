package com.tf.thinkdroid.common.widget.wiktionary;

/**
 * The dictionary's answer could not be read.
 */
public class IDicContentHelper$ParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public IDicContentHelper$ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
