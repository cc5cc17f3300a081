/*
 * Receives the result of the PNG export started by ShareAction.shareImage and acts on it in
 * onPostExecute; the other callbacks do nothing. A positive Integer result shares
 * calc_share_png0.png from the export folder through the share chooser. Any other result shows an
 * alert with the calc_cell_size_large or calc_sheet_size_large message.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.concurrent.TaskCallbackAdapter;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;

final class SharePngTask extends TaskCallbackAdapter<Integer, Object> {
   private final String dirPath;
   private final ShareAction sharer;
   /**
    * ShareAction passes itself as both sharer and outer; the file-URI path uses sharer and the
    * content-URI path uses outer.
    */
   final ShareAction outer;

   SharePngTask(ShareAction outer, ShareAction sharer, String dirPath) {
      this.outer = outer;
      this.sharer = sharer;
      this.dirPath = dirPath;
   }

   @Override
   public final void onCancelled() {
   }

   @Override
   public final void onPostExecute(Object obj) {
      // A result that is not an Integer, including null, counts as 0 and so as a failure.
      int result = 0;
      if(obj instanceof Integer) {
         result = ((Integer)obj).intValue();
      }

      if(result > 0) {
         Uri imageUri;
         Intent intent;
         if(!FeatureFlags.getEnabled()) {
            // Only the first exported page, index 0 after the calc_share_png prefix, is shared.
            imageUri = Uri.fromFile(new File(this.dirPath, "calc_share_png0.png"));
            intent = IntentUtils.createShareChooserIntent(this.sharer.getCalcActivity(), "image/png", (String)null, imageUri);
            IntentUtils.startActivityIfResolvable(this.sharer.getCalcActivity(), intent);
         } else {
            imageUri = TFFileProvider.getUriForFile(this.outer.getCalcActivity(), FilePathUtils.getFileProviderAuthority(this.outer.getCalcActivity()), new File(this.dirPath, "calc_share_png0.png"));
            intent = IntentUtils.createShareChooserIntent(this.outer.getCalcActivity(), "image/png", (String)null, imageUri);
            // Grants the receiving app read access; launch errors are printed and ignored.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
               IntentUtils.startActivityIfResolvable(this.outer.getCalcActivity(), intent);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } else {
         Activity activity = this.outer.getCalcActivity();
         Resources res = activity.getResources();
         CharSequence message;
         // The default message follows the share type: type 0 gets the cell message, any other
         // type the sheet message.
         if(this.outer.shareType == 0) {
            message = res.getText(R.string.calc_cell_size_large);
         } else {
            message = res.getText(R.string.calc_sheet_size_large);
         }

         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         // Result codes override that default: -1 selects the sheet message and -2 the cell
         // message, while 0 or other negatives keep it.
         if(result == -1) {
            message = res.getText(R.string.calc_sheet_size_large);
         } else if(result == -2) {
            message = res.getText(R.string.calc_cell_size_large);
         }

         builder.setMessage(message);
         // The OK button has no listener, so it only closes the dialog.
         builder.setPositiveButton(res.getText(R.string.ok), null);
         AlertDialog dialog = builder.create();
         dialog.show();
      }

   }

   @Override
   public final void onPreExecute() {
   }

   @Override
   public final void onProgressUpdate(Integer[] values) {
   }
}
