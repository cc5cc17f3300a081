/*
 * Declares the callbacks an implementing class receives for this code's events: event reports and
 * errors tied to an ActionSource, requests to open a document, the begin, middle and end of an
 * event, and the app moving between background and foreground.
 */
package com.tf.thinkdroid.common.app;

import com.tf.common.api.ActionSource;
import com.tf.common.framework.context.DocumentContext;

/**
 *  A callback class that receives TF object's events.
 */
public interface AppCallbacks {

    public void reportEvent(final ActionSource actionSource, final String category, final String action,
            boolean longTaking);

    /**
     * Carries an error message, an error code and the Throwable together, so one call can report
     * all three.
     */
    public void reportError(final ActionSource actionSource, String errorMessage, int errorCode, Throwable e);

    void openDocument(DocumentContext documentContext, String uriString, String mime, int encoding, boolean onlyOpenRead, boolean reopenable,
                      boolean allowToSaveAs);

    public void onEvent(final ActionSource actionSource);

    public void onEventEnd(final ActionSource actionSource);

    public void onEventBegin(final ActionSource actionSource);
    
    public void notifyBackground();
    
    public void notifyForeground();
}
