/*
 * Callers pass the activity and an action id; the extras variant adds one untyped argument that
 * the action interprets.
 */
package com.tf.thinkdroid.common.spopup;

import android.app.Activity;

/**
 * Runs the action of a popup or toolbar item on its activity.
 */
public interface ActionPerformer {
    public void performAction(Activity activity, int actionId);

    public void performActionWithExtras(Activity activity, Object extras, int actionId);
}
