/*
 * Folder chooser that hosts a FileBrowseFragment. When the choose button is pressed it returns the
 * folder shown in that fragment as the result and closes.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tf.thinkdroid.manager.bridge.R;

/**
 * Lets the user choose a folder (the destination of a copy or a move). The result carries the
 * folder's path as "selected_dir" and its identity as "selected_id"; the title comes as "title".
 */
public class ChooseDirectoryActivity extends Activity implements View.OnClickListener {

    private FileBrowseFragment browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_folder);
        // 0 means no title was passed, so the default title stays.
        int title = getIntent().getIntExtra("title", 0);
        if (title != 0) {
            setTitle(title);
        }
        // After a re-creation the fragment manager has already restored the browser under this
        // tag; looking it up first keeps a second one from being added.
        browser = (FileBrowseFragment) getFragmentManager().findFragmentByTag("FileBrowseFragment");
        if (browser == null) {
            browser = new FileBrowseFragment();
            getFragmentManager().beginTransaction().add(R.id.choose_folder_list, browser, "FileBrowseFragment").commit();
        }
        findViewById(R.id.choose_folder_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Before the browser has a folder the button does nothing.
        if (browser.currentDir == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("selected_dir", browser.currentDir.getPath());
        // The id is the folder's identity in its storage; for a local folder that is its path.
        result.putExtra("selected_id", browser.currentDir.getId());
        setResult(RESULT_OK, result);
        finish();
    }
}
