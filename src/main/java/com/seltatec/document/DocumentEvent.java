/*
 * Immutable record of one save or create outcome, filled by one of two constructors; every field
 * except errorReported is final and set exactly once. The longer constructor does all the
 * assignments, and the shorter one forwards to it.
 */
package com.seltatec.document;

import com.tf.common.api.ActionSource;

/**
 * The outcome of saving (or creating) a document: success, the document, its type, the result
 * code (0 success; 1006 failure, 1007 cancelled, 1008 no space, 10000 internal), where it went,
 * and on failure the error and a message for the user.
 */
public class DocumentEvent {
    public final boolean success;
    /**
     * Always equal to success; the two names read the same value.
     */
    public final boolean succeeded;
    public final ActionSource source;
    public final int docType;
    public final int resultCode;
    public final String filePath;
    public final String fileName;
    public final boolean recovery;
    /**
     * May be null; neither constructor checks it, so a success event typically carries none.
     */
    public final Throwable error;
    public final String errorMessage;
    /** Set once the failure has been shown to the user. */
    public boolean errorReported;

    public DocumentEvent(boolean success, ActionSource source, int docType, int resultCode, String filePath,
            String fileName, boolean recovery, Throwable error) {
        // Forwards with a null errorMessage, so events built this way carry no user-facing text.
        this(success, source, docType, resultCode, filePath, fileName, recovery, error, null);
    }

    public DocumentEvent(boolean success, ActionSource source, int docType, int resultCode, String filePath,
            String fileName, boolean recovery, Throwable error, String errorMessage) {
        this.success = success;
        this.succeeded = success;
        this.source = source;
        this.docType = docType;
        this.resultCode = resultCode;
        this.filePath = filePath;
        this.fileName = fileName;
        this.recovery = recovery;
        this.error = error;
        this.errorMessage = errorMessage;
    }
}
