/*
 * Shares the saved document with another app: run builds a file URI from the document context's
 * current path and a send intent titled with the application name and the file name. It starts the
 * intent only when something can handle it.
 */
package com.tf.common.framework.commonaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.api.ActionSource;
import com.tf.common.api.Application2;
import com.tf.common.framework.context.ApplicationContext;
import com.tf.common.framework.context.ContextData;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;

final class SendCopyRunnable implements Runnable {
	SaveTask task;
	
	SendCopyRunnable(SaveTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Activity activity = (Activity) task.docContext;
		ActionSource option = task.docContext.getOptions();
		DocumentContext dc = DocumentContext.get(option);
		String filePath = dc.getFilePath();
		File f = new File(filePath);
		Uri u = Uri.fromFile(f);

		Intent i = IntentUtils.createSendIntent(task.owner.getActivity(),
				u, activity.getString(R.string.app_name) + " - " + f.getName());
		// The request code is 4128 only when the task should exit after saving, and -1 otherwise;
		// the send flag is then cleared in the application context.
		IntentUtils.startActivityForResultIfResolvable(activity, i, task.exitAfterSave ? 4128 : -1);
		
		ApplicationContext app = ApplicationContext.getContext((Application2) activity);
		app.setValue("action.save.send", new ContextData(false));
		
	}

}
