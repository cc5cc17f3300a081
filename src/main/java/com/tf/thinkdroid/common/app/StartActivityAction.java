package com.tf.thinkdroid.common.app;

import android.content.Intent;

import com.tf.thinkdroid.common.util.IntentUtils;

/**
 *  A class of action for starting a activity
 */
final class StartActivityAction extends ActionItem {

    /**
     * Kept separately from the action bar host passed to the superclass.
     */
    final TFActivity tfActivity;
    Intent intent;

    /**
     * Creates a new instance with the specified arguments
     * 
     * @param tfActivity
     *        The TFActivity
     * @param actionbar
     *        The ActionFrameworkActivity
     * @param actionID
     *        The action ID
     * @param intent
     *        The Intent
     */
    public StartActivityAction(TFActivity tfActivity, ActionFrameWorkActivity actionbar, int actionID, Intent intent) {
        super(actionbar, actionID);
        this.tfActivity = tfActivity;
        this.intent = intent;
    }

    /**
     * starts an activity for the specified intent
     */
    @Override
    public void doIt(ActionData data) {
        try {
            // 4115 is the request code that comes back in onActivityResult. Any exception is only
            // printed, so a failed start leaves the listener still notified afterward.
            IntentUtils.startActivityForResultIfResolvable(getActivity(), intent, 4115);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
