package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.preference.Preference;

/** The dictionary language preference: a click opens the language list of the preferences screen. */
public class WriteViewerPreferences$DictionaryPreference extends Preference {

	final WriteViewerPreferences preferences;

	public WriteViewerPreferences$DictionaryPreference(Context context, WriteViewerPreferences preferences) {
		super(context);
		this.preferences = preferences;
	}

	@Override
	protected void onClick() {
		preferences.createSelectLanguageDialog().show();
	}
}
