/*
 * Menu helper for the PDF viewer. Its save, save-as and export IDs are all 0, the copy-paste and
 * read-only-invisible lists are null, and the share list is an empty array.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.common.app.MenuHelper;
import com.tf.thinkdroid.common.widget.MenuHost;

public final class PdfMenuHelper extends MenuHelper {

	public PdfMenuHelper(MenuHost mainActivity) {
		super(mainActivity);
	}

	public final int getPdfExportID() {
		return 0;
	}

	public final int getSaveAsID() {
		return 0;
	}

	public final int getSaveID() {
		return 0;
	}

	public final int[] getCopyPastList() {
		return null;
	}

	public final int[] getReadOnlyInvisibleList() {
		return null;
	}

	public final int[] getShareList() {
		return new int[0];
	}
}
