/*
 * Maps files under three fixed folders to content: URIs and back, and serves them to other apps.
 * getUriForFile picks the innermost folder that holds the canonical file path and appends the
 * encoded relative path after that folder's name. getFileForUri reverses this and rejects any
 * result that canonicalises outside the folder. query, openFile and delete resolve URIs this way,
 * getType reads only the last segment, and insert and update are refused.
 */
package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.tf.thinkdroid.common.util.MimeTypes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Gives other apps read access to the program's files (documents to send or share, exported
 * images) through content: URIs: content://authority/root/relative-path, where root is "files"
 * (the app's files folder), "cache" (its cache folder) or "external" (the shared storage).
 */
public class TFFileProvider extends ContentProvider {

    /**
     * Default projection for query when the caller passes none.
     */
    private static final String[] COLUMNS = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };

    private static File[] roots(Context context) {
        // Order matches ROOT_NAMES index by index; both lookups skip a null entry.
        return new File[] { context.getFilesDir(), context.getCacheDir(), Environment.getExternalStorageDirectory() };
    }

    private static final String[] ROOT_NAMES = { "files", "cache", "external" };

    /**
     * Falls back to the absolute path when canonicalisation fails, so the lookups still go ahead.
     */
    private static String canonical(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }

    /**
     * @return the content: URI under authority for file
     * @throws IllegalArgumentException if the file is in none of the shared folders
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        File[] roots = roots(context);
        String bestRoot = null;
        String bestPath = null;
        for (int i = 0; i < roots.length; i++) {
            if (roots[i] == null) {
                continue;
            }
            String rootPath = canonical(roots[i]);
            // The + "/" test stops a root /x/files from claiming /x/files2; among matching roots
            // the longest wins.
            if ((path.equals(rootPath) || path.startsWith(rootPath + "/"))
                    && (bestPath == null || rootPath.length() > bestPath.length())) {
                bestRoot = ROOT_NAMES[i];
                bestPath = rootPath;
            }
        }
        if (bestRoot == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        // Example: root /d/files and file /d/files/docs/a b.doc give rel "docs/a b.doc" and the
        // path files/docs/a%20b.doc, as encoding keeps the slashes; the root itself gives an empty
        // rel.
        String rel = path.length() > bestPath.length() ? path.substring(bestPath.length() + 1) : "";
        return new Uri.Builder().scheme("content").authority(authority).appendPath(bestRoot)
                .appendEncodedPath(Uri.encode(rel, "/")).build();
    }

    /**
     * Same as getUriForFile, including its exception.
     */
    public static Uri createContentUri(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }

    private File getFileForUri(Uri uri) throws FileNotFoundException {
        java.util.List<String> segments = uri.getPathSegments();
        // A URI with no path segments cannot name a root.
        if (segments.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        File[] roots = roots(getContext());
        for (int i = 0; i < ROOT_NAMES.length; i++) {
            if (ROOT_NAMES[i].equals(segments.get(0)) && roots[i] != null) {
                String rootPath = canonical(roots[i]);
                // uri.getPath() is decoded, for example /files/docs/a b.doc; dropping the root
                // name and its two slashes leaves docs/a b.doc.
                File f = new File(roots[i], uri.getPath().substring(segments.get(0).length() + 2));
                String path = canonical(f);
                // Canonicalising first resolves .. and symbolic links, so this check sees where
                // the file really is; anything outside the root throws SecurityException.
                if (!path.equals(rootPath) && !path.startsWith(rootPath + "/")) {
                    throw new SecurityException("Resolved path jumped beyond configured root");
                }
                return new File(path);
            }
        }
        // Reached when the first segment is no known root or that root is null.
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFileForUri(uri);
        } catch (FileNotFoundException e) {
            // An unknown root yields null rather than an exception; a SecurityException from the
            // root check still propagates.
            return null;
        }
        if (projection == null) {
            projection = COLUMNS;
        }
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int n = 0;
        // Only display name and size are answered; other requested columns are dropped and the
        // arrays are trimmed to the count kept.
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[n] = col;
                values[n++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[n] = col;
                values[n++] = file.length();
            }
        }
        String[] c = new String[n];
        Object[] v = new Object[n];
        System.arraycopy(cols, 0, c, 0, n);
        System.arraycopy(values, 0, v, 0, n);
        // Always exactly one row, even when none of the requested columns was recognised.
        MatrixCursor cursor = new MatrixCursor(c, 1);
        cursor.addRow(v);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name != null) {
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                // Example: report.DOCX looks up "docx"; a name without a dot or with an unknown
                // extension gives application/octet-stream.
                String mime = MimeTypes.getMimeType(name.substring(dot + 1).toLowerCase(java.util.Locale.US));
                if (mime != null) {
                    return mime;
                }
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = getFileForUri(uri);
        // Opened read-only whatever mode was asked for; exceptions from getFileForUri reach the
        // caller.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            // Returns 1 when File.delete removed the file, and 0 when it did not or the root is
            // unknown.
            return getFileForUri(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
