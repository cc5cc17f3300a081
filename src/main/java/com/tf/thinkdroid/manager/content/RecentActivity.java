/*
 * Hosts one RecentFragment as the activity's whole content view, added under the tag
 * "RecentFragment".
 */
package com.tf.thinkdroid.manager.content;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the recent list (RecentFragment) on a phone.
 */
public class RecentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new RecentFragment(), "RecentFragment").commit();
        }
    }
}
