/*
 * Both lookups query a ContentResolver on the _data column and close their cursor in every case;
 * any failure becomes a null result rather than an exception.
 */
package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns between file paths and content: URIs: the program's file provider authority, the media
 * store URI of a path, and the local path behind a URI.
 */
public final class FilePathUtils {
    private FilePathUtils() {
    }

    /** the authority of the program's TFFileProvider */
    public static String getFileProviderAuthority(Context context) {
        // For example, package a.b gives a.b.fileprovider, which must match the provider declared
        // in the manifest.
        return context.getApplicationContext().getPackageName() + ".fileprovider";
    }

    /**
     * @return the media store's content: URI for the file at path, or null if the media store
     *         doesn't know it
     */
    public static Uri getMediaUriForPath(Context context, String path) {
        if (path == null) {
            return null;
        }
        // The external volume's files table covers every media type, not just images or audio.
        Uri filesUri = MediaStore.Files.getContentUri("external");
        Cursor c = null;
        try {
            // Matches the exact path string, so a path spelled differently, such as through a
            // symbolic link, finds nothing.
            c = context.getContentResolver().query(filesUri, new String[] { MediaStore.Files.FileColumns._ID },
                    MediaStore.Files.FileColumns.DATA + "=?", new String[] { path }, null);
            // Only the id of the first matching row is used.
            if (c != null && c.moveToFirst()) {
                return ContentUris.withAppendedId(filesUri, c.getLong(0));
            }
        } catch (Exception e) {
            // no media store here
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * @return the local path of the file the URI stands for, or null if it can't be known
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // file: URIs carry the path directly, so no query is needed.
            return uri.getPath();
        }
        // Any other scheme, such as http, has no local path.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (c != null && c.moveToFirst()) {
                int idx = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Providers that don't expose _data give -1 here, and the result is then null.
                if (idx >= 0) {
                    return c.getString(idx);
                }
            }
        } catch (Exception e) {
            // the provider has no _data column
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
