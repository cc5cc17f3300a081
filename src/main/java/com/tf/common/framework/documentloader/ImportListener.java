/*
 * Every method has an empty or forwarding default, so a listener overrides only the steps it
 * needs. onContextCreated and beforeImport forward to onLoadStart and onDocumentLoaded, so either
 * name of a step receives it; overriding onContextCreated, though, skips onLoadStart.
 */
package com.tf.common.framework.documentloader;

import com.tf.common.api.ActionSource;

/**
 * Told of the steps of a document import. The importer calls onContextCreated once the document's
 * context and session exist, and beforeImport once its binary is ready, just before the filter
 * runs; the viewers of the other version name these steps onLoadStart and onDocumentLoaded.
 */
public interface ImportListener {

    default void onContextCreated(ActionSource doc) {
        onLoadStart(doc);
    }

    default void beforeImport(ActionSource doc) {
        onDocumentLoaded(doc);
    }

    default void onLoadStart(ActionSource doc) {
    }

    default void onDocumentLoaded(ActionSource doc) {
    }

    default void onLoadComplete(ActionSource doc) {
    }

    default void onDocumentReleased(ActionSource doc) {
    }
}
