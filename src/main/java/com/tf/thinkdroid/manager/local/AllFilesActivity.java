/*
 * Hosts one AllFilesFragment in its content view and passes the intent's file type on as the
 * fragment's argument (0 when absent).
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.os.Bundle;

/**
 * Every document of the device of one type (AllFilesFragment), on a phone; the type comes as "initFileType".
 */
public class AllFilesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the fragment, so one is added only on
        // the first start.
        if (savedInstanceState == null) {
            AllFilesFragment fragment = new AllFilesFragment();
            Bundle args = new Bundle();
            args.putInt("initFileType", getIntent().getIntExtra("initFileType", 0));
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "AllFilesFragment").commit();
        }
    }
}
