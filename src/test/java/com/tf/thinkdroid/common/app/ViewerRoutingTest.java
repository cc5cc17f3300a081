/*
 * Drives TFLauncherActivity with VIEW intents for files on mounted external storage. It then
 * checks which activity was started next or, when the file is refused, the message of the newest
 * alert dialog. Each open writes the file, sets the launcher up, drains the main looper and takes
 * the next started activity, so every call sees only its own start. The last test starts a viewer
 * directly while storage is unmounted.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** TFLauncherActivity hands a VIEW intent to the viewer of the file's type, found by the viewers' description keys. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRoutingTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are path, block count, free blocks and available blocks. Half of 1M blocks
		// free is ample room, and the refusal test later lowers this to 100.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	private static Intent open(String name, boolean exists) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// With exists false nothing is written, so the intent points at a missing file.
		if (exists) try (FileOutputStream out = new FileOutputStream(f)) { out.write(1); }
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		// Idling runs work the launcher posted, so a start or dialog queued after setup is seen.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when nothing was started; getNextStartedActivity also removes the intent it
		// returns.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void eachTypeOpensInItsViewer() throws Exception {
		assertEquals("com.tf.thinkdroid.calc.CalcViewerActivity", open("a.xlsx", true).getComponent().getClassName());
		assertEquals("com.tf.thinkdroid.show.ShowViewerActivity", open("b.pptx", true).getComponent().getClassName());
		assertEquals("com.tf.thinkdroid.write.ni.viewer.WriteViewerActivity", open("c.docx", true).getComponent().getClassName());
		assertEquals("com.tf.thinkdroid.pdf.app.UnifiedRenderScreen", open("d.pdf", true).getComponent().getClassName());
		Intent hwp = open("e.hwp", true);
		assertEquals("com.lordedor.office.LordedorHwpViewerActivity", hwp.getComponent().getClassName());
		// The HWP viewer gets the file's own URI as its data.
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "e.hwp")), hwp.getData());
	}

	@Test
	public void unknownMissingOrNoRoomIsRefused() throws Exception {
		// An unknown extension starts nothing and shows the invalid-format dialog.
		assertNull(open("f.zzz", true));
		assertEquals("Invalid format", message());
		assertNull(open("gone.docx", false));
		assertEquals(RuntimeEnvironment.getApplication().getString(com.tf.thinkdroid.common.R.string.msg_file_not_found, "gone.docx"), message());
		// 100 free blocks out of 1M leave too little room, so even a valid xlsx is refused.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 100, 100);
		assertNull(open("a.xlsx", true));
		assertEquals("Not enough space on the SD card", message());
	}

	/** a viewer started straight (as `am start -n`) while the storage is unmounted shows its error, then pauses under it */
	@Test
	public void aViewerStartedWithTheStorageUnmountedShowsItsErrorAndPauses() throws Exception {
		// The file lies in the app's files directory, not on external storage, so it exists while
		// storage is unmounted.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "u.xlsx");
		try (FileOutputStream out = new FileOutputStream(f)) { out.write(1); }
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		try {
			TFActivity viewer = Robolectric.buildActivity(com.tf.thinkdroid.calc.CalcViewerActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().pause().get();
			assertTrue(viewer.errorShown);
		} finally {
			com.tf.base.FeatureFlags.setEnabled(true); // TFActivity turned it off (no room in the cache); a fresh process has it on
		}
	}
}
