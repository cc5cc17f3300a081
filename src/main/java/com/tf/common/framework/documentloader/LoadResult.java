/*
 * An immutable record of one load attempt, built through one of two public constructors that both
 * end in the private one. Several fields are aliases: document and contextKey hold the same object
 * as source, errorCode equals resultCode, and error equals exception, so readers may use either
 * name.
 */
package com.tf.common.framework.documentloader;

import com.tf.common.api.ActionSource;

/**
 * The outcome of opening a document: success, the document, the import filter used and, on
 * failure, the error code (1xxx filter errors, 10000 binary creation, 5000x DRM) or message and
 * the exception.
 */
public class LoadResult {
    public final boolean success;
    /** The document (also the key of its DocumentContext). */
    public final ActionSource source;
    public final ActionSource document;
    public final ActionSource contextKey;
    public final int importFilter;
    public final int resultCode;
    public final int errorCode;
    public final String errorMessage;
    public final Throwable exception;
    public final Throwable error;

    /**
     * Used when a numeric code is known; errorMessage stays null.
     */
    public LoadResult(boolean success, ActionSource source, int importFilter, int resultCode, Throwable exception) {
        this(success, source, importFilter, resultCode, null, exception);
    }

    public LoadResult(boolean success, ActionSource source, int importFilter, String errorMessage, Throwable exception) {
        // With only a message, resultCode is 0 on success and -1 on failure, so checking the code
        // still tells a failure apart.
        this(success, source, importFilter, success ? 0 : -1, errorMessage, exception);
    }

    private LoadResult(boolean success, ActionSource source, int importFilter, int resultCode, String errorMessage,
            Throwable exception) {
        this.success = success;
        this.source = source;
        this.document = source;
        this.contextKey = source;
        this.importFilter = importFilter;
        this.resultCode = resultCode;
        this.errorCode = resultCode;
        this.errorMessage = errorMessage;
        this.exception = exception;
        this.error = exception;
    }

    @Override
    public String toString() {
        // For example, a failure with code -1 from filter 2 prints LoadResult[failure -1, filter
        // 2]; the message and the exception are left out.
        return "LoadResult[" + (success ? "success" : "failure " + resultCode) + ", filter " + importFilter + "]";
    }
}
