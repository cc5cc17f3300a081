/*
 * onLoadResult only forwards to onLoadFinished, so an implementation need override just
 * onLoadFinished to receive every result.
 */
package com.tf.common.framework.documentloader;

/**
 * A document an application has open, told the result of its loading.
 */
public interface DocumentEntry {

    void onLoadFinished(LoadResult result);

    default void onLoadResult(LoadResult result) {
        onLoadFinished(result);
    }
}
