/*
 * Handles a click in the share list dialog. Item 0 sends the document file itself. It first finds
 * a file on disk for the document's stored path. If that path lies under provider_files, the file
 * is sent through a TFFileProvider content URI with read permission; otherwise a file URI is sent,
 * started for a result under the action's ID. The other indices hand off to the owning
 * ShareAction, either to export a PDF or to show export options.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.io.IOException;

final class ShareItemListener implements DialogInterface.OnClickListener {
    final ShareAction owner;

    ShareItemListener(ShareAction share) {
        owner = share;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            final ShareAction mThis = owner;
            final ShowActivity mActivity = mThis.getShowActivity();
            String oldPath = DocumentContext.get(mActivity.getOptions()).getFilePath();
            File filePath = new File(oldPath);
            // When the stored path does not exist as given, it is resolved against the folder of
            // the file the session was read from. If that target is missing too, the source file
            // is copied there. Example: "deck.pptx" with source "/cache/tmp/x.pptx" gives
            // "/cache/tmp/deck.pptx".
            if (!filePath.exists()) {
                final File srcFile = ((FileRoBinary) (mThis.getShowActivity().getDocumentContext().getDocumentSession().getBinary())).srcFile;
                filePath = new File(srcFile.getParentFile(), oldPath);
                if (!filePath.exists()) {
                    try {
                        FileUtils.copyFile(srcFile, filePath);
                    } catch (IOException e) {
                        // A failed copy is printed only when debug logging is on, and the share
                        // still goes ahead.
                        if (DebugLog.getDebugEnabled())
                            e.printStackTrace();
                    }
                }
            }
            if (oldPath.contains("/provider_files/")) {
                final Uri providerFileUri = TFFileProvider.getUriForFile(mThis.getShowActivity(), FilePathUtils.getFileProviderAuthority(mThis.getShowActivity()), filePath);
                final Intent sendProviderKeyIntent = IntentUtils.createSendIntent(mThis.getShowActivity(), providerFileUri, filePath.getName());
                // This grant lets the receiving app read the content URI.
                sendProviderKeyIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    IntentUtils.startActivityIfResolvable(mThis.getShowActivity(), sendProviderKeyIntent);
                } catch (Exception e) {
                    // A failure to start the chooser is only logged under the tag "SEND".
                    Log.e("SEND", e.getMessage());
                }
            } else {
                final Uri uri = Uri.fromFile(filePath);
                final Intent sendIntent = IntentUtils.createSendIntent(mActivity, uri, filePath.getName());
                // The send is started with the action's ID as its request code.
                IntentUtils.startActivityForResultIfResolvable(mActivity, sendIntent, mThis.getActionID());
            }

        } else if (which == ShareAction.ACTION_EXPORT_PDF) {
            owner.exportPdf();
        } else if (which == ShareAction.ACTION_EXPORT_OPTIONS) {
            owner.showExportOptions();
        }
    }
}
