/*
 * Supplies per-item texts for the context items of a document.
 */
package com.tf.common.api;

import com.tf.common.framework.context.ContextItem;

/**
 * Texts an application gives for the items a document holds that it can't fully show.
 */
public interface DocumentMetadata {

    /** The message telling the user that the item is not supported; empty when there is none. */
    String getUnsupportedMessage(ContextItem contextItem);

    /** The name the item is listed under. */
    default String getItemName(ContextItem contextItem) {
        // Falls back to the unsupported message, so an implementation that doesn't override this
        // lists the item under that text.
        return getUnsupportedMessage(contextItem);
    }
}
