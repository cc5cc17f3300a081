/*
 * The defaults say a document may be sent as it is, with no DRM and nothing to save; subclasses
 * override whichever differs.
 */
package com.tf.thinkdroid.common.document;

/**
 * The open document as the send helpers (S Beam) see it: its file, and whether it may be sent as
 * it is (not DRM protected, no unsaved changes).
 */
public abstract class Document {
    public abstract String getFilename();

    public boolean isDRMFile() {
        return false;
    }

    public boolean needSaved() {
        return false;
    }
}
