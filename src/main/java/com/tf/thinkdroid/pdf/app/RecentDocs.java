package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Recent documents are kept as numbered preference keys starting at 1.
 */
public final class RecentDocs {
	
	static RecentDocInfo findRecentDoc(Vector<RecentDocInfo> paramVector, String paramString)	{
		Enumeration localEnumeration = paramVector.elements();
		while (localEnumeration.hasMoreElements()) {
			RecentDocInfo localRecentDocInfo = (RecentDocInfo)localEnumeration.nextElement();
			// Lookup is case-insensitive and returns the first match, or null.
			if (localRecentDocInfo.filePath.equalsIgnoreCase(paramString)) {
				return localRecentDocInfo;
			}
		}
		return null;
	}
	
	public static Vector<RecentDocInfo> loadRecentDocs(Context paramContext)
	{
		Vector localVector = new Vector();
		SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
		// Reading stops at the first missing index, so a gap hides every later entry.
		int i = 1;
		for (;;)
		{
			String str = "tfp_recent_doc_info_" + i;
			if (!localSharedPreferences.contains(str)) {
				break;
			}
			localVector.add(new RecentDocInfo(localSharedPreferences.getString(str, "")));
			i++;
		}
		return localVector;
	}
}
