/*
 * Subclasses supply an application's name, a document's display name and a reaction to created or
 * saved documents; backup on save defaults to off.
 */
package com.tf.common.framework.commonaction;

import com.seltatec.document.DocumentEvent;
import com.tf.common.api.DocumentProvider;
import com.tf.common.framework.context.DocumentContext;

/**
 * The per-application part of the document actions (ActionBase), as the save flow sees it.
 */
public abstract class AbstractActionDelegator {

    public abstract String getApplicationName();

    public abstract String getDisplayName(DocumentProvider provider, DocumentContext docContext);

    /** Told when a document has been made or saved. */
    public abstract void onDocumentCreated(DocumentProvider app, DocumentEvent event);

    /**
     * Whether saving over a document first keeps the old file as a backup; off unless an
     * application turns it on.
     */
    public boolean isBackupOnSave(DocumentProvider app) {
        return false;
    }

    /**
     * Only delegates, so overriding isBackupOnSave also changes this answer.
     */
    public boolean isBackupOnSaveEnabled(DocumentProvider app) {
        return isBackupOnSave(app);
    }
}
