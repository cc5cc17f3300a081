/*
 * Covers two service paths under Robolectric. The first test registers an SdkInterface whose
 * activity-event and watermark callbacks record into a list, then launches TFLauncherActivity with
 * an sdk-config extra and checks the order of the create, resume, touch and pause reports. It then
 * binds OfficeSDKInterfaceService and reads the same watermark back through it. The second test
 * writes a two-page PDF with iText, portrait then landscape A4, binds the PDF office service, and
 * checks the page count and the fitted size of the landscape page.
 */
package com.tf.thinkdroid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.lordedor.office.sdk.common.IActivityEvent;
import com.lordedor.office.sdk.common.IWaterMark;
import com.lordedor.office.sdk.common.SdkInterface;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.sdk.service.OfficeSDKInterfaceService;
import com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.lordedor.office.service.IHanOfficeService;
import com.lordedor.office.service.IHanOfficeService$Stub;
import com.lordedor.office.service.pdf.HanOfficeService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A host app registers its SDK interface: the viewers report their life to it, and the SDK service serves its watermark. */
@RunWith(RobolectricTestRunner.class)
public class OfficeSdkTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Registration sets static fields, mSDKMode and mSdkInterface. Clearing them after each test
	 * keeps later tests in the same process out of SDK mode.
	 */
	@After
	public void leaveSdkMode() {
		LordedorActivity.mSDKMode = false;
		OfficeSDKAPI.mSdkInterface = null;
	}

	@Test
	public void hostHearsTheViewersLifeAndServesItsWatermark() throws Exception {
		final List<String> events = new ArrayList<>();
		SdkInterface sdk = new SdkInterface(RuntimeEnvironment.getApplication());
		sdk.mActivityEvent = new IActivityEvent() {
			// The create report carries the host's package name under this extra key, so the first
			// event also shows which app the viewer reports to.
			public void onCreate(Bundle extras) { events.add("create " + extras.getString("com.lordedor.office.sdk.extra.key.PACKAGE_NAME")); }
			public void onResume(Bundle extras) { events.add("resume"); }
			public void onPause(Bundle extras) { events.add("pause"); }
			public void onUserInteraction() { events.add("touch"); }
		};
		sdk.mWaterMark = new IWaterMark() {
			public Bitmap getWaterMarkBitmap(int width, int height) { return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); }
			public int getAlpha() { return 77; }
		};
		new OfficeSDKAPI().registerSdkInterface(sdk);

		Intent open = new Intent(Intent.ACTION_VIEW).putExtra("sdk-config", new TFSDKConfig());
		ActivityController<TFLauncherActivity> launcher = Robolectric.buildActivity(TFLauncherActivity.class, open).create();
		launcher.start().resume();
		launcher.get().onUserInteraction();
		launcher.pause();
		// Runs whatever the lifecycle calls posted to the main looper, so every report is in the
		// list before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LordedorActivity.mSDKMode);
		assertEquals("create " + RuntimeEnvironment.getApplication().getPackageName(), events.get(0));
		// Index 0 is the create report. Indices 1 to 3 must follow the calls' order: resume, then
		// the user interaction, then pause.
		assertEquals(List.of("resume", "touch", "pause"), events.subList(1, 4));

		OfficeRemoteInterface service = (OfficeRemoteInterface)
				Robolectric.buildService(OfficeSDKInterfaceService.class).create().get().onBind(new Intent());
		// The service answers with the registered IWaterMark: alpha 77 and a bitmap of the
		// requested 40-pixel width. The license-expiry watermark is expected to be null.
		assertEquals(77, service.getAlpha());
		assertEquals(40, service.getWaterMarkBitmap(40, 30).getWidth());
		assertNull(service.getWaterMarkBitmapForLicenseExpire(40, 30));
	}

	/** A client app binds the PDF office service: its pages and their sizes come from the file. */
	@Test
	public void officeServiceOpensAPdf() throws Exception {
		File pdf = tmp.newFile("two.pdf");
		Document doc = new Document(PageSize.A4);
		PdfWriter.getInstance(doc, new FileOutputStream(pdf));
		doc.open();
		doc.add(new Paragraph("first"));
		// The size set before newPage applies to the new page. So page 1 is portrait A4, 595 x 842
		// pt, and page 2 is its rotation, 842 x 595.
		doc.setPageSize(PageSize.A4.rotate());
		doc.newPage();
		doc.add(new Paragraph("second"));
		doc.close();

		Intent bind = new Intent(RuntimeEnvironment.getApplication(), HanOfficeService.class);
		IHanOfficeService service = IHanOfficeService$Stub.asInterface(
				Robolectric.buildService(HanOfficeService.class, bind).create().get().onBind(bind));
		// openDocument is expected to return 0 for this file. The two 400s match the size later
		// passed to getPageBitmap.
		assertEquals(0, service.openDocument(pdf.getPath(), 1f, 400, 400));
		assertEquals(2, service.getTotalPageNum());
		Bitmap landscape = service.getPageBitmap(400, 400, 1);
		// Index 1 is the landscape page. Fitted into 400 x 400, the scale is 400 / 842, so 595 pt
		// becomes about 282.7, allowed 1 pixel either way.
		assertEquals(400, landscape.getWidth(), 1);
		assertEquals(283, landscape.getHeight(), 1); // 842 x 595 points in 400 x 400
	}
}
