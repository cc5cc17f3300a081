/*
 * Callback interface that SbeamObserver invokes whenever the S Beam setting changes.
 */
package com.tf.thinkdroid.common.helper;

/**
 * An activity whose open document S Beam can send: it hands its file's URIs to the helper.
 */
public interface SbeamUriProvider {
    public void setSBeamUris();
}
