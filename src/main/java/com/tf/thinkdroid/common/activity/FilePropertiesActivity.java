/*
 * Builds a static list of label and value rows in onCreate. The document path is resolved from the
 * intent's data URI. The display name comes from the "filename" extra, or failing that from the
 * file. The folder, type, size and modified rows are added only when a file path was resolved.
 * Each row is a two-element String array, label first, bound by a small ArrayAdapter subclass.
 */
package com.tf.thinkdroid.common.activity;

import android.app.ListActivity;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.bridge.R;

import java.io.File;
import java.util.Date;

/**
 * Shows a document's properties: its name ("filename" or the file's), folder, type, size and
 * modification time. The document is the intent's data.
 */
public class FilePropertiesActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // A missing URI, or a content URI that maps to no path, leaves file null, and then only
        // the name row is shown.
        String path = uri != null ? FilePathUtils.getFilePathFromUri(this, uri) : null;
        File file = path != null ? new File(path) : null;
        // The extra takes priority over the file's own name. When neither is available, name stays
        // null.
        String name = getIntent().getStringExtra("filename");
        if (name == null && file != null) {
            name = file.getName();
        }

        // getView reuses convertView when it is given, so scrolling does not inflate new row
        // views.
        final ArrayAdapter<String[]> adapter = new ArrayAdapter<String[]>(this, R.layout.fileprop_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.fileprop_item, parent, false);
                String[] row = getItem(position);
                ((TextView) v.findViewById(R.id.fileprop_key)).setText(row[0]);
                ((TextView) v.findViewById(R.id.fileprop_value)).setText(row[1]);
                return v;
            }
        };
        adapter.add(new String[] { getString(com.tf.thinkdroid.common.R.string.name), name });
        if (file != null) {
            // getParent returns null for a path with no parent component.
            adapter.add(new String[] { getString(com.tf.thinkdroid.common.R.string.location), file.getParent() });
            adapter.add(new String[] { getString(com.tf.thinkdroid.common.R.string.type), FileUtils.getFileExtension(file).toUpperCase() });
            // File.length and lastModified return 0 for a file that no longer exists, so such a
            // row shows zero size and the epoch time.
            adapter.add(new String[] { getString(com.tf.thinkdroid.common.R.string.size), Formatter.formatFileSize(this, file.length()) });
            adapter.add(new String[] { getString(com.tf.thinkdroid.common.R.string.modified),
                    DeviceUtils.formatDateTime(this, new Date(file.lastModified())) });
        }
        setListAdapter(adapter);
    }
}
