package com.tf.thinkdroid.common.concurrent;

/**
 * Adapter for TaskCallback.
 *
 */
public class TaskCallbackAdapter<Progress, Result> implements TaskCallback<Progress, Result>
{
    /**
     * Every callback does nothing, so subclasses override only the ones they need.
     */
    @Override
    public void onPreExecute()
    {
        // Nothing to do.
    }

    @Override
    public void onPostExecute(Result result)
    {
        // Nothing to do.
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onProgressUpdate(Progress... progress)
    {
        // Nothing to do.
    }
    
    @Override
    public void onCancelled()
    {
        // Nothing to do.
    }
}
