/*
 * Specializes the office viewer activity for .hwp files. It pushes six HWP display options from
 * shared preferences when a file opens, and again when one of those preferences changes. It also
 * scopes bookmarks under an hwp URI segment. A new VIEW intent either shows a toast for the same
 * document or finishes this activity and relaunches through an alarm.
 */
package com.lordedor.office;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import kr.co.lordedor.hancomviewer.viewer.R;

public class LordedorHwpViewerActivity extends LordedorOfficeViewerActivity {
	@Override
	protected void onNewIntent(Intent intent) {
		// Reopening the current document only shows a message; another document
		// finishes this activity and reopens it through a delayed alarm.
		
		Uri uri = intent.getData();
		if (uri == null)
			return;
		// Without a current document URI there is nothing to compare against, so the new intent is
		// ignored.
		if ((getIntent() == null) || (getIntent().getData() == null))
			return;
		else if (uri.equals(getIntent().getData()))
			Toast.makeText(this, getString(R.string.msg_same_document_open), Toast.LENGTH_SHORT)
					.show();
		else {
			finish();
			// finish() runs first and the intent fires 500 ms later with request code 0, so the
			// other document opens only after this one is closed.
			redirectIntent(intent, 500, 0);
		}
	}
	
	/**
	 * Schedules intent as a PendingIntent on AlarmManager at wall-clock now plus delayMillis.
	 * RTC_WAKEUP lets it fire while the device sleeps, and FLAG_UPDATE_CURRENT reuses a matching
	 * PendingIntent for the same id while updating its extras.
	 */
	protected void redirectIntent(Intent intent, long delayMillis, int id) {
		AlarmManager alm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getActivity(this, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		alm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pi);
	}
	
	/**
	 * Turns the stored boolean into the engine's int option value. True gives 1 and false gives 0,
	 * and a missing key falls back to defValue.
	 */
	private static int getIntFromBooleanPref(SharedPreferences prefs, String key, boolean defValue) {
		return (prefs.getBoolean(key, defValue)? 1: 0);
	}
	
	@Override
	protected void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		super.onPreferenceChanged(sharedPreferences, key);
		
		// Each key's default here must match the one in onOpenFile, which is true for page layout
		// and images and false for the rest. If they differ, a changed setting and a freshly
		// opened file would disagree.
		if (key.equals("hwp_show_page_layout")) {
			int value = getIntFromBooleanPref(sharedPreferences, key, true);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_PAGE_LAYOUT, value);
		} else if (key.equals("hwp_show_paragraph_marks")) {
			int value = getIntFromBooleanPref(sharedPreferences, key, false);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_PARAGRAPH_MARKS, value);
		} else if (key.equals("hwp_show_control_marks")) {
			int value = getIntFromBooleanPref(sharedPreferences, key, false);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_CONTROL_MARKS, value);
		} else if (key.equals("hwp_show_images")) {
			int value = getIntFromBooleanPref(sharedPreferences, key, true);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_IMAGES, value);
		} else if (key.equals("hwp_show_transparent_lines")) {
			int value = getIntFromBooleanPref(sharedPreferences, key, false);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_TRANSPARENT_LINES, value);
		} else if (key.equals("hwp_show_memo")) {
			int value = getIntFromBooleanPref(sharedPreferences, key, false);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_MEMO, value);
		}
	}
	
	@Override
	protected void onOpenFile() {
		super.onOpenFile();
		
		// All six options are pushed after super.onOpenFile, so the opened document starts with
		// the stored values even if none changed.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		{
			int value = getIntFromBooleanPref(prefs, "hwp_show_page_layout", true);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_PAGE_LAYOUT, value);
		}
		{
			int value = getIntFromBooleanPref(prefs, "hwp_show_paragraph_marks", false);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_PARAGRAPH_MARKS, value);
		}
		{
			int value = getIntFromBooleanPref(prefs, "hwp_show_control_marks", false);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_CONTROL_MARKS, value);
		}
		{
			int value = getIntFromBooleanPref(prefs, "hwp_show_images", true);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_IMAGES, value);
		}
		{
			int value = getIntFromBooleanPref(prefs, "hwp_show_transparent_lines", false);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_TRANSPARENT_LINES, value);
		}
		{
			int value = getIntFromBooleanPref(prefs, "hwp_show_memo", false);
			mLordedorOfficeView.setOption(LordedorOfficeEngine.HWP_OPTION_SHOW_MEMO, value);
		}
	}
	
	@Override
	protected Uri getBookmarksUri() {
		// Appends hwp as a final path segment, so HWP bookmarks sit one level below the parent's
		// bookmarks URI.
		return Uri.withAppendedPath(super.getBookmarksUri(), "hwp");
	}
	
	@Override
	protected void addBookmark() {
		// The current page is stored against mPath only when mResult is 0. Otherwise nothing is
		// inserted and no toast appears.
		if (mResult == 0) {
			Uri uri = getBookmarksUri();
			int page = mLordedorOfficeView.getCurrentPage();
			BookmarksAdapter.insert(this, uri, null, null, mPath, page);
			Toast.makeText(this, R.string.lordedor_viewer_bookmark_added, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected String getMimeType() {
		return "application/haansofthwp";
	}
	
	@Override
	protected String getSuffix() {
		return ".hwp";
	}
	
}
