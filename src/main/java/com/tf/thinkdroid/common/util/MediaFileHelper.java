/*
 * Bundles a content resolver, a file and two media store table URIs, all fixed when the object is
 * built; the constructor stores the first two as given and looks the URIs up, checking nothing.
 */
package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * A file on shared storage together with the media store tables it is registered in, for writing
 * or deleting it through the content resolver (where direct file access is not allowed).
 */
public final class MediaFileHelper {

    public final ContentResolver contentResolver;
    public final File file;
    /** the media store's "files" table of the external volume */
    public final Uri filesUri;
    /** the media store's images table of the external volume (where a file is registered as media) */
    public final Uri mediaUri;

    public MediaFileHelper(ContentResolver contentResolver, File file) {
        this.contentResolver = contentResolver;
        this.file = file;
        // Both tables belong to the "external" volume whatever file is given, so an instance can't
        // point at another volume.
        this.filesUri = MediaStore.Files.getContentUri("external");
        this.mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
