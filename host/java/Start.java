/*
 * The host's part, not a test: runs the program in Robolectric as Android would.
 * No argument: starts the manifest's launcher activity. A folder: its files are put in the device's storage
 * first, then the launcher starts. A file: TFLauncherActivity gets a VIEW intent for it, or the activity
 * named after it (as `am start -n` would send it). The device has a 720x1280 display, its storage is mounted
 * as a storage volume with free space, and it has the system's chooser and a browser. It follows the activities
 * that are started, letting the main looper's clock run; for each it prints its class and the texts it and its
 * showing dialogs show, and writes a PNG of its window, with the dialogs over it, under target/start/.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The qualifiers give a 360x640 dp screen at xhdpi, twice the dp, so the decor view measures
 * 720x1280 pixels; native graphics mode makes the draw calls in show put real pixels into the
 * bitmap saved as the PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/**
	 * The arguments become system properties before JUnit runs the test, because run reads its
	 * input only from them: the first is made absolute, and the second names the activity for a
	 * file. The process exits with 1 when the test failed, after each failure's message and trace
	 * are printed.
	 */
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		if (args.length > 0) System.setProperty("start.path", new File(args[0]).getAbsolutePath());
		if (args.length > 1) System.setProperty("start.activity", args[1]);
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure f : result.getFailures()) {
			System.out.println("FAILED: " + f.getMessage());
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Storage is reported as mounted, with a million blocks of which half are free and
		// available, and it is added as the primary volume, so the app finds writable storage with
		// room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
				Environment.getExternalStorageDirectory(), "Internal storage", UserHandle.getUserHandleForUid(0),
				Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// The chooser lives in the "android" package, so an ACTION_CHOOSER that the app starts
		// resolves to it, and the hop loop stops there and prints the intent it wraps.
		ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
		pm.addActivityIfNotPresent(chooser);
		pm.addIntentFilterForActivity(chooser, filter(Intent.ACTION_CHOOSER));
		// A browser for VIEW intents of http and https links, so such intents resolve instead of
		// ending the run with "No activity".
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		pm.addActivityIfNotPresent(browser);
		IntentFilter web = filter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_BROWSABLE);
		web.addDataScheme("http");
		web.addDataScheme("https");
		pm.addIntentFilterForActivity(browser, web);
		String path = System.getProperty("start.path");
		Intent intent;
		File given = path == null ? null : new File(path);
		if (given != null && given.isFile()) {
			File onDevice = new File(Environment.getExternalStorageDirectory(), given.getName());
			Files.copy(given.toPath(), onDevice.toPath(), StandardCopyOption.REPLACE_EXISTING);
			String ext = MimeTypeMap.getFileExtensionFromUrl(onDevice.getName());
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(onDevice), type == null ? "*/*" : type);
			intent.setClassName(app, System.getProperty("start.activity", "com.tf.thinkdroid.common.app.TFLauncherActivity"));
		} else {
			// Only the folder's top-level files are copied and subfolders are skipped; a null
			// listing copies nothing.
			if (given != null && given.isDirectory()) {
				File[] files = given.listFiles();
				if (files != null) for (File f : files) if (f.isFile())
					Files.copy(f.toPath(), new File(Environment.getExternalStorageDirectory(), f.getName()).toPath(),
							StandardCopyOption.REPLACE_EXISTING);
			}
			// Both branches give the loop an intent with a component, so the first hop needs no
			// resolving.
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(app, info.activityInfo.name);
		}
		// Each pass shows one activity and then takes the next intent that the app started. The
		// run stops after five activities, when no activity was started, or at an intent it can't
		// follow.
		for (int hop = 0; intent != null && hop < 5; hop++) {
			ComponentName component = intent.getComponent();
			if (component == null) {
				ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
				if (info == null) { System.out.println("No activity for " + intent); break; }
				intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				component = intent.getComponent();
			}
			// An activity of another package, such as the chooser or the browser, can't be built
			// here; for a chooser, the EXTRA_INTENT it wraps is printed so its real target shows.
			if (!component.getPackageName().equals(app.getPackageName())) {
				Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("Started outside the app: " + intent + (target == null ? "" : " for " + target));
				break;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			// setup() takes the activity through create, start, resume and making it visible, as a
			// launch would.
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Forty 50 ms steps give the main looper 2 s of clock time, and the sleeps give work
			// on other threads the same real time before the screen is captured.
			for (int i = 0; i < 40; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(50);
			}
			show(activity, hop);
			// Takes the next intent the app started and removes it from the queue; it is null when
			// there is none, which ends the loop.
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	private static void show(Activity activity, int hop) throws Exception {
		// The text goes out first, then the decor view is drawn into a bitmap of its own size, and
		// each dialog of this activity is then drawn over it.
		System.out.println("Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.print(texts);
		int w = root.getWidth(), h = root.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context owner = dialog.getContext();
			while (owner != activity && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
			if (!dialog.isShowing() || owner != activity) continue;
			View window = dialog.getWindow().getDecorView();
			StringBuilder said = new StringBuilder();
			collect(window, said);
			System.out.print("Dialog:\n" + said);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// A dimming dialog darkens everything drawn so far; e.g. a dimAmount of 0.6 draws
			// black at alpha 153.
			if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawARGB((int) (lp.dimAmount * 255), 0, 0, 0);
			Rect at = new Rect();
			// Gravity places the dialog's window on the screen: a centred 600x400 window on
			// 720x1280 goes to left 60, top 440.
			Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, w, h), at);
			canvas.save();
			canvas.translate(at.left, at.top);
			window.draw(canvas);
			canvas.restore();
		}
		// The folder comes from start.out, or target/start by default. Each name carries the hop,
		// e.g. 0-TFLauncherActivity.png, so every activity of a run keeps its own file.
		File dir = new File(System.getProperty("start.out", "target/start"));
		dir.mkdirs();
		File png = new File(dir, hop + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}

	/**
	 * Adds CATEGORY_DEFAULT, which Android requires in an activity's filter before implicit
	 * startActivity intents can reach it.
	 */
	private static IntentFilter filter(String action) {
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		return filter;
	}

	private static void collect(View view, StringBuilder out) {
		// Walks the views depth first in child order. A view that isn't VISIBLE is skipped
		// together with all its children, and empty texts are left out.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.length() > 0) out.append("  text: ").append(t).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
