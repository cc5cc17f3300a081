/*
 * Runs a dictionary lookup off the UI thread and shows the result in the owning popup.
 * onPreExecute shows the popup's progress bar, doInBackground asks the owner's dictionary helper
 * for the word through fetchDefinition, and onPostExecute loads the returned HTML into the popup's
 * web view and hides the bar. The task reads the owner's context, helper, window, web view and
 * progress bar, so the popup must be fully built before the task is executed.
 */
package com.tf.thinkdroid.common.widget.wiktionary;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.tf.thinkdroid.common.R;

public final class DictionaryLookupTask extends AsyncTask
{
	final DictionaryPopup popup;
	private final DictionaryPopup owner;
	
	private String word;
	private IDicContentHelper.Languages language;
	
	public DictionaryLookupTask(DictionaryPopup popup, DictionaryPopup owner, IDicContentHelper.Languages language, String word)
	{
		super();
		
		this.popup = popup;
		this.owner = owner;
		
		this.language = language;
		this.word = word;
	}
	
	@Override
	protected final void onPreExecute()
	{
		// Runs on the UI thread before doInBackground, so the spinner is visible for the whole
		// lookup.
		owner.progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected final void onProgressUpdate(Object... values) {}

	@Override
	protected final void onPostExecute(Object result)
	{
		// fetchDefinition returns a String in every path, so this cast holds.
		final String output = (String) result;
		//update UI
		owner.webView.loadDataWithBaseURL("wiktionary", output, "text/html", "utf-8", null);
		owner.progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		return fetchDefinition();
	}

//======================private methods======================
	private String fetchDefinition()
	{
		Resources resources = owner.context.getResources();
		final IDicContentHelper.Languages aLanguage = language;
		final String aWord = word;
		String result;
		if(aWord != null)
		{
			try
			{
				result = owner.dictionaryHelper.lookup(aLanguage, aWord);
			}
			catch(IDicContentHelper.ApiException apie)
			{
				// An API failure shows the invalid-response text, while a parse failure shows the
				// no-results text with the word; both are logged, and the message is still loaded
				// as HTML.
				result = resources.getString(R.string.msg_dictionary_invalid_response);
				Log.e("PopupDictionary", "Problem making wiktionary request", apie);
			}
			catch(IDicContentHelper.ParseException pe)
			{
				result = resources.getString(R.string.msg_dictionary_no_results, aWord);
				Log.e("PopupDictionary", "Problem making wiktionary request", pe);
			}
		}
		else
		{
			result = null;
		}

		// A null word, or a helper that returns null, falls back to the no-results message.
		if(result == null)
			result = resources.getString(R.string.msg_dictionary_no_results, aWord);

		// cancel the task when the popup is no longer focusable
		if(!owner.popupWindow.isFocusable())
			cancel(true);

		// If the task was cancelled just above because the window lost focus, AsyncTask calls
		// onCancelled instead of onPostExecute, so this string never reaches the web view.
		return result;
	}
//=====================================================
}
