/*
 * Launcher activity that hosts LocalFragment and routes the options menu. Search, recent,
 * favourites and all documents start other screens through ActivityHelper, and the other items go
 * to MenuHelper. It also passes two events to the fragment: a preferences result asking for a
 * reload, and the back key, which the fragment may use to go up a folder.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.MenuHelper;
import com.tf.thinkdroid.manager.dialog.SearchDialogFragment;
import com.tf.thinkdroid.manager.viewer.R;

/**
 * The manager's home and the program's launcher: it shows the local folders and documents
 * (LocalFragment), starting from the folder given as "initDirPath" or the last one shown. Its menu
 * leads to the search, the recent files, the favourites and all documents, and (MenuHelper) to the
 * preferences and the about screen.
 */
public class LocalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the fragment with its arguments, so it is
        // added only on the first start.
        if (savedInstanceState == null) {
            LocalFragment fragment = new LocalFragment();
            String initDirPath = getIntent().getStringExtra("initDirPath");
            // Arguments are set only when a folder was given; without them the fragment picks its
            // own starting folder.
            if (initDirPath != null) {
                Bundle args = new Bundle();
                args.putString("initDirPath", initDirPath);
                fragment.setArguments(args);
            }
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "LocalFragment").commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manager_menu, menu);
        MenuHelper.prepareMenu(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_find) {
            // The search dialog hands the keyword to a lambda that opens the search screen with
            // it.
            SearchDialogFragment.showSearchDialogFragment(this, keyword -> ActivityHelper.get().startSearchActivity(this, keyword));
        } else if (id == R.id.menu_recent) {
            ActivityHelper.get().startRecent(this);
        } else if (id == R.id.menu_favorite) {
            ActivityHelper.get().startFavorite(this);
        } else if (id == R.id.menu_all_documents) {
            // 0 is the first file type, passed on as initFileType.
            ActivityHelper.get().startAllDocs(this, 0);
        } else {
            // Items not handled here go to MenuHelper first, and to the framework only if
            // MenuHelper declines them.
            return MenuHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** the preferences (107) tell whether "show hidden files" changed: the list is loaded again */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment f = getFragmentManager().findFragmentByTag("LocalFragment");
        // f is checked by type, which also covers a null result when no fragment has that tag.
        if (requestCode == 107 && data != null && data.getBooleanExtra("showHiddenFilesOptionChanged", false)
                && f instanceof LocalFragment) {
            ((LocalFragment) f).reloadList(true);
        }
    }

    /** the fragment goes up a folder; at the top the activity closes */
    @Override
    public void onBackPressed() {
        Fragment f = getFragmentManager().findFragmentByTag("LocalFragment");
        // handleBackPress returns true when it used the key; otherwise the default back closes the
        // activity.
        if (f instanceof LocalFragment && ((LocalFragment) f).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
