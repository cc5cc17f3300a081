/*
 * Supplies the Android activity's side of the document-open hooks inherited from
 * OpenDocumentAction, and each hook casts the provider it works on to TFActivity. Actionbar
 * updates and the opened-document step are posted to the activity's handler rather than run on the
 * calling thread. Before a successful load, the source file's canonical path is checked and the
 * file is opened through the DRM handler when DRM applies. After loading, a thumbnail is saved
 * only for a plain local file. Open failures are turned into a localized message chosen by the
 * result's error code.
 */
package com.tf.common.framework.commonaction;

import android.net.Uri;

import com.tf.common.api.DocumentProvider;
import com.tf.common.drm.DRMException;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.UserContext;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.drm.ThinkdroidDrmHandler;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

import java.io.IOException;

/**
 * 기본적으로 document 를 open 해서 보여준다.<br/>
 * open 에 성공하면 thumb nail capture 를 처리한다.
 * 
 */
public final class AndroidOpenActionHelper extends OpenDocumentAction {

   public AndroidOpenActionHelper(DocumentProvider activity) {
      super(activity);
   }

   @Override
   protected final void onDocumentNameReady(String title) {
      // documentApp is inherited from the superclass; the cast throws ClassCastException if the
      // provider is not a TFActivity.
      final TFActivity activity = (TFActivity) this.documentApp;
      // The actionbar is touched only inside the posted Runnable, so the work runs on the
      // handler's thread and not on the caller's.
      activity.getHandler().post(new Runnable() {
    	  @Override
         public void run() {
            if (activity != null) {
	           	 final IActionbarManager actionbarManager = activity.getActionbarManager();
	           	 if (actionbarManager != null) {
		           	 // A null title keeps the current title, but the limited-mode check and the
		           	 // invalidate below still run.
		           	 if(title != null) {
		           		 actionbarManager.setActionbarTitle(title);
		           	 }

                   // Limited mode is only ever switched on here, never off, so an actionbar
                   // already in limited mode stays so.
                   if (UserContext.getDefaultUser().getModuleContext(activity.getType()).isLimitedMode()) {
		           	 	actionbarManager.setLimitedMode(true);
		           	 }
		           	 // Invalidated after both changes so that a title change and a limited-mode
		           	 // change are redrawn together.
		           	 actionbarManager.invalidate();
	           	 }
            }
         }
      });
   }

   @Override
   protected final void onBeforeLoad(LoadResult result) {
      // Failed loads skip the DRM step, so no DRM open is tried for a document that did not load.
      if (!result.success) {
         return;
      }
      DocumentSession docSession = DocumentContext.get(result.contextKey).getDocumentSession();
      ThinkdroidDrmHandler handler = ThinkdroidDrmHandler.getInstance2();
      String fileName = getFileName(docSession);
      // The handler null check comes first so the other calls are never made on null; isDrmFile
      // receives null when canonicalization failed.
      if (handler != null && handler.isEnabled((TFActivity) this.documentApp) && handler.isDrmFile(fileName)) {
         try {
            handler.openFile(fileName);
         } catch (DRMException e) {
            // The DRMException propagates out of this hook to its caller.
            throw e;
         }
      }
   }

   private static String getFileName(DocumentSession docSession) {
      String toReturn;

      // The cast assumes the session's binary is a FileRoBinary; any other binary type throws
      // ClassCastException.
      FileRoBinary fileIn = (FileRoBinary) docSession.getBinary();
      String path = Uri.decode(Uri.fromFile(fileIn.srcFile).toString());
      XFile xFile = new XFile(path);
      try {
         toReturn = xFile.getCanonicalPath();
      } catch (IOException e) {
         e.printStackTrace();
         // The failure is only printed, and null is returned to the caller.
         toReturn = null;
      }

      return toReturn;
   }

   @Override
   protected final void onPostLoad(DocumentProvider app) {
      // Here the context is found from the provider's options, not from a context key as in
      // onBeforeLoad.
      DocumentContext docContext = DocumentContext.get(app.getOptions());

      // The first matching check returns, so a thumbnail is saved only when the file is not
      // online, DRM, new or a template and has no password.
      if (docContext.isOnlineFile()) {
         return;

      } else if (docContext.isDrmFile()) {
         return;

      } else if (docContext.isNewFile()) {
         return;

      } else if (docContext.isTemplateFile()) {
         return;

      } else if (docContext.getPassword() != null) {
         return;

      } else {
         final TFActivity activity = ((TFActivity) app);
         ThumbnailUtils.saveThumbnail(activity);

         return;
      }

   }

   @Override
   protected final void onDocumentOpened(DocumentProvider app, LoadResult result, String contextKey, String requestURL) {
      TFActivity activity = (TFActivity) app;
      // The runnable gets this helper, the activity, the context key, the load result and the
      // request URL, and runs later on the handler.
      activity.getHandler().post(new OpenedDocumentRunnable(this, activity, contextKey, result, requestURL));
   }

   @Override
   protected final String getOpenErrorMessage(DocumentProvider activity, LoadResult result, final String documentName) {
      final TFActivity activity_ = (TFActivity)activity;
      switch (result.errorCode)
      {
      case 1001:
      case 1002:
          return activity_.getString(R.string.msg_invalid_format);
      case 1003:
          return activity_.getString(R.string.msg_invalid_version);
      case 1004:
          return activity_.getString(R.string.msg_encryped_file);
      case 50001:
    	  return activity_.getString(R.string.msg_secured_document_not_supported);
      case 1007:
          // The file name in this message comes from the DocumentContext for result.contextKey,
          // not from the documentName argument.
          DocumentContext docContext = DocumentContext.get(result.contextKey);
    	  String fileName = docContext.getDocumentName();
    	  return String.format(activity_.getString(R.string.msg_file_not_found), fileName);
      case 1008:
          return activity_.getString(R.string.msg_canceled_to_open);
      case 1012:
          return activity_.getString(R.string.password_Incorrect);

      // These codes and any code not listed all end with the generic failed-to-open message; the
      // default branch falls through to the final return.
      case 1005:
      case 1006:
      case 1009:
      case 1010:
      case 3001:
      case 3002:
      case 3003:
      case 5000:
      case 10000:
          return activity_.getString(R.string.msg_failed_to_open);
      default:
         break;
      }

      // Open error
      return activity_.getString(R.string.msg_failed_to_open);
   }
}
