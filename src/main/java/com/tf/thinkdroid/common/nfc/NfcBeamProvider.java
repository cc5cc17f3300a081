/*
 * Adapts a DocumentContext to the Document type by reading the file path, DRM flag and modified
 * and new state from the context on every call, so the answers follow the context's current state.
 */
package com.tf.thinkdroid.common.nfc;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.document.Document;

/**
 * The open document, from its context, for the send helpers.
 */
public final class NfcBeamProvider extends Document {
    private final DocumentContext context;

    public NfcBeamProvider(DocumentContext context) {
        this.context = context;
    }

    @Override
    public String getFilename() {
        return context.getFilePath();
    }

    @Override
    public boolean isDRMFile() {
        return context.isDrmFile();
    }

    /** a new document or one changed since it was saved must be saved before it is sent */
    @Override
    public boolean needSaved() {
        // Example: an unmodified new file still returns true.
        return context.isModified() || context.isNewFile();
    }
}
