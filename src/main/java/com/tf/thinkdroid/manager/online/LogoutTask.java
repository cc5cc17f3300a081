/*
 * Runs a logout step behind a progress dialog: onPreExecute shows the dialog with this task as its
 * cancel listener, doInBackground returns null, and onPostExecute dismisses the dialog and calls
 * callback with true. Set callback before executing.
 */
package com.tf.thinkdroid.manager.online;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;

public final class LogoutTask extends AsyncTask implements 
DialogInterface.OnCancelListener {

	private Context context;
	private FragmentManager fragmentManager;
	public ResultListener callback;
	
	public LogoutTask(final Context context, FragmentManager fragmentManager) {
		this.context = context;
		this.fragmentManager = fragmentManager;
	}

	@Override
	protected final void onPreExecute () {
		if (context != null && fragmentManager != null){
			ProgressDialogFragment.show(fragmentManager, this, context.getString(R.string.msg_logout));
		} else {
			// With no context or fragment manager there is no dialog to show, so the task cancels
			// itself, and AsyncTask then skips onPostExecute and the callback.
			cancel(true);
			return;
		}

		if (callback == null) {
			return;
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Backing out of the dialog cancels the task the same way, so the callback is not called.
		this.cancel(true);
	}

	@Override
	protected final void onPostExecute (final Object result) {
		ProgressDialogFragment.dismissProgress(fragmentManager);
		
		if (callback != null) {
			callback.onResult(true);
		}
	}

	@Override
	protected final Object doInBackground (Object[] params) {
        return null;
	}

}
