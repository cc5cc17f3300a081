package com.samsung.android.sdk.office.support;

import android.util.Log;

import java.util.ArrayList;

/**
 * Tracks running OfficeTasks; entries are removed by OfficeTask.onPostExecute on completion.
 */
public final class TaskManager {
	private final static String TAG = "TaskManager";
	public ArrayList<OfficeTask> tasks = new ArrayList<OfficeTask>();
	
	public final void execute(final OfficeTask task, final TaskParameter param) {
        Log.w(TAG, " executeAsyncTask() task = " + task);

        Log.w(TAG, " addTask() task = " + task);
        // The task is added before execute so that it is already in the list when onPostExecute
        // removes it.
        tasks.add(task);

        task.execute(param);
    }

    /** Cancels every task still in the list (a cancelled task never reaches onPostExecute, so it is dropped here). */
    public final void cancelAll() {
        for (OfficeTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }

}
