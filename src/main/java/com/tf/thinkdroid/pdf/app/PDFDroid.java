/*
 * Browses folders on external storage in a list and opens a chosen file in RenderScreen.
 * currentDir is the only navigation state, and it changes on clicks, on the back key and when a
 * saved instance state is restored. Each change is followed by loadEntries, which rebuilds entries
 * and the labels shown from it, and the two must stay index-aligned because a click reads
 * entries[position].
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

public class PDFDroid extends ListActivity {
    private static final File rootDir = new File(Environment.getExternalStorageDirectory().getPath());

    private File   currentDir;
    private File[] entries;

    @Override
    public void onBackPressed() {
        File parent = currentDir.getParentFile();
        // Back climbs one level until the path matches rootDir, ignoring case, or no parent
        // exists; only then does the activity close.
        if ((currentDir.getPath().compareToIgnoreCase(rootDir.getPath()) != 0) && (parent != null)) {
            currentDir = parent;
            loadEntries();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentDir = (File) savedInstanceState.getSerializable("curDir");
        } else {
            currentDir = rootDir;
        }

        loadEntries();
    }

    @Override
    protected void onListItemClick(ListView parent, View v, int position, long id) {
        File file = entries[position];
        // Matches only the synthetic ".." entry built in loadEntries, whose path is exactly "..";
        // that entry is listed only when currentDir has a parent, so getParentFile here is
        // non-null.
        if (file.getPath().equals("..")) {
            currentDir = currentDir.getParentFile();
            loadEntries();
        } else if (file.isDirectory()) {
            currentDir = file;
            loadEntries();
        } else {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri, this, RenderScreen.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("curDir", currentDir);
    }

    private void loadEntries() {
        entries = currentDir.listFiles(new EntryFilter(this));
        // listFiles returns null when the path cannot be read or is not a directory; an empty
        // array lets sorting and labelling go on.
        if (entries == null) {
            entries = new File[0];
        }

        Arrays.sort(entries, new FileComparator(this));

        if (currentDir.getParent() != null) {
            // Shifts the sorted entries one slot right so ".." is always row 0.
            File[] temp = new File[entries.length + 1];
            System.arraycopy(entries, 0, temp, 1, entries.length);
            temp[0] = new File("..");
            entries = temp;
        }

        String[] labels = new String[entries.length];

        for (int i = 0; i < entries.length; i++) {
            labels[i] = entries[i].getName();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels);
        setListAdapter(adapter);
    }
}
