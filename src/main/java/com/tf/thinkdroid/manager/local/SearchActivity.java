/*
 * Hosts one SearchFragment with the intent's keyword and can open the search dialog again for it.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.tf.thinkdroid.manager.dialog.SearchDialogFragment;

/**
 * The documents whose names hold the "keyword" of the intent (SearchFragment).
 */
public class SearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SearchFragment fragment = new SearchFragment();
            Bundle args = new Bundle();
            // A missing keyword is passed on as null.
            args.putString("keyword", getIntent().getStringExtra("keyword"));
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "SearchFragment").commit();
        }
    }

    /** asks for a new keyword; the search fragment shows its results */
    public void openSearchBar() {
        Fragment f = getFragmentManager().findFragmentById(android.R.id.content);
        // The fragment is the dialog's listener, so a new keyword goes straight to it; nothing
        // opens while the fragment is absent.
        if (f instanceof SearchFragment) {
            SearchDialogFragment.showSearchDialogFragment(this, (SearchFragment) f);
        }
    }
}
