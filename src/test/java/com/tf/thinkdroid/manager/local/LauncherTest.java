package com.tf.thinkdroid.manager.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the launcher lists the documents of the device's storage, browses into a folder and back, and picking a document opens it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static AbsListView list(View v) {
		if (v instanceof AbsListView) return (AbsListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView found = list(((ViewGroup) v).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	private static void tap(View root, String name) {
		AbsListView list = list(root);
		int position = -1;
		for (int i = 0; i < list.getChildCount(); i++)
			if (find(list.getChildAt(i), name) != null) position = list.getFirstVisiblePosition() + i;
		assertTrue(name, position >= 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device has been up for a while: the tap isn't a repeat
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheStorageAndOpensAPickedFile() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "report.pdf"))) { out.write("%PDF-1.4\n".getBytes()); }
		try (FileOutputStream out = new FileOutputStream(new File(dir, "table.csv"))) { out.write("a,b\n".getBytes()); }
		File sub = new File(dir, "Projects");
		sub.mkdir();
		try (FileOutputStream out = new FileOutputStream(new File(sub, "plan.docx"))) { out.write(1); }

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(LocalActivity.class.getName(), launcher.activityInfo.name);

		Activity activity = Robolectric.buildActivity(LocalActivity.class, main).setup().get();
		View root = activity.getWindow().getDecorView();
		for (int i = 0; i < 50 && find(root, "table.csv") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(find(root, "report.pdf"));
		assertNotNull(find(root, "table.csv"));

		tap(root, "Projects");
		for (int i = 0; i < 50 && find(root, "plan.docx") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(find(root, "plan.docx")); // browsed into the folder
		activity.onBackPressed(); // up to the storage again
		for (int i = 0; i < 50 && find(root, "report.pdf") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		tap(root, "report.pdf");
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(opened);
		assertTrue(String.valueOf(opened.getData()), String.valueOf(opened.getData()).endsWith("report.pdf"));
	}
}
