/*
 * Keeps the favorites list in the recent-files provider's favorites table, with one row per path
 * holding the name, size and modification date. Adding, removing and checking a favorite match on
 * file_path. updateFavorite rewrites rows after a rename, and for a folder it also rewrites the
 * rows underneath it. loadFavorites builds list items and deletes rows whose path no longer
 * exists. Each write is followed by an explicit notifyChange on the favorites URI.
 */
package com.tf.thinkdroid.manager.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.Toast;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;

import java.io.File;
import java.util.ArrayList;

public final class FavoriteUtil
{
    /**
     * A single Toast shared by all calls. It is created with the context of the first call, and
     * later calls only replace its text, so rapid messages reuse one toast instead of stacking.
     */
    private static Toast toast;

    private static void showToast(final Context context, final String msg)
    {
        if (toast == null)
        {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(msg);
        }

        toast.show();
    }

    public static void addFavorite(final Context context, final FileEntry file)
    {
        final ContentValues initialValues = new ContentValues();

        initialValues.put("name", file.getName());
        initialValues.put("file_path", file.getPath());
        initialValues.put("file_size", file.getSize());
        initialValues.put("modify_date", file.getLastModified());
        try
        {
            // Any exception from the resolver is caught and dropped, so the confirmation toast
            // below is shown either way.
            context.getContentResolver().insert(RecentFilesProvider.getFavoriteContentUri(context), initialValues);
            context.getContentResolver().notifyChange(RecentFilesProvider.getFavoriteContentUri(context), null);
        }
        catch (Exception e)
        {
        }

        showToast(context, context.getString(R.string.msg_add_favorite));
    }

    public static void removeFavorite(final Context context, final FileEntry file, final boolean isFolder, final boolean isToastVisible)
    {
        final String where = "file_path=?";
        final String[] whereArgs = new String[] { String.valueOf(file.getPath()) };

        try
        {
            // Deletes every row with exactly this path. isFolder is not used here, so removing a
            // folder does not remove favorites inside it.
            context.getContentResolver().delete(RecentFilesProvider.getFavoriteContentUri(context), where, whereArgs);
            context.getContentResolver().notifyChange(RecentFilesProvider.getFavoriteContentUri(context), null);
        }
        catch (Exception e)
        {
        }

        if (isToastVisible)
        {
            showToast(context, context.getString(R.string.msg_remove_favorite));
        }
    }

    /**
     * Moves favorites to follow a rename. It does nothing when the old entry is not a LocalFile,
     * or is a file whose old path is not a favorite.
     */
    public static void updateFavorite(final Context context, final FileEntry old, final FileEntry file, final boolean isFolder)
    {
        // For a folder, the method goes on even if the folder itself is not a favorite, because
        // favorites inside it still need their paths moved.
        final boolean isFavorite = isFavorite(context, old);
        if (!isFavorite && !isFolder)
        {
            return;
        }

        if (!(old instanceof LocalFile))
        {
            return;
        }

        int count = 0;

        if (!isFolder)
        {
            final String oldPath = old.getPath();
            final String newPath = file.getPath();
            final String where = "file_path=?";
            final String[] whereArgs = new String[] { String.valueOf(oldPath) };

            final ContentValues initialValues = new ContentValues();
            initialValues.put("file_path", newPath);
            initialValues.put("name", file.getName());
            initialValues.put("file_size", file.getSize());
            initialValues.put("modify_date", file.getLastModified());
            // Size and date come from the new entry, so they reflect the file after the rename.
            count = context.getContentResolver().update(RecentFilesProvider.getFavoriteContentUri(context), initialValues, where, whereArgs);
            if (count > 0)
            {
                context.getContentResolver().notifyChange(RecentFilesProvider.getFavoriteContentUri(context), null);
            }
        }
        else
        {
            // Changes are collected by row id first and written only after the cursor is closed,
            // so no row is updated while the query cursor is still open.
            final SparseArray<ContentValues> datas = new SparseArray<ContentValues>();
            final String oldPath = old.getPath();
            final String newPath = file.getPath();
            // every favorite inside the renamed folder
            final String where = "file_path=? OR file_path LIKE ?";
            // The folder itself, plus everything under it, matched with a trailing separator so
            // siblings such as "/a/docs/x" for old "/a/doc" are not caught.
            final String[] whereArgs = new String[] { oldPath, oldPath + "/%" };

            final Cursor cursor = context.getContentResolver().query(RecentFilesProvider.getFavoriteContentUri(context), null,
                    where, whereArgs, null);
            if (cursor != null)
            {
                final int idxID = cursor.getColumnIndex("_id");
                final int idxPath = cursor.getColumnIndex("file_path");

                for (int i = 0, iSize = cursor.getCount(); i < iSize; i++)
                {
                    cursor.moveToPosition(i);
                    final int id = cursor.getInt(idxID);
                    final String prevPath = cursor.getString(idxPath);
                    // For example, old "/s/a", new "/s/b" and a stored "/s/a/r.doc" give
                    // "/s/b/r.doc".
                    final String updatedPath = prevPath.replace(oldPath, newPath);
                    final File updatedFile = new File(updatedPath);
                    final ContentValues initialValues = new ContentValues();
                    initialValues.put("file_path", updatedPath);
                    initialValues.put("name", updatedFile.getName());
                    // Size and date are read from disk at the new path, so the rename must already
                    // be done on disk. java.io.File reports 0 for a path that does not exist.
                    initialValues.put("file_size", updatedFile.length());
                    initialValues.put("modify_date", updatedFile.lastModified());
                    datas.put(id, initialValues);
                }
                cursor.close();
            }

            for (int i = 0, iSize = datas.size(); i < iSize; i++)
            {
                final int id = datas.keyAt(i);
                final ContentValues initialValues = datas.valueAt(i);
                // The id is an int, so only digits (and possibly a minus sign) enter this string.
                final String idWhere = "_id=\"" + String.valueOf(id) + "\"";

                count = context.getContentResolver().update(RecentFilesProvider.getFavoriteContentUri(context), initialValues, idWhere, null);
            }
            // Notifies once after the whole batch, even when no row matched.
            context.getContentResolver().notifyChange(RecentFilesProvider.getFavoriteContentUri(context), null);
        }
    }

    public static boolean isFavorite(final Context context, final FileEntry file)
    {
        final String path = file.getPath();

        return isFavoritePath(context, path);
    }

    /**
     * Returns false when no row matches and also when the query throws, because the exception is
     * swallowed.
     */
    private static boolean isFavoritePath(final Context context, final String path)
    {
        boolean isFavorite = false;

        try
        {
            final String where = "file_path=?";
            final String[] whereArgs = new String[] { String.valueOf(path) };
            final Cursor cursor = context.getContentResolver().query(RecentFilesProvider.getFavoriteContentUri(context), null, where, whereArgs, null);

            isFavorite = (cursor != null) & (cursor.getCount() != 0);

            if (cursor != null)
            {
                cursor.close();
            }
        }
        catch (Exception e)
        {
        }

        return isFavorite;
    }

    /**
     * Directories are inserted at index 0 and files are appended, so directories come first, in
     * reverse cursor order, followed by files in cursor order. If an exception occurs, the items
     * built so far are still returned.
     */
    public static ArrayList<FileItem> loadFavorites(final Context context)
    {
        final Uri fileUri = RecentFilesProvider.getFavoriteContentUri(context);

        final ArrayList<FileItem> favorites = new ArrayList<FileItem>();
        try
        {

            final String selection = null;
            final String[] args = null;

            final ArrayList<Integer> wrongIDs = new ArrayList<Integer>();
            final Cursor cursor = context.getContentResolver().query(fileUri, null, selection, args, null);
            if (cursor != null)
            {

                int idxID = cursor.getColumnIndexOrThrow("_id");
                int idxName = cursor.getColumnIndexOrThrow("name");
                int idxPath = cursor.getColumnIndexOrThrow("file_path");
                int idxSize = cursor.getColumnIndexOrThrow("file_size");
                int idxMDate = cursor.getColumnIndexOrThrow("modify_date");

                for (int i = 0, iSize = cursor.getCount(); i < iSize; i++)
                {
                    cursor.moveToPosition(i);
                    final String path = cursor.getString(idxPath);
                    final int id = cursor.getInt(idxID);
                    // Existence is checked on disk each time, so a favorite deleted outside the
                    // app disappears on the next load.
                    final LocalFile originFile = new LocalFile(path);
                    if (originFile.exists())
                    {
                        final String name = cursor.getString(idxName);
                        final long fileSize = cursor.getLong(idxSize);
                        final long mdate = cursor.getLong(idxMDate);

                        final FileItem item = new FileItem();
                        item.id = id;
                        item.file = originFile;
                        item.name = name;
                        item.parentPath = originFile.getParent();
                        if (item.file.isDirectory())
                        {
                            item.iconResId = R.drawable.ic_folder;
                            item.lastModified = mdate;
                            favorites.add(0, item);

                        }
                        else
                        {
                            item.iconResId = FileIconUtil.getFileIconResId(name);
                            item.size = fileSize;
                            item.lastModified = mdate;
                            favorites.add(item);
                        }
                    }
                    else
                    {
                        // Missing paths are only recorded here; they are deleted after the cursor
                        // is closed.
                        wrongIDs.add(id);
                    }
                }
                cursor.close();
            }
            for (final int id : wrongIDs)
            {
                final String idWhere = "_id=\"" + String.valueOf(id) + "\"";
                context.getContentResolver().delete(fileUri, idWhere, null);
            }
        }
        catch (Exception e)
        {
        }
        return favorites;
    }
}
