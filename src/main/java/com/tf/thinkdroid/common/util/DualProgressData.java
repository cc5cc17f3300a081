/*
 * A mutable bag of public fields: unset flags are false, numbers 0 and texts null.
 */
package com.tf.thinkdroid.common.util;

/**
 * A progress update for the two-bar progress dialog (DialogMessageHandler.updateProgress): each bar
 * with its visibility, value, maximum and text.
 */
public class DualProgressData {
    public boolean primaryVisible;
    public int primaryProgress;
    public int primaryMax;
    public String primaryText;
    public boolean secondaryVisible;
    public int secondaryProgress;
    public int secondaryMax;
    public String secondaryText;
}
