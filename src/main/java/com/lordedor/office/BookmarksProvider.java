/*
 * Content provider that keeps bookmarks in one SQLite table. The uri's first path segment is the
 * row's kind, and an optional second segment is a row id. Query, update and delete all pass
 * through where and args, which put the kind (and id) condition and its parameters before the
 * caller's own. insert stamps kind and time itself. Inserts, and updates or deletes that change
 * rows, notify observers of the uri.
 */
package com.lordedor.office;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The bookmarks that BookmarksAdapter writes: content://&lt;package&gt;.bookmarks/&lt;kind&gt; (the viewers
 * use "hwp"), rows of name, desc, path and offset (the page), kept in SQLite with their kind and
 * the time they were added. Values and selections go to SQLite as parameters.
 */
public class BookmarksProvider extends ContentProvider {

	private static final String TABLE = "bookmarks";
	private static final String KIND = "kind";

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// Schema version 1 with an onUpgrade that does nothing, so raising the version leaves an
		// existing table unchanged.
		mHelper = new SQLiteOpenHelper(getContext(), "bookmarks.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, name TEXT, "
					+ "desc TEXT, path TEXT, offset INTEGER, time INTEGER);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The kind of bookmark the uri names: its first path segment, or "" for the base uri. */
	private static String kindOf(Uri uri) {
		return uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
	}

	/** The selection restricted to the uri's kind, and to its row when it ends in an id. */
	private static String where(Uri uri, String selection) {
		// For the uri hwp/5 with selection name = ?, this yields kind = ? AND _id = ? AND (name =
		// ?). The parentheses stop an OR in the caller's selection from escaping the kind and id
		// filter.
		StringBuilder sb = new StringBuilder(KIND + " = ?");
		if (uri.getPathSegments().size() > 1) {
			sb.append(" AND _id = ?");
		}
		if (selection != null && selection.length() > 0) {
			sb.append(" AND (").append(selection).append(')');
		}
		return sb.toString();
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		// Positions must line up with where: kind first, then the id if present, then the caller's
		// args. For example, hwp/5 with {"a"} gives {"hwp", "5", "a"}.
		int fixed = uri.getPathSegments().size() > 1 ? 2 : 1;
		String[] all = new String[fixed + (selectionArgs == null ? 0 : selectionArgs.length)];
		all[0] = kindOf(uri);
		if (fixed == 2) {
			all[1] = uri.getPathSegments().get(1);
		}
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, all, fixed, selectionArgs.length);
		}
		return all;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Copies the caller's values so that adding kind and time leaves them untouched. Both
		// override any kind or time the caller passed.
		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		row.put(KIND, kindOf(uri));
		row.put("time", System.currentTimeMillis());
		long id = mHelper.getWritableDatabase().insert(TABLE, null, row);
		// SQLite's insert answers -1 on failure. Returning null then tells the resolver that no
		// row was added, and no change is announced.
		if (id < 0) {
			return null;
		}
		Context context = getContext();
		if (context != null) {
			context.getContentResolver().notifyChange(uri, null);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
			args(uri, selectionArgs), null, null, sortOrder != null ? sortOrder : "time DESC");
		Context context = getContext();
		if (context != null) {
			// Ties the cursor to the uri so that a later notifyChange from insert, update or
			// delete reaches its observers.
			cursor.setNotificationUri(context.getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
		if (count > 0 && getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
		if (count > 0 && getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// An id segment marks a single row; a bare kind names a directory of rows.
		return uri.getPathSegments().size() > 1 ? "vnd.android.cursor.item/vnd.lordedor.bookmark"
			: "vnd.android.cursor.dir/vnd.lordedor.bookmark";
	}
}
