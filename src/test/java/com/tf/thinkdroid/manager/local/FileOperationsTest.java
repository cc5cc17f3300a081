package com.tf.thinkdroid.manager.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.LocalFile;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manager's new folder, rename and delete on the device's storage; a deleted file leaves the recent list. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

	private static int recentCount(Activity context) {
		try (Cursor c = context.getContentResolver().query(RecentFilesProvider.getRecentContentUri(context), null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void newFolderRenameAndDelete() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		LocalFileManager manager = new LocalFileManager(context);
		File root = Environment.getExternalStorageDirectory();
		LocalFile dir = new LocalFile(root.getPath());

		manager.createFolder(dir, "Reports");
		assertTrue(new File(root, "Reports").isDirectory());
		try {
			manager.createFolder(dir, "Reports");
			fail("a folder that exists can't be made again");
		} catch (FileException expected) {
		}

		File doc = new File(root, "Reports/draft.hwp");
		try (FileOutputStream out = new FileOutputStream(doc)) { out.write(1); }
		manager.rename(new LocalFile(doc.getPath()), "final.hwp");
		assertFalse(doc.exists());
		File renamed = new File(root, "Reports/final.hwp");
		assertTrue(renamed.exists());

		RecentFilesProvider.addToRecent(context, renamed.getPath());
		assertEquals(1, recentCount(context));
		manager.deleteFile(new LocalFile(renamed.getPath()));
		assertFalse(renamed.exists());
		assertEquals(0, recentCount(context));
		manager.deleteFile(new LocalFile(new File(root, "Reports").getPath()));
		assertFalse(new File(root, "Reports").exists());
	}
}
