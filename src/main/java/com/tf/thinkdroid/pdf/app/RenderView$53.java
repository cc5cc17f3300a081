/*
 * Handles the click on a save prompt. A document backed by a temp file goes to Save As. Otherwise
 * the modified annotations and a thumbnail are written back to filePath, and a read-only or
 * missing file gets its own dialog. After a save, the document may be closed or a pending intent
 * continued.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.lib.R;

import java.io.File;

final class RenderView$53 implements DialogInterface.OnClickListener {
   final RenderView view;
   final boolean closeDocOnSave;
   final boolean finishOnSave;
   final Intent continueIntent;

   RenderView$53(RenderView view, boolean closeDocOnSave, boolean finishOnSave, Intent continueIntent) {
      this.view = view;
      this.closeDocOnSave = closeDocOnSave;
      this.finishOnSave = finishOnSave;
      this.continueIntent = continueIntent;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if(this.view.viewState.tempFile != null) {
         ((RenderScreen)this.view.context).showSaveAs(true, this.closeDocOnSave);
      } else {
         // A real path passed as an intent extra replaces filePath, and the extra is removed so it
         // applies once.
         String realPath = ((RenderScreen)this.view.context).getIntent().getStringExtra("local_contenturi_realpath");
         if(realPath != null) {
            this.view.viewState.filePath = realPath;
            ((RenderScreen)this.view.context).getIntent().removeExtra("local_contenturi_realpath");
         }

         File file = new File(this.view.viewState.filePath);
         // File.canWrite is false for both read-only and missing files, so exists below tells the
         // two apart.
         if(file.canWrite()) {
            try {
               this.view.saveModifiedAnnots(this.view.viewState.filePath, true, false);
               this.view.saveThumbnail();
               String message = String.format(this.view.context.getString(R.string.msg_saved_to), new Object[]{file.getPath()});
               Toast.makeText(this.view.context, message, 0).show();
               // finishOnSave wins over continueIntent; with neither set, the document stays open.
               if(this.finishOnSave) {
                  this.view.closeDoc(this.closeDocOnSave);
               } else if(this.continueIntent != null) {
                  this.view.closeDoc(false);
                  ((RenderScreen)this.view.context).onNewIntentContinued(this.continueIntent, true);
               }
            } catch (Exception e) {
               // Any exception from saving, the thumbnail or closing ends here, possibly after the
               // toast was already shown.
               PdfUiUtils.showMessageDialog(this.view.context, R.string.tfp_err_operation_failed, false, false);
            }
         } else if(file.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.view.context);
            builder.setTitle(R.string.tfp_app_name);
            builder.setMessage(R.string.tfp_err_read_only_file);
            builder.setPositiveButton(R.string.tfp_misc_ok, new RenderView$53$1(this));
            builder.setNegativeButton(R.string.tfp_misc_cancel, new RenderView$53$2(this));
            builder.show();
         } else {
            PdfUiUtils.showMessageDialog(this.view.context, R.string.tfp_err_file_not_exist, false, false);
         }
      }

   }
}
