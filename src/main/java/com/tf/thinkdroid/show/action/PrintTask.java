/*
 * Callback for the print export task. When the task is cancelled or returns a Throwable, it shows
 * a print-failure toast. Otherwise it launches the activity's share intent with request code
 * 7369332. In every outcome it first clears the action's exported document.
 */
package com.tf.thinkdroid.show.action;

import android.widget.Toast;

import com.tf.thinkdroid.common.concurrent.TaskCallbackAdapter;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;

public final class PrintTask extends TaskCallbackAdapter<Integer, Object> {
	
	private final PrintAction printAction;
		
	public PrintTask(final PrintAction action) {
		this.printAction = action;
	}
	
	@Override
	public void onPreExecute() {
	}
	
	@Override
	public void onProgressUpdate(Integer[] progress) {
	}
	
	@Override
	public void onCancelled() {
		// The document is dropped on cancel as well as on completion, so no finished or failed
		// export stays attached to the action.
		printAction.document = null;
		Toast.makeText(printAction.getShowActivity(), R.string.show_msg_print_fail, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onPostExecute(Object object) {
		printAction.document = null;
		ShowActivity activity = printAction.getShowActivity();
		// Failure is signalled by the result object itself being a Throwable, not by an exception
		// thrown from the task.
		if (object instanceof Throwable) {			
			Toast.makeText(activity, R.string.show_msg_print_fail, Toast.LENGTH_SHORT).show();
		} else {
			// Starts activity.shareIntent with the fixed request code 7369332, if any app can
			// handle it.
			IntentUtils.startActivityForResultIfResolvable(activity, activity.shareIntent, 7369332);
		}
	}
}
