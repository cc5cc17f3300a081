package com.tf.thinkdroid.common.concurrent;

/**
 * The <code>TaskCallback</code> defines a interface that
 * handles current status of a task.
 *  
 *
 */
public interface TaskCallback<Progress, Result>
{

    /**
     * Called when a task is started.
     */
    void onPreExecute();
    
    /**
     * Called when a task is finished.
     * @param result the result of the task.
     */
    void onPostExecute(Result result);
    
    /**
     * Called when progress of a task is updated.
     * @param progress the each progress of the task.
     */
    void onProgressUpdate(Progress... progress);
    
    /**
     * Called when a task is cancelled.
     */
    void onCancelled();
}
