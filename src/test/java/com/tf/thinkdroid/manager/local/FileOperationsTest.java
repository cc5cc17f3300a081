/*
 * Drives the local file manager directly, with no screen, on the device's storage. It makes,
 * renames and deletes a folder and a file, copies a folder twice, moves a file onto a name that is
 * taken, and copies after a refresh. Each test builds an activity only as the context for the
 * manager and for the recent-files provider. Results are checked on the file system and through
 * the provider's row count.
 */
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

	/**
	 * Counts the rows of the recent-files query; it is read before and after a delete to see the
	 * deleted path leave the list.
	 */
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
		// A second create with the same name must throw FileException; reaching fail means the
		// call returned normally.
		try {
			manager.createFolder(dir, "Reports");
			fail("a folder that exists can't be made again");
		} catch (FileException expected) {
		}

		File doc = new File(root, "Reports/draft.hwp");
		try (FileOutputStream out = new FileOutputStream(doc)) { out.write(1); }
		// rename takes the new name alone, not a path, and the file stays in its folder, as the
		// check of Reports/final.hwp shows.
		manager.rename(new LocalFile(doc.getPath()), "final.hwp");
		assertFalse(doc.exists());
		File renamed = new File(root, "Reports/final.hwp");
		assertTrue(renamed.exists());

		RecentFilesProvider.addToRecent(context, renamed.getPath());
		assertEquals(1, recentCount(context));
		// The delete goes through the manager, and afterwards the recent query has no row for the
		// path (one row before, zero after).
		manager.deleteFile(new LocalFile(renamed.getPath()));
		assertFalse(renamed.exists());
		assertEquals(0, recentCount(context));
		// The folder is deleted after its only file, so it is empty at this point.
		manager.deleteFile(new LocalFile(new File(root, "Reports").getPath()));
		assertFalse(new File(root, "Reports").exists());
	}

	@Test
	public void copyAndMoveKeepBothWhenTheNameIsTaken() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		LocalFileManager manager = new LocalFileManager(context);
		File root = Environment.getExternalStorageDirectory();
		File src = new File(root, "Plans"), target = new File(root, "Archive");
		// Both folders must be new: mkdir returns false when one already exists, and the test then
		// fails at once.
		assertTrue(src.mkdir() && target.mkdir());
		File doc = new File(src, "q1.xls");
		try (FileOutputStream out = new FileOutputStream(doc)) { out.write(new byte[] { 1, 2, 3 }); }

		// A one-element array lets the lambda count the callbacks, since a lambda can't assign a
		// local int.
		final int[] processed = new int[1];
		// The first copy makes Archive/Plans. The second finds that name taken and makes
		// Archive/Plans (1) beside it instead of overwriting it.
		for (int i = 0; i < 2; i++)
			manager.copyFile(new LocalFile(src.getPath()), target.getPath(), () -> processed[0]++);
		assertEquals(3, new File(target, "Plans/q1.xls").length());
		assertTrue(new File(target, "Plans (1)/q1.xls").exists());
		// Four callbacks for two copies of a folder that holds one file makes two per copy.
		assertEquals(4, processed[0]);
		assertTrue(doc.exists());

		File other = new File(root, "q1.xls");
		try (FileOutputStream out = new FileOutputStream(other)) { out.write(9); }
		// createFile moves other into Plans. The source leaves the root, the existing q1.xls keeps
		// its three bytes, and the moved single byte lands in q1 (1).xls, with the number placed
		// before the extension.
		manager.createFile(new LocalFile(other.getPath()), src.getPath());
		assertFalse(other.exists());
		assertEquals(3, doc.length());
		assertEquals(1, new File(src, "q1 (1).xls").length());
	}

	@Test
	public void aCopyAfterACancelledOneCopies() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		LocalFileManager manager = new LocalFileManager(context);
		File root = Environment.getExternalStorageDirectory();
		File doc = new File(root, "q2.xls"), target = new File(root, "Archive");
		assertTrue(target.mkdir());
		try (FileOutputStream out = new FileOutputStream(doc)) { out.write(new byte[] { 1, 2, 3 }); }

		manager.refresh(); // the copy dialog's cancel, as a copy ends
		// The copy runs with a null listener and must still write all three bytes after the
		// refresh.
		manager.copyFile(new LocalFile(doc.getPath()), target.getPath(), null);
		assertEquals(3, new File(target, "q2.xls").length());
	}
}
