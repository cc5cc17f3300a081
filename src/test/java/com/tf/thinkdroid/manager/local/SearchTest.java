/*
 * Registers a content provider under the authority media, filled from the storage's files, and
 * adds a mounted primary storage volume. It then runs the search screen with the keyword BUDGET
 * and reads the names from its list's adapter. Of five entries, only the two documents whose names
 * hold the keyword in any case are expected, in that order, and the empty label must end hidden.
 * The files must exist before the provider is built, and the provider and the volume must be in
 * place before the screen is built.
 */
package com.tf.thinkdroid.manager.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.AbsListView;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The manager's search lists the documents whose names hold the keyword: no folders, no hidden files, no other types. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** The device's media index, as the media scanner would fill it: every file and folder under the storage. */
	public static class MediaIndex extends ContentProvider {
		/**
		 * An in-memory database, made in onCreate and kept for the provider's life.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path makes SQLite create the database in memory. The files table keeps a
			// title without its extension and the full path under _data.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT)");
			// The storage is indexed once, at creation, so files made later are never seen.
			index(Environment.getExternalStorageDirectory());
			return true;
		}

		private void index(File dir) {
			// listFiles returns null for a plain file, which ends the recursion there. Folders get
			// rows too, inserted before their children.
			File[] children = dir.listFiles();
			if (children == null) return;
			for (File f : children) {
				ContentValues row = new ContentValues();
				// The regex strips the last dot and what follows it: Budget 2026.xlsx becomes
				// Budget 2026, and .old becomes an empty title.
				row.put("title", f.getName().replaceFirst("\\.[^.]*$", ""));
				row.put("_data", f.getPath());
				db.insert("files", null, row);
				index(f);
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Passes the projection, selection, arguments and order straight to the table and
			// ignores the URI, so any query on the authority reads files.
			return db.query("files", projection, selection, args, null, null, order);
		}

		/**
		 * Type lookups and writes are not supported: they return null or zero.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void file(String path) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) { out.write(1); }
	}

	private static AbsListView list(View v) {
		if (v instanceof AbsListView) return (AbsListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView found = list(((ViewGroup) v).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	@Test
	public void findsDocumentsByName() throws Exception {
		file("Work/Budget 2026.xlsx");
		file("Work/budget notes.docx");
		file("Work/budget.mp3");
		file("Work/.old/budget.pdf");
		file("Work/Budgets/plan.pdf");
		Robolectric.buildContentProvider(MediaIndex.class).create("media");
		// The volume is registered before the screen is built, so it is present when the search
		// starts.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal storage",
						UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());

		Intent search = new Intent().putExtra("keyword", "BUDGET");
		Activity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		List<String> found = new ArrayList<>();
		// Checks until the adapter holds anything, up to 50 rounds 50 ms apart. It stops at the
		// first non-empty read, so all results must reach the adapter together.
		for (int i = 0; i < 50 && found.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			AbsListView list = list(activity.getWindow().getDecorView());
			ListAdapter adapter = list == null ? null : list.getAdapter();
			for (int j = 0; adapter != null && j < adapter.getCount(); j++)
				found.add(((com.tf.thinkdroid.manager.file.FileItem) adapter.getItem(j)).name);
		}
		// The mp3 is another type, the .old file is hidden, Budgets is a folder, and plan.pdf
		// doesn't hold the keyword. Matching ignores case, since BUDGET finds both names.
		assertEquals(List.of("Budget 2026.xlsx", "budget notes.docx"), found);
		Thread.sleep(300); // the search's end shows the label only for no results
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(com.tf.thinkdroid.manager.viewer.R.id.manager_empty_label).getVisibility());
	}
}
