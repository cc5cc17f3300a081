/*
 * Print action for slides: the default action opens the print dialog, and a nested callback
 * launches the activity's share intent once a save has finished.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.util.MediaSizeUtils;
import com.tf.thinkdroid.common.util.PrintUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.SlideImageExportTask;
import com.tf.thinkdroid.common.util.IntentUtils;

public class PrintAction extends ShowAction {

	/**
	 * PrintTask resets this to null when its export finishes or is cancelled.
	 */
	public SlideImageExportTask document;

	public String documentPath;

	public String documentTitle;

	protected PrintAction() {
		// Constructed with no activity and action ID 0.
		super(null, 0);
	}

	@Override
	protected void doIt(ActionData actionData) {
		super.doIt(actionData);
	}

	/**
	 * @see com.tf.thinkdroid.show.action.ShowAction#onDefaultAction(ActionData)
	 */
	@Override
	protected boolean onDefaultAction(ActionData actionData) {
		MediaSizeUtils.isLegacyMode(getShowActivity());
		PrintUtils.showPrintDialog(getShowActivity(), 2);

		// Returns false after opening the dialog.
		return false;
	}

	/** Run once the document has been saved for sharing: hands the saved file to the chosen share target. */
	public final class OnSaveCallback implements Runnable {
		private final ShowActivity activity;

		public OnSaveCallback(ShowActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Uses request code 7369332, the same one PrintTask uses for its share launch.
			IntentUtils.startActivityForResultIfResolvable(activity, activity.shareIntent, 7369332);
		}
	}

}
