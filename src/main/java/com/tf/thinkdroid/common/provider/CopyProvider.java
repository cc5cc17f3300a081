package com.tf.thinkdroid.common.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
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
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class CopyProvider extends ContentProvider {

	private static final String PATH = "copies";

	/**
	 * Index of the id among an item URI's path segments: for copies/7 the segments are "copies"
	 * and "7", so position 1 yields "7".
	 */
	private static final int COPY_ID_PATH_POSITION = 1;

	private static final String DATABASE_NAME = "copy.db";

	/**
	 * Raising this number makes DatabaseHelper.onUpgrade drop and recreate the table, which
	 * discards every stored row.
	 */
	private static final int DATABASE_VERSION = 2;

	private static final String TABLE_NAME = "copies";

	public static final String CONTENT_TYPE = "vnd.seltatec.cursor.dir/vnd.tf.thinkdroid.copy";

	public static final String CONTENT_ITEM_TYPE = "vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy";
	
	// projection for cursor to read db
	public static final String[] READ_COPY_PROJECTION = new String[] {
																		CopiedFiles._ID,
																		CopiedFiles.DATA,
																		CopiedFiles.MIME_TYPE,
																		CopiedFiles.EXTRA
																	};

	private SQLiteOpenHelper dbHelper;

	private UriMatcher uriMatcher;

	/**
	 * Built once by getContentUri and shared by all instances, so the context passed on the first
	 * call fixes its authority.
	 */
	private static Uri contentUri;
	
	/**
	 * Static, so the listeners are shared by every provider instance in the process and stay
	 * registered for its lifetime; only insert calls them.
	 */
	private static ArrayList<OnDBUpdateListener> listeners = new ArrayList<OnDBUpdateListener>();

	private static final int COPIES = 1;

	private static final int COPY_ID = 2;

	/**
	 * Maps each public column to itself; the query builder translates requested columns through
	 * it, and a null projection selects exactly these four.
	 */
	private static final HashMap<String, String> COPIES_PROJECTION_MAP;

	static {
		// column map
		COPIES_PROJECTION_MAP = new HashMap<String, String>();
		COPIES_PROJECTION_MAP.put(CopiedFiles._ID, CopiedFiles._ID);
		COPIES_PROJECTION_MAP.put(CopiedFiles.DATA, CopiedFiles.DATA);
		COPIES_PROJECTION_MAP.put(CopiedFiles.MIME_TYPE, CopiedFiles.MIME_TYPE);
		COPIES_PROJECTION_MAP.put(CopiedFiles.EXTRA, CopiedFiles.EXTRA);
	}

	@Override
	public boolean onCreate() {
		Log.d("COPY", "onCreate 16");
		// SQLiteOpenHelper opens the database lazily, so a missing or failing database first shows
		// up on a query or write, not here.
		dbHelper = new DatabaseHelper(getContext());
		// matcher for URI
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		String authority = getAuthority(getContext());
		Log.d("COPY", "onCreate 17" + authority);
		uriMatcher.addURI(authority, PATH, COPIES);
		// "#" matches only digits, so copies/7 reaches COPY_ID with a numeric id segment, while
		// copies/abc matches neither pattern.
		uriMatcher.addURI(authority, PATH + "/#", COPY_ID);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		Log.d("COPY", "query 17" + uri.toString());
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_NAME);
		Log.d("COPY", "query 18" + TABLE_NAME);
		Log.d("COPY", "query 19" + uriMatcher.toString());
		// Only the two registered patterns are served; any other URI, including one with a
		// different authority, throws IllegalArgumentException.
		switch (uriMatcher.match(uri)) {
			case COPIES:
				Log.d("COPY", "query 20");
				qb.setProjectionMap(COPIES_PROJECTION_MAP);
				break;
			case COPY_ID:
				Log.d("COPY", "query 21");
				qb.setProjectionMap(COPIES_PROJECTION_MAP);
				// Limits an item query to the row whose _id equals the numeric path segment; the
				// builder ANDs this with any selection the caller passes.
				qb.appendWhere(CopiedFiles._ID + "=" + uri.getPathSegments().get(COPY_ID_PATH_POSITION));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Log.d("COPY", "query 23");
		// Grouping, having and sort order are all passed as null, so rows come back in whatever
		// order SQLite returns them.
		Cursor c = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, null);

		if (c != null) {
			// Registering the request URI lets this cursor observe the notifyChange calls made by
			// insert, update and delete.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		Log.d("COPY", "getType 24" + uri.toString());
		switch (uriMatcher.match(uri)) {
			case COPIES:
				Log.d("COPY", "getType 25");
				return CONTENT_TYPE;
			case COPY_ID:
				Log.d("COPY", "getType 26");
				return CONTENT_ITEM_TYPE;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.d("COPY", "insert 1");
		// Rows can only be added through the collection URI; inserting at copies/<id> throws.
		if (uriMatcher.match(uri) != COPIES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Log.d("COPY", "insert 2");

		ContentValues v = null;

		if (values != null) {
			// Copying leaves the caller's ContentValues untouched, and null values are replaced by
			// an empty set.
			v = new ContentValues(values);
		} else {
			v = new ContentValues();
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowId = db.insert(TABLE_NAME, /* nullColumnHack */"", v);
		Log.d("COPY", "insert 3");

		// SQLiteDatabase.insert returns -1 on failure and AUTOINCREMENT ids start at 1, so any
		// positive id means the row was written; otherwise the SQLException below is thrown.
		if (rowId > 0) {
			Uri newInsertedUri = ContentUris.withAppendedId(getContentUri(getContext()), rowId);
			// Notify existing observers.
			getContext().getContentResolver().notifyChange(uri, /* observer */null);
			Log.d("COPY", "insert 4");
			// Listeners run synchronously on the thread that called insert, in the order they were
			// added, after the resolver has been notified.
			if (listeners.size() != 0) {
				for(int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onDBUpdated();
				}
			}

			Log.d("COPY", "insert 5");
			return newInsertedUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.d("COPY", "delete 5");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.d("COPY", "delete 6");
		int count;
		switch (uriMatcher.match(uri)) {
			case COPIES:
				// For the collection URI the caller's selection alone decides which rows go, and a
				// null selection deletes every row.
				count = db.delete(TABLE_NAME, selection, selectionArgs);
				Log.d("COPY", "delete 7");
				break;
			case COPY_ID:
				
				String copyId = uri.getPathSegments().get(COPY_ID_PATH_POSITION);
				// The id clause comes first and the caller's selection is ANDed after it: copies/7
				// with "mime_type=?" gives "_id=7 AND mime_type=?", and selectionArgs fill only
				// the caller's placeholders.
				String where = CopiedFiles._ID + "=" + copyId;
				Log.d("COPY", "delete 8");
				if (selection != null) {
					where += " AND " + selection;
					Log.d("COPY", "delete 9");
				}
				count = db.delete(TABLE_NAME, where, selectionArgs);
				Log.d("COPY", "delete 10");
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified even when count is 0; the static listeners are not called on
		// delete.
		Log.d("COPY", "delete 11");
		// Notify after record deleted
		getContext().getContentResolver().notifyChange(uri, /* observer */null);

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
			case COPIES:
				// Same scoping as delete: the collection URI updates every row matching the
				// selection, or every row when the selection is null.
				count = db.update(TABLE_NAME, values, selection, selectionArgs);
				break;
			case COPY_ID:
				String copyId = uri.getPathSegments().get(COPY_ID_PATH_POSITION);
				String where = CopiedFiles._ID + "=" + copyId;
				if (selection != null) {
					where += " AND " + selection;
				}
				count = db.update(TABLE_NAME, values, where, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notify after record updated
		getContext().getContentResolver().notifyChange(uri, /* observer */null);

		return count;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri url, String mode) throws FileNotFoundException {
		try {
			// openFileHelper queries this URI for its _data column and opens that path in the
			// requested mode, so a URI that matches no row, or a row without a readable path, ends
			// in FileNotFoundException.
			return openFileHelper(url, mode);
		} catch (FileNotFoundException ex) {
			throw new FileNotFoundException();
		}
	}

	public static String getAuthority(Context context) {
		Log.d("COPY", "getAuthority 12");
		// The authority is derived from the application package, so package p yields p.copy;
		// SearchableFilesProvider uses the same scheme with ".searchable".
		String authority = context.getApplicationContext().getPackageName() + ".copy";
		Log.d("COPY", "getAuthority 13" + authority);
		return authority;
	}

	public static Uri getContentUri(Context context) {
		Log.d("COPY", "getContentUri 14");
		// Only the first call builds the URI; later calls return the cached value whatever context
		// they pass.
		if (contentUri == null) {
			String uri = ContentResolver.SCHEME_CONTENT + "://" + getAuthority(context) + "/" + PATH;
			contentUri = Uri.parse(uri);
			Log.d("COPY", "getContentUri 15" + uri);
		}
		return contentUri;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// Null selects the default cursor factory; DATABASE_VERSION decides whether onUpgrade
			// runs when the file is opened.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("CREATE TABLE ");
			buffer.append(TABLE_NAME);
			buffer.append(" (");
			buffer.append(CopiedFiles._ID);
			// AUTOINCREMENT keeps the ids of deleted rows from being reused, so an old item URI
			// cannot come to point at a newer row.
			buffer.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			buffer.append(CopiedFiles.DATA);
			buffer.append(" TEXT, ");
			buffer.append(CopiedFiles.MIME_TYPE);
			buffer.append(" TEXT, ");
			buffer.append(CopiedFiles.EXTRA);
			buffer.append(" TEXT");
			buffer.append(");");
			db.execSQL(buffer.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade keeps no data: the table is dropped, and onCreate rebuilds it empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	public interface CopiedFiles {

		public static final String _ID = BaseColumns._ID;

		/**
		 * openFileHelper reads the file path from the column with this name.
		 */
		public static final String DATA = "_data";

		public static final String MIME_TYPE = "mime_type";

		public static final String EXTRA = "extra";
	}
	
	public interface OnDBUpdateListener {
		public abstract void onDBUpdated();
	}

	/**
	 * There is no duplicate check and no removal, so a listener added twice is called twice on
	 * each insert.
	 */
	public static void addDBUpdateListener(OnDBUpdateListener l) {
		listeners.add(l);
	}
	
}
