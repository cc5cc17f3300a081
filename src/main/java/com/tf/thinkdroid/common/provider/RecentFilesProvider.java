/*
 * Keeps two tables in one SQLite database behind a content provider whose URI matcher maps each
 * table path and its /# item path. Writes through insert keep one row per file path. For recent
 * files, insert also stamps access_time and trims the table to the MAX_RECENT newest rows in the
 * same transaction. Item URIs become an _id condition joined with any caller selection for query,
 * update and delete. addToRecent fills a row from a real file and notifies observers after
 * inserting.
 */
package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;

/**
 * The recent files (documents opened lately, newest first) and the favourites (files and folders
 * the user marked) in one database. Authority: the package name + ".recentfiles"; paths "recent"
 * and "favorite". Columns: _id, name, description, file_path, file_size, modify_date, and for
 * recent files state (1: listed) and access_time.
 */
public class RecentFilesProvider extends ContentProvider {

    private static final String DATABASE_NAME = "recent_files.db";
    /**
     * Raising this version makes onUpgrade drop both tables, losing every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_RECENT = "recent";
    static final String TABLE_FAVORITE = "favorite";

    /**
     * Match codes from the UriMatcher; a table path and its numeric item path map to the same
     * table.
     */
    private static final int RECENT = 1;
    private static final int RECENT_ID = 2;
    private static final int FAVORITE = 3;
    private static final int FAVORITE_ID = 4;

    /** how many recent files are kept */
    static final int MAX_RECENT = 50;

    private UriMatcher matcher;
    private DatabaseHelper helper;

    public static String getAuthority(Context context) {
        // Uses the application context's package name, so every context of the app yields the same
        // authority.
        return context.getApplicationContext().getPackageName() + ".recentfiles";
    }

    public static Uri getRecentContentUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/" + TABLE_RECENT);
    }

    public static Uri getFavoriteContentUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/" + TABLE_FAVORITE);
    }

    /**
     * Records the file at path as opened now.
     */
    public static void addToRecent(Context context, String path) {
        // A null path, a missing file or a folder records nothing.
        if (path == null) {
            return;
        }
        File f = new File(path);
        if (!f.exists() || f.isDirectory()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("state", 1);
        values.put("name", f.getName());
        values.put("file_path", f.getPath());
        values.put("file_size", f.length());
        values.put("modify_date", f.lastModified());
        Uri uri = getRecentContentUri(context);
        // Goes through the resolver, so the row passes through insert below and replaces any older
        // row for this path.
        context.getContentResolver().insert(uri, values);
        // Notifies observers of the table URI, the URI query registers on the cursors it returns.
        context.getContentResolver().notifyChange(uri, null);
    }

    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // state also defaults to 1 in the schema; favourites have neither state nor
            // access_time.
            db.execSQL("CREATE TABLE " + TABLE_RECENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, description TEXT, "
                    + "file_path TEXT, file_size INTEGER, modify_date INTEGER, state INTEGER DEFAULT 1, access_time INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, description TEXT, "
                    + "file_path TEXT, file_size INTEGER, modify_date INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // No migration: any version change discards both tables and recreates them empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        String authority = getAuthority(getContext());
        // The authority comes from the running package, so the patterns match whatever package the
        // app runs as.
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, TABLE_RECENT, RECENT);
        matcher.addURI(authority, TABLE_RECENT + "/#", RECENT_ID);
        matcher.addURI(authority, TABLE_FAVORITE, FAVORITE);
        matcher.addURI(authority, TABLE_FAVORITE + "/#", FAVORITE_ID);
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private String table(Uri uri) {
        switch (matcher.match(uri)) {
            case RECENT:
            case RECENT_ID:
                return TABLE_RECENT;
            case FAVORITE:
            case FAVORITE_ID:
                return TABLE_FAVORITE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** the selection narrowed to the row of an item URI */
    private static String[] idSelection(Uri uri, String selection, String[] selectionArgs, String[] out) {
        // Example: item URI recent/7 with selection "state=?" and args {"1"} gives "_id=? AND
        // (state=?)" with args {"7","1"}; the parentheses keep an OR in the caller's selection
        // bound to the id condition.
        String id = uri.getLastPathSegment();
        String sel = "_id=?" + (selection != null && selection.length() > 0 ? " AND (" + selection + ")" : "");
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = id;
        for (int i = 0; i < n; i++) {
            args[i + 1] = selectionArgs[i];
        }
        // The new selection is handed back through out[0], because the method can return only the
        // argument array.
        out[0] = sel;
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        int match = matcher.match(uri);
        if (match == RECENT_ID || match == FAVORITE_ID) {
            String[] sel = new String[1];
            selectionArgs = idSelection(uri, selection, selectionArgs, sel);
            selection = sel[0];
        }
        if (sortOrder == null) {
            // Default order: recent files by newest access first, favourites in insertion order.
            sortOrder = TABLE_RECENT.equals(table) ? "access_time DESC" : "_id ASC";
        }
        Cursor c = helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets change notifications on this URI tell the returned cursor to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        int match = matcher.match(uri);
        // Example: favorite/3 gives vnd.android.cursor.item/vnd.thinkdroid.favorite; recent gives
        // vnd.android.cursor.dir/vnd.thinkdroid.recent.
        String kind = (match == RECENT_ID || match == FAVORITE_ID) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
        return kind + "vnd.thinkdroid." + table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String path = values.getAsString("file_path");
        long id;
        // Delete, insert and trim run in one transaction, so a failure leaves the table as it was.
        db.beginTransaction();
        try {
            if (path != null) {
                // one row a file: the newer entry replaces the older one
                db.delete(table, "file_path=?", new String[] { path });
            }
            if (TABLE_RECENT.equals(table)) {
                // Copied so the added columns do not change the caller's ContentValues.
                values = new ContentValues(values);
                values.put("access_time", System.currentTimeMillis());
                // A caller that sets state itself keeps its own value.
                if (!values.containsKey("state")) {
                    values.put("state", 1);
                }
            }
            // db.insert returns -1 on failure, which leads to the null result below.
            id = db.insert(table, null, values);
            if (TABLE_RECENT.equals(table)) {
                // Keeps the MAX_RECENT rows with the newest access_time: inserting a 51st file
                // drops the one used longest ago.
                db.execSQL("DELETE FROM " + TABLE_RECENT + " WHERE _id NOT IN (SELECT _id FROM " + TABLE_RECENT
                        + " ORDER BY access_time DESC LIMIT ?)", new Object[] { MAX_RECENT });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // On success returns the new row's item URI, such as recent/12.
        if (id < 0) {
            return null;
        }
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        int match = matcher.match(uri);
        if (match == RECENT_ID || match == FAVORITE_ID) {
            String[] sel = new String[1];
            selectionArgs = idSelection(uri, selection, selectionArgs, sel);
            selection = sel[0];
        }
        // Returns the number of rows removed; a table URI with a null selection clears the whole
        // table.
        return helper.getWritableDatabase().delete(table, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        int match = matcher.match(uri);
        if (match == RECENT_ID || match == FAVORITE_ID) {
            String[] sel = new String[1];
            selectionArgs = idSelection(uri, selection, selectionArgs, sel);
            selection = sel[0];
        }
        // Same id handling as query; returns the number of rows changed.
        return helper.getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
