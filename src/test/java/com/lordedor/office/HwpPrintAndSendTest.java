/*
 * Builds a small two-page HWP document in a temporary folder, opens it in
 * LordedorHwpViewerActivity under Robolectric, and drives the print and send menu items to check
 * the files they produce. Each test waits on the viewer's background work by sleeping and draining
 * the main looper. It then reads the result back: the print job ShadowPrintManager recorded, the
 * PDF through iText, or the PNG pages and the zip through BitmapFactory. Page sizes are checked
 * against the document's own page size, and a page counts as rendered only when its picture holds
 * enough dark pixels. The print queue and the static storage directory are cleared before every
 * test, and the default locale is restored after.
 */
package com.lordedor.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.tf.thinkdroid.common.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kr.co.lordedor.hancomviewer.viewer.R;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import shadows.hwp.ShadowPdfDocument;
import shadows.hwp.ShadowPrintManager;

/**
 * The HWP viewer's print (through Android's print framework, into a PDF) and its send as PDF and
 * send as images, from the menu of a viewer opened on an HWP file made here. The print spooler and
 * the PDF backend of android.graphics.pdf.PdfDocument are stand-ins (stubs/shadows/shadows/hwp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPrintManager.class, ShadowPdfDocument.class})
public class HwpPrintAndSendTest {
	// Holds the generated .hwp files; JUnit deletes the folder after each test.
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	// The JVM-wide default locale, captured when the test object is built so that restoreLocale
	// can undo the Korean locale the print test sets.
	private final Locale locale = Locale.getDefault();

	@Before
	public void initialize() {
		// Jobs from an earlier test would otherwise still sit in the static list that getJobs
		// reads, and the size-1 check would fail.
		ShadowPrintManager.reset(); // the device's print queue starts empty
		// The static field would otherwise keep the value set during an earlier test, because
		// statics outlive a single test.
		ReflectionHelpers.setStaticField(FileUtils.class, "cachedStorageDir", null); // each test's own storage
	}

	@After
	public void restoreLocale() {
		// Locale.setDefault is global to the JVM, so without this the KOREA locale would carry
		// over into later tests.
		Locale.setDefault(locale);
	}

	// Writes one record: a little-endian header word with the tag in bits 0-9, the level in bits
	// 10-19 and the data length in bits 20-31, followed by the data. For the 24-byte paragraph
	// header this gives 0x42 | 24 << 20 = 0x01800042. The length field has 12 bits, so data must
	// stay below 4096 bytes.
	private static void record(ByteArrayOutputStream out, int tag, int level, byte[] data) {
		int32(out, tag | (level << 10) | (data.length << 20));
		out.write(data, 0, data.length);
	}

	// Writes v as four little-endian bytes. ByteArrayOutputStream.write keeps only the low 8 bits
	// of each shifted value, so 59528 (0xE888) becomes 88 E8 00 00.
	private static void int32(ByteArrayOutputStream out, int v) {
		out.write(v); out.write(v >> 8); out.write(v >> 16); out.write(v >> 24);
	}

	/** An HWP 5.0 file: 60 paragraphs on A4 (59528 x 84188 HWP units) with a page break before paragraph 30. */
	private File hwp() throws Exception {
		// The file name matters: the print job name and the sent PDF and zip names are all taken
		// from it.
		return hwp("sample.hwp");
	}

	// For each paragraph this writes a 24-byte header record, then the page record (after the
	// first header only), then a text record. The records are raw-deflated and stored as
	// BodyText/Section0 of an OLE2 compound file, beside a 256-byte FileHeader stream.
	private File hwp(String name) throws Exception {
		ByteArrayOutputStream section = new ByteArrayOutputStream();
		for (int i = 0; i < 60; i++) {
			String text = "paragraph " + i + " of the sample document";
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			// The first word is the character count including the closing 13 written after the
			// text, so the 34 characters of "paragraph 0 of the sample document" give 35.
			int32(header, text.length() + 1); int32(header, 0);
			// Only paragraph 30 gets the byte 4 here, and that is what splits the 60 paragraphs
			// onto the two pages open() expects.
			header.write(0); header.write(0); header.write(0); header.write(i == 30 ? 4 : 0);
			int32(header, 0); int32(header, 0); int32(header, 0);
			record(section, 0x42, 0, header.toByteArray());
			if (i == 0) {
				ByteArrayOutputStream page = new ByteArrayOutputStream();
				// Ten words at level 1, written once. The first two are the page width and height
				// that the PDF and picture sizes below are checked against.
				for (int v : new int[] {59528, 84188, 8504, 8504, 5668, 4252, 4252, 4252, 0, 0}) int32(page, v);
				record(section, 0x49, 1, page.toByteArray());
			}
			ByteArrayOutputStream chars = new ByteArrayOutputStream();
			// Each char goes out as two bytes, low byte first (UTF-16LE); the 13 that follows ends
			// the paragraph.
			for (char c : text.toCharArray()) { chars.write(c); chars.write(c >> 8); }
			chars.write(13); chars.write(0);
			record(section, 0x43, 1, chars.toByteArray());
		}
		// nowrap = true gives a raw deflate stream, without the zlib header and checksum.
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		deflater.setInput(section.toByteArray());
		deflater.finish();
		byte[] buf = new byte[1 << 16];
		// A single deflate call after finish() writes into a 64 KiB buffer, so the compressed
		// section must fit in it; the copy keeps only the bytes actually written.
		byte[] body = Arrays.copyOf(buf, deflater.deflate(buf));
		byte[] fileHeader = new byte[256];
		// The signature goes at the start of an otherwise zeroed header; bytes 35 and 36 are set
		// as they stand.
		byte[] signature = "HWP Document File".getBytes("US-ASCII");
		System.arraycopy(signature, 0, fileHeader, 0, signature.length);
		fileHeader[35] = 5; fileHeader[36] = 1;
		File f = tmp.newFile(name);
		// POIFSFileSystem builds the compound file in memory and writeFilesystem writes it out;
		// try-with-resources closes both the filesystem and the stream.
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			fs.createDocument(new ByteArrayInputStream(fileHeader), "FileHeader");
			fs.getRoot().createDirectory("BodyText").createDocument("Section0", new ByteArrayInputStream(body));
			try (FileOutputStream out = new FileOutputStream(f)) { fs.writeFilesystem(out); }
		}
		return f;
	}

	// The real sleep gives the viewer's background threads time to run, and idle() then runs
	// whatever main looper tasks they have posted by then. Without the sleep the looper would
	// often find nothing queued yet.
	private static void idle(int millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LordedorHwpViewerActivity open(File f) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f));
		LordedorHwpViewerActivity a = Robolectric.buildActivity(LordedorHwpViewerActivity.class, intent).setup().get();
		// Polls for up to 100 rounds of about 100 ms each. It stops once the open task is gone,
		// the view exists, and either pagination has finished or mResult has become nonzero.
		for (int i = 0; i < 100 && (a.mFileOpenTask != null || a.mLordedorOfficeView == null
				|| (a.mResult == 0 && !a.mLordedorOfficeView.isFinishPagination())); i++) {
			idle(100);
		}
		idle(300); // the page count reaches the view through the main looper
		// Every test below depends on the page break producing exactly two pages.
		assertEquals(2, a.mLordedorOfficeView.getNumberOfPages());
		return a;
	}

	/** The next activity the viewer started, waiting for its background task (at most 20 s). */
	private static Intent nextStarted(LordedorHwpViewerActivity a) throws Exception {
		// Polls every 100 ms, 200 times. getNextStartedActivity removes the intent it returns, so
		// a given start is seen only once; null comes back after the last round.
		for (int i = 0; i < 200; i++) {
			idle(100);
			Intent started = shadowOf(a).getNextStartedActivity();
			if (started != null) {
				return started;
			}
		}
		return null;
	}

	/** Dark pixels (text) in a picture. */
	private static int inkOf(Bitmap b) {
		// Samples every second pixel in each direction, a quarter of them, and counts those whose
		// red, green and blue add up to under 300, an average below 100. Black text (0) counts; a
		// mid grey of 128 per channel (384) and the white page do not.
		int ink = 0;
		for (int y = 0; y < b.getHeight(); y += 2) {
			for (int x = 0; x < b.getWidth(); x += 2) {
				int p = b.getPixel(x, y);
				if (((p >> 16) & 0xff) + ((p >> 8) & 0xff) + (p & 0xff) < 300) ink++;
			}
		}
		return ink;
	}

	/** The pictures on each page of a PDF file. */
	private static List<Bitmap> picturesOf(PdfReader reader) throws Exception {
		// Walks the content stream of every page (pages are 1-based) and decodes each image drawn
		// there with BitmapFactory. The result is one flat list, so the pictures are matched to
		// pages by order only.
		final List<Bitmap> pictures = new ArrayList<>();
		PdfReaderContentParser parser = new PdfReaderContentParser(reader);
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			parser.processContent(page, new RenderListener() {
				@Override public void beginTextBlock() {}
				@Override public void endTextBlock() {}
				@Override public void renderText(TextRenderInfo info) {}
				@Override public void renderImage(ImageRenderInfo info) {
					try {
						byte[] bytes = info.getImage().getImageAsBytes();
						pictures.add(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
					} catch (Exception e) {
						// renderImage cannot throw checked exceptions, so decode failures are
						// rethrown unchecked and fail the test.
						throw new RuntimeException(e);
					}
				}
			});
		}
		return pictures;
	}

	@Test
	public void printsThroughThePrintFrameworkIntoAPdf() throws Exception {
		Locale.setDefault(Locale.KOREA); // the print action picks A4 itself for Korean
		LordedorHwpViewerActivity a = open(hwp());
		// Selecting print queues one job with ShadowPrintManager, whose fields below give its
		// name, no failure, the two-page info and whether the PDF was written.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.lordedor_viewer_menu_print));

		assertEquals(1, ShadowPrintManager.getJobs().size());
		ShadowPrintManager.Job job = ShadowPrintManager.getJobs().get(0);
		assertEquals("TFM - sample.hwp", job.name);
		assertNull(job.failure);
		assertNotNull(job.info);
		assertEquals(2, job.info.getPageCount());
		assertTrue(job.written);

		// The job's file is the PDF the print adapter wrote; iText reads it back.
		PdfReader reader = new PdfReader(job.file.getPath());
		assertEquals(2, reader.getNumberOfPages());
		Rectangle size = reader.getPageSize(1);
		// A4 in points, as AbstractPrintAction.createPageInfo works it out from the media's mils
		assertEquals(595f, size.getWidth(), 1f);
		assertEquals(841f, size.getHeight(), 1f);
		// Each printed page arrives as one picture, so the ink check measures rendered text
		// pixels.
		List<Bitmap> pictures = picturesOf(reader);
		assertEquals(2, pictures.size());
		assertTrue("text on the first printed page", inkOf(pictures.get(0)) > 50);
		assertTrue("text on the second printed page", inkOf(pictures.get(1)) > 50);
		reader.close();
	}

	@Test
	public void sendsAsPdf() throws Exception {
		LordedorHwpViewerActivity a = open(hwp());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.lordedor_viewer_menu_send));
		// Send first shows a chooser dialog: item 2 is PDF and item 1 opens the image options.
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(share);
		shadowOf(share).clickOnItem(2); // PDF

		Intent send = nextStarted(a);
		assertNotNull("a send intent", send);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme()); // through the app's file provider: its "external" root
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The content URI path starts with /external, the provider root. Stripping that prefix and
		// resolving the rest under external storage finds the written PDF.
		File pdf = new File(android.os.Environment.getExternalStorageDirectory(), stream.getPath().substring("/external".length()));
		assertEquals("sample.pdf", pdf.getName());
		assertTrue(pdf.length() > 0);

		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(2, reader.getNumberOfPages());
		Rectangle size = reader.getPageSize(1);
		// the HWP page at 72 dpi: 59528 x 84188 HWP units (7200 an inch)
		assertEquals(595f, size.getWidth(), 1f);
		assertEquals(841f, size.getHeight(), 1f);
		List<Bitmap> pictures = picturesOf(reader);
		assertEquals(2, pictures.size());
		assertTrue("text on the first page", inkOf(pictures.get(0)) > 50);
		reader.close();
	}

	@Test
	public void sendsAsPdfANameWithoutADot() throws Exception {
		// A file named without an extension, to check that .pdf is appended even when the name has
		// no dot.
		LordedorHwpViewerActivity a = open(hwp("sample"));
		a.onOptionsItemSelected(new RoboMenuItem(R.id.lordedor_viewer_menu_send));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // PDF

		Intent send = nextStarted(a);
		assertNotNull("a send intent", send);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The path doubles as the failure message, so a wrong name shows in the report.
		assertTrue(stream.getPath(), stream.getPath().endsWith("/sample.pdf"));
	}

	@Test
	public void sendsAsSeparateImagesAt150Dpi() throws Exception {
		LordedorHwpViewerActivity a = open(hwp());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.lordedor_viewer_menu_send));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // image
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) options.findViewById(com.tf.thinkdroid.common.R.id.share_images_type_spinner)).setSelection(0);
		((Spinner) options.findViewById(com.tf.thinkdroid.common.R.id.share_images_quality_spinner)).setSelection(1);
		// Type position 0 (separate files) and quality position 1 (150 dpi, as the sizes below
		// show) were set on the spinners before the positive button starts the export.
		options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent send = nextStarted(a);
		assertNotNull("a send intent", send);
		// Separate pictures go out as ACTION_SEND_MULTIPLE, with one URI per page.
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, uris.size());

		File dir = new File(FileUtils.getProviderFilesDir(a) + "hwp/send/");
		for (int page = 1; page <= 2; page++) {
			// Files are named hwp followed by the page number padded to five digits; building the
			// name by concatenating "hwp0000" holds only for pages 1 to 9.
			File png = new File(dir, "hwp0000" + page + ".png");
			assertTrue(png.getPath(), png.exists());
			byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
			Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			assertEquals(1240, b.getWidth()); // 59528 / 7200 * 150
			assertEquals(1753, b.getHeight()); // 84188 / 7200 * 150, cut to whole pixels
			assertTrue("text on page " + page, inkOf(b) > 50);
		}
	}

	@Test
	public void sendsAsOneZipOfImagesAt72Dpi() throws Exception {
		LordedorHwpViewerActivity a = open(hwp());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.lordedor_viewer_menu_send));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // image
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) options.findViewById(com.tf.thinkdroid.common.R.id.share_images_type_spinner)).setSelection(1);
		((Spinner) options.findViewById(com.tf.thinkdroid.common.R.id.share_images_quality_spinner)).setSelection(0);
		// Type position 1 packs the pages into one zip, and quality position 0 renders them at 72
		// dpi.
		options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent send = nextStarted(a);
		assertNotNull("a send intent", send);
		// One zip means a single stream, so the intent is plain ACTION_SEND.
		assertEquals(Intent.ACTION_SEND, send.getAction());

		// The zip takes the document's base name.
		File zip = new File(FileUtils.getProviderFilesDir(a) + "hwp/send/sample.zip");
		assertTrue(zip.exists());
		List<String> names = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				names.add(e.getName());
				// decodeStream reads only from the current entry; getNextEntry then moves past
				// whatever it left unread.
				Bitmap b = BitmapFactory.decodeStream(in);
				// At 72 dpi the page is 59528 / 100 by 84188 / 100, truncated to 595 x 841.
				assertEquals(595, b.getWidth());
				assertEquals(841, b.getHeight());
				assertTrue("text in " + e.getName(), inkOf(b) > 50);
			}
		}
		// Entries must come in page order.
		assertEquals(Arrays.asList("hwp00001.png", "hwp00002.png"), names);
	}
}
