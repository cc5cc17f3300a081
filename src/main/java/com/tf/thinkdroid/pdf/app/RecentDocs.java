/*
 * Loads recent-document records stored under numbered preference keys and finds one by file path.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Enumeration;
import java.util.Vector;

public final class RecentDocs {
	
	/**
	 * Returns the first record whose path matches ignoring case, or null.
	 */
	static RecentDocInfo findRecentDoc(Vector<RecentDocInfo> docs, String filePath)	{
		Enumeration elements = docs.elements();
		while (elements.hasMoreElements()) {
			RecentDocInfo info = (RecentDocInfo)elements.nextElement();
			if (info.filePath.equalsIgnoreCase(filePath)) {
				return info;
			}
		}
		return null;
	}
	
	public static Vector<RecentDocInfo> loadRecentDocs(Context context)
	{
		Vector docs = new Vector();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Keys run tfp_recent_doc_info_1, _2 and so on. Reading stops at the first missing number,
		// so a gap hides every later record.
		int i = 1;
		for (;;)
		{
			String str = "tfp_recent_doc_info_" + i;
			if (!prefs.contains(str)) {
				break;
			}
			docs.add(new RecentDocInfo(prefs.getString(str, "")));
			i++;
		}
		return docs;
	}
}
