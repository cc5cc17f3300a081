/*
 * Removes the DocumentContext entry keyed by a viewer's options when that viewer closes its
 * document. An activity with no options is skipped.
 */
package com.tf.thinkdroid.common.app;

import com.tf.common.framework.context.DocumentContext;

/**
 * Releases what belongs to a document when its viewer closes it.
 */
final class DocumentCloseHandler {
    private DocumentCloseHandler() {
    }

    /** drops the closed document's context */
    static void onClosed(TFActivity activity) {
        if (activity.getOptions() != null) {
            DocumentContext.remove(activity.getOptions());
        }
    }
}
