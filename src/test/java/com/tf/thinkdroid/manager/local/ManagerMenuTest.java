/*
 * Builds the launcher, clicks its options menu items through the shadow activity, and checks the
 * intent each click starts. It then builds the started screens from those same intents to read
 * what they show. next takes the started intents in order, so each click is followed at once by
 * reading its intent. The find item goes through a dialog, and the search intent comes from that
 * dialog's positive button.
 */
package com.tf.thinkdroid.manager.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import com.seltatec.showlicense.android.LicenseListActivity;
import com.tf.thinkdroid.common.activity.AboutActivity;
import com.tf.thinkdroid.manager.activity.ManagerPreferenceActivity;
import com.tf.thinkdroid.manager.content.FavoriteActivity;
import com.tf.thinkdroid.manager.content.RecentActivity;
import com.tf.thinkdroid.manager.viewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The manager's menu opens its preferences, the about screen (which lists the open-source licences), the search, recent files, favourites and all documents. */
@RunWith(RobolectricTestRunner.class)
public class ManagerMenuTest {

	/**
	 * Returns the next intent the activity started, or null when none remain; each call uses up
	 * one intent.
	 */
	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void menuLeadsToPreferencesAboutAndLicences() throws Exception {
		Activity home = Robolectric.buildActivity(LocalActivity.class).setup().get();
		// The menu is filled into a RoboMenu by calling onCreateOptionsMenu directly, to check
		// which items it holds: about is present and help is not.
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_about));
		assertNull(menu.findItem(R.id.menu_help));

		shadowOf(home).clickMenuItem(R.id.menu_preference);
		Intent preferences = next(home);
		assertEquals(ManagerPreferenceActivity.class.getName(), preferences.getComponent().getClassName());
		// The preference screen is built from the very intent the menu sent, and the back_key
		// summary checks the English text of the parent-folder option.
		PreferenceActivity preferenceScreen = Robolectric.buildActivity(ManagerPreferenceActivity.class, preferences).setup().get();
		assertEquals("Go to the parent folder", preferenceScreen.findPreference("back_key").getSummary().toString());

		shadowOf(home).clickMenuItem(R.id.menu_about);
		Intent about = next(home);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		PreferenceActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("About " + home.getString(R.string.tfmanager), aboutScreen.getActionBar().getTitle().toString());
		// The build-number preference reads 1.0, and pref_license is absent from the about screen,
		// leaving only the open-source list.
		assertEquals("1.0", aboutScreen.findPreference("pref_build_num").getSummary().toString());
		assertNull(aboutScreen.findPreference("pref_license"));

		Preference licences = aboutScreen.findPreference("pref_opensource_license");
		// The click listener is called directly instead of clicking the preference in a list; if
		// the about screen set no listener, this line throws.
		licences.getOnPreferenceClickListener().onPreferenceClick(licences);
		Intent list = next(aboutScreen);
		assertEquals(LicenseListActivity.class.getName(), list.getComponent().getClassName());
		PreferenceScreen projects = Robolectric.buildActivity(LicenseListActivity.class, list).setup().get().getPreferenceScreen();
		// Four projects are listed, and the one at index 1 must carry the title checked.
		assertEquals(4, projects.getPreferenceCount());
		assertEquals("Apache POI", projects.getPreference(1).getTitle().toString());
	}

	@Test
	public void menuLeadsToSearchRecentFavouritesAndAllDocuments() throws Exception {
		Activity home = Robolectric.buildActivity(LocalActivity.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.menu_recent);
		assertEquals(RecentActivity.class.getName(), next(home).getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.menu_favorite);
		assertEquals(FavoriteActivity.class.getName(), next(home).getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.menu_all_documents);
		assertEquals(AllFilesActivity.class.getName(), next(home).getComponent().getClassName());

		shadowOf(home).clickMenuItem(R.id.menu_find);
		// The find item shows a dialog, and the looper is run so it is showing before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.enter_text)).setText("budget");
		// The positive button puts the typed keyword into the search intent's keyword extra, which
		// is read back below.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent search = next(home);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("budget", search.getStringExtra("keyword"));
	}
}
