/*
 * Polled by a long query to learn that its task was cancelled.
 */
package com.tf.thinkdroid.manager.local;

/**
 * Lets a long query see that the task running it was cancelled.
 */
interface CancelSignal {
    boolean isCancelled();
}
