/*
 * Does all its work in onCreate and shows no layout. It reads the sent stream's URI, picks a file
 * name, copies the stream into the documents folder, toasts either the saved path or a generic
 * unknown-name string, sets the result and finishes. The copy runs on the UI thread.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tf.thinkdroid.bridge.wrapper.FileCreator;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A send target that saves the sent file (EXTRA_STREAM) into the user's documents folder of the
 * shared storage, under a name no file there has yet.
 */
public class SaveToSdcardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        boolean saved = false;
        String name = null;
        if (uri != null) {
            String path = FilePathUtils.getFilePathFromUri(this, uri);
            // The real file's name is preferred. A URI with no file path gets its name from
            // IntentUtils, given a data-only intent.
            name = path != null ? new File(path).getName() : IntentUtils.resolveFileNameFromIntent(this, new Intent().setData(uri));
            File dir = new File(FileUtils.getMyDocumentsPath());
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // output below fails and the catch handles it.
            dir.mkdirs();
            File target = FileCreator.resolveFile(dir, name, true);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = getContentResolver().openInputStream(uri);
                out = new FileOutputStream(target);
                FileUtils.copyStream(in, out);
                saved = true;
                // name changes from the bare file name to the full saved path, which the toast
                // then shows.
                name = target.getPath();
            } catch (Exception e) {
                // Deleting the target removes a partly written copy, so a failed save leaves no
                // file behind.
                target.delete();
            } finally {
                // Each close has its own try, so a failing input close does not leave the output
                // open.
                try { if (in != null) in.close(); } catch (Exception e) { }
                try { if (out != null) out.close(); } catch (Exception e) { }
            }
        }
        Toast.makeText(this, saved ? name : getString(android.R.string.unknownName), Toast.LENGTH_SHORT).show();
        // RESULT_CANCELED covers both a missing stream and a failed copy.
        setResult(saved ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
