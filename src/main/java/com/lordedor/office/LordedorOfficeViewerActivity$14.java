package com.lordedor.office;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches the dialog's text field and keeps the dialog's positive button in step with whether the
 * field is empty.
 */
class LordedorOfficeViewerActivity$14 implements TextWatcher {
   final LordedorOfficeViewerActivity this$0;
   final EditText val$edit;

   LordedorOfficeViewerActivity$14(LordedorOfficeViewerActivity activity, EditText edit) {
      this.this$0 = activity;
      this.val$edit = edit;
   }

   public void afterTextChanged(Editable editable) {
      // The positive button is only enabled while the field holds some text
      if(this.val$edit.getText() != null) {
         if(this.val$edit.getText().toString() == null || this.val$edit.getText().toString().equals("")) {
            // -1 is DialogInterface.BUTTON_POSITIVE; a null or empty text leaves it disabled so an
            // empty value cannot be confirmed.
            this.this$0.mDialog.getButton(-1).setEnabled(false);
            return;
         }

         this.this$0.mDialog.getButton(-1).setEnabled(true);
         return;
      }

      this.this$0.mDialog.getButton(-1).setEnabled(false);
   }

   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
