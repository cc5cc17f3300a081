/*
 * Builds the intent that opens ShowPreferences, passing whether the activity runs in SDK mode.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;

public final class PreferencesAction extends ShowAction {
	
	public PreferencesAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final Intent createIntent() {
		ShowActivity the = getShowActivity();
		
		//view mode라면, view Mode만 가능.
		String action = Intent.ACTION_EDIT;
		// The document's drm_edit_permission option, which is true when absent, decides the
		// action: without edit permission the settings open with ACTION_VIEW instead of
		// ACTION_EDIT.
		boolean editEnabled = the.getPresentationController().getDocumentHolder().pageInfo.getBooleanOption("drm_edit_permission", true);
		if(!editEnabled){
			action = Intent.ACTION_VIEW;
		}
		
		Context applicationContext = the.getApplicationContext();
		Intent settingsActivity = new Intent(applicationContext,
              ShowPreferences.class);
		
		settingsActivity.putExtra("SDKMode", the.isSDKMode());
		settingsActivity.setAction(action);
		
		return settingsActivity;
	}
	
	@Override
	protected final boolean isEnabledByDefault() {
		getShowActivity().onDocumentClosed();
		return false;
	}

}
