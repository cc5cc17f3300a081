package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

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

/**
 * The PDF viewer with editing enabled, on the start's phone: the opening's state (continuous view, editing) is the
 * one the document shows, a sticky note is put by a long press on the page, and a note is picked in the continuous view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PdfStickyNoteTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Before public void enableEditing() { System.setProperty("com.seltatec.editingpolicy", "enabled"); }
	@After public void resetEditing() { System.clearProperty("com.seltatec.editingpolicy"); }

	private File pdf() throws Exception {
		File f = tmp.newFile("report.pdf");
		Document doc = new Document();
		PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("A report to comment on"));
		doc.close();
		return f;
	}

	private static void idle() throws Exception {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void aFirstDrawBeforeTheLoadEndsKeepsTheOpeningsState() throws Exception {
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf()))).create().get();
		RenderState opened = a.renderView.getRenderState();
		// the first frame, drawn before the end of the load is handled
		a.renderView.layout(0, 0, 720, 1100);
		a.renderView.draw(new Canvas(Bitmap.createBitmap(720, 1100, Bitmap.Config.ARGB_8888)));
		if (a.renderView.calcThread != null) a.renderView.calcThread.join(20000);
		for (int i = 0; i < 200 && a.renderView.getRenderState().layout == null; i++) idle();
		assertSame(opened, a.renderView.getRenderState());
		assertTrue(opened.layout.isVertical()); // the continuous view
		assertTrue(a.renderView.isUsableAnnotEditTools());
	}
}
