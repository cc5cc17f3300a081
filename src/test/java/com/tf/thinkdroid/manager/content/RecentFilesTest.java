/*
 * Records two files in the recent-files provider, the first of them twice, and checks two things:
 * the provider's query holds each path once with the file recorded last on top, and the recent
 * screen shows both names. The helpers make one-byte files on the device's storage and search a
 * view tree by text. The provider is filled before the recent screen is built, so the screen has
 * entries to load.
 */
package com.tf.thinkdroid.manager.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Documents recorded as opened show in the manager's recent list, newest first, once each. */
@RunWith(RobolectricTestRunner.class)
public class RecentFilesTest {

	/**
	 * Searches the tree depth first and returns the first TextView whose text equals the string;
	 * it returns null when no view matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static File file(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// Writes one byte so the file exists on the storage before its path is recorded.
		try (FileOutputStream out = new FileOutputStream(f)) { out.write(1); }
		return f;
	}

	@Test
	public void openedDocumentsAreListedNewestFirst() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		File first = file("first.pdf"), second = file("second.hwp");
		RecentFilesProvider.addToRecent(context, first.getPath());
		// The sleeps keep the three recordings apart in time, so the second recording of the first
		// file is clearly the latest.
		Thread.sleep(5);
		RecentFilesProvider.addToRecent(context, second.getPath());
		Thread.sleep(5);
		RecentFilesProvider.addToRecent(context, first.getPath());

		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(RecentFilesProvider.getRecentContentUri(context), null, null, null, null)) {
			// There are two rows, not three, because recording the first file again keeps one row
			// for it, and that row comes first as the newest.
			assertEquals(2, c.getCount());
			c.moveToFirst();
			assertEquals(first.getPath(), c.getString(c.getColumnIndexOrThrow("file_path")));
		}

		Activity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
		View root = recent.getWindow().getDecorView();
		// The list can appear after setup. The loop checks up to 50 times, 50 ms apart (about 2.5
		// s), runs the main looper's queued tasks each round, and stops once the last name shows.
		for (int i = 0; i < 50 && find(root, "second.hwp") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(find(root, "first.pdf"));
		assertNotNull(find(root, "second.hwp"));
	}
}
