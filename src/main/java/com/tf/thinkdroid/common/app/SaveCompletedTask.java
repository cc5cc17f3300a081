/*
 * Finishes a successful save through the activity's handler: it closes the progress dialog that
 * SaveProgressTask opened, sends the save notices that the build or SDK mode requires, and tells
 * the user where the file went.
 */
package com.tf.thinkdroid.common.app;

import android.util.Log;

import com.branonia.clientlib.BranoniaConnect;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;

final class SaveCompletedTask implements Runnable {
	final DocumentExportListener owner;
	final TFActivity activity;
	final String savedPath;
	final DocumentContext result;
	final String displayName;
	final boolean finishAfter;

	SaveCompletedTask(DocumentExportListener owner, TFActivity activity, String savedPath, DocumentContext result,
	                  String displayName, boolean finishAfter) {
		this.owner = owner;
		this.activity = activity;
		this.savedPath = savedPath;
		this.result = result;
		this.displayName = displayName;
		this.finishAfter = finishAfter;
	}

	@Override
	public final void run() {
		if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}

		try {
			// Any Throwable from the drive notification is caught and printed, so the SDK
			// broadcast and the saved message still run.
			if (ProductUtils.isAmDriveBuild(activity)) {
				BranoniaConnect.notifySaveCompleted(activity, savedPath);
				Log.d("DIEListener", "sendBroadcast branonia intent..");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (TFActivity.mSdkConfig.isSDKInterface) {
			OfficeSDKBroadCastUtil.onSaved(owner.context, DocumentExportListener.savingPath, savedPath);
			DocumentExportListener.savingPath = null;
		}

		// The saved message is not shown for online files.
		if (!result.isOnlineFile()) {
			String msg;
			// Board files are named by displayName and other local files by savedPath, which fills
			// the msg_saved_to format, for example with "/x/report.docx".
			if (result.isBoardFile()) {
				msg = String.format(activity.getString(R.string.msg_saved_to), displayName);
			} else {
				msg = String.format(activity.getString(R.string.msg_saved_to), savedPath);
			}
			// finishAfter is the isRestart flag from openDocument and is passed on to showMessage.
			activity.showMessage(msg, finishAfter);
		}
	}
}
