/*
 * Runs as a polling thread that checks the process's allocated native heap bytes against a byte
 * limit every interval milliseconds. Once the limit is passed, it posts one message through a
 * Handler, whose callback calls the listener's onLowNativeMemory on the thread that built the
 * monitor. After posting, the loop parks itself in wait() until onResume calls notifyAll. The
 * lifecycle hooks share the mRunning and mIsActive flags: pause and stop park the loop, resume and
 * restart wake it, and destroy interrupts the thread and drops its references.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteMemoryMonitor extends Thread {

    private static final String TAG = "WriteMemoryMonitor";

    private static final int KB = 1024;

    private static final boolean DEBUG = false;

    private static final int DEFAULT_INTERVAL = 300;

    /**
     * The what-code of the only message the handler posts; the callback declines every other code.
     */
    private static final int MESSAGE_LOW_MEMORY = 0xffff1234;

    private ActivityManager mActivityManager;

    /**
     * Package-private so the nested callback can read it; stays null when the activity does not
     * implement the listener, and then the alert is dropped.
     */
    MemoryMonitorListener mListener;

    private ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();

    private Handler mHandler;

    private int mInterval;

    private double mLimitedMemory;

    private long mAvailMemory;

    private boolean mRunning = true;

    /**
     * Cleared by onStop so that onResume alone cannot wake the loop; onRestart sets it again
     * before resuming.
     */
    private boolean mIsActive = true;

    public WriteMemoryMonitor(AbstractWriteActivity activity) {
        this(activity, DEFAULT_INTERVAL);
    }

    public WriteMemoryMonitor(AbstractWriteActivity activity, int interval) {
        mInterval = interval;

        if (activity instanceof MemoryMonitorListener) {
            mListener = (MemoryMonitorListener) activity;
        }

        // Handler(Callback) binds to the looper of the calling thread, so the constructor must run
        // on a thread that has a looper, and the listener is called there rather than on the
        // monitor thread.
        mHandler = new Handler(new MemoryHandlerCallback(this));

        mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager.getMemoryInfo(mMemoryInfo);
        mAvailMemory = mMemoryInfo.availMem;
        mLimitedMemory = 419430400; // 400MB
    }

    /**
     * Sets the native heap limit in megabytes. Values below 10 are ignored.
     */
    public void setLimitedMemory(int mb) {
        if (mb < 10) {
            return;
        }

        // Converts megabytes to bytes, e.g. 512 gives 512 * 1024 * 1024 = 536870912.
        mLimitedMemory = mb * KB * KB;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {
                if (mRunning) {
                    mActivityManager.getMemoryInfo(mMemoryInfo);

                    long nativeHeapSize = Debug.getNativeHeapAllocatedSize();

                    // Only the first crossing alerts: clearing mRunning parks the loop below, so
                    // no further message is sent until onResume.
                    if (nativeHeapSize > mLimitedMemory) {
                        mHandler.sendEmptyMessage(MESSAGE_LOW_MEMORY);
                        mRunning = false;
                    }
                }

                if (!mRunning) {
                    synchronized (this) {
                        try {
                            // Waits on this monitor; onResume wakes it with notifyAll.
                            // Interruption here is logged and the interrupt flag is restored, so
                            // the following sleep throws and ends the loop.
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }
                    }
                }

                // Sets the sampling rate; an interrupt during this sleep lands in the outer catch
                // and ends the thread.
                Thread.sleep(mInterval);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        super.run();
    }

    public boolean approveJobAtferMemoryChecked() {
        return false;
    }

    public void onPause() {
        mRunning = false;
    }

    public void onResume() {
        if (!mIsActive) {
            return;
        }

        if (!mRunning) {
            synchronized (this) {
                notifyAll();
            }
            mRunning = true;
        }
    }

    public void onDestroy() {
        mRunning = false;

        // Breaks either the wait or the sleep in run, which makes the loop exit.
        interrupt();

        if (mHandler != null) {
            // Drops a pending alert so the listener is not called after teardown.
            mHandler.removeMessages(MESSAGE_LOW_MEMORY);
        }

        mActivityManager = null;
        mHandler = null;
        mListener = null;
        mMemoryInfo = null;
    }

    public void onStop() {
        mIsActive = false;
        onPause();
    }

    public void onRestart() {
        mIsActive = true;
        onResume();
    }

    /** Told when the native heap goes over the limit. */
    public interface MemoryMonitorListener {

        void onLowNativeMemory();
    }

    /** Hands the low-memory message on to the listener on the handler's thread. */
    static class MemoryHandlerCallback implements Handler.Callback {

        private final WriteMemoryMonitor monitor;

        MemoryHandlerCallback(WriteMemoryMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MESSAGE_LOW_MEMORY) {
                return false;
            }
            if (monitor.mListener != null) {
                monitor.mListener.onLowNativeMemory();
            }
            return true;
        }
    }
}
