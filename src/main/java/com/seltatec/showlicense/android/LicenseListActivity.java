/*
 * Lists the LicensedProject entries from the launching intent's "project" extra as preference
 * rows, each titled with the project's name and summarised with its license name. Tapping a row
 * opens the project's url through IntentUtils when the url is set. Optional "theme" and "iconid"
 * extras pick the theme and the action-bar icon. Without the project extra the activity finishes
 * at once.
 */
package com.seltatec.showlicense.android;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.showlicense.LicensedProject;

/**
 * list {@link LicensedProject}s
 */
public class LicenseListActivity extends PreferenceActivity {
	/**
	 * Minimum gap between accepted row taps; lastClickTime is shared by all rows.
	 */
	private final long clickIntervalMs = 500;
	long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		final Bundle bundle = getIntent().getExtras();

		/** set theme */
		if (bundle != null && bundle.containsKey("theme")) {
			// setTheme has to come before super.onCreate for the theme to apply to the views the
			// activity creates.
			setTheme(bundle.getInt("theme"));
		}

		super.onCreate(savedInstanceState);

		// The extra must be a Parcelable array whose elements are LicensedProject, as the cast
		// below expects.
		Parcelable[] projectes = bundle != null ? (Parcelable[]) bundle.get("project") : null;
		if (projectes == null) {
			finish();
			return;
		}
	
		/**
		 * one preference per project
		 */
		addPreferencesFromResource(R.xml.pref_opensource_licenses);
		PreferenceScreen root = getPreferenceScreen();
		if (projectes != null) {
			// Clears whatever the resource inflated so that only the project rows remain.
			root.removeAll();
			for (int i = 0; i < projectes.length; ++i) {
				final LicensedProject project = (LicensedProject) projectes[i];
				Preference preficence = new Preference(this);
				preficence.setTitle(project.name);
				preficence.setSummary(project.license.name);
				preficence.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						long now = System.currentTimeMillis();
						// A tap within 500 ms of the last accepted one is consumed without action
						// and does not reset the timer.
						if (lastClickTime + clickIntervalMs > now) {
							return true;
						}
						lastClickTime = now;
						
						if (project != null 
								&& (project.url != null)) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(project.url));
							IntentUtils.startActivityIfResolvable(LicenseListActivity.this, intent);
						}
						
						// Returns false after an accepted tap, whether or not a url was opened.
						return false;
					}
				});
				root.addPreference(preficence);
			}
		}

		/**
		 * add action bar & icon 
		 */
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setDisplayShowTitleEnabled(true);
			if (bundle != null && bundle.containsKey("iconid")) {
				bar.setIcon(bundle.getInt("iconid"));
			}	

		}

		getListView().setSelector(R.drawable.actionbar_item_bg);
		// Runs fullscreen and clears FLAG_LAYOUT_IN_SCREEN.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home:
				// The home id is reused as the result code for the caller.
				setResult(android.R.id.home);
	        	finish();
	    		return true;
	    		
        }
        return super.onOptionsItemSelected(item);
    }
}
