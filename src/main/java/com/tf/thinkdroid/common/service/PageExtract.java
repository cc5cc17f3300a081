/*
 * Plain holder with public, mutable fields; the no-argument constructor leaves both fields null so
 * a caller can fill them in later.
 */
package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;

import com.samsung.android.sdk.office.aidl.SofficeHyperlink;

/**
 * A page an engine drew for the service: its image and the hyperlinks on it (or null).
 */
public class PageExtract {
    public Bitmap bitmap;
    public SofficeHyperlink[] hyperlinks;

    public PageExtract() {
    }

    /**
     * Stores the array as given, without copying it.
     */
    public PageExtract(Bitmap bitmap, SofficeHyperlink[] hyperlinks) {
        this.bitmap = bitmap;
        this.hyperlinks = hyperlinks;
    }
}
