/*
 * Lets the user share the open presentation from a list dialog and starts exports on request.
 * createIntent returns null, so ShowAction.performAction reaches onDefaultAction, which shows the
 * items from send_items_without_pdf with a ShareItemListener. That listener calls back into
 * exportPdf or showExportOptions. Both export paths create a SlideImageExportTask, keep it in
 * exportTask and attach a ShareFileTask to handle the written file. getExportSizes returns null
 * here and is the hook for passing sizes to the task.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.widget.ListView;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.dialog.ExportOptionsDialog;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.SlideImageExportTask;

public class ShareAction extends ShowAction {
    private static final boolean pdfSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || TfPdfWriter.isLoadedPdfLib();

    private static final int itemsWithoutPdfArray = R.array.send_items_without_pdf;
    /**
     * These are the list indices ShareItemListener compares its click index with. Index 0 means
     * sharing the document file itself.
     */
    static final int ACTION_EXPORT_PDF = -1;
    static final int ACTION_EXPORT_OPTIONS = 1;

    public ShareAction(ShowActivity activity, int id) {
        super(activity, id);
        progressDialog = new ShareProgressDialog(this, activity);
        // The progress dialog cannot be dismissed with the back key.
        progressDialog.setCancelable(false);
    }

    protected ProgressDialog progressDialog;

    protected SlideImageExportTask exportTask;

    @Override
    protected boolean onDefaultAction(ActionData data) {
        final ShowActivity activity = this.getShowActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.share);
        builder.setItems(itemsWithoutPdfArray, new ShareItemListener(this));
        AlertDialog dlg = builder.create();

        final ListView lv = dlg.getListView();
        if (lv != null) {
            lv.setSelector(R.drawable.actionbar_item_bg);
        }
        dlg.show();
        // Returning false means ShowAction.doIt sends no slide event. The work goes on in
        // ShareItemListener once an item is picked.
        return false;
    }

    protected final void exportPdf() {
        String docName = this.getShowActivity().getPresentationController().getDocumentName();
        // A name without an extension just gets ".pdf" appended. "deck.pptx" becomes "deck.pdf".
        int idx = docName.lastIndexOf(".");
        docName = (idx >= 0 ? docName.substring(0, idx) : docName) + ".pdf";
        // The PDF goes into the provider files directory under the document's base name. Unlike
        // the options path, the ShareFileTask here also gets that file name.
        String pdfPath = FileUtils.getProviderFilesDir(this.getShowActivity()) + docName;

        exportTask = new SlideImageExportTask();
        exportTask.addListener(new ShareFileTask(this, 32, pdfPath, docName));
        exportTask.setQuality(32);
        // No scale is passed here, while the options path passes one computed from the chosen
        // quality.
        exportTask.execute(this.getShowActivity(), pdfPath, null, getExportSizes());
    }

    protected void showExportOptions() {
        ExportOptionsDialog dlg = new ExportOptionsDialog(this.getShowActivity());
        dlg.onOkListener = new ExportOptionListener(this);
        dlg.show();
    }

    protected Integer[] getExportSizes() {
        return null;
    }
}
