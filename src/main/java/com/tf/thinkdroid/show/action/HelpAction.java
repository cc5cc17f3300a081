/*
 * Opens the help page in a browser through an ACTION_VIEW intent. It uses the Korean help URL when
 * the default locale's language is ko and the general URL otherwise.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;

import java.util.Locale;

public final class HelpAction extends ShowAction {
	
	
	public HelpAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean onDefaultAction(ActionData e) {
		// 웹 브라우저를 실행한다.
		Intent helpIntent = new Intent(Intent.ACTION_VIEW);
		Locale current = Locale.getDefault();
		String language = current.getLanguage();
		
		// Only the language code is checked, so any Korean-language locale gets the Korean page.
		if (language.equals("ko")) {
			helpIntent.setData(Uri.parse(getShowActivity().getString(R.string.url_help_ko)));
		} else {
			helpIntent.setData(Uri.parse(getShowActivity().getString(R.string.url_help)));
		}
    	getShowActivity().startActivity(helpIntent);
		
		// Returning true reports the action as handled.
		return true;
	}

}
