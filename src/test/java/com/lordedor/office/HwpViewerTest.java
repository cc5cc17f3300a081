/*
 * Builds a small HWP 5.0 file in a temporary folder and runs LordedorHwpViewerActivity on it under
 * Robolectric, opened through a VIEW intent with a file Uri. hwp() writes the body section as
 * little-endian records using record and int32, raw-deflates it, and stores it with a file header
 * in an OLE2 container through POI. Both open overloads start the activity, then sleep and idle
 * the main looper until loading settles. The loop exits once the load task is cleared and the view
 * exists, and either pagination has finished or mResult is nonzero. Each test then checks one part
 * of the viewer on the laid-out document or on its error.
 */
package com.lordedor.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.Deflater;

import kr.co.lordedor.hancomviewer.viewer.R;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The HWP viewer, as TFLauncherActivity routes a VIEW intent to it: pages, find, zoom, preferences, bookmarks, the last position, and a broken file's message. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwpViewerTest {
	/**
	 * Each test gets a fresh folder; the sample, the broken file and the save-as paths all live
	 * there.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private static void record(ByteArrayOutputStream out, int tag, int level, byte[] data) {
		// One word packs the tag into the low 10 bits, the level from bit 10 and the size from bit
		// 20, so data must stay under 4096 bytes. The largest record here is the 40-byte page
		// record.
		int32(out, tag | (level << 10) | (data.length << 20));
		out.write(data, 0, data.length);
	}

	private static void int32(ByteArrayOutputStream out, int v) {
		// Little-endian: write keeps only the low 8 bits of each shifted value, so 0x01020304 goes
		// out as 04 03 02 01.
		out.write(v); out.write(v >> 8); out.write(v >> 16); out.write(v >> 24);
	}

	/** An HWP 5.0 file: 60 paragraphs on A4 with a page break before paragraph 30. */
	private File hwp() throws Exception {
		ByteArrayOutputStream section = new ByteArrayOutputStream();
		for (int i = 0; i < 60; i++) {
			// Only paragraphs 5 and 45 hold the search word, one on each side of the break before
			// paragraph 30.
			String text = (i == 5 || i == 45 ? "findme " : "paragraph ") + i;
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			// The first field counts the text plus the closing 13 written after it, e.g. 12 for
			// "paragraph 0".
			int32(header, text.length() + 1); int32(header, 0);
			// The fourth byte is 4 only at paragraph 30, the page break the javadoc describes.
			header.write(0); header.write(0); header.write(0); header.write(i == 30 ? 4 : 0);
			int32(header, 0); int32(header, 0); int32(header, 0);
			record(section, 0x42, 0, header.toByteArray());
			// The page record is written once, after the first paragraph's header and before its
			// text.
			if (i == 0) {
				ByteArrayOutputStream page = new ByteArrayOutputStream();
				for (int v : new int[] {59528, 84188, 8504, 8504, 5668, 4252, 4252, 4252, 0, 0}) int32(page, v);
				record(section, 0x49, 1, page.toByteArray());
			}
			ByteArrayOutputStream chars = new ByteArrayOutputStream();
			// Each char goes out as two little-endian bytes, and the paragraph ends with 13.
			for (char c : text.toCharArray()) { chars.write(c); chars.write(c >> 8); }
			chars.write(13); chars.write(0);
			record(section, 0x43, 1, chars.toByteArray());
		}
		// nowrap true gives raw deflate with no zlib header or checksum.
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		deflater.setInput(section.toByteArray());
		deflater.finish();
		byte[] buf = new byte[1 << 16];
		// One deflate call into 64 KiB; the section is only a few kilobytes, so the returned
		// length trims the buffer to the whole output.
		byte[] body = Arrays.copyOf(buf, deflater.deflate(buf));
		byte[] fileHeader = new byte[256];
		byte[] signature = "HWP Document File".getBytes("US-ASCII");
		System.arraycopy(signature, 0, fileHeader, 0, signature.length);
		fileHeader[35] = 5; fileHeader[36] = 1;
		File f = tmp.newFile("sample.hwp");
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			fs.createDocument(new ByteArrayInputStream(fileHeader), "FileHeader");
			fs.getRoot().createDirectory("BodyText").createDocument("Section0", new ByteArrayInputStream(body));
			try (FileOutputStream out = new FileOutputStream(f)) { fs.writeFilesystem(out); }
		}
		return f;
	}

	private static LordedorHwpViewerActivity open(File f) throws Exception {
		return open(Robolectric.buildActivity(LordedorHwpViewerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))));
	}

	private static LordedorHwpViewerActivity open(ActivityController<LordedorHwpViewerActivity> viewer) throws Exception {
		LordedorHwpViewerActivity a = viewer.setup().get();
		// At most 100 rounds of 100 ms. A nonzero mResult also ends the wait, which is how the
		// broken-file test gets past it.
		for (int i = 0; i < 100 && (a.mFileOpenTask != null || a.mLordedorOfficeView == null
				|| (a.mResult == 0 && !a.mLordedorOfficeView.isFinishPagination())); i++) {
			Thread.sleep(100);
			// Idling runs the work the load posted to the main thread, so the checks above can
			// change.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(300); // the page count reaches the view through the main looper
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void opensPagesAndFindsTextForwardAndBack() throws Exception {
		LordedorHwpViewerActivity a = open(hwp());
		// Sixty paragraphs with one break give exactly 2 pages.
		assertEquals(2, a.mLordedorOfficeView.getNumberOfPages());
		a.mSearchView.setQuery("findme", false);
		assertTrue(a.findNext());
		assertEquals(0, a.mLordedorOfficeView.getCurrentPage()); // zero-based: the first page
		assertTrue(a.findNext());
		assertEquals(1, a.mLordedorOfficeView.getCurrentPage());
		// Going back from paragraph 45 lands on paragraph 5 again.
		assertTrue(a.findPrev());
		assertEquals(0, a.mLordedorOfficeView.getCurrentPage());
	}

	@Test
	public void bookmarkAndLastPositionReopenTheirPage() throws Exception {
		File doc = hwp();
		ActivityController<LordedorHwpViewerActivity> first =
				Robolectric.buildActivity(LordedorHwpViewerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(doc)));
		LordedorHwpViewerActivity a = open(first);
		a.mLordedorOfficeView.setCurrentPage(1);
		// The bookmark stores the current zero-based page as its offset, so page 1 is stored as 1.
		a.addBookmark();
		try (Cursor c = a.getContentResolver().query(a.getBookmarksUri(), null, null, null, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(doc.getPath(), c.getString(c.getColumnIndexOrThrow("path")));
			assertEquals(1, c.getInt(c.getColumnIndexOrThrow("offset")));
		}
		// The reopen below expects page 1, which it can only find as the last position saved by
		// this close.
		first.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, open(doc).mLordedorOfficeView.getCurrentPage());
		// An offset extra of 0 wins over the last position of 1 saved above.
		Intent atBookmark = new Intent(Intent.ACTION_VIEW, Uri.fromFile(doc)).putExtra("offset", 0);
		assertEquals(0, open(Robolectric.buildActivity(LordedorHwpViewerActivity.class, atBookmark)).mLordedorOfficeView.getCurrentPage());
	}

	@Test
	public void menuZoomsAndOpensThePreferences() throws Exception {
		LordedorHwpViewerActivity a = open(hwp());
		float scale = a.mLordedorOfficeView.getScale();
		shadowOf(a).clickMenuItem(R.id.lordedor_viewer_menu_zoom_in);
		// Each step is 0.25: in once and out twice leaves the scale 0.25 below the start.
		assertEquals(scale + 0.25f, a.mLordedorOfficeView.getScale(), 0.01f);
		shadowOf(a).clickMenuItem(R.id.lordedor_viewer_menu_zoom_out);
		shadowOf(a).clickMenuItem(R.id.lordedor_viewer_menu_zoom_out);
		assertEquals(scale - 0.25f, a.mLordedorOfficeView.getScale(), 0.01f);

		shadowOf(a).clickMenuItem(R.id.lordedor_viewer_menu_preference);
		Intent preferences = shadowOf(a).getNextStartedActivity();
		assertEquals(HwpViewerPreferenceActivity.class.getName(), preferences.getComponent().getClassName());
		HwpViewerPreferenceActivity screen = Robolectric.buildActivity(HwpViewerPreferenceActivity.class, preferences).setup().get();
		assertNotNull(screen.findPreference("hwp_show_memo"));
		assertNull(screen.findPreference("lordedor_viewer_use_fullscreen")); // the action bar's own full screen replaces it
	}

	@Test
	public void aBrokenFileShowsTheViewersMessage() throws Exception {
		File broken = tmp.newFile("broken.hwp");
		try (FileOutputStream out = new FileOutputStream(broken)) { out.write("not a document".getBytes()); }
		open(broken);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cannot open the file.\nUnknown format", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aSaveAsOfAFileThatCannotBeReadEndsItsProgress() throws Exception {
		LordedorHwpViewerActivity a = open(hwp());
		// gone.hwp is never created, so one path names a missing file. The thread is stored before
		// the dialog is shown.
		Thread save = a.mSaveAsThread = new LordedorOfficeViewerActivity$SaveAsThread(
				a, new File(tmp.getRoot(), "copy.hwp").getPath(), new File(tmp.getRoot(), "gone.hwp").getPath(), a.mMessageHandler);
		a.showDialog(3); // the save-as progress, which starts the copy
		// Waits up to 5 s for the thread, then idles so the messages it posted run and clear the
		// progress dialog.
		save.join(5000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.mSaveAsProgressDialog);
	}
}
