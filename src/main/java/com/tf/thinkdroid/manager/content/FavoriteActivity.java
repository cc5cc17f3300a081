/*
 * Hosts FavoriteFragment in the activity's content view, adding it only on a fresh start because
 * after recreation the fragment manager restores the existing one, and adding it again would make
 * a duplicate.
 */
package com.tf.thinkdroid.manager.content;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the favorite list (FavoriteFragment) on a phone.
 */
public class FavoriteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new FavoriteFragment(), "FavoriteFragment").commit();
        }
    }
}
