/*
 * Saves in place by calling doSaveAs with one File, built from viewState.path, as both source and
 * target. A null path makes the File constructor throw.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

import java.io.File;

/**
 * Yes on the "save changes to %1?" question of doSave: the annotations are written into the
 * document's own file.
 */
final class RenderView$SaveConfirmListener implements DialogInterface.OnClickListener {
   final RenderView view;

   RenderView$SaveConfirmListener(RenderView view) {
      this.view = view;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      File file = new File(this.view.viewState.path);
      this.view.doSaveAs(file, file);
   }
}
