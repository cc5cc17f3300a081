/*
 * Builds and runs MediaStore file queries. For each category index it builds a selection from a
 * set of extensions and from the storage root's direct children, then caches it in a static field.
 * queryFiles walks the cursor and keeps existing, visible, non-directory files. It also deletes
 * store rows whose files no longer exist. clearCache drops every cached selection so that the next
 * request rebuilds it against the current root contents.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.StorageFacade;
import com.tf.thinkdroid.manager.file.DirectoryFile;

import java.io.File;
import java.util.ArrayList;

public final class MediaQuery {
    
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
    
    /**
     * Each field holds the selection for one getCachedFilter index from 0 to 5, and null means it
     * has not been built yet.
     */
    public static String cachedFilter0;
    public static String cachedFilter1;
    public static String cachedFilter2;
    public static String cachedFilter3;
    public static String cachedFilter4;
    public static String cachedFilter5;
    
    public static void clearCache() {
        
        cachedFilter0 = null;
        cachedFilter1 = null;
        cachedFilter2 = null;
        cachedFilter3 = null;
        cachedFilter4 = null;
        cachedFilter5 = null;
    }
    
    /**
     * The index decides which value is passed to ProductUtils.getExtensions and which field caches
     * the result. An index outside 0 to 5 returns null and caches nothing.
     */
    public static final String getCachedFilter(Context context, int sortOrder) {

        switch (sortOrder) {
        case 0:
            if (cachedFilter0 == null) {
                cachedFilter0 = buildFilterQuery(context, ProductUtils.getExtensions(31));
            }
            return cachedFilter0;
            
        case 1:
            if (cachedFilter1 == null) {
                cachedFilter1 = buildFilterQuery(context, ProductUtils.getExtensions(1));
            }
            return cachedFilter1;
            
        case 2:
            if (cachedFilter2 == null) {
                cachedFilter2 = buildFilterQuery(context, ProductUtils.getExtensions(2));
            }
            return cachedFilter2;
            
        case 3:
            if (cachedFilter3 == null) {
                cachedFilter3 = buildFilterQuery(context, ProductUtils.getExtensions(4));
            }
            return cachedFilter3;
            
        case 4:
            if (cachedFilter4 == null) {
                cachedFilter4 = buildFilterQuery(context, ProductUtils.getExtensions(8));
            }
            return cachedFilter4;

        case 5:
            if (cachedFilter5 == null) {
                cachedFilter5 = buildFilterQuery(context, ProductUtils.getExtensions(16));
            }
            return cachedFilter5;
        }
        
        return null;
    }
    
    /**
     * Produces (extension clauses) AND (directory clauses). For example, extensions doc and pdf
     * with root children /s/A and /s/B give (_data LIKE '%.doc' OR _data LIKE '%.pdf') AND (_data
     * LIKE '/s/A%' OR _data LIKE '/s/B%').
     */
    private static String buildFilterQuery(Context context, String[] extensions) {
        
        // parent directories
        DirectoryFile rootDir = (DirectoryFile)StorageFacade.getStorageRoot(context);
        // Only the root's direct children become path prefixes, so a file stored directly in the
        // root matches only if its path begins with a child's path.
        File[] parentDirs = rootDir.listFiles();
        
        // extension
        StringBuffer extensionQuery = new StringBuffer();
        for (String extension : extensions) {
            if (extensionQuery.length() > 0) {
                extensionQuery.append(" OR ");
            }
            extensionQuery.append("_data");
            extensionQuery.append(" LIKE ");
            extensionQuery.append("'%.");
            extensionQuery.append(extension);
            extensionQuery.append("'");
        }
        
        // parent directory
        StringBuffer parentsQuery = new StringBuffer();
        for (File parentDir : parentDirs) {
            if (parentsQuery.length() > 0) {
                parentsQuery.append(" OR ");
            }
            parentsQuery.append("_data");
            parentsQuery.append(" LIKE ");
            parentsQuery.append("'");
            // quotes in the path are doubled to keep the SQL literal intact
            parentsQuery.append(parentDir.getPath().replace("'", "''"));
            // The prefix has no trailing separator, so '/s/A%' also matches paths such as
            // '/s/AB/x.doc'.
            parentsQuery.append("%'");
        }
        
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append(extensionQuery);
        buffer.append(")");
        buffer.append(" AND ");
        buffer.append("(");
        buffer.append(parentsQuery);
        buffer.append(")");
        
        return buffer.toString();
    }
    
    /**
     * Runs the whole scan with no cancel signal and counts the result, so it also deletes stale
     * rows as a side effect.
     */
    public static final int countFiles(Context context, String filterQuery) {
        
        ArrayList<File> files = queryFiles(context, filterQuery, null);
        return files.size();
    }
    
    /**
     * The filter goes straight to the resolver as the selection, and a null selection returns all
     * rows. A null cancelSignal makes the scan always run to the end.
     */
    public static final ArrayList<File> queryFiles(Context context, String filterQuery, CancelSignal cancelSignal) {
        
        ArrayList<File> files = new ArrayList<File>();
        ArrayList<Integer> invalidIDs = new ArrayList<Integer>();
        
        Cursor c = context.getContentResolver().query(filesUri,
                null,
                filterQuery,
                null,
                null);
        
        int idIndex = c.getColumnIndexOrThrow("_id");
        int dataIndex = c.getColumnIndexOrThrow("_data");
        
        // Rows are visited by position and the signal is polled after each one. A cancelled scan
        // therefore returns the files found so far and still purges the stale rows it saw.
        for (int i = 0; i < c.getCount(); i++) {
            
            c.moveToPosition(i);
            
            // _id
            int id = c.getInt(idIndex);
            // file path
            String path = c.getString(dataIndex);
            File file = new File(path);
            
            // delete invalid id
            if (!file.exists()) {
                // Deletion of rows whose file is gone waits until the cursor has been closed.
                invalidIDs.add(id);
            } else {
                // check hidden file
                boolean isVisible = true;
                // Hidden paths are kept only while the show-hidden-files preference is on, and the
                // preference is read again for every row.
                if (!ManagerPreferences.getInstance(context).isShowHiddenFiles() && FileUtils.isHiddenPath(file)) {
                    isVisible = false;
                }
                
                // add only valid file
                if (!file.isDirectory() && isVisible) {
                    files.add(file);
                    
                    if (cancelSignal != null) {
                        cancelSignal.isCancelled();
                    }
                }
            }
            
            if (cancelSignal != null && cancelSignal.isCancelled()) {
                break;
            }
        }
        
        c.close();
        
        // delete invalid ids
        for (Integer id : invalidIDs) {
            int i = id;
            // The id goes into the selection as a quoted literal, for example _id="42".
            String selection = "_id=\"" + String.valueOf(i) + "\"";
            context.getContentResolver().delete(filesUri, selection, null);
        }
        
        return files;
    }
}
