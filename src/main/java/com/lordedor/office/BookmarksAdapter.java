/*
 * Builds the bookmarks content provider URI from the app's package name and inserts bookmark rows
 * through the ContentResolver.
 */
package com.lordedor.office;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class BookmarksAdapter {

	private static final String NAME = "name";
	private static final String DESC = "desc";
	private static final String PATH = "path";
	private static final String OFFSET = "offset";
	private static Uri base = null;

	/**
	 * Computed once and cached statically, so the first context decides it. A package ending in
	 * .appviewer loses that suffix and gains .fm.bookmarks; any other package just gains
	 * .bookmarks.
	 */
	public static Uri getBaseUri(Context context) {
		if (base == null) {
			String pn = context.getApplicationContext().getPackageName();
			if (pn.endsWith(".appviewer")) {
				base = Uri.parse("content://"
						+ pn.substring(0, pn.length() - ".appviewer".length())
						+ ".fm.bookmarks");
			} else {
				base = Uri.parse("content://" + pn + ".bookmarks");
			}
		}
		return base;
	}

	/**
	 * A null name or desc is left out of the row, while path and offset are always stored. The uri
	 * is used as passed, not taken from getBaseUri.
	 */
	public static void insert(Context context, Uri uri, String name,
			String desc, String path, int offset) {
		ContentValues values = new ContentValues();

		if (name != null)
			values.put(NAME, name);
		if (desc != null)
			values.put(DESC, desc);
		values.put(PATH, path);
		values.put(OFFSET, offset);

		context.getContentResolver().insert(uri, values);
	}
	
}
