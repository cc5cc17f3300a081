/*
 * An unchecked exception, so read and write paths can throw it without declaring it; the message
 * always embeds the code, so code 1004 gives "show filter error 1004".
 */
package com.tf.show.filter;

/**
 * Thrown when a presentation cannot be read or written. The error code tells why:
 * 1002 unknown or broken format, 1003 unsupported version, 1004 encrypted (password) file,
 * 1006 failed to open, 1012 no readable binary after the password step,
 * 1104 encrypted in a way that is reported like 1004.
 */
public class ShowFilterException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The error code; callers may change it before passing the exception on. */
    public int errorCode;

    public ShowFilterException(int errorCode) {
        // The message is fixed here, so a later change to errorCode leaves the message showing the
        // old code.
        super("show filter error " + errorCode);
        this.errorCode = errorCode;
    }

    public ShowFilterException(int errorCode, Throwable cause) {
        super("show filter error " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
