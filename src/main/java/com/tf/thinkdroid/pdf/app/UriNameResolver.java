/*
 * Finds a file name for a document URI through up to three lookups, each tried only while the
 * result is still null: the provider's OpenableColumns display name, a fallback for mail URIs or a
 * URI ending in ".pdf", then the media store DATA path. Each lookup requires a ".pdf" ending,
 * ignoring case; if none yields a name, the tfp_unknown_name string resource is returned. Every
 * cursor opened is closed before the next lookup.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.tf.thinkdroid.pdf.lib.R;

/**
 * Resolves a URI to a file name with extension.
 */
public final class UriNameResolver {
    public static String getDisplayName(Context a_context, Uri a_uri) {
        String result = null;
        ContentResolver r = a_context.getContentResolver();
        // Despite its name, scheme holds the whole URI string, so the prefix and suffix tests
        // below examine the full URI.
        String scheme = a_uri.toString();

        // ## 1: We prefer the display name of Uri
        Cursor c = null;
        try {
            c = r.query(a_uri, new String[] { OpenableColumns.DISPLAY_NAME}, null, null, null);
            if ((c != null) && (c.moveToFirst())) {
                result = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                // A name like "Report.PDF" passes; "report.txt" becomes null so later lookups run.
                if (!result.toLowerCase().endsWith(".pdf")) {
                    result = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while querying or reading clears the result, so the next lookup still
            // runs.
            result = null;

            if (c != null) {
                c.close();
                // Nulling c keeps the finally block from closing it a second time.
                c = null;
            }
        } finally {
            // ## 2 After using cursor, You must close it.
            if (c != null) {
                c.close();
                c = null;
            }

        }
     
        if (result == null) {
            // ## 2: try to find DISPLAY_NAME about non-standard provider
            try {
                // Mail URIs get all columns queried, and the MediaStore display-name column is
                // used only if it exists, since getColumnIndex returns -1 otherwise.
                if (scheme.startsWith("content://mail/")) {
                    c = r.query(a_uri, null, null, null, null);
                    if (c == null) {
                        result = null;

                    } else {
                        int index = c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        if (index != -1 && c.moveToFirst()) {
                            String name = c.getString(index);
                            if (name.toLowerCase().endsWith(".pdf")) {
                                result = name;

                            }
                        }
                    }
                } else {
                    if (scheme.toLowerCase().endsWith(".pdf")) {
                        // in this case, the path itself names the pdf
                        result = a_uri.getLastPathSegment();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                result = null;
                if (c != null) {
                    c.close();
                    c = null;
                }
            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }

            }
        }
        
        if (result == null) {
            //## 3. if this uri is a content uri, find the data column
            try {
                // Only media-store URIs get this lookup; others keep a null result.
                if (scheme.startsWith("content://media/")) {
                    c = r.query(a_uri,
                                new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
                    if ((c != null) && (c.moveToFirst())) {
                        String dataName = c.getString(c
                                .getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA));
                        if (dataName.toLowerCase().endsWith(".pdf")) {
                            // Keeps only the text after the last slash, so a DATA path
                            // /sdcard/Download/a.pdf yields a.pdf.
                            result = dataName.substring(dataName.lastIndexOf('/') + 1);
                        }
                    }
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                result = null;
            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
            }
        }

        // Fall back to "Unknown" if we don't find a good filename.
        if (result == null) {
            // Reached when every lookup failed or found no ".pdf" name.
            result = a_context.getResources().getString(R.string.tfp_unknown_name);
        }

        return result;
    }
}
