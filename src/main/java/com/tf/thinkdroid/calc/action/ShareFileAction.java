/*
 * Opens the file properties screen for the workbook's file, built from its DocumentContext path
 * and document name; the action is tied to control 6 and is disabled for a new file.
 */
package com.tf.thinkdroid.calc.action;

import android.net.Uri;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ControlManager;
import com.tf.thinkdroid.calc.ctrl.StatefulControl;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;

public final class ShareFileAction extends CalcAction {
   public ShareFileAction(TFActivity activity, int actionId, ControlManager controlManager) {
      super(activity, actionId, new StatefulControl[]{controlManager.getControl(6)});
   }

   @Override
   protected final void doIt(ActionData actionData) {
      CalcViewerActivity activity = this.getCalcActivity();
      DocumentContext context = DocumentContext.get(activity.getWorkbook());
      String filePath = context.getFilePath();
      String fileName = context.getDocumentName();
      // Without a document name, the name is the text after the last '/' (character 47) of the
      // path; a path with no slash leaves it null, and nothing is opened.
      if(fileName == null && filePath != null && filePath.lastIndexOf(47) >= 0) {
         fileName = filePath.substring(filePath.lastIndexOf(47) + 1);
      }

      Uri uri = Uri.fromFile(new File(filePath));
      // Both a URI and a name are needed; the properties intent is then started directly on the
      // activity.
      if(uri != null && fileName != null) {
         activity.startActivity(IntentUtils.createFilePropertiesIntent(uri, fileName, activity));
      }
   }

   @Override
   public final boolean isEnabled() {
      boolean isEnabled = super.isEnabled();
      DocumentContext docContext = DocumentContext.get(this.getCalcActivity().getWorkbook());
      return isEnabled && !docContext.isNewFile();
   }
}
