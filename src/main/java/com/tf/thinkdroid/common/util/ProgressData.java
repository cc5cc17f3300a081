/*
 * A plain carrier of public fields with no checks; unset fields keep Java's defaults of false, 0
 * and null.
 */
package com.tf.thinkdroid.common.util;

/**
 * A progress update for the titled progress dialog (DialogMessageHandler messages 6 and 9).
 */
public class ProgressData {
    public boolean progressVisible;
    public int progress;
    public int max;
    public String text;
}
