package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.SearchView;

import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The word viewer, as TFLauncherActivity routes a VIEW intent to it: a docx's pages, and find. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteViewerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void opensPagesAndFindsText() throws Exception {
		File docx = tmp.newFile("letter.docx");
		try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
			doc.createParagraph().createRun().setText("Dear reader, the first page.");
			doc.createParagraph().createRun().addBreak(BreakType.PAGE);
			doc.createParagraph().createRun().setText("The second page holds findme once.");
			doc.write(out);
		}
		// a device that has run the viewer before has its font table (InitializeFontActivity's output)
		File dir = new File(FileUtils.getFilesDirPath(RuntimeEnvironment.getApplication()));
		dir.mkdirs();
		try (FileOutputStream w = new FileOutputStream(new File(dir, "tffontinfo.properties"))) { w.write("Roboto=0\n".getBytes()); }
		new File(dir, "tfont.zip").createNewFile();

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(docx));
		WriteViewerActivity a = Robolectric.buildActivity(WriteViewerActivity.class, intent).setup().get();
		for (int k = 0; k < 50 && a.getWriteInterface().getTotalPageCount(a.getDocId()) < 2; k++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertFalse(a.isFinishing());
		assertEquals(2, a.getWriteInterface().getTotalPageCount(a.getDocId()));

		SearchView.OnQueryTextListener find = (SearchView.OnQueryTextListener)
				a.getWriteActionManager().getFindContext().getFinderViewAction(9999054);
		find.onQueryTextChange("findme");
		find.onQueryTextSubmit("findme");
		for (int k = 0; k < 10; k++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(1, a.getWriteInterface().getFindTotalCount(a.getDocId()));
		assertTrue("findme".equalsIgnoreCase(a.getWriteInterface().getSelectedText(a.getDocId())));
	}
}
