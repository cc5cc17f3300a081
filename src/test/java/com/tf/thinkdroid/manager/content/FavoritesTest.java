/*
 * Adds favourites through FavoriteUtil and renames and deletes through LocalFileManager. It checks
 * both FavoriteUtil.isFavorite and whether a FavoriteActivity window shows the file's name.
 * Favourites are asked for by path, so after a rename the test queries the new paths and expects
 * the old ones gone. listed builds a fresh FavoriteActivity on every call, so each check sees the
 * stored favourites as they are at that moment.
 */
package com.tf.thinkdroid.manager.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileManager;
import com.tf.thinkdroid.manager.util.FavoriteUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A favourite shows in the favourites list, and the favourite folder's files follow its rename and leaves when the file is deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * Depth-first search of the view tree for the first TextView whose text equals text exactly;
	 * returns null when none does.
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

	private static View listed(String name) throws Exception {
		Activity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		View root = favorites.getWindow().getDecorView();
		// Sleeping lets work off the main thread finish, and idling runs what it posted. The loop
		// waits up to 50 rounds of 50 ms, about 2.5 s, and a name that never appears yields null
		// after the full wait.
		for (int i = 0; i < 50 && find(root, name) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return find(root, name);
	}

	@Test
	public void favouriteFollowsRenameAndLeavesOnDelete() throws Exception {
		// A bare set-up Activity serves as the Context for the favourite and file calls.
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		File dir = new File(Environment.getExternalStorageDirectory(), "Team");
		assertTrue(dir.mkdir());
		File doc = new File(dir, "budget.xlsx");
		try (FileOutputStream out = new FileOutputStream(doc)) { out.write(1); }
		// Both the folder and the file inside it are favourites, so the rename must carry both.
		FavoriteUtil.addFavorite(context, new LocalFile(dir.getPath()));
		FavoriteUtil.addFavorite(context, new LocalFile(doc.getPath()));
		assertNotNull(listed("budget.xlsx"));

		LocalFileManager manager = new LocalFileManager(context);
		manager.rename(new LocalFile(dir.getPath()), "Board");
		File moved = new File(dir.getParentFile(), "Board/budget.xlsx");
		assertTrue(FavoriteUtil.isFavorite(context, new LocalFile(moved.getPath())));
		assertTrue(FavoriteUtil.isFavorite(context, new LocalFile(moved.getParent())));
		assertFalse(FavoriteUtil.isFavorite(context, new LocalFile(doc.getPath())));

		manager.deleteFile(new LocalFile(moved.getPath()));
		assertFalse(FavoriteUtil.isFavorite(context, new LocalFile(moved.getPath())));
		// A new favourites screen no longer lists the deleted file.
		assertNull(listed("budget.xlsx"));
	}

	@Test
	public void aRenamedFolderKeepsItsFilesFavourites() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		File root = Environment.getExternalStorageDirectory();
		// Doc and Docs share a prefix, so renaming Doc must move only paths under Doc/ and leave
		// Docs/agenda.docx a favourite at its old path.
		File doc = new File(root, "Doc/minutes.docx"), sibling = new File(root, "Docs/agenda.docx");
		assertTrue(doc.getParentFile().mkdir() && sibling.getParentFile().mkdir());
		try (FileOutputStream out = new FileOutputStream(doc)) { out.write(1); }
		try (FileOutputStream out = new FileOutputStream(sibling)) { out.write(1); }
		FavoriteUtil.addFavorite(context, new LocalFile(doc.getPath()));
		FavoriteUtil.addFavorite(context, new LocalFile(sibling.getPath()));

		new LocalFileManager(context).rename(new LocalFile(doc.getParent()), "Paper"); // the folder itself is no favourite
		assertTrue(FavoriteUtil.isFavorite(context, new LocalFile(new File(root, "Paper/minutes.docx").getPath())));
		assertTrue(FavoriteUtil.isFavorite(context, new LocalFile(sibling.getPath())));
		assertNotNull(listed("minutes.docx"));
	}
}
