/*
 * Exports the open document as a raw byte copy in two passes through doIt. The first pass has no
 * result code, so it starts a save-as chooser and uses this action's ID as the request code. That
 * routes the chosen result back here as a second pass. When the result is RESULT_OK, the
 * document's bytes are read from the URI that opened the activity and written to the chosen path,
 * and a success or failure message is shown. Any other result code does nothing.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.io.IoUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExportDocumentAction extends CalcAction {

    public ExportDocumentAction(TFActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected final void doIt(ActionData data) {
        // A null result code means this is the first pass, not a delivered activity result.
        Integer result = getExtraResultCode(data);
        if (result == null) {
            CalcViewerActivity activity = getCalcActivity();
            
            String filePath = DocumentContext.get(activity.getCVContext()).getFilePath();
            String title = FileUtils.getFileExtensionFromPath(filePath);
            Intent intent = IntentUtils.createSaveAsIntentForExtension(filePath, title, activity, 0);
            // Passing the action ID as the request code is what lets the chooser's answer come
            // back to this action.
            IntentUtils.startActivityForResultIfResolvable(activity, intent, getActionID());
            return;
        }

        if (result == Activity.RESULT_OK) {
            CalcViewerActivity activity = getCalcActivity();
            
            Intent intent = getExtraIntent(data);
            // The "selected_dir" extra is handed straight to FileOutputStream below, so it is
            // opened as the output file itself.
            String targetDir = intent.getStringExtra("selected_dir");

            ContentResolver cr = activity.getContentResolver();
            Intent inputIntent = activity.getIntent();
            File exportDir = new File(targetDir);
            DocumentSession session = DocumentContext.get(activity.getCVContext()).getDocumentSession();
            Uri uri = inputIntent.getData();
            // The source is read through the document session rather than a plain file path, so
            // content URIs work as input too.
            InputStream in = IntentUtils.openRoBinary(cr, uri, session).openStream();
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(exportDir));
                IoUtil.copy(in, out);
                String msg = activity.getString(R.string.msg_saved_to, exportDir.getAbsolutePath());
                activity.showMessage(msg, false);
            } catch (IOException e) {
                CalcLog.error("error on saving document", e);
                String msg = activity.getString(R.string.msg_failed);
                activity.showMessage(msg, false);
            } finally {
                // Both streams are closed in finally, so they are released whether the copy
                // succeeds or throws an IOException.
                IoUtil.closeQuietly(in);
                IoUtil.closeQuietly(out);
            }
            return;
        }
    }

}
