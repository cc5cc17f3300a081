/*
 * Starts the launcher on a storage that each test fills and works it as a user would: it waits for
 * the list to load, touches rows through the window, presses the bar's buttons, and reads dialogs,
 * toasts and started intents. find and list locate views by text or type in the window's tree.
 * layout gives the window a fixed 720 x 1280 px size so views have positions. touch turns a row's
 * position into down and up events while it advances the main looper's clock. Most clicks are
 * preceded by two seconds of looper time so that they count as fresh taps.
 */
package com.tf.thinkdroid.manager.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.FavoriteUtil;
import com.tf.thinkdroid.manager.widget.ColorFilteredImageView;
import com.tf.thinkdroid.manager.viewer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The program's start: the launcher lists the documents of the device's storage, browses into a folder and back, and picking a document opens it; its bar, favourite stars, name check and hidden files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp") // a phone's height: the list's rows and the file bar fit
public class LauncherTest {

	/**
	 * Searches the tree depth first and returns the first TextView whose text equals the string,
	 * or null when none does.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/**
	 * Returns the first list or grid found depth first, or null when the tree holds none.
	 */
	private static AbsListView list(View v) {
		if (v instanceof AbsListView) return (AbsListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView found = list(((ViewGroup) v).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	/**
	 * Looks only at the rows the list has attached, so a row scrolled out of view isn't found and
	 * the method returns null for it.
	 */
	private static View row(View root, String name) {
		AbsListView list = list(root);
		for (int i = 0; i < list.getChildCount(); i++)
			if (find(list.getChildAt(i), name) != null) return list.getChildAt(i);
		return null;
	}

	private static void layout(View root) {
		// Measures and lays out the whole window at exactly 720 x 1280 px, so the widths and
		// window positions the tests read are set without a real draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	private static void waitFor(View root, String name) throws Exception {
		// Checks up to 50 times, 50 ms apart, and runs the main looper each round. It returns
		// quietly when time runs out, leaving the caller's assertion to report the failure.
		for (int i = 0; i < 50 && find(root, name) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** a finger's tap through the window at the row's name */
	private static void tap(View root, String name) {
		touch(root, name, 100);
	}

	/** a finger's touch through the window at the row's name, held for the given time */
	private static void touch(View root, String name, long held) {
		// The name is looked up inside the list only, so a bar label with the same text can't be
		// hit instead.
		View text = find(list(root), name);
		assertNotNull(name, text);
		layout(root);
		int[] at = new int[2];
		text.getLocationInWindow(at);
		// The event point is the centre of the name's text view, in window coordinates, because
		// the events go to the decor view.
		float x = at[0] + text.getWidth() / 2f, y = at[1] + text.getHeight() / 2f;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device has been up for a while: the tap isn't a repeat
		long down = android.os.SystemClock.uptimeMillis();
		// Both events share the down time, and the up event's time is down plus held. That is how
		// 800 ms reads as a long press and 100 ms as a tap in the tests below.
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + held, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list clicks once the row's pressed state has shown
	}

	@Test
	public void listsTheStorageAndOpensAPickedFile() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		// The PDF gets a header line and the CSV a line of text; the folder holds one document to
		// look for after browsing into it.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "report.pdf"))) { out.write("%PDF-1.4\n".getBytes()); }
		try (FileOutputStream out = new FileOutputStream(new File(dir, "table.csv"))) { out.write("a,b\n".getBytes()); }
		File sub = new File(dir, "Projects");
		sub.mkdir();
		try (FileOutputStream out = new FileOutputStream(new File(sub, "plan.docx"))) { out.write(1); }

		// Resolving the launcher intent for this package checks the manifest: it must resolve to
		// LocalActivity.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(LocalActivity.class.getName(), launcher.activityInfo.name);

		Activity activity = Robolectric.buildActivity(LocalActivity.class, main).setup().get();
		View root = activity.getWindow().getDecorView();
		// The loop waits for table.csv, and then both names are checked.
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
		// A tap on a document starts an activity, and the started intent's data must end with the
		// file's name.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(opened);
		assertTrue(String.valueOf(opened.getData()), String.valueOf(opened.getData()).endsWith("report.pdf"));
	}

	@Test
	public void aLongPressEntersSelectionModeAndATapChoosesARow() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		for (String name : new String[] { "memo.txt", "notes.txt" })
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) { out.write('a'); }
		com.tf.thinkdroid.manager.util.ManagerUtils.resetTapState();
		View root = Robolectric.buildActivity(LocalActivity.class).setup().get().getWindow().getDecorView();
		waitFor(root, "notes.txt");
		// A touch held for 800 ms is a long press, which enters selection mode and checks the
		// row's box. In that mode the plain tap that follows checks a second row instead of
		// opening it.
		touch(root, "memo.txt", 800);
		assertTrue(((android.widget.CheckBox) row(root, "memo.txt").findViewById(R.id.filelist_item_check)).isChecked());
		tap(root, "notes.txt");
		assertTrue(((android.widget.CheckBox) row(root, "notes.txt").findViewById(R.id.filelist_item_check)).isChecked());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // chosen, not opened
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
	public void everyTypeTabCanBeTapped() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		for (String name : new String[] { "report.pdf", "memo.hwp" })
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) { out.write(1); }
		Activity home = Robolectric.buildActivity(LocalActivity.class).setup().get();
		View root = home.getWindow().getDecorView();
		waitFor(root, "report.pdf");
		layout(root);
		View hwp = find(root, "HWP");
		// After layout the HWP tab must have a width, and the PDF tab's word must fit on one line
		// on a 360 dp wide screen.
		assertTrue(hwp.getWidth() > 0 && ((TextView) find(root, "PDF")).getLineCount() == 1);
		hwp.performClick();
		// The wait lasts until report.pdf leaves the list. It advances the looper's clock 50 ms
		// per round so that delayed tasks run as well as queued ones.
		for (int i = 0; i < 50 && find(root, "report.pdf") != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertNull(find(root, "report.pdf")); // the list holds the HWP files only
		assertNotNull(find(root, "memo.hwp"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void gridCellMenuFitsItsCell() throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "report.pdf"))) { out.write(1); }
		com.tf.thinkdroid.manager.util.ManagerUtils.resetTapState();
		Activity home = Robolectric.buildActivity(LocalActivity.class).setup().get();
		View root = home.getWindow().getDecorView();
		waitFor(root, "report.pdf");
		// Two seconds pass before the bar's grid button is clicked, so the click isn't taken as a
		// repeat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		root.findViewById(R.id.file_menu_grid_mode).performClick();
		layout(root);
		View cell = row(root, "report.pdf");
		int width = 0; // the buttons are sized to their images: the four side by side
		for (int id : new int[] { R.id.filelist_item_grid_menu_favorite, R.id.filelist_item_grid_menu_share, R.id.filelist_item_grid_menu_upload, R.id.filelist_item_grid_menu_close }) {
			// UNSPECIFIED lets each button take the width its image asks for. The sum of the four
			// widths must not exceed the cell's laid-out width.
			cell.findViewById(id).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			width += cell.findViewById(id).getMeasuredWidth();
		}
		assertTrue(width + " px in a " + cell.getWidth() + "-px cell", width <= cell.getWidth());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPressedBarButtonKeepsItsWord() {
		Activity home = Robolectric.buildActivity(LocalActivity.class).setup().get();
		// Inflates a fresh copy of the launcher layout and takes the parent of the check button as
		// the bar; the activity's own window is not touched.
		ViewGroup bar = (ViewGroup) home.getLayoutInflater().inflate(R.layout.local, null).findViewById(R.id.file_menu_check).getParent();
		bar.addView(home.getLayoutInflater().inflate(R.layout.actionmenu_more, null)); // the launcher's bar, all its buttons
		for (int i = 0; i < bar.getChildCount(); i++) {
			ColorFilteredImageView icon = bar.getChildAt(i).findViewById(R.id.actionmenu_item_icon);
			icon.setPressed(true); // tinted with the pressed filter (SRC_IN): only the word's cut-out stays clear
			icon.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
			icon.layout(0, 0, 64, 64);
			// Each icon is drawn into a 64 x 64 bitmap. A pixel counts as clear when its alpha is
			// under 128, and more than 100 of the 4096 pixels must be clear.
			Bitmap seen = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			icon.draw(new Canvas(seen));
			int clear = 0;
			for (int x = 0; x < 64; x++)
				for (int y = 0; y < 64; y++) if (Color.alpha(seen.getPixel(x, y)) < 128) clear++;
			assertTrue(bar.getChildAt(i).getContentDescription() + ": " + clear + " clear pixels", clear > 100);
		}
	}

	@Test
	public void barStarsNamesAndHiddenFiles() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		// .old/draft.doc makes a hidden folder, named with a leading dot, that holds a file;
		// mkdirs creates that parent and does nothing for the files at the root.
		for (String name : new String[] { "report.pdf", "notes.docx", ".old/draft.doc" }) {
			File f = new File(dir, name);
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) { out.write(1); }
		}
		com.tf.thinkdroid.manager.util.ManagerUtils.resetTapState(); // a new process: no earlier test's tap time
		Activity home = Robolectric.buildActivity(LocalActivity.class).setup().get();
		View root = home.getWindow().getDecorView();
		waitFor(root, "report.pdf");
		layout(root);
		assertTrue(root.findViewById(R.id.file_action_menu_bar).getHeight() > 0);

		row(root, "report.pdf").findViewById(R.id.filelist_item_favorite).performClick(); // the list's star
		assertTrue(FavoriteUtil.isFavorite(home, new LocalFile(new File(dir, "report.pdf").getPath())));
		// Each bar click is preceded by two seconds of looper time, so successive clicks aren't
		// dropped as repeats.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		root.findViewById(R.id.file_menu_grid_mode).performClick();
		layout(root);
		row(root, "notes.docx").findViewById(R.id.filelist_item_grid_menu_favorite).performClick(); // the grid item's menu
		assertTrue(FavoriteUtil.isFavorite(home, new LocalFile(new File(dir, "notes.docx").getPath())));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		root.findViewById(R.id.file_menu_new_folder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.enter_text);
		// Appending a text that holds a slash is refused whole: the field stays empty and a toast
		// reports the invalid filename.
		name.append("a/b");
		assertEquals("", name.getText().toString());
		assertEquals(home.getString(R.string.msg_invalid_filename), ShadowToast.getTextOfLatestToast());
		for (char c : "v1.2".toCharArray()) name.append(String.valueOf(c)); // typed key by key: a dot is a name's character
		assertEquals("v1.2", name.getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// Hidden entries are not listed by default.
		assertNull(find(root, ".old"));
		// The preference screen itself is not run. The test sets the stored flag and hands the
		// launcher the result that screen would return, with the extra that says the hidden-files
		// option changed.
		shadowOf(home).clickMenuItem(R.id.menu_preference);
		Intent preferences = shadowOf(home).getNextStartedActivityForResult().intent;
		ManagerPreferences.getInstance(home).preferences.edit().putBoolean("show_hidden_files", true).commit();
		shadowOf(home).receiveResult(preferences, Activity.RESULT_OK, new Intent().putExtra("showHiddenFilesOptionChanged", true));
		waitFor(root, ".old");
		assertNotNull(find(root, ".old"));
		// the settings outlive the screen: back to the list and no hidden files for the next start
		ManagerPreferences.getInstance(home).preferences.edit().putBoolean("show_hidden_files", false).commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		root.findViewById(R.id.file_menu_list_mode).performClick();
	}
}
