/*
 * Shows the manager settings screen, stored in the "TFManagerPrefs" shared preferences, and tells
 * the calling activity whether the show-hidden-files setting changed. onCreate loads the
 * preference XML, sets the back-key summary and wires the listeners. onResume reloads the summary
 * and checkboxes from ManagerPreferences. The back key and the action bar home button each return
 * an intent whose boolean extra compares the setting captured at creation with its current value.
 * onActivityResult stores a directory picked by another activity, or passes result code 500 back
 * to the caller and closes.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.ManagerPreferences;

/**
 * This class lets the user specify preferences.
 */
public class ManagerPreferenceActivity extends PreferenceActivity {

	/**
	 * Holds one description per back-key option, in the same order as the entry values, so a
	 * value's index from findIndexOfValue picks its summary.
	 */
	String[] backKeySummaries;

	ListPreference backKeyPreference;

	private ListPreference downloadDirPreference;
	
	private Preference cacheManagementPreference;

	/**
	 * Holds the show-hidden-files value read in onCreate, so the exit paths can tell the caller
	 * whether the user changed it.
	 */
	private boolean initialShowHidden;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the preferences file before loading the XML.
		getPreferenceManager().setSharedPreferencesName("TFManagerPrefs");
		addPreferencesFromResource(R.xml.preferences_manager);

		initialShowHidden = ManagerPreferences.getInstance(this).isShowHiddenFiles();

		// The back key summaries differ between tablets and phones.
		Resources res = getResources();
		if (res.getBoolean(R.bool.isTablet)) {
			backKeySummaries = res.getStringArray(R.array.back_key_summaries_tablet);
		} else {
			backKeySummaries = res.getStringArray(R.array.back_key_summaries_phone);
		}
		backKeyPreference = (ListPreference) findPreference("back_key");
		String curVal = ManagerPreferences.getInstance(this).getBackKey();
		backKeyPreference.setValue(curVal); 
		// The entry values come from BACK_KEY_OPTIONS, so the stored value must be one of them;
		// otherwise findIndexOfValue returns -1 and indexing backKeySummaries fails.
		backKeyPreference.setEntryValues(ManagerPreferences.BACK_KEY_OPTIONS.toArray(new CharSequence[0]));
		int index = backKeyPreference.findIndexOfValue(curVal); // get the index of the selected value
		backKeyPreference.setSummary(backKeySummaries[index]); // show the description of the current selection

		backKeyPreference.setNegativeButtonText(R.string.cancel);
		backKeyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			// The listener runs before the new value is saved, so it looks up the summary from
			// newValue; returning true lets the ListPreference save it.
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int idx = backKeyPreference.findIndexOfValue((String) newValue);
				backKeyPreference.setSummary(backKeySummaries[idx]);
				return true;
			}

		});


		cacheManagementPreference = findPreference("cache_management");
		cacheManagementPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			// Returning true marks the click as handled, so the preference takes no default
			// action.
			public boolean onPreferenceClick(Preference preference) {
			    UIHelper.performCacheManagementClick(ManagerPreferenceActivity.this);
		        return true;
			}
		});

		// HONEYCOMB is API 11, so the up arrow is set only from API 12 on; getActionBar can return
		// null when the theme has no action bar.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			final ActionBar bar = getActionBar();
			if (bar != null) {
				bar.setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Update the preference for the back_key, just in case it has been changed.
		int idx = backKeyPreference.findIndexOfValue(ManagerPreferences.getInstance(this).getBackKey());
		backKeyPreference.setSummary(backKeySummaries[idx]);

		CheckBoxPreference confirmDelete = (CheckBoxPreference) findPreference("confirm_deletion");
		confirmDelete.setChecked(ManagerPreferences.getInstance(this).isConfirmDeletion());
		CheckBoxPreference showHidden = (CheckBoxPreference) findPreference("show_hidden_files");
		showHidden.setChecked(ManagerPreferences.getInstance(this).isShowHiddenFiles());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returns a chosen folder in "selected_dir": the list is switched to
		// "specified", and the path is saved under "download_dir" with a blocking commit.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			// get the selected directory passed by the user
			String dir = data.getStringExtra("selected_dir");
			if (downloadDirPreference != null) {
				downloadDirPreference.setSummary(dir);
				downloadDirPreference.setValue("specified");
			}
			// store the newly selected dir
			ManagerPreferences.getInstance(this).preferences.edit().putString("download_dir", dir).commit();
		} else if ((requestCode == 2) && (resultCode == 500)) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key was pressed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// This only sets the result; super.onKeyDown keeps the default back handling, which
			// finishes the activity and delivers the intent.
			boolean changedShowHidden = (initialShowHidden != ManagerPreferences.getInstance(this).isShowHiddenFiles());
			Intent i = new Intent();
			i.putExtra("showHiddenFilesOptionChanged", changedShowHidden);

			// Pass on the result to the calling activity
			setResult(Activity.RESULT_OK, i);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Transfer the result to the calling activity
			boolean changedShowHidden = (initialShowHidden != ManagerPreferences.getInstance(this).isShowHiddenFiles());
			Intent i = new Intent();
			i.putExtra("showHiddenFilesOptionChanged", changedShowHidden);

			// Pass on the result to the calling activity
			setResult(android.R.id.home, i);

			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
