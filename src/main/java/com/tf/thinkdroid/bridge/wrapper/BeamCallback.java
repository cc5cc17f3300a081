/*
 * A single method that returns the array of URIs to hand over.
 */
package com.tf.thinkdroid.bridge.wrapper;

import android.net.Uri;

/**
 * Gives the files a screen offers to Android Beam.
 */
public interface BeamCallback {
    public Uri[] getUris();
}
