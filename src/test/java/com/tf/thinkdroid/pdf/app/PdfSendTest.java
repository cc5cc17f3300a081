/*
 * Exercises UnifiedRenderScreen's options menu (Send, Share as PDF or as images, Print, Zoom and
 * the menu's own contents) on small iText PDFs, one of them encrypted. pick() does what the window
 * would: it fills a framework Menu through onCreateOptionsMenu, prepares it, then selects an item.
 * The results are read from what Robolectric records, namely the next started intent, the latest
 * dialog, or the jobs in ShadowPrintManager's static list. Because started intents queue up,
 * send() and share() drain the queue before picking, so the intent they return comes from that
 * pick.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.tf.thinkdroid.pdf.lib.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu of the PDF viewer the launcher opens (UnifiedRenderScreen, the manifest's PDF activity): Send (tfp_menu_send,
 * FileUtils.sendByEmail: a chooser around ACTION_SEND with the file), Share as PDF (refused for a protected file) or as
 * images, Print, the zoom list, and each item once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfSendTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Always two pages, so that page counts, printing and image export can be checked against 2.
	 */
	private File pdf(String name, boolean locked) throws Exception {
		File f = tmp.newFile(name);
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		if (locked) {
			// Encrypts with 128-bit standard encryption, a user and an owner password, and
			// printing as the only permission.
			writer.setEncryption("secret".getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
		}
		doc.open();
		doc.add(new Paragraph("A page to send"));
		doc.newPage();
		doc.add(new Paragraph("page two"));
		doc.close();
		return f;
	}

	private static void waitForLayout(RenderScreen a) throws Exception {
		// Waits up to about 10 s for a layout, then asserts it, so a document that fails to load
		// fails here rather than inside a test.
		for (int i = 0; i < 100 && (a.renderView.getRenderState() == null || a.renderView.getRenderState().layout == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(a.renderView.getRenderState().layout);
	}

	private static UnifiedRenderScreen open(File f) throws Exception {
		UnifiedRenderScreen a = Robolectric.buildActivity(UnifiedRenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		waitForLayout(a);
		return a;
	}

	/**
	 * Picks an item of the viewer's options menu as the window does (a framework menu filled by the viewer's
	 * onCreateOptionsMenu, prepared, then the item selected); the item must be shown and enabled.
	 */
	private static void pick(RenderScreen a, int id) {
		// The PopupMenu serves only to supply a real framework Menu that the viewer's
		// onCreateOptionsMenu can fill.
		Menu menu = new android.widget.PopupMenu(a, a.renderView).getMenu();
		// The return value must be true, meaning the viewer wants the menu shown.
		assertTrue(a.onCreateOptionsMenu(menu));
		a.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		assertTrue(item.isVisible() && item.isEnabled());
		// FEATURE_OPTIONS_PANEL is the feature id the window passes for an options menu item.
		a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks Send in the viewer's menu; returns the activity it started, or null. */
	private static Intent send(RenderScreen a) {
		// Drains the recorded starts, so a null afterwards means this pick started nothing.
		while (shadowOf(a).getNextStartedActivity() != null) { }
		pick(a, R.id.tfp_menu_send);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Picks Share in the viewer's menu, then "as PDF"; returns the activity it started, or null. */
	private static Intent share(UnifiedRenderScreen a) {
		while (shadowOf(a).getNextStartedActivity() != null) { }
		pick(a, R.id.menu_pdf_share);
		// Item 1 of the share dialog is "as PDF" and item 0 is "as image".
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void aPlainPdfIsSharedAsPdfFromTheMenu() throws Exception {
		File f = pdf("shared.pdf", false);
		UnifiedRenderScreen a = open(f);
		Intent sent = share(a);
		assertNotNull(sent);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The stream handed to the send intent is the opened file's own Uri.
		assertEquals(Uri.fromFile(f), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void unsavedNotesMustBeSavedBeforeSending() throws Exception {
		File f = pdf("noted.pdf", false);
		UnifiedRenderScreen a = open(f);
		// the note tool: its dialog takes the text, then the tool is left with the menu's Cancel
		a.renderView.setDrawMode(1);
		shadowOf(Looper.getMainLooper()).idle();
		NoteDialog note = (NoteDialog) ShadowDialog.getLatestDialog();
		note.editText.setText("a note");
		note.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.renderView.isDrawModeStarted());
		pick(a, R.id.tfp_menu_cancel);
		assertFalse(a.renderView.isDrawModeStarted());
		// The note left unsaved marks the annotations dirty, which is why Send then starts nothing
		// and asks for a save.
		assertTrue(a.renderView.getRenderState().document.annotationManager.isDirty());
		assertNull(send(a));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(a.getString(R.string.tfp_save_to_continue), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aProtectedPdfIsNotSharedAsPdf() throws Exception {
		File f = pdf("locked.pdf", true);
		// Built without open(), because no layout appears until the password dialog has been
		// answered.
		UnifiedRenderScreen a = Robolectric.buildActivity(UnifiedRenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		android.app.Dialog dialog = null;
		// Polls up to 50 times at 100 ms until the latest dialog is the PasswordDialog.
		for (int i = 0; i < 50 && !(dialog instanceof PasswordDialog); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		assertTrue(dialog instanceof PasswordDialog);
		((PasswordDialog) dialog).passwordField.setText("secret");
		((PasswordDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// After the password the document reloads, so the loop waits for both a layout and the
		// real page count of 2.
		for (int i = 0; i < 100 && (a.renderView.getRenderState().layout == null
				|| a.renderView.getRenderState().document.getPageCount() != 2); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, a.renderView.getRenderState().document.getPageCount());
		// Written with printing as its only permission, the document reports itself restricted,
		// and that is what the share refusal depends on.
		assertTrue(a.renderView.getRenderState().document.isRestricted());
		// sharing the protected file as PDF is refused with the code's message
		assertNull(share(a));
		assertEquals(a.getString(R.string.pdf_msg_send_restricted),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void printWritesEveryPage() throws Exception {
		// The job list is static and outlives a test, so it is cleared first to make job 0 this
		// test's job.
		shadows.hwp.ShadowPrintManager.reset(); // the spooler's list is static: it starts empty
		UnifiedRenderScreen a = open(pdf("printed.pdf", false));
		pick(a, R.id.tfp_menu_print);
		java.util.List<shadows.hwp.ShadowPrintManager.Job> jobs = shadows.hwp.ShadowPrintManager.getJobs();
		// Waits up to 5 s for the first job to be marked written, because its file is filled after
		// the menu pick returns.
		for (int i = 0; i < 50 && (jobs.isEmpty() || !jobs.get(0).written); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadows.hwp.ShadowPrintManager.Job job = jobs.get(0);
		assertTrue(job.written);
		// The spooled file is read back with iText, and both pages must be in it.
		assertEquals(2, new com.itextpdf.text.pdf.PdfReader(job.file.getPath()).getNumberOfPages());
	}

	@Test
	public void sharedAsImagesEachPageIsOnePng() throws Exception {
		UnifiedRenderScreen a = open(pdf("pictures.pdf", false));
		while (shadowOf(a).getNextStartedActivity() != null) { }
		pick(a, R.id.menu_pdf_share);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // as image: separate images at 72 dpi
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Intent sent = null;
		// Polls for up to 10 s, because the send intent starts only after the page images have
		// been produced.
		for (int i = 0; i < 100 && sent == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			sent = shadowOf(a).getNextStartedActivity();
		}
		// The stream extra is a list holding one Uri for each page, which gives 2 here.
		java.util.ArrayList<Uri> images = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, images.size());
		for (Uri image : images) assertTrue(image.getPath().endsWith(".png"));
	}

	@Test
	public void theZoomListShowsPercents() throws Exception {
		UnifiedRenderScreen a = open(pdf("zoomed.pdf", false));
		pick(a, R.id.tfp_menu_zoom);
		android.widget.ListAdapter levels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		// Index 0 is the fit entry, and percentages follow from index 1, with 25% first and 100%
		// at index 4.
		assertEquals(a.getString(R.string.tfp_menu_zoom_fit), levels.getItem(0));
		assertEquals("25%", levels.getItem(1));
		assertEquals("100%", levels.getItem(4));
	}

	@Test
	public void theMenuOffersEachItemOnceAndNoToolWhileEditingIsOff() throws Exception {
		UnifiedRenderScreen a = open(pdf("menu.pdf", false));
		// Built by hand instead of through pick() so that hidden items can be inspected without
		// the visible-and-enabled assertion.
		Menu menu = new android.widget.PopupMenu(a, a.renderView).getMenu();
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		java.util.Set<String> titles = new java.util.HashSet<String>();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// A duplicate title makes add return false, and the failure message names that title.
			if (item.isVisible()) assertTrue(item.getTitle().toString(), titles.add(item.getTitle().toString()));
		}
		// the draw tools are Edit's, which the editing policy (off by default) hides
		MenuItem edit = menu.findItem(R.id.tfp_menu_edit);
		assertFalse(edit.isVisible());
		// The draw tools stay in Edit's submenu while Edit is hidden, so only their visibility
		// changes.
		assertTrue(edit.getSubMenu().findItem(R.id.tfp_menu_draw_rectangle) != null);
		assertTrue(menu.findItem(R.id.tfp_menu_layout).getSubMenu().findItem(R.id.tfp_menu_continuous_view) != null);
	}
}
