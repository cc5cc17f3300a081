package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TFLauncherActivity finds each viewer by the description key that the manifest gives its activity. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRoutingTest {
	@Test
	public void viewersAreFoundByTheirDescriptionKeys() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivityInfo[] activities = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		Map<String, String> byKey = new HashMap<>();
		for (ActivityInfo each : activities)
			if (each.descriptionRes != 0) byKey.put(context.getString(each.descriptionRes), each.name);
		assertEquals("com.tf.thinkdroid.calc.CalcViewerActivity", byKey.get("CALC"));
		assertEquals("com.tf.thinkdroid.show.ShowViewerActivity", byKey.get("SHOW"));
		assertEquals("com.tf.thinkdroid.write.ni.viewer.WriteViewerActivity", byKey.get("WRITE"));
		assertEquals("com.tf.thinkdroid.pdf.app.RenderScreen", byKey.get("PDF"));
		assertEquals("com.lordedor.office.LordedorHwpViewerActivity", byKey.get("HWPVIEWER"));
	}
}
