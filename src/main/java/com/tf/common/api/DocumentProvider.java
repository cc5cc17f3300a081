/*
 * Interface extending Application2 that gives access to the document import loader, the action
 * options, the list of parsed document entries and the document metadata.
 */
package com.tf.common.api;

import com.tf.common.framework.documentloader.DocumentEntry;
import com.tf.common.framework.documentloader.ImportSource;

import java.util.List;

/**
 * Provides opened document.
 */
public interface DocumentProvider extends Application2 {

    /**
     * document loader
     */
    ImportSource getDocumentLoader();

    ActionSource getOptions();

    /**
     * parsed documents.
     */
    List<DocumentEntry> getDocuments();

    /**
     * metadata
     */
    DocumentMetadata getMetadata();
}
