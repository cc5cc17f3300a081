/*
 * Hosts one fragment in the content view, chosen by the intent's offlineMode flag, and passes the
 * intent's onlineTag on as the fragment's argument.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Shows an online storage account's files (OnlineFragment), or its downloaded copies
 * (OfflineFragment) when "offlineMode" is set; the account comes as "onlineTag".
 */
public class OnlineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it had, so adding another here
        // would stack a second copy.
        if (savedInstanceState == null) {
            String tag = getIntent().getStringExtra("onlineTag");
            boolean offline = getIntent().getBooleanExtra("offlineMode", false);
            Fragment fragment = offline ? new OfflineFragment() : new OnlineFragment();
            Bundle args = new Bundle();
            args.putString("onlineTag", tag);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, (offline ? "OfflineFragment-" : "OnlineFragment-") + tag).commit();
        }
    }
}
