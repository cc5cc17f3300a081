/*
 * Sends the open document's file through a send intent. onClick and onMenuItemClick copy the
 * launch intent's data URI and resolved file name into an ActionData and run the action. doIt uses
 * those only as a gate and takes the file to send from the DocumentContext path. If nothing exists
 * at that path, the session's source file is copied there first. Paths containing
 * "/provider_files/" go out as a file-provider content URI with read permission, others as a file
 * URI; isEnabled turns the action off for a new file.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.tf.base.DebugLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ControlManager;
import com.tf.thinkdroid.calc.ctrl.StatefulControl;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.io.IOException;

public final class SendMailAction extends CalcAction {
   public SendMailAction(TFActivity activity, int actionId, ControlManager controlManager) {
      // The action is tied to control 5 of the ControlManager.
      super(activity, actionId, new StatefulControl[]{controlManager.getControl(5)});
   }

   @Override
   protected final void doIt(ActionData actionData) {
      Intent intent = null;
      // Both extras must be non-null, otherwise nothing is sent.
      if(this.getExtraData(actionData) != null && this.getExtraFileName(actionData) != null) {
         CalcViewerActivity activity = this.getCalcActivity();
         DocumentContext documentContext = DocumentContext.get(activity.getDocument());
         String filePath = documentContext.getFilePath();
         File srcFile = new File(filePath);
         if(!srcFile.exists()) {
            // The session source must be a FileRoBinary or the cast throws; the copy target is the
            // document path placed under the source file's parent directory.
            File file = ((FileRoBinary)documentContext.getDocumentSession().getSource()).srcFile;
            File tempFile = new File(file.getParentFile(), filePath);
            // An existing copy is reused; a failed copy is printed only when debug logging is on,
            // and the target file is used either way.
            if(!tempFile.exists()) {
               try {
                  FileUtils.copyRecursively(file, tempFile);
               } catch (IOException e) {
                  if(DebugLog.getDebugEnabled()) {
                     e.printStackTrace();
                  }
               }
            }
            srcFile = tempFile;
         }

         if(filePath.contains("/provider_files/")) {
            Uri uri = TFFileProvider.getUriForFile(this.getCalcActivity(), FilePathUtils.getFileProviderAuthority(this.getCalcActivity()), srcFile);
            intent = IntentUtils.createSendIntent(this.getCalcActivity(), uri, srcFile.getName());
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
               IntentUtils.startActivityIfResolvable(this.getCalcActivity(), intent);
            } catch (Exception e) {
               // A launch failure is only logged under the "SEND" tag.
               Log.e("SEND", e.getMessage());
            }
         } else {
            // If the send intent cannot be built here, the error is logged and nothing is
            // launched.
            Uri uri = Uri.fromFile(srcFile);
            String name = srcFile.getName();

            try {
               intent = IntentUtils.createSendIntent(activity, uri, name);
            } catch (Exception e) {
               e.printStackTrace();
               CalcLog.error("failed to send mail", e);
               return;
            }

            IntentUtils.startActivityIfResolvable(activity, intent);
         }
      }

   }

   @Override
   public final void onClick(View view) {
      CalcViewerActivity activity = this.getCalcActivity();
      ActionData actionData = new ActionData(2);
      Intent intent = activity.getIntent();
      Uri data = intent.getData();
      this.setExtraData(actionData, data);
      // The file name is resolved from the launch intent through the content resolver.
      String name = IntentUtils.resolveFileName(activity.getContentResolver(), intent);
      this.setExtraFileName(actionData, name);
      this.action(actionData);
   }

   /**
    * Same steps as onClick; returning true marks the menu click as handled.
    */
   @Override
   public final boolean onMenuItemClick(MenuItem menuItem) {
      CalcViewerActivity activity = this.getCalcActivity();
      ActionData actionData = new ActionData(2);
      Intent intent = activity.getIntent();
      Uri data = intent.getData();
      this.setExtraData(actionData, data);
      String name = IntentUtils.resolveFileName(activity.getContentResolver(), intent);
      this.setExtraFileName(actionData, name);
      this.action(actionData);
      return true;
   }

   @Override
   public final boolean isEnabled() {
      boolean isEnabled = super.isEnabled();
      DocumentContext docContext = DocumentContext.get(this.getCalcActivity().getWorkbook());
      // Disabled for a new file even when CalcAction would enable it.
      return isEnabled && !docContext.isNewFile();
   }
}
