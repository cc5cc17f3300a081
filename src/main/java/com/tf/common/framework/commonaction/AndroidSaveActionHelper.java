/*
 * Supplies the Android steps of the save flow inherited from AbstractSaveAction. It locks and
 * releases the output file through XFileUtil and updates the actionbar title on the activity's
 * handler thread. It can also wrap a saved file in DRM by renaming it and writing the protected
 * copy back under the original name. requestFilePath picks a default target path and starts a save
 * dialog activity instead of returning a path. The splash and applet hooks do nothing.
 */
package com.tf.common.framework.commonaction;

import android.content.Intent;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.api.DocumentProvider;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.UserContext;
import com.tf.io.XFile;
import com.tf.io.XFileUtil;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.drm.ThinkdroidDrmHandler;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.seltatec.document.DocumentEvent;

import java.io.File;
import java.io.IOException;

public class AndroidSaveActionHelper extends AbstractSaveAction {
	
	/**
	 * No-op: there is no splash to hide here.
	 */
	@Override
	protected void hideSplash(final DocumentProvider application, String pbUrl, String message, int progress, boolean isLoading, boolean hasConversionProgress){
		//Don't care in ANDROID.
	}

   /**
    * Returns true when the file does not exist or when an IOException is thrown and logged, so
    * only an actual lock attempt on an existing file can return false.
    */
   @Override
   protected boolean lock(DocumentProvider application, XFile excelOutPutFile) {
      try {
         if (excelOutPutFile.exists()) {
            final boolean lock = XFileUtil.lock(application, excelOutPutFile);
            return lock;
         }
      } catch (IOException e) {
         DebugLog.printTagged("AndroidSaveActionHelper", "FileLock " + e.getMessage());
      }
      
      return true;
   }

   /**
    * Releases by absolute path; a missing file is skipped, and an IOException is only logged.
    */
   @Override
   protected void releaseLock(DocumentProvider application, XFile excelOutPutFile) {
      try {
         if (excelOutPutFile.exists()) {
            final String filePath = excelOutPutFile.getAbsolutePath();
            XFileUtil.release(application, filePath);
         }
      } catch (IOException e) {
         TFLog.d(TFLog.Category.COMMON, e.getMessage(), e);
      }
   }
   
   /**
    * Same posted actionbar update as in the open helper: a null title is kept, limited mode can
    * only be turned on, and the bar is then invalidated.
    */
   @Override
   protected void updateWindowTitle(DocumentProvider application, final String title) {
      final TFActivity activity = (TFActivity) application;
      activity.getHandler().post(new Runnable() {
         @Override
         public void run() {
            final IActionbarManager actionbarManager = activity.getActionbarManager();
            if (actionbarManager != null) {
               if(title != null) {
                  actionbarManager.setActionbarTitle(title);
               }
               
               if (UserContext.getDefaultUser().getModuleContext(activity.getType()).isLimitedMode()) {
  					 actionbarManager.setLimitedMode(true);
               }
               actionbarManager.invalidate();
            }
         }
      });
   }
   
   @Override
   protected XFile applyDrmFile(DocumentProvider application, DocumentContext context, XFile xfile) {
      ThinkdroidDrmHandler drmHandler = ThinkdroidDrmHandler.getInstance2();
      if (drmHandler != null && drmHandler.isAvailable()) {
         String path = xfile.getAbsolutePath();

         File origFile = new File(path);

         String pathParent = xfile.getParent();
         File dummyForDrmFile = new File(new File(pathParent), xfile.getName() + ".nonDrmFile");
         // If the rename fails, DRM is not applied and the same xfile is returned.
         if (origFile.renameTo(dummyForDrmFile)) {
            drmHandler.applyDrm(dummyForDrmFile, origFile);
            // Returned as a new XFile at the original path, which now holds applyDrm's output.
            xfile = new XFile(origFile.getAbsolutePath());
         }
      }

      return xfile;
   }

   @Override
   protected String[] requestFilePath(DocumentProvider application, DocumentContext docContext, final String fileName, final boolean isSaveAs) {
      TFActivity activity = (TFActivity) application;
      final ActionBase actionBase = getActionDelegator(application.getType());

      boolean isNew = docContext.isNewFile();
      boolean isTemplate = docContext.isTemplateFile();
      boolean isOnline = docContext.isOnlineFile();
      boolean isReadOnly = docContext.isReadOnly();
      boolean isDrive = ProductUtils.isAmDriveBuild(activity);

      String targetFileName = docContext.getFilePath();
      String displayFileName;
      if (isNew) {
      	//set default file name.
    	   displayFileName = actionBase.getDisplayName(application, docContext).trim();
      } else {
    	  displayFileName = null;  
      }
      // A null or empty display name falls back to the document name, which is the only source for
      // files that are not new.
      if (displayFileName == null || displayFileName.equals("")) {
         displayFileName = docContext.getDocumentName();
      }

      // New, online and template documents always get a target in the My Documents folder under
      // the external root.
      if (isNew || isOnline || isTemplate) {
         final String outputDirPath = FileUtils.getExternalRootPath() + FileUtils.getMyDocumentsName();
         targetFileName = outputDirPath + "/" + displayFileName;
      } else if (targetFileName != null && (targetFileName.startsWith(activity.getCacheDir().getAbsolutePath())
                                            || (targetFileName.startsWith(FileUtils.getDocumentsRootDir()) && !isDrive))) {
         // Files inside the app's cache dir, or under the documents root dir when this is not a
         // Drive build, are redirected to My Documents using the display name.
         targetFileName = FileUtils.getExternalRootPath() + FileUtils.getMyDocumentsName() + "/" + displayFileName;
      } else if (targetFileName != null && isReadOnly && (targetFileName.contains("com.android.email") || targetFileName.contains("com.google.android.apps.docs"))) {
         // Read-only files whose path contains the email app's or the Google Docs app's package
         // name are also redirected to My Documents.
         targetFileName = FileUtils.getExternalRootPath() + FileUtils.getMyDocumentsName() + "/" + displayFileName;
      }
      TFActivity.getDefaultSaveType();
      TFActivity.getSaveAsItems();

      XFile targetFile = new XFile(targetFileName);
      // Replaced by the XFile's absolute path so the intent and the debug log get the same
      // absolute form.
      targetFileName = targetFile.getAbsolutePath();
      if (DebugLog.getDebugEnabled()) {
         DebugLog.printTagged("AndroidSaveActionHelper", "targetAbsPath is " + targetFileName);
         DebugLog.printTagged("AndroidSaveActionHelper", "documentName is " + fileName);
      }
      final String targetAbsPath = targetFileName;
      final Intent intent;
      // Save-as and Drive builds use the plain save-as intent; otherwise the radio variant also
      // gets the activity, its type and the caller's fileName.
      if (isSaveAs || isDrive) {
         activity.getType();
         intent = IntentUtils.createSaveAsIntent(targetAbsPath, null, isNew);
      } else {
         intent = IntentUtils.createSaveAsRadioIntentWithName(activity, targetAbsPath, -1, null, activity.getType(), fileName);
      }
      // Started only if some activity can resolve the intent, with the activity's feature flags.
      IntentUtils.startActivityForResultIfResolvable(activity, intent, TFActivity.getFeatureFlags());
     
      return null;
   }

   /**
    * No-op: there is no splash to show here.
    */
   @Override
   protected void showSplash(DocumentProvider application, String pbUrl, String message, int progress, boolean isLoading, boolean hasConversionProgress){
      //Don't care in ANDROID.
   }
   /**
    * No-op: no applet is notified here.
    */
   @Override
   protected void notifyToApplet(DocumentProvider application, DocumentEvent docEvent){
      //Don't care in ANDROID.
   }
}
