/*
 * Reacts to system clipboard changes. When the new primary clip's label lacks the prefix that
 * WriteClipboardUtils puts on its own labels, it deletes the cached html, image and text clip
 * files. A missing clip, description or label makes it return without touching any file. Each
 * failed deletion is logged as a warning and the remaining files are still tried. The docx cache
 * file is left in place.
 */
package com.tf.thinkdroid.write.ni.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.io.File;

public class WriteClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
	/**
	 * Used both to reach the clipboard service and to resolve the cache folder paths.
	 */
	private AbstractWriteActivity activity;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////////////////////////////////////////////

	public WriteClipChangedListener(AbstractWriteActivity activity) {
		super();
		this.activity = activity;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// implemented methods
	// //////////////////////////////////////////////////////////////////////////////////////////////

	public void onPrimaryClipChanged() {
		// Fetches the clipboard on each change instead of holding a reference.
		ClipboardManager clipboard = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData data = clipboard.getPrimaryClip();
		if (data == null)
			return;
		ClipDescription description = data.getDescription();
		if (description == null)
			return;
		CharSequence label = description.getLabel();
		if (label == null)
			return;

		// When the clip no longer belongs to this application, remove its stored clip data
		if (!WriteClipboardUtils.isWriteClipboard(label)) {
			// Each path getter goes through getClipFolderPath, which creates the clipData folder
			// if it is missing, even here during cleanup.
			File htmlFile = new File(WriteClipboardUtils.getClipHtmlPath(activity));
			File imageFile = new File(WriteClipboardUtils.getClipImagePath(activity));
			File textFile = new File(WriteClipboardUtils.getClipTextPath(activity));

		// Checking existence first means a file that was never written produces no warning.
		if (htmlFile.exists()) {
			if (!htmlFile.delete()) {
			  Log.w("WriteClipChangedListener", "Failed to delete html clip data.");
			}
		}
		if (imageFile.exists()) {
			if (!imageFile.delete()) {
			  Log.w("WriteClipChangedListener", "Failed to delete image clip data.");
			}
		}
		if (textFile.exists()) {
			if (!textFile.delete()) {
			  Log.w("WriteClipChangedListener", "Failed to delete text clip data.");
			}
		}
		
        if (!htmlFile.exists() && !imageFile.exists()) {
          textFile.exists();
        }
      }
	}
}
