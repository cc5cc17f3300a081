/*
 * Opens the app's about screen, passing the show app name string as its title. performAction is
 * overridden outright, so createIntent and onDefaultAction are never reached and handled is not
 * assigned.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;

public final class ShowOpenInfoAction extends ShowAction {
    public ShowOpenInfoAction(ShowActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final void performAction(ActionData data) {
        ShowActivity activity = this.getShowActivity();
        Intent intent = IntentUtils.createAboutIntent(activity);
        // This extra holds the string resource ID, an int, not the text.
        intent.putExtra("title", R.string.tfshow);
        IntentUtils.startIntentIfResolvable(activity, intent, true);
    }
}
