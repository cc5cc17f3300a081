/*
 * Builds a new AndroidDocumentImporter on every call, whatever object is passed; nothing is
 * cached, so two calls give two importers.
 */
package com.tf.common.framework.documentloader;

/**
 * Gives the importer that loads the documents of an application's activity: on Android the
 * AndroidDocumentImporter of that activity (a TFActivity).
 */
public final class DocumentImporterFactory {
    private DocumentImporterFactory() {
    }

    public static DocumentImporter getImporter(Object activity) {
        return new AndroidDocumentImporter(activity);
    }
}
