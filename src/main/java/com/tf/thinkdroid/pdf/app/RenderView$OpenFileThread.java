/*
 * Opens a PDF on a background thread and reports through viewSettings.pdfUpdate: code 2 at the
 * start, 4 or 20 to prompt for a password, and 1 with a string resource id for an error. Each
 * exception type maps to its own message. The finally block clears the view's background thread on
 * every exit, including errors.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.pdf.PdfLog;

final class RenderView$OpenFileThread extends Thread {
   final RenderView view;
   final String path;
   final String password;

   RenderView$OpenFileThread(RenderView view, String path, String password) {
      this.view = view;
      this.path = path;
      this.password = password;
   }

   @Override
   public final void run() {
      // Opening clears the dirty flag, and -1 means no error is reported.
      this.view.viewState.dirty = false;
      int errorId = -1;

      try {
         this.view.viewState.viewSettings.pdfUpdate(2, 0);
         if(this.path != null) {
            // The password is stored before openFile, so it stays set even when opening throws.
            this.view.viewState.password = this.password;
            this.view.viewState.document.openFile(this.path, this.password, this.view.viewState.viewSettings);
         } else {
            // A null path is reported as out of memory.
            errorId = R.string.tfp_err_out_of_memory;
         }
      } catch (BadCatalogException e) {
         errorId = R.string.tfp_err_bad_catalog;
      } catch (DamagedException e) {
         errorId = R.string.msg_invalid_format;
      } catch (EncryptedException e) {
         // The unknown-filter flag applies to one failure only, so it is reset once reported.
         if(PdfLog.unknownFilter) {
            errorId = R.string.tfp_err_non_standard_security_handler;
            PdfLog.unknownFilter = false;
         } else if(this.view.viewState.allowPrompt) {
            // Ask for a password, or report a wrong one
            if(this.password == null) {
               this.view.viewState.viewSettings.pdfUpdate(4, 0);
            } else {
               this.view.viewState.viewSettings.pdfUpdate(20, 0);
            }
            // The prompt replaces the error message, so nothing more is reported.
            errorId = -1;
         } else {
            errorId = R.string.tfp_err_non_standard_security_handler;
         }
      } catch (OpenFileException e) {
         errorId = R.string.tfp_err_open_file;
      } catch (Exception e) {
         // DRM files get their own message, and a null document gives no message.
         if(RenderView.isDrmFile(this.view, this.path)) {
            errorId = R.string.msg_secured_document_not_supported;
         } else if(this.view.viewState.document != null) {
            errorId = R.string.tfp_err_open_unknown;
         } else {
            errorId = -1;
         }
      } catch (OutOfMemoryError e) {
         errorId = R.string.tfp_err_out_of_memory;
      } finally {
         // The background thread is cleared on every path, and an error is sent only when an id
         // was set.
         RenderView.setBackgroundThread(this.view, (Thread)null);
         // Example: a damaged file ends with pdfUpdate(1, msg_invalid_format). An encrypted file
         // opened with no password while prompting is allowed ends with pdfUpdate(4, 0) and no
         // error call.
         if(errorId != -1) {
            this.view.viewState.viewSettings.pdfUpdate(1, errorId);
         }
      }

   }
}
