/*
 * Answers search-suggestion queries by searching the device's external MediaStore files for items
 * whose title contains the typed text and whose path ends in one of the extensions listed in
 * ProductUtils. query accepts only the suggestion paths and takes the search text from the first
 * selection argument. getSuggestions and generateSelection build the SQL filter, and the
 * MediaStore cursor comes back wrapped in CursorWrapper so its columns carry suggestion names. All
 * write operations throw.
 */
package com.tf.thinkdroid.common.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.tf.thinkdroid.common.util.ProductUtils;

public class SearchableFilesProvider extends ContentProvider {

	private UriMatcher uriMatcher;
	
	private static final int SEARCH_SUGGEST = 0;
	/**
	 * These are the three columns CursorWrapper renames to suggestion columns; any other column
	 * would keep its own name.
	 */
	private static final String[] PROJECTION = new String[] { MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATA, BaseColumns._ID };
	public static final Uri EXTERNAL_URI = MediaStore.Files.getContentUri("external");

	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		String authority = getAuthority(getContext());
		uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
		// Both the bare suggestion path and one with a trailing segment map to SEARCH_SUGGEST; the
		// segment is ignored, and the text comes from selectionArgs.
		uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;
		if (uriMatcher.match(uri) == SEARCH_SUGGEST) {
			if (selectionArgs == null) {
				throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
			}
			// Only the first selection argument is used, and an empty array throws
			// ArrayIndexOutOfBoundsException; the caller's projection, selection and sort order
			// are ignored.
			cursor = getSuggestions(selectionArgs[0]);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return cursor;
	}
	
	private Cursor getSuggestions(String query) {
		// quotes are doubled so the query can be embedded in SQL string literals
		query = query.toLowerCase().replace("'", "''");
		// For the text "ab" and an extension s, each term reads (title LIKE '%ab%' AND _data LIKE
		// '%.s'); terms from all lists are joined by OR, and the whole group is parenthesised.
		String selection = "(";
		selection = selection + generateSelection(ProductUtils.calcBackupExtensions, query, false);
		selection = selection + generateSelection(ProductUtils.calcExtensions, query, false);
		selection = selection + generateSelection(ProductUtils.hwpExtensions, query, false);
		selection = selection + generateSelection(ProductUtils.pdfExtensions, query, false);
		selection = selection + generateSelection(ProductUtils.presentationBackupExtensions, query, false);
		selection = selection + generateSelection(ProductUtils.presentationExtensions, query, false);
		selection = selection + generateSelection(ProductUtils.writeBackupExtensions, query, false);
		// Only this last call passes true, so only its final extension ends the chain without a
		// trailing OR; this list must be non-empty for the group to close on a complete
		// expression.
		selection = selection + generateSelection(ProductUtils.writeExtensions, query, true);
		selection = selection +  ")";
		// Drops any path containing a segment that starts with a dot, whether a folder or the file
		// itself, such as /sdcard/.cache/a.pdf.
		selection = selection + " AND (_data NOT LIKE '%/.%')";
		Cursor c = getContext().getContentResolver().query(EXTERNAL_URI, PROJECTION, selection, null, null);
		return new CursorWrapper(this, c);
	}
	
	/**
	 * Returns one LIKE term per extension, each followed by " OR " except the final one when
	 * isWriteExtension is true; an empty array yields an empty string.
	 */
	private String generateSelection(String[] ext, String query, boolean isWriteExtension) {
		String sel = "";
		for (int i = 0; i < ext.length; i++) {
			String s = ext[i];
			if (isWriteExtension && i == (ext.length - 1)) {
				sel = sel + "(" + MediaStore.Files.FileColumns.TITLE + " LIKE '%" + query + "%' AND " + MediaStore.Files.FileColumns.DATA + " LIKE '%." + s + "')";
			} else {
				sel = sel + "(" + MediaStore.Files.FileColumns.TITLE + " LIKE '%" + query + "%' AND " + MediaStore.Files.FileColumns.DATA + " LIKE '%." + s + "') OR ";
			}
		}
		return sel;
	}

	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	/**
	 * No MIME type is reported for any URI.
	 */
	public String getType(Uri uri) {
		return null;
	}

	public static String getAuthority(Context context) {
		String authority = context.getApplicationContext().getPackageName() + ".searchable";
		return authority;
	}

}
