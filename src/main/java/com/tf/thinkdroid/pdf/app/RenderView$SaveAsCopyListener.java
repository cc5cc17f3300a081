/*
 * Finishes a save-as once the source file has been copied to the target. It writes the modified
 * annotations into the copy, points the view at the new file, updates recents and the media scan,
 * shows a toast, and can broadcast the result. Any exception in these steps shows an error,
 * reports the failure and deletes the target.
 */
package com.tf.thinkdroid.pdf.app;

import android.net.Uri;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;

import java.io.File;

final class RenderView$SaveAsCopyListener implements FileCopyListener {
   final RenderView view;
   /**
    * Decides whether OfficeSDKBroadCastUtil is told of the success or the failure.
    */
   final boolean notifyBroadcast;

   RenderView$SaveAsCopyListener(RenderView view, boolean notifyBroadcast) {
      this.view = view;
      this.notifyBroadcast = notifyBroadcast;
   }

   @Override
   public final void onCopied(File source, File target) {
      // This one path is used for saving, the view state, the media scan and the recent files.
      String path = target.getPath();

      try {
         // Annotations are saved into the copied file before the view switches to it.
         this.view.saveModifiedAnnots(path, true, true);
         RenderView renderView = this.view;
         Uri uri = Uri.fromFile(target);
         String name = target.getName();
         // The view's uri, name and path are only replaced when a uri was already set.
         if(renderView.viewState != null && renderView.viewState.uri != null) {
            renderView.viewState.uri = uri;
            renderView.viewState.title = name;
            renderView.viewState.path = path;
            if(renderView.context != null) {
               ((RenderScreen)renderView.context).setTitle(name);
               // After the switch the old temporary file is no longer needed, and failures to
               // delete it are ignored.
               if(renderView.viewState.file != null) {
                  try {
                     renderView.viewState.file.delete();
                     renderView.viewState.file = null;
                  } catch (SecurityException e) {
                     ;
                  }
               }
            }
         }

         // saveRecent runs whether or not the view state was switched to the new file.
         this.view.saveRecent();
         String message = String.format(this.view.context.getString(R.string.msg_saved_to), new Object[]{target.getPath()});
         Toast.makeText(this.view.context, message, Toast.LENGTH_SHORT).show();
         MediaScanHelper.scanPath(this.view.context, path);
         ActionUtils.addToRecentFiles((UnifiedRenderScreen)this.view.context, path);
         ((RenderScreen)this.view.context).getIntent().removeExtra("local_contenturi_realpath");
         if(this.notifyBroadcast) {
            // Both paths are sent as absolute paths, with the source first.
            OfficeSDKBroadCastUtil.onSaved(this.view.context, source.getAbsolutePath(), target.getAbsolutePath());
         }
      } catch (Exception e) {
         PdfUiUtils.showMessageDialog(this.view.context, R.string.tfp_err_operation_failed, false, false);
         if(this.notifyBroadcast) {
            OfficeSDKBroadCastUtil.onSaveError(this.view.context);
         }

         // Remove the incomplete copy
         try {
            // The copy is deleted even if saveModifiedAnnots succeeded and only a later step
            // threw.
            target.delete();
         } catch (SecurityException e1) {
            ;
         }
      }

   }
}
