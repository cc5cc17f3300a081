/*
 * Interface made entirely of default methods. getDocumentType and getType both end in whichever
 * type accessor the implementation overrides, and dispose does nothing unless it is overridden.
 */
package com.tf.common.api;

/**
 * A document model that actions and contexts are keyed by (a workbook, a presentation).
 * The office type is named getType() in one version and getSourceType() in the other; an
 * implementation overrides either one, and each answers through the other.
 */
public interface ActionSource {

    default int getType() {
        return getSourceType();
    }

    default int getSourceType() {
        return getType();
    }

    /** The office type under the name the importers use. */
    default int getDocumentType() {
        return getType();
    }

    /** Releases what the document holds once it is closed. */
    default void dispose() {
    }
}
