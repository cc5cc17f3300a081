package com.samsung.android.sdk.office.aidl;

import android.os.IInterface;

/**
 * A client's result listener that DocumentSessionManager2 hands each task with its status listener
 * (TaskParameter.resultListener); the tasks report through the status listener.
 */
public interface ResultListenerInterface extends IInterface {
}
