/*
 * Turns the export options dialog's choice into a slide image export, run by a new
 * SlideImageExportTask stored on the owning ShareAction. The selection sets the export type and,
 * for the zip case, the output path. The quality sets the scale, and a ShareFileTask listener gets
 * the same type and path.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;

import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.common.dialog.OnOkListener;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.show.doc.SlideImageExportTask;

/**
 * Callback when the user confirm the export options (to pdf or zipped image)
 */
final class ExportOptionListener implements OnOkListener {
    final ShareAction owner;

    ExportOptionListener(ShareAction share) {
        owner = share;
    }

    @Override
    public void onOk(DialogInterface dialog, int selection, int quality) {

        String path = FileUtils.getProviderFilesDir(owner.getShowActivity());

        int type;
        // Selection 0 gives type 16 and selection 1 gives type 8. For type 8 the document's base
        // name plus ".zip" is added to the provider files directory. Any other selection gives
        // type 1.
        if (selection == 0) {
            type = 16;
        } else if (selection == 1) {
            type = 8;
            String docName = owner.getShowActivity().getPresentationController().getDocumentName();
            int idx = docName.lastIndexOf(".");
            docName = docName.substring(0, idx) + ".zip";
            path = path + docName;
        } else {
            type = 1;
        }

        float scale = 1f;
        // The scale maps a target dpi onto the display: with averageDpi 300, quality 0 gives
        // 72/300 = 0.24 and quality 1 gives 150/300 = 0.5. Any other quality keeps 1.
        if (quality == 0) {
            scale = 72f / DisplayConfig.averageDpi;
        } else if (quality == 1) {
            scale = 150f / DisplayConfig.averageDpi;
        }
        // Each confirmation makes a new task and replaces any earlier one on the owner.
        owner.exportTask = new SlideImageExportTask();
        owner.exportTask.addListener(new ShareFileTask(owner, type, path, null));
        owner.exportTask.setQuality(type);
        owner.exportTask.execute(owner.getShowActivity(), path, scale, owner.getExportSizes());
    }
}
