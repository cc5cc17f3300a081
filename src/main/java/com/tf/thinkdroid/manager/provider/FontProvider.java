/*
 * Publishes a SQLite "font" table through a content provider and reads it back as FontFile
 * objects. onCreate builds the database helper and a UriMatcher: the collection URI maps to code 1
 * and an id URI maps to code 2. query, insert and update accept only the collection URI, while
 * delete also takes an id URI to remove one row. insert first deletes any row with the same id, so
 * inserting an existing id replaces that row. Changes notify the resolver on the caller's URI, and
 * the loadFonts helper reads the table through the resolver.
 */
package com.tf.thinkdroid.manager.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.tf.thinkdroid.manager.font.FontFile;

import java.util.ArrayList;

public class FontProvider extends ContentProvider
{
    /**
     * Built on the first getFontContentUri call and reused afterwards, so the authority comes from
     * the first context passed in.
     */
    private static Uri fontUri;

    /**
     * Shared by every provider instance; insert and delete walk it after a successful change.
     */
    private static ArrayList<Object> observers = new ArrayList<Object>();
    
    /**
     * Created in onCreate; every query, insert, delete and update opens its database through it.
     */
    private SQLiteOpenHelper dbHelper;

    private UriMatcher uriMatcher;


    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        dbHelper = new FontDatabaseHelper(getContext());
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        String authority = FontProvider.getAuthority(getContext());
        uriMatcher.addURI(authority, "font_files", 1);
        uriMatcher.addURI(authority, "font_files/#", 2);
        return true;
    }

    /**
     * Reads every row of the font table into a list of font files.
     */
    public static ArrayList<FontFile> loadFonts(Context context, String fontDirectory)
    {
        ArrayList<FontFile> fontfiles = new ArrayList<FontFile>();
        
        String[] projection = null;
        String selection = null;
        String[] args = null; 
        
        // Asks for all columns with no selection and no sort order, so rows come back in table
        // order. A null cursor yields an empty list.
        Cursor cursor = context.getContentResolver().query(getFontContentUri(context), projection, selection, args, null);
        if( cursor != null)
        {
            int count = cursor.getCount();
            
            // Each lookup throws IllegalArgumentException if the table lacks that column, so all
            // five columns must exist.
            int _IDIdx = cursor.getColumnIndexOrThrow("_id");
            int nameIdx = cursor.getColumnIndexOrThrow("filename");
            int sizeIdx = cursor.getColumnIndexOrThrow("description");
            int metaIdx = cursor.getColumnIndexOrThrow("meta");
            int dateIdx = cursor.getColumnIndexOrThrow("mdate");
            
            for(int i=0; i < count; i++)
            {
                cursor.moveToPosition(i);
                
                
                // The "description" column is read as a long and passed in the size position.
                FontFile fontfile = new FontFile(  cursor.getString(_IDIdx), cursor.getString(nameIdx)
                                        , cursor.getLong(sizeIdx), cursor.getString(metaIdx)
                                        , cursor.getString(dateIdx), fontDirectory);


                fontfiles.add(fontfile);
            }
            
            cursor.close();
        }
        
        return fontfiles;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Only the whole collection can be queried; an id URI falls to the default branch and
        // throws.
        switch (uriMatcher.match(uri))
        {
        case 1:
            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables("font");
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // No grouping, having or sort order is passed to the builder.
            Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, null);

            // Ties the cursor to this URI so a later notifyChange on it marks the cursor as stale
            // for its observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        if (uriMatcher.match(uri) != 1)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues contentValues;
        // Works on a copy of the caller's values. Null values become an empty set, and the row
        // then gets only the columns SQLite can default.
        if (initialValues != null)
        {
            contentValues = new ContentValues(initialValues);
        }
        else
        {
            contentValues = new ContentValues();
        }

        // Remove an existing row with the same id, ignoring case
        delete(uri, "_id=? COLLATE NOCASE", new String[] { String.valueOf(contentValues.getAsString("_id")) });

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The "" null-column hack lets an empty value set still insert a row. A negative row id
        // means failure and leads to the SQLException below.
        long rowId = db.insert("font", "", contentValues);
        if (rowId > 0)
        {
            // The returned URI is built from the cached content URI plus the new row id, for
            // example row 7 gives ".../font_files/7". The change notification uses the caller's
            // URI instead.
            Uri noteUri = ContentUris.withAppendedId(getFontContentUri(getContext()), rowId);
            getContext().getContentResolver().notifyChange(uri, null);
            if (observers.size() != 0)
            {
                for (int idx = 0; idx < observers.size(); idx++)
                {
                    observers.get(idx);
                }
            }
            return noteUri;
        }
        else
        {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs)
    {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri))
        {
        case 1:
            // The caller's where clause is passed through unchanged, so a null where removes every
            // row.
            count = db.delete("font", where, whereArgs);
            break;
        case 2:
            // Path segment 1 is the id: for "font_files/12" the segments are "font_files" and
            // "12", so the row with _id 12 is deleted.
            String noteId = uri.getPathSegments().get(1);
            count = db.delete("font", "_id=?", new String[] { noteId });
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies only when something was removed, so the delete at the start of insert stays
        // silent when no row matched.
        if(count > 0)
        {           
            getContext().getContentResolver().notifyChange(uri, null);
            if (observers.size() != 0)
            {
                for (int i = 0; i < observers.size(); i++)
                {
                    observers.get(i);
                }
            }
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String where, String[] whereArgs)
    {
        if (uriMatcher.match(uri) != 1)
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updateCounts = db.update("font", contentValues, where, whereArgs);

        // Unlike insert and delete, this notifies even when no row was updated.
        getContext().getContentResolver().notifyChange(uri, null);

        return updateCounts;
    }

    private static String getAuthority(Context context)
    {
        String packageName = context.getApplicationContext().getPackageName();
        return packageName + ".font";
    }

    private static Uri getFontContentUri(Context context)
    {
        if (fontUri == null)
        {
            fontUri = Uri.parse("content://" + FontProvider.getAuthority(context) + "/font_files");
        }
        return fontUri;
    }
}
