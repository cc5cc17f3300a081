/*
 * Reads the open document's path and name from its DocumentContext and starts the file properties
 * activity for that file. When no path is known, nothing happens.
 */
package com.tf.thinkdroid.show.action;

import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;

/** Opens the file properties screen for the open presentation. */
public final class PropertiesAction extends ShowAction {

    public PropertiesAction(ShowActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final void performAction(ActionData data) {
        ShowActivity activity = this.getShowActivity();
        DocumentContext context = DocumentContext.get(activity.getOptions());
        String filePath = context.getFilePath();
        String fileName = context.getDocumentName();
        // With no document name, the part of the path after the last '/' is used.
        if (fileName == null && filePath != null) {
            // For a path such as /sdcard/docs/a.pptx this gives a.pptx. A path with no '/' makes
            // lastIndexOf return -1, so the whole path is used.
            fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
        }
        if (filePath != null && fileName != null) {
            activity.startActivity(IntentUtils.createFilePropertiesIntent(Uri.fromFile(new File(filePath)), fileName, activity));
        }
    }
}
